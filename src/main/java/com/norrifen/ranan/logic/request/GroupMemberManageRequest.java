/*
 * Manages group membership through "groupmembermanage.do" on the session base. The reply is parsed
 * as AddGroupMemberResp and posted to the handler keyed by errcode; unlike AddGroupRequest, no
 * local cache is updated.
 */
package com.norrifen.ranan.logic.request;

import android.content.Context;
import android.os.Handler;

import com.huawei.tep.component.net.http.RequestParams;
import com.norrifen.ranan.model.AddGroupMemberResp;

/**
 * 分组成员管理请求
 * 
 */
public class GroupMemberManageRequest extends
        SessionRBTRequest<AddGroupMemberResp>
{
    public GroupMemberManageRequest(Context context, Handler handler,
            RequestParams requestParams)
    {
        super(context, handler,
                "groupmembermanage.do",
                requestParams);
        setRespClass(AddGroupMemberResp.class);
    }

    @Override
    protected void sendRespInfoToUI()
    {
        if (null != handler)
        {
            handler.obtainMessage(respObject.getErrcode(), respObject)
                    .sendToTarget();
        }
        
    }
}
