/*
 * Sends a request to the "sendlocation.do" action through RBTRequest, with the reply parsed as
 * SendLocationResp and handed to the UI handler keyed by the server's result code.
 */
package com.norrifen.ranan.ui.prayer;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.logic.request.RBTRequest;

public class SendLocationRequest extends  RBTRequest<SendLocationResp>{
    public SendLocationRequest( Context context, Handler handler, RequestParams requestParams) {
        super(context, handler,  "sendlocation.do", requestParams);
        setRespClass(SendLocationResp.class);
    }
    
    @Override
    protected void sendRespInfoToUI() {
        if( null != handler ) {
            // The result code becomes Message.what and the whole response goes in obj; with no
            // handler the response is dropped.
            handler.obtainMessage(respObject.getResultcode(), respObject).sendToTarget();
        }
    }
}
