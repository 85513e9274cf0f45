/*
 * Snaps the wheel back by offset pixels from initialY to the item boundary above, stores index
 * plus the wheel's offset as selectedIndex, then fires the selection callback.
 */
package com.king.odp.ui.view;

final class SnapBackwardRunnable implements Runnable {
	final SnapRunnable snapRunnable;
	private final int offset;
	private final int index;

	SnapBackwardRunnable(SnapRunnable snapRunnable, int offset, int index) {
		this.snapRunnable = snapRunnable;
		this.offset = offset;
		this.index = index;
	}

	@Override
	public final void run() {
		snapRunnable.wheelView.smoothScrollTo(0, snapRunnable.wheelView.initialY
				- offset);
		snapRunnable.wheelView.selectedIndex = index + snapRunnable.wheelView.offset;
		snapRunnable.wheelView.onSeletedCallBack();
	}
}
