/*
 * Takes MyAccountActivity through one logged-in user's states. While the status is 1, it shows the
 * number and the subscribe area. Subscribing through the dialog sets status 2 and swaps the area
 * for the subscribed label. Logging out clears the session id, the stored number and the
 * application's user session, resets the login state to 0 and puts the login label back in the
 * first side-menu row.
 */
package com.norrifen.ranan.ui.myaccount;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.king.odp.ui.BaseApplication;
import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.ranan.R;
import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.login.LoginNewManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.rbt.RbtServer;

/** My account (MyAccountActivity): number and status, subscribe, log out. */
@RunWith(RobolectricTestRunner.class)
public class MyAccountTest {

	private static final String NUMBER = "0501234567";

	private RbtServer server;

	@Before
	public void setUp() throws Exception {
		server = RbtTestSupport.startServer();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	@Test
	public void showsTheStatusSubscribesAndLogsOut() throws Exception {
		SlidingActivity home = RbtTestSupport.home().get();
		RbtTestSupport.login(server, NUMBER);
		final RBTApplication.UserCookies cookies = RBTApplication.getInstance().getUserCookies();
		// For a logged-in user, the first menu row opens the account screen inside the home's
		// LocalActivityManager.
		RbtTestSupport.clickMenu(home, 0);
		final MyAccountActivity account = (MyAccountActivity) home.getLocalActivityManager().getCurrentActivity();

		// queryuserstatus.do: the account is not opened yet (1)
		RbtTestSupport.waitFor(() -> cookies.getRbtStatus() == 1);
		assertEquals(RbtTestSupport.msisdn(NUMBER), ((TextView) account.findViewById(R.id.account_text)).getText().toString());
		ViewGroup area = (ViewGroup) account.findViewById(R.id.rbt_subscribe_area);
		assertEquals(View.VISIBLE, area.getVisibility());
		assertEquals(account.getString(R.string.app_subscribe), ((TextView) area.getChildAt(0)).getText().toString());
		// The subscribed label stays invisible until the status becomes 2.
		assertEquals(View.INVISIBLE, account.findViewById(R.id.my_account_subscribe_text).getVisibility());

		area.performClick();
		RbtTestSupport.pressDialogOk();
		TextView status = (TextView) account.findViewById(R.id.my_account_subscribe_text);
		// The label becoming shown marks that the subscribe answer has been handled.
		RbtTestSupport.waitFor(() -> status.isShown());
		assertEquals(2, cookies.getRbtStatus());
		assertEquals(account.getString(R.string.has_been_subscribed), status.getText().toString());
		assertEquals(View.INVISIBLE, area.getVisibility());

		final BaseApplication app = (BaseApplication) account.getApplication();
		// Logout is tested only once a user session exists, so the null asserted afterwards shows
		// that logout cleared it.
		RbtTestSupport.waitFor(() -> app.getUserSession() != null);
		account.findViewById(R.id.rbt_logout_btn).performClick();
		RbtTestSupport.pressDialogOk();
		// Read right after confirming, with no wait.
		assertNull(cookies.getSessionId());
		assertNull(SharedPreferencesUtil.getPhoneNumber(account));
		assertNull(app.getUserSession());
		assertEquals(0, LoginNewManager.getintence().getCurrentstate());
		assertEquals(View.VISIBLE, account.findViewById(R.id.rbt_login_area).getVisibility());
		// After logout, the first menu row shows the login label instead of the number.
		assertEquals(home.getString(R.string.common_login_), ((TextView) RbtTestSupport.menuItem(home, 0)
				.findViewById(R.id.item_phone_number_text)).getText().toString());
	}
}
