/*
 * Handler that acts on the what code of each message. Code 0 logs the installed package name from
 * the message data, 1 does nothing, and 99999 refreshes the shared GlobalVariable.adapter so
 * download list rows redraw; other codes are ignored.
 */
package com.norrifen.common.download;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.norrifen.common.global.GlobalVariable;
import com.norrifen.common.util.log.LogX;

public class DownloadInstallHandler extends Handler {

    private static final String TAG = "===InstallHandler===";
    private static DownloadInstallHandler instance = null;
    
    /***
     * 单例入口
     **/
    public static DownloadInstallHandler getInstance() {
        if (instance == null) {
            // The no-argument Handler constructor ties this instance to the Looper of whichever
            // thread calls getInstance first, so messages are handled on that thread.
            instance = new DownloadInstallHandler();
        }
        return instance;
    }
        
    @Override
    public void handleMessage(Message msg)
    {
        Bundle b=msg.getData();
        String packageName=null;
        switch(msg.what)
        {
        case 0://安装成功
            packageName=b.getString("packageName").toString();
            if(packageName==null)
            {
                return;
            }
            LogX.getInstance().error(TAG,"install success, update data start PackageName"+packageName);
            LogX.getInstance().error(TAG,"=============install success, update data end PackageName======"+packageName);          
            break;
        case 1://安装取消
            break;
        case 99999: //下载管理列表中项变化，更新
            // The shared adapter is assigned outside this class; while it is null, the change
            // message is dropped.
            if(GlobalVariable.adapter!=null)
            {
                LogX.getInstance().error(TAG,"----download finished push list===========");
                GlobalVariable.adapter.notifyDataSetChanged();
            }
           break;
        default:
            break;
        }
        super.handleMessage(msg);
    }   
}
