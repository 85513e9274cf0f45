/*
 * On a click on a special-sign row's menu, closes that row's swipe layout, then posts the sign at
 * the stored position to the adapter's handler. The sign is read from the adapter's list at click
 * time.
 */
package com.king.odp.ui.adapter;

import android.view.View;

import com.king.odp.ui.view.SwipeLayout;

final class SpecialSignSwipeListener implements View.OnClickListener{
	
    final SpecialSignAdapter adapter;
	private final int position;
	private final SwipeLayout layout;
    
    SpecialSignSwipeListener(final SpecialSignAdapter adapter,SwipeLayout layout, int position) {
        this.adapter = adapter;
        this.layout = layout;
        this.position = position;
    }

	@Override
	public final void onClick(View arg0) {
		 layout.close();
		  // 65588: delete this special sign
		  adapter.handler.obtainMessage(65588, adapter.signs.get(position)).sendToTarget();;

	}
}
