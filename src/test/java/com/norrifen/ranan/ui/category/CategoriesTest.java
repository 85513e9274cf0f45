/*
 * Walks the categories tab of the home screen against the stub server. Tapping a category with
 * children opens a new `RBTCategoryNewActivity` one level down inside the same tab host. Tapping a
 * leaf starts `RBTCategotyDetailActivity` as a separate screen, which the test builds from the
 * started intent. The test then stops the server and opens a second home to show that the first
 * level loads from the local cache. The static helpers read and click grid items through the
 * adapter, without needing a laid-out grid.
 */
package com.norrifen.ranan.ui.category;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norrifen.ranan.R;
import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.ui.RBTContentIndex;
import com.norrifen.ranan.ui.home.SlidingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.rbt.RbtServer;

/** Categories tab: the grid, a sub-level, the tones of a leaf, the grid again from rbtcache2.db. */
@RunWith(RobolectricTestRunner.class)
public class CategoriesTest {

	private RbtServer server;

	@Before
	public void setUp() throws Exception {
		server = RbtTestSupport.startServer();
	}

	@After
	public void tearDown() throws Exception {
		// Two homes are opened in this test; they are closed before the server goes away.
		RbtTestSupport.closeHomes();
		server.stop();
	}

	@Test
	public void gridSubLevelAndLeafTonesThenGridFromCache() throws Exception {
		SlidingActivity home = RbtTestSupport.home().get();
		RBTContentIndex index = (RBTContentIndex) home.getLocalActivityManager().getCurrentActivity();
		// The tab is chosen by its title text in the navigation bar, so the test uses the
		// localized string rather than a position.
		RbtTestSupport.clickText(index.findViewById(R.id.rbt_navigation_bar), index.getString(R.string.category_title));
		final Activity top = index.getCurrentActivity();
		// The grid fills after the server replies; `items` returns 0 until an adapter is set, so
		// the condition can be polled.
		RbtTestSupport.waitFor(() -> items((GridView) top.findViewById(R.id.category_gridview)) == 5);
		assertEquals("بوب", name(top, 0));

		// Pop has children (isleaf 0): the same screen opens again one level down, in the same tab
		click(top, 0);
		// The tab host now shows the new sub-level page, a different instance from `top`.
		final Activity pop = index.getCurrentActivity();
		assertTrue(pop instanceof RBTCategoryNewActivity && pop != top);
		RbtTestSupport.waitFor(() -> items((GridView) pop.findViewById(R.id.category_gridview)) == 2);
		assertEquals("بوب عربي", name(pop, 0));
		// The sub-level's title bar shows its parent's name.
		assertEquals("بوب", ((TextView) pop.findViewById(R.id.title_txt_name)).getText().toString());

		// Arabic Pop is a leaf: its tones
		click(pop, 0);
		// A leaf doesn't open inside the tab; it starts an activity, so the intent is read from
		// the application's queue.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RBTCategotyDetailActivity.class.getName(), intent.getComponent().getClassName());
		final Activity detail = Robolectric.buildActivity(RBTCategotyDetailActivity.class, intent).setup().get();
		final ListView tones = (ListView) detail.findViewById(R.id.list);
		// Footer views are rows of the list but not tones, so they are subtracted: for example 3
		// tones plus 1 footer gives 4 − 1 = 3.
		RbtTestSupport.waitFor(() -> tones.getCount() - tones.getFooterViewsCount() == 3);
		assertEquals("6001001", ((ToneContent) tones.getItemAtPosition(0)).getCcode());

		// the first level was kept in rbtcache2.db: a new home shows it with the server gone
		server.stop();
		SlidingActivity again = RbtTestSupport.home().get();
		RBTContentIndex index2 = (RBTContentIndex) again.getLocalActivityManager().getCurrentActivity();
		RbtTestSupport.clickText(index2.findViewById(R.id.rbt_navigation_bar), index2.getString(R.string.category_title));
		Activity cached = index2.getCurrentActivity();
		// There is no `waitFor` here, so the cached grid must already be filled when the click
		// returns.
		assertEquals(5, items((GridView) cached.findViewById(R.id.category_gridview)));
		assertEquals("بوب", name(cached, 0));
	}

	/**
	 * This gives 0 before the adapter exists, so callers can poll it without a null check.
	 */
	static int items(GridView grid) {
		return grid.getAdapter() == null ? 0 : grid.getAdapter().getCount();
	}

	/** The name the grid item at position shows. */
	static String name(Activity categories, int position) {
		GridView grid = (GridView) categories.findViewById(R.id.category_gridview);
		// `getView` with a null `convertView` inflates a fresh item, so the name can be read even
		// when the grid hasn't been laid out.
		return ((TextView) grid.getAdapter().getView(position, null, grid).findViewById(R.id.category_item_name))
				.getText().toString();
	}

	static void click(Activity categories, int position) throws Exception {
		GridView grid = (GridView) categories.findViewById(R.id.category_gridview);
		// The click goes to the item view from the adapter, as a tap on that cell would; `idle`
		// then runs the work it posts.
		grid.getAdapter().getView(position, null, grid).performClick();
		RbtTestSupport.idle();
	}
}
