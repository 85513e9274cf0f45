/*
 * Drives the home screen under Robolectric against a stub tone server. The test opens the albums
 * entry of the side menu, waits for three albums, opens the first one and checks the codes of its
 * four tones in order. Each test starts its own server in setUp, and tearDown closes the home
 * screens before stopping that server. menuPosition finds a side-menu row by the screen class its
 * item carries, and hasMenuEntry turns that lookup's failure into false.
 */
package com.norrifen.ranan.ui.home;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;

import com.norrifen.ranan.R;
import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.model.ToneBox;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.widget.slidingmenu.SlidingMenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import stub.rbt.RbtServer;

/** Albums from the side menu, newest first, and the tones of one album. */
@RunWith(RobolectricTestRunner.class)
public class AlbumsTest {

	/**
	 * Holds the server of the current test so that tearDown stops the same instance that setUp
	 * started.
	 */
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
	public void albumsThenTheTonesOfOne() throws Exception {
		SlidingActivity home = RbtTestSupport.home().get();
		RbtTestSupport.clickMenu(home, menuPosition(home, RBTAlbumsActivity.class));
		// The albums screen runs inside the home's LocalActivityManager, so after the menu click
		// it is the manager's current activity.
		Activity albums = home.getLocalActivityManager().getCurrentActivity();
		final ListView list = (ListView) albums.findViewById(R.id.list);
		// The footer row counts in getCount, so it is subtracted: four items with one footer give
		// three albums.
		RbtTestSupport.waitFor(() -> list.getCount() - list.getFooterViewsCount() == 3);
		assertEquals("9002", ((ToneBox) list.getItemAtPosition(0)).getToneboxid());

		// Khaliji Gold: its four tones
		list.getAdapter().getView(0, null, list).performClick();
		// The row click starts the detail screen, and started returns that activity.
		RBTAlbumToneBoxDetialActivity detail = RbtTestSupport.started(RBTAlbumToneBoxDetialActivity.class);
		final ListView tones = (ListView) detail.findViewById(R.id.tone_inbox_list);
		// Uses the same footer adjustment as the albums list, so the wait ends once four tones are
		// shown.
		RbtTestSupport.waitFor(() -> tones.getCount() - tones.getFooterViewsCount() == 4);
		List<String> codes = new ArrayList<String>();
		for (int i = 0; i < 4; i++) {
			codes.add(((ToneContent) tones.getItemAtPosition(i)).getCcode());
		}
		assertEquals(List.of("6001006", "6001007", "6001008", "6001009"), codes);
	}

	/** The side menu's position of the entry that shows the screen of that class. */
	public static int menuPosition(SlidingActivity home, Class<?> screen) {
		// Scans the menu adapter from row 0 and returns the first row whose item carries exactly
		// this class. Null items are skipped.
		ListView menu = RbtTestSupport.menu(home);
		for (int i = 0; i < menu.getCount(); i++) {
			SlidingMenuItem item = (SlidingMenuItem) menu.getAdapter().getItem(i);
			// Class objects are compared with ==, so an entry for a subclass of screen does not
			// match.
			if (item != null && item.getClassz() == screen) {
				return i;
			}
		}
		// A missing entry fails the calling test instead of returning a sentinel such as -1.
		throw new AssertionError("no menu entry for " + screen);
	}

	/**
	 * Reuses menuPosition's scan and turns its AssertionError into false, so a caller can check
	 * for an entry without failing.
	 */
	public static boolean hasMenuEntry(SlidingActivity home, Class<?> screen) {
		try {
			menuPosition(home, screen);
			return true;
		} catch (AssertionError e) {
			return false;
		}
	}
}
