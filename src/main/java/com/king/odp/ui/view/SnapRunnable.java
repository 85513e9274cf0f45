/*
 * Polls the wheel's scroll position: while it still moves, records the position and reposts the
 * scroller task after checkDelay; once it is still, snaps to the nearest item.
 */
package com.king.odp.ui.view;

/**
 * 修正滚动距离
 *
 */
final class SnapRunnable implements Runnable {
	final WheelView wheelView;

	SnapRunnable(WheelView wheelView) {
		this.wheelView = wheelView;
	}

	@Override
	public final void run() {
		int scrollY = wheelView.getScrollY();
		if (wheelView.initialY - scrollY == 0) {
			int remainder = (wheelView.initialY % wheelView.itemHeight);
			int divided = wheelView.initialY / wheelView.itemHeight;
			if (remainder == 0) {
				wheelView.selectedIndex = divided + wheelView.offset;
				wheelView.onSeletedCallBack();
				return;
			}

			// E.g. with itemHeight 40, initialY 150 leaves remainder 30 > 20 and snaps forward to
			// 160, while 130 leaves 10 and snaps back to 120.
			if (remainder > wheelView.itemHeight / 2) {// 超过一半，滚动到下一个item
				wheelView.post(new SnapForwardRunnable(this, remainder,
						divided));
			} else {// 未超过一半，滚回当前item
				wheelView.post(new SnapBackwardRunnable(this, remainder,
						divided));
			}
		} else {
			wheelView.initialY = wheelView.getScrollY();
			wheelView.postDelayed(wheelView.scrollerTask, wheelView.checkDelay);
		}
	}
}
