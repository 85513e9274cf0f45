/*
 * Fetches the user's sign history from the server and deletes entries from it, using the request
 * helper inherited from BasePrcs. searchSignHist sends a SearchSetHistory action and turns each
 * entry of the response's "list" into a SignHist. Each SignHist holds either a package or a single
 * card's content. The delete methods send DelSignHistory and copy the result code and description
 * into a BaseResult. Callers reach the class through the one instance that getInstants returns.
 */
package com.king.odp.dao;

import android.content.Context;

import com.king.odp.exception.ClientException;
import com.king.odp.ui.entity.BaseResult;
import com.king.odp.ui.entity.Sign;
import com.king.odp.ui.entity.SignHist;
import com.king.odp.ui.entity.SignPkg;
import com.king.odp.util.DateUtils;
import com.king.odp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SignHistPrcs extends BasePrcs {

    /**
     * Created once when the class loads; getInstants returns this same object on every call.
     */
    private static SignHistPrcs instance = new SignHistPrcs();

    public static SignHistPrcs getInstants() {
        return instance;
    }

    public List<SignHist> searchSignHist(Context context, int historyFlag) throws ClientException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("actionType", "SearchSetHistory");
        parameters.put("historyFlag", 0);

        Map<String, Object> result = request(parameters, context);

        List<SignHist> histList = new ArrayList<SignHist>();
        // When the response has no "list" key the method returns an empty list, never null.
        if (result.containsKey("list")) {
            List<Map> list = (List<Map>) result.get("list");

            for (Map map : list) {
                SignHist hist = new SignHist();
                hist.id = (String) map.get("id");
                hist.modifyTime = (String) map.get("modifyTime");
                // Blank times are kept as received. Others are rewritten from the server's
                // yyyy-MM-dd HH:mm:ss form into a year, month, day form that uses Chinese unit
                // characters.
                if (StringUtils.isNotBlank(hist.modifyTime)) {
                    hist.modifyTime = DateUtils
                        .formatDate(hist.modifyTime, "yyyy-MM-dd HH:mm:ss", "yyyy年MM月dd日 HH:mm:ss");
                }

                if (map.containsKey("signNumber")) {
                    // String.valueOf turns whatever object arrived into text, so a numeric 12
                    // becomes "12".
                    hist.signId = String.valueOf(map.get("signNumber"));
                }

                // A package takes priority: cardContent is read only when no signPackage is
                // present, so each SignHist carries at most one of signPkg and sign.
                if (map.containsKey("signPackage")) {
                    Map pkgMap = (Map) map.get("signPackage");
                    SignPkg pkg = new SignPkg();
                    pkg.pkgId = (String) pkgMap.get("id");
                    pkg.pkgName = (String) pkgMap.get("name");
                    if (pkgMap.containsKey("desc")) {
                        pkg.pkgDesc = (String) pkgMap.get("desc");
                    }
                    if (pkgMap.containsKey("signList")) {
                        pkg.setSignList((List<String>) pkgMap.get("signList"));
                    }
                    hist.signPkg = pkg;
                } else if (map.containsKey("cardContent")) {
                    hist.sign = new Sign();
                    hist.sign.signContent = (String) map.get("cardContent");
                }

                histList.add(hist);
            }
        }
        return histList;
    }

    /**
     * 删除历史记录
     */
    public BaseResult delSignHist(Context context, String id) throws ClientException {
        List<String> ids = new ArrayList<String>();
        ids.add(id);
        // Wraps the id in a one-element list so that both overloads share one request path.
        return delSignHist(context, ids);
    }

    /**
     * 删除历史记录
     */
    public BaseResult delSignHist(Context context, List<String> ids) throws ClientException {
        Map<String, Object> parameters = new HashMap<String, Object>();
        parameters.put("actionType", "DelSignHistory");
        // With a null or empty list the "list" parameter is left out, and the request carries only
        // the action type.
        if (ids != null && ids.size() > 0) {
            parameters.put("list", ids);
        }

        Map<String, Object> map = request(parameters, context);
        BaseResult result = new BaseResult();
        // Fields missing from the response keep BaseResult's defaults.
        if (map.containsKey("resultCode")) {
            result.resultCode = (String) map.get("resultCode");
        }
        if (map.containsKey("resultDesc")) {
            result.resultDesc = (String) map.get("resultDesc");
        }

        return result;
    }
}
