/*
 * Unchecks the all-users box once the user edit box holds non-blank text, so typed users and the
 * all-users choice are not both active.
 */
package com.king.odp.ui.fragment;

import android.text.Editable;
import android.text.TextWatcher;

import com.king.odp.util.StringUtils;

// 用户编辑框清除全用户勾选监听类
final class ClearCheckWatcher implements TextWatcher{
    ClearCheckWatcher(AdvanceSettingFragment fragment){
        this.fragment = fragment;
    }
    @Override
    public final void afterTextChanged(Editable s) {}
    
    @Override
    public final void beforeTextChanged(CharSequence s, int start,
            int count, int after) {}
    
    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count){
        // The check reads the edit box rather than s. When AllUserCheckListener calls setText(""),
        // the text is blank, so the box stays checked.
        if(fragment.cbAllUser.isChecked() && StringUtils.isNotBlank(fragment.userEdit.getText().toString())){
            fragment.cbAllUser.setChecked(false);
        }
    }
    
    final AdvanceSettingFragment fragment;

   
}
