/*
 * Callbacks for the client-upgrade flow, one per outcome of the version check, the
 * download-address lookup and the package download, so a caller can replace the default reactions.
 */
package com.norrifen.ranan.application.upgrade;

import android.os.Message;

/**
 * 升级客户端操作流程
 * 
 */
public interface IUpgradeAction 
{
    /**
     *无版本可升级
     */
    void doVersionSame();

    /**
     *获取版本失败
     */
    void doGetVersionFail(int what);

    void doGetAppURL(Message message);

    void doGetAppURLFail(int what);

    /**
     * 下载进度通知
     */
    void doUpgradeProgress(Message message);

    /**
     * 下载成功
     */
    void downloadAppSuccess(Message message);

    /**
     * 下载失败
     */
    void doDownAppFail(Message message);

}
