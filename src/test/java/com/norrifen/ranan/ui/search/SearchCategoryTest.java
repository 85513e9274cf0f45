package com.norrifen.ranan.ui.search;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.norrifen.ranan.R;
import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.ui.category.RBTCategotyDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import stub.rbt.RbtServer;

/** Search within a category: the category's own tones first, then those of the other categories. */
@RunWith(RobolectricTestRunner.class)
public class SearchCategoryTest {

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
	public void searchesTheCategoryThenTheOthers() throws Exception {
		RbtTestSupport.home();
		// the tones of Arabic Pop, as the category grid opens them
		Intent leaf = new Intent(RuntimeEnvironment.getApplication(), RBTCategotyDetailActivity.class)
				.putExtra("catId", "101").putExtra("catName", "Arabic Pop");
		RBTCategotyDetailActivity detail = Robolectric.buildActivity(RBTCategotyDetailActivity.class, leaf).setup().get();
		detail.findViewById(R.id.myrbt_detail_search_btn).performClick();
		RBTSearchCategoryActivity search = RbtTestSupport.started(RBTSearchCategoryActivity.class);

		((EditText) search.findViewById(R.id.search_content)).setText("e");
		search.findViewById(R.id.search_btn).performClick();
		final ListView list = (ListView) search.findViewById(R.id.search_result_list);
		// one tone of Arabic Pop has an "e" (Desert Wind): too few, so the other categories follow,
		// without it again
		RbtTestSupport.waitFor(() -> SearchTest.rows(list).size() == 10);
		List<String> rows = SearchTest.rows(list);
		assertEquals("tone Desert Wind", rows.get(0));
		assertEquals("tone Blue Summer", rows.get(1));
		assertEquals(1, java.util.Collections.frequency(rows, "tone Desert Wind"));
	}

	@Test
	public void showsTheCategoryTonesWhenNoOtherCategoryHasHits() throws Exception {
		RbtTestSupport.home();
		Intent leaf = new Intent(RuntimeEnvironment.getApplication(), RBTCategotyDetailActivity.class)
				.putExtra("catId", "101").putExtra("catName", "Arabic Pop");
		Robolectric.buildActivity(RBTCategotyDetailActivity.class, leaf).setup().get()
				.findViewById(R.id.myrbt_detail_search_btn).performClick();
		RBTSearchCategoryActivity search = RbtTestSupport.started(RBTSearchCategoryActivity.class);

		((EditText) search.findViewById(R.id.search_content)).setText("ight");
		search.findViewById(R.id.search_btn).performClick();
		final ListView list = (ListView) search.findViewById(R.id.search_result_list);
		// only Morning Light and City Nights, both of Arabic Pop, have "ight": the list shows them
		RbtTestSupport.waitFor(() -> SearchTest.rows(list).size() == 2 && list.getVisibility() == View.VISIBLE);
	}
}
