/*
 * Opens each activity of the recording module in turn, giving each the extras and App state used
 * to open it here, and checks only that it builds and has a decor view. A sine take made with the
 * sox tool serves as the recorded take in the effects, preview and share intents, so sox must be
 * on the PATH. The splash is idled until it starts MainActivity. The karaoke screens open with the
 * network cleared, after their category and track data are placed in App.
 */
package com.zalteria.norrifen.ranan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.zalteria.norrifen.ranan.entity.Category;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** From FirstActivity every screen of the recording module opens with its layout and views. */
@RunWith(RobolectricTestRunner.class)
public class RecordingScreensTest {

	private Context context;
	private String tone;

	@Before
	public void setUp() throws Exception {
		RecordingTestSupport.resetModuleState();
		RecordingTestSupport.realMediaDurations();
		context = RuntimeEnvironment.getApplication();
		// a 5 s take made by sox, as the recorder leaves one
		File wav = new File(context.getFilesDir(), "take.wav");
		// -n makes sox synthesize without an input file: mono, 16-bit, 44.1 kHz, a 440 Hz sine at
		// 0.3 volume. inheritIO shows its errors in the test output, and any nonzero exit fails
		// setUp.
		Process sox = new ProcessBuilder("sox", "-n", "-r", "44100", "-c", "1", "-b", "16", wav.getPath(),
				"synth", "5", "sine", "440", "vol", "0.3").inheritIO().start();
		assertEquals(0, sox.waitFor());
		tone = wav.getPath();
	}

	/**
	 * setup runs create, start and resume, so a screen that throws in any of them fails the test.
	 */
	private <T extends Activity> T open(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		assertNotNull(activity.getWindow().getDecorView());
		return activity;
	}

	private Intent intent(Class<?> type) {
		return new Intent(context, type);
	}

	@Test
	public void splashOpensMainThenEveryScreenOpens() throws Exception {
		FirstActivity first = open(FirstActivity.class, intent(FirstActivity.class));
		Intent next = null;
		// Polls up to 100 times at 50 ms, about 5 s in all, idling the main looper so the splash's
		// delayed start can run.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(first).getNextStartedActivity();
		}
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		open(MainActivity.class, next);

		open(HeadPhonePluginActivity.class, intent(HeadPhonePluginActivity.class).putExtra("modeId", 1));
		// The current mode is set to entertainment before the recording screen opens.
		App.setCurrentMode(App.ENTERTAINMENT);
		open(NormalRecordingActivity.class, intent(NormalRecordingActivity.class));
		open(RenameToneActivity.class, intent(RenameToneActivity.class));
		open(SetToneErrorAlert.class, intent(SetToneErrorAlert.class).putExtra("reject_reminder", false));
		open(AlertsActivity.class, intent(AlertsActivity.class).putExtra("msg", "m"));
		open(AlertsSecondsPreviewActivity.class, intent(AlertsSecondsPreviewActivity.class).putExtra("msg", "m"));

		// One intent carrying the record id, record path, effected path and isNormal feeds the
		// effects screens and the preview; each copy changes only the target class.
		Intent effects = intent(BackgroundEffectsActivity.class).putExtra("recordId", 1).putExtra("recordPath", tone)
				.putExtra(App.EFFECTED_RECORD_PATH, tone).putExtra("isNormal", true);
		open(BackgroundEffectsActivity.class, effects);
		open(SoundEffectsActivity.class, new Intent(effects).setClass(context, SoundEffectsActivity.class));
		open(WizardActivity.class, intent(WizardActivity.class));
		open(RecordingEffectsActivity.class, new Intent(effects).setClass(context, RecordingEffectsActivity.class));
		// The Islamic backgrounds screen also gets isIslamic set to true.
		open(IslamicBackgroundEffectsActivity.class, new Intent(effects).setClass(context, IslamicBackgroundEffectsActivity.class)
				.putExtra("isIslamic", true));
		open(PreviewActivity.class, new Intent(effects).setClass(context, PreviewActivity.class));
		open(TermsAndServicesActivity.class, intent(TermsAndServicesActivity.class));
		open(ShareActivity.class, intent(ShareActivity.class).putExtra("sharePath", tone));
		open(MyRecordsActivity.class, intent(MyRecordsActivity.class));
		open(SwitchLanguageActivity.class, intent(SwitchLanguageActivity.class));
		open(NoInternetConnectionAlert.class, intent(NoInternetConnectionAlert.class));
		open(SessionExpiredAlert.class, intent(SessionExpiredAlert.class));
		open(UnsubscribedUserAlert.class, intent(UnsubscribedUserAlert.class));

		// the karaoke screens without a network send no request
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Clearing the active network and every network makes the connectivity check report
		// offline.
		shadowOf(cm).setActiveNetworkInfo(null);
		shadowOf(cm).clearAllNetworks();
		open(MusicCategoriesActivity.class, intent(MusicCategoriesActivity.class));
		// The subcategory screen gets one Pop category with id 7 in App, and the music chooser is
		// then given catId 7 to match it.
		App.setSubCategories(new ArrayList<>(Arrays.asList(new Gson().fromJson(
				"[{\"cid\":7,\"cname_en\":\"Pop\",\"cname_ar\":\"بوب\"}]", Category[].class))));
		open(MusicSubCategoriesActivity.class, intent(MusicSubCategoriesActivity.class));
		open(BackgroundMusicChooseActivity.class, intent(BackgroundMusicChooseActivity.class).putExtra("catId", 7));
		App.setSelectedTrack(new Gson().fromJson("{\"tid\":1,\"tname_en\":\"Song\"}", com.zalteria.norrifen.ranan.entity.Track.class));
		// The music recording screen opens with a selected track and MUSIC mode, both placed in
		// App just before.
		App.setCurrentMode(App.MUSIC);
		open(MusicRecordingActivity.class, intent(MusicRecordingActivity.class));
	}
}
