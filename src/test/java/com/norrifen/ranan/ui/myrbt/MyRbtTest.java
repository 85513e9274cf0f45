/*
 * Robolectric tests of the owned-tones screen and the screens it leads to, run against an
 * RbtServer that is started before each test and stopped after it. setUp subscribes a number and
 * then buys two tones through the buy screen, waiting after each purchase until it becomes the
 * cached default, so every test starts with two owned tones and the one bought last as the
 * default. The tests drive views by id and poll with RbtTestSupport.waitFor, because the app
 * answers the server on other threads. The row, defaultShown and click helpers find a list row by
 * tone code or album id, and nextStarted takes started intents from the application shadow in
 * launch order.
 */
package com.norrifen.ranan.ui.myrbt;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrifen.ranan.R;
import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.RBTDatabaseFacade;
import com.norrifen.ranan.model.MyRBTContent;
import com.norrifen.ranan.model.MyRBTToneBoxContent;
import com.norrifen.ranan.model.MyRbtListItemModel;
import com.norrifen.ranan.model.ToneSetting;
import com.norrifen.ranan.service.MyRBTSettingProxy;
import com.norrifen.ranan.ui.detail.RBTBuyActivity;
import com.norrifen.ranan.ui.detail.RBTGiftActivity;
import com.norrifen.ranan.ui.detail.RBTRecommendActivity;
import com.norrifen.ranan.ui.detail.ToneActionsTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stub.contacts.PhoneBook;
import stub.rbt.RbtServer;

/** My RBT, from the side menu, for a user who owns tones. */
@RunWith(RobolectricTestRunner.class)
public class MyRbtTest {

	/**
	 * Started fresh in setUp and stopped in tearDown, so no server state carries from one test to
	 * the next.
	 */
	private RbtServer server;

	@Before
	public void setUp() throws Exception {
		server = RbtTestSupport.startServer();
		// Registers the contacts that the add-member screen later lists; contactScreen waits for
		// them to appear.
		PhoneBook.register();
		RbtTestSupport.home();
		// Subscribing has to come before the purchases, because the buy screen buys for the
		// subscribed user.
		RbtTestSupport.subscribe(server, "0502223344");
		// buy returns only once the tone is the cached default, so 6001005, bought last, ends up
		// as the default.
		buy("6001003");
		buy("6001005");
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	@Test
	public void listKeepsOwnedTonesAndSettingsAndManagesThem() throws Exception {
		// setup() runs create, start and resume, which begins loading the owned tones; the rows
		// appear only after that load, hence the wait.
		final MyRBTListActivity myRbt = Robolectric.buildActivity(MyRBTListActivity.class).setup().get();
		RbtTestSupport.waitFor(() -> row(myRbt, "6001003") >= 0 && row(myRbt, "6001005") >= 0);
		// kept in rbtcache.db, with the settings
		assertEquals(2, RBTDatabaseFacade.getInstance().query(new MyRBTContent(), MyRBTContent.class).length);
		// The default setting belongs to 6001005 because setUp bought it last, with the
		// set-as-default option.
		assertEquals("6001005", MyRBTSettingProxy.getInstance().getDefaultSetting().getTonecode());

		// another tone becomes the default
		click(myRbt, "6001003", R.id.myrbt_list_item_default_rbt_icon_lay);
		// The default icon toggles: on a row that is not the default it makes that tone the
		// default.
		RbtTestSupport.waitFor(() -> defaultShown(myRbt, "6001003"));

		// and is removed as the default at once
		click(myRbt, "6001003", R.id.myrbt_list_item_default_rbt_icon_lay);
		// The same tap on the default row clears it, so no default setting remains at all, as the
		// null check shows.
		RbtTestSupport.waitFor(() -> !defaultShown(myRbt, "6001003"));
		assertNull(ToneActionsTest.defaultSetting());

		// a tone is deleted
		click(myRbt, "6001005", R.id.myrbt_list_delete_content);
		// Delete asks for confirmation first; OK sends the delete, and the row goes only once the
		// server has answered.
		RbtTestSupport.pressDialogOk();
		RbtTestSupport.waitFor(() -> row(myRbt, "6001005") < 0);
		// Only the other tone is left in the library.
		assertEquals(java.util.List.of("6001003"), ToneActionsTest.toneCodes(ToneActionsTest.library()));
	}


	@Test
	public void pullToRefreshRebuildsTheSettingsFromTheServer() throws Exception {
		final MyRBTListActivity myRbt = Robolectric.buildActivity(MyRBTListActivity.class).setup().get();
		// Waits for the default icon as well as the rows, so that the later check cannot pass
		// against a list that has not finished loading.
		RbtTestSupport.waitFor(() -> row(myRbt, "6001003") >= 0 && defaultShown(myRbt, "6001005"));
		// the default is changed elsewhere (another phone, the portal)
		server.setDefaultTone(RbtTestSupport.msisdn("0502223344"), "6001003");

		// onSnapToTop is the pull-to-refresh callback; it fetches the settings from the server
		// again, so the default changed on the server replaces the cached 6001005.
		myRbt.onSnapToTop();
		RbtTestSupport.waitFor(() -> defaultShown(myRbt, "6001003"));
		// After the refresh, only one row shows as the default.
		assertFalse(defaultShown(myRbt, "6001005"));
	}

	@Test
	public void myToneDetailLeadsToGiftRecommendAssignAndArtist() throws Exception {
		final MyRBTListActivity myRbt = Robolectric.buildActivity(MyRBTListActivity.class).setup().get();
		RbtTestSupport.waitFor(() -> row(myRbt, "6001003") >= 0);
		ListView list = myRbt.findViewById(R.id.myrbt_tone_list);
		int position = row(myRbt, "6001003");
		// performItemClick with a freshly rendered row view acts as a user tap; Robolectric does
		// not start the detail activity, so the test reads the intent and builds the detail screen
		// from it.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		RbtTestSupport.idle();
		// nextStarted removes each intent from the queue, so every assert uses up exactly one
		// launch, in order.
		Intent intent = nextStarted();
		assertEquals(MyRBTNormalActivity.class.getName(), intent.getComponent().getClassName());
		MyRBTNormalActivity detail = Robolectric.buildActivity(MyRBTNormalActivity.class, intent).setup().get();
		RbtTestSupport.idle();

		// Each button is checked right after its click, so the queue holds only that launch; the
		// asserts tie gift_img, buy_img and recommend_img to the gift, recommend and assign
		// screens, and each receives the tone code as ccode.
		detail.findViewById(R.id.gift_img).performClick();
		assertStarted(RBTGiftActivity.class, "6001003");
		detail.findViewById(R.id.buy_img).performClick();
		assertStarted(RBTRecommendActivity.class, "6001003");
		detail.findViewById(R.id.recommend_img).performClick();
		assertStarted(MyAssignListActivity.class, "6001003");
		detail.findViewById(R.id.myrbt_play_singer).performClick();
		// idle lets the work posted by the singer click run before the started intent is read.
		RbtTestSupport.idle();
		assertEquals("Omar Saleh", nextStarted().getStringExtra("artistName"));
		// "Next" shows my other tone
		TextView name = detail.findViewById(R.id.rbt_detail_name_txt);
		// The name shown before Next is kept; with two owned tones, the next one must differ from
		// it.
		String shown = name.getText().toString();
		detail.findViewById(R.id.nextButton).performClick();
		assertNotEquals(shown, name.getText().toString());
	}

	@Test
	public void myAlbumDetailLeadsToGiftRecommendAndAssignAndTheAlbumIsDeleted() throws Exception {
		// An album is bought with userToneCode instead of ccode; as with single tones, the wait
		// confirms that the purchase made 9001 the default.
		Intent buyIntent = new Intent(RuntimeEnvironment.getApplication(), RBTBuyActivity.class).putExtra("userToneCode", "9001");
		RBTBuyActivity buy = Robolectric.buildActivity(RBTBuyActivity.class, buyIntent).setup().get();
		buy.findViewById(R.id.buy_activity_ok_btn).performClick();
		RbtTestSupport.waitFor(() -> "9001".equals(ToneSetting.DefaultToneSettingCache.getCache().getDefaultToneCode()));

		final MyRBTListActivity myRbt = Robolectric.buildActivity(MyRBTListActivity.class).setup().get();
		RbtTestSupport.waitFor(() -> row(myRbt, "9001") >= 0);
		ListView list = myRbt.findViewById(R.id.myrbt_tone_list);
		int position = row(myRbt, "9001");
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		RbtTestSupport.idle();
		Intent intent = nextStarted();
		// An album row opens the box detail rather than the normal tone detail, and its buttons
		// pass the album id as toneboxid instead of ccode.
		assertEquals(MyRBTBoxDetailActivity.class.getName(), intent.getComponent().getClassName());
		MyRBTBoxDetailActivity detail = Robolectric.buildActivity(MyRBTBoxDetailActivity.class, intent).setup().get();
		RbtTestSupport.idle();
		detail.findViewById(R.id.myrbt_detail_gift_btn).performClick();
		assertEquals("9001", nextStarted().getStringExtra("toneboxid"));
		detail.findViewById(R.id.myrbt_detail_buy_btn).performClick();
		Intent recommend = nextStarted();
		assertEquals(RBTRecommendActivity.class.getName(), recommend.getComponent().getClassName());
		assertEquals("9001", recommend.getStringExtra("toneboxid"));
		detail.findViewById(R.id.myrbt_detail_recommend_btn).performClick();
		Intent assign = nextStarted();
		assertEquals(MyAssignListActivity.class.getName(), assign.getComponent().getClassName());
		assertEquals("9001", assign.getStringExtra("toneboxid"));

		// The list activity is still alive, so its album row can be deleted after the detail
		// screens have been built.
		click(myRbt, "9001", R.id.myrbt_list_delete_content);
		RbtTestSupport.pressDialogOk();
		RbtTestSupport.waitFor(() -> row(myRbt, "9001") < 0);
		// Once the only album is deleted, the tone box list may be either null or empty; both are
		// accepted.
		assertTrue(ToneActionsTest.library().getMyRBTToneboxList() == null
				|| ToneActionsTest.library().getMyRBTToneboxList().isEmpty());
	}

	@Test
	public void assignsTheToneToCallersAndRemovesOne() throws Exception {
		// The assign screen is opened directly, with the tone code and its detail fields, without
		// going through the list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyAssignListActivity.class)
				.putExtra("ccode", "6001003").putExtra("detail_fields", new String[] {"City Nights"});
		final MyAssignListActivity assign = Robolectric.buildActivity(MyAssignListActivity.class, intent).setup().get();
		RbtTestSupport.idle();
		assign.findViewById(R.id.assign_list_add_btn).performClick();
		// The add button starts the member picker for a result; the request intent is kept so that
		// the result can be handed back against it.
		ShadowActivity.IntentForResult add = shadowOf(assign).getNextStartedActivityForResult();
		assertEquals(MyRBTGroupMemberAddActivity.class.getName(), add.intent.getComponent().getClassName());

		final MyRBTGroupMemberAddActivity members = contactScreen(add.intent);
		pickContact(members, 0);
		pickContact(members, 1);
		// On the picker, myrbt_detail_search_btn confirms the picked members; the screen then
		// saves a group setting for the tone and finishes.
		members.findViewById(R.id.myrbt_detail_search_btn).performClick();
		RbtTestSupport.waitFor(members::isFinishing);
		// The group setting exists as soon as the picker has finished, before the assign screen
		// hears of the result.
		ToneSetting group = MyRBTSettingProxy.getInstance().getGroupSettingByToneCode("6001003");
		assertNotNull(group);

		// Robolectric does not deliver activity results by itself; receiveResult passes the
		// picker's result code and data to the assign screen, which then lists the two picked
		// members.
		shadowOf(assign).receiveResult(add.intent, shadowOf(members).getResultCode(), shadowOf(members).getResultIntent());
		final ListView list = assign.findViewById(R.id.myrbt_contact_list);
		RbtTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

		// one member is removed, then the last one
		list.getAdapter().getView(0, null, list).performClick();
		// Tapping a row selects it; on this screen the same button removes the selected member
		// once the dialog is confirmed.
		assign.findViewById(R.id.myrbt_detail_search_btn).performClick();
		RbtTestSupport.pressDialogOk();
		RbtTestSupport.waitFor(() -> list.getAdapter().getCount() == 1);
		list.getAdapter().getView(0, null, list).performClick();
		assign.findViewById(R.id.myrbt_detail_search_btn).performClick();
		RbtTestSupport.pressDialogOk();
		// When the last member is removed, the list is hidden and the empty view is shown instead.
		RbtTestSupport.waitFor(() -> assign.findViewById(R.id.myrbt_detail_list_empty_view).getVisibility() == View.VISIBLE
				&& list.getVisibility() == View.GONE);
	}

	@Test
	public void memberLimitReached() throws Exception {
		// the limit as getconfig.do would give it
		RBTApplication.getInstance().getUserCookies().getConfig().setMaxgroupmember(2);
		// The limit is set directly on the cached config; with a maximum of 2, the third pick is
		// refused with a toast that names the limit.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyRBTGroupMemberAddActivity.class)
				.putExtra("ccode", "6001003");
		MyRBTGroupMemberAddActivity members = contactScreen(intent);
		pickContact(members, 0);
		pickContact(members, 1);
		pickContact(members, 2);
		assertEquals(String.format(members.getString(R.string.myrbt_alert_select_member_overflow), 2),
				ShadowToast.getTextOfLatestToast());
	}

	// ------------------------------------------------------------------ steps

	private static Intent nextStarted() {
		// Takes the next started intent off the application's queue, or null when nothing has been
		// started since.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static void assertStarted(Class<?> screen, String ccode) {
		Intent intent = nextStarted();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		assertEquals(ccode, intent.getStringExtra("ccode"));
	}

	/** The add-member screen with the phone book, once the contacts are in its list. */
	private static MyRBTGroupMemberAddActivity contactScreen(Intent intent) throws Exception {
		// The list fills only after the phone book has been read, so the screen is returned only
		// once its adapter has rows.
		final MyRBTGroupMemberAddActivity screen = Robolectric.buildActivity(MyRBTGroupMemberAddActivity.class, intent).setup().get();
		final ListView list = screen.findViewById(R.id.rbt_contact_search_list);
		RbtTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return screen;
	}

	/** Taps the contact at position of the list shown, and draws the list again. */
	private static void pickContact(Activity screen, int position) throws Exception {
		ListView list = screen.findViewById(R.id.rbt_contact_search_list);
		// The pick is made on the rnt_gift_item view inside a freshly rendered row, not on the row
		// itself.
		list.getAdapter().getView(position, null, list).findViewById(R.id.rnt_gift_item).performClick();
		list.getAdapter().getView(position, null, list);
		RbtTestSupport.idle();
	}

	/** Buys a tone on the buy screen (set as the default, as the screen offers). */
	private static void buy(String ccode) throws Exception {
		// OK on the buy screen buys with the set-as-default option, so each purchase replaces the
		// cached default tone code.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RBTBuyActivity.class).putExtra("ccode", ccode);
		final RBTBuyActivity buy = Robolectric.buildActivity(RBTBuyActivity.class, intent).setup().get();
		buy.findViewById(R.id.buy_activity_ok_btn).performClick();
		// Polls the local default cache rather than the server, since the cache is what shows that
		// the app handled the answer.
		RbtTestSupport.waitFor(() -> ccode.equals(ToneSetting.DefaultToneSettingCache.getCache().getDefaultToneCode()));
	}

	/** The list position of my tone ccode (or album toneboxid), or -1. */
	private static int row(Activity myRbt, String ccode) {
		ListView list = myRbt.findViewById(R.id.myrbt_tone_list);
		// Before the first load, the list has no adapter, and -1 then means the tone is not listed
		// yet.
		if (list.getAdapter() == null) {
			return -1;
		}
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof MyRbtListItemModel) {
				// The tone is read from the toneItem field by reflection. Tone rows carry a tone
				// and album rows a tone box, and because && binds before ||, a match on either
				// returns that position.
				MyRBTContent tone = ReflectionHelpers.getField(item, "toneItem");
				MyRBTToneBoxContent box = ((MyRbtListItemModel) item).getToneBoxItem();
				if (tone != null && ccode.equals(tone.getCcode()) || box != null && ccode.equals(box.getToneboxid())) {
					return i;
				}
			}
		}
		return -1;
	}

	/** Whether the row of my tone ccode shows it as the default. */
	private static boolean defaultShown(Activity myRbt, String ccode) {
		ListView list = myRbt.findViewById(R.id.myrbt_tone_list);
		// Renders a new view for the row; the default icon is selected only for the default tone.
		// The tone must already be listed, as the callers make sure by waiting.
		return list.getAdapter().getView(row(myRbt, ccode), null, list).findViewById(R.id.myrbt_list_item_default_rbt_icon).isSelected();
	}

	/** Clicks the view id of the row of my tone ccode (or album toneboxid). */
	private static void click(Activity myRbt, String ccode, int id) throws Exception {
		ListView list = myRbt.findViewById(R.id.myrbt_tone_list);
		// The view is rendered fresh from the adapter, so the click reaches the listeners for that
		// row's current item.
		View view = list.getAdapter().getView(row(myRbt, ccode), null, list);
		view.findViewById(id).performClick();
		// Runs the work the click posted to the main looper before the caller goes on.
		RbtTestSupport.idle();
	}
}
