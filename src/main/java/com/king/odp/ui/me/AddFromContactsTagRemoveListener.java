/*
 * When a contact's tag is removed from the tag strip, this unchecks the same contact in
 * contactAdapter and redraws the list so both views agree.
 */
package com.king.odp.ui.me;

import com.king.odp.ui.adapter.TagAdapter;
import com.king.odp.ui.entity.ContactInfo;

final class AddFromContactsTagRemoveListener
    implements TagAdapter.OnRemoveListener
{

    final AddFromContanctsActivity activity;

    AddFromContactsTagRemoveListener(AddFromContanctsActivity addfromcontanctsactivity)
    {
        activity = addfromcontanctsactivity;
    }

    @Override
    public final void onRemove(ContactInfo contactinfo)
    {
        activity.contactAdapter.setMapCheckBox(contactinfo, false);
        activity.contactAdapter.notifyDataSetChanged();
    }
}
