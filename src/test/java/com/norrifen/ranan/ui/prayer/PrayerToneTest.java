/*
 * Robolectric tests of the prayer-times tone screen, reached from the side menu after a login.
 * setUp starts the server, serves previews, logs in and opens the screen, keeping its activity for
 * the tests. place gives a GPS fix to the screen's own location manager; timesAt works out the
 * five expected times for that place by calling the server's PrayerTimes class through reflection;
 * and waitForTimes polls until the list shows exactly those times. The tests subscribe through a
 * confirm dialog and then either relocate or unsubscribe, checking the status kept in the user
 * cookies.
 */
package com.norrifen.ranan.ui.prayer;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.norrifen.ranan.R;
import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.ui.home.SlidingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.LocalDate;
import java.time.ZoneOffset;

import stub.rbt.RbtServer;

@RunWith(RobolectricTestRunner.class)
public class PrayerToneTest {

	private RbtServer server;
	private SlidingActivity home;
	/**
	 * The activity that is current in the home after the menu click; the tests use its views and
	 * read its private fields.
	 */
	private RBTRananActivity prayer;

	@Before
	public void setUp() throws Exception {
		server = RbtTestSupport.startServer();
		RbtTestSupport.servedPreviews();
		home = RbtTestSupport.home().get();
		RbtTestSupport.login(server, "0501234567");
		RbtTestSupport.clickMenu(home, RbtTestSupport.menuPosition(home, RBTRananActivity.class));
		prayer = (RBTRananActivity) home.getLocalActivityManager().getCurrentActivity();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/** The device's place, as the prayer screen's location manager knows it. */
	private void place(double latitude, double longitude) {
		// The locationManager field is read by reflection so that the fix goes to the same manager
		// the screen queries; GPS is enabled and given a last known location stamped with the
		// current time.
		ShadowLocationManager locations = shadowOf(ReflectionHelpers.<LocationManager>getField(prayer, "locationManager"));
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		location.setTime(System.currentTimeMillis());
		locations.setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/** The times the stand-in works out for the place today, as the list shows them. */
	private static String[] timesAt(double latitude, double longitude) throws Exception {
		Class<?> prayerTimes = Class.forName("stub.rbt.PrayerTimes");
		// Today's date is taken in the place's rough time zone, from the longitude divided by 15
		// degrees per hour and rounded: 46.6753 gives 3.11 and 39.1728 gives 2.61, so both cities
		// use UTC+3.
		LocalDate today = LocalDate.now(ZoneOffset.ofHours((int) Math.round(longitude / 15)));
		// compute returns hours for the date and place; only the first five are formatted with
		// hhmm, the way the list shows them.
		double[] hours = ReflectionHelpers.callStaticMethod(prayerTimes, "compute", ClassParameter.from(LocalDate.class, today),
				ClassParameter.from(double.class, latitude), ClassParameter.from(double.class, longitude));
		String[] times = new String[5];
		for (int i = 0; i < 5; i++) {
			times[i] = ReflectionHelpers.callStaticMethod(prayerTimes, "hhmm", ClassParameter.from(double.class, hours[i]));
		}
		return times;
	}

	private String[] listedTimes() {
		ListView list = prayer.findViewById(R.id.prayer_tunz_list);
		// Reads each row's time from the adapter items rather than from the views, so the array is
		// as long as the adapter's count.
		String[] times = new String[list.getAdapter().getCount()];
		for (int i = 0; i < times.length; i++) {
			PrayerTime row = (PrayerTime) list.getAdapter().getItem(i);
			times[i] = row.getTime();
		}
		return times;
	}

	private void waitForTimes(double latitude, double longitude) throws Exception {
		final String[] expected = timesAt(latitude, longitude);
		// Arrays.equals also compares lengths, so the wait ends only when the list holds exactly
		// the five expected times, in order.
		RbtTestSupport.waitFor(() -> java.util.Arrays.equals(expected, listedTimes()));
	}

	/** Subscribes, lists the prayer times of the place with their previews, relocates. */
	@Test
	public void subscribesListsTheTimesOfThePlaceAndRelocates() throws Exception {
		// not subscribed yet: the subscribe area; OK subscribes (servicemanage.do type 3)
		assertEquals(View.VISIBLE, prayer.findViewById(R.id.prayer_ranan_subscribe_layout).getVisibility());
		// Subscribing asks for confirmation; the map frame appears only once the subscription has
		// succeeded, and the cookie status is then 1.
		prayer.findViewById(R.id.prayer_ranan_subscribe_btn).performClick();
		RbtTestSupport.pressDialogOk();
		RbtTestSupport.waitFor(() -> prayer.findViewById(R.id.prayer_ranan_map_fameLayout).getVisibility() == View.VISIBLE);
		assertEquals(1, RBTApplication.getInstance().getUserCookies().getPrayerrbtstatus());

		// the device is in Riyadh: sendlocation.do with the place, the times the stand-in works out for it
		place(24.71360, 46.67530);
		// Refresh reads the fix and sends it to the server, after which the list holds the times
		// for Riyadh.
		prayer.findViewById(R.id.prayer_ranan_map_refresh_btn).performClick();
		waitForTimes(24.71360, 46.67530);
		// the list's refresh releases the player on a thread of its own
		// (MusicPlayControl.releasePlayAsyn): a tap before that thread has run has its preview
		// released while it loads; a user taps once the list has settled
		RbtTestSupport.idle();
		// The map is read from a private field; its camera must be centred on the sent latitude to
		// within 1e-4.
		GoogleMap map = ReflectionHelpers.getField(prayer, "mMap");
		assertEquals(24.7136, map.getCameraPosition().target.latitude, 1e-4);

		// each row plays its tone
		ListView list = prayer.findViewById(R.id.prayer_tunz_list);
		final RBTPrayerTunzListAdapter adapter = (RBTPrayerTunzListAdapter) list.getAdapter();
		// The five rows are clicked in turn, and each wait checks that the adapter records that
		// row as the one playing, with play state 0x102, before the next click.
		for (int i = 0; i < 5; i++) {
			View row = adapter.getView(i, null, list);
			assertEquals(((PrayerTime) adapter.getItem(i)).getName(),
					((TextView) row.findViewById(R.id.prayer_list_name_text)).getText().toString());
			row.performClick();
			final int position = i;
			RbtTestSupport.waitFor(() -> ReflectionHelpers.<Integer>getField(adapter, "mCurrentPlayPosition") == position
					&& ReflectionHelpers.<Integer>getField(adapter, "mPlayState") == 0x102);
		}

		// the device moves to Jeddah; relocate
		place(21.54380, 39.17280);
		// A second refresh with the new fix must replace both the times and the camera target.
		prayer.findViewById(R.id.prayer_ranan_map_refresh_btn).performClick();
		waitForTimes(21.54380, 39.17280);
		assertEquals(21.5438, map.getCameraPosition().target.latitude, 1e-4);
	}

	/** After unsubscribing (servicemanage.do type 4) the status is 2 and the prayer screen asks to subscribe again. */
	@Test
	public void theStatusAfterUnsubscribeIsNotSubscribed() throws Exception {
		// The test subscribes first, because the detail screen offers unsubscribing only to a
		// subscriber.
		prayer.findViewById(R.id.prayer_ranan_subscribe_btn).performClick();
		RbtTestSupport.pressDialogOk();
		RbtTestSupport.waitFor(() -> RBTApplication.getInstance().getUserCookies().getPrayerrbtstatus() == 1);

		// On the prayer screen this button opens the detail screen; the test builds that screen
		// from the started intent.
		prayer.findViewById(R.id.myrbt_detail_search_btn).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		final PrayerRBTDetailActivity detail = Robolectric.buildActivity(PrayerRBTDetailActivity.class, intent).setup().get();
		final TextView button = detail.findViewById(R.id.prayer_detail_btn);
		// For a subscriber the detail button reads unsubscribe; after OK the status becomes 2 and
		// the same button reads subscribe.
		assertEquals(detail.getString(R.string.prayer_ranan_unsubscribe_), button.getText().toString());
		button.performClick();
		RbtTestSupport.pressDialogOk();
		RbtTestSupport.waitFor(() -> RBTApplication.getInstance().getUserCookies().getPrayerrbtstatus() == 2);
		assertEquals(detail.getString(R.string.prayer_ranan_subscribe_), button.getText().toString());
		// Lets the prayer screen react to the new status before its layouts are checked.
		RbtTestSupport.idle();
		assertEquals(View.VISIBLE, prayer.findViewById(R.id.prayer_ranan_subscribe_layout).getVisibility());
		assertEquals(View.GONE, prayer.findViewById(R.id.prayer_ranan_map_fameLayout).getVisibility());
	}
}
