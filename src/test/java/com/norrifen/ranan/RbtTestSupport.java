package com.norrifen.ranan;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.app.Activity;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import android.widget.ListView;

import com.king.odp.ui.BaseApplication;
import com.norrifen.common.global.GlobalVariable;
import com.norrifen.common.language.LanguageSetter;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.login.LoginNewManager;
import com.norrifen.ranan.ui.login.SigninNewActivity;
import com.norrifen.ranan.ui.login.SubscriberNewActivity;
import com.norrifen.ranan.ui.prayer.HandlerManager;
import com.norrifen.ranan.widget.slidingmenu.SlidingMenuItem;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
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
		newProcessLanguage();
		RbtServer server = new RbtServer(0);
		RBTApplication.SystemConfig config = RBTApplication.getInstance().getSystemConfig();
		config.setRbtServerHostUrl(server.url());
		config.setAppHostUrl(server.url());
		BaseApplication.setHost(OdpServer.start(0).host());
		// on Wi-Fi, as a phone names it (ProxyManager asks the type name before each request)
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		return server;
	}

	/**
	 * Robolectric keeps static fields from test to test, so LanguageSetter's single instance still
	 * holds the application (and listeners) of an earlier test, and RBTApplication.onCreate set the
	 * language on that one: the app gets its own instance and language, as in a new process.
	 */
	public static void newProcessLanguage() {
		ReflectionHelpers.setStaticField(LanguageSetter.class, "mInstance", null);
		LanguageSetter setter = LanguageSetter.getInstance(RuntimeEnvironment.getApplication().getApplicationContext());
		ReflectionHelpers.setField(RBTApplication.getInstance(), "languageSetter", setter);
		setter.syncAppLanguageMandatoryIfNotSame();
	}

	/** The home screen as the launcher leads to it. */
	public static ActivityController<SlidingActivity> home() throws Exception {
		noSdkSandbox();
		embeddedParents();
		// a new process: no screen of an earlier test is the current one or waits for a login
		GlobalVariable.currentActivity = null;
		ReflectionHelpers.setStaticField(LoginNewManager.class, "manger", ReflectionHelpers.callConstructor(LoginNewManager.class));
		// nor does the prayer screens' HandlerManager hold the handlers of an earlier test's prayer
		// screens (RBTRananActivity does not remove its own when destroyed): each sendlocation.do
		// reply would refresh those screens' lists too, and each refresh releases the shared player
		// (MusicPlayControl) on a thread of its own, which can release the preview a tap just started
		ReflectionHelpers.setStaticField(HandlerManager.class, "manger", null);
		closeHomes();
		ActivityController<SlidingActivity> home = Robolectric.buildActivity(SlidingActivity.class).setup();
		HOMES.add(home);
		idle();
		return home;
	}

	/** The home screens that home() opened and that are not closed yet. */
	private static final List<ActivityController<SlidingActivity>> HOMES = new ArrayList<ActivityController<SlidingActivity>>();

	/**
	 * Leaves the home screens that home() opened, as a user leaving the app: Robolectric does not
	 * destroy the activities of a test, and home screens still alive from an earlier test disturb
	 * the next one's (its pager then fails to add its pages). home() calls this first.
	 */
	public static void closeHomes() {
		for (ActivityController<SlidingActivity> home : HOMES) {
			if (!home.get().isDestroyed()) {
				home.pause().stop().destroy();
			}
		}
		HOMES.clear();
	}

	/** Logs number (05xxxxxxxx) in through the sign-in screen with the check code the server sent. */
	public static void login(RbtServer server, String number) throws Exception {
		final SigninNewActivity signin = Robolectric.buildActivity(SigninNewActivity.class).setup().get();
		enterNumberAndCode(server, signin, number);
		// the account name is set before the session, by the same reply (another user may be logged in)
		waitFor(() -> RBTApplication.getInstance().getUserCookies().getSessionId() != null
				&& msisdn(number).equals(RBTApplication.getInstance().getUserCookies().getAccountName()));
	}

	/**
	 * Opens an account for number (05xxxxxxxx) through the subscribe screen with the check code the
	 * server sent; the number is then logged in as a subscriber.
	 */
	public static void subscribe(RbtServer server, String number) throws Exception {
		final SubscriberNewActivity subscribe = Robolectric.buildActivity(SubscriberNewActivity.class).setup().get();
		enterNumberAndCode(server, subscribe, number);
		waitFor(() -> subscribe.isFinishing());
	}

	/**
	 * On a sign-in or subscribe screen: enters number, asks for a check code, waits until the screen
	 * shows the code field, enters the code the server printed and confirms.
	 */
	public static void enterNumberAndCode(RbtServer server, final Activity screen, String number) throws Exception {
		((EditText) screen.findViewById(R.id.sign_edit_mobile_number)).setText(number);
		screen.findViewById(R.id.sign_txt_obtain_msg).performClick();
		final String msisdn = msisdn(number);
		waitFor(() -> server.checkCode(msisdn) != null
				&& screen.findViewById(R.id.rbt_input_checkcode_area).getVisibility() == View.VISIBLE);
		((EditText) screen.findViewById(R.id.sign_checkcode_input)).setText(server.checkCode(msisdn));
		screen.findViewById(R.id.sign_confirm_btn).performClick();
	}

	/** The number as the app sends it: 966 and the last nine digits. */
	public static String msisdn(String number) {
		return "966" + number.substring(number.length() - 9);
	}

	/** The side menu's list of the home screen (entry 0 is the account row). */
	public static ListView menu(SlidingActivity home) {
		View menu = ReflectionHelpers.getField(home, "mMenuView");
		return (ListView) menu.findViewById(R.id.list);
	}

	/** The view the side menu shows for its entry at position. */
	public static View menuItem(SlidingActivity home, int position) {
		ListView list = menu(home);
		return list.getAdapter().getView(position, null, list);
	}

	/** The position of the side menu's entry that shows the screen type. */
	public static int menuPosition(SlidingActivity home, Class<?> type) {
		ListView list = menu(home);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (((SlidingMenuItem) list.getAdapter().getItem(i)).getClassz() == type) {
				return i;
			}
		}
		throw new AssertionError("no menu entry for " + type.getSimpleName());
	}

	/** Clicks the side menu's entry at position. */
	public static void clickMenu(SlidingActivity home, int position) throws Exception {
		ListView list = menu(home);
		list.performItemClick(menuItem(home, position), position, position);
		idle();
	}

	/** Clicks the clickable view (or its nearest clickable parent) that shows text under root. */
	public static void clickText(View root, CharSequence text) throws Exception {
		View view = findText(root, text.toString());
		if (view == null) {
			throw new AssertionError("no view shows " + text);
		}
		while (!view.isClickable() && view.getParent() instanceof View) {
			view = (View) view.getParent();
		}
		view.performClick();
		idle();
	}

	private static View findText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = findText(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The activity the app started last, which must be of that type, created and resumed. */
	public static <T extends Activity> T started(Class<T> type) {
		Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null || !type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("expected " + type.getName() + " to start, got " + intent);
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Presses OK on the dialog shown last (RBTDialog). */
	public static void pressDialogOk() throws Exception {
		ShadowDialog.getLatestDialog().findViewById(R.id.rbt_dialog_ok_btn).performClick();
		idle();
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

	/**
	 * Robolectric's shadows answer getParent() and ActivityGroup.getCurrentActivity() from fields
	 * of their own, which the activity thread never sets: each activity embedded through
	 * LocalActivityManager is given the parent it was attached to, and becomes its group's current
	 * activity when it resumes, so both answer as on a phone.
	 */
	public static void embeddedParents() {
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityPreCreated(Activity activity, Bundle state) {
				Activity parent = ReflectionHelpers.getField(activity, "mParent");
				if (parent != null) {
					Shadows.shadowOf(activity).setParent(parent);
					applicationResources(activity);
				}
			}

			public void onActivityCreated(Activity activity, Bundle state) {
			}

			public void onActivityStarted(Activity activity) {
			}

			public void onActivityResumed(Activity activity) {
				Activity parent = ReflectionHelpers.getField(activity, "mParent");
				if (parent instanceof ActivityGroup) {
					((ShadowActivityGroup) Shadow.extract(parent)).setCurrentActivity(activity);
				}
			}

			public void onActivityPaused(Activity activity) {
			}

			public void onActivityStopped(Activity activity) {
			}

			public void onActivitySaveInstanceState(Activity activity, Bundle state) {
			}

			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/**
	 * On a phone an activity's resources and the application's have the same key and so share one
	 * implementation: a language set on either reaches both. Robolectric gives an activity that
	 * LocalActivityManager starts an implementation of its own; it is given the application's, as
	 * Resources.setImpl does on a phone.
	 */
	public static void applicationResources(Activity activity) {
		Object impl = ReflectionHelpers.callInstanceMethod(activity.getApplication().getResources(), "getImpl");
		ReflectionHelpers.callInstanceMethod(activity.getResources(), "setImpl", ReflectionHelpers.ClassParameter.from(
				ReflectionHelpers.loadClass(Activity.class.getClassLoader(), "android.content.res.ResourcesImpl"), impl));
		// the theme is made again on the shared implementation when it is next asked for
		ReflectionHelpers.setField(ContextThemeWrapper.class, activity, "mTheme", null);
	}

	/** MediaPlayer reads a preview as a device's decoder would: the file the URL serves, measured with ffprobe. */
	public static void servedPreviews() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> {
			try {
				Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "csv=p=0",
						(String) ReflectionHelpers.getField(source, "dataSource")).start();
				String out = new String(p.getInputStream().readAllBytes()).trim();
				return p.waitFor() == 0 && !out.isEmpty()
						? new ShadowMediaPlayer.MediaInfo((int) (Double.parseDouble(out) * 1000), 0) : null;
			} catch (Exception e) {
				return null;
			}
		});
	}

	/** Runs the main looper until the condition holds (requests run on worker threads). */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 30000;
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

	/** The hardware back key, down and up, as a user presses it. */
	public static void pressBack(Activity screen) throws Exception {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		idle();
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
