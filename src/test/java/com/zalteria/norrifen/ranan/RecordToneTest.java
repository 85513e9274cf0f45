/*
 * Records from the microphone in entertainment mode through RecordingTestSupport.record and checks
 * the outcome by take length. A 5 s take leaves a digits-named .wav of exactly 5000 ms in the
 * files dir, shows the processing layout and lets proceed open the rename screen. A 3 s take
 * leaves the processing layout hidden and starts the alert with the short-sound message.
 */
package com.zalteria.norrifen.ranan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Record a tone from the microphone; a take under 4 s is refused. */
@RunWith(RobolectricTestRunner.class)
public class RecordToneTest {

	@Before
	public void setUp() throws Exception {
		RecordingTestSupport.resetModuleState();
		RecordingTestSupport.realMediaDurations();
		// Entertainment mode is set first, as choosing a mode on the home would leave it.
		App.setCurrentMode(App.ENTERTAINMENT);
	}

	@Test
	public void recordsAWavTakeThatCanGoOn() throws Exception {
		NormalRecordingActivity activity = RecordingTestSupport.record(5).get();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_processing).getVisibility());
		// The take's file name is digits with a .wav suffix; the first match is checked.
		File take = activity.getFilesDir().listFiles((d, n) -> n.matches("\\d+\\.wav"))[0];
		assertEquals(5000, RecordingTestSupport.durationMs("file:" + take.getPath()));
		// proceed asks for the tone's name
		activity.findViewById(R.id.tv_proceed).performClick();
		// Started intents are drained in order until the rename screen turns up, skipping any
		// screen started before it.
		Intent next = shadowOf(activity).getNextStartedActivity();
		while (next != null && !next.getComponent().getClassName().equals(RenameToneActivity.class.getName()))
			next = shadowOf(activity).getNextStartedActivity();
		assertTrue(next != null);
	}

	@Test
	public void aTakeShorterThanFourSecondsIsRefused() throws Exception {
		NormalRecordingActivity activity = RecordingTestSupport.record(3).get();
		assertEquals(View.GONE, activity.findViewById(R.id.relative_processing).getVisibility());
		// The alert is found the same way; if none was started, alert ends null and the message
		// check fails.
		Intent alert = shadowOf(activity).getNextStartedActivity();
		while (alert != null && !alert.getComponent().getClassName().equals(AlertsActivity.class.getName()))
			alert = shadowOf(activity).getNextStartedActivity();
		assertEquals(activity.getString(R.string.short_sound), alert.getStringExtra("msg"));
	}
}
