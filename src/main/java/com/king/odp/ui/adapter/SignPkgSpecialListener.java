/*
 * When a package's special button is clicked, sends the adapter's handler a message with the row
 * position as arg1 and arg2. The SignPkg captured at bind time goes as obj, so the receiver gets
 * the item without looking it up.
 */
package com.king.odp.ui.adapter;

import android.os.Message;
import android.view.View;

import com.king.odp.ui.entity.SignPkg;

final class SignPkgSpecialListener  implements View.OnClickListener{
	
    final SignPkgAdapter adapter;
	private final int position;
	private final SignPkg pkg;
    
    SignPkgSpecialListener(final SignPkgAdapter adapter, int position,SignPkg pkg) {
        this.adapter = adapter;
        this.position = position;
        this.pkg = pkg;
    }

	@Override
	public final void onClick(View arg0) {
		// 65605: special setting for this sign package
		Message msg= adapter.handler.obtainMessage(65605, position,position,pkg);
		msg.sendToTarget();
	}
}
