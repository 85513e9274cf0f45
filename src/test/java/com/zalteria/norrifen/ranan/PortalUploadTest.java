package com.zalteria.norrifen.ranan;

import static com.zalteria.norrifen.ranan.RecordingTestSupport.awaitStarted;
import static com.zalteria.norrifen.ranan.RecordingTestSupport.recordTake;
import static com.zalteria.norrifen.ranan.RecordingTestSupport.stored;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.login.SigninNewActivity;
import com.norrifen.ranan.ui.login.SubscriberNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.portal.PortalServer;
import stub.rbt.RbtServer;

/** Upload a take from its preview to the portal stand-in, then My Records follows its review. */
@RunWith(RobolectricTestRunner.class)
public class PortalUploadTest {

	private static final String NUMBER = "0502223344";
	private RbtServer rbt;
	private PortalServer portal;

	@Before
	public void setUp() throws Exception {
		RecordingTestSupport.resetModuleState();
		RecordingTestSupport.realMediaDurations();
		rbt = RbtTestSupport.startServer();
		portal = PortalServer.start(0, rbt);
		enterSubscribingOnTheWay();
	}

	/**
	 * A new number taps the recording entry while logged out and signs in: the module starts with
	 * that session, and the app offers to subscribe, which logs the number in again.
	 */
	private void enterSubscribingOnTheWay() throws Exception {
		RBTApplication.getInstance().getSystemConfig().setPortalUrl(PortalServer.address());
		SlidingActivity home = RbtTestSupport.home().get();
		RbtTestSupport.clickMenu(home, RbtTestSupport.menuPosition(home, FirstActivity.class));
		SigninNewActivity signin = RbtTestSupport.started(SigninNewActivity.class);
		RbtTestSupport.enterNumberAndCode(rbt, signin, NUMBER);
		SubscriberNewActivity offer = Robolectric.buildActivity(SubscriberNewActivity.class,
				awaitStarted(signin, SubscriberNewActivity.class)).setup().get();
		RbtTestSupport.enterNumberAndCode(rbt, offer, NUMBER);
		RbtTestSupport.waitFor(offer::isFinishing);
	}

	@After
	public void tearDown() throws Exception {
		RbtTestSupport.closeHomes();
		PortalServer.stop();
		rbt.stop();
	}

	/** Uploads the record's take from its preview; the preview then tells how it went. */
	private PreviewActivity upload(int recordId) throws Exception {
		return PreviewTest.upload(stored(recordId).getTonePath(), recordId);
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
		recordTake(5, "Morning");
		recordTake(5, "Evening");
		awaitStarted(upload(1), MyRecordsActivity.class);
		assertEquals(App.TO_BE_PROCESSED, stored(1).getStatus());
		assertEquals(1, portal.tones.size());

		pollInMyRecords();
		assertEquals(App.TO_BE_PROCESSED, stored(1).getStatus());
		pollInMyRecords();
		assertEquals(App.SET_AS_RBT_NOW, stored(1).getStatus());
		assertEquals(portal.tones.get(stored(1).getTaskId()).ccode, stored(1).getToneIdAtRBT());
	}

	@Test
	public void toneWithABannedNameIsRejected() throws Exception {
		// the portal's data file bans the word "reject"
		recordTake(5, "Rejected");
		recordTake(5, "Other");
		awaitStarted(upload(1), MyRecordsActivity.class);
		pollInMyRecords();
		pollInMyRecords();
		assertEquals(App.REJECTED, stored(1).getStatus());
	}

	@Test
	public void expiredSessionAndUnsubscribedUserAreTold() throws Exception {
		recordTake(5, "Late");
		rbt.expireSessions(RbtTestSupport.msisdn(NUMBER));
		awaitStarted(upload(1), SessionExpiredAlert.class);

		// a number without the RBT service logs in and enters the module
		RecordingTestSupport.enter(rbt, "0503334455", false);
		awaitStarted(upload(1), UnsubscribedUserAlert.class);
		assertEquals(App.UNSUBMITTED, stored(1).getStatus());
		assertEquals(0, portal.tones.size());
	}
}
