/*
 * Loads contacts into fragment.selectedContacts, passes allContacts and selectedContacts to
 * toSetList, then posts an EmptyTask to the fragment handler.
 */
package com.king.odp.ui.fragment;

import com.king.odp.dao.ContactPrcs;

//获取联系人任務類  
final class LoadContactsTask implements Runnable {
	LoadContactsTask(AdvanceSettingFragment p) {
		fragment = p;
	}

	@Override
	public final void run() {
		try {
			fragment.selectedContacts = ContactPrcs.getInstants().getContacts(fragment.context);
			AdvanceSettingFragment.toSetList(fragment.allContacts, fragment.selectedContacts, false);
		} catch (Exception e) {
			// 获取失败时忽略
		}
		// This post runs whether or not loading failed, because the catch above swallows every
		// exception.
		fragment.handler.post(new EmptyTask(this));
	}
	final AdvanceSettingFragment fragment;
}
