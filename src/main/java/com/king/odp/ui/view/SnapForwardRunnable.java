/*
 * Snaps the wheel forward from initialY to the next item boundary (initialY − offset +
 * itemHeight), stores index plus the wheel's offset plus one as selectedIndex, then fires the
 * callback.
 */
package com.king.odp.ui.view;

final class SnapForwardRunnable implements Runnable {
	final SnapRunnable snapRunnable;
	private final int offset;
	private final int index;

	SnapForwardRunnable(SnapRunnable snapRunnable, int offset, int index) {
		this.snapRunnable = snapRunnable;
		this.offset = offset;
		this.index = index;
	}

	@Override
	public final void run() {
		snapRunnable.wheelView.smoothScrollTo(0, snapRunnable.wheelView.initialY
				- offset + snapRunnable.wheelView.itemHeight);
		snapRunnable.wheelView.selectedIndex = index + snapRunnable.wheelView.offset + 1;
		snapRunnable.wheelView.onSeletedCallBack();
	}
}
