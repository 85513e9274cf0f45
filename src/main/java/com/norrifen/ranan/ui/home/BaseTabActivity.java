/*
 * Runs a pull-to-refresh list screen and leaves the actual requests, caching and row binding to
 * subclasses through abstract hooks. onCreate inflates the layout, opens the cache helper,
 * registers the clear-cache receiver, builds the views and starts the first sendRequestForLeaves.
 * Pulling to the top sets mInLoading and posts MSG_LOADING to mHandler, which requests again;
 * leavesHandler posts MSG_LOADED so dataLoaded can reset the pull header. Scrolling to the end or
 * tapping the footer calls sendMoreRequest, and moreHander only processes a reply while isMoreBack
 * is false. checkDb chooses between cached category data and a network request.
 */
package com.norrifen.ranan.ui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.norrifen.common.global.GlobalVariable;
import com.norrifen.common.util.Utils;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.cache.database.RBTCacheOperation;
import com.norrifen.ranan.global.ApplicationImageLoader;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.model.CategoryInfo;
import com.norrifen.ranan.model.GetAdCatalog;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.widget.PullRefreshLayout;
import com.norrifen.ranan.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseTabActivity extends BaseActivity implements PullRefreshLayout.OnPullListener, PullRefreshLayout.OnPullStateListener, AdapterView.OnItemClickListener{

	protected CategoryInfo categoryinfo;

	protected int size = 10;

	protected RBTCacheOperation rbtco;

	/**
	 * Set to true when a cached CategoryInfo is found in checkDb, and reset to false by the
	 * clear-cache broadcast.
	 */
	protected boolean isupdate;

	private View mEmptyView;

	private View mActionImage;
	
	private TextView mActionText;

	private View mProgress;
	
	private TextView mTimeText;

	/**
	 * Ad type value used both as the sixth cache bucket in addADCaches and as the type for which
	 * needAddListHeader returns false.
	 */
	private static final String ALUMBADTYPE = "6";
	
	/**
	 * UPDATE is only posted to or removed from adviewChangeHandler, and the MSG_ codes only go to
	 * mHandler, so UPDATE and MSG_LOADED sharing the value 2 does not clash.
	 */
	private static final int UPDATE = 2;
	private static final int MSG_LOADING = 1;
	private static final int MSG_LOADED = 2;

	private PullRefreshLayout mPullLayout;
	
	private PullRefreshLayout.LayoutListener mListLayoutListener;

	private Animation mRotateUpAnimation;
	private Animation mRotateDownAnimation;
	
	private Handler adviewChangeHandler;
	
	private View footView;
	private TextView footTv;

	private ProgressBar footLoading;
	
	private View loadingLinear;
	private View attentionLayout;
	private ProgressBar refreshLoading;
	
	/**
	 * Handles replies to the "more" page request. The isMoreBack guard lets the footer spinner be
	 * hidden and the data handed to handleMoreSuccessDate only once per pending request; a success
	 * reply with null data shows the timeout toast instead.
	 */
	protected CommonResponseHandler<BaseTabActivity> moreHander = new CommonResponseHandler<BaseTabActivity>(this) {
		@Override
		protected boolean handleError(int resultCode) {
			if (!isMoreBack()) {
				setMoreBack(true);
				footLoadingShow(false);
			}
			return super.handleError(resultCode);
		}

		@Override
		protected void handleSuccess(Object data) {
			if (!isMoreBack()) {
				setMoreBack(true);
				footLoadingShow(false);
				if (data != null) {
					handleMoreSuccessDate(data);
				} else {
					ToastUtils.showCustomeToast(BaseTabActivity.this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				
				}
			}

		}
	};

	@Override
	public void onHide() {

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getActivityLayout());
		rbtco = new RBTCacheOperation(this);
		// The action string must match the one checked in mClearCacheReceiver; the receiver is
		// unregistered in onDestroy.
		registerReceiver(mClearCacheReceiver, new IntentFilter("clear_cache_broadcast_action"));
		initViews();
		sendRequestForLeaves();
	}
	
	@Override
	protected void loadPageBackground(){
	}
	
	/**
	 * Removes any queued UPDATE messages and drops the handler, so a later stopAdview call does
	 * nothing.
	 */
	protected void stopAdview(){
		if(adviewChangeHandler!=null){
			adviewChangeHandler.removeMessages(UPDATE);
		}
		adviewChangeHandler=null;
	}
	

	@Override
	public void onShow() {
		
	}
	
	/**
	 * onPullIn and onPullOut only swap the header text and arrow animation; both are ignored while
	 * a refresh is running.
	 */
	@Override
	public void onPullIn() {
		if (!mInLoading) {
			mActionText.setText(getString(R.string.rbt_pull_to_update));
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateDownAnimation);
		}
	}
	@Override
	public void onPullOut() {
		if (!mInLoading) {
			mActionText.setText(getString(R.string.rbt_release_to_update));
			mActionImage.clearAnimation();
			mActionImage.startAnimation(mRotateUpAnimation);
		}
	}
	/**
	 * Starts a refresh once the header snaps to the top. mInLoading blocks re-entry until
	 * dataLoaded clears it, the action view is held open, and the request goes out through
	 * mHandler rather than being called directly.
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
	 * Sorts ads into buckets by their type string "1" to "6". An ad with any other type, or a null
	 * type, is dropped. Each bucket is then stored under both "en" and "ar", so both languages
	 * receive the same list, even when it is empty.
	 */
	protected void addADCaches(List<GetAdCatalog> list){
		List<GetAdCatalog> type1List=new ArrayList<GetAdCatalog>(),type2List=new ArrayList<GetAdCatalog>(),type3List=new ArrayList<GetAdCatalog>(),type4List=new ArrayList<GetAdCatalog>(),type5List=new ArrayList<GetAdCatalog>(),type6List=new ArrayList<GetAdCatalog>();
		for (GetAdCatalog getAdCatalog : list) {
			if("1".equals(getAdCatalog.getType())){
				type1List.add(getAdCatalog);
			}else if("2".equals(getAdCatalog.getType())){
				type2List.add(getAdCatalog);
			}else if("3".equals(getAdCatalog.getType())){
				type3List.add(getAdCatalog);
			}else if("4".equals(getAdCatalog.getType())){
				type4List.add(getAdCatalog);
			}else if("5".equals(getAdCatalog.getType())){
				type5List.add(getAdCatalog);
			}else if(ALUMBADTYPE.equals(getAdCatalog.getType())){
				type6List.add(getAdCatalog);
			}
		}
		
		rbtco.addADDatas("1", type1List,"en");
		rbtco.addADDatas("1", type1List,"ar");
		rbtco.addADDatas("2", type2List,"en");
		rbtco.addADDatas("2", type2List,"ar");
		rbtco.addADDatas("3", type3List,"en");
		rbtco.addADDatas("3", type3List,"ar");
		rbtco.addADDatas("4", type4List,"en");
		rbtco.addADDatas("4", type4List,"ar");
		rbtco.addADDatas("5", type5List,"en");
		rbtco.addADDatas("5", type5List,"ar");
		rbtco.addADDatas(ALUMBADTYPE, type6List,"en");
		rbtco.addADDatas(ALUMBADTYPE, type6List,"ar");
	}
	
	@Override
	protected int getActivityLayout() {
		// Arabic uses its own layout; both layouts must define the same view ids that initViews
		// looks up.
		return isLanguageArabic()?R.layout.new_pulldown_ar:R.layout.new_pulldown;
	}
	
	/**
	 * Writes the same update flag for ad types 1 to 6.
	 */
	protected void addUpdateData(String upStr){
		for(int index=1;index<=6;index++){
			rbtco.addUpdateflag(String.valueOf(index), upStr);
		}
	}

	/**
	 * Before every delete, the helper's writable database is set again on rbtco. This covers the
	 * flag and both language lists for each type, 18 deletes in all.
	 */
	protected void deleteUpdateData(){
		for(int index=1;index<=6;index++){
			rbtco.setmDb(rbtco.getmHelper().getWritableDatabase());
			rbtco.delUpdateFlag(String.valueOf(index));
			rbtco.setmDb(rbtco.getmHelper().getWritableDatabase());
			rbtco.delADDatas(String.valueOf(index), "ar");
			rbtco.setmDb(rbtco.getmHelper().getWritableDatabase());
			rbtco.delADDatas(String.valueOf(index), "en");
		}
	}
	
	/**
	 * Gives the next page to request. getPageCount returns 0 here, so the result is 1 unless a
	 * subclass overrides it; a count of 3 gives 4, and zero or a negative count gives 1.
	 */
	protected int getPageRequestNum(){
		int i= getPageCount();
		if(i>=1){
			return i+1;
		}else{
			return 1;
		}
	}
	
	/**
	 * A null getADType also yields true.
	 */
	protected boolean needAddListHeader(){
		return !ALUMBADTYPE.equals(getADType);
	}

	@Override
	protected void onDestroy() {
		mPullLayout.removeLayoutListener(mListLayoutListener);
		unregisterReceiver(mClearCacheReceiver);
		super.onDestroy();
	}


	/**
	 * Hides the loading panel, rebuilds the footer, lets the subclass bind rows and re-enables
	 * sliding on the pull layout.
	 */
	protected void setListAndMore() {
		closeWaitingDialog(true);
		showListMoreItem();
		setListData();
		mPullLayout.isSlideAble = true;
	}


	protected void showListMoreItem() {
		getmListView().setVisibility(View.VISIBLE);
		// The footer is removed first so that re-adding it never attaches it twice; it stays off
		// when the subclass reports no more items.
		getmListView().removeFooterView(footView);
		if (isMorebyLeavesList()) {
			getmListView().addFooterView(footView);
			footTv.setVisibility(View.VISIBLE);
			footView.setVisibility(View.VISIBLE);
			footView.setClickable(true);
		}
	}

	/**
	 * Tapping the footer shows its spinner and asks the subclass for the next page.
	 */
	View.OnClickListener footViewOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			footLoadingShow(true);
			sendMoreRequest();
		}
	};

	public boolean isMoreBack() {
		return isMoreBack;
	}

	public void setMoreBack(boolean isMoreBack) {
		this.isMoreBack = isMoreBack;
	}

	/**
	 * 更多列表获取返回标识
	 */
	private boolean isMoreBack = true;

	/**
	 * Total item count, taken from CategoryInfo.getAllcount in checkDb; the scroll listener only
	 * loads more while fewer rows than this are shown.
	 */
	private int pTotal = 0;

	/**
	 * True from onSnapToTop until dataLoaded runs.
	 */
	private boolean mInLoading = false;
	
	private boolean isSearchRespBack=true;

	private String getADType;

	/**
	 * On success the list container is shown. On failure the loading panel is shown with the retry
	 * tip made clickable. The spinner is hidden in both cases.
	 */
	public void closeWaitingDialog(boolean viewSuccess) {
		if (viewSuccess) {
			loadingLinear.setVisibility(View.GONE);
			mPullLayout.setVisibility(View.VISIBLE);
		} else {
			loadingLinear.setVisibility(View.VISIBLE);
			mPullLayout.setVisibility(View.GONE);
			attentionLayout.setClickable(true);
			attentionLayout.setVisibility(View.VISIBLE);
		}
		refreshLoading.clearAnimation();
		refreshLoading.setVisibility(View.GONE);
	}
	
	/**
	 * Keeps the pull container visible so the empty view inside it can show.
	 */
	public void noContent() {
		mPullLayout.setVisibility(View.VISIBLE);
		mListView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Hides everything except the failure tip, whose click listener retries.
	 */
	public void showRetry() {
		mPullLayout.setVisibility(View.GONE);
		mListView.setVisibility(View.GONE);
		mEmptyView.setVisibility(View.GONE); 
		loadingLinear.setVisibility(View.VISIBLE);
		attentionLayout.setVisibility(View.VISIBLE);
		refreshLoading.setVisibility(View.GONE);
	}

	protected abstract void initAdapter();


	public abstract void setAdapter();

	public void setListData() {
	};

	
	/**
	 * Replies to the main list request. Both paths mark the response as back, clear any pending
	 * "more" flag and post MSG_LOADED to reset the pull header. On error, closeWaitingDialog(true)
	 * is followed by showRetry, which hides the list again and leaves only the retry tip. On
	 * success, the global pull error flag is cleared before the subclass binds the data.
	 */
	protected CommonResponseHandler<BaseTabActivity> leavesHandler = new CommonResponseHandler<BaseTabActivity>(this) {
		@Override
		protected boolean handleError(int resultCode) {
			setSearchRespBack(true);
			mHandler.sendEmptyMessage(MSG_LOADED);
			if (!isMoreBack()) {
				setMoreBack(true);
			}
			closeWaitingDialog(true);
			showRetry();
			return super.handleError(resultCode);
		};

		@Override
		protected void handleSuccess(Object data) {
			GlobalVariable.networkErrorForPull = false;
			setSearchRespBack(true);
			if (!isMoreBack()) {
				setMoreBack(true);
			}
			mHandler.sendEmptyMessage(MSG_LOADED);
			handleLeavesSuccessData(data);
		}
	};

	/**
	 * Created with the no-argument Handler constructor, it runs on the looper of the thread that
	 * built the activity, so both messages are handled on the UI thread.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_LOADING) {
				sendRequestForLeaves();
			}else if (msg.what == MSG_LOADED) {
				dataLoaded();
			}
		}// end of handle messages 
	};

	protected void sendADInfoRequest() {
		
	}
	
	private BroadcastReceiver mClearCacheReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The receiver forgets the current category so that the next checkDb reads the cache
			// or the network again, then empties the adapter and calls the subclass hook
			// useCheckDB.
			if ("clear_cache_broadcast_action".equals(intent.getAction())) {
				isupdate = false;
				categoryinfo = null;
				clearAdaptorList();
				useCheckDB();
			}
		}
	};



	public void useCheckDB() {
		
	}
	
	public void clearAdaptorList() {
	}

	/**
	 * Acts only while a pull refresh is running. It hands touch interception back, closes the
	 * header and restores the arrow. If the user is still pulling, it re-applies the "release"
	 * rotation. It stamps the refresh time.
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
			mTimeText.setText(getText(R.string.rbt_last_refresh) + Utils.parseSystemTime());
		}
	}


	/**
	 * Chooses one of three paths. A known category flagged as updated is reloaded from cache only
	 * when the language changed, otherwise the empty view is shown. With no category, the cache is
	 * read for cid in the current language, and a hit sets pTotal and binds cached rows. A miss
	 * creates a fresh CategoryInfo for cid, shows the spinner and requests from the network.
	 */
	protected void checkDb(String cid, String SortType) {
		footView.setClickable(true);
		footView.setVisibility(View.VISIBLE);
		isSearchRespBack = true;
		//判断Categoryinfo是否存在，如果存在则判断是否更新
		if (categoryinfo != null && categoryinfo.getIsupdate() == 1) {
			if(languageChanged){
				getLeavesListByCache(cid);
			}else{
				noContent();
			}
			setListAndMore();
		} else {
			categoryinfo = rbtco.getNativeCategoryInfo(cid, RBTApplication.getInstance().getLanguageSetter().getLanguage());
			if (categoryinfo != null) {
				isupdate = true;
				setpTotal(categoryinfo.getAllcount());
				getLeavesListByCache(cid);
				setListAndMore();
			} else {
				categoryinfo = new CategoryInfo();
				categoryinfo.setCategoryid(cid);
				showWaitingDialog();
				sendRequestForLeaves();
			}
		}
	}
	protected abstract void sendRequestForLeaves();

	/**
	 * Shows the spinner panel and hides both the list container and the retry tip.
	 */
	protected void showWaitingDialog() {
		loadingLinear.setVisibility(View.VISIBLE);
		mPullLayout.setVisibility(View.GONE);
		refreshLoading.setVisibility(View.VISIBLE);
		attentionLayout.setVisibility(View.GONE);
	}


	protected abstract void handleLeavesSuccessData(Object data);

	protected abstract void handleMoreSuccessDate(Object data);

	/**
	 * Shows or hides the spinner inside the list footer.
	 */
	private void footLoadingShow(boolean b) {
		if (b) {
			footLoading.setVisibility(View.VISIBLE);
		} else {
			footLoading.setVisibility(View.GONE);
		}
	}

	public abstract boolean isMorebyLeavesList();

	protected abstract void sendMoreRequest();


	@Override
	protected void initViews() {
		// footView is inflated before it is added, and the adapter is set only after the footer
		// exists, because ListView expects footers to be added before setAdapter.
		findViewById(R.id.rbt_title_bar_container).setVisibility(View.GONE);
		loadingLinear = findViewById(R.id.loading_layout);
		attentionLayout = findViewById(R.id.fail_tip_layout);
		attentionLayout.setVisibility(View.GONE);
		// The retry tip re-sends the request and switches back to the spinner panel.
		attentionLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				sendRequestForLeaves();
				showWaitingDialog();
			}
		});
		refreshLoading = (ProgressBar) findViewById(R.id.loading_progress_bar);

		mRotateUpAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_up);
		mRotateDownAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate_down);
		
		mPullLayout = (PullRefreshLayout) findViewById(R.id.pull_container);

		mPullLayout.setOnActionPullListener(this);
		mPullLayout.setOnPullStateChangeListener(this);
		mPullLayout.setEnableStopInActionView(false);
		
		mEmptyView = (View)findViewById(R.id.tone_list_empty_view);
		mProgress = findViewById(android.R.id.progress);
		mActionImage = findViewById(android.R.id.icon);
		mActionText = (TextView)findViewById(R.id.pull_note);
		
		mTimeText = (TextView) findViewById(R.id.refresh_time);
		
		mActionText.setText(getString(R.string.rbt_pull_to_update));
		
		setmListView((ListView) findViewById(R.id.list));
		getmListView().setOnItemClickListener(this);
		getmListView().setCacheColorHint(0);
	
		// onScroll records visibleLastIndex as first visible plus visible count, and the idle
		// check compares it with the adapter count, footer included. For example, with 10 rows
		// plus a footer, pTotal 25 and rows 5 to 10 visible, 5 + 6 = 11 equals the count, and 11 -
		// 1 = 10 < 25, so the footer is ensured, its spinner is shown and the next page is
		// requested.
		getmListView().setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Subtracting 1 and adding 1 back leaves paraCount equal to the adapter's count.
				int paraCount = view.getAdapter().getCount() - 1;
				paraCount++;
				// 计算最后可见ITEM的索引
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && visibleLastIndex == paraCount && getmListView().getCount() - getmListView().getFooterViewsCount() < getpTotal()) {
					if (getmListView().getFooterViewsCount() <= 0) {
						getmListView().addFooterView(footView);
					}
					footLoadingShow(true);
					sendMoreRequest();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 计算最后可见条目的索引
				visibleLastIndex = firstVisibleItem + visibleItemCount;
			}
		});
		// One footer view is inflated and reused; showListMoreItem detaches it and attaches it
		// again.
		footView = View.inflate(this, R.layout.pulldown_footer, null);
		footTv = (TextView) footView.findViewById(R.id.pulldown_footer_text);
		footLoading = (ProgressBar) footView.findViewById(R.id.pulldown_footer_loading);
		footView.setOnClickListener(footViewOnClick);
		footTv.setVisibility(View.VISIBLE);
		footView.setClickable(true);
		mListView.addFooterView(footView);
		initAdapter();
		setAdapter();
	}

	public abstract void getLeavesListByCache(String cid);
	
	public int getPageCount() {
		return 0;
	}
	public boolean isSearchRespBack() {
		return isSearchRespBack;
	}

	public void setSearchRespBack(boolean isSearchRespBack) {
		this.isSearchRespBack = isSearchRespBack;
	}

	private int visibleLastIndex;

	public int getpTotal() {
		return pTotal;
	}

	public void setpTotal(int pTotal) {
		this.pTotal = pTotal;
	}

	public String getGetADType() {
		return getADType;
	}

	public void setGetADType(String getADType) {
		this.getADType = getADType;
	}

	private ListView mListView;

	public ListView getmListView() {
		return mListView;
	}

	public void setmListView(ListView mListView) {
		this.mListView = mListView;
	}


	/**
	 * Adds to the given layout a full-size image stretched with FIT_XY, loaded from url with
	 * defaultImage as the placeholder, and returns that same layout.
	 */
	protected LinearLayout createLinearLayout(LinearLayout linear,int defaultImage,int imageSize,String url ){
		ImageView image = new ImageView(this);
		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
			}
		});
		LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		image.setLayoutParams(linearParams);
		image.setScaleType(ImageView.ScaleType.FIT_XY);
		ApplicationImageLoader.getInstance().displayImageWithDisc(url, image,defaultImage);
		image.requestLayout();
		image.invalidate();
		linear.addView(image, linearParams);
		linear.requestLayout();
		return linear;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		
	}
	
}
