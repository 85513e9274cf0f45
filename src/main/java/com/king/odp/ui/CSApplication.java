/*
 * Application-wide state holder. onCreate sets up logging, fonts, server endpoints, the crash
 * handler and the database, then starts loading system parameters on a background thread. The
 * system parameters, read from preferences, feed two things: the sync-processor map that initSyncS
 * rebuilds and doWork dispatches to, and the two periodic tasks started on login. Login keeps the
 * user session in memory and in DiskCache, and stores the decrypted session id in preferences; for
 * service users it also starts the timers. Logout clears the session and stops the timers, and
 * both timer tasks idle while no session id is stored.
 */
package com.king.odp.ui;

import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import com.king.odp.Constants;
import com.king.odp.R;
import com.king.odp.dao.CheckVersionPrcs;
import com.king.odp.dao.ContactPrcs;
import com.king.odp.dao.LoginInfoPrcs;
import com.king.odp.db.DatabaseHelper;
import com.king.odp.exception.ClientException;
import com.king.odp.sync.BaseSync;
import com.king.odp.sync.CommendSignSync;
import com.king.odp.sync.ContactSync;
import com.king.odp.sync.SignCatgSync;
import com.king.odp.sync.SignPkgSync;
import com.king.odp.sync.SysSignCatgSync;
import com.king.odp.sync.SysSignSync;
import com.king.odp.ui.entity.LoginInfo;
import com.king.odp.ui.entity.LoginUserSession;
import com.king.odp.ui.entity.SyncResult;
import com.king.odp.ui.entity.SysParam;
import com.king.odp.util.DiskCache;
import com.king.odp.util.Logger;
import com.king.odp.util.PreferenceUtils;
import com.king.odp.util.StringCipher;
import com.king.odp.util.StringUtils;
import com.lorrivex.android.Config;

import java.util.HashMap;
import java.util.Map;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import uk.co.chrisjenx.calligraphy.CalligraphyConfig;

/**
 * 当前用户操作实例
 *
 */
public class CSApplication extends Application {
	/**
	 * Current user. It is replaced by userLogin, by setUserSession and by each server refresh in
	 * getUserInfo, and the session check task reads it on a pool thread.
	 */
	private LoginUserSession userSession;

	/**
	 * Sync processors keyed by sync type. initSyncS replaces the whole content, and addSyncPrcs
	 * never overwrites an existing entry.
	 */
	private Map<Integer, BaseSync> syncProcessors = new HashMap<Integer, BaseSync>();
	
	/**
	 * Loaded lazily by getSysParam. startTimerTasks and initSyncS read it without a null check, so
	 * it must be loaded before either of them runs.
	 */
	SysParam sysParam;
	
	/**
	 * Set only by setUserSession, which copies the session's isServiceUser into it; it becomes
	 * false when the session is null.
	 */
	protected boolean serviceUserFlag;
	
	/**
	 * Null means no timers are running. startTimerTasks creates it once, and stopTimerTasks always
	 * resets it to null.
	 */
	private ScheduledExecutorService timerExecutor;

	private CrashHandler appManager;

	/**
	 * Plain flag with no effect inside this class; callers set and read it through the accessors.
	 */
	private boolean active = false;
	
	@Override
	public void onCreate() {
		super.onCreate();
		Logger.i("CSApplication", "CSApplication onCreate");
		
		Logger.setShowLog(false);
		
		
		CalligraphyConfig.initDefault("fonts/NeoTech.ttf", R.attr.fontPath);
		
		Config.getInstance().setServerUrl(Constants.getHTTP_TRACE_URL());
		Config.getInstance().setCmwapUrl("http://10.0.0.172/MobileTrace", Constants.getHost());
		
		appManager = CrashHandler.getInstance();
		appManager.init(this);
		
		DatabaseHelper helper = new DatabaseHelper(getApplicationContext());
		// Opening a writable database and closing it straight away makes the helper create or
		// upgrade the schema at startup instead of on first use.
		helper.getWritableDatabase();
		helper.close();
		
		try {
			// Startup must not fail because of the parameter load, so anything thrown while
			// starting the loader thread is swallowed.
			toGetSysParam();
		} catch (Exception e) {
			// ignore any exception
		}
	}

	/**
	 * 结束app进程处理
	 */
	@Override
	public void onTerminate() {
		super.onTerminate();
		
		Log.i("CSApplication", "CSApplication onTerminate");
		
		// Android calls onTerminate only in emulated processes, so on devices the processors and
		// timers are not released here.
		clearSyncPrcs();
		stopTimerTasks();
	}
	
	public boolean isActive(){
		return active;
	}
	
	public void setActive(boolean active){
		this.active = active;
	}
	

	public boolean syncPrcsExist(int syncType) {
		return syncProcessors.containsKey(syncType);
	}
	
	/**
	 * A second registration for the same type is ignored, so the first processor stays until
	 * removeSyncPrcs or initSyncS replaces it.
	 */
	public void addSyncPrcs(int syncType, BaseSync baseSync) {
		if (syncProcessors.containsKey(syncType)) {
			return;
		}
		syncProcessors.put(syncType, baseSync);
		Log.d("CSApplication|addSyncPrcs", "add new syncPrce: syncType=" + syncType);
	}

	public void removeSyncPrcs(int syncType) {
		syncProcessors.remove(syncType);
		Log.d("CSApplication|removeSyncPrcs", "remove syncPrce: syncType=" + syncType);
	}
	
	public void clearSyncPrcs() {
		Log.d("CSApplication|clearSyncPrcs", "clear all syncPrce: syncMapSize=" + syncProcessors.size());
		syncProcessors.clear();
	}
	
	/**
	 * isSync true runs the processor's toSync and false runs its toGetMore, both with this
	 * application as the context. A type with no registered processor yields a fresh empty
	 * SyncResult rather than null.
	 */
	public SyncResult doWork(int syncType, Bundle param, boolean isSync) {
		if (isSync) {
			if (syncProcessors.containsKey(syncType)) {
				BaseSync baseSync = syncProcessors.get(syncType);
				SyncResult ret = baseSync.toSync(this, param);
				return ret;
			}
		}else{
			if (syncProcessors.containsKey(syncType)) {
				BaseSync baseSync = syncProcessors.get(syncType);
				SyncResult ret = baseSync.toGetMore(this, param);
				return ret;
			}
		}
		return new SyncResult();
	}

	
	/**
	 * Rebuilds the map from scratch and discards any processor added with addSyncPrcs. Five
	 * processors get the sign sync period and the contact processor gets the friend sync period;
	 * sysParam must be non-null.
	 */
	public void initSyncS() {
		syncProcessors.clear();
		syncProcessors.put(11001, new SignCatgSync(sysParam.signSyncPeriod));
		syncProcessors.put(11002, new SysSignCatgSync(sysParam.signSyncPeriod));
		syncProcessors.put(11003, new SignPkgSync(sysParam.signSyncPeriod));
		syncProcessors.put(11004, new CommendSignSync(sysParam.signSyncPeriod));
		syncProcessors.put(11006, new SysSignSync(sysParam.signSyncPeriod));
		syncProcessors.put(11005, new ContactSync(sysParam.friendSyncPeriod));
	}

	/**
	 * 启动定时任务(session检查, 同步用户信息)
	 */
	public void startTimerTasks() {
		// Only the first call after creation, or after stopTimerTasks, schedules anything. The
		// session check first fires after half a heartbeat and then every heartbeat; for example,
		// clientHeartBeat 60000 gives runs at 30000, 90000 and 150000 ms. The user-info task waits
		// one full syncUserInterval before its first run, and the two pool threads let both tasks
		// run at once.
		Log.d("CSApplication|startTimerTasks", "try to start timeTasks");
		if (null == timerExecutor) {
			timerExecutor = Executors.newScheduledThreadPool(2);
			
			timerExecutor.scheduleAtFixedRate(new SessionCheckTask(),
					sysParam.clientHeartBeat / 2L, sysParam.clientHeartBeat,
					TimeUnit.MILLISECONDS);

			timerExecutor.scheduleAtFixedRate(new UserInfoSyncTask(),
					sysParam.syncUserInterval, sysParam.syncUserInterval,
					TimeUnit.MILLISECONDS);
			Log.d("CSApplication|startTimerTasks", "finish to start timeTasks");
		} else {
			Log.d("CSApplication|startTimerTasks", "timeTasks has been started");
		}
	}


	/**
	 * 停止定时任务
	 */
	public void stopTimerTasks() {
		Log.d("CSApplication|stopTimerTasks", "try to stop timeTasks");
		try {
			if (null != timerExecutor) {
				// shutdown cancels further periodic runs but lets a run already in progress
				// finish. The finally block resets the field even if shutdown throws, so a later
				// startTimerTasks can build a new pool.
				timerExecutor.shutdown();
				Log.d("CSApplication|stopTimerTasks", "finish to stop timeTasks");
			} else {
				Log.d("CSApplication|stopTimerTasks", "timeTasks has been stoped");
			}
		} catch (Throwable tr) {
			Log.w("CSApplication|stopTimerTasks",
					"catch Throwable when try to stop timeTasks", tr);
		} finally {
			timerExecutor = null;
		}
	}

	/**
	 * 用户登录系统，更新sessionId，启动timetask任务
	 */
	public void userLogin(LoginUserSession user) throws Throwable {
		// userSession is set before any step that can throw. A failed token lookup therefore still
		// leaves the new session in memory but skips the DiskCache write. Unlike setUserSession,
		// this method does not update serviceUserFlag.
		userSession = user;
		
		if(StringUtils.isNotBlank(user.sessionId)){
			updateSessionId(user.sessionId);
		}
		
		// Only service users get the parameter reload, the timers, and a token taken from stored
		// login info when the session carries none. The reload runs on its own thread, so
		// startTimerTasks uses whatever sysParam is already held.
		if(null != userSession && userSession.isServiceUser){
			toGetSysParam();
	
			startTimerTasks();
			
			if(StringUtils.isBlank(user.token)){
				String token = LoginInfoPrcs.getInstants().getToken(getApplicationContext(), user.userNum); 
				user.token = token ;
			}
		}
		
		// The session, including any token filled in above, is cached under "key_userSession", the
		// same key that setUserSession writes and removes.
		DiskCache.get(this).put("key_userSession", user);
	}
	
	/**
	 * A null session clears the session, resets serviceUserFlag and removes the cached copy. A
	 * non-null session is cached, and its isServiceUser is copied into serviceUserFlag.
	 */
	public void setUserSession(LoginUserSession user){
		userSession = user;
		if(null != user){
			serviceUserFlag = user.isServiceUser;
			DiskCache.get(this).put("key_userSession", user);
		}else{
			serviceUserFlag = false;
			DiskCache.get(this).remove("key_userSession");
		}
	}
	
	public void userLogout(){
		// Timers are stopped after the session is cleared; the session id stored in preferences is
		// left as it is.
		setUserSession(null);
		stopTimerTasks();
	}

	public void updateSessionId(String encodeSessionId) {
		String serverSessionId = "";
		// The incoming id is decrypted before it is stored. A blank id stores an empty string,
		// which both timer tasks read as no session, so they skip their work.
		if(StringUtils.isNotBlank(encodeSessionId)){
			serverSessionId = StringCipher.decrypt(encodeSessionId,false);
		}
		PreferenceUtils.setValue(this, "common_preferences", "session_id", serverSessionId);
		Logger.e("sessionId updated");
	}
	
	/**
	 * 从服务器获取当前用户信息
	 */
	public void getUserInfo() throws Throwable {
		try {
			// On success the server result replaces userSession. Any failure is logged and
			// rethrown unchanged, leaving the previous session in place.
			userSession = ContactPrcs.getInstants().searchServiceUserInfo(getApplicationContext());
		} catch (ClientException e) {
			Log.w("CSApplication|toGetUserInfo", "get userInfo from server failed", e);
			throw e;
		} catch (Throwable tr) {
			Log.w("CSApplication|toGetUserInfo", "get userInfo from server failed", tr);
			throw tr;
		}
		
	}
	
	public LoginUserSession getLoginUserInfo() {
		return userSession;
	}
	
	/**
	 * 当前登录用户是否为服务用户
	 */
	public boolean isUser() {
		// Same test userLogin uses to decide whether to start the timers; false when no session is
		// held.
		return (null != userSession && userSession.isServiceUser);
	}

	/**
	 * 启动线程，异步处理业务
	 */
	public void asyncThread(Runnable r) {
		// Each call starts a new unpooled thread, and nothing joins it or reports its outcome.
		new Thread(r).start();
	}
	
	public void toGetSysParam() throws  ClientException{
		// Returns as soon as the loader thread starts, so the parameters are not yet loaded when
		// this returns.
		asyncThread(new SysParamLoadTask(this));
	}
	
	/**
	 * 本地缓存中获取系统参数
	 */
	public SysParam getSysParamFromLocal() {
		// Each field comes from "sysparam_preferences", falling back to a SysParam constant, or to
		// null where none is given, when the key is absent. The new object replaces the field
		// before any read. If a read throws, fields read before it keep their values and the rest
		// keep what a new SysParam holds.
		sysParam = new SysParam();
		try {
			sysParam.maxCardSum = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "maxCard",
					SysParam.defaultMaxCardSum);
			sysParam.maxSignLength = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "maxSignLen",
					SysParam.defaultMaxSignLength);
			sysParam.maxCyContentLen = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "maxCyContentLen",
					SysParam.defaultMaxCyContentLen);
			sysParam.bulletinSyncPeriod = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "bulletin_sync_period",
					SysParam.defaultBulletinSyncPeriod);
			sysParam.signSyncPeriod = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "sign_sync_period",
					SysParam.defaultSignSyncPeriod);
			sysParam.friendSyncPeriod = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "friendSyncPeriod",
					SysParam.defaultFriendSyncPeriod);
			sysParam.clientHeartBeat = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "clientHeartBeat",
					SysParam.defaultClientHeartBeat);
			sysParam.syncUserInterval = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "syncUserInterval",
					SysParam.defaultSyncUserInterval);
			sysParam.maxInvitePerDay = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "invite_maxInvitePerDay",
					SysParam.defaultMaxInvitePerDay);
			sysParam.curInviteCount = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "invite_currentInviteCount",
					SysParam.defaultCurInviteCount);
			
			sysParam.maxUssdSum = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "ussdcount",
					SysParam.defaultMaxUssdSum);
			sysParam.curUssdCount = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "ussdcur",
					SysParam.defaultCurUssdCount);
			
			sysParam.curSpecialSignCount = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "rulecur",
					SysParam.defaultCurSpecialSignCount);
			sysParam.nickLength = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "nicklen",
					SysParam.defaultNickLength);
			sysParam.maxShareSum = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "share_maxPerDay",
					SysParam.defaultMaxShareSum);
			sysParam.curShareCount = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "share_curcount",
					SysParam.defaultCurShareCount);
			sysParam.wapurlCityActive = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "wapurl_cityActive",
					SysParam.defaultWapurlCityActive);
			sysParam.wapurlAboutus = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "wapurl_aboutus",
					SysParam.defaultWapurlAboutus);
			sysParam.wapurlCyInfo = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "wapurl_cyInfo",
					SysParam.defaultWapurlCyInfo);
			sysParam.wapurlClienthelp = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "wapurl_clienthelp",
					SysParam.defaultWapurlClienthelp);
			sysParam.serviceOpenCmd = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "serviceOpenCmd",
					SysParam.defaultServiceOpenCmd);
			sysParam.serviceTargetPhone = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "serviceTargetPhone",
					SysParam.defaultServiceTargetPhone);
			sysParam.secuCodeExpireTime = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "secu_code_expire_time",
					SysParam.defaultSecuCodeExpireTime);
			sysParam.secuCodeResendInter = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "secu_code_resend_inter",
					SysParam.defaultSecuCodeResendInter);
			sysParam.randomCodeSmtemp = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "randomCodeSmtemp",
					null);
			sysParam.mobileHeaderStr = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "client_num_check_list",
					null);
			sysParam.admFlag = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "enable_client_ad",
					SysParam.defaultAdmFlag);
			sysParam.admTitle = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "client_ad_title",
					null);
			sysParam.admUrl = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "client_ad_url",
					SysParam.defaultAdmUrl);
			sysParam.unloginTips = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "ctp_unlogin_tips", null);
			sysParam.bindserTips = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "ctp_bindser_tips", null);
			sysParam.adnewUrl = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "ctp_adnew_url",
					SysParam.defaultAdnewUrl);
			sysParam.welpicUrl = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "ctp_welpic_url", null);
			
			sysParam.appkeySina = PreferenceUtils.getValue(getApplicationContext(),
                    "sysparam_preferences", "appkey_sina", null);
			sysParam.appkeyQq= PreferenceUtils.getValue(getApplicationContext(),
                    "sysparam_preferences", "appkey_qq", null);
			sysParam.appkeyWeibo163= PreferenceUtils.getValue(getApplicationContext(),
                    "sysparam_preferences", "appkey_weibo163", null);
			sysParam.appkeyRen= PreferenceUtils.getValue(getApplicationContext(),
                    "sysparam_preferences", "appkey_ren", null);
			sysParam.appkeySohu= PreferenceUtils.getValue(getApplicationContext(),
                    "sysparam_preferences", "appkey_sohu", null);
			sysParam.weiboCallbackUrl= PreferenceUtils.getValue(getApplicationContext(),
                    "sysparam_preferences", "weibo_callback_url", null);
			sysParam.bannerUrl= PreferenceUtils.getValue(getApplicationContext(),
                    "sysparam_preferences", "banner_imgurl", null);
			sysParam.bannerLink= PreferenceUtils.getValue(getApplicationContext(),
                    "sysparam_preferences", "banner_img_link", null);
		} catch (Throwable tr) {
			Log.w("CSApplication|toGetSysParam", "get systemParam from local failed", tr);
		}finally {
			// Kept in finally so the processors exist even after a failed read. It also discards
			// any processors registered through addSyncPrcs.
			initSyncS();
		}
		return sysParam;
	}
	
	public String[] getMobileHeaderList(){
		// Tries the in-memory list first, then the stored preference, then
		// Constants.mobilePrefixes. The list is comma separated: "a,b" gives two entries, and a
		// trailing comma adds none because split drops trailing empty strings.
		if(null != sysParam && StringUtils.isNotBlank(sysParam.mobileHeaderStr)){
			return sysParam.mobileHeaderStr.split("[,]");
		}else{
			String mobileHeaderStr = PreferenceUtils.getValue(getApplicationContext(),
					"sysparam_preferences", "client_num_check_list", null);
			if(StringUtils.isBlank(mobileHeaderStr)){
				return Constants.mobilePrefixes;
			}else {
				return mobileHeaderStr.split("[,]");
			}
		}
	}

	
	public void saveCurLoginInfo(LoginInfo curLoingInfo){
		try {
			// A loginType of -1 forces the auto-login flag to true in the database record; every
			// other type keeps the record's own isAutoLogin.
			LoginInfoPrcs.getInstants().addLoginInfos(getDbHelper(), curLoingInfo, curLoingInfo.loginType==-1?true:curLoingInfo.isAutoLogin);
			PreferenceUtils.setValue(getApplicationContext(),"common_preferences",
					"cur_login_usernum",curLoingInfo.userNum);
			
			PreferenceUtils.setValue(getApplicationContext(),"common_preferences",
					"cur_nick_name",curLoingInfo.nickName);
			
			PreferenceUtils.setValue(getApplicationContext(),"common_preferences",
					"cur_sign",curLoingInfo.sign);
			
			PreferenceUtils.setValue(getApplicationContext(),"common_preferences",
					"cur_logintype",curLoingInfo.loginType);
			
			// The one "cur_login_token" key holds the password for type 0 and the token for types
			// 1 and 2. Any other type leaves whatever token was stored before.
			switch (curLoingInfo.loginType) {
			case 0:
				PreferenceUtils.setValue(getApplicationContext(),"common_preferences",
						"cur_login_token",curLoingInfo.password);
				break;
			case 1:
			case 2:
				PreferenceUtils.setValue(getApplicationContext(),"common_preferences",
						"cur_login_token",curLoingInfo.token);
				break;
			}
		} catch (Throwable tr) {
			// Failures are only logged, so entries written before the failure stay saved.
			Log.w("CSApplication|saveCurLoginInfo", "save loginInfo to local failed", tr);
		}
	}
	
	public LoginInfo getCurLoginInfo(){
		String userNum = PreferenceUtils.getValue(
				getBaseContext(), 
				"common_preferences", 
				"cur_login_usernum", null); 
		// The user number marks whether login info exists: without it, null is returned even if
		// other keys are stored.
		if(StringUtils.isNotBlank(userNum)){
			LoginInfo curLoingInfo = new LoginInfo();
			curLoingInfo.userNum = userNum;
			curLoingInfo.nickName = PreferenceUtils.getValue(getApplicationContext(),"common_preferences",
					"cur_nick_name",null);
			
			// Password and token are both filled from "cur_login_token" because saveCurLoginInfo
			// writes only one of them, so the caller must choose by loginType.
			curLoingInfo.password = PreferenceUtils.getValue(getApplicationContext(),"common_preferences",
					"cur_login_token",null);
			curLoingInfo.token = PreferenceUtils.getValue(getApplicationContext(),"common_preferences",
					"cur_login_token",null);
			
			// -99 marks a missing login type; it is the same value clearLastLoginInfo writes.
			curLoingInfo.loginType = PreferenceUtils.getValue(getApplicationContext(),"common_preferences",
					"cur_logintype",-99);
			
			curLoingInfo.sign = PreferenceUtils.getValue(getApplicationContext(),"common_preferences",
					"cur_sign",null);
			return curLoingInfo;
		}else{		
			return null;
		}
	}
	
	public void clearLastLoginInfo(){
		try {
			// Only the user number, token and login type are reset; the nick name and sign stay
			// stored.
			PreferenceUtils.setValue(getApplicationContext(),"common_preferences",
					"cur_login_usernum",null);
			PreferenceUtils.setValue(getApplicationContext(),"common_preferences",
					"cur_login_token",null);
			PreferenceUtils.setValue(getApplicationContext(),"common_preferences",
					"cur_logintype",-99);
		} catch (Throwable tr) {
			Log.w("CSApplication|saveCurLoginInfo", "add loginInfo to db failed", tr);
		}
	}
	
	/**
	 * 获取数据库操作类
	 */
	public DatabaseHelper getDbHelper() {
		// Each call builds a new helper.
		return new DatabaseHelper(this);
	}
	
	public SysParam getSysParam() {
		// Lazy load. The first call also rebuilds the sync processors through
		// getSysParamFromLocal.
		if(null == sysParam){
			getSysParamFromLocal();
		}
		return sysParam;
	}

	public void setSysParam(SysParam sysParam) {
		// Replacing the parameters does not rebuild the sync processors or reschedule the timers;
		// both keep the values read earlier.
		this.sysParam = sysParam;
	}
	
	public LoginUserSession getUserSession() {
		return userSession;
	}
	
	/**
	 * session check timeTask
	 * 
	 */
	private final class SessionCheckTask extends TimerTask {
		@Override
		public final void run() {
			// Runs on the timer pool. It skips when no session id is stored or the current session
			// has no user number, and otherwise asks the server to check the session. Everything
			// thrown is caught, because the executor never runs a periodic task again once it
			// throws.
			Log.d("SessionCheckTimeTask", "start to check session");
			try {
				if(StringUtils.isBlank(PreferenceUtils.getValue(getApplicationContext(), 
						"common_preferences", "session_id", 
						null))){
					Log.d("SessionCheckTimeTask", "session is null, check session finished");
					return;
				}
				if (null == userSession || StringUtils.isBlank(userSession.userNum)) {
					Log.d("SessionCheckTimeTask", "userNum is null, check session finished");
					return;
				}
				CheckVersionPrcs.getInstants().sessionCheck(getApplicationContext(), userSession.userNum);
				Log.d("SessionCheckTimeTask", "finish to check session");
			} catch (ClientException e) {
				Log.w("SessionCheckTimeTask", "check session failed", e);
			} catch (Throwable tr) {
				Log.w("SessionCheckTimeTask", "check session failed", tr);
			}
		}
	}
	
	/**
	 * 获取并同步当前用户的信息timeTask
	 * 
	 */
	private final class UserInfoSyncTask extends TimerTask {
		@Override
		public final void run() {
			// Skips when no session id is stored; otherwise it refreshes userSession from the
			// server through getUserInfo. Every exception is caught so the fixed-rate schedule
			// keeps running.
			Log.d("UserInfoSyncTimeTask", "start to sync userInfo");
			try {
				if(StringUtils.isBlank(PreferenceUtils.getValue(getApplicationContext(), 
						"common_preferences", "session_id", 
						null))){
					Log.d("UserInfoSyncTimeTask", "session is null, sync userInfo finished");
					return;
				}
				getUserInfo();
				Log.d("UserInfoSyncTimeTask", "finish to sync userInfo");
			} catch (ClientException e) {
				Log.w("UserInfoSyncTimeTask", "sync userInfo failed", e);
			} catch (Throwable tr) {
				Log.w("UserInfoSyncTimeTask", "sync userInfo failed", tr);
			}
		}
	}

}
