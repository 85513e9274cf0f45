package com.king.odp.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

//  编辑框字数统计监听
final class CharCountWatcher2 implements TextWatcher{
    CharCountWatcher2(AdvanceSettingFragment p){
        outer$ = p;
    }
    @Override
    public final void afterTextChanged(Editable paramEditable) {}
    
    @Override
    public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1,
            int paramInt2, int paramInt3) {}
    
    @Override
    public final void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3){
         // When isDoubleChar is true the limit shown is maxContentLen; otherwise it is
         // maxDoubleLen.
         if(outer$.isDoubleChar(paramCharSequence.toString()) == true){
             // The count is the number of chars, not bytes. For example, 12 chars with a limit of
             // 70 shows "12/70".
             outer$.countView.setText(String.format("%d/%d", new Object[]{Integer.valueOf(paramCharSequence.length()),Integer.valueOf(outer$.maxContentLen)}));
         }else{
             outer$.countView.setText(String.format("%d/%d", new Object[]{Integer.valueOf(paramCharSequence.length()),Integer.valueOf(outer$.maxDoubleLen)}));
         }
    }
    
    final AdvanceSettingFragment outer$;

   
}
