package com.king.odp;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.king.odp.ui.me.BlackWhiteActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.odp.OdpServer;

@RunWith(RobolectricTestRunner.class)
public class BlackWhiteTest {

	@Test
	public void addsATypedNumberToTheBlacklist() throws Exception {
		final OdpServer server = OdpTestSupport.startServer();
		OdpTestSupport.autoLogin(OdpTestSupport.SUBSCRIBER);
		BlackWhiteActivity activity = Robolectric.buildActivity(BlackWhiteActivity.class,
				new Intent().putExtra("blacklist", true)).setup().get();

		activity.findViewById(R.id.btn_right).performClick();
		// The add entry is inside a popup window opened by the right button, so it is found
		// through the application shadow's latest popup.
		org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tvAddNew).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.et_number)).setText("0551112222");
		dialog.findViewById(R.id.btn_confirm).performClick();

		OdpTestSupport.waitFor(() -> server.user(OdpTestSupport.SUBSCRIBER).blackList.containsKey("0551112222"));
		final ListView list = (ListView) activity.findViewById(R.id.listView);
		OdpTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		// Checks that the number went to the blacklist only and never to the white list.
		assertEquals(0, server.user(OdpTestSupport.SUBSCRIBER).whiteList.size());
	}
}
