/*
 * Shared base for the DAO classes. It sends request maps to the server and turns every failure
 * into a ClientException, and it also has quiet helpers for closing SQLite resources. All three
 * request entry points go through sendRequest. That method checks the network, may add the stored
 * session id, sends the map through HttpHelper, and checks the reply's resultCode. Subclasses
 * build a map with an actionType and call one of these methods. They only get back replies whose
 * resultCode equals "0".
 */
package com.king.odp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.king.odp.R;
import com.king.odp.http.HttpHelper;
import com.king.odp.util.Logger;
import com.king.odp.util.PhoneInfoUtils;
import com.king.odp.util.PreferenceUtils;
import com.king.odp.exception.ClientException;

import java.io.Serializable;
import java.util.Map;

public class BasePrcs implements Serializable {

    public static final Object lock = new Object();

    /**
     * This overload always sends a session request, so it behaves the same as requestWithSession.
     */
    protected static Map<String, Object> request(Map<String, Object> inMap, Context cont)
            throws ClientException {

        return sendRequest(inMap, cont, true);
    }

    /**
     * 带session的请求
     */
    protected static Map<String, Object> requestWithSession(Map<String, Object> inMap, Context cont)
            throws ClientException {

        return sendRequest(inMap, cont, true);
    }


    protected static Map<String, Object> request(Map<String, Object> inMap, Context cont,
            boolean isSessionRequest) throws ClientException {

        return sendRequest(inMap, cont, isSessionRequest);
    }

    /**
     * 发送请求并判定resultCode
     */
    private static Map<String, Object> sendRequest(Map<String, Object> inMap, Context cont,
            boolean isSessionRequest) throws ClientException {
        // The network is checked first, so an offline call never touches the session or the
        // sender. The fixed code -9997 marks this case.
        if (!PhoneInfoUtils.isNetWorkActive(cont)) {
            // 网络不可用
            Log.w("BasePrcs|doRequest", "network inactive");
            throw new ClientException("-9997", cont.getString(R.string.prompt_network_inactive));
        }

        HttpHelper.setWapType(PhoneInfoUtils.isWapConnType(cont));
        Map<String, Object> resultMap = null;
        try {
            if (isSessionRequest) {
                // sessionID
                String sessionID =
                        PreferenceUtils.getValue(cont, "common_preferences",
                                "session_id", null);
                // This changes the caller's map. The key is put even when no session id is stored,
                // and then its value is null.
                inMap.put("sessionId", sessionID);
            }
            resultMap = HttpHelper.sendXmlRequest(inMap);
            Logger.d("result:" + resultMap);
        } catch (Throwable e) {
            // Any throwable from the send is wrapped as -0001 with a generic message, so callers
            // only ever handle ClientException.
            Log.w("BasePrcs|doRequest", "catch Exception", e);

            throw new ClientException("-0001", cont.getString(R.string.excp_opr_failed));
        }
        // 结果为空的异常
        if (resultMap == null) {
            Log.w("BasePrcs|doRequest", "get resultMap failed：resultMap=null");

            throw new ClientException("-0002", cont.getString(R.string.excp_opr_failed));
        }

        // 结果非法的异常
        if (!resultMap.containsKey("resultCode")) {
            Log.w("BasePrcs|doRequest", "get resultCode failed");

            throw new ClientException("-0003", cont.getString(R.string.excp_opr_failed));
        }

        // 结果为失败的异常
        if (0 != "0".compareToIgnoreCase(resultMap.get("resultCode")
                .toString())) {

            // The check ignores case against "0". For example, a resultCode of "0" returns the
            // map, while "1001" throws a ClientException carrying "1001" and the server's
            // resultDesc.
            throw new ClientException(resultMap.get("resultCode").toString(), resultMap
                    .get("resultDesc").toString());
        }
        return resultMap;
    }

    /**
     * The cursor is closed before its database. Each close swallows its own error, so the second
     * close still runs.
     */
    protected static void closeQuietly(Cursor cursor, SQLiteDatabase database) {
        if (null != cursor) {
            try {
                cursor.close();
            } catch (Throwable e) {
            }
        }

        if (null != database) {
            try {
                database.close();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * 关闭数据库
     * 
     * @param database
     */
    protected static void closeDatabase(SQLiteDatabase database) {
        if (null != database) {
            try {
                database.close();
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The transaction is ended before the close, and a failure there does not stop the close.
     * Without an earlier setTransactionSuccessful, ending rolls the transaction back.
     */
    protected static void endTransactionAndClose(SQLiteDatabase database) {
        if (null != database) {
            try {
                database.endTransaction();
            } catch (Throwable e) {
            }
            try {
                database.close();
            } catch (Throwable e) {
            }
        }
    }
}
