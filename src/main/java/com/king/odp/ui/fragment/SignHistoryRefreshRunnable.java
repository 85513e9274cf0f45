package com.king.odp.ui.fragment;

/**
 * Only code 65577 acts, using the box with pendingId as read at run time.
 */
final class SignHistoryRefreshRunnable implements Runnable {
    final SettingHistoryFragment fragment;
    
    private final int messageWhat;
    
    SignHistoryRefreshRunnable(SettingHistoryFragment fragment, int messageWhat) {
        this.fragment = fragment;
        this.messageWhat = messageWhat;
    }
    
    @Override
    public final void run() {
        if (messageWhat == 65577) {
            SettingHistoryFragment.toUseSignPkg(fragment, fragment.pendingId);
        }
    }
}
