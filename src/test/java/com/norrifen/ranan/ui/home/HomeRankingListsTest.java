package com.norrifen.ranan.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrifen.ranan.R;
import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.ui.RBTContentIndex;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stub.rbt.RbtServer;

/** Home tab: the four ranking lists of the server's catalogue, load more, pull to refresh. */
@RunWith(RobolectricTestRunner.class)
public class HomeRankingListsTest {

	private RbtServer server;

	@Before
	public void setUp() throws Exception {
		server = RbtTestSupport.startServer();
	}

	@After
	public void tearDown() throws Exception {
		RbtTestSupport.closeHomes();
		server.stop();
	}

	@Test
	public void rankingListsLoadMoreAndRefresh() throws Exception {
		RBTSplitNewHomeTabs tabs = homeTabs();
		final ListView latest = list(tabs, RBTLastestPageActivity.class);
		RbtTestSupport.waitFor(() -> rows(latest) == 10);
		// newest first: the catalogue's latest release is Pearl Diver (6001008)
		assertEquals("6001008", tone(latest, 0).getCcode());
		assertEquals(1, latest.getFooterViewsCount());

		// load more: the footer asks for page 2, whose 6 tones are added below the first 10
		footer(latest).performClick();
		RbtTestSupport.waitFor(() -> rows(latest) == 16);
		assertEquals("6001006", tone(latest, 15).getCcode());
		assertEquals(0, latest.getFooterViewsCount());

		// pull to refresh: page 1 again, and the time of the refresh shown
		pull(latest.getContext());
		RbtTestSupport.waitFor(() -> rows(latest) == 10);
		TextView time = (TextView) ((Activity) latest.getContext()).findViewById(R.id.refresh_time);
		assertTrue(time.getText().length() > 0);

		// the other three lists, each in the server's order
		ListView weekly = list(tabs, RBTWeeklyPageActivity.class);
		ListView monthly = list(tabs, RBTMonthlyPageActivity.class);
		ListView recommended = list(tabs, RBTRecommendPageActivity.class);
		RbtTestSupport.waitFor(() -> rows(weekly) == 10 && rows(monthly) == 10 && rows(recommended) == 6);
		assertEquals("6001008", tone(weekly, 0).getCcode());
		assertEquals("6001010", tone(monthly, 0).getCcode());
		assertEquals("6001001", tone(recommended, 0).getCcode());

		// the user leaves the app: the home tab closes, and its four pages with it
		RbtTestSupport.closeHomes();
		assertTrue(tabs.isDestroyed());
		for (ListView page : new ListView[] {latest, weekly, monthly, recommended}) {
			assertTrue(page.getContext().getClass().getSimpleName() + " still open", ((Activity) page.getContext()).isDestroyed());
		}
	}

	/** The rule of the lists' paging: a list that comes to rest with its last row in view adds the next page. */
	@Test
	public void scrollingToTheLastRowAddsTheNextPage() throws Exception {
		final ListView weekly = list(homeTabs(), RBTWeeklyPageActivity.class);
		RbtTestSupport.waitFor(() -> rows(weekly) == 10);
		List<String> first = new ArrayList<String>();
		for (int i = 0; i < 10; i++) {
			first.add(tone(weekly, i).getCcode());
		}
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(weekly, "mOnScrollListener");
		scroll.onScroll(weekly, 0, weekly.getCount(), weekly.getCount());
		scroll.onScrollStateChanged(weekly, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		RbtTestSupport.waitFor(() -> rows(weekly) == 16);
		for (int i = 0; i < 10; i++) {
			assertEquals(first.get(i), tone(weekly, i).getCcode());
		}
		// page 2 of the weekly ranking: the six tones with the fewest downloads this week
		assertEquals("6001007", tone(weekly, 15).getCcode());
	}

	public static RBTSplitNewHomeTabs homeTabs() throws Exception {
		return homeTabs(RbtTestSupport.home().get());
	}

	/** The home tab of the home screen. */
	public static RBTSplitNewHomeTabs homeTabs(SlidingActivity home) {
		RBTContentIndex index = (RBTContentIndex) home.getLocalActivityManager().getCurrentActivity();
		return (RBTSplitNewHomeTabs) index.getLocalActivityManager().getCurrentActivity();
	}

	/** The list of the page of that class in the home pager. */
	public static ListView list(Activity tabs, Class<?> page) {
		ViewGroup pager = (ViewGroup) tabs.findViewById(R.id.viewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			ListView list = (ListView) pager.getChildAt(i).findViewById(R.id.list);
			if (list != null && page.isInstance(list.getContext())) {
				return list;
			}
		}
		throw new AssertionError("no page " + page);
	}

	public static int rows(ListView list) {
		return list.getCount() - list.getFooterViewsCount() - list.getHeaderViewsCount();
	}

	static ToneContent tone(ListView list, int row) {
		return (ToneContent) list.getItemAtPosition(list.getHeaderViewsCount() + row);
	}

	static View footer(ListView list) {
		HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
		return adapter.getView(list.getCount() - 1, null, list);
	}

	/** Scrolls the page's list to its top, drags the pull-to-refresh container down past its header and lets go. */
	static void pull(android.content.Context page) throws Exception {
		((ListView) ((Activity) page).findViewById(R.id.list)).setSelection(0);
		View layout = ((Activity) page).findViewById(R.id.pull_container);
		layout.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 720, 1200);
		long t = SystemClock.uptimeMillis();
		float[] ys = {10, 60, 300, 600, 900};
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, ys[0], 0));
		for (int i = 1; i < ys.length; i++) {
			layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, 100, ys[i], 0));
		}
		layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, ys[ys.length - 1], 0));
	}
}
