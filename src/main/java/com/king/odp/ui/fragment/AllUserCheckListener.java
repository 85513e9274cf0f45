package com.king.odp.ui.fragment;

import android.widget.CompoundButton;

import com.king.odp.R;

//全用户复选框监听类
final class AllUserCheckListener implements CompoundButton.OnCheckedChangeListener{
    AllUserCheckListener(AdvanceSettingFragment p){
        outer$ = p;
    }
    @Override
    public final void onCheckedChanged(CompoundButton paramCompoundButton, boolean paramBoolean) {
        if(paramBoolean){
            // Clearing the field first keeps ClearCheckWatcher from unticking the box.
            outer$.userEdit.setText("");
            outer$.tagAdapter.getTagList().clear(); outer$.tagAdapter.notifyDataChanged();
            // The contact count goes into the hint only once contacts are loaded; otherwise the
            // hint stays unchanged.
            if(outer$.selectedContacts != null){
                outer$.userEdit.setHint(String.format(outer$.getStringRes(R.string.all_user_hint), new Object[]{Integer.valueOf(outer$.selectedContacts.size())}));
            }
        }else{
        outer$.userEdit.setHint("");
        }
    }
    
    final AdvanceSettingFragment outer$;
}
