/*
 * Posted task that scrolls the wheel to item index, then reports selectedIndex to the select
 * listener if one is set; the two indices are passed separately.
 */
package com.king.odp.ui.view;

/**
 * 选中指定index
 *
 */
final class SelectItemRunnable implements Runnable {
	final WheelView wheelView;
	private final int index;
	private final int selectedIndex;

	SelectItemRunnable(WheelView wheelView, int index, int selectedIndex) {
		this.wheelView = wheelView;
		this.index = index;
		this.selectedIndex = selectedIndex;
	}

	@Override
	public final void run() {
		wheelView.smoothScrollTo(0, index * wheelView.itemHeight);
		if (wheelView.selectListener != null)
			wheelView.selectListener.onSelect(selectedIndex);
	}

}
