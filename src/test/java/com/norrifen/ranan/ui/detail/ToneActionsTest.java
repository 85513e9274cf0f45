/*
 * Drives the tone and album screens against the stub server and stub phone book. The tests open
 * preview, buy, gift and recommend screens from intents the app starts, and they poll `waitFor`
 * until asynchronous replies land. The results are then checked both on screen and on the server.
 * `library` and `defaultSetting` send the app's own requests and catch each reply through a
 * handler on the main looper. `buy` and `purchaseRequestFollowsTheSubscription` read
 * `PurchaseAction` fields by reflection to see which requests a purchase used. `setUp` registers
 * the contacts and opens the home screen before each test.
 */
package com.norrifen.ranan.ui.detail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.common.media.MusicPlayControl;
import com.norrifen.ranan.R;
import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.application.purchase.PurchaseAction;
import com.norrifen.ranan.logic.request.GetBTLibRequest;
import com.norrifen.ranan.logic.request.QuerySettingToneRequest;
import com.norrifen.ranan.model.MyRBT;
import com.norrifen.ranan.model.MyRBTLibResp;
import com.norrifen.ranan.model.MyRBTToneBoxContent;
import com.norrifen.ranan.model.QuerySettingToneResp;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.model.ToneSetting;
import com.norrifen.ranan.ui.home.RBTAlbumToneBoxDetialActivity;
import com.norrifen.ranan.ui.home.RBTAlbumsActivity;
import com.norrifen.ranan.ui.home.RBTLastestPageActivity;
import com.norrifen.ranan.ui.login.SigninNewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import stub.contacts.PhoneBook;
import stub.rbt.RbtServer;

/** A tone or an album from a list: preview, buy (and set as default), gift, recommend. */
@RunWith(RobolectricTestRunner.class)
public class ToneActionsTest {

	private RbtServer server;

	@Before
	public void setUp() throws Exception {
		server = RbtTestSupport.startServer();
		// Gift and recommend screens list these contacts; the tests pick them by position.
		PhoneBook.register();
		RbtTestSupport.home();
	}

	@After
	public void tearDown() throws Exception {
		server.stop();
	}

	@Test
	public void previewPlaysPausesAndStepsThroughTheList() throws Exception {
		RbtTestSupport.servedPreviews();
		Intent intent = openFromLatest(0);
		// The preview steps through this list, so the names and addresses it shows are compared
		// with its entries.
		List<ToneContent> list = (List<ToneContent>) intent.getSerializableExtra("playList");
		final RBTPreviewDetailActivity preview = Robolectric.buildActivity(RBTPreviewDetailActivity.class, intent).setup().get();
		RbtTestSupport.idle();
		assertEquals(list.get(0).getName(), text(preview, R.id.rbt_detail_name_txt));
		// 600 hundredths, in the digits of the app's language
		assertEquals(String.format("%d %s", 6, preview.getString(R.string.common_app_price_signal)),
				text(preview, R.id.myrbt_detail_rbt_provider));
		assertEquals("611008", text(preview, R.id.myrbt_detail_rbt_ccode));

		preview.findViewById(R.id.play_img).performClick();
		// The pause button appears once playback starts, which happens asynchronously.
		RbtTestSupport.waitFor(() -> visible(preview, R.id.pause_img));
		assertTrue(player(preview).isPlaying());
		// The player was given the preview address of the first tone.
		assertEquals(list.get(0).getPreurl(), source(preview));

		preview.findViewById(R.id.pause_img).performClick();
		RbtTestSupport.waitFor(() -> visible(preview, R.id.play_img));
		assertFalse(player(preview).isPlaying());

		preview.findViewById(R.id.nextButton).performClick();
		// Next moves to entry 1 and starts playing it at once.
		RbtTestSupport.waitFor(() -> visible(preview, R.id.pause_img));
		assertEquals(list.get(1).getName(), text(preview, R.id.rbt_detail_name_txt));
		assertEquals(list.get(1).getPreurl(), source(preview));

		preview.findViewById(R.id.preButton).performClick();
		// Both conditions are polled together, so the test waits for the player and the name to
		// reach entry 0.
		RbtTestSupport.waitFor(() -> visible(preview, R.id.pause_img)
				&& list.get(0).getName().equals(text(preview, R.id.rbt_detail_name_txt)));
		assertTrue(player(preview).isPlaying());
	}

	@Test
	public void buyLogsInFirstThenSubscribesBuysAndSetsTheDefault() throws Exception {
		Intent intent = openFromLatest(0);
		String ccode = ((List<ToneContent>) intent.getSerializableExtra("playList")).get(0).getCcode();
		RBTPreviewDetailActivity preview = Robolectric.buildActivity(RBTPreviewDetailActivity.class, intent).setup().get();
		RbtTestSupport.idle();

		preview.findViewById(R.id.buy_img).performClick();
		// Nobody is logged in yet, so buying starts the sign-in screen first.
		assertEquals(SigninNewActivity.class.getName(), nextStarted().getComponent().getClassName());
		RbtTestSupport.login(server, "0501234567");
		RbtTestSupport.idle();
		// the login went on to the buy screen (and, for this user without the service, to the subscribe screen)
		ShadowActivity.IntentForResult buyIntent = shadowOf(preview).getNextStartedActivityForResult();
		while (!RBTBuyActivity.class.getName().equals(buyIntent.intent.getComponent().getClassName())) {
			buyIntent = shadowOf(preview).getNextStartedActivityForResult();
		}

		final RBTBuyActivity buy = Robolectric.buildActivity(RBTBuyActivity.class, buyIntent.intent).setup().get();
		assertTrue("a user who isn't subscribed is told", visible(buy, R.id.rbt_dialog_text));
		buy.findViewById(R.id.buy_activity_ok_btn).performClick();
		// The test waits for the confirmation dialog and for the locally cached default tone to
		// become this tone.
		RbtTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ccode.equals(ToneSetting.DefaultToneSettingCache.getCache().getDefaultToneCode()));
		PurchaseAction purchase = ReflectionHelpers.getField(buy, "purchaseAction");
		// For this user, who didn't have the service, the purchase leaves `downtoneRequest` unset.
		assertNull(ReflectionHelpers.getField(purchase, "downtoneRequest"));
		// After the purchase the app records the user as subscribed; this test treats status 2 as
		// subscribed.
		assertEquals(2, RBTApplication.getInstance().getUserCookies().getRbtStatus());

		// The tone must be in the user's library on the server, not just on screen.
		assertTrue(toneCodes(library()).contains(ccode));
		ToneSetting byDefault = defaultSetting();
		assertEquals(ccode, byDefault.getTonecode());

		// the preview closes once the purchase is through
		assertEquals(Activity.RESULT_OK, shadowOf(buy).getResultCode());
		// This hands the buy screen's result back to the preview, as the system would when the buy
		// screen closes.
		shadowOf(preview).receiveResult(buyIntent.intent, Activity.RESULT_OK, null);
		assertTrue(preview.isFinishing());
	}

	@Test
	public void purchaseRequestFollowsTheSubscription() throws Exception {
		// a subscriber buys with downtone.do alone
		RbtTestSupport.subscribe(server, "0502223344");
		// `buy` waits for `RESULT_OK`, so the purchase has already finished when it returns.
		RBTBuyActivity buy = buy("6001003");
		PurchaseAction purchase = ReflectionHelpers.getField(buy, "purchaseAction");
		assertNotNull(ReflectionHelpers.getField(purchase, "downtoneRequest"));
		// A subscriber's purchase leaves `subscribeByDownToneRequest` unset.
		assertNull(ReflectionHelpers.getField(purchase, "subscribeByDownToneRequest"));
		assertTrue(toneCodes(library()).contains("6001003"));

		// the app thinks a user subscribed whom the server doesn't know as one: 301001, then subscribe and buy
		RbtTestSupport.login(server, "0503334455");
		// The status is forced to 2 while the server treats this user as unsubscribed, so the buy
		// first tries `downtone.do` alone.
		RBTApplication.getInstance().getUserCookies().setRbtStatus(2);
		buy = buy("6001005");
		purchase = ReflectionHelpers.getField(buy, "purchaseAction");
		assertNotNull(ReflectionHelpers.getField(purchase, "downtoneRequest"));
		// After the 301001 reply, both requests were made: subscribe-and-buy followed the plain
		// purchase.
		assertNotNull(ReflectionHelpers.getField(purchase, "subscribeByDownToneRequest"));
		// The status is still 2 after the subscribe-and-buy.
		assertEquals(2, RBTApplication.getInstance().getUserCookies().getRbtStatus());
		assertTrue(toneCodes(library()).contains("6001005"));
	}

	@Test
	public void giftToAContactOrATypedNumber() throws Exception {
		RbtTestSupport.subscribe(server, "0502223344");
		Intent intent = openFromLatest(0);
		RBTPreviewDetailActivity preview = Robolectric.buildActivity(RBTPreviewDetailActivity.class, intent).setup().get();
		RbtTestSupport.idle();
		preview.findViewById(R.id.gift_img).performClick();
		Intent giftIntent = nextStarted();
		assertEquals(RBTGiftActivity.class.getName(), giftIntent.getComponent().getClassName());

		RBTGiftActivity gift = contactScreen(RBTGiftActivity.class, giftIntent);
		pickContact(gift, 0);
		gift.findViewById(R.id.myrbt_detail_search_btn).performClick();
		// The screen closes only after the server accepts the gift.
		RbtTestSupport.waitFor(gift::isFinishing);
		assertEquals(gift.getString(R.string.myrbt_detail_gift_request_success), ShadowToast.getTextOfLatestToast());

		gift = contactScreen(RBTGiftActivity.class, giftIntent);
		((EditText) gift.findViewById(R.id.rbt_search_contact_input)).setText("0509998877");
		// `pickContact` clicks the temp phone-number view of the row whenever the contact view of
		// that row is hidden.
		pickContact(gift, 0);
		gift.findViewById(R.id.myrbt_detail_search_btn).performClick();
		RbtTestSupport.waitFor(gift::isFinishing);
	}

	@Test
	public void giftRules() throws Exception {
		// a user who isn't subscribed is asked to open the service first; then the gift goes
		RbtTestSupport.login(server, "0504445566");
		// The gift screen is opened straight from an intent carrying only the tone code, without
		// going through a preview.
		Intent giftIntent = new Intent(RuntimeEnvironment.getApplication(), RBTGiftActivity.class).putExtra("ccode", "6001010");
		RBTGiftActivity gift = contactScreen(RBTGiftActivity.class, giftIntent);
		pickContact(gift, 1);
		gift.findViewById(R.id.myrbt_detail_search_btn).performClick();
		RbtTestSupport.idle();
		// For a user without the service, the first send doesn't close the screen: a dialog asks
		// first.
		assertFalse(gift.isFinishing());
		// Confirming the dialog lets the subscription and then the gift go through.
		RbtTestSupport.pressDialogOk();
		RbtTestSupport.waitFor(gift::isFinishing);
		assertEquals(2, RBTApplication.getInstance().getUserCookies().getRbtStatus());

		// nobody picked: nothing is sent
		gift = contactScreen(RBTGiftActivity.class, giftIntent);
		gift.findViewById(R.id.myrbt_detail_search_btn).performClick();
		assertEquals(gift.getString(R.string.myrbt_detail_gift_no_select), ShadowToast.getTextOfLatestToast());
		// With nobody picked, the send button is disabled as well as the toast being shown.
		assertFalse(gift.findViewById(R.id.myrbt_detail_search_btn).isEnabled());

		// a number too short to be one is refused
		((EditText) gift.findViewById(R.id.rbt_search_contact_input)).setText("12345");
		// The typed number, 5 digits, is refused when picked; the button stays disabled and the
		// screen stays open.
		pickContact(gift, 0);
		assertEquals(gift.getString(R.string.num_illegal), ShadowToast.getTextOfLatestToast());
		assertFalse(gift.findViewById(R.id.myrbt_detail_search_btn).isEnabled());
		assertFalse(gift.isFinishing());
	}

	@Test
	public void recommendToContactsBySms() throws Exception {
		RbtTestSupport.login(server, "0501234567");
		// Row 2 is used so that the recommended tone differs from the first row used by the other
		// tests.
		Intent intent = openFromLatest(2);
		RBTPreviewDetailActivity preview = Robolectric.buildActivity(RBTPreviewDetailActivity.class, intent).setup().get();
		RbtTestSupport.idle();
		preview.findViewById(R.id.recommend_img).performClick();
		Intent recommendIntent = nextStarted();
		assertEquals(RBTRecommendActivity.class.getName(), recommendIntent.getComponent().getClassName());

		RBTRecommendActivity recommend = contactScreen(RBTRecommendActivity.class, recommendIntent);
		// a search that finds no one, then one that finds Mona: her row is shown
		EditText search = recommend.findViewById(R.id.rbt_search_contact_input);
		search.setText("Zaid");
		// Setting the text filters the list at once, so row 0 is Mona's row without waiting.
		search.setText("Mona");
		ListView list = recommend.findViewById(R.id.rbt_contact_search_list);
		assertTrue(visible(recommend, R.id.rbt_contact_search_list));
		assertEquals("Mona Hassan", ((TextView) list.getAdapter().getView(0, null, list)
				.findViewById(R.id.myrbt_contact_list_item_name)).getText().toString());
		pickContact(recommend, 0);
		// The search is cleared, and row 0 of the full list is picked as well, before sending.
		search.setText("");
		pickContact(recommend, 0);
		recommend.findViewById(R.id.myrbt_detail_search_btn).performClick();
		RbtTestSupport.waitFor(recommend::isFinishing);
		assertEquals(recommend.getString(R.string.myrbt_detail_recommand_request_success), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void albumIsBoughtGivenAndRecommended() throws Exception {
		RbtTestSupport.subscribe(server, "0502223344");
		Activity albums = Robolectric.buildActivity(RBTAlbumsActivity.class).setup().get();
		final ListView list = albums.findViewById(R.id.list);
		// The album list is ready once it holds at least one row besides headers and footers.
		RbtTestSupport.waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount());
		// Data rows start after the header views, so the first album is at index
		// `getHeaderViewsCount()`.
		list.getAdapter().getView(list.getHeaderViewsCount(), null, list).performClick();
		Intent albumIntent = nextStarted();
		// The album's id is kept, to be found later in the library and in the gift and recommend
		// intents.
		String toneboxid = albumIntent.getStringExtra("toneboxid");
		RBTAlbumToneBoxDetialActivity album = Robolectric.buildActivity(RBTAlbumToneBoxDetialActivity.class, albumIntent).setup().get();
		RbtTestSupport.idle();

		album.findViewById(R.id.myrbt_detail_buy_btn).performClick();
		// The album starts the buy screen for a result, so the intent comes from the album's
		// shadow, not the application queue.
		Intent buyIntent = shadowOf(album).getNextStartedActivityForResult().intent;
		RBTBuyActivity buy = Robolectric.buildActivity(RBTBuyActivity.class, buyIntent).setup().get();
		buy.findViewById(R.id.buy_activity_ok_btn).performClick();
		RbtTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		List<String> boxes = new ArrayList<>();
		// A bought album shows in the library's tone-box list, not its tone list.
		for (MyRBTToneBoxContent box : library().getMyRBTToneboxList()) {
			boxes.add(box.getToneboxid());
		}
		assertTrue(boxes.contains(toneboxid));

		album.findViewById(R.id.myrbt_detail_gift_btn).performClick();
		Intent giftIntent = nextStarted();
		// The gift screen is given the album's id, not a tone code.
		assertEquals(toneboxid, giftIntent.getStringExtra("toneboxid"));
		RBTGiftActivity gift = contactScreen(RBTGiftActivity.class, giftIntent);
		pickContact(gift, 2);
		gift.findViewById(R.id.myrbt_detail_search_btn).performClick();
		RbtTestSupport.waitFor(gift::isFinishing);

		album.findViewById(R.id.myrbt_detail_recommend_btn).performClick();
		Intent recommendIntent = nextStarted();
		assertEquals(toneboxid, recommendIntent.getStringExtra("toneboxid"));
		RBTRecommendActivity recommend = contactScreen(RBTRecommendActivity.class, recommendIntent);
		pickContact(recommend, 4);
		recommend.findViewById(R.id.myrbt_detail_search_btn).performClick();
		RbtTestSupport.waitFor(recommend::isFinishing);
	}

	// ------------------------------------------------------------------ steps

	/** Opens the latest tones of the home screen and taps the row; the preview intent it starts. */
	private Intent openFromLatest(int row) throws Exception {
		Activity latest = Robolectric.buildActivity(RBTLastestPageActivity.class).setup().get();
		final ListView list = latest.findViewById(R.id.list);
		// The test waits for more than 4 data rows, so rows 0 to 4 exist; the tests use rows 0 and
		// 2.
		RbtTestSupport.waitFor(() -> list.getAdapter() != null
				&& list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount() + 4);
		// The row index is shifted by the header count so that `row` counts data rows only.
		list.getAdapter().getView(row + list.getHeaderViewsCount(), null, list).performClick();
		return nextStarted();
	}

	/** The buy screen for a tone, as the preview opens it, after OK and the reply. */
	private RBTBuyActivity buy(String ccode) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), RBTBuyActivity.class)
				.putExtra("ccode", ccode).putExtra("strPrice", "300");
		final RBTBuyActivity buy = Robolectric.buildActivity(RBTBuyActivity.class, intent).setup().get();
		buy.findViewById(R.id.buy_activity_ok_btn).performClick();
		// The test waits until the buy screen sets `RESULT_OK`, so callers can inspect the
		// finished purchase.
		RbtTestSupport.waitFor(() -> shadowOf(buy).getResultCode() == Activity.RESULT_OK);
		return buy;
	}

	/** A screen with the phone book, once the contacts are in its list. */
	private <T extends Activity> T contactScreen(Class<T> type, Intent intent) throws Exception {
		final T screen = Robolectric.buildActivity(type, intent).setup().get();
		final ListView list = screen.findViewById(R.id.rbt_contact_search_list);
		// The contacts are loaded asynchronously; the screen is ready once the list has any row.
		RbtTestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
		return screen;
	}

	/** Taps the contact at position of the list shown, and draws the list again. */
	private void pickContact(Activity screen, int position) throws Exception {
		ListView list = screen.findViewById(R.id.rbt_contact_search_list);
		View row = list.getAdapter().getView(position, null, list);
		View contact = row.findViewById(R.id.rnt_gift_item);
		(contact.getVisibility() == View.VISIBLE ? contact : row.findViewById(R.id.myrbt_contact_temp_phonenumber)).performClick();
		// `getView` is called again so that the adapter rebuilds the row after the pick; the view
		// it returns isn't used.
		list.getAdapter().getView(position, null, list);
		RbtTestSupport.idle();
	}

	private static Intent nextStarted() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static MediaPlayer player(Activity activity) {
		// The player is read from the `mMediaPlayer` field of `MusicPlayControl`, which holds the
		// instance the preview plays with.
		return ReflectionHelpers.getField(MusicPlayControl.getInstance(activity), "mMediaPlayer");
	}

	/** The address the player of the preview was given. */
	private static String source(Activity activity) {
		// The Robolectric shadow keeps the data source the player was given, and its `dataSource`
		// field holds the address.
		return ReflectionHelpers.getField(shadowOf(player(activity)).getDataSource(), "dataSource");
	}

	private static boolean visible(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The library of the logged-in user on the server (getbtlib.do as the app sends it). */
	public static MyRBTLibResp library() throws Exception {
		RequestParams params = new RequestParams();
		params.addRequestParam("page", 1);
		// Page 1 with size 0 is the request the app itself sends for the library.
		params.addRequestParam("size", 0);
		// The one-slot array lets the handler store the reply where the polling lambda can read
		// it.
		final Message[] reply = new Message[1];
		new GetBTLibRequest(RuntimeEnvironment.getApplication(), catcher(reply), params).sendHttpRequest();
		RbtTestSupport.waitFor(() -> reply[0] != null);
		// `what` 0 is the success reply; any other value fails the test here.
		assertEquals(0, reply[0].what);
		return (MyRBTLibResp) reply[0].obj;
	}

	public static List<String> toneCodes(MyRBTLibResp lib) {
		List<String> codes = new ArrayList<>();
		for (MyRBT tone : lib.getMyRBTList()) {
			codes.add(tone.getContent().getCcode());
		}
		return codes;
	}

	/** The default setting of the logged-in user on the server (querysettingtone.do), or null. */
	public static ToneSetting defaultSetting() throws Exception {
		RequestParams params = new RequestParams();
		// Flag 1 is the query the app sends for the user's settings.
		params.addRequestParam("flag", 1);
		final Message[] reply = new Message[1];
		new QuerySettingToneRequest(RuntimeEnvironment.getApplication(), catcher(reply), params).sendHttpRequest();
		RbtTestSupport.waitFor(() -> reply[0] != null);
		assertEquals(0, reply[0].what);
		List<ToneSetting> settings = ((QuerySettingToneResp) reply[0].obj).getSettone();
		// A reply without settings is treated as an empty list, so the method returns null.
		for (ToneSetting setting : settings == null ? new ArrayList<ToneSetting>() : settings) {
			// The setting with settype 2 is taken as the default; `Integer.valueOf(2).equals` also
			// copes with a null settype.
			if (Integer.valueOf(2).equals(setting.getSettype())) {
				return setting;
			}
		}
		return null;
	}

	private static Handler catcher(final Message[] reply) {
		return new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				// The looper recycles a message after `handleMessage` returns, so a copy is kept
				// instead of the original.
				reply[0] = Message.obtain(msg);
			}
		};
	}
}
