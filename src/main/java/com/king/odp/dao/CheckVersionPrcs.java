/*
 * Runs the startup handshake and the session check against the server. checkAppVersion sends
 * device details under the WapLogin action without the stored session. It packs the reply's login,
 * service-user, session, upgrade and user-session data into a VersionCheckResult. sessionCheck
 * sends the stored session together with the given id as clientId. It returns quietly if the
 * server accepts them and otherwise throws ClientException.
 */
package com.king.odp.dao;

import android.content.Context;

import com.king.odp.util.PhoneInfoUtils;
import com.king.odp.util.StringCipher;
import com.king.odp.util.StringUtils;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.entity.VersionCheckResult;

import java.util.HashMap;
import java.util.Map;

public class CheckVersionPrcs extends BasePrcs {

    private static CheckVersionPrcs instance = new CheckVersionPrcs();

    public static CheckVersionPrcs getInstants() {
        return instance;
    }

    public VersionCheckResult checkAppVersion(Context cont, boolean isWap) throws ClientException {
        Map<String, Object> inMap = new HashMap<String, Object>();

        // 处理xml节点
        inMap.put("actionType", "WapLogin");
        inMap.put("checkCode", PhoneInfoUtils.getCheckCode(cont));

        // 操作系统
        inMap.put("os", PhoneInfoUtils.getPhoneOS());
        // 品牌
        inMap.put("brand", PhoneInfoUtils.getPhoneBrand());
        // 型号
        inMap.put("model", PhoneInfoUtils.getPhoneModel());
        // IMEI
        inMap.put("imei", PhoneInfoUtils.getPhoneIMEI(cont));

        // false skips adding the stored sessionId, so this call can run before any session is
        // saved.
        Map<String, Object> resultMap = request(inMap, cont, false);

        // 二次封装
        VersionCheckResult versionCheckResult = new VersionCheckResult();

        // 是否需要登录
        if (resultMap.containsKey("login")) {
            // parseBoolean gives true only for "true", in any letter case. A missing key leaves
            // the value the new result object starts with.
            versionCheckResult.isNeedLogin =
                    Boolean.parseBoolean((String) resultMap.get("login"));
        }
        // session_id
        versionCheckResult.sessionId = (String) resultMap.get("sessionId");
        // 当前用户是否为服务提供者用户
        if (resultMap.containsKey("serviceUser")) {
            versionCheckResult.isServiceUser =
                    Boolean.parseBoolean((String) resultMap.get("serviceUser"));
        }
        // 版本更新标记位
        versionCheckResult.upgradeCode = (String) resultMap.get("upgradeCode");
        // Upgrade details are read only when upgradeCode is non-blank and clientVersion is
        // present. For example, an upgradeCode of "" leaves remark and updateFlag unset.
        if (StringUtils.isNotBlank(versionCheckResult.upgradeCode)) { // 有版本可升级

            Map<String, Object> clientVersion =
                    (Map<String, Object>) resultMap.get("clientVersion");
            if (null != clientVersion) {
                // 更新描述
                versionCheckResult.remark = (String) clientVersion.get("remark");
                // 更新标记位
                versionCheckResult.updateFlag =
                        Integer.parseInt((String) clientVersion.get("flag"));
            }
        }

        // 不需要登录的情况下才能获取用户信息
        if (!versionCheckResult.isNeedLogin) {
            // User session data is parsed from the same reply, but only when login is not
            // required.
            versionCheckResult.userSession =
                    ContactPrcs.getInstants().parseUserSession(cont, resultMap);
        }

        return versionCheckResult;
    }

    /**
     * session连接校验
     * 
     * @param cont
     * @param sessionID
     * @throws ClientException
     */
    public void sessionCheck(Context cont, String sessionID) throws ClientException {
        Map<String, Object> inMap = new HashMap<String, Object>();
        // 处理xml节点
        inMap.put("clientId", StringCipher.encrypt(sessionID, true));
        inMap.put("actionType", "SessionCheck");
        // Nothing is returned on success. A rejected or failed check reaches the caller as
        // ClientException.
        requestWithSession(inMap, cont);
    }
}
