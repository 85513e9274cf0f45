/*
 * Shows the latest-tones tab by reusing RBTGeneralPageAvtivity with its own ad type, local key and
 * request values. The ad type is set before creation, the local data is checked again on every
 * resume, and requests always use type "5" and key "2".
 */
package com.norrifen.ranan.ui.home;

import android.os.Bundle;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.common.global.GlobalVariable;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.logic.request.SearchRequest;

public class RBTLastestPageActivity extends RBTGeneralPageAvtivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Replaces the inherited "1" before super.onCreate, so creation already sees "5".
        getADType = "5";
        super.onCreate(savedInstanceState);
    }

    @Override
    public void useCheckDB() {
        // Unlike the parent it does not call setGetADType first.
        checkDb("latestid", getADType);
    }

    @Override
    protected void checkDb(String handlerName, String type) {
        super.checkDb(handlerName, type);
    }

    /**
     * The type and key arguments are ignored, so page 1 and later pages send the same fixed
     * values.
     */
    protected RequestParams getParams(String type, String key, int page, int size) {
        RequestParams params = new RequestParams();
        params.addRequestParam("type", "5");
        params.addRequestParam("key", "2");
        params.addRequestParam("page", page);
        params.addRequestParam("size", size);
        params.addRequestParam("lang", RBTApplication.getInstance().getLanguageSetter().getLanguage());
        return params;
    }

    protected void onResume() {
        // Records this screen as current before the base resume runs, then checks the local data
        // with the "latestid" key again on each resume.
        GlobalVariable.currentActivity = this;
        super.onResume();
        checkDb("latestid", getADType);
    }

    @Override
    protected void addUpdateData(String info) {

    }

    protected void sendMoreRequest(String key) {
        if (isMoreBack()) {
            // 再次进行刷新，直接调用发送数据
            SearchRequest request = new SearchRequest(this, moreHander,
                    getParams("5", "2", getPageRequestNum(), size));
            request.sendHttpRequest();
            setMoreBack(false);
        }
    }

    @Override
    protected String getCurPageTypeID() {
        // Names the category when saveListToDB has to create categoryinfo.
        return "latestid";
    }
}
