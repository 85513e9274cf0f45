/*
 * Drives the app's push path under Robolectric. setUp starts the test server, opens the home
 * screen and sets the running task list so the home screen is on top. push builds a message intent
 * with a title, a description and a JSON custom_content holding type and contentid. It hands the
 * intent to GcmIntentService and picks out the posted notification whose custom view shows that
 * title. The test then fires each notification's content intent and checks where it leads for a
 * tone message, a campaign message and a message with no type.
 */
package com.norrifen.common.receiver;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.norrifen.ranan.R;
import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.ui.detail.RBTPreviewDetailActivity;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.login.InitialInfoManager;
import com.norrifen.ranan.ui.promotion.PromotionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.List;
import java.util.Map;

import stub.rbt.RbtServer;

/**
 * Each test gets its own server and home screen; the server is stopped after the test.
 */
@RunWith(RobolectricTestRunner.class)
public class PushMessageTest {

	private RbtServer server;
	private SlidingActivity home;

	@Before
	public void setUp() throws Exception {
		server = RbtTestSupport.startServer();
		home = RbtTestSupport.home().get();
		// the app is in front
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// Only the top activity of a single task is set, and the shadow reports exactly this one
		// task.
		task.topActivity = new ComponentName(home, SlidingActivity.class);
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	@After
	public void tearDown() throws Exception {
		// Stops the server that setUp started.
		server.stop();
	}

	/** A GCM message as it reaches the service; returns the notification it gives. */
	private Notification push(String title, String type, String contentId) throws Exception {
		// The receive action a push message arrives with; the extras carry the fields the service
		// reads.
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		message.putExtra("title", title);
		message.putExtra("description", "about " + title);
		// The values are inserted into the JSON unescaped, so type and contentid must not contain
		// quotes.
		message.putExtra("custom_content", "{\"type\":\"" + type + "\",\"contentid\":\"" + contentId + "\"}");
		// handleIntent runs the service's handling on this thread, so the notification is already
		// posted when it returns.
		Robolectric.buildIntentService(GcmIntentService.class, message).handleIntent();
		List<Notification> shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		for (Notification n : shown) {
			// The title appears only in the notification's custom RemoteViews. Each view is
			// inflated against the home screen and its title field compared, which skips
			// notifications posted earlier in the same test.
			View view = n.contentView.apply(home, new FrameLayout(home));
			if (title.equals(((TextView) view.findViewById(R.id.push_custom_title)).getText().toString())) {
				return n;
			}
		}
		// Fails the test when no posted notification shows the title.
		throw new AssertionError("no notification " + title);
	}

	@Test
	public void registersAndOpensTheScreenOfEachMessageType() throws Exception {
		// registration: the id is kept and bound on the server (bindpushinfo.do)
		final String registration = home.getSharedPreferences("RBTApplication", Context.MODE_PRIVATE)
				.getString("registration_id", "");
		// The registration id is read from the RBTApplication preferences; the empty default means
		// none was stored.
		assertFalse(registration.isEmpty());
		// pushBindings is the server's private map, read by reflection; its keys are registration
		// ids.
		final Map<String, String[]> bindings = ReflectionHelpers.getField(server, "pushBindings");
		RbtTestSupport.waitFor(() -> {
			// Reads lock the server object, the same monitor the map is read under here on each
			// poll.
			synchronized (server) {
				return bindings.containsKey(registration);
			}
		});

		// type 11: a tone; tapping opens its preview
		push("New tone", "11", "6001010").contentIntent.send();
		// Sending the pending intent only queues the start; idling lets it be recorded.
		RbtTestSupport.idle();
		Intent preview = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RBTPreviewDetailActivity.class.getName(), preview.getComponent().getClassName());
		// The content id reaches the preview screen under receive_push_contentid.
		assertEquals("6001010", preview.getStringExtra("receive_push_contentid"));

		// type 14: the campaign (on, by getinitialinfo.do); tapping shows it
		InitialInfoManager.getInstance().getLandingPicture(home);
		// The flag turns 1 from the getinitialinfo.do reply, handled off the main thread, so the
		// test waits for it before sending the type 14 message.
		RbtTestSupport.waitFor(() -> InitialInfoManager.getInstance().getTreasureHuntFlag() == 1);
		RbtTestSupport.idle();
		push("Treasure hunt", "14", "").contentIntent.send();
		RbtTestSupport.idle();
		// The campaign screen is embedded in the home screen's activity group, so it is checked as
		// the group's current activity rather than as a started activity.
		assertTrue(home.getLocalActivityManager().getCurrentActivity() instanceof PromotionActivity);

		// no type: tapping brings the app's home forward
		push("Hello", "", "").contentIntent.send();
		RbtTestSupport.idle();
		Intent app = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// With an empty type, the content intent starts SlidingActivity.
		assertEquals(SlidingActivity.class.getName(), app.getComponent().getClassName());
	}
}
