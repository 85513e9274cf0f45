/*
 * Runs My Records against local RBT and portal servers, with a number that is logged in and has
 * the RBT service. The first test saves a take as a draft from the effects step, then plays, edits
 * and deletes it through its row's buttons. The second test uploads a take, moves the portal's
 * review along with a status query made by hand, then sets the approved tone as ring-back tone and
 * shares it as a video. The row helper maps a section and position to the list child on screen. A
 * new MyRecordsActivity is built whenever a step has navigated away from the old one.
 */
package com.zalteria.norrifen.ranan;

import static com.zalteria.norrifen.ranan.RecordingTestSupport.awaitStarted;
import static com.zalteria.norrifen.ranan.RecordingTestSupport.idleUntil;
import static com.zalteria.norrifen.ranan.RecordingTestSupport.recordTake;
import static com.zalteria.norrifen.ranan.RecordingTestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.application.RBTApplication;
import com.zalteria.norrifen.ranan.adapter.MyRecordsSectionedAdapter;
import com.zalteria.norrifen.ranan.utils.SingleMediaPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;

import stub.portal.PortalServer;
import stub.rbt.RbtServer;
import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/** My Records: play, edit a draft at its step, delete it; set an approved tone as ring-back tone and share it. */
@RunWith(RobolectricTestRunner.class)
public class MyRecordsTest {

	private RbtServer rbt;
	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		RecordingTestSupport.resetModuleState();
		RecordingTestSupport.realMediaDurations();
		rbt = RbtTestSupport.startServer();
		portal = PortalServer.start(0, rbt);
		// true enters the number as one with the RBT service; a false number is turned away at
		// upload.
		RecordingTestSupport.enter(rbt, "0502223344", true);
		// the recording step makes its folder in the first test's sandbox (App keeps that storage path): this one's is made here
		new File(android.os.Environment.getExternalStorageDirectory(), "Ranan").mkdirs();
	}

	@After
	public void tearDown() throws Exception {
		// Undoes setUp: closes the homes the login opened, then stops both servers.
		RbtTestSupport.closeHomes();
		PortalServer.stop();
		rbt.stop();
	}

	/** The row's button of the record at the position of a section (0 approved, 1 under review, 2 drafts), as laid out. */
	private static View row(MyRecordsActivity records, int section, int position, int button) throws Exception {
		PinnedHeaderListView list = records.findViewById(R.id.pinnedListView);
		MyRecordsSectionedAdapter adapter = (MyRecordsSectionedAdapter) list.getAdapter();
		// Rows exist as list children only after layout, so the main looper is idled until no
		// layout is pending.
		idleUntil(() -> !list.isLayoutRequested());
		// The flat index counts the target section's header, then each earlier section's header
		// and rows. Example: section 2, position 0, with one approved record and none under review
		// gives 1 + (1+1) + (1+0) = 4.
		int flat = position + 1;
		for (int s = 0; s < section; s++)
			flat += 1 + adapter.getCountForSection(s);
		// Subtracting the first visible position turns the flat index into a child index, because
		// the list holds children only for rows on screen.
		return list.getChildAt(flat - list.getFirstVisiblePosition()).findViewById(button);
	}

	@Test
	public void draftIsPlayedEditedAtItsStepAndDeleted() throws Exception {
		// The extras and stored(1) below take this take to be record 1.
		String take = recordTake(6, "Draft").getTonePath();
		// saved as a draft at the clips step
		App.recordingSession.setRecordedAudioItem(take);
		SoundEffectsActivity sound = Robolectric.buildActivity(SoundEffectsActivity.class, new Intent(RuntimeEnvironment.getApplication(), SoundEffectsActivity.class)
				.putExtra(App.EFFECTED_RECORD_PATH, take).putExtra("recordId", 1).putExtra("isNormal", true)
				.putExtra("isIslamic", false)).setup().get();
		// Saving as draft from the effects screen must lead to My Records.
		sound.saveAsDraftButtonAction(sound.findViewById(R.id.iv_next));
		awaitStarted(sound, MyRecordsActivity.class);

		ActivityController<MyRecordsActivity> controller = Robolectric.buildActivity(MyRecordsActivity.class).setup();
		MyRecordsActivity records = controller.get();
		row(records, 2, 0, R.id.iv_play_record).performClick();
		// The play button must set the shared SingleMediaPlayer playing.
		assertTrue(SingleMediaPlayer.getInstanceWithoutReset().isPlaying());

		row(records, 2, 0, R.id.iv_edit).performClick();
		Intent edit = awaitStarted(records, SoundEffectsActivity.class);
		// Edit reopens the effects step with back set, the same record id and the same path, so
		// the draft continues at the step where it was saved.
		assertTrue(edit.getBooleanExtra("back", false));
		assertEquals(1, edit.getIntExtra("recordId", 0));
		assertEquals(take, edit.getStringExtra(App.EFFECTED_RECORD_PATH));

		// A new My Records is built for the delete, since the first one has moved on to the
		// effects screen.
		controller = Robolectric.buildActivity(MyRecordsActivity.class).setup();
		records = controller.get();
		// The path is read before deleting, because the record is gone afterwards and the file
		// check still needs it.
		String path = stored(1).getTonePath();
		row(records, 2, 0, R.id.iv_delete).performClick();
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Deleting restarts My Records; after that, both the stored row and its file must be gone.
		awaitStarted(records, MyRecordsActivity.class);
		assertEquals(null, stored(1));
		assertFalse(new File(path).exists());
	}

	@Test
	public void approvedToneIsSetAsRingBackToneAndShared() throws Exception {
		// a draft (no task id) comes first: the record after it is queried too
		recordTake(6, "Draft");
		// The second take becomes record 2 and is uploaded from its preview, which then opens My
		// Records.
		awaitStarted(PreviewTest.upload(recordTake(6, "Morning").getTonePath(), 2), MyRecordsActivity.class);
		// the portal decides at its second status query
		String sid = RBTApplication.getInstance().getUserCookies().getSessionId();
		String taskId = stored(2).getTaskId();
		// The query URL is built from the session id and the record's task id; opening and closing
		// the stream counts as one query.
		new URL("http://" + PortalServer.address() + "/rbtservice/querydiytonestatus.do?sid=" + sid + "&taskid=" + taskId)
				.openStream().close();

		MyRecordsActivity records = Robolectric.buildActivity(MyRecordsActivity.class).setup().get();
		// Opening My Records polls the status: the record turns to SET_AS_RBT_NOW on approval, and
		// the progress layout hides once polling ends.
		idleUntil(() -> App.SET_AS_RBT_NOW.equals(stored(2).getStatus()));
		idleUntil(() -> records.findViewById(R.id.myRecordsProgressBarLayout).getVisibility() == View.GONE);
		// The tone id at RBT is what setting the tone must store for this session at the portal.
		String ccode = stored(2).getToneIdAtRBT();

		// Approved records sit in section 0; its status button sets the tone, after which the
		// portal's userTones entry and the success toast are awaited.
		row(records, 0, 0, R.id.iv_status).performClick();
		idleUntil(() -> ccode.equals(portal.userTones.get(sid)));
		idleUntil(() -> records.getString(R.string.success_settone).equals(ShadowToast.getTextOfLatestToast()));

		row(records, 0, 0, R.id.iv_share).performClick();
		Intent share = awaitStarted(records, ShareActivity.class);
		File video = new File(share.getStringExtra("sharePath"));
		assertTrue(video.getName().endsWith(".mp4"));
		// The video may still be growing when ShareActivity starts, so a nonzero length is awaited
		// rather than asserted at once.
		idleUntil(() -> video.length() > 0);
	}
}
