package com.king.odp;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ListView;

import com.king.odp.ui.MainActivity;
import com.king.odp.ui.pull.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stub.odp.OdpServer;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

	private OdpServer server;

	/** Submits each signature through the main screen, then opens the settings tab's history, which shows the last. */
	private ListView historyOf(String... signatures) throws Exception {
		server = OdpTestSupport.startServer();
		OdpTestSupport.autoLogin(OdpTestSupport.SUBSCRIBER);
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		for (String words : signatures) {
			((EditText) activity.findViewById(R.id.sign_content)).setText(words);
			activity.findViewById(R.id.submit_sign_btn).performClick();
			OdpTestSupport.waitFor(() -> words.equals(server.user(OdpTestSupport.SUBSCRIBER).sign));
		}
		activity.findViewById(R.id.rb_setting).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();

		final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.signsetting_history_list)).getRefreshableView();
		OdpTestSupport.waitFor(() -> OdpTestSupport.row(list, signatures[signatures.length - 1]) != null);
		return list;
	}

	@Test
	public void listsUsesAgainAndDeletes() throws Exception {
		final ListView list = historyOf("First words", "Second words");

		// newest first: the second row is "First words"; use it again
		OdpTestSupport.tapRow(list, "First words");
		OdpTestSupport.clickInRow(list, "First words", R.id.btn_use);
		OdpTestSupport.waitFor(() -> "First words".equals(server.user(OdpTestSupport.SUBSCRIBER).sign));

		// swipe menu of the first row: delete
		OdpTestSupport.clickInRow(list, "Second words", R.id.ll_menu);
		OdpTestSupport.waitFor(() -> server.user(OdpTestSupport.SUBSCRIBER).history.size() == 2);
		assertEquals("First words", server.user(OdpTestSupport.SUBSCRIBER).history.get(1).get("cardContent"));
	}

	@Test
	public void deletesTheEntryOfAScrolledToRow() throws Exception {
		final ListView list = historyOf("Words 1", "Words 2", "Words 3", "Words 4", "Words 5", "Words 6", "Words 7", "Words 8");

		// scroll down to the oldest entry, at the end (the list reuses the rows that leave the screen); delete it
		for (int i = 0; i < 50 && OdpTestSupport.row(list, "Words 1") == null; i++) {
			list.scrollListBy(100);
			org.robolectric.shadows.ShadowLooper.idleMainLooper();
		}
		OdpTestSupport.clickInRow(list, "Words 1", R.id.ll_menu);
		OdpTestSupport.waitFor(() -> server.user(OdpTestSupport.SUBSCRIBER).history.size() != 8);
		assertEquals(7, server.user(OdpTestSupport.SUBSCRIBER).history.size());
		assertEquals("Words 2", server.user(OdpTestSupport.SUBSCRIBER).history.get(6).get("cardContent"));
	}
}
