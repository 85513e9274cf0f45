package com.king.odp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.king.odp.ui.BaseApplication;
import com.king.odp.ui.interfaces.OnLoginClickListener;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import stub.odp.OdpServer;

/**
 * Shared steps of the ODP tests: the server stand-in on a free port, waiting for the module's worker threads, and the auto-login.
 */
final class OdpTestSupport {

	static final String SUBSCRIBER = "0501234567";
	static final String NON_SUBSCRIBER = "0509876543";

	/** Starts the stand-in on a free loopback port with the data file's state and points the module at it. */
	static OdpServer startServer() throws Exception {
		OdpServer server = OdpServer.start(0);
		server.reset();
		BaseApplication.setHost(server.host());
		// on Wi-Fi, as a phone names it (the module asks the type name)
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		// the configuration the application fetches at start, now with the network up
		final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		app.toGetSysParam();
		waitFor(() -> ReflectionHelpers.getField(app, "sysParam") != null);
		return server;
	}

	/** Runs the main looper until the condition holds (the module works on its own threads). */
	static void waitFor(Callable<Boolean> condition) throws Exception {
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

	/** The row that the list as laid out shows with text, or null. */
	static View row(ListView list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) {
			if (shows(list.getChildAt(i), text)) {
				return list.getChildAt(i);
			}
		}
		return null;
	}

	private static boolean shows(View view, String text) {
		if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			if (shows(((ViewGroup) view).getChildAt(i), text)) {
				return true;
			}
		}
		return false;
	}

	/** Clicks the view id of the row that the list shows with text; the view must be shown. */
	static void clickInRow(ListView list, String text, int id) {
		View view = row(list, text).findViewById(id);
		if (!view.isShown()) {
			throw new AssertionError("the row " + text + " does not show the view it is clicked on");
		}
		view.performClick();
	}

	/** Taps (item click) the row that the list shows with text and lets the list lay out again. */
	static void tapRow(ListView list, String text) throws Exception {
		View row = row(list, text);
		if (row == null) {
			throw new AssertionError("the list shows no row " + text);
		}
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
		waitFor(() -> !list.isLayoutRequested());
	}

	/** The auto-login RBTApplication runs for a number (password: the number in Base64). */
	static BaseApplication autoLogin(String number) throws Exception {
		final BaseApplication app = (BaseApplication) RuntimeEnvironment.getApplication();
		final String[] result = new String[1];
		app.autoLogin(number, Base64.encodeToString(number.getBytes(), Base64.NO_WRAP), new OnLoginClickListener() {
			@Override
			public void onSuccess() {
				result[0] = "ok";
			}

			@Override
			public void onFailure(String msg) {
				result[0] = "failed: " + msg;
			}
		});
		waitFor(() -> result[0] != null);
		if (!"ok".equals(result[0])) {
			throw new AssertionError(result[0]);
		}
		return app;
	}
}
