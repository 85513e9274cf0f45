/*
 * Shows a paged tone list for a ranking tab and is the base for RBTLastestPageActivity and
 * RBTMonthlyPageActivity. Local data comes first through getLeavesListByCache.
 * sendRequestForLeaves then fetches page 1 with SearchRequest into leavesHandler, and
 * sendMoreRequest fetches later pages into moreHander. handleLeavesSuccessData replaces the list
 * and handleMoreSuccessDate appends to it, and both write the result back through saveListToDB.
 * Subclasses change the request values in getParams and the key used by checkDb and
 * getCurPageTypeID. RBTNewAdapterListAdapter keeps its own copy of the items, so setListData is
 * needed before any change shows.
 */
package com.norrifen.ranan.ui.home;

import android.view.View;
import android.widget.HeaderViewListAdapter;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.common.language.LanguageSetter;
import com.norrifen.ranan.R;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.logic.request.SearchRequest;
import com.norrifen.ranan.model.CategoryInfo;
import com.norrifen.ranan.model.SearchResp;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.service.RBTProxy;

import java.util.ArrayList;
import java.util.List;

public class RBTGeneralPageAvtivity extends BaseTabActivity {

    protected String getADType = "1";
    private RBTNewAdapterListAdapter listAdapter;
    /**
     * Set to requestKey when page 1 is requested; page-1 responses are applied only when it equals
     * requestKey, so a response before any request has been sent here is ignored.
     */
    private String lastRequestType;
    private List<ToneContent> leavesList; // 主页数据缓存
    private List<ToneContent> leavesListStore;// 主页数据缓存
    /**
     * Key sent by the no-argument sendMoreRequest, and the value that lastRequestType is checked
     * against.
     */
    private String requestKey = "4";

    @Override
    public void useCheckDB() {
        setGetADType(getADType);
        checkDb("generalrankid", getADType);
    }

    @Override
    public void getLeavesListByCache(String id) {
        // Unlike the albums page this does not check languageChanged, so a filled cache is reused
        // even after the language changes.
        if (leavesListStore == null || leavesListStore.isEmpty()) {
            leavesList = rbtco.getRBTData(id, LanguageSetter.getInstance(getApplicationContext()).getLanguage());
            leavesListStore = leavesList;
        } else {
            leavesList = leavesListStore;
        }
        noContent();
    }

    protected RequestParams getParams(String type, String key, int page, int size) {
        RequestParams params = new RequestParams();
        params.addRequestParam("type", type);
        params.addRequestParam("key", key);
        params.addRequestParam("page", page);
        params.addRequestParam("size", size);
        // lang is read from the application's language setter at call time.
        params.put("lang", RBTApplication.getInstance().getLanguageSetter().getLanguage());
        return params;
    }

    protected void sendMoreRequest() {
        sendMoreRequest(requestKey);
    }

    protected void sendMoreRequest(String key) {
        if (isMoreBack()) {
            // 再次进行刷新，直接调用发送数据
            SearchRequest request = new SearchRequest(this, moreHander, getParams("4", key, getPageRequestNum(), size));
            request.sendHttpRequest();
            setMoreBack(false);
        }
    }

    protected void initAdapter() {
        if (leavesList == null) {
            leavesList = new ArrayList<ToneContent>();
        }
        // isLanguageArabic is read once, when the adapter is built.
        listAdapter = new RBTNewAdapterListAdapter(this, leavesList, isLanguageArabic());
    }

    @Override
    protected void sendRequestForLeaves() {
        // Type and key are both "4"; subclasses replace them in getParams.
        sendRequestForLeaves("4", "4");
    }

    private void sendRequestForLeaves(String type, String key) {
        if (isSearchRespBack()) {
            // 首次进入，设置lastRequestType
            lastRequestType = requestKey;
            setSearchRespBack(false);
            SearchRequest request = new SearchRequest(this, leavesHandler,getParams(type, key, 1, size));
            request.sendHttpRequest();
        }
    }

    protected boolean isHeadAdapterView() {
        return false;
    }

    @Override
    public void handleMoreSuccessDate(Object object) {
        List<ToneContent> loadMoreToneContentList = new ArrayList<ToneContent>();
        SearchResp searchResp = (SearchResp) object;
        if (searchResp.getContent() != null) {
            loadMoreToneContentList = searchResp.getContent();
            loadMoreToneContentList = RBTProxy.handleNullOrBlank(loadMoreToneContentList);
            // Cleaned items are appended to leavesList, and the whole list is saved with the
            // server total from this page.
            if (loadMoreToneContentList != null) {
                for (int i = 0; i < loadMoreToneContentList.size(); i++) {
                    leavesList.add(loadMoreToneContentList.get(i));
                }
            }
            saveListToDB(leavesList, searchResp.getPtotal());
            setListAndMore();
        }
    }

    @Override
    protected void handleLeavesSuccessData(Object object) {
        SearchResp searchResp = (SearchResp) object;
        if (searchResp != null && searchResp.getContent() != null && searchResp.getContent().size() > 0) {
            findViewById(R.id.tone_list_empty_view).setVisibility(View.GONE);
            getmListView().setVisibility(View.VISIBLE);
            // The response is applied only when it matches the request key; the cleaned list
            // becomes both the shown list and the cache.
            if (requestKey.equals(lastRequestType)) {
                leavesList = searchResp.getContent();
                leavesList = RBTProxy.handleNullOrBlank(leavesList);
                leavesListStore = leavesList;
                // 封装入数据库
                saveListToDB(leavesListStore, searchResp.getPtotal());
                setpTotal(searchResp.getPtotal());
                setListAndMore();
            }
        } else {
            // An empty or null response clears the shown data, sets the total to 0 and stores an
            // empty list, again only when the keys match.
            if (requestKey.equals(lastRequestType)) {
                leavesList = new ArrayList<ToneContent>();
                leavesListStore = leavesList;
                setpTotal(0);
                closeWaitingDialog(true);
                noContent();
                saveListToDB(leavesList, 0);
            }
        }
    }

    private void saveListToDB(List<ToneContent> list, int ptotal) {
        // categoryinfo is created lazily with getCurPageTypeID, which is empty here and named by
        // each subclass.
        if (categoryinfo == null) {
            categoryinfo = new CategoryInfo();
            categoryinfo.setCategoryid(getCurPageTypeID());
        }
        categoryinfo.setLanguage(LanguageSetter.getInstance(getApplicationContext()).getLanguage());
        categoryinfo.setAllcount(ptotal);
        rbtco.addOrupdateNativeCategoryData(list, categoryinfo, isupdate);
    }

    @Override
    public void clearAdaptorList() {
        // Clears the lists in place; when both fields point to one list it is cleared once, and
        // the adapter keeps its copy until setListData runs.
        if (leavesList != null) {
            leavesList.clear();
        }
        if (leavesListStore != null) {
            leavesListStore.clear();
        }
        setpTotal(0);
    }

    protected String getCurPageTypeID() {
        return "";
    }

    @Override
    public boolean isMorebyLeavesList() {
        // True only with a non-empty list shorter than the server total; for example 10 items with
        // ptotal 30 give true.
        return leavesList.size() < getpTotal() && !leavesList.isEmpty() ? true : false;
    }

    @Override
    public void noContent() {
        // With no data the list is hidden, the adapter is emptied and the base empty state is
        // shown; otherwise the list and its container become visible.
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
    public void showRetry() {
        // 如果有数据不出来retry界面
        if (leavesList == null || leavesList.isEmpty() || leavesList.size() <= 0) {
            super.showRetry();
        } else {
            findViewById(R.id.pull_container).setVisibility(View.VISIBLE);
            getmListView().setVisibility(View.VISIBLE);
            findViewById(R.id.tone_list_empty_view).setVisibility(View.GONE);
            findViewById(R.id.loading_layout).setVisibility(View.GONE);
        }
    }

    @Override
    public void setAdapter() {
        HeaderViewListAdapter adapter = new HeaderViewListAdapter(null, null, listAdapter);
        // Null header and footer lists, so only the tone rows are shown.
        getmListView().setAdapter(adapter);

    }

    @Override
    public void setListData() {
        listAdapter.setlist(leavesList);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public int getPageCount() {
        // Integer division by 10: 25 rows give 2.
        return listAdapter.getCount() / 10;
    }

    @Override
    public void showListMoreItem() {
        // The load-more row is shown only when the list holds data.
        if (leavesList != null && !leavesList.isEmpty() && leavesList.size() > 0) {
            super.showListMoreItem();
        }

    }
}
