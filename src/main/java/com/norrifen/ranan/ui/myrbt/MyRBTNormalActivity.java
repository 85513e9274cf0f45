/*
 * Shows the details of one entry from the user's tone list and lets the user preview it, step to
 * the previous or next entry, and open the gift, recommend, assign-list and artist screens. Entry
 * data arrives as a string array in the launch extras, and `fillRBTFeilds` writes it into the
 * views and into the fields `url` and `position`. Playback goes through the shared
 * `MusicPlayControl`, and the inner handler's callbacks drive both `mPlayState` and the play,
 * pause and loading views. `doPlayButtonClick` reads `mPlayState` to choose between starting,
 * resuming and pausing. When the user steps through entries, the code keeps `DetailData`'s current
 * position in step with `position` and reloads the entry from `MyRBTProxy`.
 */
package com.norrifen.ranan.ui.myrbt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrifen.common.media.IMusicPlayer;
import com.norrifen.common.media.MusicPlayConstant.PlayErrorCode;
import com.norrifen.common.media.MusicPlayConstant.PlayState;
import com.norrifen.common.media.MusicPlayControl;
import com.norrifen.common.media.MusicPlayHandler;
import com.norrifen.common.media.MusicPlayUtils;
import com.norrifen.common.media.PhoneStateBroadCastReceiver;
import com.norrifen.common.util.ImageUtils;
import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.ApplicationImageLoader;
import com.norrifen.ranan.model.MyRBTContent;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.service.MyRBTGroupProxy;
import com.norrifen.ranan.service.MyRBTProxy;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.ui.RBTContentIndex;
import com.norrifen.ranan.ui.RBTContentIndex.LoadContentActivityAidParameter;
import com.norrifen.ranan.ui.detail.DetailData;
import com.norrifen.ranan.ui.detail.RBTGiftActivity;
import com.norrifen.ranan.ui.detail.RBTPlayArtistActivity;
import com.norrifen.ranan.ui.detail.RBTRecommendActivity;
import com.norrifen.ranan.ui.login.LoginCallBack;
import com.norrifen.ranan.ui.login.LoginHandleManager;
import com.norrifen.ranan.ui.login.LoginNewManager;
import com.norrifen.ranan.widget.MyMarqueeTextView;
import com.norrifen.ranan.widget.ToastUtils;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class MyRBTNormalActivity extends BaseActivity implements
		IMusicPlayer, SeekBar.OnSeekBarChangeListener, LoginCallBack {

	private static final String TAG = "MyRBTNormalActivity";
	private String stringDtime;
	private transient String price;

	private TextView ccodeItem;
	private TextView nameItem;
	private TextView singerItem;
	private TextView priceItem;

	private String singerName;

	private ImageView recommendImg;
	private TextView recommendText;

	private ImageView assignImg;

	private TextView assignText;

	private View giftBtn;
	private View recommendBtn;
	private View assignBtn;

	private transient String songName;

	private String img;

	private transient String usertonecode;

	private String[] fields;

	private ImageButton nextButton;
	private ImageButton preButton;

	private List<ToneContent> musicList;
	private int position;
	private ImageView playwaiting;
	private ImageView loadicon;

	/**
	 * Receives the player callbacks. It is passed to every `initPlay` call, so whichever entry is
	 * playing reports back through this one instance.
	 */
	private MusicPlayHandler mMusicPlayHandler = new MyMusicPlayHandler();

	private ImageButton imgBtn;

	private TextView playTimeView;

	private TextView totalTimeView;

	public SeekBar seekBar;

	private String nowTime;
	private String finishTime;
	private Animation animation;
	// Play states: 260 idle, 259 paused, 258 playing
	private int mPlayState = PlayState.PLAY_STATE_IDLE;

	/**
	 * Set to true whenever the user steps to another entry with the previous or next button.
	 */
	private boolean positionFlag;

	/**
	 * Records which login-guarded button was tapped: 1 is gift and 2 is recommend. `callBack`
	 * reads it to run the matching action once login succeeds.
	 */
	private int clickBtnType;
	private boolean isdiy;
	private ImageButton playImg;
	private ImageButton pauseImg;

	private String url = "";

	public static final int LOGIN_REQUEST_CALLBACK_PRESENT_CODE = 1;
	public static final int LOGIN_REQUEST_CALLBACK_RECOMMEND_CODE = 2;

	private transient String ccode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The locale is applied before `super.onCreate` and `setContentView` so that the layout
		// and strings chosen afterwards use the selected language.
		mLanguageSetter.setLocale(MyRBTNormalActivity.this, getLanguage());
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		initViews();
	}

	@Override
	protected int getActivityLayout() {
		// Arabic gets its own layout resource; every other language shares the default layout.
		return isLanguageArabic() ? R.layout.preview_detail_ar
				: R.layout.preview_detail;
	}

	@Override
	protected void initViews() {
		Bundle bundle = this.getIntent().getExtras();
		isdiy = bundle.getBoolean("isdiy", false);

		fields = bundle.getStringArray("detail_fields");
		ccode = bundle.getString("ccode");

		usertonecode = bundle.getString("usertonecode");
		
		// Shares the entry list held statically by `DetailData`, and the previous and next buttons
		// index into it. With exactly one entry, both navigation buttons are greyed out and
		// disabled below.
		musicList = DetailData.mPlayDetailList;
		
		LogX.getInstance().info(TAG,"musicList"+musicList);
		priceItem = ((TextView) findViewById(R.id.myrbt_detail_rbt_provider));
		singerItem = ((TextView) findViewById(R.id.singer));
		nameItem = (MyMarqueeTextView) findViewById(R.id.rbt_detail_name_txt);

		recommendText = (TextView) findViewById(R.id.buy);
		recommendText
				.setText(isLanguageArabic() ? R.string.my_rbt_detail_recommend_
						: R.string.my_rbt_detail_recommend);
		recommendImg = (ImageView) findViewById(R.id.buy_btn);
		recommendImg.setBackgroundResource(R.drawable.play_btn_recommend);

		assignText = (TextView) findViewById(R.id.recommend);
		assignText
				.setText(isLanguageArabic() ? R.string.assign_list_title_
						: R.string.assign_list_title);
		assignImg = (ImageView) findViewById(R.id.recommend_btn);
		assignImg.setBackgroundResource(R.drawable.icon_assign_list);

		giftBtn = (View) findViewById(R.id.gift_img);
		recommendBtn = (View) findViewById(R.id.buy_img);
		assignBtn = (View) findViewById(R.id.recommend_img);


		nextButton=(ImageButton) findViewById(R.id.nextButton);
		preButton=(ImageButton) findViewById(R.id.preButton);
		if(1==musicList.size()){
			nextButton.setBackgroundResource(R.drawable.nextsong_disable);
			preButton.setBackgroundResource(R.drawable.previoussong_disable);
			nextButton.setEnabled(false);
			preButton.setEnabled(false);
		}
		imgBtn = (ImageButton) findViewById(R.id.playbtn);
		playImg = (ImageButton) findViewById(R.id.play_img);
		playwaiting = (ImageView) findViewById(R.id.play_waiting);
		pauseImg = (ImageButton) findViewById(R.id.pause_img);

		playTimeView = (TextView) findViewById(R.id.playedTime);
		totalTimeView = (TextView) findViewById(R.id.totalTime);
		loadicon = (ImageView) findViewById(R.id.play_load);
		animation = AnimationUtils.loadAnimation(
				MyRBTNormalActivity.this, R.anim.play_loading);
		// A linear interpolator keeps the loading spinner turning at a constant speed, with no
		// easing at the start and end of each cycle.
		LinearInterpolator lin = new LinearInterpolator();
		animation.setInterpolator(lin);
		

		seekBar = (SeekBar) findViewById(R.id.seekbar);
		seekBar.setClickable(false);
		seekBar.setFocusable(false);
		// Returning true consumes every touch event, so the user cannot drag the bar. It only
		// displays progress set by the play handler.
		seekBar.setOnTouchListener(new OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});

		// `fillRBTFeilds` must run after the views above are looked up, because it writes text and
		// images into them.
		fillRBTFeilds(fields);
		refreshTitle();
		bindLisenter();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads the entry when another screen has moved `DetailData`'s current position while
		// this one was hidden.
		if (DetailData.isPositionChanged()) {
			fillNewDeatails();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Playback stops whenever the screen leaves the foreground. The state is reset to idle, so
		// the next tap on play calls `initPlay` again instead of resuming.
		MusicPlayControl.getInstance(MyRBTNormalActivity.this).stopPlay();
		mPlayState = PlayState.PLAY_STATE_IDLE;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Detaches this screen from the phone-state receiver, releases the player and removes its
		// handler, so no further callbacks reach this activity. The title-bar back button does the
		// same before finishing.
		PhoneStateBroadCastReceiver.musicPlayer = null;
		MusicPlayControl.getInstance(this).releasePlayAsyn();
		MusicPlayControl.getInstance(this).removePlayHandler();

	}

	private void refreshTitle() {

		findViewById(R.id.myrbt_detail_back_btn).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						PhoneStateBroadCastReceiver.musicPlayer = null;
						MusicPlayControl.getInstance(MyRBTNormalActivity.this).releasePlayAsyn();
						MusicPlayControl.getInstance(MyRBTNormalActivity.this).removePlayHandler();
						MyRBTNormalActivity.this.finish();

					}
				});
	}

	private void bindLisenter() {
		final LoginHandleManager loginManager = new LoginHandleManager(
				MyRBTNormalActivity.this);
		giftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recorded before the login check so that `callBack` can run the gift action if
				// login completes later.
				clickBtnType = 1;
				LoginNewManager.getintence().setCallback(MyRBTNormalActivity.this);
				// state 2: logged in, state 1: login in progress
				if (LoginNewManager.getintence().getCurrentstate() != 2) {
					// When `isLogin` returns true, the action is deferred and this listener
					// returns; a later `callBack` can run it. If a login is already in progress
					// (state 1), the callback is cleared again and a toast tells the user to wait.
					// The request code 1 matches `LOGIN_REQUEST_CALLBACK_PRESENT_CODE`.
					if (loginManager.isLogin(MyRBTNormalActivity.this, 1,
							MyRBTNormalActivity.this)) {
						if (LoginNewManager.getintence().getCurrentstate() == 1) {
							LoginNewManager.getintence().setCallback(null);
							ToastUtils.showCustomeToast(MyRBTNormalActivity.this, R.string.logining,
									Toast.LENGTH_SHORT).show();
						}
						return;
					}
				}
				presentRing();
			}
		});

		recommendBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				clickBtnType = 2;
				LoginNewManager.getintence().setCallback(MyRBTNormalActivity.this);
				if (LoginNewManager.getintence().getCurrentstate() != 2) {
					// Same deferral as the gift button, with request code 2
					// (`LOGIN_REQUEST_CALLBACK_RECOMMEND_CODE`) and `sendInfomSms` as the action.
					if (loginManager.isLogin(MyRBTNormalActivity.this, 2,
							MyRBTNormalActivity.this)) {
						if (LoginNewManager.getintence().getCurrentstate() == 1) {
							LoginNewManager.getintence().setCallback(null);
							ToastUtils.showCustomeToast(MyRBTNormalActivity.this, R.string.logining,
									Toast.LENGTH_SHORT).show();
						}
						return;
					}
				}
				sendInfomSms();
			}
		});

		assignBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening the assign list needs no login. It receives the current tone code and
				// the field array this screen was opened with.
				Intent assignListActivity = new Intent(MyRBTNormalActivity.this,
						MyAssignListActivity.class);
				assignListActivity.putExtra("ccode", ccode);
				assignListActivity.putExtra("detail_fields", fields);
				startActivity(assignListActivity);

			}
		});
		findViewById(R.id.myrbt_play_singer).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {

						// Before opening the artist page, the controls are reset to their stopped
						// look and the player is released, so the preview does not keep playing.
						doShowDefaultNoPlay();
						MusicPlayControl.getInstance(MyRBTNormalActivity.this)
								.releasePlayAsyn();
						RBTContentIndex main = RBTContentIndex
								.getRootActivity(MyRBTNormalActivity.this);
						Bundle params = new Bundle();

						params.putString("artistName", singerName);
						// Without a root content container, the artist page starts as a standalone
						// activity. Otherwise its id is pushed on the application's view stack and
						// loaded inside the currently selected tab.
						if (null == main) {
							Intent service = new Intent();
							service.putExtras(params);
							service.setClass(MyRBTNormalActivity.this,
									RBTPlayArtistActivity.class);
							service.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(service);
						} else {
							String id = RBTPlayArtistActivity.class.getName();
							RBTApplication.getInstance().getViewStack()
									.push(id);
							main.loadContentActivity(
									MyRBTNormalActivity.this, id,
									RBTPlayArtistActivity.class, RBTApplication
											.getInstance().getViewStack()
											.getSelectedTab(),
									new LoadContentActivityAidParameter(params,
											-1));
						}
					}
				});
		nextButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				doNextButtonClick();
			}
		});
		preButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				doPreButtonClick();
			}
		});
		playImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doPlayButtonClick();
			}
		});
		pauseImg.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				doPlayButtonClick();
			}
		});
	}

	/**
	 * Puts the controls in the stopped state: play button visible and clickable, spinner stopped
	 * and hidden, and progress and both time labels at zero.
	 */
	private void doShowDefaultNoPlay() {
		playImg.setClickable(true);
		pauseImg.setClickable(true);

		loadicon.clearAnimation();
		loadicon.setVisibility(View.GONE);

		playwaiting.setVisibility(View.GONE);
		playImg.setVisibility(View.VISIBLE);
		pauseImg.setVisibility(View.GONE);

		seekBar.setProgress(0);
		nowTime = "00:00";
		finishTime = "00:00";
		playTimeView.setText(nowTime);
		totalTimeView.setText(finishTime);
	}

	/**
	 * Puts the controls in the loading state: it zeroes the progress, shows the spinner, and hides
	 * and disables play and pause. `handlerMusicStarted` enables them again.
	 */
	private void doShowPlayLoading() {
		seekBar.setProgress(0);
		nowTime = "00:00";
		finishTime = "00:00";
		playTimeView.setText(nowTime);
		totalTimeView.setText(finishTime);

		playImg.setVisibility(View.GONE);
		pauseImg.setVisibility(View.GONE);
		playwaiting.setVisibility(View.VISIBLE);
		playwaiting.setImageResource(R.drawable.play_loading_src);
		loadicon.startAnimation(animation);

		playImg.setClickable(false);
		pauseImg.setClickable(false);
	}

	private void closeWaittingBtn() {
		loadicon.clearAnimation();
		loadicon.setVisibility(View.GONE);
		playwaiting.setVisibility(View.GONE);
	}

	/**
	 * Treats the price as hundredths and prints it with no decimals plus the currency sign; for
	 * example, "1500" becomes "15" followed by the sign. A null or non-numeric price throws inside
	 * the try and yields the "unknown" string instead.
	 */
	private String formatPrice(String price) {

		String txtPrice = "";

		try {
			txtPrice = String.format("%1.0f",
					Float.valueOf(price).floatValue() / 100)
					+ " "
					+ this.getResources().getString(
							R.string.common_app_price_signal);
		} catch (Exception e) {
			txtPrice = this.getString(R.string.unkown);
			return txtPrice;
		}

		return txtPrice;
	}

	/**
	 * Reads the entry from fixed positions in the array: 0 is the name, 1 the singer, 3 the
	 * duration, 4 the price, 7 the image, 9 the preview URL and 10 the list position. Index 10 is
	 * parsed as an integer, so the array needs at least 11 entries. `fillNewDeatails` builds one
	 * in exactly this order.
	 */
	private void fillRBTFeilds(String[] contentField) {

		songName = contentField[0];
		stringDtime = contentField[3];
		singerName = contentField[1];
		// A blank duration is replaced with "0".
		if (StringUtils.isBlank(stringDtime)) {
			stringDtime = "0";
		}
		price = contentField[4];
		img = contentField[7];
		url = contentField[9];
		position = Integer.parseInt(contentField[10]);

		priceItem.setText(formatPrice(price));

		ccodeItem = ((TextView) findViewById(R.id.myrbt_detail_rbt_ccode));
		// The code label shows `usertonecode`, not `ccode`; a blank code shows the "unknown"
		// string.
		if(StringUtils.isBlank(usertonecode)){
			ccodeItem
			.setText(isLanguageArabic() ? R.string.unkown_ : R.string.unkown);
		}else{
			ccodeItem.setText(usertonecode);

		}
		if (StringUtils.isBlank(songName)) {
			nameItem
					.setText(isLanguageArabic() ? R.string.unkown_ : R.string.unkown);
		} else {

			nameItem.setText(songName);
		}

		if (StringUtils.isBlank(singerName)) {
			singerItem
					.setText(isLanguageArabic() ? R.string.unkown_ : R.string.unkown);
		} else {
			singerItem.setText(singerName);
		}

		ImageView iv = (ImageView) findViewById(R.id.myrbt_detail_rbt_img);
		ApplicationImageLoader.getInstance().displayImageWithDisc(img, iv,
				R.drawable.new_ui_default);

		// The blurred background is loaded from the same image URL as the cover.
		initContainerBg();

	}

	private void fillNewDeatails() {
		
        // Clears the temporary group member list held by `MyRBTGroupProxy` before the entry is
        // reloaded.
        MyRBTGroupProxy.getInstance().setTempGroupMemberList(null);
		List<?> models = MyRBTProxy.getInstance().getListData(null);
		
		// The element at `DetailData`'s current position is cast to `MyRBTContent`, so the proxy
		// list must hold that type at that index. `ccode` and `usertonecode` are set here because
		// `fillRBTFeilds` does not assign them.
		MyRBTContent  model = (MyRBTContent) models.get(DetailData.getCurrentPosition());
		
		ccode = model.getCcode();
		usertonecode = model.getUsertonecode();
		// The array mirrors the launch extras: index 2 (provider name), index 5 (tone code), index
		// 6 (user tone code) and index 8 (setting type) are filled but not read by
		// `fillRBTFeilds`.
		fillRBTFeilds(new String[] {
				model.getName(),
				model.getSinger(),
				model.getSpname(),
				String.valueOf(model.getDtimes()),
				model.getPrice(),
				model.getCcode(),
				model.getUsertonecode(),
				model.getImg(),
				String.valueOf(model.getiSettyptye()),
				model.getPreurl(), String.valueOf(DetailData.getCurrentPosition())});
		
	
	}

	public void presentRing() {

		Intent rbtgift = new Intent();
		rbtgift.putExtra("ccode", ccode);
		rbtgift.setClass(MyRBTNormalActivity.this, RBTGiftActivity.class);
		startActivity(rbtgift);
	}

	public void sendInfomSms() {
		Intent rbtgift = new Intent();
		rbtgift.putExtra("ccode", ccode);
		rbtgift.setClass(MyRBTNormalActivity.this, RBTRecommendActivity.class);
		startActivity(rbtgift);
	}

	/**
	 * Runs the action deferred by the gift or recommend listener; `clickBtnType` says which one.
	 * Any other value does nothing.
	 */
	@Override
	public void callBack() {
		if (1 == clickBtnType) {
			presentRing();
		} else if (2 == clickBtnType) {
			sendInfomSms();
		}
	}

	private class MyMusicPlayHandler extends MusicPlayHandler {

		@Override
		public void handlerMusicStarted() {
			super.handlerMusicStarted();
			// Playback has started, so the spinner is hidden and the pause button replaces the
			// play button. Both buttons are clickable again after the loading state disabled them.
			mPlayState = PlayState.PLAY_STATE_PLAYING;
			closeWaittingBtn();
			playImg.setVisibility(View.GONE);
			pauseImg.setVisibility(View.VISIBLE);

			playImg.setClickable(true);
			pauseImg.setClickable(true);
		}

		@Override
		public void handlerMusicProgress(int total, int current) {
			super.handlerMusicProgress(total, current);
			nowTime = MusicPlayUtils.timeFormat(current);
			finishTime = MusicPlayUtils.timeFormat(total);

			playTimeView.setText(nowTime);
			totalTimeView.setText(finishTime);

			// The progress is a percentage; for example, 30000 of 120000 gives 30000 * 100 /
			// 120000 = 25. A total of zero skips the update, which also avoids dividing by zero.
			if (total != 0) {
				seekBar.setProgress(current * 100 / total);
			}
			playImg.setClickable(true);
			pauseImg.setClickable(true);
		}

		@Override
		public void handlerMusicPause() {
			super.handlerMusicPause();
			mPlayState = PlayState.PLAY_STATE_PAUSE;

			playImg.setVisibility(View.VISIBLE);
			pauseImg.setVisibility(View.GONE);
			playImg.setClickable(true);
			pauseImg.setClickable(true);
		}

		@Override
		public void handlerMusicComplete() {
			super.handlerMusicComplete();
			// On completion the state returns to idle, so the next tap on play restarts from the
			// beginning through `initPlay`.
			mPlayState = PlayState.PLAY_STATE_IDLE;

			doShowDefaultNoPlay();
		}

		@Override
		public void handlerMusicIdle() {
			// Only the state is updated here; the views keep whatever they last showed.
			super.handlerMusicIdle();
			mPlayState = PlayState.PLAY_STATE_IDLE;
		}

		@Override
		public void handlerMusicError(int errorCode) {
			super.handlerMusicError(errorCode);
			switch (errorCode) {
			case PlayErrorCode.PLAY_URL_IS_NULL_ERROR:
				ToastUtils.showCustomeToast(MyRBTNormalActivity.this,
						R.string.urlisnull, Toast.LENGTH_SHORT).show();
				break;

			case PlayErrorCode.PLAY_NETWORK_CONNECT_ERROR:
				ToastUtils.showCustomeToast(MyRBTNormalActivity.this,
						R.string.network_music_error, Toast.LENGTH_SHORT).show();
				break;

			// A no-connection error shows no toast. Every other code shows a message, and every
			// error returns to the idle state and the stopped controls.
			case PlayErrorCode.PLAY_NO_CONNECT_ERROR:
				break;

			default:
				ToastUtils.showCustomeToast(MyRBTNormalActivity.this,
						R.string.network_music_error, Toast.LENGTH_SHORT).show();
				break;

			}
			mPlayState = PlayState.PLAY_STATE_IDLE;
			doShowDefaultNoPlay();
		}

	}

	protected void doPlayButtonClick() {
		// Idle calls `initPlay` with the current `url` and shows the loading state, while paused
		// resumes with `startPlay`. Playing pauses and switches the visible button to play at
		// once, without waiting for `handlerMusicPause`.
		if (mPlayState == PlayState.PLAY_STATE_IDLE
				|| (mPlayState == PlayState.PLAY_STATE_PAUSE)) {
			if (mPlayState == PlayState.PLAY_STATE_IDLE) {
				doShowPlayLoading();
				MusicPlayControl.getInstance(MyRBTNormalActivity.this).initPlay(
						url, mMusicPlayHandler);
			} else {
				MusicPlayControl.getInstance(MyRBTNormalActivity.this).startPlay();
			}
		} else if (mPlayState == PlayState.PLAY_STATE_PLAYING) {
			playImg.setVisibility(View.VISIBLE);
			pauseImg.setVisibility(View.GONE);
			playImg.setClickable(false);
			pauseImg.setClickable(true);
			MusicPlayControl.getInstance(MyRBTNormalActivity.this).pausePlay();
		}
	}
	
	protected void doPreButtonClick(){
		// Steps back one entry, wrapping from the first entry to the last. The new position is
		// stored in `DetailData` before `fillNewDeatails` reads it from there.
		position = genNewPosition(-1, position);
		pauseImg.setVisibility(View.GONE);
		DetailData.setCurrentPosition(position,false);
		positionFlag = true;
		url= musicList.get(position).getPreurl();
		LogX.getInstance().info(TAG,"music"+musicList.get(position)+"playUrl"+musicList.get(position).getPreurl());
		// `fillNewDeatails` writes `url` again from the proxy list's element at the same position,
		// so that value is the one passed to `initPlay` below.
		fillNewDeatails();
		doShowPlayLoading();
		MusicPlayControl.getInstance(MyRBTNormalActivity.this).initPlay(url,
				mMusicPlayHandler);
		
	}
	
	protected void doNextButtonClick(){
		// Same sequence as the previous button, stepping forward and wrapping from the last entry
		// to the first.
		position = genNewPosition(1, position);
		DetailData.setCurrentPosition(position,false);
		positionFlag = true;
		url=musicList.get(position).getPreurl();
		LogX.getInstance().info(TAG,"music"+musicList.get(position)+"playUrl"+musicList.get(position).getPreurl());
		fillNewDeatails();
		doShowPlayLoading();
		MusicPlayControl.getInstance(MyRBTNormalActivity.this).initPlay(url,
				mMusicPlayHandler);
	}

	/**
	 * Loads the entry image into the background view, then replaces it with a blurred copy
	 * overlaid with half-transparent black. If loading fails, the `bg_play` drawable stays.
	 */
	private void initContainerBg() {

		ApplicationImageLoader.getInstance().displayImageWithDisc(img,
				(ImageView) findViewById(R.id.detail_image_bg),
				R.drawable.bg_play, new ImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						// The blurred copy replaces the image only when a bitmap actually arrived.
						if (loadedImage != null) {
							BitmapDrawable drawable = new BitmapDrawable(
									ImageUtils.blurImage(loadedImage));
							drawable.setColorFilter(0x80000000,
									PorterDuff.Mode.SRC_OVER);
							((ImageView) view).setImageDrawable(drawable);
						}

					}

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}
				});
	}


	/**
	 * Returns the neighbouring index in `musicList` with wrap-around. With 5 entries, 3 and -1
	 * give 2, 3 and 1 give 4, 0 and -1 give 4 (the last), and 4 and 1 give 0.
	 */
	private int genNewPosition(int direction, int position) {

		// 1 下一首
		// -1 上一首

		int newPosition = position + direction;

		if (newPosition >= 0 && newPosition < position) {

			position--;

		} else if (newPosition >= 0 && newPosition > position
				&& newPosition <= musicList.size() - 1) {

			position++;

		} else if (newPosition < 0) {

			position = musicList.size() - 1;

		} else if (newPosition > musicList.size() - 1) {

			position = 0;

		}

		return position;
	}



	/**
	 * Empty implementation of `SeekBar.OnSeekBarChangeListener`; this code never registers the
	 * activity on the bar, which ignores touches anyway.
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {

	}

	/**
	 * Phone state changes reported through `IMusicPlayer` trigger no action on this screen.
	 */
	@Override
	public void phoneStatuChange(int state) {
		
	}

}
