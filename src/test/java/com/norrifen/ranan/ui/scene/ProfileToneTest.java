package com.norrifen.ranan.ui.scene;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.ranan.R;
import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.RBTDatabaseFacade;
import com.norrifen.ranan.model.ToneSetting;
import com.norrifen.ranan.service.ProfileRBTProxy;
import com.norrifen.ranan.ui.RBTContentIndex;
import com.norrifen.ranan.ui.home.SlidingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stub.rbt.RbtServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp")
public class ProfileToneTest {

	private RbtServer server;
	private RBTProfileActivity profile;

	@Before
	public void setUp() throws Exception {
		server = RbtTestSupport.startServer();
		RbtTestSupport.servedPreviews();
		// a new process: no profile logic of an earlier run
		ReflectionHelpers.setStaticField(RbtProfileLogicProxy.class, "instance", null);
		SlidingActivity home = RbtTestSupport.home().get();
		RbtTestSupport.login(server, "0501234567");
		RBTContentIndex index = (RBTContentIndex) home.getLocalActivityManager().getCurrentActivity();
		// the profile guide was seen before
		SharedPreferencesUtil.saveTOSharedBoolean(home, "profile_first_show_guide", true);
		index.clickNaviBar(2);
		profile = (RBTProfileActivity) index.getLocalActivityManager().getActivity(RBTProfileActivity.class.getName());
		// getscenrbt.do: the scenes (both voices), kept in rbtcache.db
		RbtTestSupport.waitFor(() -> ProfileRBTProxy.getInstance().getListData(null).size() == 10);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	private void clickScene(int position) throws Exception {
		ProfileAdapter adapter = ReflectionHelpers.getField(profile, "mProfileAdapter");
		// in Arabic the grid mirrors each row: the cell that shows the scene
		int cell = 0;
		while (ReflectionHelpers.<Integer>callInstanceMethod(adapter, "translatePosition",
				ReflectionHelpers.ClassParameter.from(int.class, cell)) != position) {
			cell++;
		}
		adapter.getView(cell, null, (GridView) profile.findViewById(R.id.profile_gridview)).performClick();
		RbtTestSupport.idle();
	}

	private int currentScene() {
		return ReflectionHelpers.<Integer>getField(profile, "mCurrentItem");
	}

	private List<ToneSetting> cachedSettings() {
		ToneSetting where = new ToneSetting();
		where.setSettype(6);
		return Arrays.asList(RBTDatabaseFacade.getInstance().query(where, ToneSetting.class));
	}

	/** The alarms of the alarm manager the profile logic sets them on. */
	private ShadowAlarmManager alarms() {
		return shadowOf(ReflectionHelpers.<AlarmManager>getField(RbtProfileLogicProxy.getInstance(profile), "mAlartManager"));
	}

	/** Sets the scene at position for its default duration through the set-time dialog. */
	private void setScene(int position, int catalogType) throws Exception {
		clickScene(position);
		ReflectionHelpers.<View>getField(profile, "mSetSceneBtn").performClick();
		RbtTestSupport.idle();
		RbtTestSupport.pressDialogOk();
		RbtTestSupport.waitFor(() -> currentScene() == catalogType);
	}

	/** Opens the service, sets the meeting scene, changes it to vacation, cancels it; the other voice. */
	@Test
	public void opensTheServiceSetsChangesAndCancelsAScene() throws Exception {
		// the meeting scene's tone plays
		clickScene(1);
		ReflectionHelpers.<View>getField(profile, "mPlayBtn").performClick();
		RbtTestSupport.waitFor(() -> ReflectionHelpers.<Integer>getField(profile, "mPlayState") == 258);

		// not a subscriber of profile tones: the dialog opens the service (servicemanage.do type 1),
		// then the set-time dialog sets the scene (settone.do settype 6)
		ReflectionHelpers.<View>getField(profile, "mSetSceneBtn").performClick();
		RbtTestSupport.idle();
		RbtTestSupport.pressDialogOk();
		RbtTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
				&& RBTApplication.getInstance().getUserCookies().getScenerbtStatus() == 1);
		RbtTestSupport.pressDialogOk();
		RbtTestSupport.waitFor(() -> currentScene() == 101);
		assertEquals(View.VISIBLE, ReflectionHelpers.<View>getField(profile, "mEndTimeLayout").getVisibility());
		assertFalse(((TextView) ReflectionHelpers.getField(profile, "mToneEndTimeTV")).getText().toString().isEmpty());
		assertEquals("7006001", cachedSettings().get(0).getTonecode());
		String setid = cachedSettings().get(0).getSetid();
		assertNotNull(alarms().getNextScheduledAlarm());

		// another scene edits the setting (editsettone.do)
		setScene(2, 102);
		assertEquals(setid, cachedSettings().get(0).getSetid());
		assertEquals("7006002", cachedSettings().get(0).getTonecode());

		// the standard scene cancels it (delsettone.do)
		clickScene(0);
		RbtTestSupport.pressDialogOk();
		RbtTestSupport.waitFor(() -> currentScene() == 0 && cachedSettings().isEmpty());
		assertNull(alarms().getNextScheduledAlarm());

		// the male voice: its own scenes
		profile.findViewById(R.id.rbt_title_operate_btn).performClick();
		RbtTestSupport.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.rbt_dialog_cancel_btn).performClick();
		RbtTestSupport.idle();
		assertEquals(29, ReflectionHelpers.<ProfileDisplayItem[]>getField(profile, "mProfileItemArray").length);
		// the gym, which the server offers past the first scenes of its list
		setScene(14, 14);
		assertEquals("7005014", cachedSettings().get(0).getTonecode());
	}

	/** When the scene's duration ends, the alarm brings the standard scene back. */
	@Test
	public void aSceneTimerRunningOutBringsTheStandardSceneBack() throws Exception {
		profile.findViewById(R.id.rbt_title_operate_btn).performClick();
		RbtTestSupport.idle();
		ShadowDialog.getLatestDialog().findViewById(R.id.rbt_dialog_ok_btn).performClick();
		clickScene(1);
		ReflectionHelpers.<View>getField(profile, "mSetSceneBtn").performClick();
		RbtTestSupport.idle();
		RbtTestSupport.pressDialogOk();
		RbtTestSupport.waitFor(() -> ShadowDialog.getLatestDialog().isShowing()
				&& RBTApplication.getInstance().getUserCookies().getScenerbtStatus() == 1);
		RbtTestSupport.pressDialogOk();
		RbtTestSupport.waitFor(() -> currentScene() == 101);

		ShadowAlarmManager.ScheduledAlarm alarm = alarms().getNextScheduledAlarm();
		assertEquals(ReflectionHelpers.<ToneSetting>getField(profile, "mToneSetting").getEndtime(),
				new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date(alarm.getTriggerAtMs())));
		alarm.operation.send();
		RbtTestSupport.idle();

		assertEquals(0, currentScene());
		assertEquals(View.GONE, ReflectionHelpers.<View>getField(profile, "mEndTimeLayout").getVisibility());
		assertTrue(cachedSettings().isEmpty());
	}
}
