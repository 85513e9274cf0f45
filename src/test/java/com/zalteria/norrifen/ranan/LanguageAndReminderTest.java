/*
 * Drives the module's home screen under Robolectric in two tests. One test taps the language icon,
 * picks English and then Arabic, and follows the restart through the splash back to a home whose
 * Islamic tile label is in Arabic. The other opens a mode through the headphone reminder with its
 * don't-show box ticked, then checks that a second mode opens straight away. Each test starts from
 * resetModuleState, and the JVM-wide default locale that the switch changes is put back
 * afterwards.
 */
package com.zalteria.norrifen.ranan;

import static com.zalteria.norrifen.ranan.RecordingTestSupport.awaitStarted;
import static com.zalteria.norrifen.ranan.RecordingTestSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Locale;

/** The module's home: switch the language; the headphone reminder before a mode, until told not to show it. */
@RunWith(RobolectricTestRunner.class)
public class LanguageAndReminderTest {

	private Locale locale;

	@Before
	public void setUp() throws Exception {
		RecordingTestSupport.resetModuleState();
		// The language switch sets Locale.getDefault(), which is global to the test JVM; keeping
		// it lets tearDown undo it so later tests do not run in Arabic.
		locale = Locale.getDefault();
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
	}

	@Test
	public void languageIsSwitchedAndTheModuleStartsAgain() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.iv_english).performClick();
		// awaitStarted returns the intent the home started for the language screen; the same
		// intent builds both language screens below.
		Intent switchIntent = awaitStarted(main, SwitchLanguageActivity.class);

		SwitchLanguageActivity english = Robolectric.buildActivity(SwitchLanguageActivity.class, switchIntent).setup().get();
		english.findViewById(R.id.english_btn).performClick();
		assertEquals("en", Locale.getDefault().getLanguage());
		// Both the default locale and the application resources' configuration are checked,
		// because Android picks resource strings by the configuration's locale.
		assertEquals("en", english.getApplicationContext().getResources().getConfiguration().locale.getLanguage());
		awaitStarted(english, FirstActivity.class);

		SwitchLanguageActivity arabic = Robolectric.buildActivity(SwitchLanguageActivity.class, switchIntent).setup().get();
		arabic.findViewById(R.id.arabic_btn).performClick();
		assertEquals("ar", Locale.getDefault().getLanguage());
		assertEquals("ar", arabic.getApplicationContext().getResources().getConfiguration().locale.getLanguage());
		// The restart is followed screen by screen: each activity is built from the intent its
		// predecessor started.
		FirstActivity splash = Robolectric.buildActivity(FirstActivity.class, awaitStarted(arabic, FirstActivity.class)).setup().get();
		MainActivity home = Robolectric.buildActivity(MainActivity.class, awaitStarted(splash, MainActivity.class)).setup().get();
		ViewGroup islamic = (ViewGroup) home.findViewById(R.id.relative_islamic);
		// The Islamic tile's first child holds its label, which must now come from the Arabic
		// strings.
		assertEquals("إسلامي", ((TextView) islamic.getChildAt(0)).getText().toString());
	}

	@Test
	public void headphoneReminderComesUntilItIsTurnedOff() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.relative_entertain).performClick();
		Intent reminder = awaitStarted(main, HeadPhonePluginActivity.class);
		// The entertainment tile passes mode id 1; the default of -1 makes a missing extra fail
		// the check.
		assertEquals(1, reminder.getIntExtra("modeId", -1));

		HeadPhonePluginActivity plugin = Robolectric.buildActivity(HeadPhonePluginActivity.class, reminder).setup().get();
		((CheckBox) plugin.findViewById(R.id.notShowCheckBox)).setChecked(true);
		// The OK handler is called directly with a null view, with the box ticked first so the
		// choice can be kept.
		plugin.okButtonAction(null);
		assertEquals(App.ENTERTAINMENT, App.getCurrentMode());
		assertEquals(App.ENTERTAINMENT, awaitStarted(plugin, NormalRecordingActivity.class).getStringExtra("mode"));

		// no reminder any more: the mode opens at once
		main.findViewById(R.id.relative_islamic).performClick();
		Intent next = awaitStarted(main, NormalRecordingActivity.class);
		assertNotNull(next);
		assertEquals(App.ISLAMIC, App.getCurrentMode());
		// The home must have started no reminder this time, only the recording screen.
		assertNull(started(main, HeadPhonePluginActivity.class));
	}
}
