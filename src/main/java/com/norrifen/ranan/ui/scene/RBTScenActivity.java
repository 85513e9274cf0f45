/*
 * Lets a logged-in user pick a scene mode for their ring-back tone, preview that mode's tone, and
 * set, change or remove it on the server for a chosen duration. Grid position 0 is the standard
 * mode with no scene tone, and position n maps to catalog entry n-1. mCurrentItem holds the mode
 * active on the server and mSelectedItem the mode on screen, and the two can differ while the user
 * browses. A button press sets mClickItemFlag and calls isLogined, which walks through catalog
 * refresh, login, settings query and the time dialog one step per request; each response handler
 * clears its in-flight flag and calls isLogined again while the flag is still set. Preview audio
 * is downloaded to a .temp path, playback prefers an existing .dat file, and MusicPlayControl
 * callbacks drive mPlayState and the play button.
 */
package com.norrifen.ranan.ui.scene;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.tep.utils.FileUtil;
import com.huawei.tep.utils.StringUtil;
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
import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.Utils;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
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
import com.norrifen.ranan.ui.login.LoginCallBack;
import com.norrifen.ranan.ui.login.LoginNewManager;
import com.norrifen.ranan.ui.search.RBTSearchActivity;
import com.norrifen.ranan.widget.RBTDialog;
import com.norrifen.ranan.widget.ToastUtils;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * Shows the scene modes in a grid and a large background for the mode on screen. It also receives
 * player callbacks (IMusicPlayer) and phone state changes from PhoneStateBroadCastReceiver.
 */
public class RBTScenActivity extends BaseActivity implements IMusicPlayer,
		LanguageChangeListener, View.OnClickListener, LoginCallBack {

	private static final String TAG = "RBTScenActivity";

	public static final int PLAYERROR = 262;

	public static final int SMALL_SCEN_HEIGHT = 240;
	private transient boolean mLoginCanceled = false;

	private GridView mProfileGridView;
	private ImageView mExitIView;
	private ProfileAdapter mProfileAdapter;
	private RBTDialog mOpenProfileAccount;

	private RelativeLayout mTipLayout;
	private RelativeLayout mScenbgLayout;
	private ProgressBar mProgressBar;
	private QueryAllScenseRBTHandler mQueryAllHandler;
	private QuerySettingToneHandler mQueryHandler;

	private View mSetSceneBtn;// 设置情景模式按钮
	private SetTimeDialog mSetDialog;
	private RbtCatalog mRbtCatalog;

	/**
	 * Filled from the time dialog as the entered number times the unit's rate. setEndTime falls
	 * back to it when the setting carries no end time.
	 */
	private int mSetTime;// 以分钟为单位
	private String mSetId;
	/**
	 * The active scene setting. onCreate loads it from the settype-6 database cache; set and edit
	 * responses replace it; removal, expiry, logout and a language change clear it.
	 */
	private ToneSetting mToneSetting;
	private EditSetToneHandler mEditToneHandler = new EditSetToneHandler(this);

	/**
	 * mCurrentItem is the mode active on the server and mSelectedItem the mode being viewed.
	 * changeSceneMode shows the end time, rather than the set button, only when both are equal and
	 * non-zero.
	 */
	private int mCurrentItem;
	private int mSelectedItem;
	private TextView mHourTV, mMinuteTV, mTimeTV, mDayTV, mMonthTV, mYearTV;

	private RelativeLayout mEndTimeLayout;
	private RelativeLayout mMusicLayout;

	private TextView mTitleTV;

	// 标题栏
	private TextView mProfileTitile;

	private List<RbtCatalog> mRbtCatologList;
	/**
	 * Registered with LoginNewManager in onResume and removed in onStop, so login results go to
	 * whichever resumed screen registered last.
	 */
	protected LoginHandler mLoginhandler = new LoginHandler();

	protected LoginNewManager mManager;

	protected DownloadHandler downloadHandler;

	private boolean mIsForceClosed = false;

	private LanguageSetter mLanguageSetter = RBTApplication.getInstance().getLanguageSetter();
	
	private ImageView mPlayButtonImage;
	/**
	 * Preview URL of the mode on screen. It is reset to "" by changeSceneMode and by a catalog
	 * refresh; the play button shows the urlisnull toast when it is blank or fails checkUrl.
	 */
	private String mPlayUrl ="";
	/**
	 * Each preview URL maps to two hidden files in this external-storage folder: ".<encoded
	 * url>.temp" for a download in progress and ".<encoded url>.dat" for a finished one.
	 */
	public static final String DOWNLOAD_SAVE_ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/softclient/download_music";
	// 258 = playing, 259 = paused, 260 = idle
	public int mPlayState = PlayState.PLAY_STATE_IDLE;
	public static final int PARPERPLAYEVENT = 261;
	private AnimationDrawable mWaitinganimation;
	public boolean mIsclosed;
	
	public static boolean sIsPhoneStatuStop = false;
	
	private boolean isFromScen;
	/**
	 * Read from ProfileRBTProxy when the activity is constructed and handed to the adapter in
	 * initGridView. adapterCallRefresh writes it only while no adapter exists.
	 */
	private int mScenDefaultIndex = ProfileRBTProxy.getInstance()
			.getProfileRBTMode();
	private RemoveSetToneHandler mRemoveSetToneHandler = new RemoveSetToneHandler(
			this);
	private ServiceManageHandler mServiceManagerHandler = new ServiceManageHandler(
			this);
	private SetToneHandler mSetToneHandler = new SetToneHandler(this);

	// 正在获取情景模式中
	private boolean mIsSendAllScene = false;
	// 正在获取用户设置的情景模式中
	private boolean mIsSendSceneSet = false;
	// 正在开通情景模式
	private boolean mIsSendOpenScene = false;

	public static final int FINISHEVENT = 264;
	private MusicPlayHandler mMusicPlayHandler = new MyMusicPlayHandler();
	/**
	 * Makes onResume run changeSceneMode only on the first resume. Later resumes keep whatever
	 * mode the user was viewing.
	 */
	private boolean isFirstIn = true;
	
	
	public boolean ismClickItemFlag() {
		return mClickItemFlag;
	}

	public void setmClickItemFlag(boolean mClickItemFlag) {
		this.mClickItemFlag = mClickItemFlag;
	}

	public ToneSetting getmToneSetting() {
		return mToneSetting;
	}

	public void setmToneSetting(ToneSetting mToneSetting) {
		this.mToneSetting = mToneSetting;
	}

	/**
	 * Called when the navigation tab changes. It stops the preview asynchronously and resets the
	 * play button, and mIsclosed then blocks showProfileAccountDialog until onResume clears it.
	 */
	public void doBack() {
		MusicPlayControl.getInstance(this).releasePlayAsyn();
		doShowDefaultNoPlay();
		mIsclosed = true;
	}
	
	public boolean isLoginCanceled() {
		return mLoginCanceled;
	}

	/**
	 * Grid click entry point. Position 0 (standard) starts the login and permission chain at once,
	 * because choosing standard means deleting the scene setting: showSetTimeDialog sends mode 0
	 * to removeSetToneSetting. Any other position only changes what is shown until the set button
	 * is pressed.
	 */
	public void onclick(int position, String mGroupName) {
		mSelectedItem = position;
		LogX.getInstance().info(TAG, "---onItemClick---");
		// The busy check returns before changeSceneMode, so a standard-mode click during loading
		// leaves the view unchanged and only shows the loading toast.
		if (position == 0) {
			// 1: login in progress
			if (1 == mManager.getCurrentstate()
					|| mIsSendAllScene || mIsSendSceneSet || mIsSendOpenScene) {
				ToastUtils.showCustomeToast(RBTScenActivity.this,
						getString(R.string.loading), Toast.LENGTH_LONG).show();
				return;
			}
			// Marks a user action as pending, so each response handler in the chain calls
			// isLogined again when its request finishes.
			mClickItemFlag = true;
			isLogined();

		}

		changeSceneMode(mSelectedItem);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myrbt_detail_back_btn:
			SlidingActivity.getInstance().showMenu();
			break;
		case R.id.set_scene_button:
			// Same busy check as onclick. While login is in progress or any of the three requests
			// is outstanding, a second chain is refused with a loading toast.
			if (1 == mManager.getCurrentstate()
					|| mIsSendAllScene || mIsSendSceneSet || mIsSendOpenScene) {
				ToastUtils.showCustomeToast(RBTScenActivity.this,
						getString(R.string.loading), Toast.LENGTH_LONG).show();
				return;
			}
			mClickItemFlag = true;
			isLogined();
			break;

		// mIsForceClosed remembers that the user dismissed the tip, so cancelling the open-service
		// dialog later keeps the tip hidden.
		case R.id.profile_exit: {
			mIsForceClosed = true;
			mTipLayout.setVisibility(View.GONE);
			break;
		}
		case R.id.service_manage_tip: {
			showProfileAccountDialog();
			break;
		}

		}

	}
	
	/**
	 * Resumes a paused preview when the call ends and pauses a playing one when the phone rings.
	 * Other call states fall out of the switch and leave playback as it is.
	 */
	@Override
	public void phoneStatuChange(int state) {
		switch (state) {
			case TelephonyManager.CALL_STATE_IDLE :
				Log.v(TAG, "phoneStatuChange TelephonyManager.CALL_STATE_IDLE");
				if (mPlayState == PlayState.PLAY_STATE_PAUSE) {
					MusicPlayControl.getInstance(RBTScenActivity.this).startPlay();
				}
				return;
			case TelephonyManager.CALL_STATE_RINGING :
				Log.v(TAG, "phoneStatuChange TelephonyManager.CALL_STATE_RINGING");
				if (mPlayState == PlayState.PLAY_STATE_PLAYING) {
					MusicPlayControl.getInstance(RBTScenActivity.this).pausePlay();
				}
				return;
		}
	}	
	
	private boolean mClickItemFlag = false;
	
	/**
	 * Sets isFromScen so that, after a successful login with the scene service closed,
	 * LoginHandler shows the open-service dialog.
	 */
	public void relogin(View view) {
		mManager.login(this, 0);
		isFromScen = true;
	}

	public String getTempPath(String aPreurl) {
		return DOWNLOAD_SAVE_ROOT_PATH
				+ "/." + URLEncoder.encode(aPreurl) + ".temp";
	}
	public String getDatPath(String aPreurl) {
		return DOWNLOAD_SAVE_ROOT_PATH
				+ "/." + URLEncoder.encode(aPreurl) + ".dat";
	}

	@Override
	protected int getActivityLayout() {
		return R.layout.rbt_scen_layout;
	}

	@Override
	protected void initViews() {
		// Every view must be looked up before the changeSceneMode call at the end, which touches
		// the end-time layout, set button, play button and progress bar.
		setContentView(getActivityLayout());
		refreshTitle();
		mSetSceneBtn = findViewById(R.id.set_scene_button);
		mSetSceneBtn.setOnClickListener(this);

		mExitIView = (ImageView) findViewById(R.id.profile_exit);
		mExitIView.setOnClickListener(this);
		mTipLayout = (RelativeLayout) findViewById(R.id.service_manage_tip);
		mTipLayout.setOnClickListener(this);

		mScenbgLayout = (RelativeLayout) findViewById(R.id.scen_bg);
		// On displays 480 pixels tall or less, the background area is shrunk to 240 dp, converted
		// to pixels by Utils.dip2px.
		if (getWindowManager().getDefaultDisplay().getHeight() <= 480) {
			mScenbgLayout.getLayoutParams().height = Utils.dip2px(this,
					SMALL_SCEN_HEIGHT);

		}
		
		mMusicLayout = (RelativeLayout) findViewById(R.id.title_singer_layout);

		mProfileTitile = (TextView) findViewById(R.id.title);

		// Both items start from the saved mode. onCreate then overrides them from the cached
		// setting, or resets them to 0 when the user is not logged in or the service is not open.
		mCurrentItem = mSelectedItem = ProfileRBTProxy.getInstance()
				.getProfileRBTMode();
		// Registered again in onResume and cleared in onStop, so phone state changes only reach
		// this screen while it is visible.
		PhoneStateBroadCastReceiver.musicPlayer = this;
		initGridView();
		mPlayButtonImage = (ImageView) findViewById(R.id.play_btn_image);
		mProgressBar = (ProgressBar) findViewById(R.id.mcseekbar);
		initEndTime();
		
		// Play button logic: it checks the URL, then branches on mPlayState. While loading,
		// doShowPlayLoading makes the button unclickable until a player callback re-enables it.
		mPlayButtonImage.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				if (!StringUtils.isBlank(mPlayUrl) &&
						checkUrl(mPlayUrl)) {
					if (mPlayState == PlayState.PLAY_STATE_IDLE) {
						// A finished .dat file is played locally and needs no network.
						File temp = creatDatFile(mPlayUrl);
						if (temp != null && temp.exists()) {
							doShowPlayLoading();
							MusicPlayControl.getInstance(RBTScenActivity.this).initPlay(
									temp.getAbsolutePath(), mMusicPlayHandler);
						} else {
							// Without a .dat file, a background download to the .temp path starts
							// only if no .temp file exists yet (one exists while a download runs).
							// Playback meanwhile streams straight from the URL.
							File temp2 = creatTempFile(mPlayUrl);
							if (!temp2.exists()) {
								new DownSenceRequest(getBaseContext(), new DownloadHandler(mPlayUrl), mPlayUrl, 
										getTempPath(mPlayUrl)).sendDownRequest();
							}
							doShowPlayLoading();
							MusicPlayControl.getInstance(RBTScenActivity.this).initPlay(
									mPlayUrl, mMusicPlayHandler);
						}
					} else if (mPlayState == PlayState.PLAY_STATE_PAUSE) {
						// A paused preview resumes and a playing one pauses.
						MusicPlayControl.getInstance(RBTScenActivity.this).startPlay();
					} else if (mPlayState == PlayState.PLAY_STATE_PLAYING) {
						MusicPlayControl.getInstance(RBTScenActivity.this).pausePlay();
					}
				} else {
					ToastUtils.showCustomeToast(RBTScenActivity.this, R.string.urlisnull,
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		changeSceneMode(mSelectedItem);

	}

	private void refreshTitle() {
		ImageView backButton = (ImageView) findViewById(R.id.myrbt_detail_back_btn);
		backButton.setImageResource(R.drawable.rbt_title_navi_btn_selector);
		backButton.setOnClickListener(this);
		mTitleTV = (TextView) findViewById(R.id.title_txt_name);
		mTitleTV.setText(R.string.profile_title);

		View searchButton = findViewById(R.id.myrbt_detail_search_btn);
		searchButton.setVisibility(View.VISIBLE);
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(RBTScenActivity.this,
						RBTSearchActivity.class);
				startActivity(intent);
			}
		});

	}

	/**
	 * The adapter gets the saved mode index and a null list.
	 */
	private void initGridView() {
		mProfileGridView = (GridView) findViewById(R.id.profile_gridview);
		mProfileAdapter = new ProfileAdapter(this, mScenDefaultIndex, null);
		mProfileGridView.setAdapter(mProfileAdapter);
		mProfileGridView.setSelector(R.color.transparent);

	}

	/**
	 * Forwards the new mode to the adapter. If the adapter is not built yet, it stores the mode
	 * for initGridView instead.
	 */
	private void adapterCallRefresh(int defaultIndex) {
		if (mProfileAdapter != null) {
			mProfileAdapter.changeState(defaultIndex);
		} else {
			mScenDefaultIndex = defaultIndex;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		// The locale is applied before super.onCreate so that the layout inflated in initViews
		// uses the chosen language.
		mLanguageSetter.setLocale(this, getLanguage());
		super.onCreate(savedInstanceState);
		initViews();

		mQueryAllHandler = new QueryAllScenseRBTHandler(this);
		
		// The cached catalog list stands in until queryAllScenceRBTRequest brings a fresh one.
		mRbtCatologList = queryAllProfileRBTCache();
		
		// 删除未下载完成的临时文件
		File file = new File(DOWNLOAD_SAVE_ROOT_PATH);
		// A .temp file left from an earlier run means an interrupted download. Deleting it matters
		// because the play button and the catalog refresh skip downloading whenever a .temp file
		// exists.
		if (file.exists() && file.listFiles() != null) {
			for (File file1 : file.listFiles()) {
				if (file1.getAbsolutePath().endsWith(".temp")) {
					file1.delete();
				}
			}
		}
		
		// getSelectedCatolog needs both the cached setting and the cached catalog list, so both
		// must be read before it runs.
		mToneSetting = queryToneSettingCache();
		getSelectedCatolog();
		// 1: scene RBT service opened
		if (LoginNewManager.getintence().isLogin()
				&& RBTApplication.getInstance().getUserCookies()
						.getScenerbtStatus() == 1) {
			// With the service open (status 1) the navigation icon shows the active mode.
			// Otherwise both items drop to 0, even if a cached setting matched.
			updateNaviItem(mCurrentItem);
		} else {
			mCurrentItem = 0;
			mSelectedItem = 0;

		}
		
		// Removed again in onDestroy, so the observer does not outlive the activity.
		RBTApplication.getInstance().getNaviTabChangeSupport().addNaviTabChangeObserver(naviBarChangeObserver);
		
	}
	
	/**
	 * Stops the preview whenever the user moves to a different navigation tab; re-selecting the
	 * same tab does nothing.
	 */
	private RBTApplication.INaviTabChangeObserver naviBarChangeObserver = new RBTApplication.INaviTabChangeObserver(){

		@Override
		public boolean changeNaviTab(int newTabIndex, int oldTabIndex) {
			if(oldTabIndex != newTabIndex)
				doBack();
			return false;
		}		
	};
	
	

	/**
	 * Returns null for a null or empty URL, otherwise the same path as getTempPath. creatDatFile
	 * uses isBlank instead, so a whitespace-only URL yields a file here but null there.
	 */
	public File creatTempFile(String aPreurl) {
		if (StringUtil.isNullOrEmpty(aPreurl)) {
			return null;
		}else {
		    return new File(DOWNLOAD_SAVE_ROOT_PATH
				+ "/." + URLEncoder.encode(aPreurl) + ".temp");

		}
	}
	
	public File creatDatFile(String aPreurl) {
		if (StringUtils.isBlank(aPreurl)) {
			return null;
		}else {
			return new File(DOWNLOAD_SAVE_ROOT_PATH
				+ "/." + URLEncoder.encode(aPreurl) + ".dat");
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		RBTApplication.getInstance().getNaviTabChangeSupport().removeNaviTabChangeObserver(naviBarChangeObserver);
	}


	/**
	 * mManager is assigned only here, so onclick, onClick and tryToGofuther rely on onResume
	 * having run first.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Log.d(TAG, "---onResume---");
		mIsclosed = false;
		mManager = LoginNewManager.getintence();
		mManager.setHandler(mLoginhandler);
		PhoneStateBroadCastReceiver.musicPlayer = this;
		if(isFirstIn){
			changeSceneMode(mSelectedItem);
			isFirstIn = false;	
		}
		// Each return to the screen restarts any pending catalog refresh or settings query.
		tryToGofuther();		
		SlidingActivity.getInstance().setSlidingMenuTouchMode(1);
	}

	/**
	 * Unregisters both the phone-state target and the login handler set up in onResume.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		PhoneStateBroadCastReceiver.musicPlayer = null;

		mManager.removeHandler(mLoginhandler);
	}

	private void addProfileRBTCache(List<RbtCatalog> aList) {
		ProfileRBTProxy.getInstance().addProfileRbtCache(aList);
	}

	/**
	 * Continues the chain after a login started from this screen. On login (2) with the service
	 * open, it queries settings if needed, or otherwise re-runs isLogined if a click is pending.
	 * With the service closed, it shows the open dialog only when the login came from this screen
	 * (isFromScen). On logout (0) the pending click is dropped.
	 */
	private class LoginHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2: // logged in
				if (RBTApplication.getInstance().getUserCookies()
						.getScenerbtStatus() == 1) {
					if (RBTApplication.getInstance().getProfileRBT()
							.getIsNeedQuerySet()) {
						querySettingRBTRequest();
					} else {
						if (mClickItemFlag) {
							isLogined();
						}
						
					}
				} else if (isFromScen) {
					showProfileAccountDialog();
				}
				isFromScen = false;
				break;
			case 0: // not logged in
				LogX.getInstance().debug("ys", "ys + LoginNewManager.UNLOGIN");
				mClickItemFlag = false;
				break;
			}

		}

	};

	/**
	 * Calls delete with two ToneSetting templates, one carrying settype 6 and one carrying this
	 * setting's setid, and then inserts aSetting. A null setting is ignored.
	 */
	private void addProfileSettingCache(ToneSetting aSetting) {
		if (aSetting != null) {
			LogX.getInstance().debug("ys", "in addProfileSettingCache" +  aSetting.getSetid());
			RBTDatabaseFacade db = RBTDatabaseFacade.getInstance();
			ToneSetting dc = new ToneSetting();
			ToneSetting dcg = new ToneSetting();
			dcg.setSetid(aSetting.getSetid());
			dc.setSettype(6);
			db.delete(dc, ToneSetting.class);
			db.delete(dcg, ToneSetting.class);
			db.insert(aSetting);
		}
	}

	/**
	 * Maps mode 0 to 10 to a background image and title text. An unknown id, such as 11, keeps the
	 * current background and shows the meeting title, the initial value of sceneName.
	 */
	private void changeScenBg(int id) {
		String sceneName = getString(R.string.profile_meeting);
		switch (id) {
		/* 标准 */
		case 0:
			mScenbgLayout.setBackgroundResource(R.drawable.profile_big_image_standard);
			sceneName = getString(R.string.profile_standard);
			break;
		/* 会议 */
		case 1:
			mScenbgLayout.setBackgroundResource(R.drawable.profile_big_image_meeting);
			sceneName = getString(R.string.profile_meeting);
			break;
		/* 假期 */
		case 2:
			mScenbgLayout.setBackgroundResource(R.drawable.profile_big_image_vacation);
			sceneName = getString(R.string.profile_vacation);
			break;
		/* 驾驶 */
		case 3:
			mScenbgLayout.setBackgroundResource(R.drawable.profile_big_image_driving);
			sceneName = getString(R.string.profile_driving);
			break;
		/* 旅行 */
		case 4:
			mScenbgLayout.setBackgroundResource(R.drawable.profile_big_image_travel);
			sceneName = getString(R.string.profile_travel);
			break;
		/* 祈祷 */
		case 5:
			mScenbgLayout.setBackgroundResource(R.drawable.profile_big_image_prayer);
			sceneName = getString(R.string.profile_prayer);
			break;
		/* 睡觉 */
		case 6:
			mScenbgLayout.setBackgroundResource(R.drawable.profile_big_image_sleeping);
			sceneName = getString(R.string.profile_sleeping);
			break;
		/* 家庭时间 */
		case 7:
			mScenbgLayout.setBackgroundResource(R.drawable.profile_big_image_family_time);
			sceneName = getString(R.string.profile_family);
			break;
		/* 工作模式 */
		case 8:
			mScenbgLayout.setBackgroundResource(R.drawable.profile_big_image_work);
			sceneName = getString(R.string.profile_work);
			break;
		/* 繁忙模式 */
		case 9:
			mScenbgLayout.setBackgroundResource(R.drawable.profile_big_image_busy);
			sceneName = getString(R.string.profile_busy);
			break;
		/* 无服务模式 */
		case 10:
			mScenbgLayout.setBackgroundResource(R.drawable.profile_big_image_out_of_service);
			sceneName = getString(R.string.profile_out_of_service);
			break;
		default:
			break;
		}
		mProfileTitile.setText(sceneName);
	}

	private boolean checkUrl(String url) {
		if (url == null || "".equals(url))
			return false;
		// The extension is the text after the last dot, e.g. tone.mp3 gives mp3; a URL without a
		// dot yields the whole URL. It must equal one entry of the comma-separated list.
		String str = url.substring(url.lastIndexOf(".") + 1, url.length());
		// Wrapping both the list and the extension in commas prevents partial matches: "mp"
		// becomes ",mp," and is not found, while "mp3" becomes ",mp3," and is. The match is
		// case-sensitive, so "MP3" fails.
		if (("," + mCheckUrlStr + ",").indexOf("," + str + ",") >= 0) {
			return true;
		}
		return false;
	}

	public String encodeUrl(String url) {
		return URLEncoder.encode(url).replaceAll("\\+", "%20")
				.replaceAll("%3A", ":").replaceAll("%2F", "/");
	}

	/**
	 * The extensions checkUrl accepts, lowercase and comma-separated.
	 */
	private String mCheckUrlStr = "3gp,mp4,m4a,aac,flac,mp3,mid,xmf,mxmf,rtt,tl,rtx,ota,imy,ogg,mkv,wav";

	/**
	 * 处理情景模式设置 只取最新设置并显示在界面
	 * 
	 * @param querySettingToneList
	 */
	private void dealToneSetting(List<ToneSetting> querySettingToneList) {
		/*
		 * 只对最新设置过的再处理
		 */

		if ((querySettingToneList != null)
				&& (querySettingToneList.size() > 0)) {

			// Sorts newest first by numeric starttime, with blank start times placed last, so
			// index 0 is the latest setting. A start time that is not a number makes
			// Long.parseLong throw NumberFormatException.
			Collections.sort(querySettingToneList,
					new Comparator<ToneSetting>() {

						@Override
						public int compare(ToneSetting lhs, ToneSetting rhs) {
							if (StringUtils.isBlank(lhs.getStarttime())) {
								return StringUtils.isBlank(rhs.getStarttime()) ? 0 : 1;
							} else if (StringUtils
									.isBlank(rhs.getStarttime())) {
								return -1;
							} else if (Long.parseLong(lhs.getStarttime()) > Long
									.parseLong(rhs.getStarttime())) {

								return -1;
							}
							return Long.parseLong(lhs.getStarttime()) < Long
									.parseLong(rhs.getStarttime()) ? 1 : 0;
						}
					});
			ToneSetting toneSetting = querySettingToneList.get(0);

			if (toneSetting != null) {
				Date date = new Date();
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
				final String systemTime = df.format(date);
				// The setting is still active when its end time has at least 14 characters and
				// those first 14 digits, compared as a number, are not below the current time in
				// yyyyMMddHHmmss. Fixed-width digit strings compare as numbers in the same order
				// as the times they encode.
				if ((!StringUtils.isBlank(toneSetting.getEndtime()))
						&& (toneSetting.getEndtime().length() >= 14)
						&& (Long.parseLong(toneSetting.getEndtime()
								.substring(0, 14)) >= Long
								.parseLong(systemTime))) {
					// Finds the catalog entry whose content code equals the setting's tone code;
					// its catalog type becomes the active mode and the setting is cached. If
					// nothing matches, the method returns and leaves the previous state as it was.
					for (int i = 0; mRbtCatologList != null && i < mRbtCatologList.size(); i++) {
						RbtCatalog rbtCatalog = mRbtCatologList.get(i);
						if (rbtCatalog != null) {
							Content content = rbtCatalog.getContent();
							if (content != null && content.getCcode() != null) {
								if (content.getCcode().equals(
										toneSetting.getTonecode())) {
									mRbtCatalog = rbtCatalog;
									mToneSetting = toneSetting;
									mCurrentItem = mRbtCatalog.getCatalogtype();
									// The viewed mode follows the active one only when no click is
									// pending, so a user who is about to set another mode is not
									// pulled back.
									if(!mClickItemFlag) {
										mSelectedItem = mCurrentItem;
									}
									changeSceneMode(mSelectedItem);
									updateNaviItem(mCurrentItem);

									mSetId = mToneSetting.getSetid();
									LogX.getInstance().debug("ys", "out addProfileSettingCache" +  toneSetting.getSetid());
									addProfileSettingCache(mToneSetting);
									return;
								}

							}
						}

					}
					return;
				} else { // 否则这一次退订
					mCurrentItem = 0;
					if(!mClickItemFlag) {
						mSelectedItem = mCurrentItem;
					}
					changeSceneMode(mSelectedItem);
					updateNaviItem(mCurrentItem);
					mToneSetting = null;
					mSetId = null;
					ToneSetting delToneSetting = new ToneSetting();
					delToneSetting.setSettype(6);
					RBTDatabaseFacade.getInstance().delete(delToneSetting,
							ToneSetting.class);
					return;
				}
			} else {
				return;
			}

		}
		// 否则这一次退订
		mCurrentItem = 0;
		// Reached for a null or empty list. The reset is the same as for expiry, but the database
		// cache is not touched here.
		if(!mClickItemFlag) {
			mSelectedItem = mCurrentItem;
		}
		changeSceneMode(mSelectedItem);
		updateNaviItem(mCurrentItem);
		mToneSetting = null;
		mSetId = null;

	}

	/**
	 * 设置成功
	 * 
	 * @param setid
	 * @param ccode
	 * @param name
	 */
	private void doSuccess(String setid, String ccode, String name) {

		// Both callers assign mToneSetting from the request's alpha data before calling, so it is
		// non-null here; the server's setid is then stored into it.
		mToneSetting.setSetid(setid);
		ToastUtils.showCustomeToast(this,
				R.string.myrbt_list_msg_set_profile_success, Toast.LENGTH_LONG)
				.show();
		// Recomputes the active mode from the new tone code. The view is redrawn only if the user
		// is still looking at that mode.
		getCurrentCatolog();
		updateNaviItem(mCurrentItem);
		if (mSelectedItem == mCurrentItem) {
			changeSceneMode(mSelectedItem);
		}
		addProfileSettingCache(mToneSetting);
	}

	/**
	 * 获取选中的档次
	 */
	private void getSelectedCatolog() {

		// Startup counterpart of dealToneSetting that works from the cache. An expired cached
		// setting is purged; a valid one sets both items to the matching catalog type. Nothing
		// happens when the catalog list is empty.
		if (mToneSetting != null) {
			if ((mRbtCatologList != null) && (mRbtCatologList.size() > 0)) {
				Date date = new Date();
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmss");
				final String systemTime = df.format(date);
				if ((StringUtils.isBlank(mToneSetting.getEndtime()))
						|| (mToneSetting.getEndtime().length() < 14)
						|| (Long.parseLong(mToneSetting.getEndtime().substring(
								0, 14)) < Long.parseLong(systemTime))) { // 否则这一次退订

					mCurrentItem = 0;
					if(!mClickItemFlag) {
						mSelectedItem = mCurrentItem;
					}
					changeSceneMode(mSelectedItem);
					updateNaviItem(mCurrentItem);
					mToneSetting = null;

					mSetId = null;
					ToneSetting delToneSetting = new ToneSetting();
					delToneSetting.setSettype(6);
					RBTDatabaseFacade.getInstance().delete(delToneSetting,
							ToneSetting.class);
					return;
				}
				for (int i = 0; i < mRbtCatologList.size(); i++) {
					RbtCatalog rbtCatalog = mRbtCatologList.get(i);
					if (rbtCatalog != null) {
						if (rbtCatalog.getContent() != null) {
							final String tonecode = mToneSetting.getTonecode();
							if ((tonecode != null)
									&& (tonecode.equals(rbtCatalog.getContent()
											.getCcode()))) {
								mRbtCatalog = rbtCatalog;
								mCurrentItem = mSelectedItem = mRbtCatalog
										.getCatalogtype();
								break;
							}
						}
					}
				}
			}
		} else {
			return;
		}
	}

	/**
	 * Like getSelectedCatolog but moves only mCurrentItem, leaving the mode on screen alone.
	 */
	private void getCurrentCatolog() {
		if (mToneSetting != null) {
			if ((mRbtCatologList != null) && (mRbtCatologList.size() > 0)) {
				for (int i = 0; i < mRbtCatologList.size(); i++) {
					RbtCatalog rbtCatalog = mRbtCatologList.get(i);
					if (rbtCatalog != null) {
						if (rbtCatalog.getContent() != null) {
							final String tonecode = mToneSetting.getTonecode();
							if ((tonecode != null)
									&& (tonecode.equals(rbtCatalog.getContent()
											.getCcode()))) {
								mRbtCatalog = rbtCatalog;
								mCurrentItem = mRbtCatalog.getCatalogtype();
								break;
							}
						}
					}
				}
			}
		} else {
			return;
		}
	}

	private void initEndTime() {
		mEndTimeLayout = (RelativeLayout) findViewById(R.id.endtime_layout);
		mHourTV = (TextView) findViewById(R.id.hour);
		mMinuteTV = (TextView) findViewById(R.id.minute);
		mTimeTV = (TextView) findViewById(R.id.time);
		mDayTV = (TextView) findViewById(R.id.day);
		mMonthTV = (TextView) findViewById(R.id.month);
		mYearTV = (TextView) findViewById(R.id.year);

	}

	/**
	 * Central dispatcher, re-entered after each step. For example, a set click with a stale
	 * catalog runs queryAllScenceRBTRequest; its handler clears the update flag and calls back
	 * here. When logged in with the service open and settings still unqueried,
	 * querySettingRBTRequest runs; its handler clears that flag and calls back here once more,
	 * which finally opens showSetTimeDialog.
	 */
	private void isLogined() {
		mClickItemFlag = true;
		if(RBTApplication.getInstance().getProfileRBT().isNeedUpdateMethod()) {
			queryAllScenceRBTRequest();
		} else {
			mManager = LoginNewManager.getintence();
			// islogin also receives mLoginhandler, so a login result that arrives later is handled
			// by LoginHandler.
			int loginResult = mManager.islogin(mLoginhandler);
			switch (loginResult) {
			case 2: // logged in
				if (RBTApplication.getInstance().getUserCookies()
						.getScenerbtStatus() == 1) {
					if (RBTApplication.getInstance().getProfileRBT()
							.getIsNeedQuerySet()) {
						querySettingRBTRequest();
					} else {
						showSetTimeDialog();
						mClickItemFlag = false;
					}
				} else if (mClickItemFlag){
					showProfileAccountDialog();
				}
				break;
			case 1: // login in progress
				break;
			case 0: // not logged in
				// isFromScen makes LoginHandler show the open dialog if the freshly logged-in user
				// lacks the service.
				mManager.login(this, 0);
				isFromScen = true;
				break;

			}
		}
	}

	// 开通情景模式业务
	private void openProfileRBTAccountRequest() {
		// The mIsSendOpenScene guard is cleared by ServiceManageHandler.handleMessage for any
		// response, so the next dialog confirmation can send again.
		if (mIsSendOpenScene) {
			return;
		}
		mIsSendOpenScene = true;
		LogX.getInstance().debug(TAG, "---openProfileRBTAccount---");
		RequestParams params = new RequestParams();
		params.put("type", "1");
		new ServiceManageRequest(this, mServiceManagerHandler, params)
				.sendHttpRequest();

	}

	private List<RbtCatalog> queryAllProfileRBTCache() {
		return ProfileRBTProxy.getInstance().getListData(null);
	}

	/**
	 * Sends the current language, so catalog names come back in it. mIsSendAllScene is cleared in
	 * QueryAllScenseRBTHandler.handleMessage.
	 */
	private void queryAllScenceRBTRequest() {
		if (!mIsSendAllScene) {
			LogX.getInstance().debug(TAG, "---queryAllScenceRBT---");
			mIsSendAllScene = true;
			RequestParams params = new RequestParams();
			params.addRequestParam("lang", mLanguageSetter.getLanguage());
			new ScenRbtRequest(this, mQueryAllHandler, params).sendHttpRequest();
		}

	}

	/**
	 * A new handler is created for each request, and its handleMessage clears mIsSendSceneSet.
	 */
	private void querySettingRBTRequest() {
		if (!mIsSendSceneSet) {
			mIsSendSceneSet = true;
			LogX.getInstance().debug(TAG, "---querySettingRBT---");
			RequestParams params = new RequestParams();
			params.put("flag", "1");
			params.put("settype", "6");
			mQueryHandler = new QuerySettingToneHandler(this);
			new QuerySettingToneRequest(this, mQueryHandler, params)
					.sendHttpRequest();
		}

	}

	/**
	 * Returns the first settype-6 row from the database, or null when there is none.
	 */
	private ToneSetting queryToneSettingCache() {
		ToneSetting querytToneSetting = new ToneSetting();
		querytToneSetting.setSettype(6);
		RBTDatabaseFacade db = RBTDatabaseFacade.getInstance();
		ToneSetting[] toneSettings = db.query(querytToneSetting,
				ToneSetting.class);
		if ((toneSettings != null) && (toneSettings.length >= 1)) {
			return toneSettings[0];
		}
		return null;
	}

	private class QueryAllScenseRBTHandler extends
			CommonResponseHandler<RBTScenActivity> {

		public QueryAllScenseRBTHandler(RBTScenActivity context) {
			super(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// Cleared before dispatch, so any response, success or failure, allows a new catalog
			// request.
			mIsSendAllScene = false;
			super.handleMessage(msg);
		}

		@Override
		protected boolean handleError(int errorCode) {
			LogX.getInstance().info(TAG,
					"---QueryAllScenseRBTHandler--- errorCode:" + errorCode);
			// A failed refresh drops the pending click, ending the chain.
			mClickItemFlag = false;
			return super.handleError(errorCode);
		}

		@Override
		protected void handleInterfaceErrorCode(int errorCode) {

			switch (errorCode) {
			case 302022: // requested category does not exist
				ToastUtils
						.showCustomeToast(
								RBTScenActivity.this,
								R.string.unique_internal_ID_of_a_category_does_not_exist,
								Toast.LENGTH_LONG).show();
				break;
			default:
				super.handleInterfaceErrorCode(errorCode);
				break;

			}
		}

		@Override
		protected void handleSuccess(Object obj) {
			final ScenRbtResp respDatas = (ScenRbtResp) obj;

			if ((respDatas != null) && (respDatas.getCatalog() != null)) {
				List<RbtCatalog> aList = respDatas.getCatalog();
				
				// 删除预听地址已变化的缓存文件
				for (RbtCatalog aCatalog : aList) {
					// Compares old and new entries by catalog id and deletes the cached .temp and
					// .dat files of the old preview URL when the new entry has no content, no URL
					// or a different URL. With no old list there is nothing to compare.
					if (mRbtCatologList == null) {
						break;
					}
					for (RbtCatalog bCatalog : mRbtCatologList) {
						if (aCatalog.getCatalogid().equals(
								bCatalog.getCatalogid())) {
							if (aCatalog.getContent() == null 
									&& bCatalog.getContent() != null) {
								FileUtil.deleteFile(creatTempFile(bCatalog.getContent().getPreurl()));
								FileUtil.deleteFile(creatDatFile(bCatalog.getContent().getPreurl()));
							} else if (aCatalog.getContent() != null
									&& bCatalog.getContent() != null) {
								if (StringUtils.isBlank(aCatalog.getContent().getPreurl())  
										|| !aCatalog.getContent().getPreurl().equals(bCatalog.getContent().getPreurl())) {
									FileUtil.deleteFile(creatTempFile(bCatalog.getContent().getPreurl()));
									FileUtil.deleteFile(creatDatFile(bCatalog.getContent().getPreurl()));
								}
							}
						}
					}

				}
				mRbtCatologList = respDatas.getCatalog();
				if (mRbtCatologList != null && mRbtCatologList.size() != 0) {
					
					// Prefetch step: each entry with a supported preview URL and neither a .dat
					// nor a .temp file gets a background download to its .temp path.
					for (RbtCatalog catalog : mRbtCatologList) {
						if (catalog.getContent() != null && catalog.getContent().getPreurl() != null
								&& creatDatFile(catalog.getContent().getPreurl()) != null
								&& !creatDatFile(catalog.getContent().getPreurl()).exists()
								&& !creatTempFile(catalog.getContent().getPreurl()).exists()
								&& checkUrl(catalog.getContent().getPreurl())) {
									new DownSenceRequest(getContext(), 
									new DownloadHandler(catalog.getContent().getPreurl()
											), catalog.getContent().getPreurl(), 
									getTempPath(catalog.getContent().getPreurl())).sendDownRequest();
						}
					}
				}
				LogX.getInstance().debug(TAG, "QueryAllScenseRBTHandler---"+mRbtCatologList);
				addProfileRBTCache(mRbtCatologList);
				mPlayUrl = "";
				// Recomputes the preview URL for the mode on screen; mode 0 has none. For example,
				// with mode 3 and five entries it takes entry 2's URL; with only two entries it
				// stays "".
				if (mRbtCatologList == null || mRbtCatologList.size() == 0
						|| mSelectedItem == 0) {
				} else if (mRbtCatologList.size()>=mSelectedItem) {
					if (mRbtCatologList.get(mSelectedItem - 1) != null
							&& mRbtCatologList.get(mSelectedItem - 1).getContent() != null) {
						mPlayUrl = mRbtCatologList.get(mSelectedItem - 1).getContent().getPreurl();
					} else {
						mPlayUrl = "";
					}
					
				}
				// Clearing the update flag first keeps the isLogined call below from requesting
				// the catalog again.
				RBTApplication.getInstance().getProfileRBT().setNeedUpdate(false);
				// A pending click continues the chain. Otherwise a settings query that is still
				// due is started through tryToGofuther.
				if(mClickItemFlag) {
					isLogined();
				} else {
					if (RBTApplication.getInstance().getProfileRBT()
							.getIsNeedQuerySet()) {
						tryToGofuther();
					}
				}
			
			}
		}
	}

	private void removeToneSettingCache() {
		ToneSetting delToneSetting = new ToneSetting();
		delToneSetting.setSettype(6);
		RBTDatabaseFacade.getInstance()
				.delete(delToneSetting, ToneSetting.class);
	}

	private class QuerySettingToneHandler extends
			CommonResponseHandler<RBTScenActivity> {

		public QuerySettingToneHandler(RBTScenActivity context) {
			super(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// Cleared before dispatch, like the catalog handler's flag.
			mIsSendSceneSet = false;
			super.handleMessage(msg);
		}

		@Override
		protected boolean handleError(int errorCode) {
			LogX.getInstance().info(TAG,
					"---QuerySettingToneHandler--- handleError");
			mClickItemFlag = false;
			ToastUtils.showCustomeToast(RBTScenActivity.this,
					R.string.myrbt_list_msg_set_default_failed,
					Toast.LENGTH_LONG).show();
			return super.handleError(errorCode);
		}

		@Override
		protected void handleSuccess(Object obj) {
			// Must precede the isLogined call below; with the flag still set, isLogined would send
			// the settings query again instead of opening the dialog.
			RBTApplication.getInstance().getProfileRBT()
					.setNeedQuerySet(false);
			final QuerySettingToneResp respDatas = (QuerySettingToneResp) obj;
			final List<ToneSetting> querySettingToneList = respDatas
					.getSettone();
			dealToneSetting(querySettingToneList);
			
			// Continues to the time dialog, or to removal for mode 0, only when a click is
			// pending.
			if(mClickItemFlag) {
				isLogined();
			} 
			return;

		}
	}

	/**
	 * Used after the background "user does not exist" handling in SetToneHandler and
	 * ServiceManageHandler. Success, or interface code 1, re-enters isLogined.
	 */
	private class OpenHandler extends CommonResponseHandler<Context> {

		public OpenHandler(Context context) {
			super(context);
		}

		@Override
		protected boolean handleServerCommonErrorCode(int errorCode) {
			// 抛出用户不存在错误码
			if (errorCode == 1) {
				// For code 1 the base common handling is skipped.
				return false;
			}
			return super.handleServerCommonErrorCode(errorCode);
		}

		@Override
		protected void handleInterfaceErrorCode(int errorCode) {
			// 接口错误码处理
			switch (errorCode) {
			case 1: // user does not exist
				RBTApplication.getInstance().getUserCookies()
						.setRbtStatus(6);
				isLogined();
				break;
			}
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}

		@Override
		protected void handleSuccess(Object object) {
			// Retries the pending chain from the start.
			isLogined();
		}

	}

	
	/**
	 * Remembers which preview URL this download belongs to, so a failure deletes the right .temp
	 * file.
	 */
	private class DownloadHandler extends Handler {
		private String url;

		public DownloadHandler(String url) {
			this.url = url;
		}

		@Override
		public void handleMessage(Message msg) {
			// A failed download removes its .temp file; otherwise later attempts would skip
			// downloading because the file exists.
			if (msg.what == 0) {
			
			} else {
				// 下载失败时删除临时文件
				FileUtil.deleteFile(creatTempFile(url));
			}

		}
	}
	/**
	 * Turns player callbacks into mPlayState and the play button image, undoing the loading state
	 * set by doShowPlayLoading.
	 */
	private class MyMusicPlayHandler extends MusicPlayHandler {
		@Override
		public void handlerMusicStarted() {
			super.handlerMusicStarted();
			mPlayState = PlayState.PLAY_STATE_PLAYING;
			// Stops the waiting animation started by doShowPlayLoading and drops the reference.
			if (mWaitinganimation != null) {
				mWaitinganimation.stop();
				mWaitinganimation = null;
			}
			mPlayButtonImage.setImageResource(R.drawable.profile_play_icon_pause);
			mPlayButtonImage.setBackgroundDrawable(null);
			mPlayButtonImage.setClickable(true);
		}

		@Override
		public void handlerMusicProgress(int duration, int playposition) {
			super.handlerMusicProgress(duration, playposition);

			// Multiplying before dividing keeps integer precision. For example, position 7500 of
			// 30000 gives 750000 / 30000 = 25, whereas 7500 / 30000 first would give 0.
			mProgressBar.setProgress(100 * playposition / duration);
		}

		@Override
		public void handlerMusicPause() {
			super.handlerMusicPause();
			mPlayState = PlayState.PLAY_STATE_PAUSE;
			mPlayButtonImage.setBackgroundDrawable(null);
			mPlayButtonImage.setImageResource(R.drawable.profile_play_icon_normal);
			mPlayButtonImage.setClickable(true);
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

		@Override
		public void handlerMusicError(int errorcase) {
			super.handlerMusicError(errorcase);
			// Every error except PLAY_NO_CONNECT_ERROR shows a toast. All of them then return the
			// player to idle with the default button.
			switch (errorcase) {
			case PlayErrorCode.PLAY_URL_IS_NULL_ERROR :
				ToastUtils.showCustomeToast(RBTScenActivity.this,
						R.string.urlisnull,
						Toast.LENGTH_SHORT).show();
				break;
			case PlayErrorCode.PLAY_NETWORK_CONNECT_ERROR :
				ToastUtils.showCustomeToast(RBTScenActivity.this,
						R.string.network_music_error,
						Toast.LENGTH_SHORT).show();
				break;
			case PlayErrorCode.PLAY_NO_CONNECT_ERROR :
				break;
			default :
				ToastUtils.showCustomeToast(RBTScenActivity.this,
						R.string.network_music_error,
						Toast.LENGTH_SHORT).show();
				break;
			}
			mPlayState = PlayState.PLAY_STATE_IDLE;
			doShowDefaultNoPlay();
		}
	}


	private class SetToneHandler extends CommonResponseHandler<RBTScenActivity> {

		public SetToneHandler(RBTScenActivity context) {
			super(context);
		}

		@Override
		protected boolean handleServerCommonErrorCode(int errorCode) {
			// Only 301999 goes to the base common handling; every other code returns false here.
			if (errorCode == 301999) {
				return super.handleServerCommonErrorCode(errorCode);
			}
			return false;
		}

		@Override
		protected boolean handleError(int errorCode) {
			// 接口返回用户未订阅
			if (errorCode == 301001) {
				// For 301001 it returns true without clearing mClickItemFlag, so the pending
				// action survives. handleInterfaceErrorCode pairs this code with OpenHandler,
				// whose success calls isLogined.
				return true;
			}
			mClickItemFlag = false;
			return super.handleError(errorCode);
		}

		@Override
		protected void handleSuccess(Object obj) {
			final SetToneResp respDatas = (SetToneResp) obj;
			// Storing the new setid makes the next setProfileToneRequest send an edit instead of a
			// new set.
			mSetId = respDatas.getSetid();
			final String cCode = (String) respDatas.getAlphaData("cCode");
			final String name = (String) respDatas.getAlphaData("name");
			// The setting attached to the request becomes the active one before doSuccess, which
			// relies on it being non-null.
			mToneSetting = (ToneSetting) respDatas
					.getAlphaData("toneSetting");
			doSuccess(respDatas.getSetid(),cCode, name);
			mClickItemFlag = false;
		}

		@Override
		protected void handleInterfaceErrorCode(int errorCode) {
			// 200005 shows a time-format toast; other interface codes are ignored here.
			if(errorCode == 301001){
				handleUserDoesNotExistBackground(RBTScenActivity.this, new OpenHandler(RBTScenActivity.this));
			}else if(errorCode == 200005){
				showToast(R.string.scene_set_time_format_incorrect, Toast.LENGTH_LONG);
			}
		}

	}

	private class EditSetToneHandler extends
			CommonResponseHandler<RBTScenActivity> {

		public EditSetToneHandler(RBTScenActivity context) {
			super(context);
		}

		@Override
		protected boolean handleError(int errorCode) {
			mClickItemFlag = false;
			return super.handleError(errorCode);
		}

		@Override
		protected void handleSuccess(Object obj) {
			final EditSetToneResp respDatas = (EditSetToneResp) obj;
			final String cCode = (String) respDatas.getAlphaData("cCode");
			final String name = (String) respDatas.getAlphaData("name");
			mToneSetting = (ToneSetting) respDatas
					.getAlphaData("toneSetting");
			// An edit keeps the existing setid, so mSetId is reused.
			doSuccess(mSetId, cCode, name);
			mClickItemFlag = false;
		}
	}

	private class ServiceManageHandler extends
			CommonResponseHandler<RBTScenActivity> {

		public ServiceManageHandler(RBTScenActivity context) {
			super(context);
		}

		@Override
		public void handleMessage(Message msg) {
			// Cleared before dispatch, so any response allows another open request.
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
			// 抛出错误码处理
			if (errorCode == 301999) {
				return super.handleServerCommonErrorCode(errorCode);
			}
			return false;
		}

		@Override
		protected void handleRequestSuccessAccepted() {
			// An accepted-but-pending request already marks the service as open (status 1) before
			// the base handling.
			RBTApplication.getInstance().getUserCookies()
					.setScenerbtStatus(1);
			super.handleRequestSuccessAccepted();

		}

		@Override
		protected void handleInterfaceErrorCode(int errorCode) {
			LogX.getInstance().debug(TAG,
					"---ServiceManageHandler--- errorCode:" + errorCode);

			switch (errorCode) {
			case 301001:
				handleUserDoesNotExistBackground(RBTScenActivity.this,
						new OpenHandler(RBTScenActivity.this));
				break;
			// 301011 has no break, so it shows the lack-of-money toast and then the delay_accepted
			// toast of case 3.
			case 301011:
				ToastUtils.showCustomeToast(getContext(),
						getContext().getString(R.string.lack_of_money),
						Toast.LENGTH_LONG).show();
				// falls through
			case 3:
				ToastUtils.showCustomeToast(getApplicationContext(),
						getString(R.string.delay_accepted), Toast.LENGTH_SHORT)
						.show();
				break;
			// 319017 is handled like a success: the tip is hidden, the status becomes 1 and the
			// chain continues.
			case 319017:
				ToastUtils.showCustomeToast(RBTScenActivity.this,
						R.string.has_been_subscribed, Toast.LENGTH_LONG)
						.show();
				mTipLayout.setVisibility(View.GONE);
				RBTApplication.getInstance().getUserCookies()
						.setScenerbtStatus(1);
				isLogined();
				break;
			case 319015:
				ToastUtils.showCustomeToast(RBTScenActivity.this,
						R.string.not_order_the_service, Toast.LENGTH_LONG)
						.show();
				break;
			default:

				ToastUtils.showCustomeToast(RBTScenActivity.this,
						R.string.my_rbt_profile_openseivice_failed,
						Toast.LENGTH_LONG).show();

				break;
			}

		}

		@Override
		protected void handleSuccess(Object obj) {

			ToastUtils.showCustomeToast(RBTScenActivity.this,
					R.string.subscribe_tip, Toast.LENGTH_LONG).show();
			// The service is now open, so isLogined can continue to the settings query or the time
			// dialog.
			mTipLayout.setVisibility(View.GONE);
			RBTApplication.getInstance().getUserCookies()
					.setScenerbtStatus(1);
			isLogined();
		}
	}

	private class RemoveSetToneHandler extends
			CommonResponseHandler<RBTScenActivity> {

		public RemoveSetToneHandler(RBTScenActivity context) {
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

		@Override
		protected void handleSuccess(Object obj) {
			// Clears the cached setting, the in-memory state and the saved mode (0), leaving
			// standard active.
			ToneSetting delToneSetting = new ToneSetting();
			delToneSetting.setSettype(6);
			RBTDatabaseFacade.getInstance().delete(delToneSetting,
					ToneSetting.class);
			mToneSetting = null;
			mSetId = null;
			mCurrentItem = 0;
			ToastUtils.showCustomeToast(RBTScenActivity.this,
					R.string.myrbt_list_msg_set_no_profile_success,
					Toast.LENGTH_LONG).show();
			ProfileRBTProxy.getInstance().saveProfileRBTMode(0);
			// The view is redrawn only if the user is still looking at standard; the navigation
			// icon is updated regardless.
			if(mSelectedItem == 0 ) {
				changeSceneMode(0);
			}
			updateNaviItem(mCurrentItem);
			mProgressBar.setProgress(0);
			mClickItemFlag = false;
		}
	}

	private void changeSceneMode(final int mode) {
		// Each mode change first stops any preview, so audio from the previous mode never keeps
		// playing.
		MusicPlayControl.getInstance(this).releasePlayAsyn();
		doShowDefaultNoPlay();
		changeScenBg(mode);
		// Standard has no tone, end time or set button, so those controls are hidden.
		if (mode == 0) {
			mEndTimeLayout.setVisibility(View.GONE);
			mSetSceneBtn.setVisibility(View.INVISIBLE);
			adapterCallRefresh(mode);
			mPlayButtonImage.setVisibility(View.GONE);
			return;
		} else {
			mPlayButtonImage.setVisibility(View.VISIBLE);
			adapterCallRefresh(mode);
			mPlayUrl = "";
			// Mode n reads catalog entry n-1. A list shorter than the mode, or an entry without
			// content, leaves no preview URL.
			if (mRbtCatologList != null && mRbtCatologList.size() != 0) {
				if (mRbtCatologList.size()>= mode) {
					if (mRbtCatologList.get(mode - 1) != null
							&& mRbtCatologList.get(mode - 1).getContent() != null) {
						mPlayUrl = mRbtCatologList.get(mode - 1).getContent().getPreurl();
					} else {
						mPlayUrl = "";
					}
					
				} else {
					mPlayUrl = "";
				}
			}
			// For example, with mode 2 active and mode 2 shown, the end time appears and the set
			// button hides; showing mode 5 instead brings the set button back.
			if (mCurrentItem == mode && mCurrentItem != 0) {
				mEndTimeLayout.setVisibility(View.VISIBLE);
				if (mToneSetting != null) {
					setEndTime(mToneSetting.getEndtime());
				}
				mSetSceneBtn.setVisibility(View.GONE);
				mMusicLayout.setVisibility(View.VISIBLE);
				return;
			} else {
				mEndTimeLayout.setVisibility(View.GONE);
				mSetSceneBtn.setVisibility(View.VISIBLE);
				mMusicLayout.setVisibility(View.VISIBLE);

			}
		}

	}

	/**
	 * Displays the end time in 12-hour form from the first five list items (hour, minute, day,
	 * month, year). When endtime is empty, the list comes from mSetTime instead.
	 */
	private void setEndTime(String endtime) {
		List<String> date;
		if ((endtime != null) && (!"".equals(endtime))) {
			Date mDate = Utils.parseStrToDate(endtime);
			date = Utils.parseDate(mDate);
		} else {
			date = Utils.parseEndDate(mSetTime);
		}
		if ((date != null) && (date.size() >= 5)) {
			// Hour 13 to 23 shows as 01 to 11 PM, 12 as 12 PM, and 0 to 11 as 00 to 11 AM,
			// zero-padded below 10.
			int hour = Integer.parseInt(date.get(0));
			if (hour >= 13) {
				hour = hour - 12;
				String hourString;
				if (hour < 10) {
					hourString = "0" + hour;
				} else {
					hourString = String.valueOf(hour);
				}
				mHourTV.setText(hourString);
				mTimeTV.setText("PM");
			} else if (hour == 12) {
				mHourTV.setText(String.valueOf(12));
				mTimeTV.setText("PM");
			} else {
				String hourString;
				if (hour < 10) {
					hourString = "0" + hour;
				} else {
					hourString = String.valueOf(hour);
				}
				mHourTV.setText(hourString);
				mTimeTV.setText("AM");
			}

			mMinuteTV.setText(date.get(1));
			mDayTV.setText(date.get(2));
			mMonthTV.setText(date.get(3));
			mYearTV.setText(date.get(4));
			// A sixth item is written back as the setting's end time.
			if (date.size() == 6) {
				mToneSetting.setEndtime(date.get(5));
			}
		}
	}

	/**
	 * 设置个性化铃音
	 * 
	 * @param mTime
	 */
	private void setProfileToneRequest(final int mTime, final String ccode,
			final String name) {
		// Builds a local ToneSetting that mirrors the request and attaches it as alpha data, so
		// the response handler can make it the active setting and cache it.
		LogX.getInstance().debug(TAG, "---setProfileTone---");
		// The value 6 is used as both settype and timetype, the same value the cache queries and
		// deletes use.
		final Integer sceneRbtType = 6;
		ToneSetting aToneSetting = new ToneSetting();
		aToneSetting.setTonecode(ccode);
		aToneSetting.setDuration(mTime);
		aToneSetting.setSettype(sceneRbtType);
		aToneSetting.setTimetype(sceneRbtType);
		// The start time is the formatted system date, also parsed as the numeric ts.
		aToneSetting.setStarttime(Utils.parseSystemDate());
		aToneSetting.setTs(Long.valueOf(Utils.parseSystemDate()));
		aToneSetting.setLanguage(mLanguageSetter.getLanguage());

		final RequestParams params = new RequestParams();
		params.put("ccode", ccode);
		params.put("settype", sceneRbtType);
		params.put("boxflag", "0");
		params.put("timetype", "6");
		params.put("duration", String.valueOf(mTime));
		AbsRequest mSetToneRequest = null;
		// An existing setid turns the call into an edit handled by EditSetToneHandler; otherwise a
		// new set goes to SetToneHandler.
		if ((mSetId != null) && (!"".equals(mSetId))) {
			params.put("setid", mSetId);
			mSetToneRequest = new EditSetToneRequest(RBTScenActivity.this,
					mEditToneHandler, params);
		} else {
			mSetToneRequest = new SetToneRequest(RBTScenActivity.this,
					mSetToneHandler, params);
		}
		mSetToneRequest.putAlphaData("toneSetting", aToneSetting);
		mSetToneRequest.putAlphaData("name", name);
		mSetToneRequest.putAlphaData("cCode", ccode);
		mSetToneRequest.sendHttpRequest();

	}

	/**
	 * Does nothing after doBack until onResume, so a dialog is not shown once the user has
	 * switched tabs.
	 */
	private void showProfileAccountDialog() {
		if(mIsclosed){
			return;
		}
		// The set button stays disabled while the dialog is up, and both dialog buttons re-enable
		// it.
		mSetSceneBtn.setClickable(false);
		mOpenProfileAccount = new RBTDialog(getParent(),
				R.string.open_profilerbt_title, R.string.open_profilerbt_content);
		mOpenProfileAccount.setOkBtnTxt(R.string.open_profilerbt_confirm);
		mOpenProfileAccount
				.setDialogCallback(new RBTDialog.DialogCancelableCallback() {
					@Override
					public boolean doOk(RBTDialog sender) {
						Log.d(TAG, "---RBTDialog doOK---");
						mSetSceneBtn.setClickable(true);
						openProfileRBTAccountRequest();
						return true;
					}

					@Override
					public void doCancel(RBTDialog sender) {
						// 关闭情景儿铃声框后显示开通更多界面
						if (mIsForceClosed) {
							// After cancelling, the tip offers to open the service later unless
							// the user has closed it.
							mTipLayout.setVisibility(View.GONE);
						} else {
							mTipLayout.setVisibility(View.VISIBLE);
						}
						mSetSceneBtn.setClickable(true);
					}
				});
		mOpenProfileAccount.show();
	}

	private void showSetTimeDialog() {
		// Standard removes the current setting instead of asking for a duration.
		if (mSelectedItem == 0) {
			removeSetToneSetting();
			return;
		}
		// The entry must exist and carry a non-blank content code; otherwise the scene_not_support
		// toast is shown.
		if ((mRbtCatologList != null)
				&& (mRbtCatologList.size() > (mSelectedItem - 1))
				&& (mRbtCatologList.get(mSelectedItem - 1) != null)
				&& (mRbtCatologList.get(mSelectedItem - 1).getContent() != null)
				&& (!StringUtils.isBlank(mRbtCatologList.get(mSelectedItem - 1)
						.getContent().getCcode()))) {
			mSetDialog = new SetTimeDialog(RBTScenActivity.this.getParent(),
					new SetTimeDialog.TimeSetListener() {

						@Override
						public void setTime(final int mTime,
								final SetTimeDialog.TimeUnit mTimeUnit) {
							if (mRbtCatologList == null) {
								return;
							}
							// With a rate-1.0 unit, entries below 5 are rejected (4 fails, 5
							// passes); with other units only 0 is rejected.
							if (((1.0F == mTimeUnit.getRate()) && (mTime < 5))
									|| (mTime == 0)) {
								ToastUtils.showCustomeToast(
										RBTScenActivity.this,
										R.string.scen_time_limited,
										Toast.LENGTH_SHORT).show();
								return;
							}
							if ((mRbtCatologList != null)
									&& (mRbtCatologList.size() > 0)) {
								
							} else {
								return;
							}
							// Mode n maps to entry n-1, and the list is checked again because it
							// may have changed while the dialog was open.
							final int index = mSelectedItem - 1;
							if(index >= mRbtCatologList.size())
								return;
							final RbtCatalog rbtCatalog = mRbtCatologList
									.get(index);
							if (rbtCatalog != null) {
								final Content aContent = rbtCatalog
										.getContent();
								if (aContent != null) {
									LogX.getInstance().debug(
											TAG,
											"profileToneRequest ccode:"
													+ aContent.getCcode());
									// The entered number times the unit rate, truncated to int;
									// for example, 2 at rate 1.5 gives 3.
									final int sTime = (int) (mTime * mTimeUnit
											.getRate());
									mSetTime = sTime;
									String aName = "";
									if ((rbtCatalog.getContent() == null)
											|| (StringUtils.isBlank(rbtCatalog
													.getContent().getName()))) {
										aName = "";
									} else {
										aName = rbtCatalog.getContent()
												.getName();
									}
									setProfileToneRequest(sTime,
											aContent.getCcode(), aName);
									return;
								}
							}
						}
					});
			// The dialog opens on the default time and unit that RbtCatalog.getModeTimeUnit gives
			// for this mode.
			TimeDefault tDefault = RbtCatalog
					.getModeTimeUnit(mSelectedItem);
			mSetDialog.setDefaultTime(tDefault.getTime());
			mSetDialog.setDefaultTimeUnit(tDefault.getTimeUnit());

			mSetDialog.show();
		} else {
			ToastUtils.showCustomeToast(this, R.string.scene_not_support,
					Toast.LENGTH_LONG).show();
		}
	}
	

	/**
	 * Sends no request without a setid, so choosing standard with no active setting changes
	 * nothing on the server.
	 */
	private void removeSetToneSetting() {
		if ((mToneSetting != null) && (mToneSetting.getSetid() != null)
				&& (!"".equals(mToneSetting.getSetid()))) {
			RequestParams params = new RequestParams();
			params.put("setid", mToneSetting.getSetid());
			new DelSetToneRequest(RBTScenActivity.this, mRemoveSetToneHandler,
					params).sendHttpRequest();
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void callBack() {
	}

	/**
	 * Sets the profile tab icon for modes 0 to 10; other values leave it unchanged.
	 */
	private void updateNaviItem(int modeIndex) {
		switch (modeIndex) {
		/* 标准 */
		case 0:
			RBTContentIndex.getRootActivity(this).updateNaviBarItem(
					R.drawable.profile_navi_icon_standard_selector,
					RBTApplication.MenuTabEnum.PROFILE.tabIndex);
			break;
		/* 会议 */
		case 1:
			RBTContentIndex.getRootActivity(this).updateNaviBarItem(
					R.drawable.profile_navi_icon_meeting_selector,
					RBTApplication.MenuTabEnum.PROFILE.tabIndex);
			break;
		/* 假期 */
		case 2:
			RBTContentIndex.getRootActivity(this).updateNaviBarItem(
					R.drawable.profile_navi_icon_vacation_selector,
					RBTApplication.MenuTabEnum.PROFILE.tabIndex);
			break;
		/* 驾驶 */
		case 3:
			RBTContentIndex.getRootActivity(this).updateNaviBarItem(
					R.drawable.profile_navi_icon_driving_selector,
					RBTApplication.MenuTabEnum.PROFILE.tabIndex);
			break;
		/* 旅行 */
		case 4:
			RBTContentIndex.getRootActivity(this).updateNaviBarItem(
					R.drawable.profile_navi_icon_travel_selector,
					RBTApplication.MenuTabEnum.PROFILE.tabIndex);
			break;
		/* 祈祷 */
		case 5:
			RBTContentIndex.getRootActivity(this).updateNaviBarItem(
					R.drawable.profile_navi_icon_prayer_selector,
					RBTApplication.MenuTabEnum.PROFILE.tabIndex);
			break;
		/* 睡觉 */
		case 6:
			RBTContentIndex.getRootActivity(this).updateNaviBarItem(
					R.drawable.profile_navi_icon_sleeping_selector,
					RBTApplication.MenuTabEnum.PROFILE.tabIndex);
			break;
		/* 家庭时间 */
		case 7:
			RBTContentIndex.getRootActivity(this).updateNaviBarItem(
					R.drawable.profile_navi_icon_family_time_selector,
					RBTApplication.MenuTabEnum.PROFILE.tabIndex);
			break;
		/* 工作模式 */
		case 8:
			RBTContentIndex.getRootActivity(this).updateNaviBarItem(
					R.drawable.profile_navi_icon_work_selector,
					RBTApplication.MenuTabEnum.PROFILE.tabIndex);
			break;
		/* 繁忙模式 */
		case 9:
			RBTContentIndex.getRootActivity(this).updateNaviBarItem(
					R.drawable.profile_navi_icon_busy_selector,
					RBTApplication.MenuTabEnum.PROFILE.tabIndex);
			break;
		/* 无服务模式 */
		case 10:
			RBTContentIndex.getRootActivity(this).updateNaviBarItem(
					R.drawable.profile_navi_icon_out_of_service_selector,
					RBTApplication.MenuTabEnum.PROFILE.tabIndex);
			break;
		default:
			break;
		}

	}

	/**
	 * Resets the screen to standard, deletes the settype-6 cache and drops the pending click and
	 * active setting after logout.
	 */
	public void logoutClear() {
		mCurrentItem = 0;
		mSelectedItem = 0;
		changeSceneMode(mSelectedItem);
		removeToneSettingCache();
		setmClickItemFlag(false);	
		setmToneSetting(null);
	}
	
	/**
	 * Runs at most one request per call. A catalog refresh comes first, and its handler calls back
	 * here when settings still need querying, so the two requests run one after the other.
	 */
	private void tryToGofuther() {
		if (RBTApplication.getInstance().getProfileRBT().isNeedUpdateMethod()) {
			queryAllScenceRBTRequest();
			return;
		}
		if (!mManager.isLogin()) {
			return;
		}
		// Settings are queried only for a logged-in user whose service is open and whose settings
		// are marked as needed.
		if (RBTApplication.getInstance().getUserCookies().getScenerbtStatus() == 1
				&& RBTApplication.getInstance().getProfileRBT().getIsNeedQuerySet()) {
			querySettingRBTRequest();
		}
	}

	/**
	 * Drops the catalog and setting in memory and in the database and marks both for refresh, so
	 * the next tryToGofuther refetches them in the new language.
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
	
	/**
	 * Default button: progress at 0, the normal play icon, clickable.
	 */
	private void doShowDefaultNoPlay() {
		mProgressBar.setProgress(0);
		mPlayButtonImage.setBackgroundDrawable(null);
		mPlayButtonImage.setImageResource(R.drawable.profile_play_icon_normal);
		mPlayButtonImage.setClickable(true);
	}
	
	private void doShowPlayLoading() {
		mPlayButtonImage.setBackgroundResource(R.drawable.profile_play_icon_loading_bg);
		mPlayButtonImage.setImageResource(R.anim.musicwaiting_animation);
		mWaitinganimation = (AnimationDrawable) mPlayButtonImage
				.getDrawable();
		// AnimationDrawable.start has no effect while the animation is running, so it is stopped
		// first to restart it.
		mWaitinganimation.stop();
		mWaitinganimation.start();
		// Stays unclickable until a player callback re-enables it, which blocks a second initPlay
		// while loading.
		mPlayButtonImage.setClickable(false);
	}

}
