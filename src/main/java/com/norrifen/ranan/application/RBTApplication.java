/*
 * Holds the process-wide application state. It loads the system properties, sets up logging,
 * request timeouts and the task managers, and creates the shared helpers that screens reach
 * through getInstance(). onCreate has a fixed order: the instance and SystemConfig must exist
 * before prepareLog, because the log path constant reads both the first time it is used. Nested
 * types hold parsed configuration, user session data with a self-rescheduling keep-alive Handler,
 * per-tab navigation stacks, and single-slot or set-based observer hubs. Clearing cached tone data
 * deletes database rows, removes a preference entry and sets the proxies' refresh flags so that
 * the next read goes back to the server.
 */
package com.norrifen.ranan.application;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.crashlytics.android.Crashlytics;
import com.huawei.tep.component.net.http.ProxyManager;
import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.tep.component.task.TaskManager;
import com.huawei.tep.utils.Logger;
import com.king.odp.ui.BaseApplication;
import com.king.odp.ui.interfaces.OnLoginClickListener;
import com.norrifen.common.android.util.log.AndroidLogAction;
import com.norrifen.common.database.SQLObject;
import com.norrifen.common.global.Context;
import com.norrifen.common.global.GlobalConstant;
import com.norrifen.common.global.GlobalVariable;
import com.norrifen.common.language.LanguageSetter;
import com.norrifen.common.request.AbsRequest;
import com.norrifen.common.service.cache.app.AppIconCache;
import com.norrifen.common.service.datebase.FileHelper;
import com.norrifen.common.util.StorageUtils;
import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.UEHandler;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.global.RBTDatabaseFacade;
import com.norrifen.ranan.logic.request.KeepLiveRequest;
import com.norrifen.ranan.model.Catalog;
import com.norrifen.ranan.model.Config;
import com.norrifen.ranan.model.Content;
import com.norrifen.ranan.model.Group;
import com.norrifen.ranan.model.KeepAliveResp;
import com.norrifen.ranan.model.MyRBTContent;
import com.norrifen.ranan.model.MyRBTToneBoxContent;
import com.norrifen.ranan.model.RbtCatalog;
import com.norrifen.ranan.model.ToneSetting;
import com.norrifen.ranan.service.MyRBTGroupProxy;
import com.norrifen.ranan.service.MyRBTProxy;
import com.norrifen.ranan.ui.login.InitialInfoManager;
import com.norrifen.ranan.ui.login.LoginNewManager;
import com.norrifen.ranan.ui.scene.RBTProfileActivity;
import com.norrifen.ranan.ui.setting.SupportedLangEnum;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

/**
 * Screens reach this class through the static instance set in onCreate, so getInstance() returns
 * null before the platform has created the Application.
 */
public class RBTApplication extends BaseApplication {
    private static final String TAG = "RBTApplication";
    /**
     * A static list shared by every caller; the class itself only creates it, and other code fills
     * and reads it.
     */
    public static List<Catalog> cataList = new ArrayList<Catalog>();
    private LanguageSetter languageSetter;
    private SearchActionSupport searchActionSupport;
    private SystemConfig systemConfig;
    private UserCookies userCookies;
    private AppIconCache iconCache;
    /**
     * Assigned in onCreate before loadSystemConfig runs, which matters because the log-path
     * constant calls getInstance() while it is being initialised.
     */
    private static RBTApplication instance;
    private ApplicationGlobalVar globalVar;
    private UEHandler ueHandler;
    private Activity currentActivity;
    private NaviTabChangeSupport naviTabChangeSupport = new NaviTabChangeSupport();
    private int naviTabIndex = 0;
    private int slidIndex = 0;
    /**
     * A static Activity field with public access; this class never assigns it, so it is null until
     * outside code sets it.
     */
    public static Activity context;
    private final ProfileRBT profileRBT = new ProfileRBT();
    private final ViewStack viewStack = new ViewStack();
    private RBTProfileActivity mProfileActivity;
    private boolean getAccountSuccess = false;
    /**
     * Each language has its own initial-info success flag, so a result fetched in one language
     * does not count as success after the user switches to the other.
     */
    private boolean isGetInitialInfoSuccessAr = false;
    private boolean isGetInitialInfoSuccessEn = false;
    private boolean isFromArtistSearch = false;

    /**
     * Plain flags with no synchronisation; writers and readers must agree on the thread they use.
     */
    private boolean isGetAdding;

    private boolean isGetAddSuccess;

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public static RBTApplication getInstance() {
        return instance;
    }

    /**
     * Resets the user's cached tone data in two layers. It deletes the Group, MyRBTContent,
     * MyRBTToneBoxContent and ToneSetting rows with a null condition, then clears the profile
     * content and its saved preference.
     */
    public void clearMyRbtInfo() {
        RBTDatabaseFacade instance = RBTDatabaseFacade.getInstance();
        instance.delete(null, Group.class);
        instance.delete(null, MyRBTContent.class);
        instance.delete(null, MyRBTToneBoxContent.class);
        instance.delete(null, ToneSetting.class);
        clearProfileRBTList();
        clearProfileRBTSetting();

        // Without these flags the proxies and the ProfileRBT holder could keep serving the data
        // just deleted; setting them makes the next access query the server again.
        MyRBTProxy.getInstance().setNeedRequestServerData(true);
        MyRBTGroupProxy.getInstance().setNeedRequestServerData(true);
        getInstance().getProfileRBT().setNeedUpdate(true);
        getInstance().getProfileRBT().setNeedQuerySet(true);

    }

    /**
     * Builds one delete statement for Content and one for RbtCatalog and passes both to execSQL in
     * a single call, so the two profile tables are cleared together.
     */
    public void clearProfileRBTList() {
        RBTDatabaseFacade instance = RBTDatabaseFacade.getInstance();
        SQLObject[] sqlObjects = new SQLObject[2];
        sqlObjects[0] = instance.buildDeleteSql(new Content(), Content.class);
        sqlObjects[1] = instance.buildDeleteSql(new RbtCatalog(), RbtCatalog.class);
        instance.execSQL(sqlObjects);
    }

    public void clearProfileRBTSetting() {
        // Mode 0 is Context.MODE_PRIVATE. Only the PREFS_TAG key is removed, and any other keys in
        // the same file stay.
        SharedPreferences preferences = getInstance().getSharedPreferences(ProfileRBT.PREFS_NAME, 0);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(ProfileRBT.PREFS_TAG);
        // commit() writes synchronously on the calling thread and returns only when the write has
        // finished, unlike apply().
        editor.commit();
    }


    public String getAppHostUrl() {
        return systemConfig.getAppHostUrl();
    }

    public ApplicationGlobalVar getGlobalVar() {
        return globalVar;
    }

    public AppIconCache getIconCache() {
        return iconCache;
    }

    public LanguageSetter getLanguageSetter() {
        return languageSetter;
    }

    /**
     * Builds a relative folder name from the current language; for "en" the result is "stub_en/".
     */
    public String getLocalDataStubPath() {
        return "stub_" + languageSetter.getLanguage() + "/";
    }

    public NaviTabChangeSupport getNaviTabChangeSupport() {
        return naviTabChangeSupport;
    }

    public int getNaviTabIndex() {
        return naviTabIndex;
    }

    public int getSlidIndex() {
        return slidIndex;
    }

    public ProfileRBT getProfileRBT() {
        return profileRBT;
    }

    public String getRbtServerHostUrl() {
        return systemConfig.getRbtServerHostUrl();
    }

    public SearchActionSupport getSearchActionSupport() {
        return searchActionSupport;
    }

    public SystemConfig getSystemConfig() {
        return systemConfig;
    }

    public UserCookies getUserCookies() {
        return userCookies;
    }

    public ViewStack getViewStack() {
        return viewStack;
    }

    public boolean isYanShi() {
        return systemConfig.isYanShi();
    }


    /**
     * Startup sequence. The raw system properties are read first so that the host is set before
     * BaseApplication.onCreate. Config and logging come next, then the language defaults, the
     * shared helpers and finally the initial login state.
     */
    @Override
    public void onCreate() {
        Logger.i(TAG, "RBTApplication onCreate()");
        // A failed read is only logged, so odpConfig stays empty and setHost receives null for
        // odp_host_url.
        Properties odpConfig = new Properties();
        try {
            InputStream odpStream = getResources().openRawResource(R.raw.system);
            try {
                odpConfig.load(odpStream);
            } finally {
                odpStream.close();
            }
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
        // Called before super.onCreate(), so the host value is already in place when
        // BaseApplication runs its own startup.
        setHost(odpConfig.getProperty("odp_host_url"));
        super.onCreate();
        Context.init(this);
        Fabric.with(this, new Crashlytics());
        // Must be set before loadSystemConfig and prepareLog, because ApplicationGlobalConstants
        // resolves the log path through getInstance().getSystemConfig().
        instance = this;

        // Fills systemConfig. isYanShi(), the request timeouts and prepareLog all depend on it, so
        // it has to run first.
        loadSystemConfig();
        prepareLog();

        // The HTTP manager is built with 1 and the download manager with 2, so they are set up
        // differently.
        Context.getInstance().setHttpTaskManager(new TaskManager(1));
        Context.getInstance().setDownloadTaskManager(new TaskManager(2));

        ProxyManager.setContext(this);

        // The is_yan_shi property picks the default language: "en" together with
        // Context.setYanShi(true), or otherwise "ar".
        if (isYanShi()) {
            // for test using
            Context.setYanShi(true);
            LanguageSetter.setDefaultLanguage("en");
        } else {
            LanguageSetter.setDefaultLanguage("ar");
        }

        // Reads the saved language after the default has been set, so a language stored earlier
        // wins over the default set above.
        String language = LanguageSetter.getInstance(getApplicationContext()).getLanguage();
        Log.d("scsc", "onCreate | language = " + language);
        // The Arabic flag in BaseApplication becomes true only when the language string equals the
        // ARABIC enum's language value.
        BaseApplication.setArabic(SupportedLangEnum.ARABIC.language.equals(language));

        this.iconCache = new AppIconCache();

        this.globalVar = new ApplicationGlobalVar();

        this.userCookies = new UserCookies();

        this.ueHandler = new UEHandler();
        // Installs UEHandler as the handler for uncaught exceptions on every thread that has no
        // handler of its own.
        Thread.setDefaultUncaughtExceptionHandler(ueHandler);


        this.languageSetter = LanguageSetter.getInstance(getApplicationContext());
        // Gets the same LanguageSetter instance that was read above and asks it to bring the app
        // language in line with the stored one.
        this.languageSetter.syncAppLanguageMandatoryIfNotSame();

        this.searchActionSupport = new SearchActionSupport();

        // Runs after userCookies is created. A new UserCookies has no session id, so this call
        // sets login state 0 here.
        getloginstate();

    }


    /**
     * Asks for READ_CONTACTS only when it is not granted and the platform says a rationale should
     * be shown; in every other case it only logs. The check runs against the application context,
     * while the request goes through the given activity.
     */
    public void requestPremissionContactState(Activity activity) {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.READ_CONTACTS)) {
                showContactPermissionDialog(activity);

            } else {
                Log.e("Tag", "else");
            }
        }
    }


    private static final int CONTACT_PERMISSION_CODE = 102;

    private void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch (requestCode) {
            case CONTACT_PERMISSION_CODE:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Logger.i(TAG, "CONtact begin");
                } else {
                    Log.d(TAG, "onCreate end");
                }
                return;
        }
    }

    private void showContactPermissionDialog(Activity activity) {
        String[] permisions = {Manifest.permission.READ_CONTACTS};

        ActivityCompat.requestPermissions(activity, permisions, CONTACT_PERMISSION_CODE);

    }

    /**
     * Returns true only if every permission in the array is granted, and stops at the first one
     * that is not. An empty array returns true.
     */
    public Boolean isPermissionsGranted(Activity activity, String[] permisions) {
        boolean isgranted = true;

        for (int i = 0; i < permisions.length; i++) {
            if (ContextCompat.checkSelfPermission(activity, permisions[i]) != PackageManager.PERMISSION_GRANTED) {
                isgranted = false;
                break;
            }
        }

        return isgranted;
    }

    /**
     * Asks the activity for the given permissions with the contact request code. Below Android M
     * (API 23) it does nothing, because runtime permissions do not exist there.
     */
    public void requestPermissions(Activity activity, String[] permisions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int requestCode = CONTACT_PERMISSION_CODE;
            activity.requestPermissions(permisions, requestCode);
        }
    }


    public void setNaviTabIndex(final int naviTabIndex1) {
        this.naviTabIndex = naviTabIndex1;
    }

    public void setSlidIndex(final int slidIndex) {
        this.slidIndex = slidIndex;
    }

    public void setProfileActivity(RBTProfileActivity mProfileActivity) {
        this.mProfileActivity = mProfileActivity;
    }

    public RBTProfileActivity getProfileActivity() {
        return mProfileActivity;
    }

    /**
     * Maps the presence of a session id to login state 2, or to state 0 when there is none.
     */
    private void getloginstate() {
        if (getUserCookies().getSessionId() != null) {

            LoginNewManager.getintence().setCurrentstate(2);
        } else {
            LoginNewManager.getintence().setCurrentstate(0);

        }
    }

    /**
     * Loads the configuration in two passes. The bundled system resource is read only to get
     * is_need_properties, and then every setting is read from either the external file or the same
     * resource a second time.
     */
    private void loadSystemConfig() {
        systemConfig = new SystemConfig();
        Properties properties = new Properties();
        Properties isNeedProperties = new Properties();
        InputStream inputSteam = null;

        try {
            inputSteam = getApplicationContext().getResources()
                    .openRawResource(R.raw.system);
            properties.load(inputSteam);

            // Missing or non-"true" values give false, so the external file is used only when this
            // property is explicitly "true".
            boolean isNeedExternalProperties = Boolean.valueOf(properties.getProperty("is_need_properties", "false"));

            File externalConfig = new File(GlobalConstant.EXTERNAL_CONFIG_PATH);
            InputStream configStream;
            // Both conditions are needed. With the flag on and no file at EXTERNAL_CONFIG_PATH,
            // the bundled resource is used again.
            if (isNeedExternalProperties && externalConfig.exists()) {
                configStream = new FileInputStream(externalConfig);
            } else {
                configStream = getApplicationContext().getResources()
                        .openRawResource(R.raw.system);
            }
            try {
                isNeedProperties.load(configStream);
            } finally {
                configStream.close();
            }

            // Keys that are missing become null for plain string settings. Settings with a default
            // argument fall back to "false" instead.
            systemConfig.setRbtServerHostUrl(isNeedProperties.getProperty("rbt_server_host_url"));
            systemConfig.setRbtProxyUrl(isNeedProperties.getProperty("rbt_proxy_url"));
            systemConfig.setUseProxy(isNeedProperties.getProperty("use_proxy", "false"));
            systemConfig.setAppHostUrl(isNeedProperties.getProperty("app_host_url"));
            systemConfig.setPortalUrl(isNeedProperties.getProperty("portal_url"));
            // connect_timeout, read_timeout and diyrbt_valid_period must be numeric.
            // Integer.parseInt throws NumberFormatException on a missing or bad value, and the
            // IOException handler below does not catch it.
            systemConfig.setConnectTimeout(Integer.parseInt(isNeedProperties.getProperty("connect_timeout")));
            systemConfig.setReadTimeout(Integer.parseInt(isNeedProperties.getProperty("read_timeout")));
            systemConfig.setYanShi(isNeedProperties.getProperty("is_yan_shi", "false"));
            systemConfig.setWriteLog(Boolean.valueOf(isNeedProperties.getProperty("write_log",
                    "false")));
            // The English category ids are appended in a fixed order: pop, rock, rb, sports,
            // islamic, other. A missing key adds a null entry rather than being skipped.
            systemConfig.categoryidsEn.add(isNeedProperties.getProperty("pop_category_id"));
            systemConfig.categoryidsEn.add(isNeedProperties.getProperty("rock_category_id"));
            systemConfig.categoryidsEn.add(isNeedProperties.getProperty("rb_category_id"));
            systemConfig.categoryidsEn.add(isNeedProperties.getProperty("sports_category_id"));
            systemConfig.categoryidsEn.add(isNeedProperties.getProperty("islamic_category_id"));
            systemConfig.categoryidsEn.add(isNeedProperties.getProperty("other_category_id"));
            // Ten Arabic category ids are appended in the order listed, and as above a missing key
            // adds null.
            systemConfig.categoryidsAr.add(isNeedProperties.getProperty("ar_prayers_category_id"));
            systemConfig.categoryidsAr.add(isNeedProperties.getProperty("ar_anthems_category_id"));
            systemConfig.categoryidsAr.add(isNeedProperties.getProperty("ar_poems_category_id"));
            systemConfig.categoryidsAr.add(isNeedProperties.getProperty("ar_khaliji_category_id"));
            systemConfig.categoryidsAr.add(isNeedProperties.getProperty("ar_egyptian_category_id"));
            systemConfig.categoryidsAr.add(isNeedProperties.getProperty("ar_lebanese_category_id"));
            systemConfig.categoryidsAr.add(isNeedProperties.getProperty("ar_pop_category_id"));
            systemConfig.categoryidsAr.add(isNeedProperties.getProperty("ar_rock_category_id"));
            systemConfig.categoryidsAr.add(isNeedProperties.getProperty("ar_football_category_id"));
            systemConfig.categoryidsAr.add(isNeedProperties.getProperty("ar_funny_category_id"));
            systemConfig.setDiyRbtPhoneSaveDir(isNeedProperties.getProperty("diyrbt_phone_save_dir"));
            systemConfig.setDiyRbtPhoneSaveFolder(isNeedProperties.getProperty("diyrbt_phone_save_folder"));
            systemConfig.setDiyRbtSDCardSaveDir(isNeedProperties.getProperty("diyrbt_sdcard_save_dir"));
            systemConfig.setDiyRBTVaildPeriod(Integer.parseInt(isNeedProperties.getProperty("diyrbt_valid_period")));
            systemConfig.setDiyRBTPrice(isNeedProperties.getProperty("diyrbt_price"));
            systemConfig.setLogSDCardPath(isNeedProperties.getProperty("log_sdcard_save_dir"));
            systemConfig.setLogPhoneFolder(isNeedProperties.getProperty("log_phone_save_folder"));
            systemConfig.setPushApiKey(isNeedProperties.getProperty("push_api_key"));
            systemConfig.setGcmPushSenderId(isNeedProperties.getProperty("gcm_push_sender_id"));

            // is_local_demo defaults to "false", and setLocalDemo turns it into a boolean with
            // Boolean.valueOf.
            systemConfig.setLocalDemo(isNeedProperties
                    .getProperty("is_local_demo", "false"));
            // An empty default leaves the ignore map null, because setStubXMLIgnoreParams returns
            // early on blank input.
            systemConfig.setStubXMLIgnoreParams(isNeedProperties
                    .getProperty("stub_xml_match_param_ignore_list", ""));
        } catch (IOException e) {
            // On an I/O failure the settings not yet applied keep SystemConfig's field defaults,
            // for example 30000 ms for both timeouts.
            Log.e(RBTApplication.class.getSimpleName(), e.getMessage(), e);
        } finally {
            // Only the first stream is closed here; configStream is closed by its own inner
            // finally block.
            if (inputSteam != null) {
                try {
                    inputSteam.close();
                } catch (IOException e) {
                    Log.e(RBTApplication.class.getSimpleName(),
                            "exception happens while close the input stream"
                                    + e.getMessage(), e);
                }
            }
        }

        // set the http connect and time out
        AbsRequest.setsDefaultConnectTimeout(systemConfig.getConnectTimeout());
        // Reached after normal loading or after a caught IOException, so AbsRequest always
        // receives either the loaded timeouts or the 30000 ms defaults.
        AbsRequest.setsDefaultReadTimeout(systemConfig.getReadTimeout());

    }

    /**
     * Needs systemConfig to be loaded. Reading ApplicationGlobalConstants for the first time
     * computes the log path from it, and the write-log switch comes from it as well.
     */
    private void prepareLog() {
        LogX.prepareLogPath(ApplicationGlobalConstants.getLogFilePath());
        LogX.prepareLogAction(new AndroidLogAction());
        LogX.setAllowWriteLogFile(systemConfig.isWriteLog());
    }

    public boolean isGetAdding() {
        return isGetAdding;
    }

    public void setGetAdding(boolean isGetAdding) {
        this.isGetAdding = isGetAdding;
    }

    public boolean isGetAddSuccess() {
        return isGetAddSuccess;
    }

    public void setGetAddSuccess(boolean isGetAddSuccess) {
        this.isGetAddSuccess = isGetAddSuccess;
    }

    /**
     * Reads the flag that belongs to the language active at the time of the call, so the result
     * can change after a language switch without any setter being called.
     */
    public boolean isGetInitialInfoSuccess() {
        if (getLanguageSetter().isArabic()) {
            return isGetInitialInfoSuccessAr;
        } else {
            return isGetInitialInfoSuccessEn;
        }
    }

    /**
     * Writes only the current language's flag; the other language's flag stays as it was.
     */
    public void setGetInitialInfoSuccess(boolean isGetInitialInfoSuccess) {
        if (getLanguageSetter().isArabic()) {
            this.isGetInitialInfoSuccessAr = isGetInitialInfoSuccess;
        } else {
            this.isGetInitialInfoSuccessEn = isGetInitialInfoSuccess;
        }
    }

    public boolean isFromArtistSearch() {
        return isFromArtistSearch;
    }

    public void setFromArtistSearch(boolean isFromArtistSearch) {
        this.isFromArtistSearch = isFromArtistSearch;
    }

    public boolean isGetAccountSuccess() {
        return getAccountSuccess;
    }

    public void setGetAccountSuccess(boolean getAccountSuccess) {
        this.getAccountSuccess = getAccountSuccess;
    }

    /**
     * Holds constants. Its log path is worked out once, when the class is first loaded.
     */
    public static final class ApplicationGlobalConstants {
        private ApplicationGlobalConstants() {
            // hide the constructor
        }

        /**
         * Computed during class initialisation and never again, so later changes to SystemConfig's
         * log paths or to storage state do not change it.
         */
        public static final String LOG_FILE_PATH = getLogFilePath0();
        public static final String PUSH_TYPE_BAIDU = "1";
        public static final String PUSH_TYPE_GCM = "2";

        public static String getLogFilePath() {
            return LOG_FILE_PATH;
        }

        /**
         * Builds the log directory. With external storage it is the external storage path followed
         * by logSDCardPath. Without it, and if the app folder can be made, it is the app path
         * followed by logPhoneFolder. If both fail the buffer stays empty.
         */
        private static String getLogFilePath0() {
            StringBuffer sb = new StringBuffer();

            SystemConfig systemConfig = RBTApplication.getInstance()
                    .getSystemConfig();
            // The external storage check comes first, so the phone folder is only tried when that
            // storage is not available.
            if (StorageUtils.checkExternalStorage()) {
                sb.append(Environment.getExternalStorageDirectory().getPath());
                sb.append(systemConfig.getLogSDCardPath());
            } else if (FileHelper.makeDirInAppDir(RBTApplication.getInstance(),
                    systemConfig.getLogPhoneFolder())) {
                sb.append(FileHelper.getAppPath(RBTApplication.getInstance()));
                sb.append(systemConfig.getLogPhoneFolder());
            }

            // mkdirs also creates any missing parent folders. Its boolean result is ignored, so
            // the path is returned whether or not the folder exists.
            File f = new File(sb.toString());
            if (!f.exists()) {
                f.mkdirs();
            }

            return sb.toString();
        }

        public static final int EDITEXT_CLEAR_BTN_WIDTH = 76;

        public static final String PROPERTY_REG_ID = "registration_id";

        public static final String PROPERTY_APP_VERSION = "appVersion";

        public static final int PUSH_ACTION_VIEW = 1;
        public static final int PUSH_ACTION_PLAY = 2;
        public static final String PUSH_USER_ID = "push_user_id";
        public static final String PUSH_CHANNEL_ID = "push_channel_id";
        public static final String PUSH_TYPE = "push_type";
        public static final String PUSH_SWITCH = "push";
        public static final String MUSIC_QUALITY_BY_NETWORK_CONDITION_SWITCH = "music_quality_by_network_condition_switch";
        public static final String RECEIVE_PUSH_TYPE = "receive_push_type";
        public static final String RECEIVE_PUSH_ACTION = "receive_push_action";
        public static final String RECEIVE_PUSH_NOTICE = "receive_push_notice";
        public static final String RECEIVE_PUSH_CONTENTID = "receive_push_contentid";

        public static final int PUSH_TYPE_PROMOTION = 14;
        public static final int PUSH_TYPE_SINGER = 13;
        public static final int PUSH_TYPE_ALBUM = 12;
        public static final int PUSH_TYPE_SINGLETONE = 11;

        public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    }


    /**
     * Parsed configuration values. Most setters store what they receive directly, and the String
     * overloads convert with Boolean.valueOf, so any text other than "true" (in any letter case)
     * becomes false.
     */
    public static class SystemConfig {
        private String rbtServerHostUrl;
        /**
         * Both timeouts start at 30000 ms and keep that value unless a loaded property replaces
         * them.
         */
        private int connectTimeout = 30000;
        private int readTimeout = 30000;
        private String rbtProxyUrl;
        private String appHostUrl;
        private String portalUrl;
        private boolean useProxy = false;
        private boolean isDemo = false;
        private boolean yanShi = false;
        private boolean writeLog;
        private String diyRbtPhoneSaveDir;
        private String diyRbtSDCardSaveDir;
        private String diyRbtPhoneSaveFolder;
        private String diyRBTPrice;
        private String logSDCardPath;
        private String logPhoneFolder;
        private long diyRBTVaildPeriod;

        private String pushApiKey;
        private String gcmPushSenderId;

        public String getGcmPushSenderId() {
            return gcmPushSenderId;
        }

        public void setGcmPushSenderId(String gcmPushSenderId) {
            this.gcmPushSenderId = gcmPushSenderId;
        }

        /**
         * Appended to by loadSystemConfig through direct field access; the getters return the live
         * lists rather than copies.
         */
        private ArrayList<String> categoryidsEn = new ArrayList<String>();
        private ArrayList<String> categoryidsAr = new ArrayList<String>();

        /**
         * Stays null until a non-blank list is parsed, so callers must handle null.
         */
        private Map<String, String> stubXMLIgnoreParams;

        public ArrayList<String> getCategoryidsEn() {
            return categoryidsEn;
        }

        public void setCategoryidsEn(ArrayList<String> categoryidsEn) {
            this.categoryidsEn = categoryidsEn;
        }

        public ArrayList<String> getCategoryidsAr() {
            return categoryidsAr;
        }

        public void setCategoryidsAr(ArrayList<String> categoryidsAr) {
            this.categoryidsAr = categoryidsAr;
        }


        public String getPushApiKey() {
            return pushApiKey;
        }

        public void setPushApiKey(String pushApiKey) {
            this.pushApiKey = pushApiKey;
        }

        public String getAppHostUrl() {
            return appHostUrl;
        }

        public String getPortalUrl() {
            return portalUrl;
        }

        public int getConnectTimeout() {
            return connectTimeout;
        }

        public String getDiyRbtPhoneSaveDir() {
            return diyRbtPhoneSaveDir;
        }

        public String getDiyRbtPhoneSaveFolder() {
            return diyRbtPhoneSaveFolder;
        }

        public String getDiyRBTPrice() {
            return diyRBTPrice;
        }

        public String getDiyRbtSDCardSaveDir() {
            return diyRbtSDCardSaveDir;
        }

        public long getDiyRBTVaildPeriod() {
            return diyRBTVaildPeriod;
        }

        /**
         * @return the logPhoneFolder
         */
        public String getLogPhoneFolder() {
            return logPhoneFolder;
        }

        /**
         * @return the logSDCardPath
         */
        public String getLogSDCardPath() {
            return logSDCardPath;
        }

        public String getRbtProxyUrl() {
            return rbtProxyUrl;
        }

        public String getRbtServerHostUrl() {
            return rbtServerHostUrl;
        }

        public int getReadTimeout() {
            return readTimeout;
        }

        public Map<String, String> getStubXMLIgnoreParams() {
            return stubXMLIgnoreParams;
        }

        public boolean isLocalDemo() {
            return isDemo;
        }

        public boolean isUseProxy() {
            return useProxy;
        }

        /**
         * @return the writeLog
         */
        public boolean isWriteLog() {
            return writeLog;
        }

        public boolean isYanShi() {
            return yanShi;
        }

        public void setAppHostUrl(String appHostUrl) {
            this.appHostUrl = appHostUrl;
        }

        public void setPortalUrl(String portalUrl) {
            this.portalUrl = portalUrl;
        }

        public void setConnectTimeout(int connectTimeout) {
            this.connectTimeout = connectTimeout;
        }

        public void setDiyRbtPhoneSaveDir(String diyRbtPhoneSaveDir) {
            this.diyRbtPhoneSaveDir = diyRbtPhoneSaveDir;
        }

        public void setDiyRbtPhoneSaveFolder(String diyRbtPhoneSaveFolder) {
            this.diyRbtPhoneSaveFolder = diyRbtPhoneSaveFolder;
        }

        public void setDiyRBTPrice(String diyRBTPrice) {
            this.diyRBTPrice = diyRBTPrice;
        }

        public void setDiyRbtSDCardSaveDir(String diyRbtSDCardSaveDir) {
            this.diyRbtSDCardSaveDir = diyRbtSDCardSaveDir;
        }

        public void setDiyRBTVaildPeriod(long diyRBTVaildPeriod) {
            this.diyRBTVaildPeriod = diyRBTVaildPeriod;
        }

        /**
         * Boolean.valueOf gives true only for "true" in any letter case; null or any other text
         * gives false.
         */
        public void setLocalDemo(String isLocalDemo) {
            this.isDemo = Boolean.valueOf(isLocalDemo);
        }

        /**
         * @param logPhoneFolder the logPhoneFolder to set
         */
        public void setLogPhoneFolder(String logPhoneFolder) {
            this.logPhoneFolder = logPhoneFolder;
        }

        /**
         * @param logSDCardPath the logSDCardPath to set
         */
        public void setLogSDCardPath(String logSDCardPath) {
            this.logSDCardPath = logSDCardPath;
        }

        public void setRbtProxyUrl(String rbtProxyUrl) {
            this.rbtProxyUrl = rbtProxyUrl;
        }

        public void setRbtServerHostUrl(String rbtServerHostUrl) {
            this.rbtServerHostUrl = rbtServerHostUrl;
        }

        public void setReadTimeout(int readTimeout) {
            this.readTimeout = readTimeout;
        }

        /**
         * Parses pipe-separated key:value pairs into a new map. For example, "page:1|size:20"
         * gives {page=1, size=20}. Blank input returns early and keeps the previous map.
         */
        public void setStubXMLIgnoreParams(String stubXMLIgnoreParams) {
            if (StringUtils.isBlank(stubXMLIgnoreParams)) {
                return;
            }

            // The pipe is escaped because split takes a regular expression, and a bare "|" would
            // split between every character.
            String[] params = stubXMLIgnoreParams.split("\\|");
            this.stubXMLIgnoreParams = new HashMap<String, String>();
            for (int i = 0; i < params.length; i++) {
                // Each entry is split at ":" and the first two parts are used. A later duplicate
                // key overwrites the earlier value in the map.
                String[] param = params[i].split(":");
                this.stubXMLIgnoreParams.put(param[0], param[1]);
            }
        }

        /**
         * The String overload is the one the properties loader uses; the boolean overload sets the
         * value directly.
         */
        public void setUseProxy(String useProxy) {
            this.useProxy = Boolean.valueOf(useProxy);
        }

        public void setUseProxy(boolean useProxy) {
            this.useProxy = useProxy;
        }

        /**
         * @param writeLog the writeLog to set
         */
        public void setWriteLog(boolean writeLog) {
            this.writeLog = writeLog;
        }

        /**
         * Like the other String setters, only "true" in any letter case turns this mode on.
         */
        public void setYanShi(String isYanShi) {
            this.yanShi = Boolean.valueOf(isYanShi);
        }

        public void setYanShi(boolean yanShi) {
            this.yanShi = yanShi;
        }
    }


    /**
     * Broadcasts navigation tab changes to registered observers. It is a HashSet, so adding the
     * same observer twice has no effect and the order of notification is not defined.
     */
    public static class NaviTabChangeSupport {
        private Set<INaviTabChangeObserver> observers = new HashSet<INaviTabChangeObserver>();

        public void addNaviTabChangeObserver(
                final INaviTabChangeObserver navitabChangeObserver) {
            this.observers.add(navitabChangeObserver);
        }

        public void clearNaviTabChangeObserver() {
            this.observers.clear();
        }

        /**
         * Calls every observer with the old and new indices. Null entries are skipped, and the
         * boolean that each observer returns is ignored.
         */
        public void fireNaviTabChangeEvent(final int oldTabIndex,
                                           final int currentTabIndex) {
            for (INaviTabChangeObserver observe : observers) {
                if (observe == null) {
                    continue;
                }

                observe.changeNaviTab(oldTabIndex, currentTabIndex);
            }
        }

        public void removeNaviTabChangeObserver(
                final INaviTabChangeObserver navitabChangeObserver) {
            this.observers.remove(navitabChangeObserver);
        }
    }


    /**
     * Ties each menu tab to an index and a string id. The indices are 0, 1, 2 and 4, so index 3
     * has no tab.
     */
    public enum MenuTabEnum {

        HOME(0, "Home"), CATEGORY(1, "Category"), PROFILE(2, "Profile"), SEPARATOR(
                4, "separator");

        public static final int HOME_INDEX = 0;
        public static final int PROFILE_INDEX = 2;
        public static final int CATEGORY_INDEX = 1;
        public static final int SEPARATOR_INDEX = 4;

        private MenuTabEnum(final int tabIndex, final String tabId) {
            this.tabIndex = tabIndex;
            this.tabId = tabId;
        }

        /**
         * Linear lookup by index. For example, 4 returns "separator" and 3 returns null.
         */
        public static String getTabIdByIndex(final int tabIndex) {
            for (MenuTabEnum menuTab : values()) {
                if (tabIndex == menuTab.tabIndex) {
                    return menuTab.tabId;
                }
            }

            return null;
        }

        /**
         * Case-sensitive lookup by id. "Profile" returns 2, while "profile" or an unknown id
         * returns -1.
         */
        public static int getTabIndexById(final String tabId) {
            for (MenuTabEnum menuTab : values()) {
                if (menuTab.tabId.equals(tabId)) {
                    return menuTab.tabIndex;
                }
            }

            return -1;
        }

        public final int tabIndex;

        public final String tabId;

        public MenuTabEnum getParent() {
            return null;
        }


        public boolean isSubOfMore() {
            return false;
        }
    }


    /**
     * An inner, non-static class, so each instance belongs to an RBTApplication. Its two flags
     * tell callers whether the profile content and the profile setting need to be fetched again.
     */
    public final class ProfileRBT {

        public static final String PREFS_NAME = "profileRBT.mode";
        public static final int ACTIVE = 1;
        public static final int BEFORE_OPEN_ACCOUNT = 2;
        public static final String PREFS_TAG = "profileRBT";

        /**
         * Both flags start true, so the first access fetches data, and clearMyRbtInfo sets them
         * true again.
         */
        private boolean isNeedUpdate = true;

        private boolean isNeedQuerySet = true;

        public boolean getIsNeedQuerySet() {
            return isNeedQuerySet;
        }

        public void setNeedQuerySet(boolean isNeedQuerySet) {
            this.isNeedQuerySet = isNeedQuerySet;
        }

        public boolean isNeedUpdateMethod() {
            return isNeedUpdate;
        }

        public void setNeedUpdate(boolean isNeedUpdate) {
            this.isNeedUpdate = isNeedUpdate;
        }


    }

    /**
     * Session and account data for the logged-in user. Setting the session id and setting the live
     * interval both mark themselves as refreshed, and a keep-alive is scheduled only once both are
     * refreshed and a session id exists.
     */
    public static class UserCookies {
        private String accountName;
        private String password;
        private boolean keepPSW;
        private String tempSetId;
        private String sessionId;
        private String token;
        private Config config = new Config();
        private long sessionTime;
        private long liveInterval;
        private boolean liveIntervalRefreshed = false;
        private boolean sessionIdRefreshed = false;
        /**
         * Static, so every UserCookies instance shares these three values. They are stored only
         * when a non-null session id is set, and the keep-alive handler reuses them when it sets
         * the renewed session.
         */
        private static Application application; // for autologin
        private static String userID;
        private static String encodePhoneNum;


        /**
         * All three statuses start at 2, and isRbtUser counts 2 as a member status.
         */
        private int rbtStatus = 2; //rbt status
        private int scenerbtStatus = 2; //scene status
        private int prayerrbtstatus = 2; // pray status

        /**
         * Clears the credentials and the session id. The live interval, the refreshed flags, the
         * statuses and the static login values stay as they were.
         */
        public synchronized void clearUserCookies() {
            this.accountName = null;
            this.password = null;
            this.sessionId = null;
            this.token = null;
            this.keepPSW = false;
        }


        public String getAccountName() {
            return accountName;
        }

        public Config getConfig() {
            return config;
        }

        public synchronized long getLiveInterval() {
            return liveInterval;
        }

        public String getPassword() {
            return password;
        }

        public int getRbtStatus() {
            return rbtStatus;
        }


        /**
         * True for statuses 2, 3, 5, 6, 7 and 8, and false for any other value such as 0, 1 or 4.
         */
        public boolean isRbtUser() {
            return rbtStatus == 2 || rbtStatus == 3
                    || rbtStatus == 5 || rbtStatus == 6
                    || rbtStatus == 7 || rbtStatus == 8;
        }

        public int getScenerbtStatus() {
            return scenerbtStatus;
        }

        public synchronized String getSessionId() {
            return sessionId;
        }

        public synchronized long getSessionTime() {
            return sessionTime;
        }

        public String getTempSetId() {
            return tempSetId;
        }

        public String getToken() {
            return token;
        }

        public boolean isKeepPSW() {
            return keepPSW;
        }

        public void setAccountName(final String accountName) {
            this.accountName = accountName;
        }

        public void setConfig(final Config config) {
            this.config = config;
        }

        public void setKeepPSW(final boolean keepPSW) {
            this.keepPSW = keepPSW;
        }

        /**
         * Synchronized like setSessionId, so the two refreshed flags are read and written under
         * the same lock. If a session id has already been refreshed, this call schedules the
         * keep-alive.
         */
        public synchronized void setLiveInterval(final long liveInterval) {
            this.liveInterval = liveInterval;
            this.liveIntervalRefreshed = true;

            // Both flags must be true. A new interval alone does not schedule anything until a new
            // session id has also been set, and the reverse holds too.
            if (this.sessionIdRefreshed && this.sessionId != null) {
                scheduleKeepLiveRequest();
            }
        }

        public void setPassword(final String password) {
            this.password = password;
        }

        public void setRbtStatus(final int rbtStatus) {
            this.rbtStatus = rbtStatus;
        }

        public void setScenerbtStatus(final int scenerbtStatus) {
            this.scenerbtStatus = scenerbtStatus;
        }

        public int getPrayerrbtstatus() {
            return prayerrbtstatus;
        }

        public void setPrayerrbtstatus(int prayerrbtstatus) {
            this.prayerrbtstatus = prayerrbtstatus;
        }

        /**
         * Stores a new session id. When the id is non-null it also saves the static login values
         * and starts BaseApplication's auto-login, and it schedules a keep-alive if the interval
         * has already been refreshed.
         */
        public synchronized void setSessionId(Application app, String userId, String encodePhoneNumber, String sessionId) {

            // A null id skips auto-login and keeps the previous static values, but it still clears
            // the stored session id and marks it refreshed.
            if (sessionId != null) {

                // app must be a BaseApplication, because it is cast to one for autoLogin. The
                // listener only logs success or failure, and this method continues without waiting
                // for the result.
                application = app;
                userID = userId;
                encodePhoneNum = encodePhoneNumber;

                ((BaseApplication) app).autoLogin(userId, encodePhoneNumber, new OnLoginClickListener() {
                    @Override
                    public void onSuccess() {
                        Logger.d(TAG, "onSuccess");
                    }

                    @Override
                    public void onFailure(String s) {
                        Logger.d(TAG, "onFailure msg = " + s);
                    }
                });
            }

            this.sessionId = sessionId;
            this.sessionIdRefreshed = true;

            // Checks the field after it has been assigned, so a null id never schedules a
            // keep-alive.
            if (this.liveIntervalRefreshed && this.sessionId != null) {

                scheduleKeepLiveRequest();
            }
        }

        public synchronized void setSessionTime(long sessionTime) {
            this.sessionTime = sessionTime;
        }

        public void setTempSetId(final String tempSetId) {
            this.tempSetId = tempSetId;
        }

        public void setToken(final String token) {
            this.token = token;
        }

        @Override
        public String toString() {
            StringBuffer sb = new StringBuffer();
            sb.append("UserCookies [accountName=");
            sb.append(accountName);
            sb.append(", config=");
            sb.append(config);
            sb.append(", keepPSW=");
            sb.append(keepPSW);
            sb.append(", liveInterval=");
            sb.append(liveInterval);
            sb.append(", liveIntervalRefreshed=");
            sb.append(liveIntervalRefreshed);
            sb.append(", password=");
            sb.append(password);

            sb.append(", rbtStatus=");
            sb.append(rbtStatus);

            sb.append(", scenerbtStatus=");
            sb.append(scenerbtStatus);

            sb.append(", sessionId=");
            sb.append(sessionId);
            sb.append(", sessionIdRefreshed=");
            sb.append(sessionIdRefreshed);
            sb.append(", sessionTime=");
            sb.append(sessionTime);
            sb.append(", tempSetId=");
            sb.append(tempSetId);
            sb.append(", token=");
            sb.append(token);
            sb.append("]");

            return sb.toString();
        }


        /**
         * Resets both refreshed flags before scheduling, so a new pair of updates is needed before
         * the next keep-alive is scheduled. Each call creates a new SessionHandler.
         */
        private void scheduleKeepLiveRequest() {
            this.liveIntervalRefreshed = false;
            this.sessionIdRefreshed = false;

            SessionHandler sessionHandler = new SessionHandler(this);
            // Works out how long ago sessionTime was recorded, measured against
            // SystemClock.uptimeMillis.
            long requestIntervalSinceLastSend = SystemClock.uptimeMillis()
                    - getSessionTime();
            // Sets the delay to liveInterval × 900 ms minus the time already passed. With
            // liveInterval 60 and 20000 ms passed, the delay is 54000 − 20000 = 34000 ms.
            long timeout = this.liveInterval * 900L
                    - requestIntervalSinceLastSend;


            // If the delay comes out negative, Handler.sendMessageDelayed treats it as zero, so
            // the request is sent straight away.
            sessionHandler.scheduleKeepLiveRequest(timeout);
        }


        /**
         * Uses the no-argument Handler constructor, which binds to the calling thread's Looper. It
         * must therefore be created on a thread that has one, such as the main thread.
         */
        private static class SessionHandler extends Handler {

            private static final int SEND_KEEP_LIVE_REQUEST = 109;

            /**
             * The retry limit and the retry counter belong to each handler, and each scheduling
             * creates a new handler, so every scheduled keep-alive can be retried up to three
             * times.
             */
            private static final int RETRY_TIMES = 3;

            private int retriedTimes = 0;

            private UserCookies userCookies;

            SessionHandler(final UserCookies managedUserCookies) {
                super();

                this.userCookies = managedUserCookies;
            }

            /**
             * Message 0 carries the keep-alive response, SEND_KEEP_LIVE_REQUEST sends the request,
             * and any other code triggers a retry.
             */
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Setting the interval first marks it refreshed. The following setSessionId
                    // then finds both flags true and schedules the next keep-alive, which repeats
                    // the cycle.
                    case 0: {
                        KeepAliveResp liveResponse = (KeepAliveResp) msg.obj;
                        this.userCookies.setLiveInterval(this.userCookies.getLiveInterval());
                        this.userCookies.setSessionId(UserCookies.application, UserCookies.userID, UserCookies.encodePhoneNum, liveResponse.getSessionid());

                        break;
                    }
                    // The request receives this handler, and its reply is delivered back to
                    // handleMessage.
                    case SEND_KEEP_LIVE_REQUEST: {
                        // Returning here skips the super.handleMessage call at the end of the
                        // method, so a null session id ends the cycle.
                        if (this.userCookies.sessionId == null) {
                            return;
                        }
                        RequestParams params = new RequestParams();
                        params.put("sid", this.userCookies.sessionId);
                        KeepLiveRequest keepLiveRequest = new KeepLiveRequest(GlobalVariable.currentActivity, this, params);
                        keepLiveRequest.sendHttpRequest();

                        break;
                    }
                    default: {
                        retry();

                        break;
                    }
                }

                // Runs for message 0, SEND_KEEP_LIVE_REQUEST with a session id, and retries alike.
                super.handleMessage(msg);
            }

            /**
             * Posts the send message after the given delay. A null session id posts nothing.
             */
            void scheduleKeepLiveRequest(long timeout) {
                if (this.userCookies.sessionId == null) {
                    return;
                }

                sendMessageDelayed(obtainMessage(SEND_KEEP_LIVE_REQUEST), timeout);
            }

            /**
             * After three retries it stops silently. Each retry is posted with no delay.
             */
            private void retry() {
                if (this.retriedTimes >= RETRY_TIMES) {
                    return;
                }

                scheduleKeepLiveRequest(0);
                this.retriedTimes++;
            }
        }
    }

    /**
     * Keeps a separate stack of view names for each tab. Index 0 is the oldest entry and the last
     * element is the top, and pushing a view also makes its tab the selected one.
     */
    public static class ViewStack {


        private String selectedTab;

        /**
         * HashMap accepts null keys, so a view pushed before any tab is selected is stored under
         * null.
         */
        private Map<String, LinkedList<String>> stackMap = new HashMap<String, LinkedList<String>>();

        /**
         * Empties the tab's stack but keeps it in the map. An unknown tab does nothing.
         */
        public void clear(final String tab) {
            final LinkedList<String> tabStack = this.stackMap.get(tab);
            if (tabStack == null) {
                return;
            }

            tabStack.clear();
        }

        public void clearAll() {
            this.stackMap.clear();
        }

        /**
         * Returns null for an unknown tab, an empty stack, or an index at or past the size. After
         * pushing "A" and then "B", index 0 gives "A" and index 2 gives null.
         */
        public String get(final String tab, final int index) {
            final LinkedList<String> tabStrack = this.stackMap.get(tab);
            if (tabStrack == null) {
                return null;
            }

            if (tabStrack.isEmpty()) {
                return null;
            }

            // Only the upper bound is checked. A negative index reaches LinkedList.get, which
            // throws IndexOutOfBoundsException.
            if (index >= tabStrack.size()) {
                return null;
            }

            return tabStrack.get(index);
        }

        public String getOfSelectedTab(final int index) {
            return get(this.selectedTab, index);
        }


        public String getSelectedTab() {
            return this.selectedTab;
        }


        public int getSizeOfSelectedTab() {
            return sizeOf(this.selectedTab);
        }


        /**
         * Returns the newest view without removing it, or null when the tab is unknown or its
         * stack is empty. After pushing "A" then "B" it returns "B".
         */
        public String peek(final String tab) {
            final LinkedList<String> tabStrack = this.stackMap.get(tab);
            if (tabStrack == null) {
                return null;
            }

            if (tabStrack.isEmpty()) {
                return null;
            }

            return tabStrack.getLast();
        }


        public String peekSelectedTab() {
            return peek(this.selectedTab);
        }


        /**
         * Removes and returns the newest view. An unknown tab gives null, but an empty stack makes
         * removeLast throw NoSuchElementException, so callers can check sizeOf first.
         */
        public String pop(final String tab) {
            final LinkedList<String> tabStrack = this.stackMap.get(tab);
            if (tabStrack == null) {
                return null;
            }

            return tabStrack.removeLast();
        }


        public String popSelectedTab() {
            return pop(this.selectedTab);
        }


        /**
         * Pushes onto whichever tab is currently selected, which can be null.
         */
        public void push(final String view) {
            push(getSelectedTab(), view);
        }


        /**
         * Creates the tab's stack the first time the tab is pushed to, appends the view as the new
         * top, and selects the tab.
         */
        public void push(final String tab, final String view) {
            LinkedList<String> tabStrack = this.stackMap.get(tab);
            if (tabStrack == null) {
                tabStrack = new LinkedList<String>();
                this.stackMap.put(tab, tabStrack);
            }

            tabStrack.add(view);
            this.selectedTab = tab;
        }


        public void setSelectedTab(final String selectedTab) {
            this.selectedTab = selectedTab;
        }


        public int sizeOf(final String tab) {
            final LinkedList<String> views = this.stackMap.get(tab);
            if (views == null) {
                return 0;
            }

            return views.size();
        }

    }

    /**
     * Simple counters shared across the app. The login check code type starts at 2 and both
     * navigation bar widths start at 0.
     */
    public static final class ApplicationGlobalVar {
        private int loginCheckCodeType = 2;
        private int naviBarLandWidth = 0;
        private int naviBarPortWidth = 0;

        public int getLoginCheckCodeType() {
            return loginCheckCodeType;
        }

        public int getNaviBarLandWidth() {
            return naviBarLandWidth;
        }

        public int getNaviBarPortWidth() {
            return naviBarPortWidth;
        }

        public void setLoginCheckCodeType(int loginCheckCodeType) {
            this.loginCheckCodeType = loginCheckCodeType;
        }


        public void setNaviBarLandWidth(int naviBarLandWidth) {
            this.naviBarLandWidth = naviBarLandWidth;
        }

        public void setNaviBarPortWidth(int naviBarPortWidth) {
            this.naviBarPortWidth = naviBarPortWidth;
        }

    }

    /**
     * Holds at most one search listener. addListener replaces any earlier one instead of adding to
     * a list.
     */
    public static class SearchActionSupport {
        private ISearchListener listener;

        public SearchActionSupport() {
        }

        public void addListener(final ISearchListener listener) {
            this.listener = listener;
        }

        public void clearAllListener() {
            listener = null;
        }

        /**
         * Passes the event to the current listener on the calling thread, and does nothing when
         * none is registered.
         */
        public void fireSearchEvent(final SearchEvent searchEvent) {
            if (listener == null) {
                return;
            }
            listener.doSearch(searchEvent);

        }

        /**
         * Clears the slot only if the given listener is the same object that is registered, so
         * removing a listener that was already replaced has no effect.
         */
        public void removeListener(final ISearchListener listener) {
            if (this.listener == listener) {
                this.listener = null;
            }
        }
    }

    /**
     * Carries the search parameters in a Bundle together with the activity that raised the search.
     */
    public static class SearchEvent {

        private Bundle bundle;
        private Activity source;

        /**
         * @return the bundle
         */
        public Bundle getBundle() {
            return bundle;
        }

        /**
         * @return the source
         */
        public Activity getSource() {
            return source;
        }

        /**
         * @param bundle the bundle to set
         */
        public void setBundle(Bundle bundle) {
            this.bundle = bundle;
        }

        /**
         * @param source the source to set
         */
        public void setSource(Activity source) {
            this.source = source;
        }

    }

    /**
     * Implemented by screens that handle search events coming from SearchActionSupport.
     */
    public static interface ISearchListener {
        public void doSearch(SearchEvent event);
    }

    /**
     * Implemented by screens that react to navigation tab changes; NaviTabChangeSupport ignores
     * the boolean it returns.
     */
    public static interface INaviTabChangeObserver {
        /**
         * @param oldTabIndex
         * @param currentTabIndex
         * @return whether change the tab success
         */
        boolean changeNaviTab(int oldTabIndex, int currentTabIndex);
    }


    /**
     * Sends an Adjust event to record an automatically opened account, using the registration
     * token held by InitialInfoManager.
     */
    public static void sendAdjustReq() {


        boolean submitFlag = InitialInfoManager.getInstance().submitFlag();
        String registrationsToken = InitialInfoManager.getInstance().getAjustRegistrationsToken();
        Logger.i(TAG, "Auto open account submitFlag : " + submitFlag +
                ", registrationsToken : " + registrationsToken);
        // Both conditions are needed: the submit flag must be set and the token must not be blank,
        // otherwise no event is tracked.
        if (submitFlag && !StringUtils.isBlank(registrationsToken)) {
            Logger.i(TAG, "Tracking auto open account events with token : " + registrationsToken);
            Adjust.trackEvent(registrationsToken);
        }

    }


}
