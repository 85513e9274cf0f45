/*
 * Shows the monthly ranking tab by reusing RBTGeneralPageAvtivity with ad type "3" and the
 * "monthrankid" key. getParams always sends type "4" and key "2", whatever arguments it receives.
 * The ad type is set before the base creation runs. The local data is checked again on every
 * resume. Ad data is read from rbtco for this ad type and the current language.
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

public class RBTMonthlyPageActivity extends RBTGeneralPageAvtivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both the field and the base setting get "3" before super.onCreate, so creation sees that
        // ad type.
        getADType = "3";
        setGetADType("3");
        super.onCreate(savedInstanceState);
    }

    @Override
    public void useCheckDB() {
        checkDb("monthrankid", getADType);
    }

    @Override
    protected void addADCaches(List<GetAdCatalog> entry) {
        super.addADCaches(entry);
    }

    @Override
    protected void checkDb(String handlerName, String type) {
        super.checkDb(handlerName, type);
    }

    protected List<GetAdCatalog> getAdDatas() {
        // Reads stored ads for this page's ad type in the current language at call time.
        return rbtco.getADDatas(getADType, LanguageSetter.getInstance(getApplicationContext()).getLanguage());
    }

    protected int getPageRequestNum() {
        return super.getPageRequestNum();
    }

    /**
     * The type and key arguments are ignored, so every page of this tab asks for type "4" with key
     * "2".
     */
    protected RequestParams getParams(String type, String key, int page, int size) {
        RequestParams params = new RequestParams();
        params.addRequestParam("type", "4");
        params.addRequestParam("key", "2");
        params.addRequestParam("page", page);
        params.addRequestParam("size", size);
        params.put("lang", RBTApplication.getInstance().getLanguageSetter().getLanguage());
        return params;
    }

    protected void onResume() {
        // Marks this screen as current before the base resume, then checks the local data again
        // with the monthly key.
        GlobalVariable.currentActivity = this;
        super.onResume();
        checkDb("monthrankid", getADType);
    }

    @Override
    protected void addUpdateData(String info) {

    }

    protected void sendMoreRequest(String key) {
        if (isMoreBack()) {
            // 再次进行刷新，直接调用发送数据
            SearchRequest request = new SearchRequest(this, moreHander,
                    getParams("4", "2", getPageRequestNum(), size));
            request.sendHttpRequest();
            setMoreBack(false);
        }
    }

    @Override
    protected String getCurPageTypeID() {
        // Names the category when saveListToDB has to create categoryinfo.
        return "monthrankid";
    }
}
