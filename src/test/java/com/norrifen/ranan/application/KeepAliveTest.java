/*
 * Checks the session keep-alive on the main looper's fake clock. The test logs in, advances the
 * clock to just before the renewal time and confirms the session id is unchanged, then advances
 * past it and waits for a new id. It then repeats the check once more to show the timer was set
 * again. The server's interval of 300 s × 900 ms gives a 270 s delay.
 */
package com.norrifen.ranan.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.norrifen.ranan.RbtTestSupport;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stub.rbt.RbtServer;

/** Keep-alive (RBTApplication.UserCookies): keeplive.do every keeplive x 900 ms, with the session id it names. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveTest {

	private RbtServer server;

	@Before
	public void setUp() throws Exception {
		// Each test gets its own stub server, and tearDown stops it.
		server = RbtTestSupport.startServer();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	@Test
	public void renewsTheSessionAtTheServersIntervalAndRearms() throws Exception {
		RbtTestSupport.home();
		RbtTestSupport.login(server, "0501234567");
		final RBTApplication.UserCookies cookies = RBTApplication.getInstance().getUserCookies();
		// The checks below depend on this value: 300 × 0.9 = 270 s before the first keep-alive.
		assertEquals(300, cookies.getLiveInterval());
		final String first = cookies.getSessionId();

		// 300 s from the server: the keep-alive goes after 270 s
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(250));
		// At 250 s, 20 s before the 270 s mark, pending work is run so that any early renewal
		// would already show in the id.
		RbtTestSupport.idle();
		assertEquals(first, cookies.getSessionId());
		// 250 + 25 = 275 s passes the 270 s mark.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(25));
		// The new id comes back in an asynchronous reply, so the test polls for it instead of
		// asserting at once.
		RbtTestSupport.waitFor(() -> !first.equals(cookies.getSessionId()));
		final String second = cookies.getSessionId();

		// and again, with the renewed session
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(275));
		// The timer was set again at about 270 s, so the next renewal is due near 540 s, and 275 +
		// 275 = 550 s passes it.
		RbtTestSupport.waitFor(() -> !second.equals(cookies.getSessionId()));
		assertNotNull(cookies.getSessionId());
	}
}
