/*
 * Checks three ways into the module's login and the session that follows. The host app's own
 * subscription runs the module's auto-login, after which the side menu's module screen shows all
 * its tabs and the current signature. The session timers poll the server and take up a signature
 * changed there. The login page, reached through the implicit action, logs in and finishes with
 * result code 1. setUp starts the test server before each test, so the module's host is set before
 * any login runs.
 */
package com.king.odp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.king.odp.ui.BaseApplication;
import com.king.odp.ui.ContentActivity;
import com.king.odp.ui.entity.SysParam;
import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.odp.ODPActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import stub.odp.OdpServer;
import stub.rbt.RbtServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		OdpTestSupport.startServer();
	}

	@Test
	public void appLoginLogsTheModuleInAndTheSideMenuShowsIt() throws Exception {
		// This server is stopped in the finally block, so it is shut down even when an assertion
		// fails.
		RbtServer rbt = RbtTestSupport.startServer();
		try {
			SlidingActivity home = RbtTestSupport.home().get();
			// the app's own login (966 and nine digits) runs the module's auto-login
			RbtTestSupport.subscribe(rbt, OdpTestSupport.SUBSCRIBER);
			final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
			// The auto-login runs on worker threads; the loop waits until a session exists and
			// marks the number as a service user.
			OdpTestSupport.waitFor(() -> app.getUserSession() != null && app.getUserSession().isServiceUser);
			assertEquals(OdpTestSupport.SUBSCRIBER, app.getUserSession().userNum);

			RbtTestSupport.clickMenu(home, RbtTestSupport.menuPosition(home, ODPActivity.class));
			// The side menu hosts the module screen in its local activity manager, under the
			// simple class name as its id.
			final Activity odp = home.getLocalActivityManager().getActivity(ODPActivity.class.getSimpleName());
			OdpTestSupport.waitFor(() -> odp.findViewById(R.id.sign_content) != null);
			// Every one of the five tabs must be visible to a subscriber.
			for (int tab : new int[] {R.id.rb_center, R.id.rb_library, R.id.rb_setting, R.id.rb_special_setting, R.id.rb_more}) {
				assertEquals(View.VISIBLE, odp.findViewById(tab).getVisibility());
			}
			assertEquals("Busy, I will call you back",
					((EditText) odp.findViewById(R.id.sign_content)).getText().toString());
		} finally {
			rbt.stop();
		}
	}

	@Test
	public void sessionTimersCheckTheSessionAndTakeTheServersChanges() throws Exception {
		OdpServer server = OdpServer.start(0);
		BaseApplication app = OdpTestSupport.autoLogin(OdpTestSupport.SUBSCRIBER);
		// login started the session timers with the server's periods (30 minutes): again, every 300 ms;
		// the configuration that login fetches anew may replace sysParam meanwhile: set both periods on the one the timers start with
		SysParam param;
		// The loop ends only when getSysParam still returns the object that was edited, so the
		// restarted timers are sure to run with the 300 ms periods.
		do {
			app.stopTimerTasks();
			param = app.getSysParam();
			param.syncUserInterval = 300;
			param.clientHeartBeat = 300;
			app.startTimerTasks();
		} while (param != app.getSysParam());
		try {
			// "SessionCheck" is the request that the heartbeat timer sends.
			OdpTestSupport.waitFor(() -> server.actions.contains("SessionCheck"));
			// changed elsewhere (another phone, the operator's portal)
			server.user(OdpTestSupport.SUBSCRIBER).sign = "At the airport";
			OdpTestSupport.waitFor(() -> "At the airport".equals(app.getUserSession().signContent));
		} finally {
			// The timers are stopped in finally so that they do not keep firing into later tests.
			app.stopTimerTasks();
		}
	}

	@Test
	public void loginPageLogsInAndCloses() throws Exception {
		// BaseFragment.openLoginPage() sends the implicit action
		Intent intent = new Intent("action_login_odp");
		assertEquals(ContentActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name);
		// setClass turns the intent into an explicit one for buildActivity and keeps the action
		// that the page reads.
		final ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class,
				intent.setClass(RuntimeEnvironment.getApplication(), ContentActivity.class)).setup();
		final Activity activity = controller.get();

		((EditText) activity.findViewById(R.id.codeNum)).setText(OdpTestSupport.SUBSCRIBER);
		// Only the number is entered; the test expects this click alone to log in and close the
		// page.
		activity.findViewById(R.id.getCheckCode).performClick();

		OdpTestSupport.waitFor(() -> activity.isFinishing());
		// A result code of 1 is what the page returns to its caller after a login succeeds.
		assertEquals(1, Shadows.shadowOf(activity).getResultCode());
		assertEquals(OdpTestSupport.SUBSCRIBER, ((BaseApplication) activity.getApplication()).getUserSession().userNum);
	}
}
