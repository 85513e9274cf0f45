package com.norrifen.ranan.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.ListView;
import android.widget.TextView;

import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.ranan.R;
import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.ui.detail.RBTPreviewDetailActivity;
import com.norrifen.ranan.ui.home.RBTAlbumToneBoxDetialActivity;
import com.norrifen.ranan.ui.home.RBTSplitNewHomeTabs;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.login.InitialInfoManager;
import com.norrifen.ranan.ui.prayer.RBTRananActivity;
import com.norrifen.ranan.ui.promotion.PromotionActivity;
import com.norrifen.ranan.ui.scene.RBTProfileActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import stub.rbt.RbtServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h640dp")
public class DeepLinkTest {

	private RbtServer server;
	/**
	 * The controller is kept, not just the activity, so that links can be handed to this same home
	 * instance with `newIntent`.
	 */
	private ActivityController<SlidingActivity> home;

	@Before
	public void setUp() throws Exception {
		server = RbtTestSupport.startServer();
		home = RbtTestSupport.home();
		SharedPreferencesUtil.saveTOSharedBoolean(home.get(), "profile_first_show_guide", true);
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/** Opens the link as the browser would and returns the screen it starts. */
	private Intent follow(String link) throws Exception {
		// `setup()` takes the activity through create, start and resume, which is where it reads
		// the link and starts the next screen.
		Robolectric.buildActivity(UriActionActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup();
		// This takes the most recent intent off the application's queue of started activities; if
		// nothing was started it is null, and the assert below names the failing link.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull(link, next);
		return next;
	}

	/** A link for the home screen: it reaches the running home, which shows the page. */
	private Activity followToHome(String link) throws Exception {
		Intent intent = follow(link);
		assertEquals(SlidingActivity.class.getName(), intent.getComponent().getClassName());
		// The link goes to the existing home instead of a new one, as it would when the app is
		// already running.
		home.newIntent(intent);
		// The page switch is posted, so it only happens after the looper runs.
		RbtTestSupport.idle();
		Activity shown = home.get().getLocalActivityManager().getCurrentActivity();
		// When the current page is an `RBTContentIndex`, it hosts its own pages, so the page
		// inside it is returned. Otherwise the page itself is returned.
		return shown instanceof RBTContentIndex ? ((RBTContentIndex) shown).getCurrentActivity() : shown;
	}

	@Test
	public void eachLinkHostOpensItsScreen() throws Exception {
		Intent tone = follow("ranan://tone?code=6001010");
		final RBTPreviewDetailActivity preview = Robolectric.buildActivity(RBTPreviewDetailActivity.class, tone).setup().get();
		// Either name is accepted, so the check holds whichever language the app shows.
		RbtTestSupport.waitFor(() -> Arrays.asList("Crescent Moon", "الهلال")
				.contains(((TextView) preview.findViewById(R.id.rbt_detail_name_txt)).getText().toString()));

		Intent album = follow("ranan://tonealbum?code=700103");
		final RBTAlbumToneBoxDetialActivity box = Robolectric.buildActivity(RBTAlbumToneBoxDetialActivity.class, album).setup().get();
		RbtTestSupport.waitFor(() -> {
			ListView list = box.findViewById(R.id.tone_inbox_list);
			// The album is ready once its adapter holds the 3 tones the stub serves.
			return list.getAdapter() != null && list.getAdapter().getCount() == 3;
		});

		assertTrue(followToHome("ranan://profiletone") instanceof RBTProfileActivity);
		assertTrue(followToHome("ranan://prayer") instanceof RBTRananActivity);

		// the campaign is on (getinitialinfo.do): its entry joins the menu
		InitialInfoManager.getInstance().getLandingPicture(home.get());
		// The flag changes only after the `getinitialinfo.do` reply, so the test polls for 1.
		RbtTestSupport.waitFor(() -> InitialInfoManager.getInstance().getTreasureHuntFlag() == 1);
		// This lets the menu take in the campaign entry before the promotion link is followed.
		RbtTestSupport.idle();
		assertTrue(followToHome("ranan://promotion") instanceof PromotionActivity);
	}

	/** A link with a host the app doesn't know leads to the home page. */
	@Test
	public void anUnknownHostLeadsHome() throws Exception {
		// Opening the profile first moves home away from its tab page, so the next check proves
		// that the unknown link actually switched back.
		assertTrue(followToHome("ranan://profiletone") instanceof RBTProfileActivity);
		assertTrue(followToHome("ranan://nothing?code=1") instanceof RBTSplitNewHomeTabs);
	}
}
