/*
 * Hosts the app's main screen: a sliding side menu whose items each name an activity class, with
 * the chosen activity embedded as the menu's content through the ActivityGroup's
 * LocalActivityManager. Menu clicks, deep-link intents, push data and other screens (through the
 * static getInstance) all resolve a class to a menu position by simple name, highlight that
 * position, then swap the embedded content. The menu list is rebuilt on language change and when
 * InitialInfoManager signals new data, because the campaign entry appears only when its flag is 1,
 * which shifts every later position by one. Separately, it registers a GCM token in the
 * background, stores it with the app's versionCode, and sends it to the app server, retrying every
 * 60 seconds on failure.
 */
package com.norrifen.ranan.ui.home;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Canvas;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalteria.norrifen.ranan.FirstActivity;
import com.zalteria.norrifen.ranan.upload.UploadConfiguration;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.huawei.tep.component.net.http.RequestParams;
import com.huawei.tep.utils.Logger;
import com.king.odp.ui.BaseApplication;
import com.norrifen.common.global.GlobalVariable;
import com.norrifen.common.language.LanguageChangeEvent;
import com.norrifen.common.language.LanguageChangeListener;
import com.norrifen.common.language.LanguageSetter;
import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.logic.request.BindPushInfoRequest;
import com.norrifen.ranan.model.BindPushInfoResp;
import com.norrifen.ranan.ui.RBTContentIndex;
import com.norrifen.ranan.ui.detail.RBTPreviewDetailActivity;
import com.norrifen.ranan.ui.login.InitialInfoManager;
import com.norrifen.ranan.ui.login.LoginNewManager;
import com.norrifen.ranan.ui.login.SigninNewActivity;
import com.norrifen.ranan.ui.more.RBTShareActivity;
import com.norrifen.ranan.ui.myaccount.MyAccountActivity;
import com.norrifen.ranan.ui.myrbt.MyRBTListActivity;
import com.norrifen.ranan.ui.odp.ODPActivity;
import com.norrifen.ranan.ui.prayer.RBTRananActivity;
import com.norrifen.ranan.ui.promotion.PromotionActivity;
import com.norrifen.ranan.ui.qrcapture.QRCaptureActivity;
import com.norrifen.ranan.ui.setting.SettingActivity;
import com.norrifen.ranan.ui.setting.SupportedLangEnum;
import com.norrifen.ranan.widget.slidingmenu.SlidingMenu;
import com.norrifen.ranan.widget.slidingmenu.SlidingMenuAdapter;
import com.norrifen.ranan.widget.slidingmenu.SlidingMenuItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Its mutable state is touched from the main thread: every Handler here is created in a field
 * initializer or in doGCMPush, both of which run on the thread creating the activity.
 */
public class SlidingActivity extends ActivityGroup implements
        LanguageChangeListener {

    /**
     * 1000 * 60 * 30 = 1,800,000 ms, i.e. 30 minutes between landing-info refreshes triggered by
     * opening the menu.
     */
    private static final long CHECK_INITIAL_INTERVAL = 1000 * 60 * 30;

    /**
     * Boolean extra set to true on every intent that doSetActivityContent uses to start an
     * embedded menu activity.
     */
    private static final String EXTRA_FROM_SLIDEMENU = "EXTRA_FROM_SLIDEMENU";

    private SlidingMenu mSlidingMenu;

    private static final String TAG = "SlidingActivity";

    private View mMenuView;

    /**
     * Only read by the click log in onItemClick; the selection that matters is held by
     * menuAdapter.
     */
    private int mSelectedIndex;

    /**
     * Set in onCreate and returned by getInstance(). A newer instance replaces an older one; null
     * once the last one is destroyed.
     */
    private static SlidingActivity mInstance;

    /**
     * Supplied from outside via setJumpToHomeHandler and invoked synchronously by jumpToRananHome
     * before the home content is shown.
     */
    private Handler mJumpToHomeHandler;

    /**
     * Static, together with mPushContentId and sHasPush, so setPushData can record a push before
     * this activity exists; onCreate then acts on it.
     */
    private static int mPushType;

    private static String mPushContentId;

    private static boolean sHasPush = false;

    /**
     * Set as a side effect of initSlidingMenuList, so it reflects the campaign flag as of the last
     * menu rebuild; onCreate, onNewIntent and doPushApp read it to choose positions.
     */
    private boolean hasPromotion = false;

    /**
     * Resolved when the instance is constructed, so it is the same LanguageSetter the listener is
     * added to in onCreate and removed from in onDestroy.
     */
    private LanguageSetter languageSet = RBTApplication.getInstance()
            .getLanguageSetter();

    /**
     * Registered with InitialInfoManager in onCreate and removed in onDestroy.
     */
    private Handler initialDoneHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            case 1048577:
                if (menuAdapter != null) {
                    // The class name is read before the rebuild because positions can move:
                    // without the campaign item prayer sits at 6, with it at 7, so re-selecting by
                    // old index would highlight the wrong row.
                    String showingName = getShowingContentName();
                    menuAdapter.setSlidingMenus(initSlidingMenuList());
                    menuAdapter.setSelectedIndex(getSlidingMenuPostion(showingName));
                    menuAdapter.notifyDataSetChanged();
                }
                break;
            default:
                break;
            }
        };
    };

    private static final int GCM_PUSH_RETRY = 1;

    private static final int GCM_PUSH_REQUEST = 2;

    /**
     * Posted 100 ms after onCreate when a push is pending; it uses GlobalVariable.currentActivity
     * as the context that starts any detail screen.
     */
    private Handler mStartPushJumpHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            doPushApp(GlobalVariable.currentActivity, mPushType, mPushContentId);
        };
    };

    private SlidingMenuAdapter menuAdapter;

    /**
     * Notified only for ordinary menu clicks; the account and karaoke entries return before
     * listeners are called.
     */
    private ArrayList<SlidingChangeListener> listenerList = new ArrayList<SlidingChangeListener>();

    private static String mTAG = "SlidingActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.i(mTAG, "SlidingActivity oncreate");
        // mInstance and menuAdapter must be set before initSlidingMenu, since the list's adapter
        // and its item views depend on them.
        setContentView(R.layout.activity_sliding);
        mInstance = this;
        menuAdapter = new SlidingMenuAdapter(SlidingActivity.this);

        mSlidingMenu = new SlidingMenu(this);
        // This also runs initSlidingMenuList, which sets hasPromotion; the switch below depends on
        // that value being current.
        initSlidingMenu();

        // The index comes from application state; onDestroy resets it to 0 so a fresh creation
        // falls back to home unless something set it again.
        int slidIndex = RBTApplication.getInstance().getSlidIndex();
        switch (slidIndex) {
        // Positions follow the list from initSlidingMenuList: without campaign, 0 account, 1 home,
        // 2 MyRBT, 3 separator, 4 ODP, 5 albums, 6 prayer; with campaign every entry from MyRBT on
        // shifts one down, so prayer is 7.
        case 1:
            if (hasPromotion) {
                menuAdapter.setSelectedIndex(7);
                doSetActivityContent(RBTRananActivity.class, true);
            } else {
                menuAdapter.setSelectedIndex(6);
                doSetActivityContent(RBTRananActivity.class, true);
            }
            break;
        // Case 2 wants the campaign screen, at position 2 when it exists; with no campaign it
        // falls back to home at position 1.
        case 2:
            if (hasPromotion) {
                menuAdapter.setSelectedIndex(2);
                doSetActivityContent(PromotionActivity.class, true);
            } else {
                menuAdapter.setSelectedIndex(1);
                doSetActivityContent(RBTContentIndex.class, true);
            }
            break;
        default:
            // Any other index, including 0, selects home; doSetActivityContent is called directly
            // so content is present before the first frame rather than after a posted message.
            menuAdapter.setSelectedIndex(1);
            doSetActivityContent(RBTContentIndex.class, true);
            break;
        }
        languageSet.addLanguageChangeListener(this);
        InitialInfoManager.getInstance().addHandler(initialDoneHandler);
        // Runs on every creation; when a valid stored token exists it is re-sent to the server
        // right away.
        doGCMPush(this);
        if (sHasPush) {
            // The short delay lets onCreate finish and the embedded content attach before
            // doPushApp switches content or starts another activity.
            mStartPushJumpHandler.sendEmptyMessageDelayed(0, 100);
        }
    }

    private void initSlidingMenu() {
        // Inflated once per creation; later menu changes go through menuAdapter, not by
        // re-inflating this view.
        mMenuView = LayoutInflater.from(SlidingActivity.this).inflate(
                R.layout.sliding_left_menu_list, null);
        ListView mListView = (ListView) mMenuView.findViewById(R.id.list);
        mListView.setAdapter(menuAdapter);
        menuAdapter.setSlidingMenus(initSlidingMenuList());

        mListView.setOnItemClickListener(mOnItemClickLis);

        mSlidingMenu.setTouchModeAbove(1);

        mSlidingMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
        mSlidingMenu.setBehindScrollScale(0);
        mSlidingMenu.setFadeEnabled(false);
        mSlidingMenu.attachToActivity(this, 1);

        mSlidingMenu.setMenu(mMenuView);
        mSlidingMenu.setAboveCanvasTransformer(mTransformer);
        // Every time the menu finishes opening, landing info is refreshed if 30 minutes have
        // passed since the last fetch.
        mSlidingMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                checkInitialInfo();
            }
        });
        // Arabic sets the menu mode to 1 and other languages to 0; onLanguageChange repeats this
        // when the language changes later.
        setSlidingMenuMode(RBTApplication.getInstance().getLanguageSetter()
                .getLanguage());
    }

    /**
     * Builds 12 entries, or 13 when the campaign flag is 1, with Arabic variants of titles and
     * layouts chosen per item; separators carry only a layout, and the account entry uses its own
     * view class.
     */
    private List<SlidingMenuItem> initSlidingMenuList() {
        List<SlidingMenuItem> items = new ArrayList<SlidingMenuItem>();
        int title = 0;
        int layoutId = 0;
        int layoutSelectedId = 0;
        boolean isLanguageArabic = isLanguageArabic();
        // Always position 0; getSlidingMenuPostion also returns 0 when a name is not found, so
        // unknown classes highlight this row.
        items.add(new SlidingMenuAccountItem(MyAccountActivity.class, 0, 0));// my
                                                                             // account

        title = isLanguageArabic ? R.string.navi_home_title_
                : R.string.navi_home_title;
        layoutId = isLanguageArabic ? R.layout.slidingmenu_item_normal_ar
                : R.layout.slidingmenu_item_normal;
        layoutSelectedId = isLanguageArabic ? R.layout.slidingmenu_item_selected_ar
                : R.layout.slidingmenu_item_selected;
        SlidingMenuItem menu;
        menu = new SlidingMenuItem(RBTContentIndex.class,
                R.drawable.rbt_navi_menu_home, R.drawable.rbt_navi_menu_home,
                title, layoutId, layoutSelectedId);
        items.add(menu);

        // 增加Campaign
        hasPromotion = false;
        // Only the exact value 1 adds the campaign item; any other value leaves it out.
        if (InitialInfoManager.getInstance().getTreasureHuntFlag() == 1) {
            int campaignTitle = isLanguageArabic ? R.string.campaign_
                    : R.string.campaign;
            int campaignLayoutId = isLanguageArabic ? R.layout.slidingmenu_item_normal_ar
                    : R.layout.slidingmenu_item_normal;
            int cmpaignLayoutSelectedId = isLanguageArabic ? R.layout.slidingmenu_item_selected_ar
                    : R.layout.slidingmenu_item_selected;
            SlidingMenuItem campaignMenu;
            campaignMenu = new SlidingMenuItem(PromotionActivity.class,
                    R.drawable.rbt_navi_menu_campaign_new,
                    R.drawable.rbt_navi_menu_campaign_new, campaignTitle,
                    campaignLayoutId, cmpaignLayoutSelectedId);
            items.add(campaignMenu);
            hasPromotion = true;
        }

        int myrbtTitle = isLanguageArabic ? R.string.MyRBT_title_
                : R.string.MyRBT_title;
        int myrbtLayoutId = isLanguageArabic ? R.layout.slidingmenu_item_normal_ar
                : R.layout.slidingmenu_item_normal;
        int myrbtLayoutSelectedId = isLanguageArabic ? R.layout.slidingmenu_item_selected_ar
                : R.layout.slidingmenu_item_selected;
        SlidingMenuItem myrbtMenu;
        myrbtMenu = new SlidingMenuItem(MyRBTListActivity.class,
                R.drawable.rbt_navi_menu_myrbt, R.drawable.rbt_navi_menu_myrbt,
                myrbtTitle, myrbtLayoutId, myrbtLayoutSelectedId);

        items.add(myrbtMenu);
        SlidingMenuItem separator;
        separator = new SlidingMenuItem(R.layout.slidingmenu_item_separator);
        items.add(separator);

        int odpTitle = isLanguageArabic ? R.string.ODP_title_
                : R.string.ODP_title;
        int odpLayoutId = isLanguageArabic ? R.layout.slidingmenu_item_normal_ar
                : R.layout.slidingmenu_item_normal;
        int odpLayoutSelectedId = isLanguageArabic ? R.layout.slidingmenu_item_selected_ar
                : R.layout.slidingmenu_item_selected;
        SlidingMenuItem odpMenu;
        odpMenu = new SlidingMenuItem(ODPActivity.class,
                R.drawable.rbt_navi_menu_odp, R.drawable.rbt_navi_menu_odp,
                odpTitle, odpLayoutId, odpLayoutSelectedId);
        items.add(odpMenu);

        int albumTitle = isLanguageArabic ? R.string.albums_ : R.string.albums;
        int albumLayoutId = isLanguageArabic ? R.layout.slidingmenu_item_normal_ar
                : R.layout.slidingmenu_item_normal;
        int albumLayoutSelectedId = isLanguageArabic ? R.layout.slidingmenu_item_selected_ar
                : R.layout.slidingmenu_item_selected;
        SlidingMenuItem albumMenu;
        albumMenu = new SlidingMenuItem(RBTAlbumsActivity.class,
                R.drawable.rbt_navi_menu_ranan_album,
                R.drawable.rbt_navi_menu_ranan_album, albumTitle,
                albumLayoutId, albumLayoutSelectedId);
        items.add(albumMenu);

        title = isLanguageArabic ? R.string.prayer_ranan_title_
                : R.string.prayer_ranan_title;
        layoutId = isLanguageArabic ? R.layout.slidingmenu_item_normal_ar
                : R.layout.slidingmenu_item_normal;
        layoutSelectedId = isLanguageArabic ? R.layout.slidingmenu_item_selected_ar
                : R.layout.slidingmenu_item_selected;
        menu = new SlidingMenuItem(RBTRananActivity.class,
                R.drawable.rbt_navi_menu_prayer,
                R.drawable.rbt_navi_menu_prayer, title, layoutId,
                layoutSelectedId);
        items.add(menu);

        int qrTitle = isLanguageArabic ? R.string.qrcode_ : R.string.qrcode;
        int qrLayoutId = isLanguageArabic ? R.layout.slidingmenu_item_normal_ar
                : R.layout.slidingmenu_item_normal;
        int qrLayoutSelectedId = isLanguageArabic ? R.layout.slidingmenu_item_selected_ar
                : R.layout.slidingmenu_item_selected;
        SlidingMenuItem qrMenu;
        qrMenu = new SlidingMenuItem(QRCaptureActivity.class,
                R.drawable.rbt_navi_menu_qr_code,
                R.drawable.rbt_navi_menu_qr_code, qrTitle, qrLayoutId,
                qrLayoutSelectedId);
        items.add(qrMenu);

        int karaokeTitle = isLanguageArabic ? R.string.karaoke_title_
                : R.string.karaoke_title;
        int karaokeLayoutId = isLanguageArabic ? R.layout.slidingmenu_item_normal_ar
                : R.layout.slidingmenu_item_normal;
        int karaokeLayoutSelectedId = isLanguageArabic ? R.layout.slidingmenu_item_selected_ar
                : R.layout.slidingmenu_item_selected;
        SlidingMenuItem karaokeMenu;
        // The karaoke entry is identified in onItemClick by FirstActivity's simple name and never
        // embedded; clicking it starts FirstActivity as a separate activity after a login check.
        karaokeMenu = new SlidingMenuItem(FirstActivity.class,
                R.drawable.rbt_navi_menu_karaoke,
                R.drawable.rbt_navi_menu_karaoke, karaokeTitle,
                karaokeLayoutId, karaokeLayoutSelectedId);
        items.add(karaokeMenu);
        separator = new SlidingMenuItem(R.layout.slidingmenu_item_separator);
        items.add(separator);

        int shareTitle = isLanguageArabic ? R.string.share_app_
                : R.string.share_app;
        int shareLayoutId = isLanguageArabic ? R.layout.slidingmenu_item_normal_ar
                : R.layout.slidingmenu_item_normal;
        int shareLayoutSelectedId = isLanguageArabic ? R.layout.slidingmenu_item_selected_ar
                : R.layout.slidingmenu_item_selected;
        SlidingMenuItem shareMenu;
        shareMenu = new SlidingMenuItem(RBTShareActivity.class,
                R.drawable.rbt_navi_menu_share, R.drawable.rbt_navi_menu_share,
                shareTitle, shareLayoutId, shareLayoutSelectedId);
        items.add(shareMenu);

        int settingTitle = isLanguageArabic ? R.string.setting_title_
                : R.string.setting_title;
        int settingLayoutId = isLanguageArabic ? R.layout.slidingmenu_item_normal_ar
                : R.layout.slidingmenu_item_normal;
        int settingLayoutSelectedId = isLanguageArabic ? R.layout.slidingmenu_item_selected_ar
                : R.layout.slidingmenu_item_selected;
        SlidingMenuItem settingMenu;
        settingMenu = new SlidingMenuItem(SettingActivity.class,
                R.drawable.rbt_navi_menu_setting,
                R.drawable.rbt_navi_menu_setting, settingTitle,
                settingLayoutId, settingLayoutSelectedId);
        items.add(settingMenu);

        return items;
    }

    /**
     * Positions are resolved against the adapter's current list, so a click is interpreted with
     * the same campaign layout the user sees.
     */
    private AdapterView.OnItemClickListener mOnItemClickLis = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            Logger.d(mTAG, "onItemClick | mSelectedIndex:" + mSelectedIndex);

            Class<?> c = getSlidingMenuItemClass(position);
            // Classes are compared by simple name, the same key used for positions and
            // LocalActivityManager ids.
            if (c != null
                    && c.getSimpleName()
                            .equals(MyAccountActivity.class.getSimpleName())) {
                onMyAccountItemClicked(position);
                return;
            }
            if (c != null
                    && c.getSimpleName().equals(
                            FirstActivity.class.getSimpleName())) {
                // A null session id means not logged in; the login screen is opened and
                // loginHandler waits for its result before karaoke is started.
                if (null == RBTApplication.getInstance().getUserCookies()
                        .getSessionId()) {
                    LoginNewManager.getintence().setHandler(loginHandler);
                    Intent i = new Intent(SlidingActivity.this,
                            SigninNewActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(i);
                } else {
                    jumpToKaraoke();
                }
                return;
            }
            // An item with no class, such as a separator, makes showContent return without
            // changing content, yet listeners below are still told the clicked position.
            showContent(position);
            for (SlidingChangeListener listener : listenerList) {
                listener.onChanged(position);
            }
        }
    };

    /**
     * A message whose what is 2 opens karaoke; any message at all unregisters the handler, so it
     * reacts to one login outcome only.
     */
    private Handler loginHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (2 == msg.what) {
                jumpToKaraoke();
            }
            LoginNewManager.getintence().removeHandler(loginHandler);
        }
    };

    /**
     * Logged-in users see the account screen embedded; otherwise the login screen opens and, on a
     * message whose what is 2, jumpToRananHome shows home at position 1 rather than the account
     * screen.
     */
    private void onMyAccountItemClicked(int position) {
        boolean isLogin = RBTApplication.getInstance().getUserCookies()
                .getSessionId() != null;
        if (isLogin) {
            showContent(position);
        } else {
            LoginNewManager.getintence().setHandler(new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    if (2 == msg.what) {
                        jumpToRananHome();
                    }
                    // Removes itself after the first message so a later login does not trigger
                    // this jump again.
                    LoginNewManager.getintence().removeHandler(this);
                }
            });
            Intent i = new Intent(SlidingActivity.this, SigninNewActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(i);
        }
    }

    /**
     * UploadConfiguration is given the portal URL and service before FirstActivity starts, since
     * the karaoke screens obtain them from that shared instance.
     */
    private void jumpToKaraoke() {
        UploadConfiguration.getInstance().setPORTAL_URL(RBTApplication.getInstance()
                .getSystemConfig().getPortalUrl(), this);
        UploadConfiguration.getInstance().setRbtService(new MyRBTService());
        Intent i = new Intent(SlidingActivity.this, FirstActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(i);
    }

    /**
     * Example: last fetch 40 minutes ago gives 2,400,000 ms, above 1,800,000, so landing info is
     * fetched again; 20 minutes ago gives 1,200,000 and nothing happens.
     */
    private void checkInitialInfo() {

        long lastGetInitInfo = SharedPreferencesUtil.getLongValue(
                SlidingActivity.this,
                "last_initial_time");
        long interval = System.currentTimeMillis() - lastGetInitInfo;
        if (interval > CHECK_INITIAL_INTERVAL) {
            Logger.d(mTAG, "get inital again");
            InitialInfoManager.getInstance().getLandingPicture(
                    SlidingActivity.this);
        }
    }

    private SlidingMenu.CanvasTransformer mTransformer = new SlidingMenu.CanvasTransformer() {
        @Override
        public void transformCanvas(Canvas canvas, float percentOpen) {
            // Shrinks the content as the menu opens: percentOpen 0 keeps scale 1, 0.5 gives 0.9,
            // fully open gives 0.8, always around the canvas centre.
            float scale = (float) (1 - percentOpen * 0.2);
            canvas.scale(scale, scale, canvas.getWidth() / 2,
                    canvas.getHeight() / 2);
        }
    };

    @Override
    public void onLanguageChange(LanguageChangeEvent event) {
        // Mode must change before the rebuild so the menu side and the Arabic layouts chosen in
        // initSlidingMenuList agree.
        setSlidingMenuMode(event.getNewLang());

        updateMenus();
    }

    private void setSlidingMenuMode(String language) {
        Log.d("SlidingActivity", "setSlidingMenuMode | language = " + language);
        // Also publishes the flag through BaseApplication.setArabic so other code reading that
        // flag follows the same language.
        boolean isArabic = SupportedLangEnum.ARABIC.language
                .equals(language) ? true : false;
        Log.d("SlidingActivity", "setSlidingMenuMode | isArabic = " + isArabic);
        BaseApplication.setArabic(isArabic);

        if (isArabic) {
            mSlidingMenu.setMode(1);
        } else {
            mSlidingMenu.setMode(0);
        }
    }

    private boolean isLanguageArabic() {
        return SupportedLangEnum.ARABIC.language.equals(RBTApplication
                .getInstance().getLanguageSetter().getLanguage());
    }

    /**
     * Each cleanup step reverses one done in onCreate; mInstance is cleared only if no newer
     * instance replaced it, so destroying an old instance keeps getInstance pointing at the live
     * one.
     */
    @Override
    protected void onDestroy() {
        try {
            RBTApplication.getInstance().setSlidIndex(0);
            languageSet.removeLanguageChangeListener(this);
            InitialInfoManager.getInstance().removeHandler(initialDoneHandler);
            if (mInstance == this) {
                mInstance = null;
            }
            super.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showHome() {
        setActivityContentView(RBTContentIndex.class);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        String actionType = intent.getStringExtra("uri_action");
        Logger.i(mTAG, "Slid onNewIntent, actionType : " + actionType);
        if ("profiletone".equals(actionType)) {
            setActivityContentView(RBTContentIndex.class);
        } else if ("prayer".equals(actionType)) {
            setActivityContentView(RBTRananActivity.class);
        } else if ("promotion".equals(actionType)) {
            if (hasPromotion) {
                setActivityContentView(PromotionActivity.class);
            } else {
                setActivityContentView(RBTContentIndex.class);
            }
        }
    }

    /**
     * dispatchMessage calls the handler's handleMessage at once on the calling thread instead of
     * queueing; then position 1, which is always home, is shown.
     */
    public void jumpToRananHome() {
        if (mJumpToHomeHandler != null) {
            mJumpToHomeHandler.dispatchMessage(Message.obtain(
                    mJumpToHomeHandler, 0));
        }
        if (mSlidingMenu != null) {
            showContent(1);
        }
    }

    public void setJumpToHomeHandler(Handler jumpToHomeHandler) {
        this.mJumpToHomeHandler = jumpToHomeHandler;
    }

    public static SlidingActivity getInstance() {
        return mInstance;
    }

    /**
     * Resolves a position to a class in the current list; a null class is ignored by
     * setActivityContentView.
     */
    public void showContent(int position) {
        Class<?> menuClass = getSlidingMenuItemClass(position);
        setActivityContentView(menuClass);
    }

    /**
     * Returns null both before the adapter exists and when the adapter yields no item for the
     * position.
     */
    private Class<?> getSlidingMenuItemClass(int position) {
        if (menuAdapter == null) {
            return null;
        }

        SlidingMenuItem item = (SlidingMenuItem) menuAdapter.getItem(position);
        if (item == null) {
            return null;
        }

        return item.getClassz();
    }

    /**
     * Returns the first matching position, or 0 when nothing matches or the adapter is missing,
     * which highlights the account row.
     */
    private int getSlidingMenuPostion(String name) {
        if (menuAdapter == null) {
            return 0;
        }
        for (int i = 0; i < menuAdapter.getCount(); i++) {
            SlidingMenuItem item = (SlidingMenuItem) menuAdapter.getItem(i);
            if (item != null && item.getClassz() != null) {
                if (item.getClassz().getSimpleName().equals(name)) {
                    return i;
                }
            }
        }
        return 0;
    }

    public void setSlidingMenuTouchMode(int mode) {
        mSlidingMenu.setTouchModeAbove(mode);
    }

    public int getSlidingMenuTouchMode() {
        return mSlidingMenu.getTouchModeAbove();
    }

    /**
     * Unlike setActivityContentView, swaps the content immediately; a name not in the menu
     * resolves to position 0, the account entry.
     */
    public void syncShowContent(String activityName) {
        if (menuAdapter == null) {
            return;
        }

        int pos = getSlidingMenuPostion(activityName);
        SlidingMenuItem item = (SlidingMenuItem) menuAdapter.getItem(pos);
        syncSetActivityContentView(item.getClassz());
    }

    /**
     * Highlights the row now but defers the swap through mHandler, so the content changes on a
     * later message-loop pass, after the current callback returns.
     */
    public void setActivityContentView(Class<?> c) {
        if (c == null) {
            return;
        }

        int position = getSlidingMenuPostion(c.getSimpleName());
        menuAdapter.setSelectedIndex(position);
        // The class travels as the message's obj; mHandler casts it back.
        mHandler.obtainMessage(0, c).sendToTarget();
    }

    private void syncSetActivityContentView(Class<?> c) {
        if (c == null) {
            return;
        }

        int position = getSlidingMenuPostion(c.getSimpleName());
        menuAdapter.setSelectedIndex(position);
        doSetActivityContent(c, true);
    }

    /**
     * The simple name is the LocalActivityManager id, so each menu class keeps a single embedded
     * activity that later selections return to; with FLAG_ACTIVITY_SINGLE_TOP it gets the new
     * intent instead of being recreated.
     */
    private void doSetActivityContent(Class<?> c, boolean isSync) {
        try {
            Intent intent = new Intent(SlidingActivity.this, c);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra(EXTRA_FROM_SLIDEMENU, true);
            Window window = getLocalActivityManager().startActivity(
                    c.getSimpleName(), intent);
            View view = window.getDecorView();
            mSlidingMenu.setContent(view);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            Class<?> c = (Class<?>) msg.obj;
            doSetActivityContent(c, false);
        }
    };

    /**
     * Embeds the class with the caller's extras copied in, then highlights its position; unlike
     * doSetActivityContent it does not catch exceptions or add EXTRA_FROM_SLIDEMENU.
     */
    public void startActivityWithParam(Class<?> c, Intent intentWithParam) {
        Intent intent = new Intent(SlidingActivity.this, c);
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(intentWithParam.getExtras());
        Window window = getLocalActivityManager().startActivity(
                c.getSimpleName(), intent);
        View view = window.getDecorView();
        mSlidingMenu.setContent(view);
        int position = getSlidingMenuPostion(c.getSimpleName());
        menuAdapter.setSelectedIndex(position);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int keyCode = event.getKeyCode();
        int action = event.getAction();
        boolean bParam = false;
        // A first Back press while the menu is open only closes the menu and returns false without
        // reaching the embedded content.
        if (keyCode == KeyEvent.KEYCODE_BACK && action == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            if (mSlidingMenu.isMenuShowing()) {
                mSlidingMenu.showContent();
                return bParam;
            }
        }

        // Volume keys and DEL skip the embedded content; every other key is offered to it first
        // and ends here if consumed.
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP
                || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN
                || keyCode == KeyEvent.KEYCODE_DEL) {
        } else {
            if (mSlidingMenu.getContent().dispatchKeyEvent(event)) {
                return true;
            }
        }
        // A first Menu key press is consumed here and not passed on.
        if (keyCode == KeyEvent.KEYCODE_MENU && action == KeyEvent.ACTION_DOWN
                && event.getRepeatCount() == 0) {
            return true;
        }
        // The result of super is not used: the method returns true for all keys except volume up
        // and down, which return false.
        bParam = super.dispatchKeyEvent(event);
        return (keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN);
    }

    public void showMenu() {
        mSlidingMenu.showMenu();
    }

    public void hideMenu() {
        mSlidingMenu.showContent();
    }

    public boolean isMenuShowing() {
        return mSlidingMenu.isMenuShowing();
    }

    public SlidingMenu getSlidingMenu() {
        return this.mSlidingMenu;
    }

    public void setSlidingEnabled(boolean b) {
        mSlidingMenu.setSlidingEnabled(b);
    }

    public String getShowingContentName() {
        String name = "";
        // Returns the selected row's class simple name, or an empty string if that row has no
        // class.
        int showingIndex = menuAdapter.getSelectedIndex();
        SlidingMenuItem item = (SlidingMenuItem) menuAdapter
                .getItem(showingIndex);
        if (item != null && item.getClassz() != null) {
            name = item.getClassz().getSimpleName();
        }
        return name;
    }

    /**
     * Rebuilds items in the current language but keeps the numeric selection; initialDoneHandler
     * is the path that re-selects by class name.
     */
    public void updateMenus() {
        menuAdapter.setSlidingMenus(initSlidingMenuList());
        menuAdapter.notifyDataSetChanged();
    }

    /**
     * Account header row: it shows the phone number and subscription state when logged in, or a
     * login prompt otherwise, reading session state each time it is drawn.
     */
    private class SlidingMenuAccountItem extends SlidingMenuItem {

        public SlidingMenuAccountItem(Class<?> classz, int iconResId,
                int labelResId) {
            super(classz, iconResId, labelResId);
        }

        @Override
        public View getMenuView(Context context, View convertView,
                boolean selected) {
            int resId = isLanguageArabic() ? R.layout.slidingmenu_my_account_item_ar
                    : R.layout.slidingmenu_my_account_item;
            // A new view is inflated on every call, so convertView is not reused and the login
            // state is always current.
            View view = View.inflate(context, resId, null);
            ((ImageView) view.findViewById(R.id.headimage))
                    .setImageResource(R.drawable.my_account_icon);
            TextView phoneNumTextview = (TextView) view
                    .findViewById(R.id.item_phone_number_text);
            TextView statusTextview = (TextView) view
                    .findViewById(R.id.item_user_status_text);

            boolean isLogin = RBTApplication.getInstance().getUserCookies()
                    .getSessionId() != null;

            if (isLogin) {
                String phoneNumStr = SharedPreferencesUtil
                        .getPhoneNumber(context);
                if (phoneNumStr != null) {
                    // Uppercasing with Locale.US keeps the result independent of the device
                    // locale.
                    phoneNumStr = phoneNumStr.toUpperCase(Locale.US);
                }
                phoneNumTextview.setText(phoneNumStr);
                // An rbtStatus of 2 shows the subscribed text; any other value shows not
                // subscribed.
                if (RBTApplication.getInstance().getUserCookies()
                        .getRbtStatus() == 2) {
                    statusTextview
                            .setText(isLanguageArabic() ? R.string.subscribe_success_alrealy_
                                    : R.string.subscribe_success_alrealy);
                    Log.d("SlidingActivity", "Subscribed");
                } else {
                    statusTextview.setText(R.string.user_not_subscribe);
                }
            } else {
                phoneNumTextview
                        .setText(isLanguageArabic() ? R.string.common_login_
                                : R.string.common_login);
                statusTextview.setVisibility(View.GONE);
            }

            // Selected rows get a fixed colour; unselected rows get a selector drawable that
            // reacts to touch.
            if (selected) {
                view.setBackgroundColor(getResources().getColor(
                        R.color.sliding_menu_item_selected_bg));
            } else {
                view.setBackgroundResource(R.drawable.sliding_item_bg_selector);
            }

            return view;
        }

    }

    /**
     * A listener already in the list is not added twice; removal of one not present does nothing.
     */
    public void addListener(SlidingChangeListener listener) {
        if (!listenerList.contains(listener)) {
            listenerList.add(listener);
        }
    }

    public void removeListener(SlidingChangeListener listener) {
        if (listenerList.contains(listener)) {
            listenerList.remove(listener);
        }
    }

    public interface SlidingChangeListener {
        void onChanged(int position);
    }

    /**
     * 推送关联
     */
    public static void bindPushInfo(Context context) {
        // A blank stored push user id means nothing to bind, so no request is sent.
        String pushUserId = SharedPreferencesUtil.getStringValue(context,
                "push_user_id");
        if (StringUtils.isBlank(pushUserId)) {
            return;
        }
        RBTContentIndex.BindPushInfoHandler responseHandler = new RBTContentIndex.BindPushInfoHandler(
                context);
        RequestParams requestParams = new RequestParams();
        // All three push values come from shared preferences, plus the current language, and the
        // reply goes to RBTContentIndex's handler.
        requestParams.addRequestParam("pushtype", SharedPreferencesUtil
                .getStringValue(context, "push_type"));
        requestParams
                .addRequestParam("pushchannelid", SharedPreferencesUtil
                        .getStringValue(context,
                                "push_channel_id"));
        requestParams.addRequestParam("pushuserid",
                SharedPreferencesUtil.getStringValue(context,
                        "push_user_id"));
        String language = RBTApplication.getInstance().getLanguageSetter()
                .getLanguage();
        requestParams.addRequestParam("lang", language);
        BindPushInfoRequest request = new BindPushInfoRequest(context,
                responseHandler, requestParams);
        request.sendHttpRequest();
    }

    /**
     * Stops if Play services are unavailable; with no usable stored token it registers in the
     * background, otherwise it sends the stored token straight to the server.
     */
    private void doGCMPush(final Context context) {
        LogX.getInstance().debug(TAG, "doGCMPush");
        Logger.d(TAG, "doGCMPush");
        if (!checkPlayServices()) {
            LogX.getInstance().error(TAG, "GCM Google Play Service Error");
            return;
        }

        final String regid = getRegistrationId(context);
        LogX.getInstance().debug(TAG, "regid present:" + !StringUtils.isBlank(regid));
        Logger.d(TAG, "doGCMPush | regid present = " + !StringUtils.isBlank(regid));
        // Created here on the calling thread so both retry and send-request messages posted from
        // the background task run back on this thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(android.os.Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                case GCM_PUSH_RETRY:
                    LogX.getInstance().debug(TAG, "retry gcm push");
                    Logger.d(TAG, "retry gcm push");
                    // A retry repeats the whole flow, including the Play services check and
                    // reading the stored token.
                    doGCMPush(context);
                    break;
                case GCM_PUSH_REQUEST:
                    LogX.getInstance()
                            .debug(TAG, "send request to appserver");
                    Logger.d(TAG, "send request to appserver");
                    // Reads the token stored just before the message was posted, so the server
                    // gets the freshly registered id.
                    bindGCMPushInfo(context);
                    break;
                default:
                    break;
                }
            }
        };
        if (StringUtils.isBlank(regid)) {
            registerInBackground(context, handler);
        } else {
            bindGCMPushInfo(context, regid);
        }
    }

    // / checkPlayServices
    private boolean checkPlayServices() {
        // Shows the library's error dialog when the problem is one the user can resolve; in every
        // failing case GCM setup is skipped.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {

                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        9000 /* PLAY_SERVICES_RESOLUTION_REQUEST */).show();
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            return false;
        }
        return true;
    }

    /**
     * Registers with GCM off the main thread, then stores the id and asks the handler to send it;
     * an IOException schedules a full retry 60 seconds later.
     */
    private static void registerInBackground(final Context context,
            final Handler handler) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = null;
                GoogleCloudMessaging gcm = GoogleCloudMessaging
                        .getInstance(context);
                try {
                    String senderId = RBTApplication.getInstance()
                            .getSystemConfig().getGcmPushSenderId();
                    LogX.getInstance().debug(TAG, "senderId=" + senderId);
                    Logger.d(TAG, "senderId=" + senderId);
                    String regid = gcm.register(senderId);
                    msg = regid;
                    LogX.getInstance().debug(TAG,
                            "Device registered");
                    Logger.d(TAG, "Device registered");
                    // Storing happens before the handler message because bindGCMPushInfo(Context)
                    // reads the token from preferences, not from this call.
                    storeRegistrationId(context, regid);
                    sendRegistrationIdToBackend(context, regid, handler);
                } catch (IOException ex) {
                    Logger.e(TAG, ex.getMessage(), ex);
                    Message message = handler.obtainMessage(GCM_PUSH_RETRY);
                    handler.sendMessageDelayed(message, 60000);
                }
                // Null after a failed registration; onPostExecute only logs whether an id was
                // obtained.
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                LogX.getInstance().debug(TAG, "registered=" + (msg != null));
                Logger.d(TAG, "registered=" + (msg != null));
            }
        }.execute(null, null, null);
    }

    /**
     * Sends nothing itself; the GCM_PUSH_REQUEST message makes the handler call bindGCMPushInfo.
     */
    private static void sendRegistrationIdToBackend(Context context,
            String regid, Handler handler) {
        handler.obtainMessage(GCM_PUSH_REQUEST).sendToTarget();
    }

    /**
     * Returns an empty string when no id is stored or when the stored versionCode differs from the
     * current one, which forces a new registration after an app update.
     */
    private static String getRegistrationId(final Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(
                "registration_id", "");
        if (StringUtils.isBlank(registrationId)) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, the stored registration ID is
        // not used.
        int registeredVersion = prefs.getInt(
                "appVersion", Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Private preferences file named after RBTApplication's simple name, shared by
     * getRegistrationId and storeRegistrationId.
     */
    private static SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(
                RBTApplication.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    private static void storeRegistrationId(Context context, String regId) {
        final SharedPreferences prefs = getGCMPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        // The id and the versionCode are written in one commit so the version check in
        // getRegistrationId always matches the saved id.
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("registration_id", regId);
        editor.putInt("appVersion", appVersion);
        editor.commit();
    }

    /**
     * A missing own package is turned into an unchecked exception, so callers get no fallback
     * version.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Public entry point that sends whatever token is currently stored; a blank one ends the
     * attempt without a request.
     */
    public static void bindGCMPushInfo(Context context) {
        Logger.d(TAG, "bindGCMPushInfo");
        String token = getRegistrationId(context);
        bindGCMPushInfo(context, token);
    }

    private static void bindGCMPushInfo(final Context context,
            final String token) {
        Logger.d(TAG, "bindGCMPushInfo | token present = " + !StringUtils.isBlank(token));
        if (StringUtils.isBlank(token)) {
            return;
        }
        CommonResponseHandler responseHandler = new CommonResponseHandler<Context>(
                context) {
            @Override
            protected void handleSuccess(Object object) {
                BindPushInfoResp resp = (BindPushInfoResp) object;
                if (resp.getErrcode() == 0) {
                    LogX.getInstance().debug(TAG,
                            "send gcm token to appserver successful");
                    Logger.d(TAG, "send gcm token to appserver successful");
                } else {
                    retryDelay();
                    LogX.getInstance().debug(TAG,
                            "send gcm token to appserver failed:" + resp.getErrcode());
                    Logger.d(TAG, "send gcm token to appserver failed:" + resp.getErrcode());
                }
            }

            @Override
            protected boolean handleError(int errorCode) {
                retryDelay();
                return super.handleError(errorCode);
            }

            // Each failed attempt posts one new attempt, so failures repeat every 60 seconds until
            // the server accepts the token.
            private void retryDelay() {
                Logger.d(TAG, "retryDelay");
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bindGCMPushInfo(context, token);
                    }
                }, 60000l);
            }
        };
        RequestParams requestParams = new RequestParams();
        // GCM tokens are sent with pushtype 2 and channel android, unlike bindPushInfo, which
        // takes these values from preferences.
        requestParams.addRequestParam("pushtype",
                "2");
        requestParams.addRequestParam("pushchannelid",
                "android");
        requestParams.addRequestParam("pushuserid", token);
        String language = RBTApplication.getInstance().getLanguageSetter()
                .getLanguage();
        requestParams.addRequestParam("lang", language);
        BindPushInfoRequest request = new BindPushInfoRequest(context,
                responseHandler, requestParams);
        request.sendHttpRequest();
    }

    public void doPushApp(Activity context, int pushType, String pushContentId) {
        // set to default
        setPushData(false, 0, null);
        Logger.i(mTAG, "doPushApp()push_type=" + pushType + "   push_contentid="
                + pushContentId);
        Intent intents = null;
        Bundle bundle = new Bundle();
        bundle.putInt("receive_push_type", pushType);
        bundle.putString("receive_push_contentid", pushContentId);
        switch (pushType) {
        // Push type 14 shows the campaign at position 2 only when it exists; with no campaign
        // nothing is shown.
        case 14:
            if (hasPromotion) {
                menuAdapter.setSelectedIndex(2);
                doSetActivityContent(PromotionActivity.class, true);
            }
            break;

        // Push type 11 opens the preview detail screen with the push type and content id as
        // extras; any other type does nothing after the reset.
        case 11:
            intents = new Intent(context, RBTPreviewDetailActivity.class);
            intents.putExtras(bundle);
            context.startActivity(intents);
            break;
        }
    }

    /**
     * Static so push handling code can call it before this activity exists; a true flag makes the
     * next onCreate call doPushApp.
     */
    public static void setPushData(boolean bool, int pushType,
            String pushContentId) {
        sHasPush = bool;
        mPushType = pushType;
        mPushContentId = pushContentId;
    }

    public String getLanguage() {
        return RBTApplication.getInstance().getLanguageSetter().getLanguage();
    }

}
