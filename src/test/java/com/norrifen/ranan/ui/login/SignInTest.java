/*
 * Tests login with an SMS check code on the stub server. The first test makes a subscriber's
 * number lose its in-memory session. It then follows the first side-menu row to SigninNewActivity,
 * enters the number and the code the server issued, and checks the session, account name, status,
 * login state and the menu row. The second test checks the toasts for a short number, an empty
 * code and a wrong code. It also checks that a failed login drops the stored number and that back
 * on the code page keeps the screen open.
 */
package com.norrifen.ranan.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.norrifen.common.util.SharedPreferencesUtil;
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
import org.robolectric.shadows.ShadowToast;

import stub.rbt.RbtServer;

/** Log in with an SMS check code (SigninNewActivity, SignInBaseActivity). */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {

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
	public void logsInFromTheSideMenuWithTheCheckCodeTheServerSent() throws Exception {
		SlidingActivity home = RbtTestSupport.home().get();
		// a subscriber whose session ended with the app (it is kept in memory only)
		RbtTestSupport.subscribe(server, NUMBER);
		RBTApplication.UserCookies cookies = RBTApplication.getInstance().getUserCookies();
		cookies.clearUserCookies();

		// Without a session, the first menu row starts the sign-in screen rather than the account
		// screen.
		RbtTestSupport.clickMenu(home, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		assertEquals(SigninNewActivity.class.getName(), next.getComponent().getClassName());
		final SigninNewActivity signin = Robolectric.buildActivity(SigninNewActivity.class, next).setup().get();
		RbtTestSupport.enterNumberAndCode(server, signin, NUMBER);
		RbtTestSupport.waitFor(() -> signin.isFinishing());

		String msisdn = RbtTestSupport.msisdn(NUMBER);
		// A null code means the server consumed the code it had sent.
		assertNull("the server took the code", server.checkCode(msisdn));
		assertNotNull(cookies.getSessionId());
		assertEquals(msisdn, cookies.getAccountName());
		assertEquals(2, cookies.getRbtStatus());
		assertEquals(2, LoginNewManager.getintence().getCurrentstate());
		View account = RbtTestSupport.menuItem(home, 0);
		assertEquals(msisdn, ((TextView) account.findViewById(R.id.item_phone_number_text)).getText().toString());
		assertEquals(home.getString(R.string.subscribe_success_alrealy_),
				((TextView) account.findViewById(R.id.item_user_status_text)).getText().toString());
	}

	@Test
	public void badNumberEmptyCodeAndWrongCodeGetTheirMessages() throws Exception {
		RbtTestSupport.home();
		SigninNewActivity signin = Robolectric.buildActivity(SigninNewActivity.class).setup().get();
		EditText number = (EditText) signin.findViewById(R.id.sign_edit_mobile_number);
		EditText code = (EditText) signin.findViewById(R.id.sign_checkcode_input);

		// Five digits: the toast is read right after the click, with no wait.
		number.setText("05012");
		signin.findViewById(R.id.sign_txt_obtain_msg).performClick();
		assertEquals(signin.getString(R.string.num_illegal), ShadowToast.getTextOfLatestToast());

		number.setText(NUMBER);
		signin.findViewById(R.id.sign_txt_obtain_msg).performClick();
		String msisdn = RbtTestSupport.msisdn(NUMBER);
		// A code held by the server shows that the code request has gone out.
		RbtTestSupport.waitFor(() -> server.checkCode(msisdn) != null);
		// The code field is still empty here, which gives the missing-code toast.
		signin.findViewById(R.id.sign_confirm_btn).performClick();
		assertEquals(signin.getString(R.string.login_uninput_number_or_smscode), ShadowToast.getTextOfLatestToast());

		// Chooses "000000" or "111111", whichever differs from the issued code, so the entered
		// code is always wrong.
		code.setText(server.checkCode(msisdn).equals("000000") ? "111111" : "000000");
		signin.findViewById(R.id.sign_confirm_btn).performClick();
		String wrong = signin.getString(R.string.login_toast_userid_password_error);
		// The wrong-code toast arrives only after the server's answer, hence the wait.
		RbtTestSupport.waitFor(() -> wrong.equals(ShadowToast.getTextOfLatestToast()));
		assertNull(RBTApplication.getInstance().getUserCookies().getSessionId());
		assertTrue("the number is dropped again", TextUtils.isEmpty(SharedPreferencesUtil.getPhoneNumber(signin)));
		assertEquals(0, LoginNewManager.getintence().getCurrentstate());

		// back on the code page returns to the number page; the screen stays open
		RbtTestSupport.pressBack(signin);
		assertFalse("back on the code page closed the screen", signin.isFinishing());
		assertEquals(View.VISIBLE, signin.findViewById(R.id.rbt_get_checkcode_area).getVisibility());
	}
}
