package com.norrifen.ranan.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.net.ConnectivityManager;

import com.norrifen.ranan.R;
import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.myaccount.MyAccountActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.rbt.RbtServer;

/** Implicit login (ImplicitLogin) with a stored number. */
@RunWith(RobolectricTestRunner.class)
public class ImplicitLoginTest {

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
		final String expired = cookies.getSessionId();
		RbtTestSupport.clickMenu(home, 0);
		MyAccountActivity account = (MyAccountActivity) home.getLocalActivityManager().getCurrentActivity();
		RbtTestSupport.waitFor(() -> cookies.getRbtStatus() == 1);
		server.expireSessions(RbtTestSupport.msisdn(NUMBER));

		// opening the account with the expired session hears 301999
		account.findViewById(R.id.rbt_subscribe_area).performClick();
		RbtTestSupport.pressDialogOk();
		RbtTestSupport.waitFor(() -> cookies.getSessionId() != null && !cookies.getSessionId().equals(expired));
		assertEquals(RbtTestSupport.msisdn(NUMBER), cookies.getAccountName());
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

		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		RbtTestSupport.waitFor(() -> cookies.getSessionId() != null);
		assertNotEquals(before, cookies.getSessionId());
		assertEquals(RbtTestSupport.msisdn(NUMBER), cookies.getAccountName());
	}
}
