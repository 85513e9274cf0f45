/*
 * Redraws the special-sign fragment's contact list by calling notifyDataSetChanged on its adapter,
 * which it reaches through the loading runnable that posted it.
 */
package com.king.odp.ui.fragment;

final class ContactAdapterNotifyRunnable implements Runnable {
    final ContactLoadRunnable owner;
    
    ContactAdapterNotifyRunnable(ContactLoadRunnable owner) {
        this.owner = owner;
    }
    
    @Override
    public final void run() {
        owner.fragment.adapter.notifyDataSetChanged();
    }
}
