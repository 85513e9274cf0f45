/*
 * Manages custom sign rules on the server: adding a rule for one or several receivers, listing
 * rules, updating one rule and deleting rules. Each call builds a parameter map with an actionType
 * and batchRule "true" and sends it through the request helper inherited from BasePrcs. A rule
 * points either at a whole sign package or at a single sign. isPkg chooses between them when
 * adding, and a non-null signPkg chooses when updating. The add and delete calls return a
 * BenchResult holding the server's maxCard and rulecur counts, and every delete goes through
 * deleteRules.
 */
package com.king.odp.dao;

import android.content.Context;

import com.king.odp.R;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.entity.BenchResult;
import com.king.odp.ui.entity.SignPkg;
import com.king.odp.ui.entity.SpecialSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialSignPrcs extends BasePrcs {

    /**
     * Created once when the class loads; getInstants returns this same object on every call.
     */
    private static SpecialSignPrcs instance = new SpecialSignPrcs();

    public static SpecialSignPrcs getInstants() {
        return instance;
    }

    /**
     * 增加定制短信
     */
    public BenchResult addSpecialSign(Context context, String recverId, String signId,
        String week, String startTime, String endTime, boolean isPkg) throws ClientException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("actionType", "AddSignRule");
        parameters.put("batchRule", "true");
        parameters.put("recieveId", recverId);
        // 传入包ID时为包定制，传入短信ID时为单卡定制
        if (isPkg) {
            parameters.put("signPackageId", signId);
        }
        else {
            parameters.put("sign", signId);
        }
        // timeFlag "2" goes with the caller's week value and start and end times.
        parameters.put("timeFlag", "2");
        parameters.put("week", week);
        parameters.put("startTime", startTime);
        parameters.put("endTime", endTime);

        Map<String, Object> result = request(parameters, context);
        BenchResult coveredResult = new BenchResult(null);
        try {

            // Both counts are cast to String and parsed as integers. If a cast or parse fails, the
            // rest of this block is skipped without reporting the error, so a bad maxCard also
            // leaves rulecur unread.
            if (result.containsKey("maxCard")) {
                coveredResult.maxSum = Integer.parseInt((String) result.get("maxCard"));
            }
            if (result.containsKey("rulecur")) {
                coveredResult.curUseCount = Integer.parseInt((String) result.get("rulecur"));
            }
        }
        catch (Exception e) {
            // do nothing
        }
        // These are read even when the keys are absent, in which case they are null.
        coveredResult.resultDesc = (String) result.get("resultDesc");
        coveredResult.resultCode = (String) result.get("resultCode");

        // 返回增加失败的号码list
        if (result.containsKey("list")) {
            // failedNumList is set only when the response has a list of receivers the rule could
            // not be added for.
            coveredResult.failedNumList = (List<String>) result.get("list");
        }

        return coveredResult;
    }

    /**
     * 增加多个短信定制
     */
    public BenchResult addSpecialSign(Context context, List<String> recverIds, String signId,
        boolean isPkg) throws ClientException {
        Map<String, Object> parameters = new HashMap<String, Object>();

        parameters.put("actionType", "AddSignRule");
        parameters.put("batchRule", "true");

        String recieveId = "";
        StringBuffer recieveIdString = new StringBuffer();
        // Receivers are joined with commas, so a and b give "a,b". An empty list gives an empty
        // string, because the trim below runs only when something was appended.
        for (String recverId : recverIds) {
            recieveIdString.append(recverId);
            recieveIdString.append(",");
        }

        if (recieveIdString.length() > 0) {
            recieveIdString.deleteCharAt(recieveIdString.length() - 1);
        }

        recieveId = recieveIdString.toString();
        parameters.put("recieveId", recieveId);

        // 传入包ID时为包定制，传入短信ID时为单卡定制
        if (isPkg) {
            parameters.put("signPackageId", signId);
        }
        else {
            parameters.put("sign", signId);
        }
        // This overload always sends timeFlag "1" with 00:00:00 to 23:59:59, the whole day, and
        // sends no week.
        parameters.put("timeFlag", "1");
        parameters.put("startTime", "00:00:00");
        parameters.put("endTime", "23:59:59");

        Map<String, Object> result = request(parameters, context);
        BenchResult coveredResult = new BenchResult(null);
        try {

            if (result.containsKey("maxCard")) {
                coveredResult.maxSum = Integer.parseInt((String) result.get("maxCard"));
            }
            if (result.containsKey("rulecur")) {
                coveredResult.curUseCount = Integer.parseInt((String) result.get("rulecur"));
            }
        }
        catch (Exception e) {
            // do nothing
        }
        coveredResult.resultDesc = (String) result.get("resultDesc");
        coveredResult.resultCode = (String) result.get("resultCode");

        // 返回增加失败的号码list
        if (result.containsKey("list")) {
            coveredResult.failedNumList = (List<String>) result.get("list");
        }

        return coveredResult;
    }

    /**
     * 查询定制短信列表
     */
    public List<SpecialSign> searchSpecialSignList(Context context) throws ClientException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("actionType", "SearchSignRule");
        parameters.put("batchRule", "true");

        Map<String, Object> result = request(parameters, context);

        List<SpecialSign> specials = new ArrayList<SpecialSign>();
        // Each element of ruleList becomes one SpecialSign. Its batchId is the id that update and
        // delete send back later.
        List<Map> specialMapList = (List<Map>) result.get("ruleList");
        for (Map specialMap : specialMapList) {
            SpecialSign special = new SpecialSign();
            special.id = (String) specialMap.get("batchId");
            special.recverId = (String) specialMap.get("recieveId");
            special.sign = (String) specialMap.get("sign");

            // 处理包信息
            if (specialMap.containsKey("signPackage")) {
                Map pkgMap = (Map) specialMap.get("signPackage");
                SignPkg pkg = new SignPkg();
                pkg.pkgId = (String) pkgMap.get("id");
                pkg.pkgName = (String) pkgMap.get("name");
                if (pkgMap.containsKey("desc")) {
                    pkg.pkgDesc = (String) pkgMap.get("desc");
                }
                if (pkgMap.containsKey("effectiveTime")) {
                    pkg.effectiveTime = (String) pkgMap.get("effectiveTime");
                }
                if (pkgMap.containsKey("failureTime")) {
                    pkg.failureTime = (String) pkgMap.get("failureTime");
                }
                if (pkgMap.containsKey("signList")) {
                    pkg.signList = (List<String>) pkgMap.get("signList");
                }
                special.signPkg = pkg;
            }

            special.timeFlag = (String) specialMap.get("timeFlag");
            special.week = (String) specialMap.get("week");
            special.startTime = (String) specialMap.get("startTime");
            special.endTime = (String) specialMap.get("endTime");
            special.state = (String) specialMap.get("state");

            specials.add(special);
        }

        return specials;
    }

    /**
     * 更新定制短信列表
     */
    public String updateSpecialSignList(Context context, SpecialSign special)
        throws ClientException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("actionType", "UpdateSignRule");
        parameters.put("batchRule", "true");
        parameters.put("batchId", special.id);
        parameters.put("recieveId", special.recverId);

        // 区分处理包定制和单卡定制
        if (special.signPkg != null) {
            parameters.put("signPackageId", special.signPkg.pkgId);
        }
        else {
            parameters.put("sign", special.sign);
        }

        parameters.put("timeFlag", special.timeFlag);
        parameters.put("week", special.week);
        parameters.put("startTime", special.startTime);
        parameters.put("endTime", special.endTime);

        Map<String, Object> result = request(parameters, context);

        // Only the description is returned to the caller; resultCode is not read.
        return (String) result.get("resultDesc");
    }

    /**
     * 删除定制短信列表
     */
    public BenchResult delSpecialSignList(Context context, List<SpecialSign> specials)
        throws ClientException {
        // A null or empty list sends no request and returns the same success text a real delete
        // would.
        if (specials != null && specials.size() > 0) {
            List<Map<String, String>> delList = new ArrayList<Map<String, String>>();
            for (SpecialSign special : specials) {
                Map<String, String> specialMap = new HashMap<String, String>();
                // Each entry carries the rule's batchId and its current state.
                specialMap.put("batchId", special.id);
                specialMap.put("state", special.state);

                delList.add(specialMap);
            }
            return deleteRules(context, delList);
        }
        else {
            BenchResult result = new BenchResult(null);
            result.resultDesc = context.getString(R.string.success_delSpecialsign);
            return result;
        }
    }

    /**
     * 删除单个定制短信
     */
    public BenchResult delSpecialSign(Context context, SpecialSign special) throws ClientException {
        // A null rule sends no request and returns the success text.
        if (special == null) {
            BenchResult result = new BenchResult(null);
            result.resultDesc = context.getString(R.string.success_delSpecialsign);
            return result;
        }
        else {
            List<Map<String, String>> delList = new ArrayList<Map<String, String>>();
            Map<String, String> specialMap = new HashMap<String, String>();
            specialMap.put("batchId", special.id);
            specialMap.put("state", special.state);

            delList.add(specialMap);
            return deleteRules(context, delList);
        }
    }

    /**
     * Shared by both delete methods; it sends the whole delList in one DelSignRule request.
     */
    private static BenchResult deleteRules(Context context, List<Map<String, String>> delList)
        throws ClientException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("actionType", "DelSignRule");
        parameters.put("batchRule", "true");
        parameters.put("delList", delList);

        Map<String, Object> result = request(parameters, context);
        BenchResult coveredResult = new BenchResult(null);
        try {

            if (result.containsKey("maxCard")) {
                coveredResult.maxSum = Integer.parseInt((String) result.get("maxCard"));
            }
            if (result.containsKey("rulecur")) {
                coveredResult.curUseCount = Integer.parseInt((String) result.get("rulecur"));
            }
        }
        catch (Exception e) {
            // do nothing
        }
        // The description is always the local success string, not the server's resultDesc, and
        // resultCode is left unset. Only the two counts come from the response.
        coveredResult.resultDesc = context.getString(R.string.success_delSpecialsign);

        return coveredResult;
    }
}
