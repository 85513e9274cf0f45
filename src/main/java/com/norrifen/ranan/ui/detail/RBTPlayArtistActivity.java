/*
 * Shows the tones of one artist, named by the "artistName" intent extra, loaded page by page from
 * a search request and sortable by three header containers. initViews sets up the views and sends
 * the first request. SearchRequest reports back to SearchHandler, which reopens the isSearchBack
 * gate and passes a success to bindAdapter; bindAdapter appends the tones, updates the list footer
 * and advances pageNo. isSearchBack is the shared in-flight flag: sendSearchRequest and
 * changeSearchParams act only while it is true, and only the handler sets it back. Scrolling to
 * the end loads further pages until the stored total is reached, and a sort click restarts paging
 * from page 1.
 */
package com.norrifen.ranan.ui.detail;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.common.global.GlobalVariable;
import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.R;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.logic.request.SearchRequest;
import com.norrifen.ranan.model.SearchResp;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.service.RBTProxy;
import com.norrifen.ranan.ui.BaseActivity;
import com.norrifen.ranan.ui.RBTContentIndex;
import com.norrifen.ranan.ui.search.SearchArtistListAdapter;
import com.norrifen.ranan.widget.CustomListView;
import com.norrifen.ranan.widget.ToastUtils;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Activity for the detail of artist
 *
 */
public class RBTPlayArtistActivity extends BaseActivity implements
        View.OnClickListener {
    private static final String TAG =  "RBTPlayArtistActivity";

    private SearchArtistListAdapter listAdapter;

    private CustomListView mListView;

    private RelativeLayout mNameLay;

    private RelativeLayout mDateLay;

    private RelativeLayout mDownloadLay;

    private ImageView nameArrow;

    private ImageView dateArrow;

    private ImageView downloadArrow;

    /**
     * True while no search request is outstanding. sendSearchRequest and the scroll listener clear
     * it, and only SearchHandler sets it back, so at most one request goes out at a time.
     */
    protected boolean isSearchBack = true;

    /**
     * Sort key sent as "orderby"; "3" matches the name container, which starts selected.
     */
    private String orderBy = "3";

    /**
     * Set by isShowBottom once toneList holds at least count tones; while it is true the refresh
     * listener sends nothing.
     */
    public boolean last = false;

    private static final int FIRST_PAGE = 1;

    /**
     * Next page to request. It grows only after a non-empty success, so a failed page is asked for
     * again under the same number.
     */
    private int pageNo = FIRST_PAGE;

    private List<ToneContent> toneList = new ArrayList<ToneContent>();

    private ImageView noSearchResult;

    private Handler searchHandler = new SearchHandler(this);

    /**
     * Sort container clicked last; clicking it again flips orderType instead of resetting it.
     */
    private int lastCheckId = R.id.search_radio_songname_container;

    private static final String SEARCH_TYPE = "3";

    /** The total count of the search results */
    private int count;

    private View loadingLinear;

    private ProgressBar refreshLoading;

    private LinearLayout attentionLayout;
    /**
     * Sent as "ordertype"; changeArrow pairs "1" with the up icon and "0" with the down icon.
     */
    private String orderType = "1";

    private String singerName;

    /**
     * The layout id of the activity
     *
     * @return the layout id of the activity
     */
    @Override
    protected int getActivityLayout() {
        if (isLanguageArabic()) {
            return R.layout.rbt_play_artist_activity_ar;
        } else {
            return R.layout.rbt_play_artist_activity;
        }
    }

    /**
     * The first time to call this activity
     *
     * @param savedInstanceState Bundle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The locale is set before the layout is inflated, so the inflated views use the chosen
        // language.
        mLanguageSetter.setLocale(this,getLanguage());
        super.onCreate(savedInstanceState);
        setContentView(getActivityLayout());
        initViews();
    }

    @Override
    protected boolean isNeedFinishPage() {
        return true;
    }


    @Override
    protected void initViews() {
        // Read before refreshTitle and the first request, since both use it.
        singerName = getIntent().getStringExtra("artistName");
        refreshTitle();

        // These must run before showWaitingDialog, which changes the visibility of the views they
        // look up.
        initLoadView();
        initListView();

        noSearchResult = (ImageView) findViewById(R.id.no_search_results);

        mNameLay = (RelativeLayout) findViewById(R.id.search_radio_songname_container);
        nameArrow = (ImageView) findViewById(R.id.search_radio_songname_arrow);

        mDateLay = (RelativeLayout) findViewById(R.id.search_radio_date_container);
        dateArrow = (ImageView) findViewById(R.id.search_radio_date_arrow);

        mDownloadLay = (RelativeLayout) findViewById(R.id.search_radio_download_container);
        downloadArrow = (ImageView) findViewById(R.id.search_radio_download_arrow);

        mNameLay.setOnClickListener(this);
        mDateLay.setOnClickListener(this);
        mDownloadLay.setOnClickListener(this);
        // Marks the name container as selected to match the initial orderBy and lastCheckId; no
        // arrow shows until changeArrow runs.
        mNameLay.setSelected(true);

        showWaitingDialog();
        sendSearchRequest();
    }


    private void refreshTitle(){
        LogX.getInstance().debug(TAG, "refreshTitle begin");

        // With a blank name, the title text and the back button listener stay unset.
        if (StringUtils.isBlank(singerName)){
            return;
        }
        TextView mNameView = (TextView) findViewById(R.id.title_txt_name);
        mNameView.setText(singerName);

        View mReturnBtn = findViewById(R.id.myrbt_detail_back_btn);
        mReturnBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With no root activity from RBTContentIndex the screen just finishes; otherwise
                // RBTContentIndex handles going back.
                if(RBTContentIndex.getRootActivity(RBTPlayArtistActivity.this) == null){
                    finish();
                }else{
                    RBTContentIndex.doBack(RBTPlayArtistActivity.this);
                }
            }
        });
    }

    private void initListView() {
        mListView = (CustomListView) findViewById(R.id.search_artist_list);
        listAdapter = new SearchArtistListAdapter(toneList, this,
                isLanguageArabic());
        mListView.setAdapter(listAdapter);
        mListView.setOnRefreshListener(new CustomListView.OnRefreshListener() {
            public void onRefresh() {
                Log.d(TAG, "onRefresh last---->>>" + last);
                // Once the last page is in, a refresh sends nothing more.
                if (!last) {
                    if (mListView != null){
                        mListView.showControll(false);
                    }
                    Log.d(TAG, "onRefresh sendSearchHttp---->>>");
                    sendSearchRequest();
                }

            }
        });
        mListView.isShowLoadingProgressBar(View.GONE);// hide the loading
        // ProgressBar
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int visibleLastIndex;

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // One past the last visible position, e.g. first visible 14 and 6 visible gives
                // 20.
                visibleLastIndex = firstVisibleItem + visibleItemCount;
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                int itemsLastIndex = view.getAdapter().getCount() - 1;
                // This equals the adapter count, so the test below asks whether the end of the
                // list is in view when scrolling stops, e.g. 20 rows with visibleLastIndex 20.
                int lastIndex = itemsLastIndex + 1;
                if (state == SCROLL_STATE_IDLE && visibleLastIndex == lastIndex) {
                    // Rows without footers are the tones loaded so far; more exist while that is
                    // under the server total, e.g. 20 of 45.
                    if (mListView.getCount() - mListView.getFooterViewsCount() < count
                            && isSearchBack) {
                        mListView.onRefresh();
                        // Cleared after onRefresh is called, so further idle events do nothing
                        // until SearchHandler answers.
                        isSearchBack = false;
                    }

                }
            }

        });

    }

    private void initLoadView() {

        // One container holds both the progress bar and the failure tip.
        loadingLinear = findViewById(R.id.play_artist_load_view);

        refreshLoading = (ProgressBar) loadingLinear.findViewById(R.id.loading_progress_bar);

        attentionLayout = (LinearLayout) loadingLinear.findViewById(R.id.fail_tip_layout);
        // onClick event
        attentionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry asks again for the same page and sort, because pageNo advances only on
                // success.
                showWaitingDialog();
                sendSearchRequest();
            }
        });
    }

    private void sendSearchRequest() {
        // A call made while another request is outstanding is dropped without notice.
        if (isSearchBack) {

            isSearchBack = false;
            RequestParams params = new RequestParams();
            params.addRequestParam("key",
                    URLEncoder.encode(singerName));
            params.addRequestParam("type",
                    RBTPlayArtistActivity.SEARCH_TYPE);
            // Asks for page pageNo with GlobalVariable.pageSize tones per page.
            params.addRequestParam("page", pageNo);
            params.addRequestParam("size", GlobalVariable.pageSize);
            params.addRequestParam("orderby", orderBy);
            params.addRequestParam("ordertype", orderType);

            // The response arrives as a message on searchHandler.
            SearchRequest request = new SearchRequest(getApplicationContext(),
                    searchHandler, params);
            request.sendHttpRequest();
        }
    }

    /**
     * Spinner on, failure tip and list hidden, until a response swaps the view.
     */
    private void showWaitingDialog() {
        refreshLoading.setVisibility(View.VISIBLE);
        loadingLinear.setVisibility(View.VISIBLE);
        attentionLayout.setVisibility(View.GONE);

        noSearchResult.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }

    /**
     * Shows the tappable failure tip without the spinner, so the user can retry.
     */
    private void showErrorPage() {
        loadingLinear.setVisibility(View.VISIBLE);
        attentionLayout.setVisibility(View.VISIBLE);
        refreshLoading.setVisibility(View.GONE);

        noSearchResult.setVisibility(View.GONE);
        mListView.setVisibility(View.GONE);
    }

    private void closeWaitingDialog(boolean isError) {
        if (isError) {
            attentionLayout.setVisibility(View.VISIBLE);
            loadingLinear.setVisibility(View.VISIBLE);
            refreshLoading.setVisibility(View.GONE);
            return;
        } else {
            loadingLinear.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the no-results image and the tappable tip, which resends the request.
     */
    private void showNoContent() {
        loadingLinear.setVisibility(View.GONE);
        noSearchResult.setVisibility(View.VISIBLE);
        attentionLayout.setVisibility(View.VISIBLE);
        mListView.setVisibility(View.GONE);
    }

    private void showSuccessPage() {
        loadingLinear.setVisibility(View.GONE);
        noSearchResult.setVisibility(View.GONE);
        mListView.setVisibility(View.VISIBLE);
    }

    private void bindAdapter(SearchResp data) {
        // An empty or missing page, whatever its number, switches to the no-content view.
        List<ToneContent> list = RBTProxy.handleNullOrBlank(data
                .getContent());

        if (list == null || list.isEmpty()) {
            showNoContent();
            return;
        }

        showSuccessPage();
        //only set the count when first page response
        if (pageNo == FIRST_PAGE) {
            count = data.getPtotal();

            LogX.getInstance().debug(TAG, "searchResult count:" + count);
        }

        // toneList is the list passed to the adapter's constructor, so the new tones are appended
        // before the adapter is notified.
        for (ToneContent vo : list) {
            toneList.add(vo);
        }
        listAdapter.notifyDataSetChanged();
        isShowBottom();
        // Advanced last, so the count check above still sees page 1 on the first response.
        pageNo++;
    }

    private void isShowBottom() {
        if (toneList != null && toneList.size() != 0) {
            // For example, with count 45 the footer state turns to last once 45 tones are loaded.
            if ((toneList == null ? 0 : toneList.size()) >= count) {
                mListView.hideMoreView(true, true);
                last = true;
            } else {
                mListView.hideMoreView(false, false);
                last = false;
            }
        }
    }

    public class SearchHandler extends
            CommonResponseHandler<RBTPlayArtistActivity> {

        public SearchHandler(Object o) {
            // Takes a plain Object and casts it to the activity type the superclass expects.
            super((RBTPlayArtistActivity) o);
        }

        @Override
        public void handleMessage(Message msg) {
            // Reopened for every message, success or error, before dispatch, so any callback may
            // start a new request.
            isSearchBack = true;
            super.handleMessage(msg);
        }

        @Override
        protected boolean handleError(int errorCode) {
            // Errors change the view only on page 1; rows from earlier pages stay visible. Code
            // 100002 shows the error page, and any other code shows the no-content view.
            if (pageNo == FIRST_PAGE) {
                if (100002 != errorCode) {
                    showNoContent();
                } else {
                    showErrorPage();
                }
            }
            return super.handleError(errorCode);
        }

        @Override
        protected void handleInterfaceErrorCode(int errorCode) {
            switch (errorCode) {
                // these codes are not passed on to the default handling
                case 200000:
                case 200007:
                case 200008:
                case 202002:
                case 302203:
                    break;
                default:
                    super.handleInterfaceErrorCode(errorCode);
                    break;
            }
        }

        @Override
        protected void handleSuccess(Object data) {
            // A successful response is expected to be a SearchResp.
            SearchResp resp = (SearchResp) data;
            bindAdapter(resp);
        }
    }

    public void onClick(View v) {
        // All three sort containers send their clicks here.
        changeSearchParams(v.getId());
    }

    public void changeSearchParams(int viewId) {
        // While a request is outstanding the sort stays unchanged and only a wait toast is shown.
        if (isSearchBack) {

            // Resetting the list, count and page makes the next response count as page 1 again.
            toneList.clear();
            listAdapter.clearData();
            count = 0;
            pageNo = FIRST_PAGE;
            // A footer is added only when none is present, so repeated sorts don't stack footers.
            if (mListView.getFooterViewsCount() <= 0) {
                mListView.addFooterView();
            }
            mListView.setAdapter(listAdapter);
            // Any id other than name or date falls through to sorting by downloads.
            if (viewId == R.id.search_radio_songname_container) {
                /** sort by name **/
                orderBy = "3";
            } else if (viewId == R.id.search_radio_date_container) {
                /** sort by publish date **/
                orderBy = "2";
            } else {
                /** sort by downloads **/
                orderBy = "1";
            }

            // Runs before the request so the new orderType is the one sent.
            changeArrow(viewId);
            showWaitingDialog();
            sendSearchRequest();
        } else {

            Toast mToast = ToastUtils.showCustomeToast(RBTPlayArtistActivity.this,
                    getString(R.string.rbt_processwait),
                    Toast.LENGTH_LONG);
            mToast.show();

        }
    }

    public void changeArrow(int viewId) {
        // Trace from the start: orderType "1" and name last; a name click sets "0" with the down
        // icon; a date click sets "0" with the down icon; a second date click sets "1" with the up
        // icon.
        if (lastCheckId == viewId) {
            if ("1".equals(orderType)) {
                orderType = "0";
                showById(viewId, R.drawable.search_result_down_icon);
            } else {
                orderType = "1";
                showById(viewId, R.drawable.search_result_up_icon);
            }
        } else {
            lastCheckId = viewId;
            if (viewId != R.id.search_radio_songname_container) {
                orderType = "0";
                showById(viewId, R.drawable.search_result_down_icon);
            } else {
                orderType = "1";
                showById(viewId, R.drawable.search_result_up_icon);
            }
        }

    }

    /**
     * change the arrow image
     *
     * @param viewId      the id of the clicked sort container
     * @param id_drawable the image of the arrow
     */
    public void showById(int viewId, int id_drawable) {
        // Only the chosen arrow shows. The others are made INVISIBLE, so they keep their space in
        // the layout.
        if (viewId == R.id.search_radio_songname_container) {
            nameArrow.setBackgroundDrawable(getResources().getDrawable(id_drawable));
            nameArrow.setVisibility(View.VISIBLE);
            dateArrow.setVisibility(View.INVISIBLE);
            downloadArrow.setVisibility(View.INVISIBLE);
        } else if (viewId == R.id.search_radio_date_container) {
            dateArrow.setBackgroundDrawable(getResources().getDrawable(id_drawable));
            dateArrow.setVisibility(View.VISIBLE);
            nameArrow.setVisibility(View.INVISIBLE);
            downloadArrow.setVisibility(View.INVISIBLE);
        } else if (viewId == R.id.search_radio_download_container) {
            downloadArrow.setBackgroundDrawable(getResources().getDrawable(id_drawable));
            downloadArrow.setVisibility(View.VISIBLE);
            dateArrow.setVisibility(View.INVISIBLE);
            nameArrow.setVisibility(View.INVISIBLE);
        }

        // An unknown id changes no arrow but leaves all three containers unselected.
        mNameLay.setSelected(viewId == R.id.search_radio_songname_container);
        mDateLay.setSelected(viewId == R.id.search_radio_date_container);
        mDownloadLay.setSelected(viewId == R.id.search_radio_download_container);
    }
}
