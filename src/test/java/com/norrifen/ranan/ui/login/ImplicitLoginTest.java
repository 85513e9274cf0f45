/*
 * Checks that the app gets a new session for the stored number on its own in three cases. The
 * first is when the server has expired the number's sessions and the account screen sends a
 * request. The second is when a connectivity broadcast arrives after the in-memory session was
 * cleared. The third is when both requests of My RBT meet an expired session. Each test starts a
 * stub server and stops it afterwards. Results are read from the application's UserCookies, the
 * login manager's current state and the server's request count for login.do.
 */
package com.norrifen.ranan.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.TextView;

import com.norrifen.ranan.R;
import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.model.ToneSetting;
import com.norrifen.ranan.ui.detail.RBTBuyActivity;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.myaccount.MyAccountActivity;
import com.norrifen.ranan.ui.myrbt.MyRBTListActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.rbt.RbtServer;

/** Implicit login (ImplicitLogin) with a stored number. */
@RunWith(RobolectricTestRunner.class)
public class ImplicitLoginTest {

	/**
	 * Local form of the number; RbtTestSupport.msisdn turns it into the form the server and the
	 * cookies hold.
	 */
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
	public void logsInAgainAfterTheSessionExpired() throws Exception {
		SlidingActivity home = RbtTestSupport.home().get();
		RbtTestSupport.login(server, NUMBER);
		final RBTApplication.UserCookies cookies = RBTApplication.getInstance().getUserCookies();
		// Kept so that the later wait can require a session id different from this one, not merely
		// a non-null one.
		final String expired = cookies.getSessionId();
		RbtTestSupport.clickMenu(home, 0);
		MyAccountActivity account = (MyAccountActivity) home.getLocalActivityManager().getCurrentActivity();
		// Sessions are expired only after the account screen's status query has returned 1, so
		// that first query still runs with a valid session.
		RbtTestSupport.waitFor(() -> cookies.getRbtStatus() == 1);
		server.expireSessions(RbtTestSupport.msisdn(NUMBER));

		// opening the account with the expired session hears 301999
		account.findViewById(R.id.rbt_subscribe_area).performClick();
		// Confirming the dialog sends the subscribe request, which carries the expired session.
		RbtTestSupport.pressDialogOk();
		RbtTestSupport.waitFor(() -> cookies.getSessionId() != null && !cookies.getSessionId().equals(expired));
		assertEquals(RbtTestSupport.msisdn(NUMBER), cookies.getAccountName());
		// Login state 2 is the same value that a full SMS login reaches in SignInTest.
		assertEquals(2, LoginNewManager.getintence().getCurrentstate());
	}

	@Test
	public void logsInWhenTheConnectionChanges() throws Exception {
		RbtTestSupport.home();
		RbtTestSupport.login(server, NUMBER);
		final RBTApplication.UserCookies cookies = RBTApplication.getInstance().getUserCookies();
		final String before = cookies.getSessionId();
		// the session is kept in memory only: as after a restart, the number alone is stored
		cookies.clearUserCookies();
		assertNull(cookies.getSessionId());

		// The broadcast alone triggers the login; the test performs no UI action.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		RbtTestSupport.waitFor(() -> cookies.getSessionId() != null);
		assertNotEquals(before, cookies.getSessionId());
		assertEquals(RbtTestSupport.msisdn(NUMBER), cookies.getAccountName());
	}

	@Test
	public void myRbtFillsAfterTheSessionExpired() throws Exception {
		SlidingActivity home = RbtTestSupport.home().get();
		RbtTestSupport.subscribe(server, NUMBER);
		// The buy screen is built directly with the tone code as an extra. Buying gives My RBT a
		// tone to list.
		Intent buy = new Intent(RuntimeEnvironment.getApplication(), RBTBuyActivity.class).putExtra("ccode", "6001003");
		Robolectric.buildActivity(RBTBuyActivity.class, buy).setup().get().findViewById(R.id.buy_activity_ok_btn).performClick();
		// The purchase is complete once the cached default tone code equals the bought code.
		RbtTestSupport.waitFor(() -> "6001003".equals(ToneSetting.DefaultToneSettingCache.getCache().getDefaultToneCode()));
		server.expireSessions(RbtTestSupport.msisdn(NUMBER));
		// Baseline count, so that only logins sent by My RBT are counted below.
		int logins = server.requests("login.do");

		// both requests of My RBT (querygroup.do, getbtlib.do) hear 301999 and each logs in again
		RbtTestSupport.clickMenu(home, RbtTestSupport.menuPosition(home, MyRBTListActivity.class));
		final Activity myRbt = home.getLocalActivityManager().getCurrentActivity();
		// City Nights, named in Arabic, the app's default language
		RbtTestSupport.waitFor(() -> shows(myRbt, "ليالي المدينة"));
		RbtTestSupport.idle();
		// One or two logins are accepted, since each of the two failing requests may send its own
		// login or both may share one.
		int sent = server.requests("login.do") - logins;
		assertTrue("login.do sent " + sent + " times", sent >= 1 && sent <= 2);
		// A second idle must add no login, so the retries stop once a session is back.
		RbtTestSupport.idle();
		assertEquals(logins + sent, server.requests("login.do"));
	}

	/** Whether a row of My RBT's list shows the tone name. */
	private static boolean shows(Activity myRbt, String name) {
		// Returns false while the list has no adapter. Otherwise it builds each row with getView
		// and compares the title text exactly.
		ListView list = myRbt.findViewById(R.id.myrbt_tone_list);
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
			TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.myrbt_list_item_name);
			if (title != null && name.equals(title.getText().toString())) {
				return true;
			}
		}
		return false;
	}
}
