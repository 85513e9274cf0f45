/*
 * Keeps the activity's tag strip in step with the contact checkboxes. When one contact or a batch
 * is checked it is added to tagAdapter, and when it is unchecked it is removed.
 */
package com.king.odp.ui.me;

import com.king.odp.ui.adapter.ContactCheckAdapter;
import com.king.odp.ui.entity.ContactInfo;

import java.util.List;

final class AddFromContactsCheckedListener
    implements ContactCheckAdapter.OnCheckedListener
{

    /**
     * The listener holds no state of its own and only forwards changes to this activity's
     * tagAdapter.
     */
    final AddFromContanctsActivity activity;

    AddFromContactsCheckedListener(AddFromContanctsActivity addfromcontanctsactivity)
    {
        activity = addfromcontanctsactivity;
    }

    @Override
    public final void onChecked(boolean flag, ContactInfo contactinfo)
    {
        if (flag)
        {
            activity.tagAdapter.addTag(contactinfo);
            return;
        } else
        {
            activity.tagAdapter.remove(contactinfo);
            return;
        }
    }

    @Override
    public final void onCheckedList(boolean flag, List<ContactInfo> list)
    {
        if (flag)
        {
            activity.tagAdapter.addTag(list);
            return;
        } else
        {
            activity.tagAdapter.removeAll(list);
            return;
        }
    }
}
