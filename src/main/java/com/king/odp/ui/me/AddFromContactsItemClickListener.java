/*
 * Lets a tap anywhere on a contact row act as a tap on its checkbox. The row's holder is read from
 * the view tag and the box is toggled. The new state is then stored in contactAdapter under the
 * ContactInfo kept on the box.
 */
package com.king.odp.ui.me;

import android.view.View;
import android.widget.AdapterView;

import com.king.odp.ui.adapter.ContactCheckAdapter;
import com.king.odp.ui.entity.ContactInfo;

final class AddFromContactsItemClickListener
    implements AdapterView.OnItemClickListener
{

    final AddFromContanctsActivity activity;

    AddFromContactsItemClickListener(AddFromContanctsActivity addfromcontanctsactivity)
    {
        activity = addfromcontanctsactivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l)
    {
        // This cast depends on the adapter having set a ContactViewHolder as each row's tag.
        ContactCheckAdapter.ContactViewHolder contactviewholder = (ContactCheckAdapter.ContactViewHolder)view.getTag();
        contactviewholder.checkBox.toggle();
        ContactInfo contactinfo = (ContactInfo)contactviewholder.checkBox.getTag();
        // This runs after toggle(), so the map receives the new state rather than the old one.
        activity.contactAdapter.setMapCheckBox(contactinfo, contactviewholder.checkBox.isChecked());
    }
}
