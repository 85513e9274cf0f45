/*
 * Drives the library tab of the main screen against the test server. One test picks a signature
 * and then a signature box, and checks both the server's user record and the application's
 * session. The other pulls the signature list down soon after its first load and checks that no
 * new "searchSignList" request goes out and that the loaded rows stay. Each test calls
 * OdpTestSupport.startServer before building the activity, so the module already points at the
 * server, and uses waitFor to run the main looper while the module's worker threads answer.
 */
package com.king.odp;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.king.odp.ui.BaseApplication;
import com.king.odp.ui.MainActivity;
import com.king.odp.ui.pull.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.Collections;

import stub.odp.OdpServer;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {

	@Test
	public void usesTheTappedSignatureAndBox() throws Exception {
		final OdpServer server = OdpTestSupport.startServer();
		OdpTestSupport.autoLogin(OdpTestSupport.SUBSCRIBER);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.rb_library).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();

		final ListView signs = ((PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		// The rows appear only after the worker thread's reply is laid out, so the test polls
		// instead of reading the list at once.
		OdpTestSupport.waitFor(() -> OdpTestSupport.row(signs, "Have a nice day") != null);
		// The row is tapped before clickInRow, which throws unless the row's use button is shown.
		OdpTestSupport.tapRow(signs, "Have a nice day");
		OdpTestSupport.clickInRow(signs, "Have a nice day", R.id.btn_use);
		OdpTestSupport.waitFor(() -> "Have a nice day".equals(server.user(OdpTestSupport.SUBSCRIBER).sign));

		activity.findViewById(R.id.btn_box).performClick();
		final ListView boxes = ((PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListViewBox)).getRefreshableView();
		OdpTestSupport.waitFor(() -> OdpTestSupport.row(boxes, "Greetings") != null && OdpTestSupport.row(boxes, "Busy") != null);
		OdpTestSupport.tapRow(boxes, "Busy");
		OdpTestSupport.clickInRow(boxes, "Busy", R.id.btn_set);

		// Setting the box is checked on the server through the user's package id, which the test
		// expects to become "P2".
		OdpTestSupport.waitFor(() -> "P2".equals(server.user(OdpTestSupport.SUBSCRIBER).packageId));
		final BaseApplication app = (BaseApplication) activity.getApplication();
		// Each link of the session chain is null-checked, because the session is filled in by a
		// reply that may not have arrived yet.
		OdpTestSupport.waitFor(() -> app.getUserSession().signInfo != null && app.getUserSession().signInfo.commonSignPkg != null
				&& "Busy".equals(app.getUserSession().signInfo.commonSignPkg.pkgName));
		// After a box is set, the server holds no single signature for the user.
		assertEquals(null, server.user(OdpTestSupport.SUBSCRIBER).sign);
	}

	@Test
	public void pullDownWithinTheSyncPeriodShowsTheCache() throws Exception {
		final OdpServer server = OdpTestSupport.startServer();
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		activity.findViewById(R.id.rb_library).performClick();
		ShadowLooper.idleMainLooper();
		final ListView signs = ((PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView)).getRefreshableView();
		OdpTestSupport.waitFor(() -> OdpTestSupport.row(signs, "Have a nice day") != null);
		// The sleep and the extra looper run let late replies of the first load land, so the count
		// taken next covers every request of that load.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		int asked = Collections.frequency(server.actions, "searchSignList");

		pullDown((PullToRefreshListView) activity.findViewById(R.id.pullToRefreshListView));

		assertEquals(asked, Collections.frequency(server.actions, "searchSignList"));
		// The list's own adapter is wrapped because the list has a header or footer, so the
		// wrapped adapter counts only the five signature rows.
		assertEquals(5, ((HeaderViewListAdapter) signs.getAdapter()).getWrappedAdapter().getCount());
	}

	private static void pullDown(PullToRefreshListView pull) throws Exception {
		long t = SystemClock.uptimeMillis();
		// The gesture starts at the middle of the width and a quarter of the height, then moves
		// down 40 and then 400 pixels; with a height of 800 it runs from y 200 to y 600.
		float x = pull.getWidth() / 2f, y = pull.getHeight() / 4f;
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y + 40, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x, y + 400, 0));
		pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y + 400, 0));
		// The pause and looper run let anything that the release posted finish before the caller's
		// assertions.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
	}
}
