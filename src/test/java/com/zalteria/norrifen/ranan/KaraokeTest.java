package com.zalteria.norrifen.ranan;

import static com.zalteria.norrifen.ranan.RecordingTestSupport.awaitStarted;
import static com.zalteria.norrifen.ranan.RecordingTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;

import com.norrifen.ranan.RbtTestSupport;
import com.zalteria.norrifen.ranan.upload.UploadConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;

import stub.portal.PortalServer;

/** Karaoke: categories → tracks → sing over the backing track (converted by ffmpeg) with its lyrics page. */
@RunWith(RobolectricTestRunner.class)
public class KaraokeTest {

	@Before
	public void setUp() throws Exception {
		RecordingTestSupport.resetModuleState();
		RecordingTestSupport.realMediaDurations();
		// the track service asks for no session: no RBT stand-in
		PortalServer.start(0, null);
	}

	@After
	public void tearDown() {
		PortalServer.stop();
	}

	@Test
	public void singsOverTheChosenTrack() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// what the host does on entry: the portal of the setting
		UploadConfiguration.getInstance().setPORTAL_URL(PortalServer.address(), main);
		main.findViewById(R.id.relative_music).performClick();
		// the headphones reminder: not to be shown again, OK
		HeadPhonePluginActivity reminder = Robolectric.buildActivity(HeadPhonePluginActivity.class,
				awaitStarted(main, HeadPhonePluginActivity.class)).setup().get();
		reminder.findViewById(R.id.notShowCheckBox).performClick();
		RbtTestSupport.clickText(reminder.getWindow().getDecorView(), reminder.getString(R.string.ok));
		assertEquals(App.MUSIC, App.getCurrentMode());

		// categories: English has no sub-categories, so its tracks open
		MusicCategoriesActivity categories = Robolectric.buildActivity(MusicCategoriesActivity.class,
				awaitStarted(reminder, MusicCategoriesActivity.class)).setup().get();
		GridView categoryGrid = categories.findViewById(R.id.gridview);
		idleUntil(() -> categoryGrid.getAdapter() != null && categoryGrid.getAdapter().getCount() == 2);
		categoryGrid.performItemClick(null, 1, 0);
		Intent tracksIntent = awaitStarted(categories, BackgroundMusicChooseActivity.class);
		assertEquals(5, tracksIntent.getIntExtra("catId", 0));

		BackgroundMusicChooseActivity tracks = Robolectric.buildActivity(BackgroundMusicChooseActivity.class, tracksIntent)
				.setup().get();
		GridView trackGrid = tracks.findViewById(R.id.gv_music);
		idleUntil(() -> trackGrid.getAdapter().getCount() == 1);
		// a preview the player cannot open: its loading ends and play can be tapped again
		ShadowMediaPlayer.addException(DataSource.toDataSource("http://" + PortalServer.address() + "/media/song2_preview.wav"),
				new IOException("unreachable"));
		View track = trackGrid.getAdapter().getView(0, null, trackGrid);
		track.findViewById(R.id.play).performClick();
		assertEquals(View.VISIBLE, track.findViewById(R.id.iv_load).getVisibility());
		idleUntil(() -> track.findViewById(R.id.iv_load).getVisibility() == View.GONE);
		track.findViewById(R.id.play).performClick();
		assertEquals(View.VISIBLE, track.findViewById(R.id.iv_load).getVisibility());
		trackGrid.getAdapter().getView(0, null, trackGrid).findViewById(R.id.thumb).performClick();
		assertEquals("Happy Day", App.getSelectedTrack().getTrackTitleEn());

		// record: the opening reminder answers OK, the page and the track download, then the voice is taken
		RecordingTestSupport.microphoneSeconds(5);
		MusicRecordingActivity sing = Robolectric.buildActivity(MusicRecordingActivity.class,
				awaitStarted(tracks, MusicRecordingActivity.class)).setup().get();
		shadowOf(sing).receiveResult(awaitStarted(sing, SetToneErrorAlert.class), Activity.RESULT_OK, null);
		File backing = new File(sing.getDir("Ranan", 0), "HappyDay.wav");
		idleUntil(() -> RecordingTestSupport.durationMs("file:" + backing) > 6000);
		assertTrue(new File(sing.getDir("Ranan", 0), "HappyDay.html").length() > 0);
		// the lyrics page is loaded, then follows the track's time
		WebView lyrics = sing.findViewById(R.id.wv_track);
		idleUntil(() -> shadowOf(lyrics).getLastLoadedUrl() != null
				&& shadowOf(lyrics).getLastLoadedUrl().startsWith("javascript:updateTimeMillis("));
		idleUntil(() -> sing.getFilesDir().listFiles((d, n) -> n.matches("\\d+\\.wav")).length == 1);
		File take = sing.getFilesDir().listFiles((d, n) -> n.matches("\\d+\\.wav"))[0];
		idleUntil(() -> take.length() >= 44 + 5 * 44100 * 2);

		// with headphones on, sox lays the voice over the track
		((AudioManager) sing.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(true);
		sing.findViewById(R.id.iv_end_record).performClick();
		assertEquals(View.VISIBLE, sing.findViewById(R.id.relative_processing).getVisibility());
		// the mix lasts as long as the track (6.1 s), which is longer than the voice (5 s)
		idleUntil(() -> sing.getFilesDir().listFiles((d, n) -> n.matches("\\d+\\.wav") && !n.equals(take.getName())
				&& RecordingTestSupport.durationMs("file:" + new File(d, n)) >= 6000).length == 1);
		sing.findViewById(R.id.tv_proceed).performClick();
		awaitStarted(sing, RenameToneActivity.class);
	}
}
