/*
 * On a click of a system sign's use button, posts the row position as arg1 and arg2 to the
 * adapter's handler. The sign's id, turned into a String, goes as obj, using the sign captured
 * when the row was bound.
 */
package com.king.odp.ui.adapter;

import android.os.Message;
import android.view.View;

import com.king.odp.ui.entity.SysSign;

final class SysSignUseListener implements View.OnClickListener{
	
    final SysSignAdapter adapter;
	private final int position;
	private final SysSign sign;
    
    SysSignUseListener(final SysSignAdapter adapter, int position,SysSign sign) {
        this.adapter = adapter;
        this.position = position;
        this.sign = sign;
    }

	@Override
	public final void onClick(View arg0) {
		// 65576: use button clicked, with the sign id as text
		Message msg =  adapter.handler.obtainMessage(65576, position,position,sign.id+"");
		msg.sendToTarget();
	}
}
