/*
 * Client for the server's black/white list actions: counting and listing entries, reading and
 * setting the list switch, and adding and deleting entries. Each method that builds a request puts
 * an actionType in a map. It adds the encrypted session id as clientId when one is given, then
 * sends the map through the inherited request with the stored session attached. Server errors
 * reach callers as ClientException, except in getBlackWhiteNum, which swallows them. Methods that
 * return entries rebuild ContactInfo objects from the reply's bwList, but only
 * searchBlackWhiteList also looks up a contact name per number. Callers share one instance through
 * getInstants.
 */
package com.king.odp.dao;

import android.content.Context;

import com.king.odp.util.Logger;
import com.king.odp.util.StringCipher;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.entity.ContactInfo;
import com.king.odp.ui.entity.Result;
import com.king.odp.ui.entity.addContanct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BlackWhitePrcs extends BasePrcs {

    private static final long serialVersionUID = 3643429797496997077L;

    private static BlackWhitePrcs instance = new BlackWhitePrcs();

    public static BlackWhitePrcs getInstants() {
        return instance;
    }

    /**
     * 获取 黑名单或白名单的个数
     */
    public int getBlackWhiteNum(Context cont, int flag, String sessionID) {

        // The result is 0 both for an empty list and for a failed request, because the
        // ClientException is only printed. Callers cannot tell the two apart.
        int bwNum = 0;
        try {
            List<ContactInfo> bwList = searchBlackWhiteList(cont, flag, sessionID);
            if (null != bwList && bwList.size() > 0) {
                bwNum = bwList.size();
            }
        } catch (ClientException e) {
            e.printStackTrace();
        }
        return bwNum;
    }

    public List<ContactInfo> searchBlackWhiteList(Context cont, int flag, String sessionID)
            throws ClientException {

        Map<String, Object> inMap = new HashMap<String, Object>();

        // 处理xml节点
        inMap.put("actionType", "SearchBlackWhiteList");
        // flag is sent as given and is reused below as the fallback when an entry's bwFlag cannot
        // be parsed.
        inMap.put("flag", flag);
        // clientId is left out when sessionID is null. The stored sessionId is still attached by
        // request.
        if (null != sessionID) {
            inMap.put("clientId", StringCipher.encrypt(sessionID, true));
        }

        List<ContactInfo> bwList = new ArrayList<ContactInfo>();
        Map<String, Object> resultMap = request(inMap, cont, true);
        // If the reply has no bwList key, the result is an empty list, never null.
        if (resultMap.containsKey("bwList")) {
            // 获取bwList
            List<Map> tempList = (List<Map>) resultMap.get("bwList");
            for (Map map : tempList) {
                ContactInfo bwContactInfo = new ContactInfo();
                // Entries without bwSnCalledId are still added to the list, with no number or name
                // set.
                if (map.containsKey("bwSnCalledId")) {
                    String srcNumber = (String) map.get("bwSnCalledId");
                    bwContactInfo.setNumber(srcNumber);
                    // This makes one contact-name lookup per entry, so the cost grows with the
                    // length of the list.
                    String srcName =
                            ContactPrcs.getInstants().getContactName(cont,
                                    bwContactInfo.getNumber());
                    bwContactInfo.setName(srcName);
                }

                if (map.containsKey("bwFlag")) {
                    try {
                        // For example, a bwFlag of "1" gives 1, while "abc" falls back to the
                        // requested flag. If bwFlag is absent, the field is not touched.
                        bwContactInfo.flag =
                                Integer.parseInt(String.valueOf(map.get("bwFlag")));
                    } catch (Exception e) {
                        bwContactInfo.flag = flag;
                    }
                }
                if (map.containsKey("bwDesc")) {
                    bwContactInfo.desc = (String) map.get("bwDesc");
                }
                bwList.add(bwContactInfo);
            }

            return bwList;
        }
        return bwList;
    }

    /**
     * 查询黑名单和白名单的开关
     * 
     * @param cont
     * @param sessionID
     * @return
     * @throws ClientException
     */
    public int searchBlackWhiteListFlag(Context cont, String sessionID) throws ClientException {

        Map<String, Object> inMap = new HashMap<String, Object>();

        // 处理xml节点
        inMap.put("actionType", "SearchBlackWhiteList");
        // This reuses the list search action with flag 0 and a page size of 20. Only the switch
        // value in the reply is read, and the returned entries are ignored.
        inMap.put("pageSize", 20);
        inMap.put("flag", 0);
        if (null != sessionID) {
            inMap.put("clientId", StringCipher.encrypt(sessionID, true));
        }

        // -1 marks a blackWhiteFlag that is missing or is not an integer.
        int flag = -1;
        Map<String, Object> resultMap = request(inMap, cont, true);

        if (resultMap.containsKey("blackWhiteFlag")) {
            try {
                flag = Integer.parseInt(String.valueOf(resultMap.get("blackWhiteFlag")));
            } catch (Exception e) {
                Logger.e(e);
            }
        }

        return flag;
    }

    /**
     * 设置黑名单或白名单的开关
     * 
     * @param cont
     * @param flag
     * @param sessionID
     * @return
     * @throws ClientException
     */
    public Result setBlackWhiteFlag(Context cont, int flag, String sessionID)
            throws ClientException {

        Map<String, Object> inMap = new HashMap<String, Object>();

        // 处理xml节点
        inMap.put("actionType", "SetBlackWhiteFlag");
        // 黑名单或白名单的状态
        inMap.put("flag", flag);
        if (null != sessionID) {
            inMap.put("clientId", StringCipher.encrypt(sessionID, true));

        }

        Map<String, Object> resultMap = request(inMap, cont, true);
        // request only returns when resultCode equals "0", so this Result always holds the success
        // code and its description.
        Result result = new Result();
        result.resultCode = (String) resultMap.get("resultCode");
        result.resultDesc = (String) resultMap.get("resultDesc");

        return result;
    }

    /**
     * 添加黑名单或白名单
     * 
     * @param cont
     * @param ac
     * @param sessionID
     * @throws ClientException
     */
    public void addBlackWhite(Context cont, addContanct ac, String sessionID)
            throws ClientException {
        // The single contact is wrapped in a one-element list, and the reply list from the batch
        // call is thrown away.
        List<addContanct> list = new ArrayList<addContanct>();
        list.add(ac);
        addBlackWhite(cont, list, sessionID);
    }

    /**
     * 添加黑名单或白名单
     * 
     * @param cont
     * @param list
     * @param sessionID
     * @throws ClientException
     */
    public List<ContactInfo> addBlackWhite(Context cont, List<addContanct> list, String sessionID)
            throws ClientException {
        Map<String, Object> inMap = new HashMap<String, Object>();

        // 处理xml节点
        inMap.put("actionType", "AddBlackWhiteList");

        // A null list sends no bwList key at all. Each entry is turned into a map through its own
        // toMap.
        if (null != list) {
            List bwList = new ArrayList();

            for (int i = 0; i < list.size(); i++) {
                bwList.add(list.get(i).toMap());
            }
            inMap.put("bwList", bwList);
        }

        if (null != sessionID) {
            inMap.put("clientId", StringCipher.encrypt(sessionID, true));

        }

        List<ContactInfo> bwList = new ArrayList<ContactInfo>();
        Map<String, Object> resultMap = request(inMap, cont, true);

        if (resultMap.containsKey("bwList")) {
            // 获取bwList
            List<Map> tempList = (List<Map>) resultMap.get("bwList");
            for (Map map : tempList) {
                ContactInfo bwContactInfo = new ContactInfo();
                if (map.containsKey("bwSnCalledId")) {
                    String srcNumber = (String) map.get("bwSnCalledId");
                    bwContactInfo.setNumber(srcNumber);
                }

                // Here an unparsable bwFlag falls back to 0, unlike the search and delete paths,
                // because this method has no requested flag. No contact names are looked up.
                if (map.containsKey("bwFlag")) {
                    try {
                        bwContactInfo.flag =
                                Integer.parseInt(String.valueOf(map.get("bwFlag")));
                    } catch (Exception e) {
                        bwContactInfo.flag = 0;
                    }
                }
                if (map.containsKey("bwDesc")) {
                    bwContactInfo.desc = (String) map.get("bwDesc");
                }
                bwList.add(bwContactInfo);
            }

            return bwList;
        }
        return bwList;
    }

    /**
     * 删除黑名单或白名单
     * 
     * @param cont
     * @param flag
     * @param number
     * @param desc
     * @param sessionID
     * @throws ClientException
     */
    public List<ContactInfo> deleteBlackWhite(Context cont, int flag, String number, String desc,
            String sessionID) throws ClientException {
        Map<String, Object> inMap = new HashMap<String, Object>();

        // 处理xml节点
        inMap.put("actionType", "DeleteBlackWhite");
        // The number goes out under the key recieveId, spelled exactly as here. Renaming the key
        // changes the request the server receives.
        inMap.put("flag", flag);
        inMap.put("recieveId", number);
        Logger.d("number:" + number);
        inMap.put("desc", desc);
        if (null != sessionID) {
            inMap.put("clientId", StringCipher.encrypt(sessionID, true));

        }

        List<ContactInfo> bwList = new ArrayList<ContactInfo>();
        Map<String, Object> resultMap = request(inMap, cont, true);

        if (resultMap.containsKey("bwList")) {
            // 获取bwList
            List<Map> tempList = (List<Map>) resultMap.get("bwList");
            // The reply is parsed as in the list version of addBlackWhite, except that the
            // fallback is the requested flag. Names are not looked up.
            for (Map map : tempList) {
                ContactInfo bwContactInfo = new ContactInfo();
                if (map.containsKey("bwSnCalledId")) {
                    String srcNumber = (String) map.get("bwSnCalledId");
                    bwContactInfo.setNumber(srcNumber);
                }

                if (map.containsKey("bwFlag")) {
                    try {
                        bwContactInfo.flag =
                                Integer.parseInt(String.valueOf(map.get("bwFlag")));
                    } catch (Exception e) {
                        bwContactInfo.flag = flag;
                    }
                }
                if (map.containsKey("bwDesc")) {
                    bwContactInfo.desc = (String) map.get("bwDesc");
                }
                bwList.add(bwContactInfo);
            }

            return bwList;
        }
        return bwList;
    }
}
