/*
 * Shows the tones of one category, named by the "catId" and "catName" intent extras, as a paged
 * list. The first page is fetched with a type "6" search keyed by the category id, using page 1
 * and size 10. Its result replaces leavesList and records the page total. noContent then chooses
 * between the empty view and the list, and pushes the data into the adapter. Later pages are
 * requested through sendMoreRequest and appended to leavesList. A search button in the title bar
 * opens category search for the same id.
 */
package com.norrifen.ranan.ui.category;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.Toast;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.cache.database.RBTCacheOperation;
import com.norrifen.ranan.global.ApplicationImageLoader;
import com.norrifen.ranan.logic.request.SearchRequest;
import com.norrifen.ranan.model.CategoryInfo;
import com.norrifen.ranan.model.SearchResp;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.service.RBTProxy;
import com.norrifen.ranan.ui.home.BaseTabActivity;
import com.norrifen.ranan.ui.home.RBTNewAdapterListAdapter;
import com.norrifen.ranan.ui.search.RBTSearchCategoryActivity;
import com.norrifen.ranan.widget.PullRefreshLayout;
import com.norrifen.ranan.widget.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class RBTCategotyDetailActivity extends BaseTabActivity implements
        PullRefreshLayout.OnPullListener, PullRefreshLayout.OnPullStateListener {
    private static final String TAG = RBTCategotyDetailActivity.class
            .getSimpleName();
    private String catlogid = "";
    private List<ToneContent> leavesList;
    private RBTNewAdapterListAdapter listAdapter;
    protected RBTCacheOperation rbtco;
    protected CategoryInfo categoryinfo;
    protected boolean isupdate;
    private String catlogName;

    @Override
    public void onCreate(Bundle bundle) {
        // The id is read before super.onCreate, so it is already set for any overridden method the
        // base class runs while creating the activity.
        catlogid = this.getIntent().getStringExtra("catId");
        super.onCreate(bundle);
        catlogName = this.getIntent().getStringExtra("catName");
        // Without a category name, the title bar and search button are never set up.
        if (catlogName == null) {
            return;
        }
        refreshTitle();
    }

    @Override
    protected void initAdapter() {
        // An existing list is kept, so data built earlier is not thrown away.
        if (null == leavesList) {
            leavesList = new ArrayList<ToneContent>();
        }
        listAdapter = new RBTNewAdapterListAdapter(this, leavesList,
                isLanguageArabic());
    }

    @Override
    protected int getPageRequestNum() {
        // Works out the next page to ask for from the rows already shown, at 10 per page. For
        // example, 25 rows gives 25/10 + 1 = 3, while 0 to 9 rows give 1.
        int count = listAdapter.getCount();
        if (count / 10 >= 1) {
            return count / 10 + 1;
        }
        return 1;
    }

    @Override
    protected boolean needAddListHeader() {
        return false;
    }

    @Override
    protected void loadPageBackground() {
        View contentView = this.getWindow().getDecorView();
        ApplicationImageLoader.getInstance().displayViewBackground(
                contentView, R.drawable.default_background);
    }

    @Override
    protected String getTitleText() {
        return catlogName;
    }
    
    

    @Override
    protected boolean isNeedFinishPage() {
        return true;
    }

    /**
     * Shows the title bar and a search button. A click on the button starts the category search
     * screen, passing the category id as the "catlogid" extra.
     */
    private void refreshTitle() {
        super.initTitleBar();
        findViewById(R.id.rbt_title_bar_container).setVisibility(View.VISIBLE);
        View search = findViewById(R.id.myrbt_detail_search_btn);
        search.setVisibility(View.VISIBLE);
        search.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(RBTCategotyDetailActivity.this, RBTSearchCategoryActivity.class);
                intent.putExtra("catlogid", catlogid);
                RBTCategotyDetailActivity.this.startActivity(intent);
            }
        });
        
    }

    @Override
    public boolean isMorebyLeavesList() {
        // More pages exist only when the list is non-empty and holds fewer rows than the server's
        // total. For example, 10 rows of a total of 35 gives true, and an empty list gives false.
        if (leavesList.size() < getpTotal() && !leavesList.isEmpty()) {
            return true;
        }
        return false;
    }

    @Override
    protected void sendRequestForLeaves() {
        // The dialog is shown even when the guard below skips the request.
        showWaitingDialog();
        // The flag is cleared before sending, so a repeat call sends nothing until the flag is set
        // true again.
        if (isSearchRespBack()) {
            setSearchRespBack(false);
            new SearchRequest(this,leavesHandler,getParams("6", catlogid, 1, 10)).sendHttpRequest();
        }

    }
    
    /**
     * Builds the search parameters: type, the category id as key, page, size and the current app
     * language.
     */
    protected RequestParams getParams(String freetext, String services,
            int page, int size) {
        RequestParams param = new RequestParams();
        param.addRequestParam("type", freetext);
        param.addRequestParam("key", catlogid);
        param.addRequestParam("page", page);
        param.addRequestParam("size", size);
        param.addRequestParam("lang", RBTApplication.getInstance()
                .getLanguageSetter().getLanguage());
        return param;
    }
    
    @Override
    public void setAdapter() {
        // Wraps the list adapter with no header or footer views.
        HeaderViewListAdapter adapter = new HeaderViewListAdapter(null, null,
                listAdapter);
        getmListView().setAdapter(adapter);

    }

    @Override
    public void getLeavesListByCache(String leavesCacheKey) {

    }

    @Override
    protected void sendMoreRequest() {
        // Uses the same guard as the first-page request, but with the separate more-response flag.
        if (isMoreBack()) {
            setMoreBack(false);
            new SearchRequest(this,moreHander, getParams("6", catlogid,getPageRequestNum(),10)).sendHttpRequest();
        }
    }

    @Override
    protected void handleMoreSuccessDate(Object data) {
        List<ToneContent> content = new ArrayList<ToneContent>();
        // A null response shows a network timeout toast, and a response without content changes
        // nothing.
        if (data != null) {
            SearchResp resp = (SearchResp) data;
            if (resp.getContent() != null) {
                List<ToneContent> curentList = resp.getContent();
                // The filtered result is appended only when it is non-null.
                curentList = RBTProxy.handleNullOrBlank(curentList);
                if (null != curentList) {
                    leavesList.addAll(curentList);
                }
                setListAndMore();
            }
        } else {
            ToastUtils.showCustomeToast(RBTCategotyDetailActivity.this,
                    R.string.network_timeout, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void handleLeavesSuccessData(Object data) {
        // The waiting dialog closes on any response, and a null response leaves the list
        // untouched.
        closeWaitingDialog(true);
        if (data != null) {
            SearchResp resp = (SearchResp) data;
            // Replaces the list rather than appending to it, since this is the first page. The
            // page total from the response later drives isMorebyLeavesList.
            leavesList = resp.getContent();
            leavesList = RBTProxy.handleNullOrBlank(leavesList);
            setpTotal(resp.getPtotal());
            noContent();

        }
    }

    @Override
    public void noContent() {
        // A null or empty list falls back to the base class's empty state. Otherwise the pull
        // container is shown and the empty and loading views are hidden. Either way, the adapter
        // is then given the current list.
        if (leavesList == null || leavesList.isEmpty()) {
            super.noContent();
        } else {
            showListMoreItem();
            findViewById(R.id.pull_container).setVisibility(View.VISIBLE);
            findViewById(R.id.tone_list_empty_view).setVisibility(View.GONE);
            findViewById(R.id.loading_layout).setVisibility(View.GONE);
        }
        setListData();
    }

    @Override
    public void setListData() {
        // The adapter is refreshed right after its list is set, so the view redraws.
        listAdapter.setlist(leavesList);
        listAdapter.notifyDataSetChanged();

    }
}
