/*
 * On click, dismisses the current dialog and starts ContentActivity with three extras: title set
 * to the subscribe button text, fragment set to 5, and login set to "regUser".
 */
package com.king.odp.ui.fragment;

import android.content.Intent;
import android.view.View;

import com.king.odp.R;
import com.king.odp.ui.ContentActivity;

//点击打开订购页面
final class OpenRegisterClickListener implements View.OnClickListener {
	OpenRegisterClickListener(CenterFragment p) {
		fragment = p;
	}

	@Override
	public final void onClick(View view) {
		fragment.dismissDialog();
		Intent intent = new Intent(fragment.context, ContentActivity.class);
		intent.putExtra("title", fragment.getStringRes(R.string.subscribe_btn_text));
		intent.putExtra("fragment", 5);
		intent.putExtra("login", "regUser");
		fragment.startActivity(intent);
	}

	final CenterFragment fragment;

}
