/*
 * Fetches the user's coin balance and the current promotion over HTTP and reports each outcome to
 * the Handler given to the constructor as messages. Each public fetch method builds a fresh
 * response handler and sends a request with empty parameters. The inner handlers then post message
 * codes back to that Handler. A successful promotion response also stores the first treasure
 * hunt's image URL, help text and tone list in fields. The getters therefore return null until
 * message 2097155 has been posted, so callers should read them after it arrives.
 */
package com.norrifen.ranan.ui.promotion;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.global.CommonResponseHandler;
import com.norrifen.ranan.logic.request.GetAccountRequest;
import com.norrifen.ranan.logic.request.GetPromotionRequest;
import com.norrifen.ranan.model.GetAccountResp;
import com.norrifen.ranan.model.GetPromotionResp;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.model.Treasurehunt;

import java.util.List;

public class PromotionManager {
    /**
     * Receives every result message. When it is null, every callback does nothing, and that
     * includes storing the promotion data.
     */
    private Handler mHandler;
    private String imageUrl;
    private String helpString;
    
    private GetAccountHandler getCoinsHandler;
    private GetPromotionHandler getPromotionHandler;
    private List<ToneContent> mToneList;
    
    
    public PromotionManager(Handler handler){
        mHandler = handler;
    }

    public void getAccountCoin(Context context){
        getCoinsHandler = new GetAccountHandler(context);
        RequestParams params = new RequestParams();
        
        new GetAccountRequest(context,getCoinsHandler,params).sendHttpRequest();
        
    }
    
    public void getPromotion(Context context){
        getPromotionHandler = new GetPromotionHandler(context);
        RequestParams params = new RequestParams();
        new GetPromotionRequest(context,getPromotionHandler,params).sendHttpRequest();
        
    }
    


    private class  GetAccountHandler extends CommonResponseHandler<Context> {

        public GetAccountHandler(Context context) {
            super(context);
        }

        @Override
        protected boolean handleError(int errCode) {
            if (mHandler != null) {
                // Posts 2097154 with the request's error code as obj, so receivers can tell the
                // failure from a success message.
                mHandler.obtainMessage(2097154,errCode).sendToTarget();
            }
            return false;
        }

        @Override
        protected void handleSuccess(Object t) {
            
            GetAccountResp resp = (GetAccountResp) t;
            if (mHandler != null) {
                // The cast assumes the account request always answers with a GetAccountResp. Only
                // its points value is forwarded, as the obj of 2097153.
                mHandler.obtainMessage(2097153,resp.getPoints()).sendToTarget();
            }

        }
    }
    
    private class  GetPromotionHandler extends CommonResponseHandler<Context> {

        public GetPromotionHandler(Context context) {
            super(context);
        }

        @Override
        protected boolean handleError(int errCode) {
            if (mHandler != null) {
                mHandler.obtainMessage(2097156,errCode).sendToTarget();
            }
            return false;
        }

        @Override
        protected void handleSuccess(Object t) {
            if (mHandler != null) {
                GetPromotionResp resp = (GetPromotionResp) t;
                
                // Guards against a null response, a null or empty list and a null first entry.
                // Only the first treasure hunt is used and any later ones are ignored.
                if(resp!= null && resp.getTreasurehuntList() != null && resp.getTreasurehuntList().size()>0 && resp.getTreasurehuntList().get(0)!= null) {
                    Treasurehunt treasurehunt = resp.getTreasurehuntList().get(0);
                    imageUrl = treasurehunt.getImgurl();
                    helpString = treasurehunt.getHelp();
                    mToneList = treasurehunt.getContent();
                    // The message carries no data; receivers read the stored fields through the
                    // getters below.
                    mHandler.obtainMessage(2097155).sendToTarget();
                }else{
                    // Missing data reuses the promotion error code 2097156 with -1 as obj.
                    // Receivers can only tell it apart from a request error by that value.
                    mHandler.obtainMessage(2097156,-1).sendToTarget();
                }
                
            }

        }
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getHelpString() {
        return helpString;
    }

    public List<ToneContent> getToneList() {
        return mToneList;
    }
    
}
