/*
 * Drives the search screens in Robolectric against a stub RBT server, which is started before each
 * test and stopped after it, once any open home screens are closed. One test walks the search
 * screen opened from the title bar: the prompt for an empty field, a name search that is sorted
 * and paged, tone code and artist searches, and the no-result view. The other checks that the
 * search key on an album detail screen starts search. The static helpers pick a search type,
 * choose a view id by the app's language, and flatten a result list into strings for
 * SearchCategoryTest to reuse.
 */
package com.norrifen.ranan.ui.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrifen.ranan.R;
import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.ui.RBTContentIndex;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.myrbt.MyRBTBoxDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stub.rbt.RbtServer;

/** Search: albums and tones by name, by tone code and by artist, sorted, paged; empty and no result. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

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
	public void searchesByNameCodeAndArtistSortedAndPaged() throws Exception {
		SlidingActivity home = RbtTestSupport.home().get();
		// The home screen embeds the content index through its LocalActivityManager, and the index
		// embeds the current page, whose title bar holds the search button.
		RBTContentIndex index = (RBTContentIndex) home.getLocalActivityManager().getCurrentActivity();
		index.getLocalActivityManager().getCurrentActivity().findViewById(R.id.title_bar_search_view).performClick();
		RBTSearchActivity search = RbtTestSupport.started(RBTSearchActivity.class);

		// an empty field: the prompt to enter keywords
		EditText field = (EditText) search.findViewById(R.id.search_content);
		// The field is still empty, so firing the IME search action should only show the keyword
		// prompt as a toast.
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertEquals(search.getString(R.string.prompt_input_keywords), ShadowToast.getTextOfLatestToast());

		// by name, first sorted by name: the albums, then a page of 10 tones of the 11
		final ListView list = (ListView) search.findViewById(id(R.id.search_result_list, R.id.search_result_list_));
		field.setText("e");
		search.findViewById(R.id.search_btn).performClick();
		// Results come back from the stub server asynchronously, so each check polls with waitFor
		// rather than asserting at once.
		RbtTestSupport.waitFor(() -> rows(list).size() == 12);
		assertEquals("album 9001", rows(list).get(0));
		assertEquals("album 9003", rows(list).get(1));
		assertEquals("tone Blue Summer", rows(list).get(2));

		// load more: the 11th tone
		footer(list).performClick();
		RbtTestSupport.waitFor(() -> rows(list).size() == 13);
		assertEquals("tone Pearl Diver", rows(list).get(12));

		// by date (newest first), then by downloads (most first)
		search.findViewById(id(R.id.search_radio_date_container, R.id.search_radio_date_container_)).performClick();
		// Changing the sort reloads from the first page, so the list drops back to 12 rows, and
		// Pearl Diver, last by name, now comes first among the tones.
		RbtTestSupport.waitFor(() -> rows(list).size() == 12);
		assertEquals("tone Pearl Diver", rows(list).get(2));
		search.findViewById(id(R.id.search_radio_download_container, R.id.search_radio_download_container_)).performClick();
		// The size stays 12 across the sort change, so the wait also checks a row; otherwise it
		// could pass on the list from the date sort.
		RbtTestSupport.waitFor(() -> rows(list).size() == 12 && rows(list).get(2).equals("tone Golden Sands"));

		// by tone code
		chooseType(search, R.id.search_tone_code);
		field.setText("6001010");
		search.findViewById(R.id.search_btn).performClick();
		// Comparing the whole list proves that exactly one tone matches the code and that no album
		// rows appear.
		RbtTestSupport.waitFor(() -> rows(list).equals(List.of("tone Crescent Moon")));

		// by artist, still by downloads
		chooseType(search, R.id.search_artist);
		field.setText("Layla");
		search.findViewById(R.id.search_btn).performClick();
		RbtTestSupport.waitFor(() -> rows(list).equals(List.of("tone Desert Wind", "tone Morning Light")));

		// nothing found: the no-result view
		chooseType(search, R.id.search_tone_name);
		field.setText("zzz");
		search.findViewById(R.id.search_btn).performClick();
		RbtTestSupport.waitFor(() -> search.findViewById(id(R.id.no_search_results, R.id.no_search_results_))
				.getVisibility() == View.VISIBLE);
		TextView message = (TextView) search.findViewById(id(R.id.no_search_result_tv, R.id.no_search_result_tv_));
		assertTrue(message.isShown());
		assertEquals(search.getString(R.string.search_no_results), message.getText().toString());
	}

	@Test
	public void searchKeyOnAScreenOpensSearch() throws Exception {
		RbtTestSupport.home();
		// The detail screen reads these as its detail_fields extra, in this order.
		String[] fields = {"Khaliji Gold", "", "12", "610", "700102", "Ranan Music", "1", "", "", "", "0"};
		Intent box = new Intent(RuntimeEnvironment.getApplication(), MyRBTBoxDetailActivity.class)
				.putExtra("toneboxid", "9002").putExtra("detail_fields", fields);
		Activity detail = Robolectric.buildActivity(MyRBTBoxDetailActivity.class, box).setup().get();
		// Robolectric records the activity that the key starts instead of launching it, and
		// getNextStartedActivity reads that intent.
		detail.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RBTSearchActivity.class.getName(), next.getComponent().getClassName());
	}

	/** Picks a search type from the type menu. */
	static void chooseType(RBTSearchActivity search, int item) throws Exception {
		search.findViewById(R.id.search_type).performClick();
		// The type menu opens as a popup window, so the item is looked up in that window's content
		// view, not in the activity.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
	}

	static int id(int english, int arabic) {
		// The Arabic layouts use their own view ids, so lookups must follow the current language.
		return RBTApplication.getInstance().getLanguageSetter().isArabic() ? arabic : english;
	}

	/** The rows the list shows: "album id" and "tone name", without the title rows. */
	public static List<String> rows(ListView list) {
		List<String> rows = new ArrayList<String>();
		// Footer views are not counted, so the load-more footer is never cast to
		// SearchListItemModel. Items that are neither tones nor albums are skipped.
		for (int i = 0; i < list.getCount() - list.getFooterViewsCount(); i++) {
			SearchListItemModel item = (SearchListItemModel) list.getItemAtPosition(i);
			if (item.getItemType() == SearchListItemModel.ITEM_TYPE_TONE) {
				rows.add("tone " + item.getToneItem().getName());
			} else if (item.getItemType() == SearchListItemModel.ITEM_TYPE_TONE_BOX) {
				rows.add("album " + item.getToneBoxItem().getToneboxid());
			}
		}
		return rows;
	}

	static View footer(ListView list) {
		// Adding a footer wraps the adapter in a HeaderViewListAdapter, and its last position is
		// the footer, so getView there returns the load-more view.
		return ((HeaderViewListAdapter) list.getAdapter()).getView(list.getCount() - 1, null, list);
	}
}
