/*
 * Hosts the app's main tabbed screen: a bottom navigation bar switches between embedded home,
 * category and profile activities, and each one's decor view is shown inside a single container
 * layout. The application-wide view stack records which embedded activities each tab holds, and
 * that stack decides whether the back key returns to an earlier page or opens the exit dialog.
 * Other activities reach this host through getRootActivity and jumpToActivityWithSameTab to open
 * pages inside the current tab. The activity also shows a timed landing-image dialog, a three-page
 * profile guide pager, and a navigation bar that is rebuilt in mirrored order for Arabic.
 */
package com.norrifen.ranan.ui;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.adjust.sdk.Adjust;
import com.huawei.tep.utils.Logger;
import com.norrifen.common.language.LanguageChangeEvent;
import com.norrifen.common.language.LanguageChangeListener;
import com.norrifen.common.language.LanguageSetter;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.application.upgrade.UpgradeClientFlow;
import com.norrifen.ranan.cache.database.RBTCacheOperation;
import com.norrifen.ranan.global.ApplicationImageLoader;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.service.MyRBTContactProxy;
import com.norrifen.ranan.service.MyRBTGroupProxy;
import com.norrifen.ranan.service.MyRBTProxy;
import com.norrifen.ranan.service.MyRBTSettingProxy;
import com.norrifen.ranan.ui.category.RBTCategoryNewActivity;
import com.norrifen.ranan.ui.home.RBTSplitNewHomeTabs;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.home.ViewPagerAdapter;
import com.norrifen.ranan.ui.login.InitialInfoManager;
import com.norrifen.ranan.ui.login.LoginCallBack;
import com.norrifen.ranan.ui.login.LoginHandleManager;
import com.norrifen.ranan.ui.scene.RBTProfileActivity;
import com.norrifen.ranan.ui.search.RBTSearchActivity;
import com.norrifen.ranan.ui.setting.SupportedLangEnum;
import com.norrifen.ranan.widget.NavigationBar;
import com.norrifen.ranan.widget.RBTDialog;

import java.io.File;
import java.util.ArrayList;

public class RBTContentIndex extends ActivityGroup implements
        NavigationBar.NaviBarListener, LanguageChangeListener, LoginCallBack,
        RBTApplication.ISearchListener, RBTApplication.INaviTabChangeObserver,
        View.OnClickListener
{
    private static final String TAG = "RBTContentIndex";

    /**
     * Taken from the application when the instance is built, so onCreate can set the locale before
     * super.onCreate inflates anything.
     */
    private LanguageSetter languageSet = RBTApplication.getInstance()
            .getLanguageSetter();

    /**
     * exit dialog
     */
    private Dialog exitDialog;

    private NavigationBar navigationBar;

    /**
     * Index of the tab being shown; setClickIndex copies the old value into preClickIndex before
     * overwriting it, so the pair always describes the last switch.
     */
    private int clickIndex = 0;

    private LinearLayout layoutMain = null;

    private int preClickIndex = -1;

    private DisplayMetrics dm;

    /**
     * Public static counter; nothing in this class reads or changes it.
     */
    public static int CATEGORY_REF_COUNT = 0;
    private ViewPager mGuideViewPager;
    /**
     * Static, so the guide's shown state is kept for the class rather than per instance;
     * showGuideViewPager sets it and hideGuideViewPager clears it.
     */
    private static boolean isShowGuide = false;
    private ArrayList<View> mGuideViewList;
    /**
     * Guide images are designed at 720 by 1035; these two values fix the aspect ratio used to
     * scale them to the screen width.
     */
    private static final int PROFILE_GUIDE_IMAGE_STAND_WIDTH = 720;
    private static final int PROFILE_GUIDE_IMAGE_STAND_HEIGHT = 1035;
    private int profileGuideImageWidth;
    private int profileGuideImageHeight;

    /**
     * 计算高清引导页图片的宽高
     */
    private void initProfileGuideImageSize()
    {
        // Keeps the design aspect ratio at the device width using integer math, e.g. a width of
        // 1080 gives 1080 * 1035 / 720 = 1552 (1552.5 truncated), and a width of 720 gives exactly
        // 1035.
        profileGuideImageWidth = getWindowManager().getDefaultDisplay().getWidth();
        profileGuideImageHeight = (profileGuideImageWidth * PROFILE_GUIDE_IMAGE_STAND_HEIGHT) / PROFILE_GUIDE_IMAGE_STAND_WIDTH;
    }

    /**
     * Static helper that finishes the given activity and quietly does nothing for null.
     */
    public static void doBack(Activity activity)
    {
        if (activity == null)
        {
            return;
        }
        activity.finish();
    }

    /**
     * 获取根级Activity
     * @param activity
     */
    public static RBTContentIndex getRootActivity(Activity activity)
    {
        // Walks up the parent chain recursively until it finds an RBTContentIndex; it returns null
        // for a top-level activity, which includes calling it on the host itself, since that host
        // has no parent.
        if (activity == null)
        {
            return null;
        }

        Activity parent = activity.getParent();
        if (parent == null)
        {
            return null;
        }

        if (parent instanceof RBTContentIndex)
        {
            return (RBTContentIndex) parent;
        }

        return getRootActivity(parent);
    }

    /**
     * Opens a page inside whichever tab is selected. The class name is pushed onto the view stack
     * and also used as the embedded activity id, and no extra intent flag is passed (-1). Nothing
     * happens if the caller is not hosted under this activity.
     */
    public static void jumpToActivityWithSameTab(Activity ownerActivity,
            Class<? extends Activity> activityClass, Bundle bundle)
    {
        RBTContentIndex root = getRootActivity(ownerActivity);
        if (root == null)
        {
            return;
        }
        RBTApplication.getInstance().getViewStack()
                .push(activityClass.getName());

        LoadContentActivityAidParameter aidParam = new LoadContentActivityAidParameter(
                bundle, -1);

        // Read before loadContentActivity runs, which stores this same tab id again as the
        // selected tab, so the tab stays unchanged.
        String mainTabId = RBTApplication.getInstance().getViewStack()
                .getSelectedTab();
        root.loadContentActivity(ownerActivity, activityClass.getName(),
                activityClass, mainTabId, aidParam);
    }

    /**
     * 更改导航栏项
     * @param oldIndex
     * @param newIndex
     */
    @Override
    public boolean changeNaviTab(int oldIndex, int newIndex)
    {
        // Tab-change observer callback; it reports a change only when the two indices differ.
        return changeNaviMenu(oldIndex, newIndex);
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event)
    {
        int keyCode = event.getKeyCode();
        int action = event.getAction();

        // Only the back key's ACTION_DOWN is consumed, so every other key, and the back key's
        // ACTION_UP, still reach the default dispatch.
        if (keyCode == KeyEvent.KEYCODE_BACK)
        {
            if (KeyEvent.ACTION_DOWN == action)
            {
                // An open guide pager takes the back press first, so back closes the guide before
                // it can leave the page or show the exit dialog.
                if (mGuideViewPager.getVisibility() == View.VISIBLE)
                {
                    hideGuideViewPager();
                    return true;
                }
                responseBackBtnEvent();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Pops the top entry of the selected tab, destroys that embedded activity, then shows the new
     * top entry; jumpTo falls back to the exit dialog if that entry has no live activity.
     */
    public void doBack()
    {
        RBTApplication.ViewStack viewstack = RBTApplication.getInstance().getViewStack();
        String fromActivityId = viewstack.popSelectedTab();
        LogX.getInstance().info(TAG, "fromActivityId " + fromActivityId);
        getLocalActivityManager().destroyActivity(fromActivityId, true);

        jumpTo(viewstack.peekSelectedTab(), viewstack.getSelectedTab());
    }

    @Override
    public void doSearch(RBTApplication.SearchEvent event)
    {
        Activity activity = event.getSource();
        Bundle bundle = event.getBundle();

        // A null bundle is replaced by one that carries only the jump_search flag; a bundle passed
        // by the caller is used as it is, without that flag.
        if (bundle == null)
        {
            bundle = new Bundle();
            bundle.putBoolean("jump_search", true);
        }

        Intent intent = new Intent();
        intent.setClass(activity, RBTSearchActivity.class);
        intent.putExtras(bundle);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The source activity is finished before the search screen is started from it, so the
        // search page replaces it instead of stacking on top.
        activity.finish();
        activity.startActivity(intent);
    }

    /**
     * Starts, or brings back, the embedded activity for toActivityId through the local activity
     * manager, puts its decor view in the main container as the only child, and then records tabId
     * as the selected tab. A null bundle in aidParam adds no extras, and an intentFlag of -1 adds
     * no flag.
     */
    public void loadContentActivity(Context ownerActiviy,
            String toActivityId, Class<? extends Activity> targetActivityClass,
            String tabId, LoadContentActivityAidParameter aidParam)
    {
        Intent intent;

        intent = new Intent(ownerActiviy, targetActivityClass);
        if (aidParam.params != null)
        {
            intent.putExtras(aidParam.params);
        }

        if (aidParam.intentFlag != -1)
        {
            intent.addFlags(aidParam.intentFlag);
        }

        Window window = getLocalActivityManager().startActivity(toActivityId,
                intent);
        View view;
        // When the manager returns no window, the start is retried with FLAG_ACTIVITY_CLEAR_TOP
        // added before the decor view is taken.
        if (window != null)
        {
            view = window.getDecorView();
        }
        else
        {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            view = getLocalActivityManager().startActivity(toActivityId, intent)
                    .getDecorView();
        }
        layoutMain.removeAllViews();
        layoutMain.addView(view, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);

        // Done last, so the selected tab changes only once the new content is in place;
        // jumpToActivityWithSameTab and doBack read it later.
        RBTApplication.getInstance().getViewStack().setSelectedTab(tabId);
    }

    /**
     * Trims the tab that was selected before this switch, then either brings back the target tab's
     * top activity or starts a new one and pushes it. For example, with category holding
     * [category, search] and home holding [home], tapping home trims category to [category], and
     * home's top already matches, so it is reloaded with its original extras and nothing is
     * pushed.
     */
    public void loadContentView(String tabId, String activityClassName,
            Class<? extends Activity> targetActivityClass, Bundle bundle)
    {
        RBTApplication.ViewStack viewstack = RBTApplication.getInstance().getViewStack();

        clearSelectedTabActivity(viewstack);

        // 栈顶已是目标页面时，直接加载已有的activity
        if (activityClassName.equals(viewstack.peek(tabId)))
        {
            String toActivityId = viewstack.peek(tabId);
            loadActivity(getApplication(), toActivityId, tabId, -1);
        }
        else
        {
            LoadContentActivityAidParameter aidParam = new LoadContentActivityAidParameter(
                    bundle, -1);
            loadContentActivity(getApplication(), activityClassName,
                    targetActivityClass, tabId, aidParam);
            // The push happens only on this branch, so a tab's stack never holds the same class
            // twice in a row at the top.
            viewstack.push(tabId, activityClassName);
        }
    }

    @Override
    public void onClick(int index)
    {
        LogX.getInstance().info("onClick", "index is " + index);
        clickNaviBar(index);
    }

    /**
     * 横竖屏切换时，重新获取屏幕的宽度
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            RBTApplication.getInstance().getGlobalVar()
                    .setNaviBarLandWidth(dm.widthPixels);
            navigationBar.setBarWidth(RBTApplication.getInstance()
                    .getGlobalVar().getNaviBarLandWidth());
        }
        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            RBTApplication.getInstance().getGlobalVar()
                    .setNaviBarPortWidth(dm.widthPixels);
            navigationBar.setBarWidth(RBTApplication.getInstance()
                    .getGlobalVar().getNaviBarPortWidth());
        }
    }

    @Override
    public void onLanguageChange(LanguageChangeEvent event)
    {
        // Rebuilds the navigation items so their titles and their mirrored order follow the new
        // language.
        initNaviBar();

        // A dialog that was already created is built again so its text follows the new language; a
        // dialog never created stays null and is built lazily by showExitDialog.
        if (exitDialog != null)
        {
            exitDialog = createExitDialog();
        }
    }

    public void releaseData()
    {
        RBTApplication.getInstance().getViewStack().clearAll();
    }

    public void removeAllActivities()
    {
        getLocalActivityManager().removeAllActivities();
    }

    /**
     * Finishes this activity and each ancestor up the parent chain, then ends the whole process
     * with System.exit.
     */
    public void finishAll()
    {
        super.finish();
        Activity activity = getParent();
        while (activity != null)
        {
            activity.finish();
            activity = activity.getParent();
        }
        System.exit(0);
    }

    public void setClickIndex(int clickIndex)
    {
        // Also stores the index in the application, so onCreate and onNewIntent can restore the
        // same tab later.
        this.preClickIndex = this.clickIndex;
        this.clickIndex = clickIndex;
        RBTApplication.getInstance().setNaviTabIndex(clickIndex);
    }

    public void setMenuSelected(int index)
    {
        if (null == navigationBar)
        {
            return;
        }
        
        navigationBar.setSelect(index);
    }

    /**
     * Sends an upgrade request through UpgradeClientFlow, with this activity as the flow's
     * context.
     */
    public void updateClient()
    {
        Log.d(TAG, "======updateClient===============");
        UpgradeClientFlow flow = new UpgradeClientFlow(this);
        flow.sendUpgradeRequset();
    }

    /**
     * 更新导航条
     * @param naviTabEnum
     * @param resId
     */
    public void updateNaviBarItem(int naviTabEnum, int resId)
    {
        if (null == navigationBar)
        {
            return;
        }

        navigationBar.updateItem(naviTabEnum, resId);
    }

    /**
     * 更新导航条
     * @param naviTabEnum
     * @param resId
     * @param strResId
     */
    public void updateNaviBarItem(int naviTabEnum, int resId, int strResId)
    {
        if (null == navigationBar)
        {
            return;
        }

        navigationBar.updateItem(naviTabEnum, resId, strResId);
    }

    /**
     * The locale is applied before super.onCreate and setContentView so the inflated layout and
     * strings use the chosen language.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        languageSet.setLocale(this, RBTApplication.getInstance()
                .getLanguageSetter()
                .getLanguage());

        super.onCreate(savedInstanceState);
        Logger.i(TAG, "RBTContentIndex onCreate()");

        // Stores the screen width for the current orientation before the navigation bar is built,
        // so the bar can read a width that is already set.
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            RBTApplication.getInstance().getGlobalVar()
                    .setNaviBarLandWidth(dm.widthPixels);
        }
        else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            RBTApplication.getInstance().getGlobalVar()
                    .setNaviBarPortWidth(dm.widthPixels);
        }

        setContentView(R.layout.activity_rbt_content_index_layout);
        // The view stack is cleared before the first tab loads, so entries left by an earlier
        // instance cannot point at activities this instance's manager does not have.
        RBTApplication.getInstance().getViewStack().clearAll();
        RBTApplication.getInstance().getLanguageSetter()
                .addLanguageChangeListener(this);
        // All earlier search listeners are removed before this one is added, so only this instance
        // receives search events.
        RBTApplication.getInstance().getSearchActionSupport()
                .clearAllListener();
        RBTApplication.getInstance().getSearchActionSupport().addListener(this);

        layoutMain = (LinearLayout) findViewById(R.id.rbt_layout_main_container);

        initNaviBar();
        Logger.i(TAG,
                "RBTContent onCreate() with navi tab index : "
                        + RBTApplication.getInstance().getNaviTabIndex());
        // Loads the tab index stored in the application (0 for home, 1 for category, 2 for profile
        // in clickNaviBar). This activity registers as a tab-change observer only later, so it
        // does not receive this first event itself.
        clickNaviBar(RBTApplication.getInstance().getNaviTabIndex());

        SharedPreferences existDialogPreferences = getSharedPreferences(
                "update_dialog_flag",
                MODE_PRIVATE);
        // The upgrade check runs unless the stored flag has been set to false; with no stored
        // value the default is true.
        if (existDialogPreferences.getBoolean("updateFlag", true))
        {
            updateClient();
        }

        // 满足条件时在后台隐式登录
        LoginHandleManager loginHandleManager = new LoginHandleManager(
                getApplicationContext());
        loginHandleManager.loginImplicitIfMeetCondition(this, null);

        showLandingPicture();
        RBTApplication.getInstance().getNaviTabChangeSupport()
                .addNaviTabChangeObserver(this);
        
        // Looked up after the first tab has loaded; the guide methods and dispatchKeyEvent use
        // this field.
        mGuideViewPager = (ViewPager) findViewById(R.id.profile_giude_viewpager);
        // 初始化高清引导页图片的高度
        initProfileGuideImageSize();
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        Logger.i(TAG, "RBTContentIndex onNewIntent()");
        Logger.i(TAG,
                "RBTContent onCreate() with navi tab index : "
                        + RBTApplication.getInstance().getNaviTabIndex());
        // Another launch of this activity only switches to the tab index stored in the
        // application; the view stack and navigation bar are left as they are.
        clickNaviBar(RBTApplication.getInstance().getNaviTabIndex());
    }

    @Override
    protected void onDestroy()
    {
        try
        {
            RBTApplication.getInstance().getLanguageSetter()
                    .removeLanguageChangeListener(this);
            RBTApplication.getInstance().getSearchActionSupport()
                    .removeListener(this);
            // Marks the three proxies as not synced and clears the contact proxy and the session
            // id, so the data this screen relied on is reset when the screen goes away.
            MyRBTProxy.getInstance().setSyncedInApplicationLifeCycle(false);
            MyRBTSettingProxy.getInstance().setSyncedInApplicationLifeCycle(
                    false);
            MyRBTGroupProxy.getInstance().setSyncedInApplicationLifeCycle(false);

            MyRBTContactProxy.clearInstance();

            RBTApplication.getInstance().getUserCookies()
                    .setSessionId(null, null, null, null);
            releaseData();
            // 清理profile下载未完成的临时文件
            File rootDir = new File(RBTProfileActivity.DOWNLOAD_SAVE_ROOT_PATH);
            // The second check stops the loop when listFiles returns null, which happens when the
            // path is not a readable directory.
            if (rootDir.exists() && rootDir.listFiles() != null)
            {
                for (File file : rootDir.listFiles())
                {
                    // Only files whose path ends in .temp are deleted; every other file in the
                    // profile download folder is kept.
                    if (!file.getAbsolutePath().endsWith(".temp"))
                    {
                        continue;
                    }
                    // 清理未完成的临时文件
                    file.delete();
                }
            }

            RBTApplication.getInstance().getNaviTabChangeSupport()
                    .removeNaviTabChangeObserver(this);
            super.onDestroy();
        }
        catch (Exception e)
        {
            // Any exception in the cleanup is printed and swallowed, so it never propagates out of
            // onDestroy.
            e.printStackTrace();
        }

    }

    /**
     * Add the personalized RBT in the navi bar 
     */
    private void addProfileRBTNavigationBar()
    {
        // Reads the saved profile mode with a default of 0.
        int profileRBTMode = RBTApplication.getInstance()
                .getSharedPreferences("profileRBT.mode", MODE_PRIVATE)
                .getInt("profileRBT", 0);
    
        int resId = R.drawable.profile_navi_icon_standard_selector;
        int textColorResId = R.color.home_tab_profile_text_color;
        // Modes 1 to 10 each pick their own icon and keep the profile text color; mode 0 and any
        // other value reach the default branch, keeping the standard icon but using the general
        // navigation text color selector. For example, mode 3 gives the driving icon with the
        // profile color, and mode 11 gives the standard icon with the selector color.
        switch (profileRBTMode)
        {
            case 1:
                resId = R.drawable.profile_navi_icon_meeting_selector;
                break;
            case 2:
                resId = R.drawable.profile_navi_icon_vacation_selector;
                break;
            case 3:
                resId = R.drawable.profile_navi_icon_driving_selector;
                break;
            case 4:
                resId = R.drawable.profile_navi_icon_travel_selector;
                break;
            case 5:
                resId = R.drawable.profile_navi_icon_prayer_selector;
                break;
            case 6:
                resId = R.drawable.profile_navi_icon_sleeping_selector;
                break;
            case 7:
                resId = R.drawable.profile_navi_icon_family_time_selector;
                break;
            case 8:
                resId = R.drawable.profile_navi_icon_work_selector;
                break;
            case 9:
                resId = R.drawable.profile_navi_icon_busy_selector;
                break;
            case 10:
                resId = R.drawable.profile_navi_icon_out_of_service_selector;
                break;
            default:
                textColorResId = R.color.navi_bar_item_text_color_selector;
                break;
        }   
        
        navigationBar.addNavibarItem(
                resId, R.string.profile_title,
                RBTApplication.MenuTabEnum.PROFILE.tabIndex, textColorResId);
    }
    
    private void buildNaviBarItems()
    {
        LanguageSetter languageSetter = RBTApplication.getInstance()
                .getLanguageSetter();
        // Items are cleared first, because initNaviBar calls this again on every language change
        // and the items would otherwise be added twice.
        navigationBar.clearNaviBarItem();

        // For Arabic the order is mirrored: profile, home, category instead of category, home,
        // profile, with a separator item (no icon, no text) between each pair.
        if (languageSetter.isArabic())
        {
            addProfileRBTNavigationBar();

            navigationBar.addNavibarItem(0, 0,
                    RBTApplication.MenuTabEnum.SEPARATOR.tabIndex);
            navigationBar.addNavibarItem(R.drawable.rbt_navi_bar_home_selector,
                    R.string.home_title,
                    RBTApplication.MenuTabEnum.HOME.tabIndex);
            navigationBar.addNavibarItem(0, 0,
                            RBTApplication.MenuTabEnum.SEPARATOR.tabIndex);
            navigationBar.addNavibarItem(R.drawable.rbt_navi_bar_catogery_selector,
                            R.string.category_title,
                            RBTApplication.MenuTabEnum.CATEGORY.tabIndex);
        }
        else
        {
            navigationBar.addNavibarItem(R.drawable.rbt_navi_bar_catogery_selector,
                R.string.category_title,
                RBTApplication.MenuTabEnum.CATEGORY.tabIndex);
            navigationBar.addNavibarItem(0, 0,
                    RBTApplication.MenuTabEnum.SEPARATOR.tabIndex);
            navigationBar.addNavibarItem(R.drawable.rbt_navi_bar_home_selector,
                    R.string.home_title,
                    RBTApplication.MenuTabEnum.HOME.tabIndex);
            navigationBar.addNavibarItem(0, 0,
                    RBTApplication.MenuTabEnum.SEPARATOR.tabIndex);

            addProfileRBTNavigationBar();
        }
    }

    private void clearSelectedTabActivity(RBTApplication.ViewStack viewstack)
    {
        String tabId = viewstack.getSelectedTab();
        clearTabActivity(viewstack, tabId);
    }

    /**
     * Pops and destroys every entry above the bottom one, so the tab keeps only its root activity;
     * a null tab id, before any tab is selected, does nothing.
     */
    private void clearTabActivity(RBTApplication.ViewStack viewstack, String tabId)
    {
        if (tabId == null)
        {
            return;
        }

        while (viewstack.sizeOf(tabId) > 1)
        {
            String activityId = viewstack.pop(tabId);
            getLocalActivityManager().destroyActivity(activityId, true);
        }
    }

    /**
     * Marks the new index, highlights it, fires a tab-change event from the previous index to the
     * new one, and then loads the matching tab; an index outside 0 to 2 updates the selection and
     * fires the event but loads no content.
     */
    public void clickNaviBar(int menuIndex)
    {
        setClickIndex(menuIndex);

        navigationBar.setSelect(menuIndex);
        RBTApplication.getInstance().getNaviTabChangeSupport()
                .fireNaviTabChangeEvent(preClickIndex, menuIndex);
        switch (menuIndex)
        {
        case 0:
        {
            loadHomeView(null);
        }
            break;
        case 1:
        {
            loadCategoryView(null);
        }
            break;

        case 2:
        {
            loadScenView(null);
        }
            break;
        default:
            break;
        }
    }

    /**
     * Compares the stored language with the Arabic enum value, unlike buildNaviBarItems, which
     * asks the language setter isArabic().
     */
    public boolean isLanguageArabic()
    {
        return SupportedLangEnum.ARABIC.language.equals(
                RBTApplication.getInstance().getLanguageSetter().getLanguage());
    }

    private Dialog createExitDialog()
    {
        LogX.getInstance().info(TAG, "exit dialog");
        // Arabic uses separate title and message string ids (the ones ending in an underscore).
        RBTDialog dialog = new RBTDialog(this,
                isLanguageArabic() ? R.string.exit_ : R.string.exit,
                isLanguageArabic() ? R.string.exit_confirmation_
                        : R.string.exit_confirmation);

        dialog.setDialogCallback(new RBTDialog.DialogCallback()
        {
            @Override
            public boolean doOk(RBTDialog dialog)
            {
                LogX.getInstance().info(TAG, "exit the mtn app start.");
                new RBTCacheOperation(RBTContentIndex.this).setAllCanUpdate();
                InitialInfoManager.getInstance().removeCache();
                Adjust.onPause();
                removeAllActivities();
                finishAll();
                LogX.getInstance().info(TAG, "exit the mtn app end.");
                return true;
            }

        });
        return dialog;
    }

    private void initNaviBar()
    {
        // Looked up on each call because this method runs again on language changes; the listener
        // is attached again and the bar is told to redraw after its items are rebuilt.
        navigationBar = (NavigationBar) findViewById(R.id.rbt_navigation_bar);

        buildNaviBarItems();

        navigationBar.setNaviBarListener(this);
        navigationBar.notifyDataSetChanged();
    }

    /**
     * Used by doBack; when the activity id is not alive in the local activity manager, the exit
     * dialog is shown instead of switching.
     */
    private void jumpTo(String toActivityId, String tabId)
    {
        Activity toActivity = getLocalActivityManager().getActivity(
                toActivityId);
        if (toActivity == null)
        {
            showExitDialog();
            return;
        }

        loadActivity(this, toActivityId, tabId, -1);
        // Converts the tab id back to its index so the navigation bar highlight matches the page
        // shown.
        setMenuSelected(RBTApplication.MenuTabEnum.getTabIndexById(tabId));
    }

    protected boolean changeNaviMenu(int oldindex, int newIndex)
    {
        return (oldindex != newIndex);
    }

    /**
     * Brings back an existing embedded activity using its own class and the extras of its first
     * intent; it does nothing when no activity is registered under that id.
     */
    private void loadActivity(Context ownerActivity, String toActivityId,
            String tabId, int intentFlag)
    {
        Activity toActivity = getLocalActivityManager()
                .getActivity(toActivityId);
        if (toActivity == null)
            return;
        Bundle bundle = toActivity.getIntent().getExtras();
        LogX.getInstance().info(TAG, "toActivityId   " + toActivityId);
        loadContentActivity(ownerActivity, toActivityId, toActivity.getClass(),
                tabId, new LoadContentActivityAidParameter(bundle, intentFlag));
    }

    private void loadHomeView(Bundle bundle)
    {
        
        // When home is already the current embedded activity it is told to refresh before being
        // loaded again.
        if (getCurrentActivity()instanceof RBTSplitNewHomeTabs)
        {
            ((RBTSplitNewHomeTabs)getCurrentActivity()).refreash();
        }
        loadContentView(RBTApplication.MenuTabEnum.HOME.tabId,
                RBTSplitNewHomeTabs.class.getName(), RBTSplitNewHomeTabs.class, bundle);
    }

    private void loadScenView(Bundle bundle)
    {
        loadContentView(RBTApplication.MenuTabEnum.PROFILE.tabId,
                RBTProfileActivity.class.getName(), RBTProfileActivity.class, bundle);
    }

    private void loadCategoryView(Bundle bundle)
    {
        loadContentView(RBTApplication.MenuTabEnum.CATEGORY.tabId,
                RBTCategoryNewActivity.class.getName(),
                RBTCategoryNewActivity.class, bundle);
    }

    private void responseBackBtnEvent()
    {
        RBTApplication.ViewStack viewstack = RBTApplication.getInstance().getViewStack();
        int sizeOfSelectedTab = viewstack.getSizeOfSelectedTab();
        // With one entry or none left in the selected tab there is nothing to go back to, so the
        // exit dialog is offered. For example, [category, search] has size 2 and returns to
        // category, while [category] has size 1 and asks to exit.
        if (sizeOfSelectedTab <= 1)
        {
            showExitDialog();
        }
        else
        {
            doBack();
        }

    }

    private void showExitDialog()
    {
        // Built lazily on first use and reused after that; onLanguageChange rebuilds it if it
        // already exists.
        if (exitDialog == null)
        {
            exitDialog = createExitDialog();
        }
        exitDialog.show();
    }

    /**
     * 显示登陆页广告图
     */
    private void showLandingPicture()
    {

        // The dialog appears only when a landing image URL is known, the saved image file exists
        // and is not empty, and it decodes to a bitmap; if any of these fails the method returns
        // without showing anything.
        if (TextUtils.isEmpty(InitialInfoManager.getInstance()
                .getRbtlandingimageurl()))
        {
            return;
        }
        File imageFile = new File(InitialInfoManager.ADIMAGE_PATH);
        if (!imageFile.exists() || imageFile.length() <= 0)
        {
            return;
        }
        Bitmap bitmapLandingImage = BitmapFactory.decodeFile(
                InitialInfoManager.ADIMAGE_PATH);

        if (bitmapLandingImage == null)
        {
            return;
        }
        final AdDialog dialog = new AdDialog(this);
        ImageView landingimage = (ImageView) dialog.findViewById(R.id.landing_image);
        landingimage.setBackgroundDrawable(new BitmapDrawable(bitmapLandingImage));
        landingimage.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }
        });
        // The Handler is made on the thread running onCreate, so the delayed dismiss runs there;
        // the dialog closes on a tap or after 8000 ms, whichever comes first.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                dialog.dismiss();
            }
        }, 8000L);

        dialog.show();

    }

    /**
     * Dialog for the landing image: it applies the dialog style, layout and window animation,
     * closes on an outside touch, and already calls show from its constructor.
     */
    class AdDialog extends Dialog
    {
        private Window window = null;

        public AdDialog(Context ctx)
        {
            super(ctx, R.style.rbt_dialog);
            setContentView(R.layout.landingpic_dialog);
            window = getWindow();
            window.setAttributes(new WindowManager.LayoutParams());
            window.setAttributes(window.getAttributes());
            window.setWindowAnimations(R.style.dialog_animation);
            this.setCanceledOnTouchOutside(true);
            this.show();
        }
    }

    /**
     * Bundles the options for loadContentActivity: a null bundle adds no extras, and an intentFlag
     * of -1 adds no flag.
     */
    public static class LoadContentActivityAidParameter
    {
        Bundle params;
        int intentFlag;

        public LoadContentActivityAidParameter(Bundle params, int intentFlag)
        {
            this.params = params;
            this.intentFlag = intentFlag;
        }
    }

    /**
     * Plain holder for an activity id and a tab id that an IViewJumpHelper returns from
     * prepareJump.
     */
    public static class JumpTarget
    {
        private String targetActivityId;
        private String targetTabId;

        public String getTargetActivityId()
        {
            return targetActivityId;
        }

        public String getTargetTabId()
        {
            return targetTabId;
        }

        public void setTargetActivityId(String targetActivityId)
        {
            this.targetActivityId = targetActivityId;
        }

        public void setTargetTabId(String targetTabId)
        {
            this.targetTabId = targetTabId;
        }
    }

    public static interface IViewJumpHelper
    {
        public JumpTarget prepareJump();
    }

    /**
     * Response handler whose handleSuccess is empty, so successful results are ignored.
     */
    public static class BindPushInfoHandler extends
            CommonResponseHandler<Context>
    {
        public BindPushInfoHandler(Context owner)
        {
            super(owner);
        }

        @Override
        protected void handleSuccess(Object result)
        {
        }

    }
    
    /**
     * Index 2 is the one that loads the profile view in clickNaviBar, so an open guide is hidden
     * whenever another tab is current.
     */
    public void checkGuideViewPager()
    {
        Logger.i(TAG, "Check guide viewpager, clickIndex : " + clickIndex + ", isShowGuide : " + isShowGuide);
        // 当前不处于profile页面时，如果引导页仍然在显示，则立即隐藏
        if (clickIndex != 2 && isShowGuide)
        {
            hideGuideViewPager();
        }
    }
    
    /**
     * 显示引导页
     */
    public void showGuideViewPager()
    {
        // Builds the three guide pages, opens on the first image (position 2 for Arabic, position
        // 0 otherwise) and sets the sliding menu's touch mode to 2; hideGuideViewPager sets it
        // back to 1.
        isShowGuide = true;
        mGuideViewList = new ArrayList<View>();
        for (int i = 0; i < 3; i++)
        {
            mGuideViewList.add(getGuideView(i));
        }
        ViewPagerAdapter mViewPagerAdapter = new ViewPagerAdapter(this, mGuideViewList);
        mGuideViewPager.setVisibility(View.VISIBLE);
        mGuideViewPager.setAdapter(mViewPagerAdapter);
        mGuideViewPager.setCurrentItem(getIndexByLanguage(0));
        mGuideViewPager.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                int action = event.getAction();
                // While a finger moves, parents are stopped from intercepting, so swipes go to the
                // pager; this is released again on up or cancel.
                if(action == MotionEvent.ACTION_MOVE){
                    mGuideViewPager.requestDisallowInterceptTouchEvent(true);
                }else if(action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL){
                    mGuideViewPager.requestDisallowInterceptTouchEvent(false);
                }
                
                // Returning false leaves the touch for the pager's own handling.
                return false;
            }
        });
        SlidingActivity.getInstance().setSlidingMenuTouchMode(2);
    }
    
    /**
     * 将引导页位置根据语言切换显示方向
     */
    private int getIndexByLanguage(int index)
    {
        // Mirrors the three page positions for Arabic: 0 becomes 2, 1 stays 1, and 2 becomes 0.
        if (RBTApplication.getInstance().getLanguageSetter().isArabic())
        {
            return 2 - index;
        }
        return index;
    }
    
    /**
     * 隐藏引导页
     */
    public void hideGuideViewPager()
    {
        // Undoes showGuideViewPager: detaches the adapter and the touch listener, drops the page
        // views, clears the image loader's memory cache and asks for a garbage collection so the
        // large guide bitmaps can be freed.
        isShowGuide = false;
        SlidingActivity.getInstance().setSlidingMenuTouchMode(1);
        mGuideViewPager.setAdapter(null);
        mGuideViewPager.setVisibility(View.GONE);
        mGuideViewPager.setOnTouchListener(null);
        mGuideViewList.clear();
        mGuideViewList = null;
        ApplicationImageLoader.getInstance().clearImageMemoryCache();
        System.gc();
    }
    
    /**
     * 获取引导页View
     * @param position
     */
    private View getGuideView(int position)
    {
        // Positions are mirrored for Arabic, so each page picks its image by the mirrored index;
        // any index other than 0 to 2 would leave resId at 0.
        int index = getIndexByLanguage(position);
        int resId = 0;
        switch (index)
        {
            case 0:
                resId = R.drawable.profile_help_guide_page_0;
                break;
            case 1:
                resId = R.drawable.profile_help_guide_page_1;
                break;
            case 2:
                resId = R.drawable.profile_help_guide_page_2;
                break;

            default:
                break;
        }
        View view = getLayoutInflater().inflate(R.layout.rbt_layout_tab, mGuideViewPager, false);
        ImageView menuItem = (ImageView) view.findViewById(R.id.profile_guide_view_image);
        // Every page image is sized to the width and height computed in initProfileGuideImageSize.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(profileGuideImageWidth, profileGuideImageHeight);
        menuItem.setLayoutParams(params);
        ApplicationImageLoader.getInstance().displayDrawableImage(resId, menuItem);
        // Only the page showing the last image (index 2) has a clickable return view.
        view.findViewById(R.id.profile_guide_end_return_view).setClickable(index == 2);
        return view;
    }
    
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        switch (id)
        {
            // Both the close view and the return view on the last page hide the guide.
            case R.id.profile_guide_close_view:
            case R.id.profile_guide_end_return_view:
                hideGuideViewPager();
                break;

            default:
                break;
        }
    }

    @Override
    public void callBack()
    {
        
    }
}
