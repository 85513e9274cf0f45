package com.lorrivex.android;

/**
 * Callbacks of the version update check and download
 *
 */
public  interface OnUpdateListener{
    public void onDownloadSuccess();
    public void onDownloadFailed(); 
    public void onNetError();
    public void noNewVersion();
    public void hasNewVersion(boolean IsForceUpdate);
    public void confirmUpdate();
    public void cancelUpdate();
 }
