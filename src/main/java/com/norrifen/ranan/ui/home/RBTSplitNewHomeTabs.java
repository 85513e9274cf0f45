/*
 * Hosts the four home ranking pages (latest, weekly, monthly, recommended) as embedded activities
 * inside a ViewPager, with a row of tab buttons above it. addViews starts each page through a
 * LocalActivityManager and collects its decor view, and initViews wires the tabs and the pager to
 * those views. getCurrentPage maps logical tab indexes to pager positions and mirrors them for
 * Arabic, so the order reads right to left. A language change that arrives while this screen is
 * not current is remembered, and the next onResume applies it by rebuilding all pages. Broadcasts
 * show or hide a promotion badge, and the side menu's touch mode is reset for each page.
 */
package com.norrifen.ranan.ui.home;

import android.app.LocalActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.huawei.tep.utils.Logger;
import com.norrifen.common.global.GlobalVariable;
import com.norrifen.common.language.LanguageChangeEvent;
import com.norrifen.common.language.LanguageChangeListener;
import com.norrifen.common.language.LanguageSetter;
import com.norrifen.common.util.ActivityUtils;
import com.norrifen.common.util.SharedPreferencesUtil;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.ApplicationImageLoader;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.ui.RBTContentIndex;
import com.norrifen.ranan.ui.search.RBTSearchActivity;

import java.util.ArrayList;
import java.util.List;

public class RBTSplitNewHomeTabs extends BaseActivity implements LanguageChangeListener {

    /**
     * Number of pages; getCurrentPage and stopRefrshAdView depend on exactly this many views being
     * in mList.
     */
    private static final int HOME_TAB_TOTAL_PAGE_COUNT = 4;

    private ViewPager viewpager;
    private List<View> mList;
    private View mRencentlyTxt, mWeeklyTxt, mMonthlyTxt, mRecommendedTxt;
    private Context context = this;
    /**
     * Logical tab index (0 = latest) of the selected page, not its pager position.
     */
    private int currentpage = 0;
    /**
     * Set when the language changed while another activity was current; onResume rebuilds the
     * pages and clears it.
     */
    private boolean languageChanged = false;
    private LanguageSetter languageSet = RBTApplication.getInstance().getLanguageSetter();
    protected AnimationDrawable mAnimation;
    private LocalActivityManager manager = null;
    protected ImageView promotionNew;

    /**
     * Looks up the badge on each broadcast; the new action shows it and restarts its animation,
     * and the cancel action hides it.
     */
    protected BroadcastReceiver mPromotionReceiver = new BroadcastReceiver() {
        public void onReceive(android.content.Context context, Intent intent) {
            promotionNew = (ImageView) findViewById(R.id.myrbt_promotion_logo);

            mAnimation = (AnimationDrawable) promotionNew.getDrawable();

            if ("promotiom_new_broadcast_action".equals(intent.getAction())) {
                promotionNew.setVisibility(View.VISIBLE);
                mAnimation.stop();
                mAnimation.start();
            } else if ("promotiom_cancel_broadcast_action".equals(intent.getAction())) {
                promotionNew.setVisibility(View.GONE);
            }
        }
    };

    /**
     * Registered with SlidingActivity for jumping home: it selects navigation item 0 on the root
     * activity, moves the pager to the latest tab and reloads that tab's data.
     */
    private Handler mJumpToRananHandler = new Handler() {
        public void handleMessage(Message msg) {
            RBTContentIndex rootActivity = RBTContentIndex.getRootActivity(RBTSplitNewHomeTabs.this);
            if (rootActivity != null) {
                rootActivity.clickNaviBar(0);
            }
            if (viewpager != null) {
                viewpager.setCurrentItem(getCurrentPage(0));
                initData();
            }
        }
    };

    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Tab buttons pass logical indexes through getCurrentPage, so the same button reaches
            // the same page in either layout direction.
            switch (v.getId()) {
            case R.id.title_bar_search_view:
                Intent intent = new Intent(RBTSplitNewHomeTabs.this, RBTSearchActivity.class);
                startActivity(intent);
                break;
            case R.id.title_bar_navi_btn:
                SlidingActivity.getInstance().showMenu();
                break;
            case R.id.rectently_tab_item:
                viewpager.setCurrentItem(getCurrentPage(0));
                break;
            case R.id.weekly_tab_item:
                viewpager.setCurrentItem(getCurrentPage(1));
                break;
            case R.id.monthly_tab_item:
                viewpager.setCurrentItem(getCurrentPage(2));
                break;
            case R.id.recommended_tab_item:
                viewpager.setCurrentItem(getCurrentPage(3));
                break;
            default:
                break;
            }
        }
    };

    @Override
    public String getLanguage() {
        return RBTApplication.getInstance().getLanguageSetter().getLanguage();
    }

    private void initTabs() {
        mRencentlyTxt = findViewById(R.id.rectently_tab_item);
        mRencentlyTxt.setOnClickListener(listener);
        mWeeklyTxt = findViewById(R.id.weekly_tab_item);
        mWeeklyTxt.setOnClickListener(listener);
        mMonthlyTxt = findViewById(R.id.monthly_tab_item);
        mMonthlyTxt.setOnClickListener(listener);
        mRecommendedTxt = findViewById(R.id.recommended_tab_item);
        mRecommendedTxt.setOnClickListener(listener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());

        loadPageBackground();

        // The manager is created and given the saved state before addViews starts the pages
        // through it.
        manager = new LocalActivityManager(this, true);

        manager.dispatchCreate(savedInstanceState);

        addViews();

        initViews();

        initData();

        registerBoradcastReceiver();
        languageSet.addLanguageChangeListener(this);

        SlidingActivity.getInstance().setJumpToHomeHandler(mJumpToRananHandler);
    }

    @Override
    protected void loadPageBackground() {
        View v = getWindow().getDecorView();
        ApplicationImageLoader.getInstance().displayViewBackground(v, R.drawable.default_background);
    }

    @Override
    public void onLanguageChange(LanguageChangeEvent event) {
        // The change is applied at once only when this screen is the current activity; otherwise
        // it waits for onResume through languageChanged.
        if (isCurrentActivity(RBTSplitNewHomeTabs.this.getClass())) {
            refreshLayout();
        } else {
            languageChanged = true;
        }
    }

    @Override
    protected boolean isCurrentActivity(Class<?> clazz) {
        // Compares exact classes, so an instance of a subclass as the current activity does not
        // count.
        return (GlobalVariable.currentActivity != null) && GlobalVariable.currentActivity.getClass().equals(clazz);
    }

    @Override
    public void registerBoradcastReceiver() {
        IntentFilter myIntentFilter = new IntentFilter();
        myIntentFilter.addAction("promotiom_new_broadcast_action");
        myIntentFilter.addAction("promotiom_cancel_broadcast_action");
        registerReceiver(mPromotionReceiver, myIntentFilter);
    }

    @Override
    protected void onDestroy() {
        // Undoes the receiver and listener registrations made in onCreate and destroys the pages.
        unregisterReceiver(mPromotionReceiver);
        languageSet.removeLanguageChangeListener(this);
        manager.dispatchDestroy(isFinishing());
        mList.clear();
        mList = null;
        super.onDestroy();
    }

    /**
     * With a pending language change, the layout and all pages are rebuilt, and this method leaves
     * languageChanged set; otherwise the pager just returns to the latest tab.
     */
    public void refreash() {
        viewpager.requestLayout();
        if (languageChanged) {
            ActivityUtils.restoreActivityView(this, getActivityLayout());
            manager.removeAllActivities();
            addViews();
            initViews();
        } else {
            viewpager.setCurrentItem(getCurrentPage(0));
        }
    }

    @Override
    protected void onResume() {
        GlobalVariable.currentActivity = this;
        super.onResume();
        viewpager.requestLayout();

        // The rebuild order matters: the layout is restored first, the old pages are removed,
        // addViews starts new ones, initViews binds the fresh views and initData loads the first
        // page.
        if (languageChanged) {
            ActivityUtils.restoreActivityView(this, getActivityLayout());
            manager.removeAllActivities();
            addViews();
            initViews();
            initData();
            languageChanged = false;
        }

        // Re-applies the side menu touch mode for the remembered page, because onPause forces mode
        // 1.
        changeSlidingTouchModeByPageIndex(currentpage);
        RBTContentIndex.getRootActivity(this).checkGuideViewPager();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaves the side menu in mode 1, the same mode used on the latest page.
        SlidingActivity.getInstance().setSlidingMenuTouchMode(1);
    }

    private void addViews() {
        // On a rebuild, the old views are dropped and the old page activities removed before new
        // ones start under the same ids A to D.
        if (mList == null) {
            mList = new ArrayList<View>();
        } else {
            mList.clear();
            manager.removeAllActivities();
        }
        Intent mIntent1 = null;
        Intent mIntent2 = null;
        Intent mIntent3 = null;
        Intent mIntent4 = null;

        // Arabic layout shows the pages in reverse order
        if (languageSet.isArabic()) {
            mIntent1 = new Intent(context, RBTRecommendPageActivity.class);
            mIntent2 = new Intent(context, RBTMonthlyPageActivity.class);
            mIntent3 = new Intent(context, RBTWeeklyPageActivity.class);
            mIntent4 = new Intent(context, RBTLastestPageActivity.class);
        } else {
            mIntent1 = new Intent(context, RBTLastestPageActivity.class);
            mIntent2 = new Intent(context, RBTWeeklyPageActivity.class);
            mIntent3 = new Intent(context, RBTMonthlyPageActivity.class);
            mIntent4 = new Intent(context, RBTRecommendPageActivity.class);
        }

        // Views are added in pager order, so an index into mList equals a pager position.
        mList.add(getView("A", mIntent1));
        mList.add(getView("B", mIntent2));
        mList.add(getView("C", mIntent3));
        mList.add(getView("D", mIntent4));
    }

    /**
     * Starts the page activity under the given id and returns its window's decor view; the pager
     * code reaches the page through that view's context.
     */
    private View getView(String id, Intent intent) {
        return manager.startActivity(id, intent).getDecorView();
    }

    /**
     * Index 0 (latest) gets touch mode 1 and every other page gets mode 0.
     */
    private void changeSlidingTouchModeByPageIndex(int pageIndex) {
        if (pageIndex == 0) {
            SlidingActivity.getInstance().setSlidingMenuTouchMode(1);
        } else {
            SlidingActivity.getInstance().setSlidingMenuTouchMode(0);
        }
    }

    private void initViewPager() {
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        ViewPagerAdapter adapter = new ViewPagerAdapter(this, mList);
        viewpager.setAdapter(adapter);
        viewpager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // position is a pager position and is mirrored back to a logical index; for
                // example, in Arabic, position 0 gives 4 - 0 - 1 = 3, the recommended page.
                currentpage = getCurrentPage(position);
                Context cont = mList.get(position).getContext();

                changeSlidingTouchModeByPageIndex(currentpage);

                refreshSelectedTab(position);
                // Each page switch first stops the ad views on all four pages and then asks the
                // newly shown page to check its cached data; the instanceof test skips that call
                // if the view holds a different page class.
                switch (currentpage) {
                case 0:
                    stopRefrshAdView();
                    if (cont instanceof RBTLastestPageActivity) {
                        ((RBTLastestPageActivity) cont).useCheckDB();
                    }
                    break;

                case 1:
                    stopRefrshAdView();
                    if (cont instanceof RBTWeeklyPageActivity) {
                        ((RBTWeeklyPageActivity) cont).useCheckDB();
                    }

                    break;
                case 2:
                    stopRefrshAdView();

                    if (cont instanceof RBTMonthlyPageActivity) {
                        ((RBTMonthlyPageActivity) cont).useCheckDB();
                    }

                    break;
                case 3:
                    stopRefrshAdView();

                    if (cont instanceof RBTRecommendPageActivity) {
                        ((RBTRecommendPageActivity) cont).useCheckDB();
                    }
                    break;
                default:
                    break;
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Runs once before the first draw to move the pager to the latest tab, which is position 3
        // in Arabic, then removes itself so later draws keep the user's choice.
        viewpager.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

            @Override
            public boolean onPreDraw() {
                viewpager.setCurrentItem(getFirstIndex());
                viewpager.requestLayout();
                viewpager.getViewTreeObserver().removeOnPreDrawListener(this);
                return true;
            }
        });
    }

    @Override
    protected void initViews() {
        initTabs();
        initViewPager();
        findViewById(R.id.title_bar_navi_btn).setOnClickListener(listener);
        findViewById(R.id.title_bar_search_view).setOnClickListener(listener);
        if (SharedPreferencesUtil.getBooleanValue((Context) context, "is_promotion_new")) {
            promotionNew = (ImageView) findViewById(R.id.myrbt_promotion_logo);

            mAnimation = (AnimationDrawable) promotionNew.getDrawable();

            promotionNew.setVisibility(View.VISIBLE);
            mAnimation.stop();
            mAnimation.start();
        }
    }

    private void initData() {
        // Loads data for the latest tab only; the other pages load when onPageSelected selects
        // them.
        int currentIndex = getCurrentPage(0);
        Logger.d("scsc", "mList.get(pageIndx).getContext() = " + mList.get(currentIndex).getContext());
        if (mList.get(currentIndex).getContext() instanceof BaseTabActivity) {
            ((BaseTabActivity) mList.get(currentIndex).getContext()).useCheckDB();
        }

        refreshSelectedTab(0);
    }

    /**
     * Tells every hosted page that is a BaseTabActivity to stop its ad view; it expects mList to
     * hold exactly HOME_TAB_TOTAL_PAGE_COUNT views.
     */
    protected void stopRefrshAdView() {
        for (int i = 0; i < HOME_TAB_TOTAL_PAGE_COUNT; i++) {
            if (mList.get(i).getContext() instanceof BaseTabActivity) {
                ((BaseTabActivity) mList.get(i).getContext()).stopAdview();
            }
        }
    }

    // Maps a logical tab index to its pager position, mirrored for Arabic
    private int getCurrentPage(int rencentPageIndex) {
        // With 4 pages, Arabic maps 0 to 3, 1 to 2, 2 to 1 and 3 to 0; the mapping is its own
        // inverse, so it also turns a pager position back into a tab index.
        return languageSet.isArabic() ? (HOME_TAB_TOTAL_PAGE_COUNT - rencentPageIndex - 1) : rencentPageIndex;
    }

    private int getFirstIndex() {
        return getCurrentPage(0);
    }

    /**
     * Takes a pager position and selects only the tab button whose mapped position equals it,
     * clearing the others.
     */
    private void refreshSelectedTab(int selectedIndex) {
        mRencentlyTxt.setSelected(selectedIndex == getCurrentPage(0));
        mWeeklyTxt.setSelected(selectedIndex == getCurrentPage(1));
        mMonthlyTxt.setSelected(selectedIndex == getCurrentPage(2));
        mRecommendedTxt.setSelected(selectedIndex == getCurrentPage(3));
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.home_newsplit_tabs;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the activity itself.
        return true;
    }
}
