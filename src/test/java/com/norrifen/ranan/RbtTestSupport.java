package com.norrifen.ranan;

import android.widget.EditText;

import com.king.odp.ui.BaseApplication;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.login.SigninNewActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;

import stub.odp.OdpServer;
import stub.rbt.RbtServer;

/**
 * Shared steps of the app's tests: the RBT server stand-in on a free port, the app pointed at it,
 * the home screen, a login through the sign-in screen, and waiting for the request threads.
 */
public final class RbtTestSupport {

	private RbtTestSupport() {
	}

	/** Starts the RBT stand-in (and the ODP one the login calls) on free ports and points the app at them. */
	public static RbtServer startServer() throws Exception {
		RbtServer server = new RbtServer(0);
		RBTApplication.SystemConfig config = RBTApplication.getInstance().getSystemConfig();
		config.setRbtServerHostUrl(server.url());
		config.setAppHostUrl(server.url());
		BaseApplication.setHost(OdpServer.start(0).host());
		return server;
	}

	/** The home screen as the launcher leads to it. */
	public static ActivityController<SlidingActivity> home() throws Exception {
		noSdkSandbox();
		ActivityController<SlidingActivity> home = Robolectric.buildActivity(SlidingActivity.class).setup();
		idle();
		return home;
	}

	/** Logs number (05xxxxxxxx) in through the sign-in screen with the check code the server sent. */
	public static void login(RbtServer server, String number) throws Exception {
		final SigninNewActivity signin = Robolectric.buildActivity(SigninNewActivity.class).setup().get();
		((EditText) signin.findViewById(R.id.sign_edit_mobile_number)).setText(number);
		signin.findViewById(R.id.sign_txt_obtain_msg).performClick();
		final String msisdn = "966" + number.substring(number.length() - 9);
		waitFor(() -> server.checkCode(msisdn) != null);
		((EditText) signin.findViewById(R.id.sign_checkcode_input)).setText(server.checkCode(msisdn));
		signin.findViewById(R.id.sign_confirm_btn).performClick();
		waitFor(() -> RBTApplication.getInstance().getUserCookies().getSessionId() != null);
	}

	/**
	 * LocalActivityManager (the screens embedded in the home screen) launches through the activity
	 * thread, whose SDK-sandbox check Robolectric cannot answer: the check is switched off, as on a
	 * phone without the SDK sandbox.
	 */
	public static void noSdkSandbox() throws Exception {
		Class<?> flags = Class.forName("com.android.sdksandbox.flags.Flags");
		final Object realFlags = ReflectionHelpers.getStaticField(flags, "FEATURE_FLAGS");
		Class<?> featureFlags = Class.forName("com.android.sdksandbox.flags.FeatureFlags");
		Object noSandbox = Proxy.newProxyInstance(featureFlags.getClassLoader(), new Class<?>[] {featureFlags},
				(proxy, method, args) -> method.getName().equals("sandboxActivitySdkBasedContext")
						? Boolean.FALSE : method.invoke(realFlags, args));
		ReflectionHelpers.setStaticField(flags, "FEATURE_FLAGS", noSandbox);
	}

	/** Runs the main looper until the condition holds (requests run on worker threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			Thread.sleep(20);
		}
	}

	/** Lets the queued work of the main looper and the worker threads run for a moment. */
	public static void idle() throws Exception {
		for (int i = 0; i < 10; i++) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		ShadowLooper.idleMainLooper();
	}
}
