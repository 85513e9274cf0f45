/*
 * Configures the shared general page for the recommended tab: ad type "4", cache id "recommendid",
 * and request parameters with type 5 and key 1. onCreate sets the ad type before the base class's
 * onCreate runs. onResume and useCheckDB re-check the cached data under that id. Further pages are
 * requested only while the base class's more-back flag is set.
 */
package com.norrifen.ranan.ui.home;

import android.os.Bundle;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.common.global.GlobalVariable;
import com.norrifen.common.language.LanguageSetter;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.logic.request.SearchRequest;
import com.norrifen.ranan.model.GetAdCatalog;

import java.util.List;

public class RBTRecommendPageActivity extends RBTGeneralPageAvtivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The field and the setter are both set before super.onCreate, so the base setup already
        // sees ad type 4.
        getADType = "4";
        setGetADType("4");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void useCheckDB() {
        checkDb("recommendid", getADType);
    }

    @Override
    protected void addADCaches(List<GetAdCatalog> list) {
        super.addADCaches(list);
    }

    @Override
    protected void checkDb(String typeId, String AdType) {
        super.checkDb(typeId, AdType);
    }

    protected List<GetAdCatalog> getAdDatas() {
        return rbtco.getADDatas(getADType, LanguageSetter.getInstance(getApplicationContext()).getLanguage());
    }

    @Override
    protected int getPageRequestNum() {
        return super.getPageRequestNum();
    }

    @Override
    protected RequestParams getParams(String categoryId, String typeId, int page, int SIZE) {
        RequestParams params = new RequestParams();
        params.addRequestParam("type", "5");
        params.addRequestParam("key", "1");
        params.addRequestParam("page", page);
        params.addRequestParam("size", SIZE);
        params.put("lang", RBTApplication.getInstance().getLanguageSetter().getLanguage());
        return params;
    }

    @Override
    protected void onResume() {
        GlobalVariable.currentActivity = this;
        super.onResume();
        checkDb("recommendid", getADType);
    }

    @Override
    protected void sendMoreRequest(String typeId) {
        // The more-back flag is cleared after sending, so repeated calls send nothing until it is
        // set again.
        if (isMoreBack()) {
            new SearchRequest(this, moreHander, getParams("5", "1", getPageRequestNum(), size))
                    .sendHttpRequest();
            setMoreBack(false);
        }
    }

    @Override
    protected void addUpdateData(String typeId) {
    }

    @Override
    protected String getCurPageTypeID() {
        return "recommendid";
    }
}
