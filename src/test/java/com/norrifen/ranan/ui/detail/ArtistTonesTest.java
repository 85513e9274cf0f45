/*
 * Opens an artist's tones from the singer button of a tone preview and checks the sort by date.
 * The test reuses the home ranking helpers to reach the latest tones list. It taps the first row
 * and, through `RbtTestSupport.started`, follows the preview and then the artist screen it starts.
 * The list is read through `names`, which skips footer rows.
 */
package com.norrifen.ranan.ui.detail;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.norrifen.ranan.R;
import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.ui.home.HomeRankingListsTest;
import com.norrifen.ranan.ui.home.RBTLastestPageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.rbt.RbtServer;

/** An artist's tones, from the singer of a tone in preview, then sorted by date. */
@RunWith(RobolectricTestRunner.class)
public class ArtistTonesTest {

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
	public void singerOfATonesOpensTheArtistsTones() throws Exception {
		// `HomeRankingListsTest` builds the home tabs and finds the list of the latest page, so
		// this test starts from the same place.
		final ListView latest = HomeRankingListsTest.list(HomeRankingListsTest.homeTabs(), RBTLastestPageActivity.class);
		RbtTestSupport.waitFor(() -> HomeRankingListsTest.rows(latest) == 10);
		// the newest tone, Pearl Diver by Mariam Nasser, in preview
		latest.getAdapter().getView(0, null, latest).performClick();
		RBTPreviewDetailActivity preview = RbtTestSupport.started(RBTPreviewDetailActivity.class);
		preview.findViewById(R.id.myrbt_play_singer).performClick();
		RBTPlayArtistActivity artist = RbtTestSupport.started(RBTPlayArtistActivity.class);

		final ListView list = (ListView) artist.findViewById(R.id.search_artist_list);
		// The stub serves 2 tones for this artist.
		RbtTestSupport.waitFor(() -> names(list).size() == 2);
		artist.findViewById(R.id.search_radio_date_container).performClick();
		// After the date sort, the newer tone, Pearl Diver, comes before Falcon.
		RbtTestSupport.waitFor(() -> names(list).equals(List.of("Pearl Diver", "Falcon")));
	}

	static List<String> names(ListView list) {
		List<String> names = new ArrayList<String>();
		// Footer rows aren't tones, so they are left out of the count: 2 tones plus 1 footer gives
		// 3 − 1 = 2.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			names.add(((ToneContent) list.getItemAtPosition(i)).getName());
		}
		return names;
	}
}
