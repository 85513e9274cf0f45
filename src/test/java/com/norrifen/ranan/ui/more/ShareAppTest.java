/*
 * Checks the three share routes of the share screen opened from the side menu. The initial info is
 * loaded first because it holds the share texts. The SMS button must start a SENDTO smsto intent
 * with the SMS text. The Twitter button must start TwitterShareActivity, which in turn opens a
 * twitter.com address carrying the tweet text. Facebook must end in the share-completed toast.
 * Each check pops the next started intent, so the intents are read in the order they were started.
 */
package com.norrifen.ranan.ui.more;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import com.norrifen.common.util.StringUtils;
import com.norrifen.ranan.R;
import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.login.InitialInfoManager;
import com.norrifen.ranan.ui.setting.TwitterShareActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stub.rbt.RbtServer;

@RunWith(RobolectricTestRunner.class)
public class ShareAppTest {

	private RbtServer server;

	@Before
	public void setUp() throws Exception {
		server = RbtTestSupport.startServer();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/**
	 * Pops the application's next recorded started intent; each call uses one entry, and the
	 * result is null when none is left.
	 */
	private static Intent next() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	/** The texts of getinitialinfo.do shared by SMS, on Twitter and on Facebook. */
	@Test
	public void sharesTheAppBySmsTwitterAndFacebook() throws Exception {
		SlidingActivity home = RbtTestSupport.home().get();
		// the splash fetches the initial info, with the share texts
		InitialInfoManager.getInstance().getLandingPicture(home);
		// Polls until the SMS text is non-blank, which means the initial info has been received.
		RbtTestSupport.waitFor(() -> !StringUtils.isBlank(InitialInfoManager.getInstance().getSmsModle()));
		RbtTestSupport.clickMenu(home, RbtTestSupport.menuPosition(home, RBTShareActivity.class));
		RBTShareActivity share = (RBTShareActivity) home.getLocalActivityManager().getCurrentActivity();
		// Discards any intent recorded so far, so the next reads belong to the share buttons.
		next();

		share.findViewById(R.id.share_to_message).performClick();
		Intent sms = next();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto", sms.getData().getScheme());
		assertEquals("جرّب تطبيق نغمات الانتظار.", sms.getStringExtra("sms_body"));

		share.findViewById(R.id.share_to_twitter).performClick();
		Intent twitter = next();
		assertEquals(TwitterShareActivity.class.getName(), twitter.getComponent().getClassName());
		// Running the Twitter screen's setup makes it start the intent whose data is read next.
		Robolectric.buildActivity(TwitterShareActivity.class, twitter).setup();
		Uri tweet = next().getData();
		assertEquals("twitter.com", tweet.getHost());
		assertEquals("اخترت نغمة انتظار جديدة.", tweet.getQueryParameter("text"));

		// Facebook: the session opens and the feed dialog posts the story
		share.findViewById(R.id.share_to_facebook).performClick();
		// Lets the Facebook session and the feed dialog run before the toast is read.
		RbtTestSupport.idle();
		assertEquals(share.getString(R.string.share_completed), ShadowToast.getTextOfLatestToast());
	}
}
