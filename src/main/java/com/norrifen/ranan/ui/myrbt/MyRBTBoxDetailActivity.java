/*
 * Shows the detail screen for one tone box: its name, price, code and image come from a string
 * array in the launching intent, and its tones are fetched with a search request and listed.
 * initViews runs the setup in a fixed order: initData reads the extras, the header views are
 * filled, the list and load views are bound, and only then is the search sent so that
 * leavesHandler can switch between the loading, retry and result views. The gift and recommend
 * buttons store which action was clicked in clickBtnType and go through login when needed. The
 * action then resumes from onActivityResult or from callBack. The assign button passes the same id
 * and field array on to the assign list screen.
 */
package com.norrifen.ranan.ui.myrbt;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.common.util.ImageUtils;
import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.ApplicationImageLoader;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.logic.request.SearchRequest;
import com.norrifen.ranan.model.SearchResp;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.service.RBTProxy;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.ui.detail.RBTGiftActivity;
import com.norrifen.ranan.ui.detail.RBTRecommendActivity;
import com.norrifen.ranan.ui.home.RBTToneboxListAdapter;
import com.norrifen.ranan.ui.login.LoginCallBack;
import com.norrifen.ranan.ui.login.LoginHandleManager;
import com.norrifen.ranan.ui.login.LoginNewManager;
import com.norrifen.ranan.widget.MarqueeTextView;
import com.norrifen.ranan.widget.MyMarqueeTextView;
import com.norrifen.ranan.widget.ToastUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class MyRBTBoxDetailActivity extends BaseActivity implements
		LoginCallBack {
	private static final String TAG = "MyRBTBoxDetailActivity";

	/**
	 * Result code that onActivityResult requires, together with one of the two request codes
	 * below, before it resumes an action.
	 */
	private static final int LOGIN_RESULT_CODE = 1001;
	/**
	 * The same value is passed to isLogin as a request code and stored in clickBtnType, so it
	 * picks the gift action in both onActivityResult and callBack.
	 */
	public static final int LOGIN_REQUEST_CALLBACK_PRESENT_CODE = 1;
	public static final int LOGIN_REQUEST_CALLBACK_RECOMMEND_CODE = 3;

	private String strSongName;
	private MyMarqueeTextView songNameItem;// TextView marquee tv
	private TextView spItem;
	private TextView cCodeItem;
	private TextView dTimes;
	private LinearLayout giftBtn;

	private LinearLayout recommendBtn;

	private LinearLayout assignBtn;
	private ImageView detailImg;

	private TextView assignText;
	private ImageView assignImg;
	private TextView recommendText;
	private ImageView recommendImg;
	protected boolean isServerReturn = false;
	private ListView listView;
	private View loadingLinear;
	private ProgressBar refreshLoading;
	private LinearLayout attentionLayout;
	private ImageView noSearchResult;

	private RBTToneboxListAdapter rbtToneboxListAdapter;
	/**
	 * Starts as an empty list in initListView and is replaced by the search response content once
	 * leavesHandler succeeds.
	 */
	private List<ToneContent> leavesList;
	private String toneBoxid;
	/**
	 * Last of the two login-guarded buttons clicked. It stays 0 until a click, so a callBack
	 * before any click starts nothing.
	 */
	private int clickBtnType;
	private String strPrice, intDtime, toneBoxCode, img;

	private Context context;
	/**
	 * Raw array from the intent. Indices 0, 2, 3, 4, 6 and 7 are read here, and the whole array is
	 * forwarded unchanged to the assign list.
	 */
	private String[] fields;
	private RelativeLayout relayLayout;

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		switch (keyCode) {
		// The search key is consumed here: doBack runs only on key down, but true is returned for
		// both down and up, so the key never reaches the default handling.
		case KeyEvent.KEYCODE_SEARCH:
			int action = event.getAction();
			if (action == KeyEvent.ACTION_DOWN) {
				doBack();
			}
			return true;
		default:

			break;
		}
		return super.dispatchKeyEvent(event);
	}

	/**
	 * Fires a SearchEvent through the application's search action support, with this activity as
	 * its source.
	 */
	public void doBack() {
		RBTApplication.SearchEvent searchEvent = new RBTApplication.SearchEvent();
		searchEvent.setSource(this);
		RBTApplication.getInstance().getSearchActionSupport()
				.fireSearchEvent(searchEvent);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Runs before super.onCreate and initViews, so the base class and every later string and
		// layout lookup already see this locale.
		mLanguageSetter.setLocale(this, getLanguage());
		super.onCreate(savedInstanceState);
		initViews();
	}

	/**
	 * Opens the gift screen for this box. It is reached directly when already logged in, or later
	 * through onActivityResult or callBack.
	 */
	public void presentRing() {
		Intent intent = new Intent();
		intent.putExtra("toneboxid", toneBoxid);
		intent.setClass(this, RBTGiftActivity.class);
		startActivity(intent);
	}

	public void sendInfomSms() {
		Intent intent = new Intent();
		intent.putExtra("toneboxid", toneBoxid);
		intent.setClass(this, RBTRecommendActivity.class);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 1001 resumes an action; any other result starts nothing. super is
		// called in every case.
		if (requestCode == LOGIN_REQUEST_CALLBACK_PRESENT_CODE
				&& LOGIN_RESULT_CODE == resultCode) {
			presentRing();
		} else if (requestCode == LOGIN_REQUEST_CALLBACK_RECOMMEND_CODE
				&& LOGIN_RESULT_CODE == resultCode) {
			sendInfomSms();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	private void addAnimation(String text, MarqueeTextView marqueeView, int length) {
		marqueeView.init(text, length * getSysdensity());

		marqueeView.startScroll();

	}

	/**
	 * A blank price shows the unknown label. A price that trims to 0, such as " 0 ", shows the
	 * free label; any other price is formatted by formatPrice.
	 */
	private void fillRBTFeilds() {
		if (StringUtils.isBlank(strPrice)) {

			String string = getString(isLanguageArabic() ? R.string.unkown_
					: R.string.unkown);
			spItem.setText(string);

		} else {
			if (Long.parseLong(strPrice.trim()) == 0) {

				String string = getString(isLanguageArabic() ? R.string.free_
						: R.string.free);
				spItem.setText(string);
			} else {
				spItem.setText(formatPrice(strPrice));
			}
		}
		// A blank tone box code shows the unknown label instead of an empty field.
		if (StringUtils.isBlank(toneBoxCode)) {
			cCodeItem.setText(isLanguageArabic() ? R.string.unkown_
					: R.string.unkown);
		} else {
			cCodeItem.setText(toneBoxCode);
		}
	}

	private float getSysdensity() {
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		float density = dm.density;
		return density;
	}

	/**
	 * The price is treated as hundredths: "1500" becomes 15.0, is printed with no decimals as
	 * "15", and then the price sign is appended. Any parse failure returns the non-Arabic unknown
	 * label.
	 */
	private String formatPrice(String price) {
		String temp;
		try {
			temp = String.format("%1.0f", Double.valueOf(price) / 100) + " "
					+ getResources().getString(R.string.common_app_price_signal);
		} catch (Exception e) {
			temp = getString(R.string.unkown);
		}

		return temp;
	}

	private void initContainerBg() {
		// Loads the same image into the background view. Once a bitmap arrives, it is replaced by
		// a blurred copy with a half-transparent black overlay drawn over it.
		ApplicationImageLoader.getInstance().displayImageWithDisc(img,
				(ImageView) findViewById(R.id.detail_image_bg),
				R.drawable.myrbt_detail_main_bg_new_1,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						if (loadedImage != null) {
							BitmapDrawable bitmapDrawable = new BitmapDrawable(
									ImageUtils.blurImage(loadedImage));
							bitmapDrawable.setColorFilter(0x80000000,
									PorterDuff.Mode.SRC_OVER);
							((ImageView) view)
									.setImageDrawable(bitmapDrawable);
						}

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}

	@Override
	protected int getActivityLayout() {
		// Arabic gets its own layout, so every id looked up in initViews must exist in both
		// layouts.
		return isLanguageArabic() ? R.layout.album_tonebox_preview_detail_ar
				: R.layout.album_tonebox_preview_detail;
	}

	@Override
	protected void initViews() {
		context = this;
		setContentView(getActivityLayout());
		// Must run right after the layout is set, because img, strSongName, strPrice and
		// toneBoxCode, used below, are only filled here.
		initData();
		detailImg = (ImageView) findViewById(R.id.myrbt_detail_rbt_img);

		// The buy_txt and buy_img views carry the recommend label and icon, and the recommend_txt
		// and recommend_img views carry the assign ones, matching the buttons they sit in.
		recommendText = (TextView) findViewById(R.id.buy_txt);
		recommendText.setText(isLanguageArabic() ? R.string.my_rbt_detail_recommend_ : R.string.my_rbt_detail_recommend);
		recommendImg = (ImageView) findViewById(R.id.buy_img);
		recommendImg.setBackgroundResource(R.drawable.play_btn_recommend);

		assignText = (TextView) findViewById(R.id.recommend_txt);
		assignText.setText(isLanguageArabic() ? R.string.assign_list_title_ : R.string.assign_list_title);
		assignImg = (ImageView) findViewById(R.id.recommend_img);
		assignImg.setBackgroundResource(R.drawable.icon_assign_list);

		relayLayout = (RelativeLayout) findViewById(R.id.preview_detail_layout);
		initContainerBg();

		ApplicationImageLoader.getInstance().displayImageWithDisc(img,
				detailImg, R.drawable.new_ui_default);
		giftBtn = (LinearLayout) findViewById(R.id.myrbt_detail_gift_btn);
		recommendBtn = (LinearLayout) findViewById(R.id.myrbt_detail_buy_btn);
		assignBtn = (LinearLayout) findViewById(R.id.myrbt_detail_recommend_btn);
		spItem = (TextView) findViewById(R.id.myrbt_detail_rbt_provider);
		cCodeItem = ((TextView) findViewById(R.id.myrbt_detail_rbt_ccode));
		initListView();
		// Shared by both click listeners below, which capture it.
		final LoginHandleManager loginManager = new LoginHandleManager(context);
		songNameItem = (MyMarqueeTextView) findViewById(R.id.myrbt_detail_rbt_name);
		if (StringUtils.isBlank(strSongName)) {
			songNameItem.setText(isLanguageArabic() ? R.string.unkown_
					: R.string.unkown);
		} else {
			songNameItem.setText(strSongName);
		}
		findViewById(R.id.myrbt_detail_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		giftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickBtnType = LOGIN_REQUEST_CALLBACK_PRESENT_CODE;
				// The callback is registered before the login check, so a login that finishes
				// later can resume the gift through callBack.
				LoginNewManager.getintence().setCallback(MyRBTBoxDetailActivity.this);
				// state 2: already logged in
				if (2 != LoginNewManager.getintence().getCurrentstate()) {
					if (loginManager.isLogin(MyRBTBoxDetailActivity.this, LOGIN_REQUEST_CALLBACK_PRESENT_CODE,
							MyRBTBoxDetailActivity.this)) {
						// state 1: login in progress
						if (1 == LoginNewManager.getintence().getCurrentstate()) {
							LoginNewManager.getintence().setCallback(null);
							ToastUtils.showCustomeToast(MyRBTBoxDetailActivity.this, R.string.logining, Toast.LENGTH_SHORT).show();
						}
						return;
					}
				}
				presentRing();
			}
		});
		recommendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as the gift button, but with request code 3, and it ends in
				// sendInfomSms.
				clickBtnType = LOGIN_REQUEST_CALLBACK_RECOMMEND_CODE;
				LoginNewManager.getintence().setCallback(MyRBTBoxDetailActivity.this);
				// state 2: already logged in
				if (2 != LoginNewManager.getintence().getCurrentstate()) {
					if (loginManager.isLogin(MyRBTBoxDetailActivity.this, LOGIN_REQUEST_CALLBACK_RECOMMEND_CODE,
							MyRBTBoxDetailActivity.this)) {
						// state 1: login in progress
						if (1 == LoginNewManager.getintence().getCurrentstate()) {
							LoginNewManager.getintence().setCallback(null);
							ToastUtils.showCustomeToast(MyRBTBoxDetailActivity.this, R.string.logining, Toast.LENGTH_SHORT).show();
						}
						return;
					}

				}
				sendInfomSms();
			}
		});
		assignBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("toneboxid", toneBoxid);
				intent.putExtra("detail_fields", fields);
				intent.setClass(MyRBTBoxDetailActivity.this, MyAssignListActivity.class);
				startActivity(intent);
			}
		});
		// Runs after spItem and cCodeItem are bound, since it writes into them.
		fillRBTFeilds();
		relayLayout.invalidate();
		// Must come before showloading, which touches the views bound here and the listView bound
		// by initListView.
		initLoadView();
		showloading();
		sendSearchRequest();
	}

	public void initData() {
		// The extras and the array must be non-null, and the array must hold at least eight
		// entries, since index 7 is read; otherwise this throws during onCreate.
		Bundle b = getIntent().getExtras();
		toneBoxid = b.getString("toneboxid");
		fields = b.getStringArray("detail_fields");
		LogX.getInstance()
				.info(TAG,
						"fields " + fields[0] + " " + fields[1] + " "
								+ fields[2] + " " + fields[3] + " " + fields[4]
								+ " " + fields[6] + " " + fields[7]);
		strSongName = fields[0];
		intDtime = fields[2];
		strPrice = fields[3];
		toneBoxCode = fields[4];
		String type = fields[6];
		img = fields[7];
	}

	/**
	 * Hides the list and the no-results icon and shows only the spinner while a request is
	 * pending.
	 */
	private void showloading() {
		listView.setVisibility(View.GONE);
		loadingLinear.setVisibility(View.VISIBLE);
		refreshLoading.setVisibility(View.VISIBLE);
		attentionLayout.setVisibility(View.GONE);
		noSearchResult.setVisibility(View.GONE);
	}

	/**
	 * Swaps the spinner for the fail tip, which initLoadView makes clickable to retry.
	 */
	private void showRetryView() {
		listView.setVisibility(View.GONE);
		loadingLinear.setVisibility(View.VISIBLE);
		refreshLoading.setVisibility(View.GONE);
		attentionLayout.setVisibility(View.VISIBLE);
		noSearchResult.setVisibility(View.GONE);
	}

	/**
	 * Leaves the visibility of the list and the no-results icon for handleSuccess to decide.
	 */
	private void showSuccessView() {
		loadingLinear.setVisibility(View.GONE);
		refreshLoading.setVisibility(View.GONE);
		attentionLayout.setVisibility(View.GONE);
	}

	protected CommonResponseHandler<MyRBTBoxDetailActivity> leavesHandler = new CommonResponseHandler<MyRBTBoxDetailActivity>(
			this) {

		@Override
		protected boolean handleError(int error) {
			// Shows the retry view first, then returns whatever the base handler decides.
			showRetryView();
			return super.handleError(error);
		}

		@Override
		protected void handleSuccess(Object result) {
			showSuccessView();
			// A null result only hides the loading view, so the list and icon stay hidden as
			// showloading left them.
			if (result != null) {
				@SuppressWarnings("unchecked")
				SearchResp response = (SearchResp) result;
				if (response.getContent() != null) {
					if (response.getContent().isEmpty()) {// no result,show no
															// search results
															// icon
						listView.setVisibility(View.GONE);
						noSearchResult.setVisibility(View.VISIBLE);
					} else {
						listView.setVisibility(View.VISIBLE);
						noSearchResult.setVisibility(View.GONE);
						// deal with RBT song fields
						leavesList = response.getContent();
						// Null or blank tone fields are handled before the list reaches the
						// adapter.
						leavesList = RBTProxy.handleNullOrBlank(leavesList);
						rbtToneboxListAdapter.setlist(leavesList);
						rbtToneboxListAdapter.notifyDataSetChanged();
					}
				} else {
					// With no content list, the no-results icon appears only when the total is 0;
					// any other total leaves both views hidden.
					if (response.getPtotal() == 0) {
						listView.setVisibility(View.GONE);
						noSearchResult.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	};

	private void initLoadView() {
		loadingLinear = findViewById(R.id.load_view);
		refreshLoading = (ProgressBar) loadingLinear
				.findViewById(R.id.loading_progress_bar);
		attentionLayout = (LinearLayout) loadingLinear
				.findViewById(R.id.fail_tip_layout);
		noSearchResult = (ImageView) findViewById(R.id.no_search_results);

		attentionLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showloading();
				sendSearchRequest();
			}
		});
	}

	protected void sendSearchRequest() {
		RequestParams params = new RequestParams();
		// search type 7: tone box contents
		params.addRequestParam("type", 7);
		params.addRequestParam("key", toneBoxid);
		params.addRequestParam("page", 1);
		params.addRequestParam("size", 100);
		params.addRequestParam("lang", mLanguageSetter.getLanguage());
		SearchRequest req = new SearchRequest(this, leavesHandler, params);
		req.sendHttpRequest();
	}

	private void initListView() {
		listView = (ListView) findViewById(R.id.tone_inbox_list);
		// A cache color hint of 0 is transparent, which lets the list show the blurred background
		// behind it.
		listView.setCacheColorHint(0);
		// On the first call leavesList is null, so the adapter starts with an empty list until the
		// search fills it.
		if (leavesList == null) {
			leavesList = new ArrayList<ToneContent>();
		}
		rbtToneboxListAdapter = new RBTToneboxListAdapter(this, leavesList,
				listView, isLanguageArabic());
		listView.setAdapter(rbtToneboxListAdapter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void callBack() {
		// Resumes whichever action was clicked before login, using the value stored by the button
		// listeners.
		if (LOGIN_REQUEST_CALLBACK_PRESENT_CODE == clickBtnType) {
			presentRing();
		} else if (LOGIN_REQUEST_CALLBACK_RECOMMEND_CODE == clickBtnType) {
			sendInfomSms();
		}
	}
}
