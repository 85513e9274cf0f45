package com.norrifen.ranan.ui.detail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.widget.ListView;

import com.norrifen.ranan.R;
import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.ui.RBTContentIndex;
import com.norrifen.ranan.ui.home.RBTLastestPageActivity;
import com.norrifen.ranan.ui.home.SlidingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import stub.contacts.PhoneBook;
import stub.rbt.RbtServer;

@RunWith(RobolectricTestRunner.class)
public class ToneActionsTest {

	private RbtServer server;

	@Before
	public void setUp() throws Exception {
		server = RbtTestSupport.startServer();
		PhoneBook.register();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	/** The latest tones of the home screen, and the preview a row opens with them. */
	private Intent previewOfLatest(int row) throws Exception {
		ActivityController<SlidingActivity> home = RbtTestSupport.home();
		RBTContentIndex index = (RBTContentIndex) home.get().getLocalActivityManager().getCurrentActivity();
		LocalActivityManager pages = ReflectionHelpers.getField(index.getCurrentActivity(), "manager");
		Activity latest = null;
		for (String id : new String[] {"A", "B", "C", "D"}) {
			if (pages.getActivity(id) instanceof RBTLastestPageActivity) {
				latest = pages.getActivity(id);
			}
		}
		final ListView list = latest.findViewById(R.id.list);
		RbtTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 3);
		list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void previewPlaysPausesAndSteps() throws Exception {
		Intent intent = previewOfLatest(0);
		System.out.println("INTENT " + intent + " " + intent.getExtras());
		RBTPreviewDetailActivity preview = Robolectric.buildActivity(RBTPreviewDetailActivity.class, intent).setup().get();
		RbtTestSupport.idle();
	}
}
