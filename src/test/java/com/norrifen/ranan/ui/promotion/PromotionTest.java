/*
 * Robolectric test that the campaign entry appears in the side menu only after opening the menu
 * fetches the initial information with the treasure-hunt flag set, and that the campaign screen
 * then lists its tones. Homes are closed in tearDown before the server stops, so no home screen
 * from this test outlives the server it talks to.
 */
package com.norrifen.ranan.ui.promotion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.norrifen.ranan.R;
import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.ui.home.AlbumsTest;
import com.norrifen.ranan.ui.home.HomeRankingListsTest;
import com.norrifen.ranan.ui.home.SlidingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stub.rbt.RbtServer;

/** The campaign: in the side menu once the server's treasure-hunt flag is on, with its tones. */
@RunWith(RobolectricTestRunner.class)
public class PromotionTest {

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
	public void menuShowsTheCampaignWithItsTones() throws Exception {
		final SlidingActivity home = RbtTestSupport.home().get();
		// opening the side menu fetches the initial information, whose treasure-hunt flag is on
		HomeRankingListsTest.homeTabs(home).findViewById(R.id.title_bar_navi_btn).performClick();
		// Advances the main looper by one second so that delayed work posted by opening the menu
		// can run; the test then polls until the entry appears.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		RbtTestSupport.waitFor(() -> AlbumsTest.hasMenuEntry(home, PromotionActivity.class));

		RbtTestSupport.clickMenu(home, AlbumsTest.menuPosition(home, PromotionActivity.class));
		// The menu click makes the campaign the current local activity of the home.
		final Activity campaign = home.getLocalActivityManager().getCurrentActivity();
		assertTrue(campaign instanceof PromotionActivity);
		final ListView tones = (ListView) campaign.findViewById(R.id.treasurelist);
		// The tone list loads asynchronously; the server's campaign has three tones, with 6001008
		// first.
		RbtTestSupport.waitFor(() -> tones.getAdapter() != null && tones.getAdapter().getCount() == 3);
		assertEquals("6001008", ((ToneContent) tones.getAdapter().getItem(0)).getCcode());
		// Once the tones have loaded, both the campaign text and the myrbt_detail_search_btn view
		// are shown.
		assertEquals(View.VISIBLE, campaign.findViewById(R.id.campaign_content).getVisibility());
		assertEquals(View.VISIBLE, campaign.findViewById(R.id.myrbt_detail_search_btn).getVisibility());
	}
}
