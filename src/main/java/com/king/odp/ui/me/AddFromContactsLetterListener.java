/*
 * Scrolls the contact list to the section whose key matches the letter touched on the side bar.
 */
package com.king.odp.ui.me;

import android.text.TextUtils;

import com.king.odp.ui.view.SlideBar;

final class AddFromContactsLetterListener implements SlideBar.OnTouchLetterChangeListener {
    final AddFromContanctsActivity activity;

    AddFromContactsLetterListener(AddFromContanctsActivity addfromcontanctsactivity)
    {
        activity = addfromcontanctsactivity;
    }

    @Override
    public final void onTouchLetterChange(boolean flag, String s)
    {
        int i = activity.contactAdapter.getpositionByKey(s);
        // A position of -1 means the key has no section. Scrolling is also skipped while the
        // search box holds text, and any exception from setSelection is swallowed.
        if (i != -1 && TextUtils.isEmpty(activity.keywordInput.getText()))
            try
            {
                activity.listView.setSelection(i);
                return;
            }
            catch (Exception exception)
            {
                return;
            }
    }
}
