/*
 * Loads the contacts through ContactPrcs and hands them to BaseFragment.toSetList with the
 * application's listContact. Any exception from either step is swallowed, so a failed load is
 * silent.
 */
package com.king.odp.ui;

import com.king.odp.dao.ContactPrcs;
import com.king.odp.ui.fragment.BaseFragment;

import java.util.List;

final class ContactLoadTask implements Runnable {
    final BaseApplication application;

    ContactLoadTask(BaseApplication a) {
        this.application = a;
    }

    @Override
    public final void run() {
        try {
            List lst = ContactPrcs.getInstants().getContacts(application.context);
            BaseFragment.toSetList(application.listContact, lst, false);
        }
        catch (Exception e) {
            // 加载失败时忽略
        }
    }
}
