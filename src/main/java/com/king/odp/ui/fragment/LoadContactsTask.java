package com.king.odp.ui.fragment;

import com.king.odp.dao.ContactPrcs;

//获取联系人任務類  
final class LoadContactsTask implements Runnable {
	LoadContactsTask(AdvanceSettingFragment p) {
		outer$ = p;
	}

	@Override
	public final void run() {
		try {
			// Any failure is swallowed, so selectedContacts may stay unchanged or be null.
			outer$.selectedContacts = ContactPrcs.getInstants().getContacts(outer$.context);
			AdvanceSettingFragment.toSetList(outer$.allContacts, outer$.selectedContacts, false);
		} catch (Exception e) {
			// 获取失败时忽略
		}
		// Posted in every case, including after a failure.
		outer$.handler.post(new EmptyTask(this));
	}
	final AdvanceSettingFragment outer$;
}
