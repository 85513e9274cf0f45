/*
 * Loads the device contacts through ContactPrcs, copies them into the fragment's contact list,
 * stores the same list on the application object, and then posts an adapter redraw to the
 * fragment's handler.
 */
package com.king.odp.ui.fragment;

import android.util.Log;

import com.king.odp.dao.ContactPrcs;

import java.util.List;

final class ContactLoadRunnable implements Runnable {
    final SpecialSignFragment fragment;
    
    ContactLoadRunnable(SpecialSignFragment fragment) {
        this.fragment = fragment;
    }
    
    @Override
    public final void run() {
        try {
            List lists = ContactPrcs.getInstants().getContacts(fragment.context);
            SpecialSignFragment.toSetList(fragment.contacts, lists, false);
            fragment.getBaseApplication().setListContact(lists);
            // The redraw is posted only when loading succeeds.
            fragment.handler.post(new ContactAdapterNotifyRunnable(this));
        } catch (Exception ex) {
            // Any failure while loading, copying or storing is only logged, and no redraw is
            // posted.
            Log.e("ContactLoadRunnable", "Failed to load contacts", ex);
        }
    }
}
