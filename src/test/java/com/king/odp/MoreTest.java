/*
 * Both tests work on the module's "More" tab and the list screens it leads to. The first opens the
 * module through the host app's side menu and checks that the FAQ entry starts the web page screen
 * on the server's help page, with a locale query. The second opens the list screen in black-list
 * mode and goes through its popup to the contact picker. It picks two of the contacts that
 * PhoneBook.register supplies, then checks that the server's record holds both on the black list
 * and nothing on the white list.
 */
package com.king.odp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.king.odp.ui.WebViewActivity;
import com.king.odp.ui.me.AddFromContanctsActivity;
import com.king.odp.ui.me.BlackWhiteActivity;
import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.odp.ODPActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import stub.contacts.PhoneBook;
import stub.odp.OdpServer;
import stub.rbt.RbtServer;

/** The "More" tab: the help page and adding to the black list from the phone book. */
@RunWith(RobolectricTestRunner.class)
public class MoreTest {

	@Test
	public void faqOpensTheServersHelpPage() throws Exception {
		RbtServer rbt = RbtTestSupport.startServer();
		try {
			OdpServer server = OdpTestSupport.startServer();
			SlidingActivity home = RbtTestSupport.home().get();
			RbtTestSupport.clickMenu(home, RbtTestSupport.menuPosition(home, ODPActivity.class));
			Activity odp = home.getLocalActivityManager().getActivity(ODPActivity.class.getSimpleName());
			odp.findViewById(R.id.rb_more).performClick();
			RbtTestSupport.idle();

			odp.findViewById(R.id.faq).performClick();
			WebViewActivity page = RbtTestSupport.started(WebViewActivity.class);
			RbtTestSupport.idle();
			String url = Shadows.shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl();
			// The locale value is not set by the test, so only the prefix up to the query
			// parameter is compared.
			assertTrue(url, url.startsWith(server.host() + "/faq.htm?locale="));
		} finally {
			rbt.stop();
		}
	}

	@Test
	public void addsChosenContactsToTheBlacklist() throws Exception {
		final OdpServer server = OdpTestSupport.startServer();
		OdpTestSupport.autoLogin(OdpTestSupport.SUBSCRIBER);
		PhoneBook.register();
		BlackWhiteActivity list = Robolectric.buildActivity(BlackWhiteActivity.class,
				new Intent().putExtra("blacklist", true)).setup().get();
		list.findViewById(R.id.btn_right).performClick();
		// The right button opens a popup window, and the add-from-contacts entry is looked up in
		// that window's content view.
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.tvAddContact).performClick();
		Intent next = Shadows.shadowOf(list).getNextStartedActivity();
		// The picker is started with type 2 for the black list, which the test checks before
		// building the picker from the same intent.
		assertEquals(2, next.getIntExtra("key_contancts_type", 0));
		final AddFromContanctsActivity picker = Robolectric.buildActivity(AddFromContanctsActivity.class, next).setup().get();
		final ListView contacts = (ListView) picker.findViewById(R.id.listView);
		// The contacts load off the main thread, so the test waits until all five are in the
		// adapter.
		OdpTestSupport.waitFor(() -> contacts.getAdapter() != null && contacts.getAdapter().getCount() == 5);

		// Ahmed Ali and Khalid Omar
		for (int position : new int[] {0, 2}) {
			// Each row view is made by the adapter with no view to reuse, and its position is also
			// passed as the item id.
			contacts.performItemClick(contacts.getAdapter().getView(position, null, contacts), position, position);
		}
		picker.findViewById(R.id.btn_ok).performClick();

		OdpTestSupport.waitFor(() -> server.user(OdpTestSupport.SUBSCRIBER).blackList.size() == 2);
		// The message holds the stored keys, so a failure shows which numbers reached the black
		// list.
		assertTrue(server.user(OdpTestSupport.SUBSCRIBER).blackList.keySet().toString(),
				server.user(OdpTestSupport.SUBSCRIBER).blackList.containsKey("0501112233"));
		// Adding from the black-list screen must leave the white list empty.
		assertEquals(0, server.user(OdpTestSupport.SUBSCRIBER).whiteList.size());
	}
}
