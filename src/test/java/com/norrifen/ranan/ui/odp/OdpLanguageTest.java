/*
 * Robolectric test that changing the app language on the side-menu settings screen changes the
 * direction and labels of the ODP screen. The ODP activity is taken once from the home's local
 * activity manager and checked again after each switch, so that same instance must show the new
 * language once its menu entry is opened again. The server is stopped in finally because this
 * class has no tearDown.
 */
package com.norrifen.ranan.ui.odp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.norrifen.ranan.R;
import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.setting.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.rbt.RbtServer;

/** The ODP screen after the language is changed in the settings. */
@RunWith(RobolectricTestRunner.class)
public class OdpLanguageTest {

	@Test
	public void languageTurnsTheTabsAndLabelsOfTheOdpScreen() throws Exception {
		RbtServer rbt = RbtTestSupport.startServer();
		try {
			SlidingActivity home = RbtTestSupport.home().get();
			RbtTestSupport.clickMenu(home, RbtTestSupport.menuPosition(home, ODPActivity.class));
			// This one instance is kept across the menu switches, and every later assert reads it.
			Activity odp = home.getLocalActivityManager().getActivity(ODPActivity.class.getSimpleName());
			// Arabic, the app's first language: the tabs read from the right
			assertTrue(odp.findViewById(R.id.rb_center).getLeft() > odp.findViewById(R.id.rb_more).getLeft());

			RbtTestSupport.clickMenu(home, RbtTestSupport.menuPosition(home, SettingActivity.class));
			home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.setting_language_english).performClick();
			// Opening the ODP entry again after the switch is what lets the screen show the new
			// language.
			RbtTestSupport.clickMenu(home, RbtTestSupport.menuPosition(home, ODPActivity.class));

			// In English the tabs run left to right, so the centre tab sits to the left of the
			// more tab, and the more tab reads FAQ.
			assertTrue(odp.findViewById(R.id.rb_center).getLeft() < odp.findViewById(R.id.rb_more).getLeft());
			assertEquals("FAQ", ((TextView) odp.findViewById(R.id.rb_more)).getText().toString());

			// back to Arabic: the fresh fragment of the open screen is laid out with Arabic labels
			RbtTestSupport.clickMenu(home, RbtTestSupport.menuPosition(home, SettingActivity.class));
			home.getLocalActivityManager().getCurrentActivity().findViewById(R.id.setting_language_arabic).performClick();
			RbtTestSupport.clickMenu(home, RbtTestSupport.menuPosition(home, ODPActivity.class));
			assertEquals("الأسئلة الشائعة", ((TextView) odp.findViewById(R.id.rb_more)).getText().toString());
		} finally {
			rbt.stop();
		}
	}
}
