/*
 * Runs one CenterFragment action chosen by a message code: 4102 syncs recommended signs, 65576
 * applies the package in editingSignId, 65591 shows editingSignContent as a toast.
 */
package com.king.odp.ui.fragment;

/**
 * <p>按消息类型分发后台任务。
 */
final class MessageDispatchRunnable implements Runnable {

    final CenterFragment fragment;
    private final int what;

    MessageDispatchRunnable(CenterFragment fragment, int what) {
        this.fragment = fragment;
        this.what = what;
    }

    @Override
    public final void run() {
        // Any other code matches no case and does nothing.
        switch (what) {
            case 4102:
                fragment.toSyncCommondSign();
                break;
            case 65576:
                fragment.toUseSignPkg(fragment.editingSignId);
                break;
            case 65591:
                fragment.showToastText(fragment.editingSignContent);
                break;
        }
    }
}
