/*
 * Logs in a non-subscriber, subscribes through SubscribeActivity, then cancels through a second
 * instance of that screen. After each step the test checks the server's record and the session's
 * isServiceUser flag. The same button id subscribes in one step and cancels in the other. After
 * cancelling, the screen finishes and the server keeps no token for the number.
 */
package com.king.odp;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.king.odp.ui.BaseApplication;
import com.king.odp.ui.SubscribeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.odp.OdpServer;

@RunWith(RobolectricTestRunner.class)
public class SubscribeTest {

	@Test
	public void subscribesThenUnsubscribes() throws Exception {
		final OdpServer server = OdpTestSupport.startServer();
		final BaseApplication app = OdpTestSupport.autoLogin(OdpTestSupport.NON_SUBSCRIBER);
		assertFalse(app.getUserSession().isServiceUser);

		SubscribeActivity subscribe = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
		subscribe.findViewById(R.id.btn_unsubscribe).performClick();
		// The server's record is waited for first, then the session, which changes only once the
		// reply has been handled.
		OdpTestSupport.waitFor(() -> server.user(OdpTestSupport.NON_SUBSCRIBER).subscribed);
		OdpTestSupport.waitFor(() -> app.getUserSession().isServiceUser);

		// A new instance is built so that the screen reads the now-subscribed state.
		final SubscribeActivity cancel = Robolectric.buildActivity(SubscribeActivity.class).setup().get();
		cancel.findViewById(R.id.btn_unsubscribe).performClick();
		OdpTestSupport.waitFor(() -> cancel.isFinishing());
		assertFalse(server.user(OdpTestSupport.NON_SUBSCRIBER).subscribed);
		assertFalse(app.getUserSession().isServiceUser);
		assertTrue(server.user(OdpTestSupport.NON_SUBSCRIBER).token == null);
	}
}
