package com.zalteria.norrifen.ranan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.zalteria.norrifen.database.DatabaseHandler;
import com.zalteria.norrifen.ranan.entity.Record;
import com.zalteria.norrifen.ranan.upload.SessionInfo;
import com.zalteria.norrifen.ranan.upload.UploadConfiguration;
import com.zalteria.norrifen.ranan.upload.UploadUtility;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import stub.portal.PortalServer;

/** Upload a tone to the portal stand-in, then My Records follows its review. */
@RunWith(RobolectricTestRunner.class)
public class PortalUploadTest {

	private PortalServer portal;
	private Activity host;

	@Before
	public void setUp() throws Exception {
		RecordingTestSupport.resetModuleState();
		portal = PortalServer.start(0);
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// what the host does on entry: the portal of the setting and its session
		UploadConfiguration.getInstance().setPORTAL_URL(PortalServer.address(), host);
		new SessionInfo().setSessionId("966500000000", host);
		new File(App.AUDIO_FILE_DIRECTORY_EXTERNAL_Data + "/Database").mkdirs();
	}

	@After
	public void tearDown() {
		PortalServer.stop();
	}

	/** A take as the preview leaves it for upload: 8 kHz mono 8-bit, made by sox. */
	private File uploadWav(String name, boolean silent) throws Exception {
		File wav = new File(host.getFilesDir(), name + "_upload.wav");
		Process sox = new ProcessBuilder("sox", "-n", "-r", "8000", "-c", "1", "-b", "8", "-e", "unsigned-integer",
				wav.getPath(), "synth", "5", "sine", "440", "vol", silent ? "0" : "0.5").inheritIO().start();
		assertEquals(0, sox.waitFor());
		return wav;
	}

	private Record addRecord(int recordId, String name) throws Exception {
		Record record = new Record();
		record.setRecordId(recordId);
		record.setToneName(name);
		record.setStatus(App.UNSUBMITTED);
		record.setToneMode(App.ENTERTAINMENT);
		record.setTonePath(uploadWav(name + "_take", false).getPath());
		DatabaseHandler.getInstance(host).Add_Track(record);
		return record;
	}

	private Record stored(int recordId) {
		for (Record record : DatabaseHandler.getInstance(host).Get_RECORDS())
			if (record.getRecordId() == recordId)
				return record;
		return null;
	}

	/** Opens My Records and lets its status polling of the first upload finish. */
	private void pollInMyRecords() throws Exception {
		PortalServer.Tone tone = portal.tones.values().iterator().next();
		int queries = tone.queries;
		ActivityController<MyRecordsActivity> controller = Robolectric.buildActivity(MyRecordsActivity.class).setup();
		View progress = controller.get().findViewById(R.id.myRecordsProgressBarLayout);
		// the polling goes record by record; it is over once the tone was asked for and the progress stays hidden
		for (int i = 0, idle = 0; i < 1500 && (tone.queries == queries || idle < 25); i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
			idle = progress.getVisibility() == View.GONE ? idle + 1 : 0;
		}
		controller.pause().stop().destroy();
	}

	@Test
	public void uploadedToneIsReviewedAndApproved() throws Exception {
		addRecord(1, "Morning");
		addRecord(2, "Evening");
		assertTrue(UploadUtility.uploadFile(host, 1, uploadWav("a", false), "5", "Morning", ""));
		assertEquals(App.TO_BE_PROCESSED, stored(1).getStatus());
		assertEquals(1, portal.tones.size());

		pollInMyRecords();
		assertEquals(App.TO_BE_PROCESSED, stored(1).getStatus());
		pollInMyRecords();
		assertEquals(App.SET_AS_RBT_NOW, stored(1).getStatus());
		assertEquals(portal.tones.get(stored(1).getTaskId()).ccode, stored(1).getToneIdAtRBT());
	}

	@Test
	public void silentToneIsRejected() throws Exception {
		addRecord(1, "Quiet");
		addRecord(2, "Other");
		assertTrue(UploadUtility.uploadFile(host, 1, uploadWav("q", true), "5", "Quiet", ""));
		pollInMyRecords();
		pollInMyRecords();
		assertEquals(App.REJECTED, stored(1).getStatus());
	}

	@Test
	public void expiredSessionAndUnsubscribedUserAreTold() throws Exception {
		addRecord(1, "Late");
		portal.expire("966500000000");
		assertFalse(UploadUtility.uploadFile(host, 1, uploadWav("l", false), "5", "Late", ""));
		assertTrue(App.isSessionExpired());

		new SessionInfo().setSessionId("966500000009", host);
		assertFalse(UploadUtility.uploadFile(host, 1, uploadWav("l", false), "5", "Late", ""));
		assertFalse(App.isSessionExpired());
		assertTrue(App.isUnsubscribedUser());
		assertEquals(App.UNSUBMITTED, stored(1).getStatus());
	}
}
