package com.king.odp.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

//  编辑框字数统计监听
final class AdvanceSettingCharCountWatcher implements TextWatcher{
    AdvanceSettingCharCountWatcher(AdvanceSettingFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public final void afterTextChanged(Editable s) {}
    
    @Override
    public final void beforeTextChanged(CharSequence s, int start,
            int count, int after) {}
    
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count){
         // When isDoubleChar is true the limit shown is maxContentLen; otherwise it is
         // maxDoubleLen.
         if(fragment.isDoubleChar(s.toString())){
             // The count is the number of chars, not bytes. For example, 12 chars with a limit of
             // 70 shows "12/70".
             fragment.countView.setText(String.format("%d/%d", s.length(), fragment.maxContentLen));
         }else{
             fragment.countView.setText(String.format("%d/%d", s.length(), fragment.maxDoubleLen));
         }
    }
    
    final AdvanceSettingFragment fragment;

   
}
