/*
 * Covers opening an account with SubscriberNewActivity. A login of a number that the server
 * answers with status -1000 leads SigninNewActivity to start SubscriberNewActivity. Entering the
 * number and code there finishes that screen and leaves status 2, a session, login state 2 and the
 * subscribed label in the first side-menu row. A second test checks that back goes from the code
 * page to the number page first, and only then closes the screen.
 */
package com.norrifen.ranan.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrifen.ranan.R;
import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.ui.home.SlidingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.rbt.RbtServer;

/** Subscribe / open an account (SubscriberNewActivity), reached from a login of a number without service. */
@RunWith(RobolectricTestRunner.class)
public class OpenAccountTest {

	/**
	 * Differs from the number used by the other login tests; the server answers this one with
	 * status -1000.
	 */
	private static final String NUMBER = "0507654321";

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
	public void loginWithoutServiceLeadsToOpeningTheAccount() throws Exception {
		SlidingActivity home = RbtTestSupport.home().get();
		final SigninNewActivity signin = Robolectric.buildActivity(SigninNewActivity.class).setup().get();
		RbtTestSupport.enterNumberAndCode(server, signin, NUMBER);
		RBTApplication.UserCookies cookies = RBTApplication.getInstance().getUserCookies();
		// The test waits for the login's answer before reading which activity the sign-in screen
		// started.
		RbtTestSupport.waitFor(() -> cookies.getRbtStatus() == -1000);
		Intent next = shadowOf(signin).getNextStartedActivity();
		assertEquals(SubscriberNewActivity.class.getName(), next.getComponent().getClassName());

		// Built from the started intent, so that intent's extras reach the subscribe screen.
		final SubscriberNewActivity subscribe = Robolectric.buildActivity(SubscriberNewActivity.class, next).setup().get();
		RbtTestSupport.enterNumberAndCode(server, subscribe, NUMBER);
		// The subscribe screen finishing marks the end of the flow, so the state checks come after
		// this wait.
		RbtTestSupport.waitFor(() -> subscribe.isFinishing());

		assertEquals(2, cookies.getRbtStatus());
		assertNotNull(cookies.getSessionId());
		assertEquals(2, LoginNewManager.getintence().getCurrentstate());
		assertEquals(home.getString(R.string.subscribe_success_alrealy_), ((TextView) RbtTestSupport
				.menuItem(home, 0).findViewById(R.id.item_user_status_text)).getText().toString());
	}

	@Test
	public void backOnTheCodePageReturnsToTheNumberPage() throws Exception {
		// number entered, code page reached, back: the number page shows again; a second back
		// closes the screen
		final SubscriberNewActivity subscribe = Robolectric.buildActivity(SubscriberNewActivity.class).setup().get();
		((EditText) subscribe.findViewById(R.id.sign_edit_mobile_number)).setText(NUMBER);
		// Asking for the code switches to the code page; the wait ends when its input area becomes
		// visible.
		subscribe.findViewById(R.id.sign_txt_obtain_msg).performClick();
		RbtTestSupport.waitFor(() -> subscribe.findViewById(R.id.rbt_input_checkcode_area).getVisibility() == View.VISIBLE);

		RbtTestSupport.pressBack(subscribe);
		// The first back must only switch pages, not finish the screen.
		assertFalse("back on the code page closed the screen", subscribe.isFinishing());
		assertEquals(View.VISIBLE, subscribe.findViewById(R.id.rbt_get_checkcode_area).getVisibility());
		assertEquals(View.GONE, subscribe.findViewById(R.id.rbt_input_checkcode_area).getVisibility());

		RbtTestSupport.pressBack(subscribe);
		assertTrue(subscribe.isFinishing());
	}
}
