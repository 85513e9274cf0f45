/*
 * Checks that, for a user logged in on the stub server, the side-menu entry whose item carries
 * FirstActivity starts that activity.
 */
package com.norrifen.ranan.ui.home;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norrifen.ranan.RbtTestSupport;
import com.zalteria.norrifen.ranan.FirstActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stub.rbt.RbtServer;

@RunWith(RobolectricTestRunner.class)
public class KaraokeMenuTest {

	private RbtServer server;

	@Before
	public void setUp() throws Exception {
		server = RbtTestSupport.startServer();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/** The side menu's recording entry opens the recording module for a logged-in user. */
	@Test
	public void theMenuEntryOpensTheRecordingModule() throws Exception {
		SlidingActivity home = RbtTestSupport.home().get();
		RbtTestSupport.login(server, "0501234567");
		// Empties the queue of recorded started activities, so the intent read after the click is
		// the one the menu entry produced.
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		RbtTestSupport.clickMenu(home, RbtTestSupport.menuPosition(home, FirstActivity.class));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(FirstActivity.class.getName(), next.getComponent().getClassName());
	}
}
