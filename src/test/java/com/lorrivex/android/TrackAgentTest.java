/*
 * Checks that TrackAgent.sendMyException posts a crash report to the trace URL. The test starts
 * the server, puts a new MessageManager in its singleton field, reports a Wi-Fi network and sets
 * the Config server URL, then sends an exception. It polls the server until a new trace arrives
 * and checks that the JSON carries the action type "error" and content that starts with the
 * exception's text. The test runs under a plain Application, and the server is stopped after each
 * test.
 */
package com.lorrivex.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stub.odp.OdpServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TrackAgentTest {

	@After
	public void tearDown() {
		OdpServer.stop();
	}

	@Test
	public void crashIsPostedToTheTraceServer() throws Exception {
		OdpServer server = OdpServer.start(0);
		// Earlier tests may have left traces, so only entries after this count are checked.
		int before = server.traces.size();
		// a fresh process: the sender thread of an earlier test in this sandbox has been quit
		ReflectionHelpers.setStaticField(MessageManager.class, "instance", new MessageManager());
		// on Wi-Fi, as a phone names it (the sender asks the type name)
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		Shadows.shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(wifi);
		// as CSApplication.onCreate sets it
		com.lorrivex.android.Config.getInstance().setServerUrl(server.host() + "/MobileTrace");

		TrackAgent.sendMyException(RuntimeEnvironment.getApplication(), new IllegalStateException("boom"));

		// The sender uses its own thread, so the test sleeps instead of running the looper, giving
		// up after 100 × 100 ms, ten seconds.
		for (int i = 0; i < 100 && server.traces.size() == before; i++) {
			Thread.sleep(100);
		}
		assertEquals(before + 1, server.traces.size());
		JSONObject trace = new JSONObject(server.traces.get(before));
		assertEquals("error", trace.getJSONObject("header").getString("actionType"));
		// The content starts with the exception's string form, its class name followed by ": " and
		// the message.
		assertTrue(trace.getJSONObject("body").getString("content").startsWith("java.lang.IllegalStateException: boom"));
	}
}
