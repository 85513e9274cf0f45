/*
 * Exercises special signature rules, which are signatures tied to contacts and a time window,
 * through the editor screen and the special-setting tab. setUp starts the server and logs the
 * subscriber in before each test, and rules() reads that user's rule list on the server. One test
 * adds, lists, edits and deletes a rule; turn and shown drive each WheelView through its scroll
 * offset, with three rows of equal height in view. The other two fill the quota of three rules
 * directly through SpecialSignPrcs, then check the client's dialog and the server's refusal.
 */
package com.king.odp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.king.odp.dao.SpecialSignPrcs;
import com.king.odp.ui.BaseApplication;
import com.king.odp.ui.ContentActivity;
import com.king.odp.ui.MainActivity;
import com.king.odp.ui.entity.SpecialSign;
import com.king.odp.ui.view.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stub.odp.OdpServer;

@RunWith(RobolectricTestRunner.class)
public class SpecialSignTest {

	private OdpServer server;
	private BaseApplication app;

	@Before
	public void setUp() throws Exception {
		server = OdpTestSupport.startServer();
		app = OdpTestSupport.autoLogin(OdpTestSupport.SUBSCRIBER);
	}

	private Activity openEditor(Intent extras) {
		// The "fragment" extra set to 7 makes ContentActivity show the rule editor; the caller's
		// extras are added on top.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContentActivity.class).putExtra("fragment", 7);
		return Robolectric.buildActivity(ContentActivity.class, intent.putExtras(extras)).setup().get();
	}

	private List<Map<String, Object>> rules() {
		return server.user(OdpTestSupport.SUBSCRIBER).rules;
	}

	@Test
	public void addListEditDelete() throws Exception {
		// add: to all contacts, 09:15-13:00 on the wheels, with the text handed over from a list
		final Activity add = openEditor(new Intent().putExtra("key_sign_content", "Call me after nine"));
		((CheckBox) add.findViewById(R.id.cb_all_user)).setChecked(true);
		// Clicking the time field shows the wheels, and running the looper lays them out before
		// they are turned.
		add.findViewById(R.id.v_time).performClick();
		ShadowLooper.idleMainLooper();
		turn(add, R.id.wv_start_hour, 9);
		turn(add, R.id.wv_start_minute, 15);
		turn(add, R.id.wv_end_hour, 13);
		add.findViewById(R.id.btn_submit).performClick();
		OdpTestSupport.waitFor(() -> add.isFinishing());
		// The all-contacts box is stored as "*", and the times are sent with seconds; the end
		// minute is never turned, so it stays at 0.
		assertEquals("*", rules().get(0).get("recieveId"));
		assertEquals("Call me after nine", rules().get(0).get("sign"));
		assertEquals("09:15:00", rules().get(0).get("startTime"));
		assertEquals("13:00:00", rules().get(0).get("endTime"));

		// list
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_special_setting).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		final ListView list = (ListView) main.findViewById(R.id.listView);
		// The wrapped adapter counts only the rules, leaving out the list's header.
		OdpTestSupport.waitFor(() -> list.getAdapter() != null && ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount() == 1);
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();

		// edit the listed rule: the editor opens on its times
		final Activity edit = openEditor(new Intent().putExtra("key_is_modify", true)
				.putExtra("key_special_sign", (SpecialSign) rows.getItem(0)));
		// The looper run lets the editor scroll its wheels to the rule's times before they are
		// read.
		ShadowLooper.idleMainLooper();
		assertEquals(9, shown(edit, R.id.wv_start_hour));
		assertEquals(15, shown(edit, R.id.wv_start_minute));
		assertEquals(13, shown(edit, R.id.wv_end_hour));
		assertEquals(0, shown(edit, R.id.wv_end_minute));
		((EditText) edit.findViewById(R.id.et_sign)).setText("Call me after ten");
		edit.findViewById(R.id.btn_submit).performClick();
		OdpTestSupport.waitFor(() -> edit.isFinishing());
		assertEquals("Call me after ten", rules().get(0).get("sign"));

		// delete from the row's swipe menu
		rows.getView(0, null, list).findViewById(R.id.ll_menu).performClick();
		OdpTestSupport.waitFor(() -> rules().isEmpty());
	}

	/** The position of the item in the middle row of the shown wheel. */
	private static int shown(Activity screen, int id) {
		WheelView wheel = (WheelView) screen.findViewById(id);
		assertTrue(wheel.isShown());
		// A row is a third of the height; with a height of 300, a scroll of 900 reads as position
		// 9.
		return wheel.getScrollY() / (wheel.getHeight() / 3);
	}

	/** Drags the shown wheel to the item at position (three rows of one height show) and lifts the finger. */
	private static void turn(Activity screen, int id, int position) {
		WheelView wheel = (WheelView) screen.findViewById(id);
		assertTrue(wheel.isShown());
		// Position 15 on a wheel 300 high scrolls to 15 × 300 / 3 = 1500.
		wheel.scrollTo(0, position * wheel.getHeight() / 3);
		long t = SystemClock.uptimeMillis();
		// The lifted finger lets the wheel settle on the item, and the 200 ms of looper time let
		// that settling run.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
		ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
	}

	@Test
	public void fullQuotaShowsTheMessage() throws Exception {
		for (int i = 0; i < 3; i++) {
			// The rules are added straight through the data layer, so the editor screen is not
			// needed to fill the quota.
			SpecialSignPrcs.getInstants().addSpecialSign(app, "*", "Rule " + i, "1111111", "00:00:00", "23:59:59", false);
		}
		// the configuration fetched after a login carries the rule count
		OdpTestSupport.autoLogin(OdpTestSupport.SUBSCRIBER);
		// Three rules fill the quota, so the add button must show the over-limit dialog rather
		// than open the editor.
		OdpTestSupport.waitFor(() -> app.getSysParam().curSpecialSignCount == 3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.rb_special_setting).performClick();
		org.robolectric.shadows.ShadowLooper.idleMainLooper();

		main.findViewById(R.id.btn_right).performClick();

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.prompt_rule_over_max),
				((TextView) dialog.findViewById(R.id.tv_message)).getText().toString());
	}

	@Test
	public void serverRefusesARuleOverQuota() throws Exception {
		for (int i = 0; i < 3; i++) {
			SpecialSignPrcs.getInstants().addSpecialSign(app, "*", "Rule " + i, "1111111", "00:00:00", "23:59:59", false);
		}
		Activity add = openEditor(new Intent().putExtra("key_sign_content", "One too many"));
		((CheckBox) add.findViewById(R.id.cb_all_user)).setChecked(true);
		add.findViewById(R.id.btn_submit).performClick();

		// The refusal comes back from the server as a toast with its own text, and the rule count
		// stays at three.
		OdpTestSupport.waitFor(() -> "You can have at most 3 special signatures".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(3, rules().size());
	}
}
