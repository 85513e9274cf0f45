/*
 * Reacts to the all-users checkbox. Checking it empties the user edit box and the tag list and
 * shows a hint with the number of loaded contacts. Unchecking it clears the hint.
 */
package com.king.odp.ui.fragment;

import android.widget.CompoundButton;

import com.king.odp.R;

//全用户复选框监听类
final class AllUserCheckListener implements CompoundButton.OnCheckedChangeListener{
    AllUserCheckListener(AdvanceSettingFragment p){
        fragment = p;
    }
    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
            fragment.userEdit.setText("");
            fragment.tagAdapter.getTagList().clear(); fragment.tagAdapter.notifyDataChanged();
            // selectedContacts stays null until contacts have loaded. Without this check, size()
            // would throw.
            if(fragment.selectedContacts != null){
                fragment.userEdit.setHint(String.format(fragment.getStringRes(R.string.all_user_hint), fragment.selectedContacts.size()));
            }
        }else{
        fragment.userEdit.setHint("");
        }
    }
    
    final AdvanceSettingFragment fragment;
}
