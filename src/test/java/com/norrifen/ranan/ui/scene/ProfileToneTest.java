package com.norrifen.ranan.ui.scene;

import static org.junit.Assert.*;

import android.app.Activity;

import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.ui.RBTContentIndex;
import com.norrifen.ranan.ui.home.SlidingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stub.rbt.RbtServer;

@RunWith(RobolectricTestRunner.class)
public class ProfileToneTest {

	private RbtServer server;

	@Before
	public void setUp() throws Exception {
		server = RbtTestSupport.startServer();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	@Test
	public void setsASceneForADuration() throws Exception {
		ActivityController<SlidingActivity> home = RbtTestSupport.home();
		RbtTestSupport.login(server, "0501234567");
		RBTContentIndex index = (RBTContentIndex) home.get().getLocalActivityManager().getCurrentActivity();
		index.clickNaviBar(2);
		RbtTestSupport.idle();
		Activity profile = index.getCurrentActivity();
		System.out.println("PROFILE " + profile);
	}
}
