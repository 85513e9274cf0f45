package com.zalteria.norrifen.ranan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Record a tone from the microphone; a take under 4 s is refused. */
@RunWith(RobolectricTestRunner.class)
public class RecordToneTest {

	@Before
	public void setUp() throws Exception {
		RecordingTestSupport.resetModuleState();
		RecordingTestSupport.realMediaDurations();
		App.setCurrentMode(App.ENTERTAINMENT);
	}

	private NormalRecordingActivity record(double seconds) throws Exception {
		RecordingTestSupport.microphoneSeconds(seconds);
		NormalRecordingActivity activity = Robolectric.buildActivity(NormalRecordingActivity.class).setup().get();
		activity.findViewById(R.id.tv_start_record).performClick();
		File take = activity.getFilesDir().listFiles((d, n) -> n.matches("\\d+\\.wav"))[0];
		long want = 44 + (long) (seconds * 44100) * 2;
		for (int i = 0; i < 200 && take.length() < want; i++)
			Thread.sleep(10);
		activity.findViewById(R.id.iv_end_record).performClick();
		return activity;
	}

	@Test
	public void recordsAWavTakeThatCanGoOn() throws Exception {
		NormalRecordingActivity activity = record(5);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_processing).getVisibility());
		File take = activity.getFilesDir().listFiles((d, n) -> n.matches("\\d+\\.wav"))[0];
		assertEquals(5000, RecordingTestSupport.durationMs("file:" + take.getPath()));
		// proceed asks for the tone's name
		activity.findViewById(R.id.tv_proceed).performClick();
		Intent next = shadowOf(activity).getNextStartedActivity();
		while (next != null && !next.getComponent().getClassName().equals(RenameToneActivity.class.getName()))
			next = shadowOf(activity).getNextStartedActivity();
		assertTrue(next != null);
	}

	@Test
	public void aTakeShorterThanFourSecondsIsRefused() throws Exception {
		NormalRecordingActivity activity = record(3);
		assertEquals(View.GONE, activity.findViewById(R.id.relative_processing).getVisibility());
		Intent alert = shadowOf(activity).getNextStartedActivity();
		while (alert != null && !alert.getComponent().getClassName().equals(AlertsActivity.class.getName()))
			alert = shadowOf(activity).getNextStartedActivity();
		assertEquals(activity.getString(R.string.short_sound), alert.getStringExtra("msg"));
	}
}
