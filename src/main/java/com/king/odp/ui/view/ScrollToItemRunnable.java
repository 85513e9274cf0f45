/*
 * Posted task that smoothly scrolls the wheel so item index sits at y = index × itemHeight, e.g. 3
 * × 40 = 120.
 */
package com.king.odp.ui.view;

/**
 * 滚动到指定index
 *
 */
final class ScrollToItemRunnable implements Runnable {
	final WheelView wheelView;
	private final int index;

	ScrollToItemRunnable(WheelView wheelView, int index) {
		this.wheelView = wheelView;
		this.index = index;
	}

	@Override
	public final void run() {
		wheelView.smoothScrollTo(0, index * wheelView.itemHeight);
	}

}
