/*
 * Shows a paged list of tone boxes in a tab screen built on BaseTabActivity. The list is first
 * filled from local data by getLeavesListByCache. Then QueryToneboxRequest is used twice:
 * sendRequestForLeaves asks for page 1 with leavesHandler, and sendMoreRequest asks for the next
 * page with moreHander. handleLeavesSuccessData replaces the list with a response, and
 * handleMoreSuccessDate appends one. Each result is cleaned by RBTProxy and written back through
 * rbtco with categoryinfo. RBTAlbumsActivityListAdapter keeps its own copy of the items, so a
 * change to leavesList reaches the screen only through setListData.
 */
package com.norrifen.ranan.ui.home;

import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.common.language.LanguageSetter;
import com.norrifen.ranan.R;
import com.norrifen.ranan.global.ApplicationImageLoader;
import com.norrifen.ranan.logic.request.QueryToneboxRequest;
import com.norrifen.ranan.model.QueryToneBoxResp;
import com.norrifen.ranan.model.ToneBox;
import com.norrifen.ranan.service.RBTProxy;

import java.util.ArrayList;
import java.util.List;

public class RBTAlbumsActivity extends BaseTabActivity {
    /**
     * Ad type for this page; passed to setGetADType before the base onCreate runs, and passed to
     * checkDb together with the "albumsid" key.
     */
    protected String getADType = "6";
    private RBTAlbumsActivityListAdapter listAdapter;
    /**
     * leavesList is what the adapter is fed; leavesListStore is assigned the same list object
     * rather than a copy, so appending to one also grows the other while they point to the same
     * list.
     */
    private List<ToneBox> leavesList; // 主页数据缓存
    private List<ToneBox> leavesListStore;// 主页数据缓存
    /**
     * Query values sent unchanged as toneboxtype, orderby and ordertype by getParams.
     */
    protected String toneboxtype = "1";
    protected String orderby = "4";
    protected String ordertype = "2";

    @Override
    public void useCheckDB() {
        checkDb("albumsid", getADType);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate, so the ad type already holds "6" while the base creation code
        // runs.
        setGetADType(getADType);
        super.onCreate(savedInstanceState);
    }

    protected void loadPageBackground() {
        View view = getWindow().getDecorView();
        ApplicationImageLoader.getInstance().displayViewBackground(view, R.drawable.default_background);
    }

    protected void initViews() {
        super.initViews();
        useCheckDB();
        findViewById(R.id.rbt_title_bar_container).setVisibility(View.VISIBLE);
        initTitleBar();
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.albums);
    }

    @Override
    public void getLeavesListByCache(String id) {
        // Reloads from rbtco for the current language when nothing is cached yet or when
        // languageChanged is set; otherwise it reuses the cached list object as it is.
        if (leavesListStore == null || leavesListStore.isEmpty() || languageChanged) {
            leavesList = rbtco.getRBTToneBoxData(id, LanguageSetter.getInstance(getApplicationContext()).getLanguage());
            leavesListStore = leavesList;
        } else {
            leavesList = leavesListStore;
        }
        noContent();
    }

    /**
     * The toneboxtype parameter shadows the field of the same name; page and size pass straight
     * through, and lang is read from mLanguageSetter at call time.
     */
    protected RequestParams getParams(String toneboxtype, int pageCode, int size) {
        RequestParams params = new RequestParams();
        params.addRequestParam("toneboxtype", toneboxtype);
        params.addRequestParam("page", pageCode);
        params.addRequestParam("size", size);
        params.addRequestParam("orderby", orderby);
        params.addRequestParam("ordertype", ordertype);
        params.addRequestParam("lang", mLanguageSetter.getLanguage());
        return params;
    }

    @Override
    protected boolean isNaviPage() {
        return true;
    }

    protected void sendMoreRequest() {
        // The isMoreBack gate is cleared right after sending, so repeated scroll calls send no
        // second page request until the flag is set back to true.
        if (isMoreBack()) {
            // 再次进行刷新，直接调用发送数据
            QueryToneboxRequest request = new QueryToneboxRequest(this, moreHander,
                    getParams(toneboxtype, getPageRequestNum(), size));
            request.sendHttpRequest();
            setMoreBack(false);
        }
    }

    protected void initAdapter() {
        // Guarantees a non-null list for the adapter; the adapter copies these items at
        // construction.
        if (leavesList == null) {
            leavesList = new ArrayList<ToneBox>();
        }
        listAdapter = new RBTAlbumsActivityListAdapter(this, leavesList, getmListView());
    }

    @Override
    protected void sendRequestForLeaves() {
        sendRequestForLeaves(toneboxtype);
    }

    private void sendRequestForLeaves(String toneboxtype) {
        // The flag is cleared before sending, so only one page-1 request is sent until it is set
        // back to true.
        if (isSearchRespBack()) {
            setSearchRespBack(false);
            QueryToneboxRequest request = new QueryToneboxRequest(this, leavesHandler,
                    getParams(toneboxtype, 1, size));
            request.sendHttpRequest();
        }
    }

    @Override
    public void noContent() {
        // Empty or null: hides the list, pushes the empty list into the adapter so old rows
        // vanish, then lets the base class show its empty state; otherwise it shows the list and
        // hides the empty and loading views.
        if (leavesList == null || leavesList.isEmpty() || leavesList.size() <= 0) {
            getmListView().setVisibility(View.GONE);
            setListData();
            super.noContent();
        } else {
            findViewById(R.id.pull_container).setVisibility(View.VISIBLE);
            getmListView().setVisibility(View.VISIBLE);
            findViewById(R.id.tone_list_empty_view).setVisibility(View.GONE);
            findViewById(R.id.loading_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void handleLeavesSuccessData(Object object) {
        QueryToneBoxResp toneBoxResp = (QueryToneBoxResp) object;
        // A null or empty content list takes the else branch, which still records ptotal and
        // stores an empty list locally.
        if (toneBoxResp.getContent() != null && toneBoxResp.getContent().size() > 0) {
            findViewById(R.id.tone_list_empty_view).setVisibility(View.GONE);
            getmListView().setVisibility(View.VISIBLE);

            leavesList = toneBoxResp.getContent();
            // The cleaned list becomes both the shown list and the cache, and is stored with the
            // server total before the screen is refreshed.
            leavesList = RBTProxy.handleToneBoxNullOrBlank(leavesList);
            leavesListStore = leavesList;
            setpTotal(toneBoxResp.getPtotal());
            categoryinfo.setLanguage(LanguageSetter.getInstance(getApplicationContext()).getLanguage());
            categoryinfo.setAllcount(toneBoxResp.getPtotal());
            rbtco.addOrupdateNativeAlbumsCategoryData(leavesList, categoryinfo, isupdate);
            setListAndMore();
        } else {
            setpTotal(toneBoxResp.getPtotal());
            // A fresh empty list replaces any earlier one, so stale rows are not kept after an
            // empty response.
            leavesList = new ArrayList<ToneBox>();
            leavesListStore = leavesList;
            closeWaitingDialog(true);
            categoryinfo.setLanguage(LanguageSetter.getInstance(getApplicationContext()).getLanguage());
            categoryinfo.setAllcount(toneBoxResp.getPtotal());
            rbtco.addOrupdateNativeAlbumsCategoryData(leavesList, categoryinfo, isupdate);
            noContent();
        }
    }

    @Override
    public void handleMoreSuccessDate(Object object) {
        List<ToneBox> loadMoreToneBoxList = new ArrayList<ToneBox>();
        QueryToneBoxResp toneBoxResp = (QueryToneBoxResp) object;
        // With null content nothing changes, not even the stored total.
        if (toneBoxResp.getContent() != null) {
            loadMoreToneBoxList = toneBoxResp.getContent();
            loadMoreToneBoxList = RBTProxy.handleToneBoxNullOrBlank(loadMoreToneBoxList);
            if (loadMoreToneBoxList != null) {
                for (int i = 0; i < loadMoreToneBoxList.size(); i++) {
                    // Adds each cleaned item from the new page at the end of the list; the whole
                    // list, not only the new page, is then written back.
                    leavesList.add(loadMoreToneBoxList.get(i));
                }
            }
            categoryinfo.setLanguage(LanguageSetter.getInstance(getApplicationContext()).getLanguage());
            categoryinfo.setAllcount(toneBoxResp.getPtotal());
            rbtco.addOrupdateNativeAlbumsCategoryData(leavesList, categoryinfo, isupdate);
            setListAndMore();
        }
    }

    @Override
    public boolean isMorebyLeavesList() {
        // True only when the list is non-empty and holds fewer items than the server total; with
        // 20 items and ptotal 35 it is true, with 35 it is false.
        return leavesList.size() < this.getpTotal() && !leavesList.isEmpty() ? true : false;
    }

    @Override
    public void setAdapter() {
        // Wraps the adapter with null header and footer lists, so no header or footer views are
        // added.
        HeaderViewListAdapter adapter = new HeaderViewListAdapter(null, null, listAdapter);
        getmListView().setAdapter(adapter);
    }

    @Override
    public void setListData() {
        listAdapter.setlist(leavesList);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public int getPageCount() {
        // Integer division by 10, so 25 rows give 2 and 9 rows give 0.
        return listAdapter.getCount() / 10;
    }

}
