package com.king.odp;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ScrollView;

import com.king.odp.ui.BaseApplication;
import com.king.odp.ui.MainActivity;
import com.king.odp.ui.pull.PullToRefreshScrollView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import stub.odp.OdpServer;

@RunWith(RobolectricTestRunner.class)
public class CenterTest {

	/**
	 * Set by setUp before every test; its user records and its action log are what the assertions
	 * read.
	 */
	private OdpServer server;

	@Before
	public void setUp() throws Exception {
		server = OdpTestSupport.startServer();
		OdpTestSupport.autoLogin(OdpTestSupport.SUBSCRIBER);
	}

	@Test
	public void editOwnSignature() throws Exception {
		final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		EditText sign = (EditText) activity.findViewById(R.id.sign_content);
		View submit = activity.findViewById(R.id.submit_sign_btn);

		sign.setText("Back after the prayer");
		submit.performClick();

		// Checked in two places: the server's record for the subscriber and the application's user
		// session.
		OdpTestSupport.waitFor(() -> "Back after the prayer".equals(server.user(OdpTestSupport.SUBSCRIBER).sign));
		OdpTestSupport.waitFor(() -> "Back after the prayer".equals(
				((BaseApplication) activity.getApplication()).getUserSession().signContent));
	}

	@Test
	public void recommendedListPagesOnPullUp() throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.scrollListView);
		// The first page holds 20 items, and paging is only tried once it has loaded.
		OdpTestSupport.waitFor(() -> list.getAdapter().getCount() == 20);

		PullToRefreshScrollView pull = (PullToRefreshScrollView) activity.findViewById(R.id.sign_history_list);
		ScrollView scroll = pull.getRefreshableView();
		// Scrolling far past the end clamps to the bottom, which is where a pull-up can start.
		scroll.scrollTo(0, 100000);
		long t = SystemClock.uptimeMillis();
		float x = pull.getWidth() / 2f, y = pull.getHeight() / 2f;
		// A synthetic upward drag of 200 pixels in steps with rising event times, so the view sees
		// a pull gesture rather than a tap.
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y - 40, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y - 200, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y - 200, 0));

		// the data file holds 22 recommended signatures: page 2 brings the last two
		OdpTestSupport.waitFor(() -> list.getAdapter().getCount() == 22);
		assertEquals("Eid Mubarak", ((com.king.odp.ui.entity.CommendSign) list.getAdapter().getItem(21)).content);
	}

	@Test
	public void pullDownWithinTheSyncPeriodShowsTheCache() throws Exception {
		// the first opening fills the cache
		final ListView first = (ListView) Robolectric.buildActivity(MainActivity.class).setup().get()
				.findViewById(R.id.scrollListView);
		OdpTestSupport.waitFor(() -> first.getAdapter().getCount() == 20);
		// Counts the list requests made so far, so later checks measure only the new ones.
		final int asked = Collections.frequency(server.actions, "SearchCommendSignList");
		// a new opening syncs once, then a pull-down within the period reads the cache only
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		OdpTestSupport.waitFor(() -> Collections.frequency(server.actions, "SearchCommendSignList") == asked + 1);
		final ListView list = (ListView) activity.findViewById(R.id.scrollListView);
		OdpTestSupport.waitFor(() -> list.getAdapter().getCount() == 20);
		// The sleep and the idle let late replies land before the pull, so any extra request would
		// already be counted.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();

		PullToRefreshScrollView pull = (PullToRefreshScrollView) activity.findViewById(R.id.sign_history_list);
		pull.getRefreshableView().scrollTo(0, 0);
		long t = SystemClock.uptimeMillis();
		// Starting a quarter of the way down, with the scroll at the top, and dragging 400 pixels
		// down makes a pull-down.
		float x = pull.getWidth() / 2f, y = pull.getHeight() / 4f;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + 40, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + 400, 0));
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();

		// Still exactly one request more than before, so the pull-down was served from the cache.
		assertEquals(asked + 1, Collections.frequency(server.actions, "SearchCommendSignList"));
		assertEquals(20, list.getAdapter().getCount());
	}
}
