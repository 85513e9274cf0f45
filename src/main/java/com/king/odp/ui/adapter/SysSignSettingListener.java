/*
 * Posts the clicked row's position, as arg1 and arg2, to the adapter's handler when a system
 * sign's setting button is clicked.
 */
package com.king.odp.ui.adapter;

import android.view.View;

final class SysSignSettingListener  implements View.OnClickListener{
	
    final SysSignAdapter adapter;
	private final int position;
    
    SysSignSettingListener(final SysSignAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

	@Override
	public final void onClick(View arg0) {
		// 65602: settings button clicked
		adapter.handler.obtainMessage(65602, position,position).sendToTarget();
	}
}
