/*
 * Posts the row position, as both arg1 and arg2, to the adapter's handler when a sign row's
 * special button is clicked; sendToTarget delivers it on the handler's thread.
 */
package com.king.odp.ui.adapter;

import android.view.View;

final class CommendSignSpecialListener implements View.OnClickListener{
	
    final CommendSignAdapter adapter;
	private final int position;
    
    CommendSignSpecialListener(CommendSignAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

	@Override
	public final void onClick(View arg0) {
		// 65603: special setting button clicked
		adapter.handler.obtainMessage(65603,position,position).sendToTarget();
	}
}
