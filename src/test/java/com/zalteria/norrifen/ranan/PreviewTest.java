package com.zalteria.norrifen.ranan;

import static com.zalteria.norrifen.ranan.RecordingTestSupport.awaitStarted;
import static com.zalteria.norrifen.ranan.RecordingTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import com.norrifen.ranan.RbtTestSupport;
import com.zalteria.norrifen.database.DatabaseHandler;
import com.zalteria.norrifen.ranan.entity.RangeSeekBar;
import com.zalteria.norrifen.ranan.entity.Record;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import stub.portal.PortalServer;
import stub.rbt.RbtServer;

/** The preview: pick a 4-45 s window, play it, share it as a video, upload it after the terms. */
@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

	private Context context;
	private RbtServer rbt;
	private PortalServer portal;
	private String tone;

	@Before
	public void setUp() throws Exception {
		RecordingTestSupport.resetModuleState();
		RecordingTestSupport.realMediaDurations();
		context = RuntimeEnvironment.getApplication();
		// the recording step makes its folder in the first test's sandbox (App keeps that storage path): this one's is made here
		new File(android.os.Environment.getExternalStorageDirectory(), "Ranan").mkdirs();
		rbt = RbtTestSupport.startServer();
		portal = PortalServer.start(0, rbt);
		RecordingTestSupport.enter(rbt, "0502223344", true);
		tone = RecordingTestSupport.recordTake(20, "Tone1").getTonePath();
	}

	@After
	public void tearDown() throws Exception {
		RbtTestSupport.closeHomes();
		PortalServer.stop();
		rbt.stop();
	}

	/** The preview of the record's take, as the effects step opens it. */
	static ActivityController<PreviewActivity> open(String tone, int recordId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PreviewActivity.class).putExtra(App.EFFECTED_RECORD_PATH, tone)
				.putExtra("recordId", recordId).putExtra("isNormal", true).putExtra("isIslamic", false);
		return Robolectric.buildActivity(PreviewActivity.class, intent).setup();
	}

	/** Uploads the record's take from its preview, the terms accepted; the preview then tells how it went. */
	static PreviewActivity upload(String tone, int recordId) throws Exception {
		ActivityController<PreviewActivity> controller = open(tone, recordId);
		terms(controller, true);
		return controller.get();
	}

	@SuppressWarnings("unchecked")
	private static void window(PreviewActivity preview, int from, int to) {
		RangeSeekBar<Integer> bar = (RangeSeekBar<Integer>) ((ViewGroup) preview.findViewById(R.id.seekBarContainer)).getChildAt(0);
		bar.setSelectedMinValue(from);
		bar.setSelectedMaxValue(to);
		preview.onRangeSeekBarValuesChanged(bar, from, to);
	}

	private static int seconds(String path) {
		return (RecordingTestSupport.durationMs("file:" + path) + 500) / 1000;
	}

	/** Answers the terms the upload opened, then comes back to the preview. */
	static void terms(ActivityController<PreviewActivity> controller, boolean accept) throws Exception {
		controller.get().findViewById(R.id.upload).performClick();
		Intent intent = awaitStarted(controller.get(), TermsAndServicesActivity.class);
		controller.pause();
		TermsAndServicesActivity terms = Robolectric.buildActivity(TermsAndServicesActivity.class, intent).setup().get();
		if (accept)
			terms.okButtonAction(null);
		else
			terms.notokButtonAction(null);
		assertTrue(terms.isFinishing());
		controller.resume();
	}

	/** Gives an upload that should not happen the time one takes (a few seconds). */
	private static void settle() throws Exception {
		for (int i = 0; i < 150; i++) {
			Thread.sleep(20);
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
	}

	@Test
	public void windowIsPlayedSharedAndUploaded() throws Exception {
		ActivityController<PreviewActivity> controller = open(tone, 1);
		PreviewActivity preview = controller.get();
		window(preview, 5, 15);

		// play: sox cuts the window out and the player plays it
		preview.findViewById(R.id.player2).performClick();
		idleUntil(() -> App.getToneSplitFullPath() != null && seconds(App.getToneSplitFullPath()) == 10
				&& com.zalteria.norrifen.ranan.utils.SingleMediaPlayer.getInstanceWithoutReset().isPlaying());

		// share: a video of the window, made by ffmpeg
		preview.findViewById(R.id.share).performClick();
		Intent share = awaitStarted(preview, ShareActivity.class);
		File video = new File(share.getStringExtra("sharePath"));
		assertTrue(video.getName().endsWith(".mp4") && video.length() > 0);
		// to the gallery: the media scanner is told of the video
		Robolectric.buildActivity(ShareActivity.class, share).setup().get().galleryShareAction(null);
		java.util.List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
		assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, broadcasts.get(broadcasts.size() - 1).getAction());
		assertEquals(video.getAbsolutePath(), broadcasts.get(broadcasts.size() - 1).getData().getPath());

		// upload: after the terms, the window goes to the portal and the tone is under review
		terms(controller, true);
		awaitStarted(preview, MyRecordsActivity.class);
		assertEquals(1, portal.tones.size());
		PortalServer.Tone uploaded = portal.tones.values().iterator().next();
		assertEquals("Tone1", uploaded.name);
		assertEquals(App.TO_BE_PROCESSED, DatabaseHandler.getInstance(context).Get_RECORDS().get(0).getStatus());
	}

	@Test
	public void aWindowUnderFourSecondsIsRefused() throws Exception {
		PreviewActivity preview = open(tone, 1).get();
		window(preview, 5, 7);
		Intent alert = awaitStarted(preview, AlertsActivity.class);
		assertEquals(preview.getString(R.string.define_sound), alert.getStringExtra("msg"));
		// the window goes back to the whole tone
		assertEquals(App.getFormattedDate(0, 20), ((android.widget.TextView) preview.findViewById(R.id.chronoEnd)).getText().toString());
	}

	@Test
	public void noUploadWithoutTheTerms() throws Exception {
		ActivityController<PreviewActivity> controller = open(tone, 1);
		terms(controller, false);
		settle();
		assertEquals(null, RecordingTestSupport.started(controller.get(), MyRecordsActivity.class));
		assertEquals(0, portal.tones.size());
	}

	@Test
	public void atMostThreeTonesAreUnderReview() throws Exception {
		for (int i = 2; i <= 4; i++) {
			Record take = RecordingTestSupport.recordTake(5, "Tone" + i);
			awaitStarted(upload(take.getTonePath(), take.getRecordId()), MyRecordsActivity.class);
		}
		ActivityController<PreviewActivity> controller = open(tone, 1);
		terms(controller, true);
		AlertDialog limit = (AlertDialog) ShadowDialog.getLatestDialog();
		assertNotNull(limit);
		assertEquals(context.getString(R.string.exceed_upload_limit_message),
				shadowOf(limit).getMessage().toString());
		settle();
		assertEquals(3, portal.tones.size());
	}
}
