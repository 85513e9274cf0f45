package com.king.odp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.king.odp.ui.BaseApplication;
import com.king.odp.ui.ContentActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class LoginTest {

	@Before
	public void setUp() throws Exception {
		OdpTestSupport.startServer();
	}

	@Test
	public void autoLoginOpensASession() throws Exception {
		BaseApplication app = OdpTestSupport.autoLogin(OdpTestSupport.SUBSCRIBER);

		assertEquals(OdpTestSupport.SUBSCRIBER, app.getUserSession().userNum);
		assertTrue(app.getUserSession().isServiceUser);
		assertEquals("Busy, I will call you back", app.getUserSession().signContent);
	}

	@Test
	public void loginPageLogsInAndCloses() throws Exception {
		// BaseFragment.openLoginPage() sends the implicit action
		Intent intent = new Intent("action_login_odp");
		assertEquals(ContentActivity.class.getName(), RuntimeEnvironment.getApplication().getPackageManager()
				.resolveActivity(intent, 0).activityInfo.name);
		final ActivityController<ContentActivity> controller = Robolectric.buildActivity(ContentActivity.class,
				intent.setClass(RuntimeEnvironment.getApplication(), ContentActivity.class)).setup();
		final Activity activity = controller.get();

		((EditText) activity.findViewById(R.id.codeNum)).setText(OdpTestSupport.SUBSCRIBER);
		activity.findViewById(R.id.getCheckCode).performClick();

		OdpTestSupport.waitFor(() -> activity.isFinishing());
		assertEquals(1, Shadows.shadowOf(activity).getResultCode());
		assertEquals(OdpTestSupport.SUBSCRIBER, ((BaseApplication) activity.getApplication()).getUserSession().userNum);
	}
}
