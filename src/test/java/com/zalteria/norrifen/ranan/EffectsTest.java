package com.zalteria.norrifen.ranan;

import static com.zalteria.norrifen.ranan.RecordingTestSupport.awaitStarted;
import static com.zalteria.norrifen.ranan.RecordingTestSupport.clickTile;
import static com.zalteria.norrifen.ranan.RecordingTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The effects steps after a take: background loop, sound clips on the timeline, a voice effect, mixed by sox. */
@RunWith(RobolectricTestRunner.class)
public class EffectsTest {

	private Context context;
	private String take;

	@Before
	public void setUp() throws Exception {
		RecordingTestSupport.resetModuleState();
		RecordingTestSupport.realMediaDurations();
		context = RuntimeEnvironment.getApplication();
		// the folders the recording step made when it saved the take
		new File(App.AUDIO_FILE_DIRECTORY_EXTERNAL_Data + "/Database").mkdirs();
		take = RecordingTestSupport.soxTone(new File(context.getFilesDir(), "take.wav"), 6);
	}

	/** The background step: a loop is picked and played under the take. */
	private Intent background(Class<? extends BaseActivity> screen, Intent intent, int tile, int raw,
			Class<?> nextScreen) throws Exception {
		BaseActivity background = Robolectric.buildActivity(screen, intent).setup().get();
		clickTile(background.findViewById(R.id.backgroundGrid), tile);
		assertEquals(raw, App.recordingSession.backgroundAudioItem.fileRawId);
		background.findViewById(R.id.iv_next).performClick();
		return awaitStarted(background, nextScreen);
	}

	/** The clips step: one clip is dragged from the grid and dropped halfway along the timeline. */
	private Intent clips(Intent next) throws Exception {
		SoundEffectsActivity sound = Robolectric.buildActivity(SoundEffectsActivity.class, next).setup().get();
		// the help wizard comes the first time
		awaitStarted(sound, WizardActivity.class);
		dropClip(sound, 0, 3);
		assertEquals(1, App.recordingSession.soundEffects.size());
		assertEquals(3, App.recordingSession.soundEffects.get(0).startTime);
		sound.findViewById(R.id.iv_next).performClick();
		return awaitStarted(sound, RecordingEffectsActivity.class);
	}

	/** On the clips screen the clip at that grid position is dragged onto that second of the 6 s take. */
	private static void dropClip(SoundEffectsActivity sound, int position, int second) throws Exception {
		GridView clips = sound.findViewById(R.id.soundGrid);
		long now = SystemClock.uptimeMillis();
		clips.getAdapter().getView(position, null, clips)
				.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		ViewGroup timeline = sound.findViewById(R.id.trackerItem);
		assertTrue(RecordingTestSupport.drop(timeline, timeline.getWidth() * second / 6f + 1, 10));
	}

	/** Next to the voice step and back: the clips screen comes again, its timeline restored. */
	private static SoundEffectsActivity nextAndBack(SoundEffectsActivity sound) throws Exception {
		sound.findViewById(R.id.iv_next).performClick();
		Intent next = awaitStarted(sound, RecordingEffectsActivity.class);
		RecordingEffectsActivity voice = Robolectric.buildActivity(RecordingEffectsActivity.class, next).setup().get();
		voice.onBackPressed();
		next = awaitStarted(voice, SoundEffectsActivity.class);
		return Robolectric.buildActivity(SoundEffectsActivity.class, next).setup().get();
	}

	/** The voice effect step; its next mixes all with sox and opens the preview with the mix. */
	private String voice(Intent next) throws Exception {
		RecordingEffectsActivity voice = Robolectric.buildActivity(RecordingEffectsActivity.class, next).setup().get();
		// reverb, rendered by sox into a file of its own
		clickTile(voice.findViewById(R.id.recordingGrid), 2);
		idleUntil(() -> App.recordingSession.recordingEffectsAudioItem != null
				&& new File(App.recordingSession.recordingEffectsAudioItem.filePath).length() > 1000);
		String voiced = App.recordingSession.recordingEffectsAudioItem.filePath;
		assertTrue(voiced, new File(voiced).getName().startsWith("Recording_Effect_"));
		voice.findViewById(R.id.iv_next).performClick();
		next = awaitStarted(voice, PreviewActivity.class);
		return next.getStringExtra(App.EFFECTED_RECORD_PATH);
	}

	private void assertMixed(String mixed) throws Exception {
		assertNotEquals(take, mixed);
		assertTrue(RecordingTestSupport.durationMs("file:" + mixed) >= 6000);
	}

	/** An entertainment take gets the comedy background; the clips screen comes next. */
	private Intent entertainmentBackground() throws Exception {
		App.setCurrentMode(App.ENTERTAINMENT);
		Intent intent = new Intent(context, BackgroundEffectsActivity.class).putExtra("recordId", 1)
				.putExtra("recordPath", take).putExtra("recordTime", 6).putExtra("isNormal", true);
		return background(BackgroundEffectsActivity.class, intent, 3, R.raw.comedy, SoundEffectsActivity.class);
	}

	@Test
	public void entertainmentToneGetsBackgroundClipAndVoiceEffect() throws Exception {
		Intent next = entertainmentBackground();
		String mixed = voice(clips(next));
		// the clips are mixed last, into Recording_Effect<ms>00.wav
		assertTrue(mixed, new File(mixed).getName().matches("Recording_Effect\\d+00\\.wav"));
		assertMixed(mixed);
	}

	@Test
	public void islamicToneGetsItsOwnBackgrounds() throws Exception {
		App.setCurrentMode(App.ISLAMIC);
		Intent intent = new Intent(context, IslamicBackgroundEffectsActivity.class).putExtra("recordId", 1)
				.putExtra(App.EFFECTED_RECORD_PATH, take).putExtra("recordTime", 6).putExtra("isNormal", false)
				.putExtra("isIslamic", true);
		// islamic tones have no clips step
		String mixed = voice(background(IslamicBackgroundEffectsActivity.class, intent, 1, R.raw.azan,
				RecordingEffectsActivity.class));
		assertTrue(mixed, new File(mixed).getName().startsWith("BackEff_"));
		assertMixed(mixed);
	}

	@Test
	public void touchedRestoredClipIsTheOneTakenOff() throws Exception {
		// clips at 0:01 and 0:04, on and back, the 0:01 marker dragged off, on and back: 0:04 is left
		Intent next = entertainmentBackground();
		SoundEffectsActivity sound = Robolectric.buildActivity(SoundEffectsActivity.class, next).setup().get();
		dropClip(sound, 0, 1);
		dropClip(sound, 1, 4);
		sound = nextAndBack(sound);
		ViewGroup timeline = sound.findViewById(R.id.trackerItem);
		assertEquals(2, timeline.getChildCount());
		long now = SystemClock.uptimeMillis();
		timeline.getChildAt(0).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
		timeline = nextAndBack(sound).findViewById(R.id.trackerItem);
		assertEquals(1, timeline.getChildCount());
		assertEquals(App.getFormattedDate(0, 4), ((TextView) ((ViewGroup) timeline.getChildAt(0)).getChildAt(2)).getText().toString());
	}
}
