/*
 * Base for proxies whose data is mirrored in a local cache. checkNeedSyncWidthServer decides
 * whether to sync, using a timestamp saved in shared preferences under getName(), the
 * needRequestServerData flag and the lifecycle flag inherited from Proxy. syncWithServer notifies
 * listeners and calls the subclass's requestListData. onSyncWithServerResp then lets the subclass
 * judge and apply the reply, notifies listeners, and on success clears the flag, stores a new
 * timestamp and marks the cache synced. Single add and delete replies go through matching
 * check-then-apply hooks.
 */
package com.norrifen.ranan.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;

import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.application.RBTApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 有本地数据库Cache的Proxy
 */
public abstract class LocalCacheProxy<T> extends Proxy<T>{

    private static final String LOG_TAG = "--LocalCacheProxy--";

    /**
     * Name of the shared preferences file; every proxy keeps its own timestamp in it under
     * getName().
     */
    private static final String TIMESTAMPS_KEY = "LocalCacheTimeStamp";

    // 获取本地cache上次更新的时间戳
    public long getTimeStamp() {
        // Returns -1 when the file cannot be opened or no timestamp was ever stored for this
        // proxy.
        SharedPreferences localCacheTimeStamps = RBTApplication.getInstance()
                .getSharedPreferences(TIMESTAMPS_KEY, Context.MODE_PRIVATE);
        if (localCacheTimeStamps == null) {
            return -1;
        }// end of if();
        return localCacheTimeStamps.getLong(getName(), -1);
    }// end of getTimeStamp()

    // 存储键值
    protected void updateTimeStamp() {
        // Stores the current time in milliseconds; commit writes it before the method returns.
        SharedPreferences localCacheTimeStamps = RBTApplication.getInstance()
                .getSharedPreferences(TIMESTAMPS_KEY, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = localCacheTimeStamps.edit();
        editor.putLong(getName(), new Date().getTime());
        editor.commit();
    }// end of updateTimeStamp()

    // 每次同步完cache,该值一定设为false,即已经从最新的server数据更新到localCache
    private boolean needRequestServerData;

    /**
     * Stays null until the first listener is added, so every loop over it checks for null first.
     */
    private List<LocalCacheUpdateListener> updateListenerList;

    public boolean isNeedRequestServerData() {
        return needRequestServerData;
    }// end of isNeedRequestServerData()

    public void setNeedRequestServerData(boolean needRequestServerData) {
        this.needRequestServerData = needRequestServerData;
    }// end of setNeedRequestServerData()

    // 是否需要与server端进行同步
    public final void syncWithServer(Context context, Handler handler) {
        // Listeners hear onPreSyncWithServer only when a request is really sent, right before
        // requestListData.
        if (checkNeedSyncWidthServer()) {
            if (updateListenerList != null && !updateListenerList.isEmpty()) {
                for (LocalCacheUpdateListener listener : updateListenerList) {
                    listener.onPreSyncWithServer();
                }// end of for()
            }
            requestListData(context, handler);
        }// end of if()
    }// end of syncWithServer()

    /**
     * All three checks run even after one has matched, so each reason for syncing is logged; any
     * one of them is enough to return true.
     */
    public boolean checkNeedSyncWidthServer() {
        boolean needSync = false;
        // 未保存过时间戳时为-1
        if (getTimeStamp() <= 0) {
            LogX
                    .getInstance()
                    .info(LOG_TAG,
                            "checkNeedSyncWidthServer:local cache never saved or application local data has been deleted manually.");
            needSync = true;
        }// end of if();

        if (needRequestServerData) {
            LogX
                    .getInstance()
                    .info(LOG_TAG,
                            "checkNeedSyncWidthServer:needRequestServerData logically been setted to true.");
            needSync = true;
        }// end of if();

        if (!isSyncedInApplicationLifeCycle()) {
            LogX
                    .getInstance()
                    .info(LOG_TAG,
                            "checkNeedSyncWidthServer:syncWithServer nevered called during application lifecycle.");
            needSync = true;
        }// end of if()

        return needSync;
    }// end of checkNeedSyncWidthServer()

    public final void onSyncWithServerResp(Object rspObject) {

        // onPostSyncWithServer runs for every reply, before success is checked, so listeners hear
        // about failed syncs too.
        if (updateListenerList != null && !updateListenerList.isEmpty()) {
            for (LocalCacheUpdateListener listener : updateListenerList) {
                listener.onPostSyncWithServer();
            }// end of for()
        }

        if (checkSyncWithServerSuccess(rspObject)) {
            // 从rspObject解析出list数据来更新当前cache
            updateListData(rspObject);

            if (updateListenerList != null) {
                for (LocalCacheUpdateListener listener : updateListenerList) {
                    listener.onLocalCacheUpdate();
                }// end of for()
            }
            
            // Reached only on success, so after a failed reply the flag, timestamp and lifecycle
            // state stay as they were and the next check asks for a sync again.
            setNeedRequestServerData(false);
            updateTimeStamp();
            setSyncedInApplicationLifeCycle(true);
        }// end of if()
    }// end of onSyncWithServerResp()

    public void onDeleteSingleDataResp(Object rspObject) {
        // Only a reply the subclass accepts is turned into a delete condition and applied.
        if (checkDeleteSingleDataRespSuccess(rspObject)) {
            Object param = buildDeleteContition(rspObject);
            deleteSingleData(param);
        }// end of if()
    }// end of onDeleteSingleDataResp(?);

    public final void onAddSingleDataResp(Object rspObject) {
        // Same pattern for adds: the subclass builds the item to add from the reply.
        if (checkAddSingleDataRespSuccess(rspObject)) {
            T param = buildAddContition(rspObject);
            addSingleData(param);
        }// end of if()
    }// end of onAddSingleDataResp();

    /**
     * 当与server端同步操作是否成功时调用
     * @return true if 应当更新本地cache,to parse data from the server response.
     */
    protected abstract boolean checkSyncWithServerSuccess(Object rspObject);

    protected abstract boolean checkDeleteSingleDataRespSuccess(Object rspObject);

    protected abstract Object buildDeleteContition(Object rspObject);

    protected abstract boolean checkAddSingleDataRespSuccess(Object rspObject);

    protected abstract T buildAddContition(Object rspObject);

    protected abstract boolean checkUpdateSingleDataRespSuccess(Object rspObject);
    
    /**
     * Duplicates are allowed, and a listener added twice is called twice per event; removal takes
     * out one entry.
     */
    public void addLocalCacheUpdateListener(LocalCacheUpdateListener listener) {
        if (updateListenerList == null) {
            updateListenerList = new ArrayList<LocalCacheUpdateListener>();
        }// end of if()
        updateListenerList.add(listener);
    }// end of addLocalCacheUpdateListener()

    public void removeLocalCacheUpdateListener(LocalCacheUpdateListener listener) {
        if (updateListenerList == null) {
            return;
        }// end of if()
        updateListenerList.remove(listener);
    }// end of removeLocalCacheUpdateListener()

    /**
     * Returns null for every call.
     */
    @Override
    public List<T> getListData(T param, Handler handler) {
        return null;
    }// end of getListData()

    /**
     * 从本地数据库或本地cache里查询数据
     */
    public abstract Cursor getCursor();

    public abstract void requestListData(Context context, Handler handler);

    public abstract void requestAddSingleData(Context context, T param, Handler handler);

    public abstract void requestDeleteSingleData(Context context, T param, Handler handler);

    public abstract void requestUpdateSingleData(Context context, T param, Handler handler);

    @Override
    protected abstract void updateSingleData(T param);

}
