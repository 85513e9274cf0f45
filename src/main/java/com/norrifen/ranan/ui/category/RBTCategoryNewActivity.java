/*
 * Shows a grid of categories loaded by a catalog-list request, with pull-to-refresh and a local
 * cache. With no "catId" extra the page is the top level: checkDb reads the cached list stored
 * under "subcategoryid" and requests fresh data when needed, and each response is written back to
 * the cache. With a "catId" extra it is a child page that always requests that catalog and never
 * caches it. Responses arrive in handler, which posts MSG_LOADED to end any pull refresh and then
 * rebuilds the list that CategoryAdapter reads through getCategoryList. Tapping a non-leaf item
 * opens another instance of this activity; tapping a leaf item opens the detail page.
 */
package com.norrifen.ranan.ui.category;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.common.global.GlobalVariable;
import com.norrifen.common.language.LanguageSetter;
import com.norrifen.common.util.Utils;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.cache.database.RBTCacheOperation;
import com.norrifen.ranan.global.ApplicationImageLoader;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.logic.request.GetCatalogListRequest;
import com.norrifen.ranan.model.Catalog;
import com.norrifen.ranan.model.CategoryInfo;
import com.norrifen.ranan.model.GetCatalogListResp;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.ui.RBTContentIndex;
import com.norrifen.ranan.ui.home.SlidingActivity;
import com.norrifen.ranan.ui.search.RBTSearchActivity;
import com.norrifen.ranan.widget.PullRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class RBTCategoryNewActivity extends BaseActivity implements
        PullRefreshLayout.OnPullListener, PullRefreshLayout.OnPullStateListener {
    private TextView mTimeText;
    private static final String TAG = "RBTCategoryActivity";
    private PullRefreshLayout mPullLayout;
    private View mEmptyView;
    private View mProgress;
    private View mActionImage;
    private TextView mActionText;
    private LinearLayout refreshBtn;
    private ProgressBar refreshLoading;
    /**
     * True from onSnapToTop until dataLoaded runs. It blocks a second refresh from a repeated snap
     * and keeps the pull arrow animations from running while the spinner shows.
     */
    private boolean mInLoading = false;
    /**
     * Message codes for mHandler. SENDREQUESTMSG below also uses 1, but it goes to requestHandler,
     * so the two handlers never see each other's messages.
     */
    private final static int MSG_LOADING = 1;
    private final static int MSG_LOADED = 2;
    private Animation mRotateUpAnimation;
    private Animation mRotateDownAnimation;

    private GridView categoryGridView;
    /** The category data. */
    private List<CategoryInfo> cateList;
    /**
     * Set in handleSuccess before doinSuccess runs; doinSuccess reads this field, not its own
     * parameter.
     */
    protected GetCatalogListResp catalogResp;    
    /**
     * True when checkDb found a cached header record, false when a new one was built; it is passed
     * as is to addOrupdateSubCategory.
     */
    protected boolean isupdate;
    /**
     * Header record saved with the sub-list. checkDb or the child branch of getData must set it
     * before any response arrives, because both response paths call setters on it.
     */
    protected CategoryInfo categoryinfo; 
    private int titleHeight;

    /**
     * The flag picks the screen state. -1 (empty response) hides the loading layout and shows the
     * empty view. 0 (data) shows the grid, and shows the empty view only if the list is empty. Any
     * other value, such as an error code of 3 from handleError, shows the loading layout with the
     * retry tip instead of the spinner and hides the pull layout.
     */
    public void closeWaitingDialog(int flag) {
        if (-1 == flag) {
            findViewById(R.id.category_loading_layout).setVisibility(View.GONE);
            mPullLayout.setVisibility(View.VISIBLE);
            categoryGridView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        } else if (flag == 0) {
            mPullLayout.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
            categoryGridView.setVisibility(View.VISIBLE);
            if (getCategoryList().isEmpty()) {
                mEmptyView.setVisibility(View.VISIBLE);
            } else {
                mEmptyView.setVisibility(View.GONE);
            }
            findViewById(R.id.category_loading_layout).setVisibility(View.GONE);
        } else {
            findViewById(R.id.category_loading_layout)
                    .setVisibility(View.VISIBLE);
            mPullLayout.setVisibility(View.GONE);
            refreshBtn.setVisibility(View.VISIBLE);
            refreshLoading.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the list with one CategoryInfo per Catalog. Any exception, such as
     * NumberFormatException from a non-numeric isleaf, is caught and logged, and
     * closeWaitingDialog and the adapter refresh are then skipped.
     */
    protected void doinSuccess(Object respObject) {
        try {           
            if (catalogResp.getCatalog() != null) {
                final List<Catalog> catalog = catalogResp.getCatalog();
                // Marks the shown data as coming from the network; checkDb sets it to true when it
                // shows cached data.
                GlobalVariable.isDatabase = false;
                categoryinfo.setLanguage(LanguageSetter
                        .getInstance(getApplicationContext()).getLanguage());
                // The header count is the number of returned catalogs; for example, 8 entries
                // store 8.
                categoryinfo.setAllcount(catalog.size());
                // Cleared first so a refresh replaces the old items instead of appending to them.
                getCategoryList().clear();
                for (int i = 0; i < catalog.size(); i++) {
                    CategoryInfo cList = new CategoryInfo();
                    cList.setCategoryid(catalog.get(i).getCatalogid());
                    cList.setCategoryname((catalog.get(i).getName()));
                    cList.setLanguage(LanguageSetter
                            .getInstance(getApplicationContext()).getLanguage());
                    cList.setIsleaf(Integer.parseInt(catalog.get(i).getIsleaf()));                     
                    // A local drawable is kept as a fallback, while the grid loads the image URL
                    // set on the next line.
                    cList.setImgResId(R.drawable.others); 
                    cList.setImageUrl(catalog.get(i).getImgurl());
                    getCategoryList().add(cList);
                }
                // Only the top-level page writes to the cache; child pages opened with "catId"
                // only display the result.
                if (getIntent().getStringExtra("catId") == null) 
                    rbtco.addOrupdateSubCategory(getCategoryList(), categoryinfo, isupdate);
                closeWaitingDialog(0);
                categoryAdapter.notifyDataSetChanged();
            }

        } catch (Exception e) {
            Log.w(TAG, e.toString());
        }
    }

    @Override
    protected void initViews() {
        categoryGridView = (GridView) findViewById(R.id.category_gridview);
        refreshBtn = (LinearLayout) findViewById(R.id.fail_tip_layout);
        refreshLoading = (ProgressBar) findViewById(R.id.loading_progress_bar);
        // The retry tip puts the page back into the loading state and resends the request for the
        // current catlogid.
        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWaitingDialog();
                sendCataRequest(catlogid);
            }
        });

        mPullLayout = (PullRefreshLayout) findViewById(R.id.pull_container);
        mPullLayout.setOnActionPullListener(this);
        mPullLayout.setOnPullStateChangeListener(this);
        // Disabled until a pull refresh starts; onSnapToTop enables it and dataLoaded disables it
        // again.
        mPullLayout.setEnableStopInActionView(false);

        mEmptyView = findViewById(R.id.contact_list_empty_view);

        mProgress = findViewById(android.R.id.progress);
        mActionImage = findViewById(android.R.id.icon);
        mActionText = (TextView) findViewById(R.id.pull_note);
        mTimeText = (TextView) findViewById(R.id.refresh_time);
        mActionText.setText(getString(R.string.rbt_pull_to_update));

        mRotateUpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
        mRotateDownAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_down);
        // Runs after every view used by showWaitingDialog and closeWaitingDialog has been found,
        // since both may be called from here.
        getData();
        categoryGridView.setAdapter(categoryAdapter);
    }
    
    /**
     * Chooses between the cached top-level path and the network-only child path. The clear-cache
     * broadcast also calls it to reload the page.
     */
    private void getData(){
        Intent intent = getIntent();
        String clickedId = intent.getStringExtra("catId");
        if (clickedId == null) {
            /** Top Category cases */
            refreshFristTitle();
            // "subcategoryid" is the cache key for the top-level list; the request itself uses
            // catlogid, which stays at its default on this path.
            checkDb("subcategoryid");          
            if (null != cateList && !cateList.isEmpty()) 
                categoryGridView.setVisibility(View.VISIBLE);
             else 
                categoryGridView.setVisibility(View.GONE);                            
        } else {
            /** Child Category cases */
            try {
                // If "catId" is not a number, such as "abc", the exception is logged and catlogid
                // keeps its previous value, which starts at 2.
                catlogid = Integer.parseInt(intent.getStringExtra("catId"));
            } catch (NumberFormatException e) {
                LogX.getInstance().debug(TAG, e.toString(), e);
            }
            refreshUnFristTitle();
            findViewById(R.id.myrbt_detail_back_btn).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    getRootActivity(RBTCategoryNewActivity.this).doBack();
                }
            });
            categoryGridView.setVisibility(View.VISIBLE);
            showWaitingDialog();
            categoryinfo = new CategoryInfo();
            isupdate = false;
            // Child pages skip the cache and always start a request.
            sendCataRequest(catlogid);
        }
    }

    /**
     * Reads getCategoryList() on each call, so a list swapped in by checkDb or refilled by a
     * response shows after notifyDataSetChanged.
     */
    private class CategoryAdapter extends BaseAdapter {
        private ViewHolder holder;

        @Override
        public int getCount() {
            return (getCategoryList() == null) ? 0 : getCategoryList().size();
        }

        @Override
        public Object getItem(int position) {
            if (getCategoryList() == null) {
                return null;
            }
            return getCategoryList().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            RBTApplication.getInstance().getLanguageSetter()
                    .syncAppLanguageMandatoryIfNotSame(false);

            // Inflates and builds a holder only when no recycled view is given; recycled rows
            // reuse the holder stored in their tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(RBTCategoryNewActivity.this)
                        .inflate(R.layout.category_grid_item_layout, parent,
                                false);
                holder = new ViewHolder();
                holder.imageIcon = (ImageView) convertView
                        .findViewById(R.id.category_item_img);
                holder.nameText = (TextView) convertView
                        .findViewById(R.id.category_item_name);
                holder.itemContainer = convertView.findViewById(R.id.category_grid_item_container);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final CategoryInfo cate = getCategoryList().get(position);
            String nameString = cate.getCategoryname();
            holder.nameText.setText(nameString);
            ApplicationImageLoader.getInstance().displayImageWithDisc(
                    cate.getImageUrl(), holder.imageIcon,
                    R.drawable.category_image_default);
            // Every row gets the fixed height worked out in onCreate, so rows line up whatever the
            // image size.
            holder.itemContainer.getLayoutParams().height = gridItemHeight;
            // The listener is set again on each bind so it captures the item now shown at this
            // position, not the one the recycled view last showed.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Items without an id cannot be opened, so the tap is ignored.
                    if (cate.getCategoryid() == null) {
                        return;
                    }

                    RBTContentIndex rootActivity = getRootActivity(RBTCategoryNewActivity.this);

                    Bundle argv = new Bundle();
                    argv.putString("catId", cate.getCategoryid());
                    argv.putString("catName", cate.getCategoryname());

                    // isleaf 0 means the item has children, so another RBTCategoryNewActivity
                    // opens with the item's id as "catId". Any other value opens the detail page.
                    // The tab id joins the category id and the raised counter; for example, id
                    // "15" with the counter at 3 gives "153".
                    if (cate.getIsleaf() == 0) {
                        RBTContentIndex.CATEGORY_REF_COUNT++;
                        String tabId = cate.getCategoryid() + RBTContentIndex.CATEGORY_REF_COUNT;
                        RBTApplication.getInstance().getViewStack()
                                .push(tabId);

                        rootActivity.loadContentActivity(
                                RBTCategoryNewActivity.this, tabId,
                                RBTCategoryNewActivity.class,
                                RBTApplication.getInstance().getViewStack()
                                        .getSelectedTab(),
                                new RBTContentIndex.LoadContentActivityAidParameter(argv, -1));
                    } else {
                        jumpToPage(RBTCategotyDetailActivity.class, argv, false);
                    }

                }
            });
            return convertView;
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            // A null observer returns early instead of being passed to the base class.
            if (observer == null) {
                return;
            }
            super.unregisterDataSetObserver(observer);
        }
    }

    class ViewHolder {
        ImageView imageIcon;
        TextView nameText;
        View itemContainer;
    }

    private final static int SENDREQUESTMSG = 1;
    /**
     * Catalog id sent with every request; the child path overwrites it from "catId".
     */
    private int catlogid = 2;
    /**
     * MSG_LOADING comes from onSnapToTop and sends the request. MSG_LOADED comes from both
     * response callbacks and ends the pull-refresh state.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_LOADING) {
                sendCataRequest(catlogid);
            } else if (msg.what == MSG_LOADED) {
                dataLoaded();
            }
        }
    };
    private RBTCacheOperation rbtco;
    /** The Broadcast Receiver to receive clear cache broadcast. */
    private BroadcastReceiver mClearCacheReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("clear_cache_broadcast_action".equals(intent.getAction())) {
                getData();
            }
        }
    };

    /** The category adapter. */
    private CategoryAdapter categoryAdapter = new CategoryAdapter();
    /** The handler. */
    private CommonResponseHandler<RBTCategoryNewActivity> handler = new CommonResponseHandler<RBTCategoryNewActivity>(
            this) {

        @Override
        protected boolean handleError(int errorCode) {
            // Posted before any other step, so the pull header resets on errors just as it does on
            // success.
            mHandler.sendEmptyMessage(MSG_LOADED);
            closeWaitingDialog(errorCode);
            // While the activity is paused it returns true without calling the base error
            // handling; the screen state above is still updated.
            return isCurrent ? super.handleError(errorCode) : true;
        }

        @Override
        protected void handleSuccess(Object respObject) {
            // Posted first so the pull header resets whatever the response holds.
            mHandler.sendEmptyMessage(MSG_LOADED);
            GlobalVariable.networkErrorForPull = false;

            catalogResp = (GetCatalogListResp) respObject;
            // A null or empty response clears the list, sets the header count to 0, stores the
            // empty list at the top level and shows the empty view.
            if (respObject == null || catalogResp.getCatalog() == null
                    || catalogResp.getCatalog().isEmpty()) {
                GlobalVariable.isDatabase = false;
                getCategoryList().clear();
                categoryinfo.setLanguage(LanguageSetter.getInstance(getApplicationContext())
                        .getLanguage());
                categoryinfo.setAllcount(0);
                if (getIntent().getStringExtra("catId") == null ) 
                    rbtco.addOrupdateSubCategory(getCategoryList(), categoryinfo, isupdate);                
                categoryAdapter.notifyDataSetChanged();                
                closeWaitingDialog(-1);
            } else {
                doinSuccess(respObject);
            }
            // Asks for a new layout pass after the visibility changes above.
            mPullLayout.requestLayout();
        }

    };

    /**
     * Set by onResume and cleared by onPause; handleError reads it.
     */
    private boolean isCurrent = true;

    /**
     * Lets checkDb post the request to a later pass of the main loop instead of sending it while
     * the views are still being set up.
     */
    private Handler requestHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == SENDREQUESTMSG) {
                sendCataRequest(catlogid);
            }
        }
    };

    @Override
    public void onHide() {

    }

    @Override
    public void onShow() {

    }

    private int gridItemHeight;
        
    @Override
    protected void onCreate(Bundle icicle) {
        // The locale is applied before super.onCreate and setContentView, so the layout and
        // strings load in the chosen language.
        mLanguageSetter.setLocale(this, getLanguage());
        super.onCreate(icicle);
        setContentView(getActivityLayout());

        // Must exist before initViews, because checkDb calls it during getData.
        rbtco = new RBTCacheOperation(this);

        registerReceiver(mClearCacheReceiver, new IntentFilter(
                "clear_cache_broadcast_action"));
        int screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // Two columns share the width minus a 34dp margin, plus 48dp for the label. At density 3
        // on a 1080px screen: (1080 - 102) / 2 + 144 = 633px.
        gridItemHeight = (screenWidth - Utils.dip2px(this, 34)) / 2 + Utils.dip2px(this, 48);        
        initViews();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isCurrent = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        isCurrent = true;
        SlidingActivity.getInstance().setSlidingMenuTouchMode(1);
        RBTContentIndex.getRootActivity(this).checkGuideViewPager();
    }

    @Override
    protected void onDestroy() {
        // Lowers the counter that a tap on a non-leaf item raises before opening a page.
        RBTContentIndex.CATEGORY_REF_COUNT--;
        unregisterReceiver(mClearCacheReceiver);
        super.onDestroy();
    }

    /**
     * Check db.
     * 
     * @param reqParaName
     *            the req para name
     */
    private void checkDb(String reqParaName) {
        categoryinfo = rbtco.getNativeCategoryInfo(reqParaName,
                LanguageSetter.getInstance(getApplicationContext())
                        .getLanguage());
        if (null == categoryinfo) {
            isupdate = false;
            categoryinfo = new CategoryInfo();
            categoryinfo.setCategoryid(reqParaName);
            categoryinfo.setLanguage(LanguageSetter
                    .getInstance(getApplicationContext()).getLanguage());
            showWaitingDialog();
            sendCataRequest(catlogid);
        } else {
            isupdate = true;
            cateList = rbtco.getSubCategoryList(reqParaName, LanguageSetter
                    .getInstance(getApplicationContext()).getLanguage());
            GlobalVariable.isDatabase = true;
            categoryAdapter.notifyDataSetChanged();
            if (categoryinfo.getIsupdate() == 0) {
                mEmptyView.setVisibility(View.GONE);
                if (null == cateList || cateList.isEmpty()) {
                    showWaitingDialog();
                }
                requestHandler.sendEmptyMessage(SENDREQUESTMSG);
            } else {
                mPullLayout.setVisibility(View.VISIBLE);
                if (null != cateList && !cateList.isEmpty()) {
                    mEmptyView.setVisibility(View.GONE);
                } else {
                    mEmptyView.setVisibility(View.VISIBLE);
                }
                if (languageChanged) {
                    sendCataRequest(catlogid);
                }
            }
        }
    }

    /**
     * Gets the category data.
     * 
     * @return the category data
     */
    private List<CategoryInfo> getCategoryList() {
        // Created lazily, so callers can clear and add without null checks.
        if (cateList == null)
            cateList = new ArrayList<CategoryInfo>();
        return cateList;
    }

    /**
     * Gets the root activity.
     * 
     * @param context
     *            the context
     * @return the root activity
     */
    private RBTContentIndex getRootActivity(Activity context) {
        if (context == null) {
            return null;
        }
        Activity parent = context.getParent();
        if (parent == null) {
            return null;
        }
        if ((parent instanceof RBTContentIndex)) {
            return (RBTContentIndex) parent;
        }
        return getRootActivity(parent);
    }

    /**
     * Display the loading dialog.
     */
    private void showWaitingDialog() {
        mPullLayout.setVisibility(View.GONE);
        findViewById(R.id.category_loading_layout).setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
        refreshBtn.setVisibility(View.GONE);
        refreshLoading.setVisibility(View.VISIBLE);
    }

    @Override
    protected int getActivityLayout() {
        return R.layout.rbt_category_layout_new;
    }

    @Override
    protected boolean isNaviPage() {
        return true;
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.category_title);
    }   

    /**
     * Refresh Frist Category Layout.
     * 
     */
    private void refreshFristTitle() {
        titleHeight = findViewById(R.id.rbt_category_title_bar)
                .getLayoutParams().height;
        initTitleBar();
        View searchBtn = findViewById(R.id.myrbt_detail_search_btn);
        searchBtn.setVisibility(View.VISIBLE);
        searchBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RBTCategoryNewActivity.this,
                        RBTSearchActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Refresh Un-Frist Category Layout.
     * 
     */
    private void refreshUnFristTitle() {
        String catname = getIntent().getStringExtra("catName");
        if (catname != null) {
            findViewById(R.id.rbt_category_title_bar).setVisibility(
                    View.VISIBLE);
            TextView tv = (TextView) findViewById(R.id.title_txt_name);
            tv.setText(catname);
            findViewById(R.id.rbt_category_title_bar_shadow).setVisibility(
                    View.VISIBLE);
            View searchBtn = findViewById(R.id.myrbt_detail_search_btn);
            searchBtn.setVisibility(View.VISIBLE);
            searchBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RBTCategoryNewActivity.this,
                            RBTSearchActivity.class);
                    startActivity(intent);
                }
            });
        }   
    }

    /**
     * Send the request to server for get sub catelogs.
     * 
     * @param catalogId
     *            the catalog id
     */
    private void sendCataRequest(int catalogId) {
        RequestParams prams = new RequestParams();
        prams.addRequestParam("catlogid", catalogId);

        new GetCatalogListRequest(RBTCategoryNewActivity.this, handler, prams)
                .sendHttpRequest();
    }

    /**
     * Runs when the pull view snaps into its refresh position. It switches the header to its
     * updating state and sends the request through MSG_LOADING.
     */
    @Override
    public void onSnapToTop() {
        if (!mInLoading) {            
            mPullLayout.requestDisallowInterceptTouchEvent(false);
            mInLoading = true;
            mPullLayout.setEnableStopInActionView(true);
            mActionImage.clearAnimation();            
            mActionImage.setVisibility(View.GONE);
            mProgress.setVisibility(View.VISIBLE);
            mActionText.setText(getString(R.string.rbt_updateing));
            mHandler.sendEmptyMessage(MSG_LOADING);
        }
    }

    /**
     * Does nothing unless a pull refresh is running, so responses to the first load or to a retry
     * leave the header alone. Otherwise it restores the arrow, hides the spinner and records the
     * refresh time.
     */
    private void dataLoaded() {
        if (mInLoading) {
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
    }

    /**
     * Pulled back in: the arrow rotates down and the hint reads "pull to update", unless a refresh
     * is running.
     */
    @Override
    public void onPullIn() {
        if (!mInLoading) {
            mActionText.setText(getString(R.string.rbt_pull_to_update));
            mActionImage.clearAnimation();
            mActionImage.startAnimation(mRotateDownAnimation);
        }
    }

    /**
     * Pulled out far enough: the arrow rotates up and the hint asks the user to release, unless a
     * refresh is running.
     */
    @Override
    public void onPullOut() {
        if (!mInLoading) {
            mActionText.setText(getString(R.string.rbt_release_to_update));
            mActionImage.clearAnimation();
            mActionImage.startAnimation(mRotateUpAnimation);
        }
    }
}
