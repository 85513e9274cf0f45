/*
 * Runs in the background to load the device contacts into the activity's contacts list and into
 * the application. It then marks the entries already held in resultList. Each earlier result equal
 * to a loaded contact is checked in contactAdapter and tagged, and one with no match is only
 * tagged. Message 65607 then goes to the activity's handler so the screen can refresh on the
 * handler's thread.
 */
package com.king.odp.ui.me;

import com.king.odp.util.LogUtil;
import com.king.odp.dao.ContactPrcs;
import com.king.odp.ui.entity.ContactInfo;

import java.util.List;

final class AddFromContactsLoadTask implements Runnable
{

    final AddFromContanctsActivity activity;

    AddFromContactsLoadTask(AddFromContanctsActivity addfromcontanctsactivity)
    {
        activity = addfromcontanctsactivity;
    }

    @Override
    public final void run()
    {
        try
        {
            List contactList = ContactPrcs.getInstants().getContacts(activity.context);
            // A load failure is only logged, and the matching below still runs over whatever
            // contacts already holds.
            activity.toSetList(activity.contacts, contactList, false);
            activity.getBaseApplication().setListContact(contactList);
        }
        catch(Exception exception)
        {
            LogUtil.e(exception);
        }
        // check the already chosen entries; those not among the contacts are only tagged
        if(activity.resultList != null && activity.contacts != null)
        {
            for(int i = 0; i < activity.resultList.size(); i++)
            {
                ContactInfo contactinfo = (ContactInfo)activity.resultList.get(i);
                boolean flag = false;
                for(int j = 0; j < activity.contacts.size(); j++)
                {
                    // Matching uses equals(), and the loaded instance is the one checked and
                    // tagged, so the checkbox map and the tag strip refer to the same object.
                    if(contactinfo.equals(activity.contacts.get(j)))
                    {
                        activity.contactAdapter.putCheckBox((ContactInfo)activity.contacts.get(j), true);
                        activity.tagAdapter.addTag((ContactInfo)activity.contacts.get(j), true);
                        flag = true;
                        break;
                    }
                }
                if(!flag)
                    activity.tagAdapter.addTag(contactinfo, true);
            }
        }
        // This message is posted after both a successful and a failed load.
        activity.handler.sendEmptyMessage(65607);
    }
}
