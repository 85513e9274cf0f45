/*
 * Connects the scene ringback-tone screens to the server, to local storage and to the alarm
 * service through one process-wide instance. A catalog query fills mRbtCatologList, removes cached
 * preview files whose URL changed, starts downloads for previews not yet cached, and may then
 * chain into the setting query. The setting query picks the user's latest scene setting, matches
 * its tone code against the loaded catalogs, and reports the result to every registered Handler as
 * CURRENT_SET_ITEM_CHANGE. Because that matching reads mRbtCatologList, the setting result is only
 * meaningful after a catalog query has succeeded. Two flags let only one request of each kind run
 * at a time.
 */
package com.norrifen.ranan.ui.scene;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.tep.utils.FileUtil;
import com.huawei.tep.utils.StringUtil;
import com.norrifen.common.request.DownSenceRequest;
import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.global.RBTDatabaseFacade;
import com.norrifen.ranan.logic.request.QuerySettingToneRequest;
import com.norrifen.ranan.logic.request.ScenRbtRequest;
import com.norrifen.ranan.model.Content;
import com.norrifen.ranan.model.QuerySettingToneResp;
import com.norrifen.ranan.model.RbtCatalog;
import com.norrifen.ranan.model.ScenRbtResp;
import com.norrifen.ranan.model.ToneSetting;
import com.norrifen.ranan.service.ProfileRBTProxy;
import com.norrifen.ranan.ui.login.LoginNewManager;
import com.norrifen.ranan.widget.ToastUtils;

import java.io.File;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * 铃音情景模式通讯逻辑控制代理类
 *
 */
public class RbtProfileLogicProxy {
	private final static String TAG = "RbtProfileLogicProxy";
	private final static String IS_MALE_VOICE_MODE_SHARED_FLAG = "is_male_voice_mode";

	/** 所有情景模式被点击时候的proxy提示信息代号 */
	public static final int CURRENT_SET_ITEM_CHANGE = 3145730;
	public static final int QUERY_ALL_SCENSE_FINISH = 3145731;

	public static final String PROFILE_ALARM_RECEIVER_ACTION = "rbt_profile_alarm_receiver_action";

	/**
	 * Worked out once, when the class loads, from the external storage directory; every temp and
	 * dat cache file sits directly in this folder.
	 */
	public static final String DOWNLOAD_SAVE_ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + "/norrifen_rbt/download_scene_rbt/";

	/**
	 * Created lazily by getInstance and then kept for the life of the process, along with the
	 * Context it was first given.
	 */
	private static RbtProfileLogicProxy instance;
	private Context mContext;
	private ToneSetting mToneSetting;
	/**
	 * Listeners for every message this proxy sends out; addHandler keeps duplicates out, so each
	 * Handler gets each message once.
	 */
	private ArrayList<Handler> mHandlerList;
	/**
	 * Starts empty and is replaced by each successful catalog query; dealToneSetting searches it
	 * to find the catalog type of the current setting.
	 */
	private List<RbtCatalog> mRbtCatologList;
	private AlarmManager mAlartManager;
	private LoginNewManager mManager;
	/**
	 * Cleared on every catalog response, on setting-query errors and by LoginHandler; when it is
	 * set at the end of a catalog success, listeners are told the query finished instead of the
	 * setting query being chained.
	 */
	private boolean mClickItemFlag = false;
	/**
	 * Guards queryAllScenceRBTRequest so only one catalog query is in flight;
	 * QueryAllScenseRBTHandler.handleMessage clears it on any response.
	 */
	private boolean mIsSendAllScene = false;
	/**
	 * Same in-flight guard for querySettingRBTRequest, cleared in
	 * QuerySettingToneHandler.handleMessage.
	 */
	private boolean mIsSendSceneSet = false;
	/**
	 * Comma-separated list of file extensions that checkUrl accepts for preview downloads.
	 */
	private static String mCheckUrlStr = "3gp,mp4,m4a,aac,flac,mp3,mid,xmf,mxmf,rtt,tl,rtx,ota,imy,ogg,mkv,wav";

	private RbtProfileLogicProxy(Context context) {
		mContext = context;
		mHandlerList = new ArrayList<Handler>();
		mRbtCatologList = new ArrayList<RbtCatalog>();
		mAlartManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// 使用mManager来获取状态哪个状态和登录成功后续操作
		mManager = LoginNewManager.getintence();
		// Gives the login manager a LoginHandler, so its state messages come back into this proxy.
		mManager.setHandler(new LoginHandler());
	}

	public boolean isMaleVoiceMode() {
		return SharedPreferencesUtil.getBooleanValue(mContext, IS_MALE_VOICE_MODE_SHARED_FLAG);
	}

	public void saveIsMaleVoiceMode(boolean isMaleVoiceMode) {
		SharedPreferencesUtil.saveTOSharedBoolean(mContext, IS_MALE_VOICE_MODE_SHARED_FLAG, isMaleVoiceMode);
	}

	/**
	 * Only the first call's context is stored; later calls return the same instance and ignore
	 * their argument.
	 */
	public static RbtProfileLogicProxy getInstance(Context context) {
		if (null == instance) {
			instance = new RbtProfileLogicProxy(context);
		}

		return instance;
	}

	/**
	 * 返回当前设置项
	 * 
	 * @return
	 */
	public ToneSetting getToneSetting() {
		return mToneSetting;
	}

	/**
	 * Male mode builds 29 items and female mode 26, because driving, desert and beach are left
	 * out. Ids are the array index plus an offset. That offset starts at 100 in female mode and
	 * grows by 1 and then by 2 at each skipped entry, so female ids equal male ids plus 100. For
	 * example, travel is index 4 with id 4 in male mode, and index 3 with 3+101=104 in female
	 * mode. The standard item always has id -1.
	 */
	public ProfileDisplayItem[] initProfileItems(boolean isMaleVoiceMode) {
		int itemCount = 29;
		int mpUpSettingIndexOffset = 0;

		if (!isMaleVoiceMode) {
			itemCount = 26;
			mpUpSettingIndexOffset = 100;
		}

		ProfileDisplayItem[] items = new ProfileDisplayItem[itemCount];

		int index = 0;
		items[index] = new ProfileDisplayItem(-1, R.string.profile_standard, R.drawable.profile_big_image_standard,
				R.drawable.profile_navi_icon_standard_selector, R.drawable.profile_icon_standard_selector, false);

		index += 1;
		items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_meeting, R.drawable.profile_big_image_meeting, R.drawable.profile_navi_icon_meeting_selector,
				R.drawable.profile_icon_meeting_selector);

		index += 1;
		items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_vacation, R.drawable.profile_big_image_vacation, R.drawable.profile_navi_icon_vacation_selector,
				R.drawable.profile_icon_vacation_selector);

		if (isMaleVoiceMode) {
			index += 1;
			items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_driving, R.drawable.profile_big_image_driving, R.drawable.profile_navi_icon_driving_selector,
					R.drawable.profile_icon_driving_selector);
		} else {
			// Makes up for the missing driving entry, so later female ids stay exactly 100 above
			// the male ones.
			mpUpSettingIndexOffset += 1;
		}

		index += 1;
		items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_travel, R.drawable.profile_big_image_travel, R.drawable.profile_navi_icon_travel_selector,
				R.drawable.profile_icon_travel_selector);

		index += 1;
		items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_prayer, R.drawable.profile_big_image_prayer, R.drawable.profile_navi_icon_prayer_selector,
				R.drawable.profile_icon_prayer_selector);

		index += 1;
		items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_sleeping, R.drawable.profile_big_image_sleeping,
				R.drawable.profile_navi_icon_sleeping_selector, R.drawable.profile_icon_sleeping_selector);

		index += 1;
		items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_family, R.drawable.profile_big_image_family_time,
				R.drawable.profile_navi_icon_family_time_selector, R.drawable.profile_icon_family_time_selector);

		index += 1;
		items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_work, R.drawable.profile_big_image_work, R.drawable.profile_navi_icon_work_selector,
				R.drawable.profile_icon_work_selector);

		index += 1;
		items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_busy, R.drawable.profile_big_image_busy, R.drawable.profile_navi_icon_busy_selector,
				R.drawable.profile_icon_busy_selector);

		index += 1;
		items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_out_of_service, R.drawable.profile_big_image_out_of_service,
				R.drawable.profile_navi_icon_out_of_service_selector, R.drawable.profile_icon_out_of_service_selector);

		index += 1;
		items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_cooking, R.drawable.profile_big_image_cooking,
				R.drawable.profile_navi_icon_cooking_selector, R.drawable.profile_icon_cooking_selector);

		index += 1;
		items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_sick, R.drawable.profile_big_image_sick, R.drawable.profile_navi_icon_sick_selector,
				R.drawable.profile_icon_sick_selector);

		index += 1;
		items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_soccer_game, R.drawable.profile_big_image_soccer_game,
				R.drawable.profile_navi_icon_soccer_game_selector, R.drawable.profile_icon_soccer_game_selector);

		index += 1;
		items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_gym, R.drawable.profile_big_image_gym, R.drawable.profile_navi_icon_gym_selector,
				R.drawable.profile_icon_gym_selector);

		index += 1;
		items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_shopping, R.drawable.profile_big_image_shopping, R.drawable.profile_navi_icon_shopping_selector,
				R.drawable.profile_icon_shopping_selector);

		index += 1;
		items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_studying, R.drawable.profile_big_image_studying,
				R.drawable.profile_navi_icon_studying_selector, R.drawable.profile_icon_studying_selector);

		index += 1;
		items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, isMaleVoiceMode?R.string.profile_trouble:R.string.profile_trouble_female, R.drawable.profile_big_image_trouble,
				R.drawable.profile_navi_icon_trouble_selector, R.drawable.profile_icon_trouble_selector);

		index += 1;
		items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_charging, R.drawable.profile_big_image_charging,
				R.drawable.profile_navi_icon_charging_selector, R.drawable.profile_icon_charging_selector);

		index += 1;
		items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_eating, R.drawable.profile_big_image_eating,
				R.drawable.profile_navi_icon_eating_selector, R.drawable.profile_icon_eating_selector);

		index += 1;
		items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_school, R.drawable.profile_big_image_school,
				R.drawable.profile_navi_icon_school_selector, R.drawable.profile_icon_school_selector);

		index += 1;
		items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_university, R.drawable.profile_big_image_university,
				R.drawable.profile_navi_icon_university_selector, R.drawable.profile_icon_university_selector);

		index += 1;
		items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_coffee_break, R.drawable.profile_big_image_coffee_break,
				R.drawable.profile_navi_icon_coffee_break_selector, R.drawable.profile_icon_coffee_break_selector);

		index += 1;
		items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_bad_mood, R.drawable.profile_big_image_bad_mood,
				R.drawable.profile_navi_icon_bad_mood_selector, R.drawable.profile_icon_bad_mood_selector);

		index += 1;
		items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_grumpy, R.drawable.profile_big_image_grumpy, R.drawable.profile_navi_icon_grumpy_selector,
				R.drawable.profile_icon_grumpy_selector);

		index += 1;
		items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_babysitting, R.drawable.profile_big_image_babysitting,
				R.drawable.profile_navi_icon_babysitting_selector, R.drawable.profile_icon_babysitting_selector);

		if (isMaleVoiceMode) {
			index += 1;
			items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_desert, R.drawable.profile_big_image_desert,
					R.drawable.profile_navi_icon_desert_selector, R.drawable.profile_icon_desert_selector);

			index += 1;
			items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_beach, R.drawable.profile_big_image_beach, R.drawable.profile_navi_icon_beach_selector,
					R.drawable.profile_icon_beach_selector);
		} else {
			// Makes up for the two missing entries (desert and beach); by the last item the female
			// offset is 103, so index 25 maps to id 128, matching male id 28.
			mpUpSettingIndexOffset += 2;
		}

		index += 1;
		items[index] = new ProfileDisplayItem(index + mpUpSettingIndexOffset, R.string.profile_special_occasion, R.drawable.profile_big_image_special_occasion,
				R.drawable.profile_navi_icon_special_occasion_selector, R.drawable.profile_icon_special_occasion_selector);

		return items;
	}

	/**
	 * Registering the same Handler twice is ignored, which stops duplicate deliveries.
	 */
	public void addHandler(Handler handler) {
		if (mHandlerList.contains(handler)) {
			return;
		}
		mHandlerList.add(handler);
	}

	public void removeHandler(Handler handler) {
		mHandlerList.remove(handler);
	}

	public void sendEmptyMessage(int what) {
		for (Handler handler : mHandlerList) {
			handler.sendEmptyMessage(what);
		}
	}

	/**
	 * Each Handler gets its own Message from obtainMessage, since one Message object cannot be
	 * queued on several Handlers.
	 */
	public void sendMessage(int what, Object obj) {
		for (Handler handler : mHandlerList) {
			handler.sendMessage(handler.obtainMessage(what, obj));
		}
	}

	/**
	 * The int goes in arg1 and arg2 is always 0; CURRENT_SET_ITEM_CHANGE carries the catalog type
	 * this way, with 0 meaning no current setting.
	 */
	public void sendMessage(int what, int arg1) {
		for (Handler handler : mHandlerList) {
			handler.sendMessage(handler.obtainMessage(what, arg1, 0));
		}
	}

	/**
	 * 取消定时设置
	 */
	public void cancelProfileAlarm() {
		// Builds the same action, request code 0 and flags as setProfileAlarm, so the
		// PendingIntent matches the one that was scheduled and the alarm is removed.
		Intent intent = new Intent(PROFILE_ALARM_RECEIVER_ACTION);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);

		mAlartManager.cancel(pendingIntent);
	}

	/**
	 * 设置定时
	 * 
	 * @param triggerTime
	 */
	public void setProfileAlarm(Date triggerTime) {
		// Because the PendingIntent always matches, setting a new alarm replaces any earlier one.
		// RTC_WAKEUP fires at the wall-clock time of triggerTime, and ProfileRbtAlarmReceiver
		// receives the broadcast.
		Intent intent = new Intent(PROFILE_ALARM_RECEIVER_ACTION);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(mContext, 0, intent, 0);

		Calendar triggerDate = Calendar.getInstance();
		triggerDate.setTime(triggerTime);

		mAlartManager.set(AlarmManager.RTC_WAKEUP, triggerDate.getTimeInMillis(), pendingIntent);
	}

	/**
	 * 下载临时文件
	 * 
	 * @param resUrl
	 */
	public static File creatTempFile(String resUrl) {
		// The URL is URL-encoded so it can serve as a single flat file name in the download
		// folder. A null or empty URL gives null instead of a File.
		if (StringUtil.isNullOrEmpty(resUrl))
			return null;

		return new File(DOWNLOAD_SAVE_ROOT_PATH + URLEncoder.encode(resUrl) + ".temp");
	}

	public static File creatDatFile(String resUrl) {
		// Returns null for a blank URL. handleQueryAllRbtSuccess checks for that null before
		// calling exists().
		if (StringUtils.isBlank(resUrl))
			return null;

		return new File(DOWNLOAD_SAVE_ROOT_PATH + URLEncoder.encode(resUrl) + ".dat");
	}

	/**
	 * Unlike creatTempFile, this has no guard for a null or empty URL; it is the path that
	 * downloadRbtByUrl hands to the download request.
	 */
	public static String getTempPath(String resUrl) {
		return DOWNLOAD_SAVE_ROOT_PATH + URLEncoder.encode(resUrl) + ".temp";
	}

	public static String getDatPath(String lrcUrl) {
		return DOWNLOAD_SAVE_ROOT_PATH + URLEncoder.encode(lrcUrl) + ".dat";
	}

	/**
	 * 通讯，请求所有分组及其分组铃音
	 */
	public void queryAllScenceRBTRequest() {
		// A second call while a query is pending does nothing. The request sends the app's current
		// language as "lang".
		if (!mIsSendAllScene) {
			LogX.getInstance().debug(TAG, "---queryAllScenceRBT---");
			mIsSendAllScene = true;

			// 获取所需信息
			RequestParams request = new RequestParams();
			request.addRequestParam("lang", RBTApplication.getInstance().getLanguageSetter().getLanguage());

			CommonResponseHandler<Context> responseHandler = new QueryAllScenseRBTHandler(mContext);
			ScenRbtRequest httpRequest = new ScenRbtRequest(mContext, responseHandler, request);
			httpRequest.sendHttpRequest();
		}
	}

	/**
	 * 通讯，查询用户的所有设置选项
	 */
	public void querySettingRBTRequest() {
		// Asks for settype 6, the same type that addProfileSettingCache and dealToneSetting use
		// for the scene-setting rows in the database.
		if (!mIsSendSceneSet) {
			mIsSendSceneSet = true;
			LogX.getInstance().debug(TAG, "---querySettingRBT---");
			// 获取所需信息
			RequestParams request = new RequestParams();
			request.put("flag", "1");
			request.put("settype", "6");

			QuerySettingToneHandler responseHandler = new QuerySettingToneHandler(mContext);
			QuerySettingToneRequest httpRequest = new QuerySettingToneRequest(mContext, responseHandler, request);
			httpRequest.sendHttpRequest();
		}
	}

	/**
	 * 请求铃音成功后操作
	 * 
	 * @param response
	 */
	private void handleQueryAllRbtSuccess(Object response) {
		// Old catalogs are matched to new ones by catalog id. Old preview files are deleted when
		// the new entry has no content, a blank preview URL, or a different one. An old catalog
		// with no new counterpart keeps its files.
		ScenRbtResp scenseRbt = (ScenRbtResp) response;
		if (scenseRbt != null) {
			if (scenseRbt.getCatalog() != null) {
				List<RbtCatalog> mList = scenseRbt.getCatalog();
				if (mRbtCatologList.size() > 0) {
					for (RbtCatalog newCatalog : mList) {
						for (RbtCatalog oldCatalog : mRbtCatologList) {
							if (newCatalog.getCatalogid().equals(oldCatalog.getCatalogid())) {
								Content newdata = newCatalog.getContent();
								Content oldData = oldCatalog.getContent();

								if (newdata == null) {
									if (oldData != null) {
										FileUtil.deleteFile(creatTempFile(oldData.getPreurl()));
										FileUtil.deleteFile(creatDatFile(oldData.getPreurl()));
									}
								} else {
									// newdata is never null in this branch; a missing old content
									// means there is nothing cached to remove.
									if (newdata != null && oldData != null) {
										if (StringUtils.isBlank(newdata.getPreurl()) || !newdata.getPreurl().equals(oldData.getPreurl())) {
											FileUtil.deleteFile(creatTempFile(oldData.getPreurl()));
											FileUtil.deleteFile(creatDatFile(oldData.getPreurl()));
										}
									}
								}
							}
						}
					}
				}

				// Replaces the list before the download pass, so the pass and later
				// dealToneSetting calls both see the new catalogs.
				mRbtCatologList = mList;

				if (null != mRbtCatologList) {
					for (RbtCatalog catalog : mRbtCatologList) {
						Content content = catalog.getContent();

						if (null != content && null != content.getPreurl()) {

							String url = content.getPreurl();
							// A download starts only when neither the finished .dat nor a partial
							// .temp exists and checkUrl accepts the extension; an existing .temp
							// counts as a download already under way.
							if (null != RbtProfileLogicProxy.creatDatFile(url)) {
								if (!RbtProfileLogicProxy.creatDatFile(url).exists()) {
									if (!RbtProfileLogicProxy.creatTempFile(url).exists()) {
										if (checkUrl(url)) {
											downloadRbtByUrl(url);
										}
									}
								}
							}
						}
					}
				}

				LogX.getInstance().debug(TAG, "QueryAllScenseRBTHandler---" + mRbtCatologList);

				// 保存到本地库中去
				addProfileRBTCache(mRbtCatologList);
				RBTApplication.getInstance().getProfileRBT().setNeedUpdate(false);

				// When this flag is set, listeners are told the catalog query finished. Otherwise
				// the setting query is chained, but only when the application still marks settings
				// as needing a query.
				if (mClickItemFlag) {
					sendEmptyMessage(QUERY_ALL_SCENSE_FINISH);
				} else {
					if (RBTApplication.getInstance().getProfileRBT().getIsNeedQuerySet()) {
						tryToGofuther();
					}
				}
			}
		}
	}

	/**
	 * 当前正在进行情景异步请求的判断
	 * @return
	 */
	public boolean isSendingRequest() {
		// True while the login manager reports state 1 or a catalog query is pending.
		return 1 == mManager.getCurrentstate() || mIsSendAllScene;  
	}
	
	/**
	 * 下载音频情景铃音
	 * 
	 * @param resUrl
	 */
	public void downloadRbtByUrl(String resUrl) {
		// The file is written to the .temp path; DownloadHandler deletes that temp file for any
		// result other than 0.
		DownloadHandler responseHandler = new DownloadHandler(resUrl);
		DownSenceRequest httpRequest = new DownSenceRequest(mContext, responseHandler, resUrl, getTempPath(resUrl));
		httpRequest.sendDownRequest();
	}

	/**
	 * 当用户登录，而且当前铃音设置没有的时候进行查询
	 */
	private void tryToGofuther() {
		// If catalogs need refreshing, that query runs first. Otherwise settings are queried only
		// for a logged-in user whose scene status is 1, and only while the application flags them
		// as needing a query.
		if (RBTApplication.getInstance().getProfileRBT().isNeedUpdateMethod()) {
			queryAllScenceRBTRequest();
		} else {
			if (!LoginNewManager.getintence().isLogin()) {
				return;
			}

			if (1 == RBTApplication.getInstance().getUserCookies().getScenerbtStatus()) {
				if (RBTApplication.getInstance().getProfileRBT().getIsNeedQuerySet()) {
					querySettingRBTRequest();
				}
			}
		}
	}

	/**
	 * 缓存当前情景铃音设置
	 * 
	 * @param settings
	 */
	private void addProfileSettingCache(ToneSetting settings) {
		// First deletes stored rows through two templates, one carrying only settype 6 and one
		// carrying only the setid, and then inserts the new setting, so the cache holds this
		// setting instead of adding another row.
		if (settings != null) {
			LogX.getInstance().debug("ys", "in addProfileSettingCache" + settings.getSetid());
			RBTDatabaseFacade mRBTDatabaseFacade = RBTDatabaseFacade.getInstance();
			ToneSetting ts1 = new ToneSetting();
			ToneSetting ts2 = new ToneSetting();
			ts2.setSetid(settings.getSetid());
			ts1.setSettype(6);
			mRBTDatabaseFacade.delete(ts1, ToneSetting.class);
			mRBTDatabaseFacade.delete(ts2, ToneSetting.class);

			mRBTDatabaseFacade.insert(settings);
		}
	}

	/**
	 * 缓存情景铃音分组
	 * 
	 * @param catalogs
	 */
	private void addProfileRBTCache(List<RbtCatalog> catalogs) {
		// Hands the catalog list to ProfileRBTProxy for local caching.
		ProfileRBTProxy.getInstance().addProfileRbtCache(catalogs);
	}

	/**
	 * 通讯接口，查询用户当前的所有铃音设置选项，即查询当前设置选项
	 * 
	 * 
	 */
	private class QuerySettingToneHandler extends CommonResponseHandler<Context> {

		/**
		 * Response handler for querySettingRBTRequest.
		 */
		public QuerySettingToneHandler(Context context) {
			super(context);
		}

		/**
		 * The guard is cleared before the base class dispatches to success or error, so it is
		 * released whatever the outcome.
		 */
		@Override
		public void handleMessage(android.os.Message msg) {
			mIsSendSceneSet = false;
			super.handleMessage(msg);
		}

		@Override
		protected void handleSuccess(Object response) {
			// The need-query flag is cleared as soon as a successful reply arrives, before its
			// contents are examined.
			RBTApplication.getInstance().getProfileRBT().setNeedQuerySet(false);
			List<ToneSetting> toneSetting = ((QuerySettingToneResp) response).getSettone();
			dealToneSetting(toneSetting);
		}

		@Override
		protected boolean handleError(int retCode) {
			// Clears the click flag and shows a failure toast; the base class decides the return
			// value.
			LogX.getInstance().info(TAG, "---QuerySettingToneHandler--- handleError");
			mClickItemFlag = false;
			ToastUtils.showCustomeToast(RbtProfileLogicProxy.this.mContext, R.string.myrbt_list_msg_set_default_failed, 1).show();
			return super.handleError(retCode);
		}
	}

	/**
	 * Handles login manager messages: what 2 tells listeners the catalog query finished, and what
	 * 0 clears the click flag. Other values are ignored.
	 */
	private class LoginHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			int what = msg.what;
			switch (what) {
			case 2:
				sendEmptyMessage(QUERY_ALL_SCENSE_FINISH);
				break;

			case 0:
				LogX.getInstance().debug("ys", "ys + LoginNewManager.UNLOGIN");
				mClickItemFlag = false;
				break;
			}
		}
	}

	/**
	 * 设置一级分组内当前设置项
	 * 
	 * @param toneSettings
	 */
	private void dealToneSetting(List<ToneSetting> toneSettings) {
		// A null or empty list counts as no setting, so listeners get catalog type 0 and
		// mToneSetting becomes null.
		if (toneSettings != null && toneSettings.size() > 0) {
			// Sorts by starttime, latest first, with blank start times last. For example, start
			// times 5, blank and 9 sort to 9, 5, blank.
			Collections.sort(toneSettings, new Comparator<ToneSetting>() {
				public int compare(ToneSetting first, ToneSetting last) {
					if (StringUtils.isBlank(first.getStarttime())) {
						return StringUtils.isBlank(last.getStarttime()) ? 0 : 1;
					}
					if (StringUtils.isBlank(last.getStarttime())) {
						return -1;
					}
					if (Long.parseLong(first.getStarttime()) > Long.parseLong(last.getStarttime())) {
						return -1;
					}
					if (Long.parseLong(first.getStarttime()) < Long.parseLong(last.getStarttime())) {
						return 1;
					}
					return 0;
				}
			});
			// 获取开始时间最晚的情景铃音
			ToneSetting toneSetting = toneSettings.get(0);
			if (null != toneSetting) {
				Date currentDate = new Date();
				SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");

				String currentTime = dateFormat.format(currentDate);
				// Endtime is read from its first 14 digits in yyyyMMddHHmmss form and compared
				// with the current time in the same form. A blank endtime, or one shorter than 14
				// characters, counts as expired, just like a past one.
				if (StringUtils.isBlank(toneSetting.getEndtime()) || toneSetting.getEndtime().length() < 14 || Long.parseLong(toneSetting.getEndtime().substring(0, 14)) < Long.parseLong(currentTime)) {
					// 如果当前时间大于设置的失效时间。则相当于用户没有设置
					setCurrentSetItem(0, null);
					// 删除数据表中的设置记录
					ToneSetting temp = new ToneSetting();
					// Removes all stored scene-setting rows, since an expired setting leaves the
					// user with none.
					temp.setSettype(6);
					RBTDatabaseFacade.getInstance().delete(temp, ToneSetting.class);
				} else {
					// The first catalog whose content ccode equals the setting's tonecode gives
					// the catalog type reported to listeners. If no catalog matches, nothing is
					// sent and mToneSetting stays as it was.
					for (int position = 0; position < mRbtCatologList.size(); position++) {
						RbtCatalog rbtCatalog = mRbtCatologList.get(position);
						if (null == rbtCatalog) {
							continue;
						}
						Content currentContent = rbtCatalog.getContent();
						if (currentContent != null && currentContent.getCcode() != null && currentContent.getCcode().equals(toneSetting.getTonecode())) {
							/*
							 * 如果当前时间小于获取到的设置的失效时间。则通知用户当前的设置项
							 */
							setCurrentSetItem(rbtCatalog.getCatalogtype(), toneSetting);
							addProfileSettingCache(toneSetting);
							break;
						}
					}
				}
			}
		} else {
			setCurrentSetItem(0, null);
		}
	}

	public List<RbtCatalog> getRbtCatologList() {
		return mRbtCatologList;
	}

	/**
	 * 设置当前设置项
	 * 
	 * @param catalogType
	 */
	private void setCurrentSetItem(int catalogType, ToneSetting settings) {
		// Stores the setting before notifying, so listeners that call getToneSetting on the
		// message see the new value.
		mToneSetting = settings;
		sendMessage(CURRENT_SET_ITEM_CHANGE, catalogType);
	}

	/**
	 * 查询所有情景铃音的Handler
	 * 
	 * 
	 */
	private class QueryAllScenseRBTHandler extends CommonResponseHandler<Context> {
		/**
		 * Response handler for queryAllScenceRBTRequest; it reaches handleQueryAllRbtSuccess only
		 * on success.
		 */
		public QueryAllScenseRBTHandler(Context context) {
			super(context);
		}

		@Override
		public void handleMessage(android.os.Message msg) {
			// Both flags are cleared before the base class dispatches, so any response ends the
			// pending state and the success path sees the click flag already cleared.
			mIsSendAllScene = false;
			mClickItemFlag = false;
			super.handleMessage(msg);
		}

		@Override
		protected void handleInterfaceErrorCode(int errorCode) {
			// This one interface error code gets its own toast message; every other code goes to
			// the base class handling.
			if (errorCode == 302022) {
				ToastUtils.showCustomeToast(RbtProfileLogicProxy.this.mContext, R.string.unique_internal_ID_of_a_category_does_not_exist, 1).show();
			} else {
				super.handleInterfaceErrorCode(errorCode);
			}
		}

		@Override
		protected void handleSuccess(Object response) {
			handleQueryAllRbtSuccess(response);
		}
	}

	/**
	 * 定时设置铃音切换广播接收器
	 * 
	 * 
	 */
	public static class ProfileRbtAlarmReceiver extends BroadcastReceiver {
		/**
		 * Declared static so it can be created by itself; getInstance creates the proxy from the
		 * receiver's context if none exists yet, then relays message 3145729 to every registered
		 * Handler.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if (null == intent) {
				return;
			}

			String action = intent.getAction();
			if (PROFILE_ALARM_RECEIVER_ACTION.equals(action)) {
				RbtProfileLogicProxy.getInstance(context).sendEmptyMessage(3145729);
			}
		}
	}

	/**
	 * 文件的下载情况
	 * 
	 * 
	 */
	private class DownloadHandler extends Handler {
		/**
		 * Tracks one download by its source URL so the matching temp file can be found afterwards.
		 */
		private String url;

		public DownloadHandler(String preurl) {
			this.url = preurl;
		}

		@Override
		public void handleMessage(Message msg) {

			// A result of 0 keeps the files. Any other result deletes the partial .temp file,
			// since a leftover one would make handleQueryAllRbtSuccess skip that URL on later
			// queries.
			switch (msg.what) {
			case 0:

				break;
			default:
				FileUtil.deleteFile(RbtProfileLogicProxy.creatTempFile(url));

				break;
			}
		}
	}

	/**
	 * Runs on a new background thread and deletes only files ending in .temp directly inside the
	 * download folder, leaving .dat files alone.
	 */
	public static void deleteTempFiles() {

		new Thread(new Runnable() {

			@Override
			public void run() {
				File rootFolder = new File(RbtProfileLogicProxy.DOWNLOAD_SAVE_ROOT_PATH);
				if (rootFolder.exists()) {
					File[] files = rootFolder.listFiles();
					for (File file : files) {
						if (file.getAbsolutePath().endsWith(".temp")) {
							file.delete();
						}
					}
				}
			}
		}).start();

	}

	/**
	 * 检测情景铃音下载地址是否符合规范 true:符合规范 false:不符合规范
	 * 
	 */
	public static boolean checkUrl(String url) {
		// Null and empty strings are rejected before any substring work. Matching is
		// case-sensitive, so an upper-case extension is rejected.
		if ("".equals(url) || null == url) {
			return false;
		} else {
			String urlType = url.substring(url.lastIndexOf(".") + 1, url.length());
			// Accepts the URL when the text after its last dot is one of the entries in
			// mCheckUrlStr. A URL with no dot is tested as a whole.
			if (urlType.length() > 0 && ("," + RbtProfileLogicProxy.mCheckUrlStr + ",").indexOf("," + urlType + ",") >= 0) {
				return true;
			} else {
				return false;
			}
		}
	}

}
