/*
 * Turns a click on a system sign's special button into a message to the adapter's handler, with
 * the row position in both arg1 and arg2.
 */
package com.king.odp.ui.adapter;

import android.view.View;

final class SysSignSpecialListener  implements  View.OnClickListener{
	
    final SysSignAdapter adapter;
	private final int position;
    
    SysSignSpecialListener(final SysSignAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

	@Override
	public final void onClick(View arg0) {
		// 65603: special setting button clicked
		adapter.handler.obtainMessage(65603,position,position).sendToTarget();
	}
}
