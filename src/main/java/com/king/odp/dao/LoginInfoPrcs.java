/*
 * Handles the login-related server actions and the locally remembered accounts through one shared
 * object. Each network method fills a parameter map whose "actionType" names the server action and
 * hands it to the inherited request method. It then copies known keys of the returned map into an
 * entity such as LoginUserSession, BenchResult, RandomCodeResult or SysParam. Account numbers sent
 * to the server are encrypted with StringCipher in its true mode, while passwords and tokens,
 * whether sent or stored, use its false mode. The database methods work on cs_login_info (plus two
 * related tables when deleting), hold the inherited lock for their whole body, and close the
 * database in a finally block so a thrown exception still releases it.
 */
package com.king.odp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.king.odp.db.DatabaseHelper;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.entity.BenchResult;
import com.king.odp.ui.entity.LoginInfo;
import com.king.odp.ui.entity.LoginUserSession;
import com.king.odp.ui.entity.RandomCodeResult;
import com.king.odp.ui.entity.SysParam;
import com.king.odp.util.PhoneInfoUtils;
import com.king.odp.util.StringCipher;
import com.king.odp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LoginInfoPrcs extends BasePrcs {

    /**
     * Created eagerly when the class loads, so getInstants never returns null and all its callers
     * share this one object.
     */
    private static LoginInfoPrcs instance = new LoginInfoPrcs();

    public static LoginInfoPrcs getInstants() {
        return instance;
    }


    /**
     * Sends a "Login" action and turns the reply into a session through
     * ContactPrcs.parseUserSession, the same parser csRegistOrCancel uses. The "passwd" key is
     * left out altogether when pwd is blank, so a null or empty pwd sends only the encrypted
     * account, the device check code and the model. The flag given to request here is false, while
     * most other actions in this class pass true.
     */
    public LoginUserSession login(Context context, String clientId, String pwd, int loginModel, boolean isAutoLogin) throws ClientException {
        Map<String, Object> paramMap = new HashMap<String, Object>();

        paramMap.put("actionType", "Login");
        paramMap.put("checkCode", PhoneInfoUtils.getCheckCode(context));
        paramMap.put("clientId", StringCipher.encrypt(clientId, true));
        paramMap.put("loginModel", loginModel);
        if (StringUtils.isNotBlank(pwd)) {
            paramMap.put("passwd", StringCipher.encrypt(pwd, false));
        }
        Map<String, Object> resultsMap = request(paramMap, context, false);

        LoginUserSession session = ContactPrcs.getInstants().parseUserSession(context, resultsMap);
        // login model 2 logs in with a token, which is kept in the session
        if (loginModel == 2) {
            // The session receives the raw pwd argument, not the encrypted form that was sent as
            // "passwd".
            session.token = pwd;
        }
        return session;
    }

    /**
     * Sends "SetSignLike" for the named user's sign; the id is added as "index" only when it is
     * not blank. The reply's resultCode and resultDesc are copied only when present, otherwise
     * they keep whatever BenchResult(null) sets.
     */
    public BenchResult likeSign(Context context, String nick, String id) throws ClientException {
        Map<String, Object> paramMap = new HashMap<String, Object>();

        paramMap.put("actionType", "SetSignLike");
        paramMap.put("signUser", nick);
        if (StringUtils.isNotBlank(id)) {
            paramMap.put("index", id);
        }
        BenchResult result = new BenchResult(null);
        // Any ClientException from request propagates before a result is built, so a returned
        // BenchResult always reflects a reply that came back.
        Map<String, Object> resultMap = request(paramMap, context, true);
        if (resultMap.containsKey("resultCode")) {
            result.resultCode = (String) resultMap.get("resultCode");
        }

        if (resultMap.containsKey("resultDesc")) {
            result.resultDesc = (String) resultMap.get("resultDesc");
        }
        return result;
    }


    /**
     * Sends "CsRegistOrCancel" with oprType passed through unchanged and "validSms" fixed to
     * false, then builds the session from the reply the same way login does.
     */
    public LoginUserSession csRegistOrCancel(Context context, String oprType, String pwd, String clientId, boolean isUseStoragePwd) throws ClientException {
        Map<String, Object> paramMap = new HashMap<String, Object>();

        paramMap.put("actionType", "CsRegistOrCancel");
        paramMap.put("oprType", oprType);
        // A failure while encrypting the account number is rethrown as a ClientException carrying
        // only the original message, so callers see a single exception type; the other methods
        // here call encrypt without such a wrapper.
        try {
            paramMap.put("clientId", StringCipher.encrypt(clientId, true));
        } catch (Exception e) {
            throw new ClientException(e.getMessage());
        }
        paramMap.put("validSms", false);

        Map<String, Object> resultsMap = request(paramMap, context, true);

        LoginUserSession session = ContactPrcs.getInstants().parseUserSession(context, resultsMap);
        return session;

    }

    /**
     * Requests a fresh token with "FetchNewToken" for the encrypted account number. Returns the
     * reply's "token" value as received, or null after a warning when the key is absent, so
     * callers must handle null.
     */
    public String getToken(Context context,String clientId) throws ClientException{
        Map<String, Object> paramMap = new HashMap<String, Object>();

        paramMap.put("actionType", "FetchNewToken");
        paramMap.put("clientId", StringCipher.encrypt(clientId, true));

        Map<String, Object> resultsMap = request(paramMap, context, true);

        if(resultsMap.containsKey("token")){
            return (String) resultsMap.get("token");
        }
        else
            Log.w("LoginInfoPrcs|getToken", "get token failed");
        return null;
    }



    /**
     * Sends "FetchNewPassword" with the request flag false. Only resultCode and resultDesc are
     * copied out, so the caller learns the outcome but receives no password from this method.
     */
    public BenchResult getNewPwd(Context context, String userNum) throws ClientException {
        Map<String, Object> paramMap = new HashMap<String, Object>();

        paramMap.put("actionType", "FetchNewPassword");
        paramMap.put("clientId", StringCipher.encrypt(userNum, true));

        Map<String, Object> resultsMap = request(paramMap, context, false);
        BenchResult result = new BenchResult(null);
        if (resultsMap.containsKey("resultCode")) {
            result.resultCode = (String) resultsMap.get("resultCode");
        }

        if (resultsMap.containsKey("resultDesc")) {
            result.resultDesc = (String) resultsMap.get("resultDesc");
        }
        return result;
    }


    /**
     * Asks the server to send an SMS code of the given type. msgType must not be null, because
     * equals is called on it to pick the request flag, which is true only when the type is exactly
     * "cancelUser".
     */
    public RandomCodeResult getRandomCode(Context context, String userNum, String msgType)
            throws ClientException {
        Map<String, Object> paramMap = new HashMap<String, Object>();

        paramMap.put("actionType", "SendSmsCode");
        paramMap.put("clientId", StringCipher.encrypt(userNum, true));
        paramMap.put("smsCodeType", msgType);

        Map<String, Object> resultsMap = request(paramMap, context, msgType.equals("cancelUser"));

        RandomCodeResult result = new RandomCodeResult();
        // Each field is set only when its key is present, otherwise it keeps the RandomCodeResult
        // default.
        if (resultsMap.containsKey("sessionId")) {
            result.sessionId = (String) resultsMap.get("sessionId");
        }

        if (resultsMap.containsKey("resultCode")) {
            result.resultCode = (String) resultsMap.get("resultCode");
        }

        if (resultsMap.containsKey("serviceUser")) {
            // serviceUser arrives as text; Boolean.parseBoolean gives true only for "true" in any
            // letter case, so a value such as "1" or "yes" yields false.
            result.isServiceUser = Boolean.parseBoolean((String) resultsMap.get("serviceUser"));
        }

        if (resultsMap.containsKey("resultDesc")) {
            result.resultDesc = (String) resultsMap.get("resultDesc");
        }
        return result;
    }


    /**
     * Fetches the full configuration with "GetConfiguration" and feeds each known key into the
     * matching SysParam setter, passing the context along. A missing key only logs a warning and
     * leaves that setter uncalled. Numeric values arrive as strings and go through
     * Integer.parseInt. A non-numeric value therefore throws NumberFormatException out of this
     * method: the keys after it are never applied, while setters already called have run.
     */
    public SysParam getSystemParam(Context context) throws ClientException {

        Map<String, Object> paramMap = new HashMap<String, Object>();
        paramMap.put("actionType", "GetConfiguration");
        Map<String, Object> resultsMap = request(paramMap, context, true);

        SysParam obj = new SysParam();
        if (resultsMap.containsKey("maxCard")) {
            // maxCard, maxSignLen and maxCyContentLen are passed as the parsed integers with no
            // unit conversion.
            obj.setMaxCardSum(Integer.parseInt((String) resultsMap.get("maxCard")), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param maxCard from server Failed, so will use default value instead");
        }

        if (resultsMap.containsKey("maxSignLen")) {
            obj.setMaxSignLength(Integer.parseInt((String) resultsMap.get("maxSignLen")), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param maxSignLen from server Failed, so will use default value instead");
        }

        if (resultsMap.containsKey("maxCyContentLen")) {
            obj.setMaxCyContentLen(Integer.parseInt((String) resultsMap.get("maxCyContentLen")), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param maxCyContentLen from server Failed, so will use default value instead");
        }

        if (resultsMap.containsKey("maxSingleSignLen")) {
            // The value sent as "maxSingleSignLen" is the one given to setMaxDoubleLen.
            obj.setMaxDoubleLen(Integer.parseInt((String) resultsMap.get("maxSingleSignLen")), context);
        } else
            Log.w("LoginInfoPrcs|getSystemParam", "get param maxSingleSignLen from server Failed, so will use default value instead");

        if (resultsMap.containsKey("bulletin_sync_period")) {
            // Sync periods arrive in minutes and are handed over in milliseconds. For example,
            // "30" becomes 30 * 60 * 1000 = 1,800,000. The trailing long literal makes the last
            // multiplication a long one.
            obj.setBulletinSyncPeriod(Integer.parseInt((String) resultsMap.get("bulletin_sync_period")) * 60 * 1000l, context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param bulletin_sync_period from server Failed, so will use default value instead");
        }

        if (resultsMap.containsKey("sign_sync_period")) {
            // Same minute-to-millisecond conversion as the bulletin period, e.g. "15" becomes
            // 900,000.
            obj.setSignSyncPeriod(Integer.parseInt((String) resultsMap.get("sign_sync_period")) * 60 * 1000l, context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param sign_sync_period from server Failed, so will use default value instead");
        }

        if (resultsMap.containsKey("friendSyncPeriod")) {
            obj.setFriendSyncPeriod(Integer.parseInt((String) resultsMap.get("friendSyncPeriod")) * 60 * 1000l, context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param friendSyncPeriod from server Failed, so will use default value instead");
        }

        if (resultsMap.containsKey("clientHeartBeat")) {
            // The heartbeat and the user sync interval below also arrive in minutes and are scaled
            // the same way, e.g. "2" becomes 120,000.
            obj.setClientHeartBeat(Integer.parseInt((String) resultsMap.get("clientHeartBeat")) * 60 * 1000l, context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param clientHeartBeat from server Failed, so will use default value instead");
        }

        if (resultsMap.containsKey("syncUserInterval")) {
            obj.setSyncUserInterval(Integer.parseInt((String) resultsMap.get("syncUserInterval")) * 60 * 1000l, context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param syncUserInterval from server Failed, so will use default value instead");
        }

        if (resultsMap.containsKey("invite_maxInvitePerDay")) {
            // The invite, ussd, rule, nick-length and share values are plain counts or limits, so
            // they are passed without the millisecond scaling.
            obj.setMaxInvitePerDay(Integer.parseInt((String) resultsMap.get("invite_maxInvitePerDay")), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param invite_maxInvitePerDay from server Failed, so will use default value instead");
        }

        if (resultsMap.containsKey("invite_currentInviteCount")) {
            obj.setCurInviteCount(Integer.parseInt((String) resultsMap.get("invite_currentInviteCount")), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param invite_currentInviteCount from server Failed, so will use default value instead");
        }

        if (resultsMap.containsKey("ussdcount")) {
            obj.setMaxUssdSum(Integer.parseInt((String) resultsMap.get("ussdcount")), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param ussdcount from server Failed, so will use default value instead");
        }

        if (resultsMap.containsKey("ussdcur")) {
            obj.setCurUssdCount(Integer.parseInt((String) resultsMap.get("ussdcur")), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param ussdcur from server Failed, so will use default value instead");
        }

        if (resultsMap.containsKey("rulecur")) {
            obj.setCurSpecialSignCount(Integer.parseInt((String) resultsMap.get("rulecur")), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param rulecur from server Failed, so will use default value instead");
        }

        if (resultsMap.containsKey("nicklen")) {
            obj.setNickLength(Integer.parseInt((String) resultsMap.get("nicklen")), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param nicklen from server Failed, so will use default value instead");
        }

        if (resultsMap.containsKey("share_maxPerDay")) {
            obj.setMaxShareSum(Integer.parseInt((String) resultsMap.get("share_maxPerDay")), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param share_maxPerDay from server Failed, so will use default value instead");
        }

        if (resultsMap.containsKey("share_curcount")) {
            obj.setCurShareCount(Integer.parseInt((String) resultsMap.get("share_curcount")), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param share_curcount from server Failed, so will use default value instead");
        }

        if (resultsMap.containsKey("wapurl_cityActive")) {
            // Text values from here through serviceTargetPhone are cast and passed without
            // parsing, so they cannot raise a number format error.
            obj.setWapurlCityActive((String) resultsMap.get("wapurl_cityActive"), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param wapurl_cityActive from server Failed, so will use default value instead");
        }

        if (resultsMap.containsKey("wapurl_aboutus")) {
            obj.setWapurlAboutus((String) resultsMap.get("wapurl_aboutus"), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param wapurl_aboutus from server Failed, so will use default value instead");
        }

        if (resultsMap.containsKey("wapurl_cyInfo")) {
            obj.setWapurlCyInfo((String) resultsMap.get("wapurl_cyInfo"), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param wapurl_cyInfo from server Failed, so will use default value instead");
        }

        if (resultsMap.containsKey("wapurl_clienthelp")) {
            obj.setWapurlClienthelp((String) resultsMap.get("wapurl_clienthelp"), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param wapurl_clienthelp from server Failed, so will use default value instead");
        }

        if (resultsMap.containsKey("serviceOpenCmd")) {
            obj.setServiceOpenCmd((String) resultsMap.get("serviceOpenCmd"), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param serviceOpenCmd from server Failed, so will use default value instead");
        }

        if (resultsMap.containsKey("serviceTargetPhone")) {
            obj.setServiceTargetPhone((String) resultsMap.get("serviceTargetPhone"), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param serviceTargetPhone from server Failed, so will use default value instead");
        }

        if(resultsMap.containsKey("secu_code_expire_time")){
            // The security-code expiry and resend interval are passed as the raw integers, without
            // the minute-to-millisecond conversion applied to the sync periods.
            obj.setSecuCodeExpireTime(Integer.parseInt((String) resultsMap.get("secu_code_expire_time")), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param secu_code_expire_time from server Failed, so will use default value instead");
        }

        if(resultsMap.containsKey("secu_code_resend_inter")){
            obj.setSecuCodeResendInter(Integer.parseInt((String)resultsMap.get("secu_code_resend_inter")), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param secu_code_resend_inter from server Failed, so will use default value instead");
        }

        if(resultsMap.containsKey("randomCodeSmtemp")){
            obj.setRandomCodeSmtemp((String)resultsMap.get("randomCodeSmtemp"), context);
        } else {
            // From here on the warnings drop the default-value wording, but a missing key still
            // just skips its setter.
            Log.w("LoginInfoPrcs|getSystemParam", "get param randomCodeSmtemp from server Failed");
        }

        if(resultsMap.containsKey("client_num_check_list")){
            // The whole "client_num_check_list" string is handed to setMobileHeaderStr in one
            // piece; any splitting happens there.
            obj.setMobileHeaderStr((String)resultsMap.get("client_num_check_list"), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param client_num_check_list from server Failed");
        }

        if (resultsMap.containsKey("enable_client_ad")) {
            // enable_client_ad is parsed as an integer, so a non-numeric flag aborts the rest of
            // the method like the other numeric keys.
            obj.setAdmFlag(Integer.parseInt((String) resultsMap.get("enable_client_ad")), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param enable_client_ad from server Failed");
        }

        if (resultsMap.containsKey("client_ad_title")) {
            obj.setAdmTitle((String) resultsMap.get("client_ad_title"), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param client_ad_title from server Failed");
        }

        if (resultsMap.containsKey("client_ad_url")) {
            obj.setAdmUrl((String) resultsMap.get("client_ad_url"), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param client_ad_url from server Failed");
        }

        if (resultsMap.containsKey("ctp_unlogin_tips")){
            obj.setUnloginTips((String)resultsMap.get("ctp_unlogin_tips"), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param ctp_unlogin_tips from server Failed");
        }

        if (resultsMap.containsKey("ctp_bindser_tips")){
            obj.setBindserTips((String)resultsMap.get("ctp_bindser_tips"), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param ctp_bindser_tips from server Failed");
        }

        if (resultsMap.containsKey("ctp_adnew_url")){
            obj.setAdnewUrl((String) resultsMap.get("ctp_adnew_url"), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param ctp_adnew_url from server Failed");
        }

        if (resultsMap.containsKey("ctp_welpic_url")){
            obj.setWelpicUrl((String)resultsMap.get("ctp_welpic_url"), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param ctp_welpic_url from server Failed");
        }

        if (resultsMap.containsKey("appkey_sina")){
            obj.setAppkeySina((String)resultsMap.get("appkey_sina"), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param appkey_sina from server Failed");
            // appkey_sina is the only key with a fallback: when it is absent, a built-in constant
            // is encrypted with StringCipher's false mode and stored, so setAppkeySina runs on
            // every call. A missing QQ, 163, Ren or Sohu key leaves its setter uncalled.
            obj.setAppkeySina(StringCipher.encrypt("YOUR_SINA_APP_KEY", false), context);
        }

        if (resultsMap.containsKey("appkey_qq")){
            obj.setAppkeyQq((String)resultsMap.get("appkey_qq"), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param appkey_qq from server Failed");
        }

        if (resultsMap.containsKey("appkey_weibo163")){
            obj.setAppkeyWeibo163((String)resultsMap.get("appkey_weibo163"), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param appkey_weibo163 from server Failed");
        }

        if (resultsMap.containsKey("appkey_ren")){
            obj.setAppkeyRen((String)resultsMap.get("appkey_ren"), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param appkey_ren from server Failed");
        }

        if (resultsMap.containsKey("appkey_sohu")){
            obj.setAppkeySohu((String)resultsMap.get("appkey_sohu"), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param appkey_sohu from server Failed");
        }

        if (resultsMap.containsKey("weibo_callback_url")){
            obj.setWeiboCallbackUrl((String)resultsMap.get("weibo_callback_url"), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param weibo_callback_url from server Failed");
        }

        if (resultsMap.containsKey("clientShowClassify")){
            // clientShowClassify is stored as the raw string.
            obj.setClassify((String)resultsMap.get("clientShowClassify"), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param clientShowClassify from server Failed");
        }

        if(resultsMap.containsKey("banner_imgurl")){
            obj.setBannerUrl((String)resultsMap.get("banner_imgurl"), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param banner_imgurl from server Failed");
        }

        if(resultsMap.containsKey("banner_img_link")){
            obj.setBannerLink((String)resultsMap.get("banner_img_link"), context);
        } else {
            Log.w("LoginInfoPrcs|getSystemParam", "get param banner_img_link from server Failed");
        }

        // Each call returns a new SysParam holding only the values set above.
        return obj;
    }

    /**
     * Sends the whole key list as "paramKey" but returns only the value of the first key. For
     * example, ["a", "b"] requests both and returns the reply's "a". It returns null with no
     * request at all when the list is null or empty, and null after a warning when the reply lacks
     * that key. This uses the two-argument request overload, unlike the methods above.
     */
    public String getSystemParam(Context context, List<String> keyList) throws ClientException {
        if (keyList != null && !keyList.isEmpty()) {
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("actionType", "GetConfiguration");
            paramMap.put("paramKey", keyList);
            Map<String, Object> resultsMap = request(paramMap, context);

            String key = keyList.get(0);
            if(resultsMap.containsKey(key)){
                return (String)resultsMap.get(key);
            } else{
                Log.w("LoginInfoPrcs|getSystemParam", "get param " + key + " from server Failed");
            }
        }
        return null;
    }

    /**
     * Same request as the method above, but it hands back the whole reply map so callers can read
     * several keys. It returns null without contacting the server when the list is null or empty.
     */
    public Map<String, Object> getSystemParamMap(Context context, List<String> keyList) throws ClientException{
        if (keyList != null && !keyList.isEmpty()) {
            Map<String, Object> paramMap = new HashMap<String, Object>();
            paramMap.put("actionType", "GetConfiguration");
            paramMap.put("paramKey", keyList);
            return request(paramMap, context);
        }
        return null;
    }

    /**
     * Saves or replaces one remembered account in a single transaction. When
     * deleteOldAutoLoginUser is true, every existing row loses its auto-login flag first, so
     * afterwards only the new row can carry flag 1. The old row for the same user number is then
     * deleted before the insert, so calling this again for that number replaces the row rather
     * than adding a second one.
     */
    public void addLoginInfos(DatabaseHelper databaseHelper, LoginInfo usr, boolean deleteOldAutoLoginUser) throws Exception {
        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                db = databaseHelper.getWritableDatabase();
                db.beginTransaction();
                if (deleteOldAutoLoginUser)
                    db.execSQL("update cs_login_info set li_auto_login_flag='0' where li_auto_login_flag = '1'");
                db.execSQL("delete from cs_login_info where pk_li_user_num = ?", new String[]{
                        usr.userNum
                });
                // Values are in the insert's column order. A blank password or token is stored as
                // null rather than as encrypted empty text, and auto-login is stored as "1" or
                // "0". A loginType of -1 is stored as 0, so -1 becomes "0" while 2 stays "2".
                String[] values = new String[]{usr.userNum, StringUtils.isNotBlank(usr.password) ? StringCipher.encrypt(usr.password, false) : null, String.valueOf(usr.isAutoLogin ? 1 : 0),
                        usr.lastLoginTime, String.valueOf(usr.loginType != -1 ? usr.loginType : 0), StringUtils.isNotBlank(usr.token) ? StringCipher.encrypt(usr.token, false) : null, usr.nickName};

                Log.d("LoginInfoPrcs|addLoginInfos", "loginInfo=" + usr);

                db.execSQL("insert into cs_login_info("
                                + "pk_li_user_num, li_password, li_auto_login_flag, li_last_login_time, "
                                + "li_login_type, li_token, li_nickName) values(?, ?, ?, ?, ?, ?, ?)",
                        values);

                // If any step above throws, this line is skipped, so under Android's transaction
                // rules the update, delete and insert are not committed when the transaction ends.
                db.setTransactionSuccessful();

            } finally {
                endTransactionAndClose(db);
            }
        }

    }


    /**
     * Clears the auto-login flag on every row. No transaction is opened because the change is a
     * single statement.
     */
    public void cancelAutoLogin(DatabaseHelper databaseHelper) throws Exception {
        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                db = databaseHelper.getWritableDatabase();

                db.execSQL("update cs_login_info set li_auto_login_flag='0' where li_auto_login_flag = '1'");
            } finally {
                closeDatabase(db);
            }

        }

    }

    /**
     * Stores pwd, encrypted as in addLoginInfos, for uid only on a row that already has a
     * password, so a token-only row with a null li_password is left unchanged. A null pwd writes
     * null.
     */
    public void updatePwd(DatabaseHelper databaseHelper, String uid, String pwd)
            throws Exception {
        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                db = databaseHelper.getWritableDatabase();

                // the stored token is cleared when the password changes
                db.execSQL("update cs_login_info set"
                                + " li_token=?, li_password = ? where pk_li_user_num = ? and li_password is not null",
                        new String[]{null, (pwd != null ? StringCipher.encrypt(pwd, false) : null), uid});
            } finally {
                closeDatabase(db);
            }

        }

    }

    /**
     * Empties cs_login_info, cs_sign_send_history and cs_catg_order in one transaction, so a
     * failure part-way leaves all three tables uncommitted rather than partly cleared.
     */
    public void delLoginInfos(DatabaseHelper databaseHelper) throws Exception {
        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                db = databaseHelper.getWritableDatabase();
                db.beginTransaction();
                db.execSQL("delete from cs_login_info");
                db.execSQL("delete from cs_sign_send_history");
                db.execSQL("delete from cs_catg_order");
                db.setTransactionSuccessful();
            } finally {
                endTransactionAndClose(db);
            }

        }

    }

    /**
     * Removes one user's data from the same three tables in one transaction. The user is matched
     * by pk_li_user_num, pk_sh_send_num and pk_co_user_num respectively.
     */
    public void delLoginInfos(DatabaseHelper databaseHelper, String userNum)
            throws Exception {
        synchronized (lock) {
            SQLiteDatabase db = null;
            try {
                db = databaseHelper.getWritableDatabase();
                db.beginTransaction();
                db.execSQL("delete from cs_login_info where pk_li_user_num = ?",
                        new String[]{userNum});
                db.execSQL("delete from cs_sign_send_history where pk_sh_send_num=?",
                        new String[]{userNum});
                db.execSQL("delete from cs_catg_order where pk_co_user_num = ?",
                        new String[]{userNum});
                db.setTransactionSuccessful();
            } finally {
                endTransactionAndClose(db);
            }

        }

    }

    /**
     * Reads every remembered account, most recent li_last_login_time first. An empty table yields
     * an empty list, never null.
     */
    public List<LoginInfo> getLoginInfosList(DatabaseHelper dbAdapter) throws Exception {
        synchronized (lock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbAdapter.getReadableDatabase();
                cursor = db
                        .rawQuery(
                                "select pk_li_user_num, li_token, li_auto_login_flag,"
                                        + " li_last_login_time, li_password, li_login_type,li_nickName from cs_login_info order by li_last_login_time desc", null);
                List<LoginInfo> localList = new ArrayList<LoginInfo>();
                LoginInfo localLoginInfo;
                while (cursor.moveToNext()) {
                    localLoginInfo = new LoginInfo();
                    localLoginInfo.userNum = cursor.getString(cursor
                            .getColumnIndex("pk_li_user_num"));
                    // Decryption runs only on a non-blank stored value, so the null written for a
                    // blank password or token by addLoginInfos leaves the field at its LoginInfo
                    // default.
                    if (StringUtils.isNotBlank(cursor.getString(cursor
                            .getColumnIndex("li_password")))) {
                        localLoginInfo.password = StringCipher.decrypt(
                                cursor.getString(cursor
                                        .getColumnIndex("li_password")), false);
                    }
                    if (StringUtils.isNotBlank(cursor.getString(cursor
                            .getColumnIndex("li_token")))) {
                        localLoginInfo.token = StringCipher.decrypt(
                                cursor.getString(cursor
                                        .getColumnIndex("li_token")), false);
                    }
                    localLoginInfo.nickName = cursor.getString(cursor
                            .getColumnIndex("li_nickName"));
                    localLoginInfo.loginType = cursor.getInt(cursor
                            .getColumnIndex("li_login_type"));
                    // Only a stored flag of exactly 1 counts as auto-login; 0 or any other value
                    // gives false.
                    localLoginInfo.isAutoLogin = (1 == cursor.getInt(cursor
                            .getColumnIndex("li_auto_login_flag")));
                    localLoginInfo.lastLoginTime = cursor.getString(cursor
                            .getColumnIndex("li_last_login_time"));
                    localList.add(localLoginInfo);
                }
                // The logged size is the number of rows read.
                Log.d("LoginInfoPrcs|getLoginInfoList", "get loginInfoList from database: size = " + localList.size());

                return localList;
            } finally {
                // The cursor and database are closed even when a decrypt or column lookup throws
                // partway through the loop.
                closeQuietly(cursor, db);
            }

        }

    }


    /**
     * Returns only the most recent account, using "limit 0, 1" (offset 0, one row) and the same
     * field mapping as getLoginInfosList. It returns null when the table is empty.
     */
    public LoginInfo getLastLoginInfo(DatabaseHelper dbAdapter)
            throws Exception {
        synchronized (lock) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbAdapter.getReadableDatabase();
                cursor = db
                        .rawQuery(
                                "select pk_li_user_num, li_token, li_auto_login_flag,"
                                        + " li_last_login_time, li_password, li_login_type,li_nickName from cs_login_info order by li_last_login_time desc limit 0, 1",
                                null);
                LoginInfo loginInfo = null;
                // A single moveToNext suffices because the query returns at most one row.
                if (cursor.moveToNext()) {
                    loginInfo = new LoginInfo();
                    loginInfo.userNum = cursor.getString(cursor
                            .getColumnIndex("pk_li_user_num"));
                    if (StringUtils.isNotBlank(cursor.getString(cursor
                            .getColumnIndex("li_password")))) {
                        loginInfo.password = StringCipher.decrypt(
                                cursor.getString(cursor
                                        .getColumnIndex("li_password")), false);
                    }
                    if (StringUtils.isNotBlank(cursor.getString(cursor
                            .getColumnIndex("li_token")))) {
                        loginInfo.token = StringCipher.decrypt(
                                cursor.getString(cursor
                                        .getColumnIndex("li_token")), false);
                    }
                    loginInfo.nickName = cursor.getString(cursor
                            .getColumnIndex("li_nickName"));
                    loginInfo.loginType = cursor.getInt(cursor
                            .getColumnIndex("li_login_type"));
                    loginInfo.isAutoLogin = (1 == cursor.getInt(cursor
                            .getColumnIndex("li_auto_login_flag")));
                    loginInfo.lastLoginTime = cursor.getString(cursor
                            .getColumnIndex("li_last_login_time"));
                }

                return loginInfo;
            } finally {
                closeQuietly(cursor, db);
            }

        }

    }
}
