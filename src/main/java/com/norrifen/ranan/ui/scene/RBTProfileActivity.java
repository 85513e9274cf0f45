/*
 * Shows a grid of scene profiles, each matched to a server catalog of ringback tones, with a
 * header (and a sticky copy of it) that previews the selected scene's tone and lets a logged-in
 * user set it for a chosen time. On creation, the cached catalog list and the cached tone setting
 * are loaded. ScenRbtRequest and QuerySettingToneRequest then refresh them through inner response
 * handlers, which feed dealToneSetting and setCurrentSetItem, and those in turn drive
 * changeSceneMode and the navigation tab icon. mCurrentItem holds the catalog type that is set on
 * the server (0 when none), while mSelectedItem holds the grid position shown in the header. A tap
 * on the set button runs through isLogined, which picks among login, the open-service dialog, a
 * setting query and the time dialog. The mIsSend flags allow one request of each kind at a time,
 * and mClickItemFlag lets the response handlers carry a tap-started chain back into isLogined.
 */
package com.norrifen.ranan.ui.scene;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.tep.utils.FileUtil;
import com.norrifen.common.language.LanguageChangeEvent;
import com.norrifen.common.language.LanguageChangeListener;
import com.norrifen.common.language.LanguageSetter;
import com.norrifen.common.media.IMusicPlayer;
import com.norrifen.common.media.MusicPlayConstant.PlayErrorCode;
import com.norrifen.common.media.MusicPlayConstant.PlayState;
import com.norrifen.common.media.MusicPlayControl;
import com.norrifen.common.media.MusicPlayHandler;
import com.norrifen.common.media.PhoneStateBroadCastReceiver;
import com.norrifen.common.request.AbsRequest;
import com.norrifen.common.request.DownSenceRequest;
import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.Utils;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.application.RBTApplication.INaviTabChangeObserver;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.global.RBTDatabaseFacade;
import com.norrifen.ranan.logic.request.DelSetToneRequest;
import com.norrifen.ranan.logic.request.EditSetToneRequest;
import com.norrifen.ranan.logic.request.QuerySettingToneRequest;
import com.norrifen.ranan.logic.request.ScenRbtRequest;
import com.norrifen.ranan.logic.request.ServiceManageRequest;
import com.norrifen.ranan.logic.request.SetToneRequest;
import com.norrifen.ranan.model.Content;
import com.norrifen.ranan.model.EditSetToneResp;
import com.norrifen.ranan.model.QuerySettingToneResp;
import com.norrifen.ranan.model.RbtCatalog;
import com.norrifen.ranan.model.ScenRbtResp;
import com.norrifen.ranan.model.SetToneResp;
import com.norrifen.ranan.model.TimeDefault;
import com.norrifen.ranan.model.ToneSetting;
import com.norrifen.ranan.service.ProfileRBTProxy;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.ui.RBTContentIndex;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.login.InitialInfoManager;
import com.norrifen.ranan.ui.login.LoginNewManager;
import com.norrifen.ranan.widget.HeaderGridView;
import com.norrifen.ranan.widget.PullRefreshLayout;
import com.norrifen.ranan.widget.PullRefreshLayout.OnPullListener;
import com.norrifen.ranan.widget.PullRefreshLayout.OnPullStateListener;
import com.norrifen.ranan.widget.RBTDialog;
import com.norrifen.ranan.widget.ToastUtils;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Implements IMusicPlayer so PhoneStateBroadCastReceiver can pause or resume the preview on
 * call-state changes, and implements the pull listeners so PullRefreshLayout can drive a manual
 * refresh.
 */
public class RBTProfileActivity extends BaseActivity implements IMusicPlayer,
		LanguageChangeListener, OnClickListener, OnScrollListener,
		OnPullListener, OnPullStateListener {
	private static final String TAG = "RBTProfileActivity";

	public static final int PARPERPLAYEVENT = 0x105;
	public static final int FINISHEVENT = 0x108;
	public static final int PLAYERROR = 0x106;
	/**
	 * Height in dp given to the grid header when the display is at most 480 pixels tall;
	 * initGridView converts it with Utils.dip2px.
	 */
	public static final int SMALL_SCEN_HEIGHT = 240;
	/**
	 * Preview cache folder. Each tone URL maps to the hidden files "." + URL-encoded URL + ".temp"
	 * while it downloads and ".dat" when it is complete. onCreate deletes leftover .temp files.
	 */
	public static final String DOWNLOAD_SAVE_ROOT_PATH = Environment
			.getExternalStorageDirectory().getPath()
			+ "/softclient/download_music";

	/**
	 * Preference key. True selects the 29-item scene list with profile ids equal to positions;
	 * otherwise the 26-item list is used, whose ids are the male ids plus 100.
	 */
	private static final String IS_MALE_VOICE_MODE_SHARED_FLAG = "is_male_voice_mode";

	/**
	 * Ten minutes in milliseconds (600000). tryToGofuther only sends a new setting query when more
	 * time than this has passed since mLastQuerySettingTime.
	 */
	private static final long QUERY_SETTING_TONE_GAP_TIME = 10 * 60 * 1000;

	/**
	 * What values for mHandler: MSG_LOADING starts the refresh requests, and MSG_LOADED ends the
	 * pull-refresh animation through dataLoaded.
	 */
	private static final int MSG_LOADING = 1;
	private static final int MSG_LOADED = 2;

	/**
	 * Written only by the MyMusicPlayHandler callbacks. The play button and phoneStatuChange read
	 * it to choose between init, start and pause.
	 */
	public int mPlayState = PlayState.PLAY_STATE_IDLE;
	protected DownloadHandler downloadHandler;
	/**
	 * GridView difference View in action bar pull to refresh
	 */
	private View mProgress;
	private View mActionImage;
	private PullRefreshLayout mPullLayout;
	private Animation mRotateUpAnimation;
	private Animation mRotateDownAnimation;
	private TextView mActionText;
	private TextView mTimeText;
	/**
	 * True from onSnapToTop until dataLoaded. While true, the pull callbacks ignore further
	 * gestures and dataLoaded does its work only once.
	 */
	private boolean mInLoading = false;

	private RbtProfileLogicProxy mLogicProxy;

	protected LoginNewManager mManager;
	protected LoginHandler mLoginhandler = new LoginHandler();
	private HeaderGridView mProfileGridView;

	/**
	 * Rebuilt by initProfileItems each time initGridView runs, so its length and ids follow the
	 * current voice mode. Position 0 is the standard item with profile id -1.
	 */
	private ProfileDisplayItem[] mProfileItemArray;

	/**
	 * Catalogs from the cache or the server. An entry belongs to a grid item when its catalogtype
	 * equals that item's profile id, and to a setting when its content ccode equals the setting's
	 * tonecode.
	 */
	private List<RbtCatalog> mRbtCatologList;
	/**
	 * Index handed to a new ProfileAdapter. adapterCallRefresh stores into it only while no
	 * adapter exists yet.
	 */
	private int mScenDefaultIndex;
	private SetTimeDialog mSetDialog;

	public static boolean sIsPhoneStatuStop = false;

	private ProfileAdapter mProfileAdapter;

	private QueryAllScenseRBTHandler mQueryAllHandler;
	/**
	 * Last duration computed in the time dialog (times × unit rate). setEndTime uses it when a
	 * setting has no end time.
	 */
	private int mSetTime;

	private RbtCatalog mRbtCatalog;

	/**
	 * Set id of the server setting. When it is empty, setProfileToneRequest creates a new setting;
	 * otherwise it edits the existing one with this id.
	 */
	private String mSetId;
	private RemoveSetToneHandler mRemoveSetToneHandler;
	private ServiceManageHandler mServiceManagerHandler;
	private SetToneHandler mSetToneHandler;
	private EditSetToneHandler mEditToneHandler;
	private ToneSetting mToneSetting;

	// 메시지 setting 요청을 보낼지 결정
	private boolean mClickItemFlag = false;

	private QuerySettingToneHandler mQueryHandler;
	/**
	 * Each of these three flags is true while its request (catalog query, setting query, service
	 * opening) is in flight. Each is cleared in its handler's handleMessage, and the set button
	 * refuses taps while any of them is true.
	 */
	private boolean mIsSendAllScene;
	private boolean mIsSendSceneSet;
	private boolean mIsSendOpenScene;

	private TextView mToneEndTimeTV, mToneEndTimeTVBar;
	private ImageView mPlayBtnBar, mPlayBtn;

	/**
	 * mSelectedItem is a grid position, while mCurrentItem is a catalog type (a profile id such as
	 * 104), not a position. getCurrentSetItemIndex converts between the two.
	 */
	private int mSelectedItem, mCurrentItem;

	private RBTDialog mOpenProfileAccount;

	/**
	 * Comma-separated list of file extensions that checkUrl accepts for preview playback and
	 * background download.
	 */
	private String mCheckUrlStr = "3gp,mp4,m4a,aac,flac,mp3,mid,xmf,mxmf,rtt,tl,rtx,ota,imy,ogg,mkv,wav";

	/** 记录最后一次query setting的时间，至少10分钟才能再query一次 */
	private long mLastQuerySettingTime;

	private transient boolean mLoginCanceled = false;

	/**
	 * Runs on the UI thread, so response handlers and onSnapToTop can post MSG_LOADING or
	 * MSG_LOADED instead of calling the refresh methods directly.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_LOADING) {
				sendRequestForPullRefresh();
			} else if (msg.what == MSG_LOADED) {
				dataLoaded();
			}
		};

	};

	private View mGridViewHeaderView;

	/** 通过判断第一个item是否可见 */
	private int mGridViewScrollTopHeight;

	private View mGridViewHeaderInnerBar;

	/**
	 * Registered with RbtProfileLogicProxy in initLogicProxy. Only message 3145729 is acted on,
	 * and it resets this screen through logoutClear.
	 */
	private Handler mAlarmHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 3145729) {
				logoutClear();
			}
		}
	};

	private LanguageSetter mLanguageSetter;

	/**
	 * Runs before onCreate, so the response handlers and the language setter already exist when
	 * the first request is sent. The default adapter index comes from the mode saved in
	 * ProfileRBTProxy.
	 */
	public RBTProfileActivity() {
		super();
		mScenDefaultIndex = ProfileRBTProxy.getInstance().getProfileRBTMode();
		mRemoveSetToneHandler = new RemoveSetToneHandler(this);
		mServiceManagerHandler = new ServiceManageHandler(this);
		mSetToneHandler = new SetToneHandler(this);
		mEditToneHandler = new EditSetToneHandler(this);
		mLanguageSetter = RBTApplication.getInstance().getLanguageSetter();
	}

	public boolean isLoginCanceled() {
		return mLoginCanceled;
	}

	/**
	 * A tap on position 0 while a scene is set offers to remove the setting. Any tap on the
	 * position already shown returns early; other taps switch the header to the tapped scene
	 * without contacting the server.
	 */
	public void onGridItemClicked(int position) {

		LogX.getInstance().verbose("RBTProfileActivity",
				"---onGridItemClicked---");
		if (position == 0) {
			if (1 == mManager.getCurrentstate()
					|| mIsSendAllScene
					|| mIsSendSceneSet
					|| mIsSendOpenScene) {
				ToastUtils.showCustomeToast(this,
						getString(R.string.loading), Toast.LENGTH_LONG).show();
			}
			if (mCurrentItem != 0) {
				showDelProfileDialog();
			}
		}

		if (mSelectedItem == position) {
			return;
		}

		mSelectedItem = position;

		changeSceneMode(mSelectedItem);
	}

	/**
	 * Returns the preview URL of the catalog matching the item's profile id. It returns null for
	 * the standard item (id -1), when no list is loaded, when nothing matches, or when the match
	 * has no content. The search stops at the first match.
	 */
	private String getTonePreUrl(int itemPosition) {
		String preUrl = null;
		int profileId = mProfileItemArray[itemPosition].getProfileId();
		if (profileId > 0 && mRbtCatologList != null) {
			for (RbtCatalog rbtCatalog : mRbtCatologList) {
				if (rbtCatalog != null) {
					if (profileId == rbtCatalog.getCatalogtype()) {
						Content content = rbtCatalog.getContent();
						if (content != null) {
							preUrl = content.getPreurl();
						}
						break;
					}
				}
			}
		}
		return preUrl;
	}

	/**
	 * Same profile-id match as getTonePreUrl, but returns the whole catalog, or null in the same
	 * cases.
	 */
	private RbtCatalog getCatalogByIndex(int itemPosition) {
		int profileId = mProfileItemArray[itemPosition].getProfileId();
		if (profileId > 0 && mRbtCatologList != null) {
			for (RbtCatalog rbtCatalog : mRbtCatologList) {
				if (rbtCatalog != null) {
					if (profileId == rbtCatalog.getCatalogtype()) {
						return rbtCatalog;
					}
				}
			}
		}
		return null;
	}

	/**
	 * Linear search of the current array. An id that is not in it, for example a male id after
	 * switching to the female list, yields 0, which is the standard item.
	 */
	private int getItemPositionByCatalogType(int catalogType) {
		int count = mProfileItemArray.length;
		for (int itemPosition = 0; itemPosition < count; itemPosition++) {
			if (mProfileItemArray[itemPosition].getProfileId() == catalogType) {
				return itemPosition;
			}
		}
		return 0;
	}

	/**
	 * Maps mCurrentItem to a grid position. 0 stays 0; otherwise the id is looked up. For example,
	 * catalog type 104 gives position 3 in the female list, and type 4 gives position 4 in the
	 * male list.
	 */
	private int getCurrentSetItemIndex() {
		int currentSetItemCatalogType = mCurrentItem;
		if (currentSetItemCatalogType == 0) {
			return currentSetItemCatalogType;
		}
		return getItemPositionByCatalogType(currentSetItemCatalogType);
	}

	/**
	 * The header and the sticky bar both use R.id.set_scene_button, so one case serves both. The
	 * sticky bar container also sends its clicks here and falls to default.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myrbt_detail_search_btn:
			showGuideViewFullScreen();
			mProfileGridView.smoothScrollToPosition(0);
			break;
		case R.id.rbt_title_operate_btn:

			showChangeVoiceMode();
			break;
		case R.id.set_scene_button:
			// Taps are refused with a loading toast while the login manager reports state 1 or any
			// of the three requests is pending, so a second chain cannot start over a running one.
			if (1 == mManager.getCurrentstate()
					|| mIsSendAllScene
					|| mIsSendSceneSet
					|| mIsSendOpenScene) {
				ToastUtils.showCustomeToast(this,
						getString(R.string.loading), Toast.LENGTH_LONG)
						.show();
				return;
			}

			// The flag is set before the double-click check, so a fast second tap returns without
			// undoing the first tap's intent.
			mClickItemFlag = true;
			if (Utils.isFastDoubleClick()) {
				return;
			}
			isLogined();
			break;

		default:
			break;
		}
	}

	/**
	 * Pauses a playing preview when the phone rings and restarts a paused one when the call state
	 * returns to idle. The off-hook state is not handled.
	 */
	@Override
	public void phoneStatuChange(int states) {
		switch (states) {
		case TelephonyManager.CALL_STATE_IDLE:
			Log.v(TAG, "phoneStatuChange TelephonyManager.CALL_STATE_IDLE");
			if (mPlayState == PlayState.PLAY_STATE_PAUSE) {
				MusicPlayControl.getInstance(this).startPlay();
			}
			break;
		case TelephonyManager.CALL_STATE_RINGING:
			Log.v(TAG, "phoneStatuChange TelephonyManager.CALL_STATE_RINGING");

			if (mPlayState == PlayState.PLAY_STATE_PLAYING) {
				MusicPlayControl.getInstance(this).pausePlay();
			}
			break;

		}
	}

	public File creatTempFile(String url) {
		if (TextUtils.isEmpty(url)) {
			return null;
		}

		return new File(DOWNLOAD_SAVE_ROOT_PATH + "/."
				+ URLEncoder.encode(url) + ".temp");
	}

	/**
	 * Uses isBlank rather than isEmpty, so a whitespace-only URL also yields null here.
	 */
	public File creatDatFile(String url) {
		if (StringUtils.isBlank(url)) {
			return null;
		}

		return new File(DOWNLOAD_SAVE_ROOT_PATH + "/."
				+ URLEncoder.encode(url) + ".dat");
	}

	/**
	 * Builds the same path as creatTempFile without its guard, so callers pass a URL already
	 * checked as non-blank.
	 */
	public String getTempPath(String url) {

		return DOWNLOAD_SAVE_ROOT_PATH + "/." + URLEncoder.encode(url)
				+ ".temp";

	}

	public String getDatPath(String url) {

		return DOWNLOAD_SAVE_ROOT_PATH + "/." + URLEncoder.encode(url) + ".dat";
	}

	/**
	 * The order of steps matters: both item fields take the saved mode before initGridView builds
	 * the header views, and changeSceneMode needs those views. PhoneStateBroadCastReceiver is
	 * pointed at this activity here and again in onResume.
	 */
	@Override
	protected void initViews() {
		setContentView(getActivityLayout());
		refreshTitle();
		mProfileGridView = (HeaderGridView) findViewById(R.id.profile_gridview);
		mCurrentItem = mSelectedItem = ProfileRBTProxy.getInstance()
				.getProfileRBTMode();
		PhoneStateBroadCastReceiver.musicPlayer = this;
		initGridView();
		changeSceneMode(mSelectedItem);
		initPullRefreshViews();// 初始化下拉刷新的view
	}

	/**
	 * Builds the scene list for the current voice mode, with ids offset so each female id equals
	 * the male id plus 100. Java evaluates ++index before the constructor arguments, so each id is
	 * the new index plus the offset. For example, in female mode travel lands at position 3 with
	 * id 3 + 101 = 104, while in male mode it sits at position 4 with id 4.
	 */
	private void initProfileItems() {
		boolean isMaleVoiceMode = isMaleVoiceMode();
		boolean hasPreFixOffset = isMaleVoiceMode;
		int profileCount = 29;
		// Starts at 0 for the male list and at 100 for the female list. It grows by 1 when driving
		// is skipped and by 2 when desert and beach are skipped, so later ids keep their male
		// numbering plus 100.
		int removeDrivingPrefixOffset = 0;
		if (!isMaleVoiceMode) {
			profileCount = 26;
			removeDrivingPrefixOffset = 100;
		}
		mProfileItemArray = new ProfileDisplayItem[profileCount];

		// The standard item has profile id -1, so no catalog ever matches it, and the id lookups
		// treat it as having no tone.
		mProfileItemArray[0] = new ProfileDisplayItem(-1,
				R.string.profile_standard,
				R.drawable.profile_big_image_standard,
				R.drawable.profile_navi_icon_standard_selector,
				R.drawable.profile_icon_standard_selector, false);

		mProfileItemArray[1] = new ProfileDisplayItem((1 + removeDrivingPrefixOffset),
				R.string.profile_meeting,
				R.drawable.profile_big_image_meeting,
				R.drawable.profile_navi_icon_meeting_selector,
				R.drawable.profile_icon_meeting_selector);

		mProfileItemArray[2] = new ProfileDisplayItem((2 + removeDrivingPrefixOffset),
				R.string.profile_vacation,
				R.drawable.profile_big_image_vacation,
				R.drawable.profile_navi_icon_vacation_selector,
				R.drawable.profile_icon_vacation_selector);

		int index = 2;
		if (hasPreFixOffset) {
			mProfileItemArray[++index] = new ProfileDisplayItem((3 + removeDrivingPrefixOffset),
					R.string.profile_driving,
					R.drawable.profile_big_image_driving,
					R.drawable.profile_navi_icon_driving_selector,
					R.drawable.profile_icon_driving_selector);
		} else {
			// No driving item in the female list: bumping the offset keeps travel at id 104
			// instead of 103.
			removeDrivingPrefixOffset++;
		}
		mProfileItemArray[++index] = new ProfileDisplayItem(

		(index + removeDrivingPrefixOffset), R.string.profile_travel,
				R.drawable.profile_big_image_travel,
				R.drawable.profile_navi_icon_travel_selector,
				R.drawable.profile_icon_travel_selector);

		mProfileItemArray[++index] = new ProfileDisplayItem(
				(index + removeDrivingPrefixOffset), R.string.profile_prayer,
				R.drawable.profile_big_image_prayer,
				R.drawable.profile_navi_icon_prayer_selector,
				R.drawable.profile_icon_prayer_selector);

		mProfileItemArray[++index] = new ProfileDisplayItem(
				(index + removeDrivingPrefixOffset), R.string.profile_sleeping,
				R.drawable.profile_big_image_sleeping,
				R.drawable.profile_navi_icon_sleeping_selector,
				R.drawable.profile_icon_sleeping_selector);

		mProfileItemArray[++index] = new ProfileDisplayItem(
				(index + removeDrivingPrefixOffset), R.string.profile_family,
				R.drawable.profile_big_image_family_time,
				R.drawable.profile_navi_icon_family_time_selector,
				R.drawable.profile_icon_family_time_selector);
		mProfileItemArray[++index] = new ProfileDisplayItem(
				(index + removeDrivingPrefixOffset), R.string.profile_work,
				R.drawable.profile_big_image_work,
				R.drawable.profile_navi_icon_work_selector,
				R.drawable.profile_icon_work_selector);

		mProfileItemArray[++index] = new ProfileDisplayItem(
				(index + removeDrivingPrefixOffset), R.string.profile_busy,
				R.drawable.profile_big_image_busy,
				R.drawable.profile_navi_icon_busy_selector,
				R.drawable.profile_icon_busy_selector);

		mProfileItemArray[++index] = new ProfileDisplayItem(
				(index + removeDrivingPrefixOffset),
				R.string.profile_out_of_service,
				R.drawable.profile_big_image_out_of_service,
				R.drawable.profile_navi_icon_out_of_service_selector,
				R.drawable.profile_icon_out_of_service_selector);

		mProfileItemArray[++index] = new ProfileDisplayItem(
				(index + removeDrivingPrefixOffset), R.string.profile_cooking,
				R.drawable.profile_big_image_cooking,
				R.drawable.profile_navi_icon_cooking_selector,
				R.drawable.profile_icon_cooking_selector);

		mProfileItemArray[++index] = new ProfileDisplayItem(
				(index + removeDrivingPrefixOffset), R.string.profile_sick,
				R.drawable.profile_big_image_sick,
				R.drawable.profile_navi_icon_sick_selector,
				R.drawable.profile_icon_sick_selector);

		mProfileItemArray[++index] = new ProfileDisplayItem(
				(index + removeDrivingPrefixOffset),
				R.string.profile_soccer_game,
				R.drawable.profile_big_image_soccer_game,
				R.drawable.profile_navi_icon_soccer_game_selector,
				R.drawable.profile_icon_soccer_game_selector);

		mProfileItemArray[++index] = new ProfileDisplayItem(
				(index + removeDrivingPrefixOffset), R.string.profile_gym,
				R.drawable.profile_big_image_gym,
				R.drawable.profile_navi_icon_gym_selector,
				R.drawable.profile_icon_gym_selector);

		mProfileItemArray[++index] = new ProfileDisplayItem(
				(index + removeDrivingPrefixOffset), R.string.profile_shopping,
				R.drawable.profile_big_image_shopping,
				R.drawable.profile_navi_icon_shopping_selector,
				R.drawable.profile_icon_shopping_selector);

		mProfileItemArray[++index] = new ProfileDisplayItem(
				(index + removeDrivingPrefixOffset), R.string.profile_studying,
				R.drawable.profile_big_image_studying,
				R.drawable.profile_navi_icon_studying_selector,
				R.drawable.profile_icon_studying_selector);
		// Only this title depends on the voice mode; its images are the same in both lists.
		int troubleTitleResId = isMaleVoiceMode ? R.string.profile_trouble
				: R.string.profile_trouble_female;
		mProfileItemArray[++index] = new ProfileDisplayItem(
				(index + removeDrivingPrefixOffset), troubleTitleResId,
				R.drawable.profile_big_image_trouble,
				R.drawable.profile_navi_icon_trouble_selector,
				R.drawable.profile_icon_trouble_selector);

		mProfileItemArray[++index] = new ProfileDisplayItem(
				(index + removeDrivingPrefixOffset), R.string.profile_charging,
				R.drawable.profile_big_image_charging,
				R.drawable.profile_navi_icon_charging_selector,
				R.drawable.profile_icon_charging_selector);

		mProfileItemArray[++index] = new ProfileDisplayItem(
				(index + removeDrivingPrefixOffset), R.string.profile_eating,
				R.drawable.profile_big_image_eating,
				R.drawable.profile_navi_icon_eating_selector,
				R.drawable.profile_icon_eating_selector);

		mProfileItemArray[++index] = new ProfileDisplayItem(
				(index + removeDrivingPrefixOffset), R.string.profile_school,
				R.drawable.profile_big_image_school,
				R.drawable.profile_navi_icon_school_selector,
				R.drawable.profile_icon_school_selector);

		mProfileItemArray[++index] = new ProfileDisplayItem(
				(index + removeDrivingPrefixOffset),
				R.string.profile_university,
				R.drawable.profile_big_image_university,
				R.drawable.profile_navi_icon_university_selector,
				R.drawable.profile_icon_university_selector);

		mProfileItemArray[++index] = new ProfileDisplayItem(
				(index + removeDrivingPrefixOffset),
				R.string.profile_coffee_break,
				R.drawable.profile_big_image_coffee_break,
				R.drawable.profile_navi_icon_coffee_break_selector,
				R.drawable.profile_icon_coffee_break_selector);

		mProfileItemArray[++index] = new ProfileDisplayItem(
				(index + removeDrivingPrefixOffset), R.string.profile_bad_mood,
				R.drawable.profile_big_image_bad_mood,
				R.drawable.profile_navi_icon_bad_mood_selector,
				R.drawable.profile_icon_bad_mood_selector);

		mProfileItemArray[++index] = new ProfileDisplayItem(

		(index + removeDrivingPrefixOffset), R.string.profile_grumpy,
				R.drawable.profile_big_image_grumpy,
				R.drawable.profile_navi_icon_grumpy_selector,
				R.drawable.profile_icon_grumpy_selector);

		mProfileItemArray[++index] = new ProfileDisplayItem(
				(index + removeDrivingPrefixOffset),
				R.string.profile_babysitting,
				R.drawable.profile_big_image_babysitting,
				R.drawable.profile_navi_icon_babysitting_selector,
				R.drawable.profile_icon_babysitting_selector);

		if (isMaleVoiceMode) {
			mProfileItemArray[++index] = new ProfileDisplayItem(
					(index + removeDrivingPrefixOffset), R.string.profile_desert,
					R.drawable.profile_big_image_desert,
					R.drawable.profile_navi_icon_desert_selector,
					R.drawable.profile_icon_desert_selector);
			mProfileItemArray[++index] = new ProfileDisplayItem(
					(index + removeDrivingPrefixOffset), R.string.profile_beach,
					R.drawable.profile_big_image_beach,
					R.drawable.profile_navi_icon_beach_selector,
					R.drawable.profile_icon_beach_selector);
		} else {
			// Desert and beach exist only in the male list. The added 2 gives special occasion id
			// 128 at position 25, matching male id 28 at position 28.
			removeDrivingPrefixOffset += 2;
		}

		mProfileItemArray[++index] = new ProfileDisplayItem(
				(index + removeDrivingPrefixOffset),
				R.string.profile_special_occasion,
				R.drawable.profile_big_image_special_occasion,
				R.drawable.profile_navi_icon_special_occasion_selector,
				R.drawable.profile_icon_special_occasion_selector);

	}

	@Override
	protected String getTitleText() {

		return getString(R.string.profile_title);
	}

	/**
	 * Binds the search and voice-mode buttons from the title bar to onClick and shows the icon for
	 * the saved voice mode.
	 */
	private void refreshTitle() {

		initTitleBar();
		ImageView mQueryButton, mOperationButton;
		mQueryButton = (ImageView) this.findViewById(R.id.myrbt_detail_search_btn);
		mOperationButton = ((ImageView) findViewById(R.id.rbt_title_operate_btn));
		showVoiceModeButton(isMaleVoiceMode());
		mOperationButton.setOnClickListener(this);
		mQueryButton.setOnClickListener(this);
	}

	private void showChangeVoiceMode() {
		boolean isMaleVoiceMode = isMaleVoiceMode();
		showChangeVoiceModeDialog(isMaleVoiceMode);
	}

	/**
	 * Shows the full-screen guide only the first time, then stores the preference flag so later
	 * resumes skip it.
	 */
	private void checkShowViewPager() {
		boolean isFisttShown = SharedPreferencesUtil
				.getBooleanValue(this, "profile_first_show_guide");
		if (isFisttShown) {
			return;
		}
		showGuideViewFullScreen();
		SharedPreferencesUtil.saveTOSharedBoolean(this,
				"profile_first_show_guide", true);
	}

	private void showGuideViewFullScreen() {
		RBTContentIndex.getRootActivity(this).showGuideViewPager();
	}

	/**
	 * The preference is saved before initGridView because initProfileItems reads it. The header
	 * and the navigation icon are then recomputed from mCurrentItem against the new list, and
	 * mSelectedItem is moved to that position.
	 */
	private void changeVoiceMode(boolean isMaleVoiceMode) {
		setIsMaleVoiceMode(isMaleVoiceMode);
		initGridView();
		showVoiceModeButton(isMaleVoiceMode);
		changeSceneMode(getCurrentSetItemIndex());
		updateNaviItem(getCurrentSetItemIndex());
		mSelectedItem = getCurrentSetItemIndex();
	}

	/**
	 * The dialog's cancel button is labelled male and its OK button female. Each callback switches
	 * only when the choice differs from the mode passed in, so picking the current mode changes
	 * nothing.
	 */
	private void showChangeVoiceModeDialog(boolean isMale) {
		final boolean isMaleVoiceMode = isMale;
		RBTDialog dialog = new RBTDialog(getParent(),
				R.string.profile_tone_set_dialog_title,
				R.string.profile_tone_set_dialog_content);
		dialog.setCancelBtnTxt(R.string.profile_tone_set_dialog_radio_male);
		dialog.setOkBtnTxt(R.string.profile_tone_set_dialog_radio_female);
		dialog.setDialogCallback(new RBTDialog.DialogCancelableCallback() {

			@Override
			public boolean doOk(RBTDialog dialog) {
				if (isMaleVoiceMode) {
					changeVoiceMode(false);
				}
				return true;
			}

			@Override
			public void doCancel(RBTDialog dialog) {
				if (!isMaleVoiceMode) {
					changeVoiceMode(true);
				}

			}

		});

		dialog.show();

	}

	private boolean isMaleVoiceMode() {
		return SharedPreferencesUtil.getBooleanValue(this,
				IS_MALE_VOICE_MODE_SHARED_FLAG);
	}

	private void setIsMaleVoiceMode(boolean isMaileVoiceMode) {
		SharedPreferencesUtil.saveTOSharedBoolean(this,
				IS_MALE_VOICE_MODE_SHARED_FLAG, isMaileVoiceMode);
	}

	/**
	 * Picks the title button icon for the given mode.
	 */
	private void showVoiceModeButton(boolean isMaleVoiceMode) {
		ImageView mOperationButton;
		if (isMaleVoiceMode) {
			mOperationButton = ((ImageView) findViewById(R.id.rbt_title_operate_btn));
			mOperationButton.setImageResource(R.drawable.rbt_title_male_voice_btn_selector);
		} else {
			mOperationButton = ((ImageView) findViewById(R.id.rbt_title_operate_btn));
			mOperationButton.setImageResource(R.drawable.rbt_title_female_voice_btn_selector);
		}
	}

	/**
	 * Can run more than once (voice-mode change), so any earlier header is removed before a new
	 * one is inflated; otherwise headers would stack. getHeight returns pixels, so the 480 test is
	 * in pixels, while the header height is set in dp.
	 */
	private void initGridView() {
		initProfileItems();
		mProfileAdapter = new ProfileAdapter(this, mScenDefaultIndex,
				Arrays.asList(mProfileItemArray));
		mProfileAdapter
				.setOnItemClickedListener(new ProfileAdapter.OnItemClickedListener() {
					@Override
					public void onItemClicked(int position) {
						RBTProfileActivity.this.onGridItemClicked(position);
					}
				});
		mProfileGridView.setAdapter(mProfileAdapter);

		if (mGridViewHeaderView != null) {
			mProfileGridView.removeHeaderView(mGridViewHeaderView);
			mGridViewHeaderView = null;
		}
		mGridViewHeaderView = View.inflate(this,
				R.layout.profile_grid_view_header_item, null);
		WindowManager wm = this.getWindowManager();
		int height = wm.getDefaultDisplay().getHeight();
		if (height <= 480) {
			mGridViewHeaderView.getLayoutParams().height = Utils.dip2px(this,
					SMALL_SCEN_HEIGHT);
		}
		mGridViewHeaderInnerBar = mGridViewHeaderView
				.findViewById(R.id.profile_grid_header_control_bar);
		mProfileGridView.addHeaderView(mGridViewHeaderView);
		// 固定的控制条
		mGridTopControlBarView = this
				.findViewById(R.id.profile_top_control_bar);
		mGridTopControlBarView.setOnClickListener(this);
		initGridHeader();
		mProfileGridView.setOnScrollListener(this);
	}

	/**
	 * 初始化Grid View Header
	 */
	private void initGridHeader() {
		// header 里的单选框
		mSetSceneBtn = mGridViewHeaderView.findViewById(R.id.set_scene_button);
		// The header copies of the views are found through mGridViewHeaderView, and the sticky-bar
		// copies through the activity. Both play buttons share one listener, so either starts or
		// pauses the same preview.
		mSetSceneBtn.setOnClickListener(this);

		mPlayBtn = (ImageView) mGridViewHeaderView
				.findViewById(R.id.play_btn_image);
		mProgressBar = (ProgressBar) mGridViewHeaderView
				.findViewById(R.id.mcseekbar);
		mProfileTitile = (TextView) mGridViewHeaderView.findViewById(R.id.title);
		// 吸顶控制条里的单选框
		mSetSceneBtnBar = this.findViewById(R.id.set_scene_button);
		mSetSceneBtnBar.setOnClickListener(this);

		mProgressBarBar = (ProgressBar) this.findViewById(R.id.mcseekbar);
		mProfileTitileBar = (TextView) this.findViewById(R.id.title);
		mPlayBtnBar = (ImageView) this.findViewById(
				R.id.profile_control_bar_play_image);

		mPlayBtn.setOnClickListener(mPlayBtnOnClickListener);
		mPlayBtnBar.setOnClickListener(mPlayBtnOnClickListener);

		// The header uses play_btn_image, so its own copy of the control-bar play image is hidden;
		// only the sticky bar shows that view.
		mGridViewHeaderView.findViewById(R.id.profile_control_bar_play_image)
				.setVisibility(View.GONE);

		initEndTime();
	}

	/**
	 * Before the adapter exists, the index is kept so initGridView can pass it to the
	 * ProfileAdapter constructor.
	 */
	private void adapterCallRefresh(int index) {
		if (mProfileAdapter != null) {
			mProfileAdapter.changeState(index);
		} else {
			mScenDefaultIndex = index;
		}
	}

	/**
	 * Reads the framework status_bar_height dimension, in pixels; onCreate uses it to work out
	 * when the header has scrolled under the title.
	 */
	private int getStatusBarHeight() {
		return Resources.getSystem().getDimensionPixelSize(
				Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
	}

	/**
	 * The locale is applied before super.onCreate so the inflated layout already uses the chosen
	 * language. The scroll threshold is status bar + title bar − (top image − title bar); with 25,
	 * 50 and 100 pixels it is 25, and onScroll shows the sticky bar once the header's top goes
	 * above that y.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		mLanguageSetter.setLocale(this, getLanguage());
		super.onCreate(savedInstanceState);
		initLogicProxy();
		mManager = LoginNewManager.getintence();
		mManager.setHandler(mLoginhandler);
		initViews();
		int itemHeight = getResources().getDimensionPixelSize(
				R.dimen.title_bar_height);
		int imageheight = getResources().getDimensionPixelSize(
				R.dimen.profile_top_image_height);
		mGridViewScrollTopHeight = getStatusBarHeight() + itemHeight
				- (imageheight - itemHeight);
		mQueryAllHandler = new QueryAllScenseRBTHandler(RBTProfileActivity.this);
		mRbtCatologList = queryAllProfileRBTCache();
		// 清空temp临时文件
		File downloadRoot = new File(DOWNLOAD_SAVE_ROOT_PATH);
		if (downloadRoot.exists() && downloadRoot.listFiles() != null) {
			for (File file : downloadRoot.listFiles()) {
				if (file.getAbsolutePath().endsWith(".temp")) {
					file.delete();
				}
			}
		}
		// 获取缓存的默认设置
		mToneSetting = queryToneSettingCache();

 		// Needs both the cached setting and the cached catalog list loaded above; it only updates
 		// fields, and the views are refreshed by later calls.
 		getSelectedCatolog();

		// A cached setting is trusted only for a logged-in user with scene status 1; in any other
		// case both item fields are forced to 0, whatever the cache holds.
		if (LoginNewManager.getintence().isLogin()&&RBTApplication.getInstance()
				.getUserCookies().getScenerbtStatus() == 1) {
			// 登陆状态更新足迹的状态
			updateNaviItem(getCurrentSetItemIndex());
		} else {
			// 未登陆状态不管缓存种的数据是如何，均当作未设置
			mCurrentItem = 0;
			mSelectedItem = 0;
		}
		RBTApplication.getInstance().getNaviTabChangeSupport()
				.addNaviTabChangeObserver(naviBarChangeObserver);
		RBTApplication.getInstance().setProfileActivity(this);
	}

	/**
	 * The alarm handler must be registered before any setting is applied, because
	 * setCurrentSetItem schedules and cancels alarms through mLogicProxy.
	 */
	private void initLogicProxy() {
		mLogicProxy = RbtProfileLogicProxy.getInstance(this);
		mLogicProxy.addHandler(mAlarmHandler);
	}

	/**
	 * Unregisters the tab observer and the login handler and clears the application's reference to
	 * this activity, so later tab changes and login results no longer reach a destroyed activity.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		RBTApplication.getInstance().getNaviTabChangeSupport()
				.removeNaviTabChangeObserver(naviBarChangeObserver);
		RBTApplication.getInstance().setProfileActivity(null);
		mManager.removeHandler(mLoginhandler);
	}

	/**
	 * The current sliding-menu touch mode is saved before mode 1 is forced, and onPause restores
	 * it. tryToGofuther then refreshes catalogs or the setting as the flags and time gap allow.
	 */
	@Override
	protected void onResume() {
		Log.d(TAG, "---onResume---");
		mOldSlidingMenuTouchMode = SlidingActivity.getInstance()
				.getSlidingMenuTouchMode();
		SlidingActivity.getInstance().setSlidingMenuTouchMode(1);
		super.onResume();
		PhoneStateBroadCastReceiver.musicPlayer = this;
		tryToGofuther();
		checkShowViewPager();
	}

	/**
	 * Holds the sliding-menu touch mode from before onResume; onPause puts it back.
	 */
	private int mOldSlidingMenuTouchMode = 1;

	@Override
	protected void onPause() { 
		SlidingActivity.getInstance().setSlidingMenuTouchMode(
				mOldSlidingMenuTouchMode);
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Assigned in initViews and onResume and cleared here, so phone-state changes stop
		// reaching this activity.
		PhoneStateBroadCastReceiver.musicPlayer = null;

	}

	/**
	 * Marks the setting as stale before querying catalogs, so QueryAllScenseRBTHandler follows
	 * with a setting query for a logged-in user who has scene status 1.
	 */
	private void sendRequestForPullRefresh() {
		RBTApplication.getInstance().getProfileRBT().setNeedQuerySet(true);
		queryAllScenceRBTRequest();
	}

	private void addProfileRBTCache(List<RbtCatalog> catalog) {
		ProfileRBTProxy.getInstance().addProfileRbtCache(catalog);
	}

	/**
	 * Deletes every settype 6 row and any row with the same set id before inserting, so the table
	 * keeps a single profile setting, which queryToneSettingCache then reads back as element 0.
	 */
	private void addProfileSettingCache(ToneSetting toneSetting) {
		if (toneSetting != null) {
			LogX.getInstance().debug("ys",
					"in addProfileSettingCache" + toneSetting.getSetid());
			RBTDatabaseFacade dataBase = RBTDatabaseFacade.getInstance();
			ToneSetting setting = new ToneSetting();
			ToneSetting whereString = new ToneSetting();
			whereString.setSetid(toneSetting.getSetid());
			setting.setSettype(6);
			dataBase.delete(setting, ToneSetting.class);
			dataBase.delete(whereString, ToneSetting.class);
			dataBase.insert(toneSetting);
		}
	}

	/**
	 * resId is a grid position, used as an index into mProfileItemArray. Position 0 shows the
	 * standard title string instead of the item name.
	 */
	private void changeScenBg(final int resId) {
		ProfileDisplayItem profileDisplayInfo = mProfileItemArray[resId];
		mGridViewHeaderView.setBackgroundResource(profileDisplayInfo
				.getBigImageBgResId());
		int textResId = profileDisplayInfo.getNameStringId();
		if (resId == 0) {
			textResId = R.string.profile_standard_title;
		}
		mProfileTitile.setText(textResId);
		mProfileTitileBar.setText(textResId);
	}

	/**
	 * Takes the text after the last dot and looks it up wrapped in commas, so "a.mp3" matches
	 * ",mp3," but a fragment like "mp" does not. A URL with a query string after the extension,
	 * such as "a.mp3?x=1", yields "mp3?x=1" and is rejected.
	 */
	private boolean checkUrl(String url) {
		boolean flag = false;

		if (!"".equals(url) && null != url) {
			String tempString = url.substring(
					url.lastIndexOf(".") + 1, url.length());
			if (("," + mCheckUrlStr + ",").indexOf("," + tempString + ",") >= 0) {
				flag = true;
			}
		}
		return flag;
	}

	private MusicPlayHandler mMusicPlayHandler = new MyMusicPlayHandler();

	private View mSetSceneBtn, mSetSceneBtnBar;

	/**
	 * Sorts settings by start time, newest first, with blank start times last; for example, starts
	 * 9, blank and 5 become 9, 5, blank. Only the first one is used. Its end time's first 14
	 * characters and now, both in yyyyMMddHHmmss form, are compared as numbers; because both are
	 * fixed-width digits, this matches time order.
	 */
	private void dealToneSetting(List<ToneSetting> list) {
		ToneSetting toneSetting;
		if (list != null && list.size() > 0) {
			Collections.sort(list, new Comparator<ToneSetting>() {
				@Override
				public int compare(ToneSetting lhs, ToneSetting rhs) {
					if (StringUtils.isBlank(lhs.getStarttime())) {
						return StringUtils.isBlank(rhs.getStarttime()) ? 0 : 1;
					} else if (StringUtils.isBlank(rhs.getStarttime())) {
						return -1;
					} else {
						if (Long.parseLong(lhs.getStarttime()) >Long
								.parseLong(rhs.getStarttime())) {
							return -1;
						}
						return Long.parseLong(lhs.getStarttime()) < Long
								.parseLong(rhs.getStarttime()) ? 1 : 0;
					}
				}
			});
			toneSetting = list.get(0);
			if (toneSetting != null) {
				Date now = new Date();
				String nowDate = new SimpleDateFormat("yyyyMMddHHmmss")
						.format(now);
				long settingEndtime = 0;
				
				// A missing end time, or one shorter than 14 characters, is treated like an
				// expired setting: the scene is cleared and every settype 6 row is deleted.
				if (StringUtils.isBlank(toneSetting.getEndtime())
						|| toneSetting.getEndtime().length() < 14) {
					setCurrentSetItem(0, null);
					ToneSetting delTone = new ToneSetting();
					delTone.setSettype(6);
					RBTDatabaseFacade.getInstance().delete(delTone,
							ToneSetting.class);
					return;
				}

				settingEndtime = Long.parseLong(toneSetting.getEndtime()
						.substring(0, 14));
				if (settingEndtime >= Long.parseLong(nowDate)) {
					setCurrentSetItem(
							getCurrentItemIdByToneCode(toneSetting.getTonecode()),
							toneSetting);
					// setCurrentSetItem has just stored toneSetting in mToneSetting, so the
					// setting that was applied is the one cached.
					addProfileSettingCache(mToneSetting);
				} else {
					setCurrentSetItem(0, null);
					ToneSetting delTone = new ToneSetting();
					delTone.setSettype(6);
					RBTDatabaseFacade.getInstance().delete(delTone,
							ToneSetting.class);
				}
			}
		} else {
			setCurrentSetItem(0, null);
		}
	}

	/**
	 * Applies a server or cache result. During a tap-started chain, mSelectedItem is left alone so
	 * the header stays on the tapped scene; otherwise it follows the set scene. A non-null setting
	 * schedules the alarm at its end time, and null cancels it.
	 */
	private void setCurrentSetItem(int currentItem, ToneSetting toneSetting) {
		mCurrentItem = currentItem;
		int currentSetItemIndex = getCurrentSetItemIndex();
		if (!mClickItemFlag) {
			mSelectedItem = currentSetItemIndex;
		}
		mToneSetting = toneSetting;
		changeSceneMode(mSelectedItem);
		updateNaviItem(currentSetItemIndex);
		mSetId = toneSetting == null ? null : toneSetting.getSetid();
		if (toneSetting != null) {
			Date date = Utils.parseStrToDate(toneSetting.getEndtime());
			mLogicProxy.setProfileAlarm(date);
		} else {
			mLogicProxy.cancelProfileAlarm();
		}

	}

	/**
	 * Shared by the new-setting and edit-setting handlers: it shows success, moves the set scene
	 * to the catalog owning cCode, and caches the setting.
	 */
	private void doSuccess(String cCode, ToneSetting toneSetting) {
		ToastUtils.showCustomeToast(RBTProfileActivity.this,
				R.string.myrbt_list_msg_set_profile_success, Toast.LENGTH_LONG)
				.show();
		setCurrentSetItem(getCurrentItemIdByToneCode(cCode), toneSetting);
		addProfileSettingCache(mToneSetting);
	}

	/**
	 * Resolves the cached setting against the cached list during onCreate. Unlike dealToneSetting,
	 * it writes mRbtCatalog and both item fields directly and refreshes no views, so
	 * updateNaviItem and later calls show the result. Expired or malformed settings are cleared as
	 * in dealToneSetting.
	 */
	private void getSelectedCatolog() {
		Date now;
		String nowDate;
		long settingEndtime;
		if (mToneSetting != null && mRbtCatologList != null
				&& mRbtCatologList.size() > 0) {
			now = new Date();
			nowDate = new SimpleDateFormat("yyyyMMddHHmmss", Locale.US)
					.format(now);

			if (StringUtils.isBlank(mToneSetting.getEndtime())
					|| mToneSetting.getEndtime().length() < 14) {
				setCurrentSetItem(0, null);
				ToneSetting delTone = new ToneSetting();
				delTone.setSettype(6);
				RBTDatabaseFacade.getInstance()
						.delete(delTone, ToneSetting.class);
				return;
			}
			
			settingEndtime = Long.parseLong((mToneSetting.getEndtime())
					.substring(0, 14));
			if (settingEndtime >= Long.parseLong(nowDate)) {
				for (int i = 0; i < mRbtCatologList.size(); i++) {
					RbtCatalog rbtCatalog = mRbtCatologList.get(i);
					if (rbtCatalog != null && rbtCatalog.getContent() != null) {
						String ccode = mToneSetting.getTonecode();
						if (ccode != null) {
							if (ccode.equals(rbtCatalog.getContent().getCcode())) {
								mRbtCatalog = rbtCatalog;
								mCurrentItem = mRbtCatalog.getCatalogtype();
								mSelectedItem = getCurrentSetItemIndex();
								return;
							}
						}
					}
				}
			} else {
				setCurrentSetItem(0, null);
				ToneSetting delTone = new ToneSetting();
				delTone.setSettype(6);
				RBTDatabaseFacade.getInstance()
						.delete(delTone, ToneSetting.class);
			}

		}
	}

	/**
	 * Returns the catalog type whose content ccode equals tonecode, and stores that catalog in
	 * mRbtCatalog as a side effect. It returns 0 (no scene) for a null code, an empty list or no
	 * match.
	 */
	private int getCurrentItemIdByToneCode(String tonecode) {
		if (tonecode != null && mRbtCatologList != null
				&& mRbtCatologList.size() > 0) {
			for (int i = 0; i < mRbtCatologList.size(); i++) {
				RbtCatalog rbtCatalog = mRbtCatologList.get(i);
				if (rbtCatalog != null && rbtCatalog.getContent() != null) {
					if (tonecode.equals(rbtCatalog.getContent().getCcode())) {
						mRbtCatalog = rbtCatalog;
						return mRbtCatalog.getCatalogtype();
					}
				}
			}
		}
		return 0;
	}

	private View mEndTimeLayout, mEndTimeLayoutBar;

	private TextView mProfileTitile, mProfileTitileBar;

	/**
	 * 吸顶控制条
	 */
	private View mGridTopControlBarView;

	private ProgressBar mProgressBar, mProgressBarBar;

	private AnimationDrawable mWaitinganimation, mWaitinganimationBar;

	/**
	 * Looks up the end-time rows of the header and of the sticky bar; changeSceneMode shows, hides
	 * and fills both.
	 */
	private void initEndTime() {
		mEndTimeLayout = this.mGridViewHeaderView.findViewById(R.id.endtime_layout);
		mToneEndTimeTV = (TextView) this.mGridViewHeaderView
				.findViewById(R.id.profile_end_date_time_text);

		mEndTimeLayoutBar = this.findViewById(R.id.endtime_layout);
		mToneEndTimeTVBar = (TextView) this
				.findViewById(R.id.profile_end_date_time_text);
	}

	/**
	 * Central step of the set flow, re-entered from several handlers. Stale catalogs are fetched
	 * first, and their handler calls back here when mClickItemFlag is set. islogin result 0 starts
	 * login, and 2 continues, depending on scene status: a stale setting is queried first; with
	 * status 1 the time dialog opens; without it, the open-service dialog opens. Other results do
	 * nothing.
	 */
	private void isLogined() {
		if (RBTApplication.getInstance().getProfileRBT().isNeedUpdateMethod()) {
			queryAllScenceRBTRequest();
			return;
		}
		int logvalue = mManager.islogin(mLoginhandler);
		switch (logvalue) {
		case 0:
			mManager.login(this, 0);
			break;
		case 2:
			if (RBTApplication.getInstance().getUserCookies().getScenerbtStatus() == 1) {

				if (RBTApplication.getInstance().getProfileRBT()
						.getIsNeedQuerySet()) {
					querySettingRBTRequest();
					return;
				}

				// The flag is cleared once the dialog is shown, so handlers that call isLogined
				// later do not reopen it.
				if (mClickItemFlag) {
					showSetTimeDialog();
					mClickItemFlag = false;
				}
			} else {
				if (mClickItemFlag) {
					// 显示开通rbt的Dialog，是否开通
					showProfileAccountDialog();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * At most one opening request is in flight; ServiceManageHandler clears the flag when any
	 * reply arrives.
	 */
	private void openProfileRBTAccountRequest() {
		if (!mIsSendOpenScene) {
			mIsSendOpenScene = true;

			LogX.getInstance().debug("RBTProfileActivity", "---openProfileRBTAccount---");

			RequestParams params = new RequestParams();
			params.put("type", "1");
			new ServiceManageRequest(this, mServiceManagerHandler, params)
					.sendHttpRequest();
		}
	}

	private List<RbtCatalog> queryAllProfileRBTCache() {
		return ProfileRBTProxy.getInstance().getListData(null);
	}

	/**
	 * Sends the current language so catalog names and preview URLs come back in that language; the
	 * flag stops duplicate requests until QueryAllScenseRBTHandler receives a reply.
	 */
	private void queryAllScenceRBTRequest() {
		if (!mIsSendAllScene) {
			LogX.getInstance().debug("RBTProfileActivity", "---queryAllScenceRBT---");
			mIsSendAllScene = true;

			RequestParams params = new RequestParams();
			params.addRequestParam("lang",
					mLanguageSetter.getLanguage());
			new ScenRbtRequest(this, mQueryAllHandler, params).sendHttpRequest();
		}

	}

	/**
	 * A new handler is made per request. The time is recorded when the request is sent, not when
	 * it is answered, so the ten-minute gap in tryToGofuther counts from sending.
	 */
	private void querySettingRBTRequest() {

		if (!mIsSendSceneSet) {
			mIsSendSceneSet = true;

			LogX.getInstance().debug("RBTProfileActivity", "---querySettingRBT---");

			RequestParams params = new RequestParams();
			params.put("flag", "1");
			params.put("settype", "6");
			mQueryHandler = new QuerySettingToneHandler(this);
			new QuerySettingToneRequest(this, mQueryHandler, params)
					.sendHttpRequest();
			mLastQuerySettingTime = System.currentTimeMillis();
		}

	}

	/**
	 * Returns the first stored settype 6 row, or null when there is none.
	 */
	private ToneSetting queryToneSettingCache() {
		ToneSetting condition = new ToneSetting();
		condition.setSettype(6);
		ToneSetting[] profileSettings = RBTDatabaseFacade
				.getInstance().query(condition, ToneSetting.class);
		if (profileSettings != null && profileSettings.length >= 1) {
			return profileSettings[0];
		}

		return null;
	}

	private void removeToneSettingCache() {
		ToneSetting delTone = new ToneSetting();
		delTone.setSettype(6);
		RBTDatabaseFacade.getInstance().delete(delTone, ToneSetting.class);
	}
	private String mPlayUrl="";

	/**
	 * Does nothing without a loaded setting that has a non-empty set id, so no removal toast or
	 * reset follows in that case.
	 */
	private void removeSetToneSetting() {
		if (mToneSetting != null && mToneSetting.getSetid() != null
				&& !"".equals(mToneSetting.getSetid())) {
			RequestParams params = new RequestParams();
			params.put("setid", mToneSetting.getSetid());
			DelSetToneRequest request = new DelSetToneRequest(this,
					mRemoveSetToneHandler, params);
			request.sendHttpRequest();
		}
	}

	/**
	 * Formats an end time from a list of at least five strings: hour, minute and three day parts,
	 * with an optional sixth written back as the setting's end time. For example, hour "15" and
	 * minute "30" give "03:30PM d2 d3 d4"; hour "12" stays "12" with PM, and hour "9" becomes "09"
	 * with AM. A list shorter than five gives "".
	 */
	private String setEndTime(String endTime) {

		ArrayList<String> date;
		if (endTime == null || "".equals(endTime)) {
			// With no end time, the date is derived from the last duration chosen in the time
			// dialog.
			date = Utils.parseEndDate(mSetTime);
		} else {
			Date endDate = Utils.parseStrToDate(endTime);

			date = Utils.parseDate(endDate);
		}
		if (date == null || date.size() < 5) {
			return "";
		}
		String time = date.get(0);
		int temp = Integer.parseInt(time);
		StringBuilder sb = new StringBuilder();
		String amPm = "PM";
		if (temp >= 13) {
			temp = temp - 12;
			if (temp < 10) {
				time = "0" + temp;
			} else {
				time = String.valueOf(temp);
			}
		} else if (temp == 12) {
			amPm = "PM";
			time = "12";
		} else {
			amPm = "AM";
			if (temp < 10) {
				time = "0" + temp;
			} else {
				time = String.valueOf(temp);
			}
		}

		sb.append(time);
		sb.append(":");
		sb.append(date.get(1));
		sb.append(amPm);

		time = sb.toString();
		sb = new StringBuilder();
		sb.append(date.get(2));
		sb.append(" ");
		sb.append(date.get(3));
		sb.append(" ");
		sb.append(date.get(4));
		String day = sb.toString();
		if (date.size() == 6) {
			mToneSetting.setEndtime(date.get(5));
		}

		return time + " " + day;
	}

	/**
	 * Builds the local ToneSetting that will be cached and attaches it, the name and the code as
	 * alpha data, so SetToneHandler and EditSetToneHandler read them back from the response
	 * instead of from fields that may have changed. A non-empty mSetId turns the request into an
	 * edit of that setting.
	 */
	private void setProfileToneRequest(int duration, String ccode, String name) {
		LogX.getInstance().debug("RBTProfileActivity", "---setProfileTone---");

		ToneSetting toneSettings = new ToneSetting();
		toneSettings.setTonecode(ccode);
		toneSettings.setDuration(duration);
		toneSettings.setSettype(6);
		toneSettings.setTimetype(6);
		toneSettings.setStarttime(Utils.parseSystemDate());
		toneSettings.setTs(Long.valueOf(Utils.parseSystemDate()));
		toneSettings.setLanguage(mLanguageSetter.getLanguage());

		RequestParams params = new RequestParams();
		params.put("ccode", ccode);
		params.put("settype", Integer.valueOf(6));
		params.put("boxflag", "0");
		params.put("timetype", "6");
		params.put("duration", String.valueOf(duration));

		AbsRequest request;
		if (TextUtils.isEmpty(mSetId)) {
			request = new SetToneRequest(this, mSetToneHandler, params);
		} else {
			params.put("setid", mSetId);
			request = new EditSetToneRequest(this, mEditToneHandler, params);
		}

		request.putAlphaData("toneSetting", toneSettings);
		request.putAlphaData("name", name);
		request.putAlphaData("cCode", ccode);
		request.sendHttpRequest();

	}

	/**
	 * OK marks a tap-started chain and sends the removal; RemoveSetToneHandler then resets the
	 * screen to the standard scene.
	 */
	private void showDelProfileDialog() {
		if (isFinishing()) {
			return;
		}
		RBTDialog dialog = new RBTDialog(getParent(),
				R.string.open_profilerbt_confirm,
				R.string.profile_set_no_profile_text);
		dialog.setDialogCallback(new RBTDialog.DialogCancelableCallback() {

			@Override
			public boolean doOk(RBTDialog dialog) {
				mClickItemFlag = true;
				removeSetToneSetting();
				return true;
			}

			@Override
			public void doCancel(RBTDialog dialog) {
				
			}

		});
		dialog.show();
	}

	/**
	 * 显示提示开通RBT个性化服务提示框
	 */
	private void showProfileAccountDialog() {
		if (isFinishing()) {
			return;
		}
		mSetSceneBtn.setClickable(false);
		mSetSceneBtnBar.setClickable(false);
		String content = InitialInfoManager.getInstance().getScenRbtDesc();
		if (content == null || content.equals("")) {
			content = getString(R.string.open_profilerbt_content);
		}
		mOpenProfileAccount = new RBTDialog(
				getParent(),
				R.string.open_profilerbt_title,
				content);
		mOpenProfileAccount.setOkBtnTxt(R.string.open_profilerbt_confirm);
		mOpenProfileAccount
				.setDialogCallback(new RBTDialog.DialogCancelableCallback() {

					@Override
					public void doCancel(RBTDialog dialog) {
						showToast(R.string.open_profilerbt_tip);
						mSetSceneBtn.setClickable(true);
						mSetSceneBtnBar.setClickable(true);

					}

					@Override
					public boolean doOk(RBTDialog dialog) {
						Log.d(TAG, "---RBTDialog doOK---");
						mSetSceneBtn.setClickable(true);
						mSetSceneBtnBar.setClickable(true);
						openProfileRBTAccountRequest();
						return true;
					}
				});

		mOpenProfileAccount.show();
	}

	private void showSetTimeDialog() {
		if (isFinishing()) {
			return;
		}

		// Returns when the activity is finishing, when the dialog is already showing, or when the
		// standard item is selected. A scene whose catalog has no tone code shows a not-supported
		// toast instead.
		if (mSetDialog != null && mSetDialog.isShowing()) {
			return;
		}

		if (mSelectedItem == 0) {
			return;
		}

		// The catalog is looked up by profile id, as the set below does.
		RbtCatalog selected = getCatalogByIndex(mSelectedItem);
		if(selected == null || selected.getContent() ==null || StringUtils.isBlank(selected.getContent().getCcode())){
			ToastUtils.showCustomeToast(this,
					R.string.scene_not_support, Toast.LENGTH_LONG).show();
			return;
		}
		
		mSetDialog = new SetTimeDialog(getParent(),
				new SetTimeDialog.TimeSetListener() {

					@Override
					public void setTime(int times, SetTimeDialog.TimeUnit unit) {

						if (mRbtCatologList == null) {
							return;
						}

						// Rejects 0, and any value under 5 when the unit rate is 1.0. Otherwise
						// the duration is times × rate truncated to int; for example, 3 at a rate
						// of 2.0 gives 6.
						if ((((1.0F == unit.getRate()) && (times < 5)) || times == 0)) {
							ToastUtils.showCustomeToast(RBTProfileActivity.this,
									R.string.scen_time_limited,
									Toast.LENGTH_SHORT).show();

						} else {
							if (mRbtCatologList != null
									&& mRbtCatologList.size() > 0) {

								RbtCatalog rbtCatalog = getCatalogByIndex(mSelectedItem);

								if (rbtCatalog != null) {
									Content content = rbtCatalog.getContent();
									if (content != null) {
										LogX.getInstance().debug("RBTProfileActivity",
												"profileToneRequest ccode:"
														+ content.getCcode());
										int duration = (int) (times * unit.getRate());

										mSetTime = duration;
										String name = "";
										if (rbtCatalog.getContent() != null
												&& !StringUtils.isBlank(rbtCatalog
														.getContent().getName())) {
											name = rbtCatalog.getContent()
													.getName();
										}
										setProfileToneRequest(duration,
												content.getCcode(), name);
									}
								}
							}
						}
					}
				});
		// Female ids are male ids plus 100, so subtracting 100 looks up the default time in a
		// single id space; for example, 104 becomes 4.
		int itemId ;
		if(!isMaleVoiceMode()){
			itemId = mProfileItemArray[mSelectedItem].getProfileId() - 100;
		}else{
			itemId = mProfileItemArray[mSelectedItem].getProfileId();
		}
		
		TimeDefault timeDefault = RbtCatalog.getModeTimeUnit(itemId);
		mSetDialog.setDefaultTime(timeDefault.getTime());
		mSetDialog.setDefaultTimeUnit(timeDefault.getTimeUnit());
		mSetDialog.show();
	}

	/**
	 * Sets the profile tab's icon to the item's navigation icon; the standard item uses the
	 * selector text color, and every other item uses the profile color.
	 */
	private void updateNaviItem(int itemPosition) {
		ProfileDisplayItem profileDisplayItem = mProfileItemArray[itemPosition];
		int itemTextStateList;
		if (itemPosition == 0) {
			itemTextStateList = R.color.navi_bar_item_text_color_selector;
		} else {
			itemTextStateList = R.color.home_tab_profile_text_color;
		}
		RBTContentIndex.getRootActivity(this)
				.updateNaviBarItem(profileDisplayItem.getNaviTabIconResId(),
						itemTextStateList,
						RBTApplication.MenuTabEnum.PROFILE.tabIndex);
	}

	/**
	 * Called through the alarm handler. It returns the screen to the standard scene, deletes the
	 * cached setting, cancels the alarm and zeroes the query time so the next resume can query at
	 * once.
	 */
	public void logoutClear() {
		mCurrentItem = 0;
		mSelectedItem = 0;
		changeSceneMode(mSelectedItem);
		removeToneSettingCache();
		mClickItemFlag = false;
		mToneSetting = null;
		updateNaviItem(mSelectedItem);
		mLogicProxy.cancelProfileAlarm();
		mLastQuerySettingTime=0;
	}

	/**
	 * Releasing the player and resetting the play controls first makes switching scenes stop any
	 * preview. The end-time row replaces the set button only when this position is the scene
	 * currently set; the standard item hides the play, set and end-time views.
	 */
	private void changeSceneMode(int position) {

		MusicPlayControl.getInstance(this).releasePlayAsyn();

		doShowDefaultNoPlay();
		changeScenBg(position);
		if (position == 0) {
			mEndTimeLayout.setVisibility(View.GONE);
			mEndTimeLayoutBar.setVisibility(View.GONE);
			mSetSceneBtn.setVisibility(View.INVISIBLE);
			mSetSceneBtnBar.setVisibility(View.INVISIBLE);
			adapterCallRefresh(position);
			mPlayBtn.setVisibility(View.GONE);
			mPlayBtnBar.setVisibility(View.GONE);

		} else {

			mPlayBtn.setVisibility(View.VISIBLE);
			mPlayBtnBar.setVisibility(View.VISIBLE);

			adapterCallRefresh(position);
			if (getCurrentSetItemIndex() == position && mCurrentItem != 0) {
				mEndTimeLayout.setVisibility(View.VISIBLE);
				mEndTimeLayoutBar.setVisibility(View.VISIBLE);
				if (mToneSetting != null) {
					String time = setEndTime(mToneSetting.getEndtime());
					if (time != null) {
						time = time.toUpperCase(Locale.US);
					}
					mToneEndTimeTV.setText(time);
					mToneEndTimeTVBar.setText(time);
				}
				mSetSceneBtn.setVisibility(View.GONE);
				mSetSceneBtnBar.setVisibility(View.GONE);
			} else {
				mEndTimeLayout.setVisibility(View.GONE);
				mSetSceneBtn.setVisibility(View.VISIBLE);
				mEndTimeLayoutBar.setVisibility(View.GONE);
				mSetSceneBtnBar.setVisibility(View.VISIBLE);

			}
		}
	}

	/**
	 * Called on every resume. Stale catalogs take priority; otherwise a logged-in user with scene
	 * status 1 gets a setting query only after the ten-minute gap.
	 */
	private void tryToGofuther() {
		if (RBTApplication.getInstance().getProfileRBT().isNeedUpdateMethod()) {
			queryAllScenceRBTRequest();
			return;
		}
		if (!mManager.isLogin()) {
			return;
		}
		if (RBTApplication.getInstance().getUserCookies().getScenerbtStatus() == 1) {
			if (System.currentTimeMillis() - mLastQuerySettingTime > QUERY_SETTING_TONE_GAP_TIME) {
				querySettingRBTRequest();
			}
		}
	}

	/**
	 * handleMessage runs for every reply before the base class dispatches it, so the pull-refresh
	 * UI always ends and the in-flight flag is cleared even on error.
	 */
	private class QuerySettingToneHandler extends
			CommonResponseHandler<RBTProfileActivity> {

		public QuerySettingToneHandler(RBTProfileActivity context) {
			super(context);
		}
		
		@Override
		public void handleMessage(Message msg) {
			 mHandler.sendEmptyMessage(MSG_LOADED);
			mIsSendSceneSet = false;
			super.handleMessage(msg);
		}

		@Override
		protected boolean handleError(int errorCode) {
			// An error ends any tap-started chain, so a later reply will not reopen a dialog.
			LogX.getInstance().info("RBTProfileActivity","---QuerySettingToneHandler--- handleError");

			mClickItemFlag = false;
			ToastUtils.showCustomeToast(RBTProfileActivity.this,
					R.string.myrbt_list_msg_set_default_failed,
					Toast.LENGTH_LONG).show();

			return super.handleError(errorCode);

		}

		@Override
		protected void handleSuccess(Object response) {

			// Cleared before applying the list, so an isLogined call made below goes on to the
			// time dialog instead of querying again.
			RBTApplication.getInstance().getProfileRBT()
					.setNeedQuerySet(false);
			QuerySettingToneResp resp = (QuerySettingToneResp) response;
			List<ToneSetting> list = resp.getSettone();
			dealToneSetting(list);
			if (mClickItemFlag) {
				isLogined();
			}
		}
		

	}

	/**
	 * Receives login results from LoginNewManager. 0 ends the tap chain. 2 queries a stale
	 * setting, continues a pending tap, or offers the service when scene status is not 1.
	 */
	private class LoginHandler extends Handler {

		public LoginHandler() {
			super();
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				LogX.getInstance().debug("ys", "ys + LoginNewManager.UNLOGIN");
				mClickItemFlag = false;
				break;
			case 2:
				if (RBTApplication.getInstance().getUserCookies().getScenerbtStatus() == 1) {
					if (RBTApplication.getInstance().getProfileRBT()
							.getIsNeedQuerySet()) {
						// 登陆 获取现在的默认情景模式
						querySettingRBTRequest();
					} else {
						if (mClickItemFlag) {
							isLogined();
						}
					}
				} else {
					if (mClickItemFlag) {
						showProfileAccountDialog();
					}
				}
				break;
			}
		}
	}

	/**
	 * The in-flight flag is cleared in handleMessage so success and error alike allow a new
	 * catalog query.
	 */
	private class QueryAllScenseRBTHandler extends
			CommonResponseHandler<RBTProfileActivity> {

		public QueryAllScenseRBTHandler(RBTProfileActivity context) {
			super(context);
		}
		
		@Override
		public void handleMessage(Message msg) {
			mIsSendAllScene = false;
			super.handleMessage(msg);
		}

		@Override
		protected boolean handleError(int errorCode) {
			LogX.getInstance().info("RBTProfileActivity","---QueryAllScenseRBTHandler--- errorCode:" + errorCode);
			mClickItemFlag = false;
			mHandler.sendEmptyMessage(MSG_LOADED);
			return super.handleError(errorCode);
		}

		@Override
		protected void handleInterfaceErrorCode(int errorCode) {
			// Error 302022 gets its own toast; other interface errors go to the base handling.
			if (errorCode == 302022) {
				ToastUtils
						.showCustomeToast(
								RBTProfileActivity.this,
								R.string.unique_internal_ID_of_a_category_does_not_exist,
								Toast.LENGTH_LONG).show();
			} else {
				super.handleInterfaceErrorCode(errorCode);
			}
		}

		@Override
		protected void handleSuccess(Object response) {
			ScenRbtResp resp = (ScenRbtResp) response;
			if (resp != null && resp.getCatalog() != null) {
				if (mRbtCatologList != null) {
					// For each new catalog whose id matches an old one with content, the old
					// cached preview files are deleted when the new one has no content, a blank
					// preview URL, or a different URL. Old catalogs without content are skipped.
					for (RbtCatalog catalog_new : resp.getCatalog()) {
						for (RbtCatalog catalog_old : mRbtCatologList) {
							if (catalog_new.getCatalogid().equals(
									catalog_old.getCatalogid())) {
								Content content = catalog_old.getContent();
								if (content == null) {
									continue;
								}
								String preurl = content.getPreurl();
								if (catalog_new.getContent() == null) {
									FileUtil
											.deleteFile(creatTempFile(preurl));
									FileUtil.deleteFile(creatDatFile(preurl));
									continue;
								}
								String preurlNew = catalog_new.getContent()
										.getPreurl();
								if (StringUtils.isBlank(preurlNew)) {
									FileUtil.deleteFile(creatTempFile(preurl));
									FileUtil.deleteFile(creatDatFile(preurl));
								} else if (!preurlNew.equals(preurl)) {
									FileUtil.deleteFile(creatTempFile(preurl));
									FileUtil.deleteFile(creatDatFile(preurl));
								}
							}
						}
					}
					// The old list is emptied before being replaced by the server list.
					mRbtCatologList.clear();
				}

				mRbtCatologList = resp.getCatalog();

				// Starts a background download into the .temp path for every preview URL with an
				// accepted extension that has neither a .dat nor a .temp file yet.
				for (RbtCatalog rbtCatalog : mRbtCatologList) {
					if (rbtCatalog.getContent() != null
							&& rbtCatalog.getContent().getPreurl() != null) {
						String url = rbtCatalog.getContent().getPreurl();
						if (creatDatFile(url) != null
								&& !creatDatFile(url).exists()
								&& !creatTempFile(url).exists()) {
							if (checkUrl(url)) {
								// creatTempFile encodes the url itself
								DownloadHandler handler = new DownloadHandler(url);
								String path = getTempPath(url);
								new DownSenceRequest(getContext(),
										handler, url, path).sendDownRequest();
							}
						}
					}
				}

				LogX.getInstance().debug("RBTProfileActivity","QueryAllScenseRBTHandler---"+ String.valueOf(mRbtCatologList));

				RBTApplication.getInstance().getProfileRBT()
						.setNeedUpdate(false);
				addProfileRBTCache(mRbtCatologList);

				// A tap-started chain ends the loading state and returns to isLogined. Otherwise,
				// a stale setting for a logged-in user with scene status 1 is queried next, and
				// that handler posts MSG_LOADED; in every other case loading ends here.
				if (mClickItemFlag) {
					mHandler.sendEmptyMessage(MSG_LOADED);
					isLogined();
				} else {
					if (RBTApplication.getInstance().getProfileRBT()
							.getIsNeedQuerySet()
							&& mManager.isLogin()
							&& RBTApplication.getInstance().getUserCookies()
									.getScenerbtStatus() == 1) {
						querySettingRBTRequest();
					} else {
						mHandler.sendEmptyMessage(MSG_LOADED);
					}
				}
			} else {
				mHandler.sendEmptyMessage(MSG_LOADED);
			}
		}
	}

	private class SetToneHandler extends
			CommonResponseHandler<RBTProfileActivity> {

		public SetToneHandler(RBTProfileActivity context) {
			super(context);
		}

		/**
		 * Only 301999 reaches the base class's common error handling; every other code returns
		 * false here.
		 */
		@Override
		protected boolean handleServerCommonErrorCode(int errorCode) {
			if (errorCode == 301999) {
				return super.handleServerCommonErrorCode(errorCode);
			}
			return false;
		}

		@Override
		protected boolean handleError(int errorCode) {
			mClickItemFlag = false;
			// 301001 is answered true without the base handling; handleInterfaceErrorCode below
			// runs the user-does-not-exist path with an OpenHandler for the same code.
			if (errorCode == 301001) {
				return true;
			} else {
				return super.handleError(errorCode);
			}
		}

		@Override
		protected void handleSuccess(Object response) {

			SetToneResp resp = (SetToneResp) response;
			// Keeping the new set id makes the next set an edit of this setting rather than a
			// second new one.
			mSetId = resp.getSetid();
			String cCode = (String) resp.getAlphaData("cCode");
			ToneSetting toneSetting = (ToneSetting) resp
					.getAlphaData("toneSetting");
			toneSetting.setSetid(mSetId);
			doSuccess(cCode, toneSetting);
			mClickItemFlag = false;
		}

		@Override
		protected void handleInterfaceErrorCode(int errorCode) {

			if (errorCode == 301001) {
				handleUserDoesNotExistBackground(RBTProfileActivity.this,
						new OpenHandler(RBTProfileActivity.this));
			} else {
				super.handleInterfaceErrorCode(errorCode);
			}
		}
	}

	private class EditSetToneHandler extends
			CommonResponseHandler<RBTProfileActivity> {

		public EditSetToneHandler(RBTProfileActivity context) {
			super(context);
		}

		@Override
		protected boolean handleError(int errorCode) {
			mClickItemFlag = false;
			return super.handleError(errorCode);
		}

		@Override
		protected void handleSuccess(Object response) {

			// An edit returns no set id, so the existing mSetId is copied onto the cached setting.
			EditSetToneResp resp = (EditSetToneResp) response;
			String cCode = (String) resp.getAlphaData("cCode");
			ToneSetting toneSetting = (ToneSetting) resp
					.getAlphaData("toneSetting");
			toneSetting.setSetid(mSetId);
			doSuccess(cCode, toneSetting);
			mClickItemFlag = false;
		}
	}

	private class RemoveSetToneHandler extends
			CommonResponseHandler<RBTProfileActivity> {

		public RemoveSetToneHandler(RBTProfileActivity context) {
			super(context);
		}

		@Override
		protected boolean handleError(int errorCode) {
			mClickItemFlag = false;
			return super.handleError(errorCode);
		}

		@Override
		protected void handleInterfaceErrorCode(int errorCode) {
			super.handleInterfaceErrorCode(errorCode);
		}

		/**
		 * Deletes every cached settype 6 row, saves mode 0 and moves the screen to the standard
		 * scene, then zeroes both progress bars.
		 */
		@Override
		protected void handleSuccess(Object response) {
			
			ToneSetting delTone = new ToneSetting();
			delTone.setSettype(6);
			RBTDatabaseFacade.getInstance().delete(delTone,ToneSetting.class);
			ToastUtils.showCustomeToast(RBTProfileActivity.this,R.string.myrbt_list_msg_set_no_profile_success,Toast.LENGTH_LONG).show();
			// 增加缓存
			ProfileRBTProxy.getInstance().saveProfileRBTMode(0);
			setCurrentSetItem(0, null);
			mProgressBar.setProgress(0);
			mProgressBarBar.setProgress(0);
			mClickItemFlag = false;
		}
	}

	/**
	 * Follow-up handler for the user-does-not-exist path. Success, or interface error 1 (which
	 * first sets rbt status 6), goes back into isLogined. Common error 1 is not passed to the base
	 * handling.
	 */
	private class OpenHandler extends CommonResponseHandler<Context> {

		public OpenHandler(Context context) {
			super(context);
		}

		@Override
		protected boolean handleServerCommonErrorCode(int errorCode) {
			if (errorCode == 1) {
				return false;
			} else {
				return super.handleServerCommonErrorCode(errorCode);
			}
		}

		@Override
		protected void handleInterfaceErrorCode(int errorCode) {
			if (errorCode == 1) {
				RBTApplication.getInstance().getUserCookies().setRbtStatus(6);
				isLogined();
			}
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

		@Override
		protected void handleSuccess(Object response) {
			isLogined();
		}
	}

	/**
	 * Clears the open flag on every reply before the base class dispatches it, so the user can try
	 * again after any outcome.
	 */
	private class ServiceManageHandler extends
			CommonResponseHandler<RBTProfileActivity> {

		public ServiceManageHandler(RBTProfileActivity context) {
			super(context);
		}

		@Override
		public void handleMessage(Message msg) {
			mIsSendOpenScene = false;
			super.handleMessage(msg);
		}

		@Override
		protected boolean handleError(int errorCode) {
			mClickItemFlag = false;
			return super.handleError(errorCode);
		}

		@Override
		protected boolean handleServerCommonErrorCode(int errorCode) {
			if (errorCode == 301999) {
				return super.handleServerCommonErrorCode(errorCode);
			}
			return false;
		}

		/**
		 * Sets scene status 1 and rbt status 2 and refreshes the sliding menus, the same as
		 * handleSuccess, but without re-entering isLogined.
		 */
		@Override
		protected void handleRequestSuccessAccepted() {
			RBTApplication.getInstance().getUserCookies()
					.setScenerbtStatus(1);
			RBTApplication.getInstance().getUserCookies()
					.setRbtStatus(2);
			SlidingActivity.getInstance().updateMenus();
			super.handleRequestSuccessAccepted();
		}

		@Override
		protected void handleInterfaceErrorCode(int errorCode) {
			LogX.getInstance().debug("RBTProfileActivity","---ServiceManageHandler--- errorCode:" + errorCode);
			// Each interface error gets its own toast. 301001 runs the user-does-not-exist path,
			// and 319017 also marks scene status 1 and continues the set flow through isLogined.
			if (errorCode == 3) {
				ToastUtils.showCustomeToast(getApplicationContext(),getString(R.string.delay_accepted),Toast.LENGTH_SHORT).show();
			} else if (errorCode == 301001) {
				handleUserDoesNotExistBackground(RBTProfileActivity.this,new OpenHandler(RBTProfileActivity.this));
			} else if(errorCode == 301011){
				String aString  = getContext().getString(R.string.lack_of_money);
				ToastUtils.showCustomeToast(getContext(),aString , Toast.LENGTH_LONG).show();
			} else if (errorCode == 319015) {
				ToastUtils.showCustomeToast(RBTProfileActivity.this,R.string.not_order_the_service, Toast.LENGTH_LONG).show();
			} else if (errorCode == 319017) {
				ToastUtils.showCustomeToast(RBTProfileActivity.this,R.string.has_been_subscribed, Toast.LENGTH_LONG).show();
				RBTApplication.getInstance().getUserCookies().setScenerbtStatus(1);
				isLogined();
			} else {
				ToastUtils.showCustomeToast(RBTProfileActivity.this,R.string.my_rbt_profile_openseivice_failed,Toast.LENGTH_LONG).show();
			}
		}

		@Override
		protected void handleSuccess(Object response) {
			ToastUtils.showCustomeToast(RBTProfileActivity.this,R.string.subscribe_tip, Toast.LENGTH_LONG).show();
			RBTApplication.getInstance().getUserCookies().setScenerbtStatus(1);
			RBTApplication.getInstance().getUserCookies().setRbtStatus(2);
			SlidingActivity.getInstance().updateMenus();
			isLogined();
		}
	}

	/**
	 * Tied to one URL. Any reply whose what is not 0 deletes that URL's partial .temp file, so a
	 * later download or playback does not find a stale partial file.
	 */
	private class DownloadHandler extends Handler {
		private String url;

		public DownloadHandler(String inUrl) {
			url = inUrl;
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			if(msg.what!=0){
				FileUtil.deleteFile(creatTempFile(url));
			}
		};
	}

	/**
	 * Resets both play buttons to the clickable play icon and both progress bars to 0.
	 */
	private void doShowDefaultNoPlay() {
		mProgressBar.setProgress(0);
		mPlayBtn.setBackgroundDrawable(null);
		mPlayBtn.setImageResource(R.drawable.profile_play_icon_normal);
		mPlayBtn.setClickable(true);

		mProgressBarBar.setProgress(0);
		mPlayBtnBar.setBackgroundDrawable(null);
		mPlayBtnBar.setImageResource(R.drawable.profile_play_icon_normal);
		mPlayBtnBar.setClickable(true);
	}

	/**
	 * Each animation is stopped before start so it restarts from its first frame. Both buttons
	 * stay unclickable until MyMusicPlayHandler reports start, error or completion.
	 */
	private void doShowPlayLoading() {

		mPlayBtnBar.setBackgroundResource(R.drawable.profile_play_icon_loading_bg);
		mPlayBtnBar.setImageResource(R.anim.musicwaiting_animation);
		mWaitinganimationBar = (AnimationDrawable) mPlayBtnBar.getDrawable();
		mWaitinganimationBar.stop();
		mWaitinganimationBar.start();
		mPlayBtnBar.setClickable(false);

		mPlayBtn.setBackgroundResource(R.drawable.profile_play_icon_loading_bg);
		mPlayBtn.setImageResource(R.anim.musicwaiting_animation);
		mWaitinganimation = (AnimationDrawable) mPlayBtn.getDrawable();
		mWaitinganimation.stop();
		mWaitinganimation.start();
		mPlayBtn.setClickable(false);

	}

	/**
	 * In the idle state the source is chosen in this order: a complete .dat file by local path;
	 * then, if a .temp file exists, the URL itself; otherwise a download into .temp is started and
	 * the URL is streamed at the same time. In the paused and playing states the click toggles
	 * playback.
	 */
	private OnClickListener mPlayBtnOnClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			
			mPlayUrl = getTonePreUrl(mSelectedItem);

			// Rejects a missing preview URL or one whose extension is not in mCheckUrlStr, before
			// any file or player work.
			if (StringUtils.isBlank(mPlayUrl) || !checkUrl(mPlayUrl)) {
				ToastUtils.showCustomeToast(RBTProfileActivity.this,
						R.string.urlisnull, Toast.LENGTH_SHORT).show();
				return;
			}

			// 260 idle, 259 paused, 258 playing
			if (mPlayState == PlayState.PLAY_STATE_IDLE) {

				if (creatDatFile(mPlayUrl) != null
						&& creatDatFile(mPlayUrl).exists()) {

					doShowPlayLoading();
					MusicPlayControl.getInstance(RBTProfileActivity.this)
							.initPlay(getDatPath(mPlayUrl), mMusicPlayHandler);

				} else if (creatTempFile(mPlayUrl).exists()) {
					doShowPlayLoading();
					MusicPlayControl.getInstance(RBTProfileActivity.this)
							.initPlay(mPlayUrl, mMusicPlayHandler);

				} else {
					new DownSenceRequest(getBaseContext(), new DownloadHandler(mPlayUrl),
							mPlayUrl, getTempPath(mPlayUrl))
							.sendDownRequest();
					doShowPlayLoading();
					MusicPlayControl.getInstance(RBTProfileActivity.this)
							.initPlay(mPlayUrl, mMusicPlayHandler);
				}
			} else if (mPlayState == PlayState.PLAY_STATE_PAUSE) {

				MusicPlayControl.getInstance(RBTProfileActivity.this)
						.startPlay();
			} else if (mPlayState == PlayState.PLAY_STATE_PLAYING) {

				MusicPlayControl.getInstance(RBTProfileActivity.this)
						.pausePlay();
			}

		}
	};

	/**
	 * Drops the in-memory catalogs and setting, deletes every stored RbtCatalog and settype 6 row,
	 * and marks both refresh flags, so the next resume or tap fetches data in the new language.
	 */
	@Override
	public void onLanguageChange(LanguageChangeEvent event) {
		mRbtCatologList = null;
		mToneSetting = null;
		RBTDatabaseFacade.getInstance().delete(null, RbtCatalog.class);
		removeToneSettingCache();
		RBTApplication.getInstance().getProfileRBT().setNeedUpdate(true);
		RBTApplication.getInstance().getProfileRBT().setNeedQuerySet(true);
		super.onLanguageChange(event);
	}
	
	@Override
	protected int getActivityLayout() {
		return R.layout.rbt_profile_layout;
	}

	/**
	 * Reports this activity as a navigation-tab page.
	 */
	@Override
	protected boolean isNaviPage() {
		return true;
	}

	@Override
	public void onShow() {

	}

	@Override
	public void onHide() {

	}
	 
	//Observe NaviBar change to stop player 
	private INaviTabChangeObserver naviBarChangeObserver = new INaviTabChangeObserver() {

		// Any real tab switch stops the preview and resets the play controls. Returning false
		// leaves the switch itself to other code.
		@Override
		public boolean changeNaviTab(int oldTabIndex, int newTabIndex) {
			if (oldTabIndex != newTabIndex) {
				MusicPlayControl.getInstance(RBTProfileActivity.this).releasePlayAsyn();
				doShowDefaultNoPlay();
			}

			return false;
		}
	};

	/**
	 * Mirrors player callbacks into mPlayState and both play buttons. Start and pause make the
	 * buttons clickable again; error, completion and idle return the state to idle.
	 */
	private class MyMusicPlayHandler extends MusicPlayHandler {
		@Override
		public void handlerMusicStarted() {
			super.handlerMusicStarted();
			mPlayState = PlayState.PLAY_STATE_PLAYING;
			if (mWaitinganimation != null) {
				mWaitinganimation.stop();
				mWaitinganimation = null;
			}
			mPlayBtn.setImageResource(R.drawable.profile_play_icon_pause);
			mPlayBtn.setBackgroundDrawable(null);
			mPlayBtn.setClickable(true);
			if (mWaitinganimationBar != null) {
				mWaitinganimationBar.stop();
				mWaitinganimationBar = null;
			}
			mPlayBtnBar.setImageResource(R.drawable.profile_play_icon_pause);
			mPlayBtnBar.setBackgroundDrawable(null);
			mPlayBtnBar.setClickable(true);
		}

		@Override
		public void handlerMusicProgress(int totalTime, int progressTime) {
			super.handlerMusicProgress(totalTime, progressTime);
			// Progress is a percentage by integer division; for example, 15000 of 60000 gives 25.
			mProgressBar.setProgress(progressTime * 100 / totalTime);
			mProgressBarBar.setProgress(progressTime * 100 / totalTime);
		}

		@Override
		public void handlerMusicError(int errorState) {
			super.handlerMusicError(errorState);
			// PLAY_NO_CONNECT_ERROR shows no toast; the URL-null error has its own toast; every
			// other code shows the network error toast.
			switch (errorState) {
			case PlayErrorCode.PLAY_URL_IS_NULL_ERROR:
				ToastUtils.showCustomeToast(RBTProfileActivity.this,
						R.string.urlisnull, Toast.LENGTH_SHORT).show();
				break;
			case PlayErrorCode.PLAY_NETWORK_CONNECT_ERROR:
				ToastUtils.showCustomeToast(RBTProfileActivity.this,
						R.string.network_music_error, Toast.LENGTH_SHORT).show();
				break;
			case PlayErrorCode.PLAY_NO_CONNECT_ERROR:
				break;
			default:
				ToastUtils.showCustomeToast(RBTProfileActivity.this,
						R.string.network_music_error, Toast.LENGTH_SHORT).show();
				break;
			}
			mPlayState = PlayState.PLAY_STATE_IDLE;

			doShowDefaultNoPlay();
		}

		@Override
		public void handlerMusicPause() {
			super.handlerMusicPause();
			mPlayState = PlayState.PLAY_STATE_PAUSE;
			mPlayBtn.setBackgroundDrawable(null);
			mPlayBtn.setImageResource(R.drawable.profile_play_icon_normal);
			mPlayBtn.setClickable(true);
			mPlayBtnBar.setBackgroundDrawable(null);
			mPlayBtnBar.setImageResource(R.drawable.profile_play_icon_normal);
			mPlayBtnBar.setClickable(true);
		}

		@Override
		public void handlerMusicComplete() {
			super.handlerMusicComplete();
			mPlayState = PlayState.PLAY_STATE_IDLE;
			doShowDefaultNoPlay();
		}

		@Override
		public void handlerMusicIdle() {
			super.handlerMusicIdle();
			mPlayState = PlayState.PLAY_STATE_IDLE;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * While one of the first six items is visible, the header's screen y is compared with
	 * mGridViewScrollTopHeight to swap between the inner bar and the sticky bar. Further down, the
	 * header is off-screen, so the sticky bar is shown.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		if (firstVisibleItem < 6) {
			int[] location = {0,0};
			mGridViewHeaderView.getLocationOnScreen(location);
			if (location[1] < mGridViewScrollTopHeight) {
				mGridTopControlBarView.setVisibility(View.VISIBLE);
				mGridViewHeaderInnerBar.setVisibility(View.INVISIBLE);
			} else {
				mGridTopControlBarView.setVisibility(View.GONE);
				mGridViewHeaderInnerBar.setVisibility(View.VISIBLE);
			}
		} else {
			mGridTopControlBarView.setVisibility(View.VISIBLE);
			mGridViewHeaderInnerBar.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Both pull callbacks only update the hint text and arrow animation, and are ignored while a
	 * refresh is loading.
	 */
	@Override
	public void onPullIn() {
		if (mInLoading) {
			return;
		}
		mActionText.setText(getString(R.string.rbt_pull_to_update));
		mActionImage.clearAnimation();
		mActionImage.startAnimation(mRotateDownAnimation);
	}

	@Override
	public void onPullOut() {

		if (mInLoading) {
			return;
		}
		mActionText.setText(getString(R.string.rbt_release_to_update));
		mActionImage.clearAnimation();
		mActionImage.startAnimation(mRotateUpAnimation);
	}

	/**
	 * Starts a refresh once: it marks loading, swaps the arrow for the progress view and posts
	 * MSG_LOADING, which calls sendRequestForPullRefresh on the handler.
	 */
	@Override
	public void onSnapToTop() {

		if (mInLoading) {
			return;
		}
		mPullLayout.requestDisallowInterceptTouchEvent(false);
		mInLoading = true;
		mPullLayout.setEnableStopInActionView(true);
		mActionImage.clearAnimation();
		mActionImage.setVisibility(View.GONE);
		mProgress.setVisibility(View.VISIBLE);
		mActionText.setText(getString(R.string.rbt_updateing));
		mHandler.sendEmptyMessage(MSG_LOADING);

	}
	
	/**
	 * Runs for every MSG_LOADED but acts only while a pull refresh is loading. It hides the action
	 * view, restores the arrow (turned up if the layout is still pulled out) and stamps the last
	 * refresh time.
	 */
	private void dataLoaded() {

		if (!mInLoading) {
			return;
		}
		mPullLayout.requestDisallowInterceptTouchEvent(true);
		mInLoading = false;
		mPullLayout.setEnableStopInActionView(false);
		mPullLayout.hideActionView();
		mActionImage.setVisibility(View.VISIBLE);
		mProgress.setVisibility(View.GONE);
		if (mPullLayout.isPullOut()) {
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateUpAnimation);
		}
		mTimeText.setText(getText(R.string.rbt_last_refresh)
				+ Utils.parseSystemTime());
	}

	/**
	 * Loads the arrow animations and binds the pull layout's views; the progress and icon views
	 * use android.R ids inside the layout.
	 */
	private void initPullRefreshViews() {
		mRotateUpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
		mRotateDownAnimation = AnimationUtils.loadAnimation(this,R.anim.rotate_down);
		mPullLayout = (PullRefreshLayout) findViewById(R.id.pull_container);
		mPullLayout.setOnActionPullListener(this);
		mPullLayout.setOnPullStateChangeListener(this);
		mPullLayout.setEnableStopInActionView(false);
		mProgress = this.findViewById(android.R.id.progress);
		mActionImage = this.findViewById(android.R.id.icon);
		mActionText = (TextView) this.findViewById(R.id.pull_note);
		mTimeText = (TextView) this.findViewById(R.id.refresh_time);
		mActionText.setText(this.getString(R.string.rbt_pull_to_update));
	}
}
