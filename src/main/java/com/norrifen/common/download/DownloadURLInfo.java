/*
 * Parses a download URL's query string for eight hw_* parameters and returns them together with
 * the URL stripped of those parameters. It also builds a short update-info array from a Bundle by
 * reusing that parser. setPara does the matching for one parameter; splitURL runs it over every
 * parameter and then rebuilds the URL by string replacement.
 */
package com.norrifen.common.download;

import android.net.Uri;
import android.os.Bundle;

import com.norrifen.common.util.StringUtils;
import com.norrifen.common.util.log.LogX;

/**
 * 获取下载信息的类
 */
public class DownloadURLInfo {

	static final String TAG = "===DownloadURLEncoder===";

	private final static int INDEX_0 = 0;
	private final static int INDEX_1 = 1;
	private final static int INDEX_2 = 2;
	private final static int INDEX_3 = 3;
	private final static int INDEX_4 = 4;
	private final static int INDEX_5 = 5;
	private final static int INDEX_6 = 6;
	private final static int INDEX_7 = 7;
	private final static int INDEX_8 = 8;

	/**
	 * 拆分URL，把参数名和参数值拆出并组装到新的URL
	 * 
	 * @param url
	 *            下载地址
	 * @return [0] downloadURL [1] hw_servicename [2] hw_service [3] hw_desc
	 *         [4] hw_size [5] hw_version [6] hw_spname [7] hw_iconurl
	 *         [8] hw_servicetype
	 */
	public String[] splitURL(String url) {
		String serviceName = null;
		String service = null;
		String desc = null;
		String size = null;
		String version = null;
		String spname = null;
		String hw_iconurl = null;
		String hw_servicetype = null;

		// 定义下载URL，初始为9个null
		String[] downloadURL = new String[9];

		// Null or blank input returns all nine slots as null.
		if (StringUtils.isBlank(url)) {
			return downloadURL;
		}

		int index = url.indexOf("?");
		String[] params = null;

		// 根据"?"，拆分URL
		if (index > -1) {
			// Everything after the first '?' is split on '&'; with no '?', all eight values stay
			// null.
			params = url.substring(index + 1).split("&");

			if (null == params) {
				return downloadURL;
			}

			// Each parameter is tested against all eight names, and a later match overwrites an
			// earlier one, so the last occurrence of a repeated name wins.
			for (int i = 0; i < params.length; i++) {
				serviceName = setPara(params, i, "hw_servicename=", serviceName);
				service = setPara(params, i, "hw_service=", service);
				desc = setPara(params, i, "hw_desc=", desc);
				size = setPara(params, i, "hw_size=", size);
				version = setPara(params, i, "hw_version=", version);
				spname = setPara(params, i, "hw_spname=", spname);
				hw_iconurl = setPara(params, i, "hw_iconurl", hw_iconurl);
				hw_servicetype = setPara(params, i, "hw_servicetype", hw_servicetype);
			}

		}

		// 根据参数名和参数值组成新的字符串
		String serviceTmp = "&hw_service=" + service;
		// Removal works only on parameters written as '&name=value', so one placed right after '?'
		// stays. Example: 'h/f.apk?id=7&hw_size=10&hw_version=2' yields size '10', version '2' and
		// newURL 'h/f.apk?id=7'.
		String serviceNameTmp = "&hw_servicename=" + serviceName;
		String descTmp = "&hw_desc=" + desc;
		String sizeTmp = "&hw_size=" + size;
		String versionTmp = "&hw_version=" + version;
		String spnameTmp = "&hw_spname=" + spname;
		String iconUrlTmp = "&hw_iconurl=" + hw_iconurl;
		String servicetpyeTmp = "&hw_servicetype=" + hw_servicetype;

		// 获取去掉参数名和参数值的URL，并打印日志
		String newURL = url.replace(serviceTmp, "")
				.replace(serviceNameTmp, "").replace(descTmp, "")
				.replace(sizeTmp, "").replace(versionTmp, "")
				.replace(spnameTmp, "").replace(iconUrlTmp, "")
				.replace(servicetpyeTmp, "");

		LogX.getInstance().info(TAG, newURL);

		// Only the service name and description are URL-decoded; the other values are returned as
		// they appeared in the query.
		String decodedServiceName = Uri.decode(serviceName);


		// 为返回值赋值并返回
		downloadURL[0] = newURL;
		downloadURL[1] = decodedServiceName;
		downloadURL[2] = service;
		downloadURL[3] = Uri.decode(desc);
		downloadURL[4] = size;
		downloadURL[5] = version;
		downloadURL[6] = spname;
		downloadURL[7] = hw_iconurl;
		downloadURL[8] = hw_servicetype;

		return downloadURL;
	}

	/**
	 * 设置URL里参数名、参数值
	 * 
	 * @param par
	 *            存放URL里参数和参数值的数组
	 * @param index
	 *            数组的下标
	 * @param get
	 *            参数名、等于号和参数值，如"hw_servicename="
	 * @param current
	 *            未匹配时返回的当前值
	 * @return
	 */
	private String setPara(String[] par, int index, String get, String current) {
		// Matching is by containment, not by prefix, and the value is everything after the first
		// '=' in the parameter. For example, 'hw_size=10' tested with 'hw_size=' gives '10', and a
		// parameter that does not match returns current unchanged.
		return par[index].indexOf(get) != -1 ? par[index].substring(par[index]
				.indexOf("=") + 1) : current;
	}

	/**
	 * 参数表中获取升级需要存入下载地址的信息
	 * 
	 * @param par
	 * @return 0 Id 1 AppName 2 newDownloadUrl 3 kind，返回null为失败
	 */
	public String[] getUpdateInfo(Bundle par) {
		// Returns null if any of appId, appName or newDownloadUrl is absent. Otherwise it fills
		// slots 0 to 3: slot 2 is the stripped URL and slot 3 is the int 'kind', which
		// Bundle.getInt reads as 0 when missing.
		String[] info = new String[6];
		Object oId = par.get("appId");
		Object oName = par.get("appName");
		Object oUrl = par.get("newDownloadUrl");

		if (oId == null || oName == null || oUrl == null) {
			LogX.getInstance().error(TAG + "line 87", "null");
			return null;
		} else {
			String[] url = splitURL(oUrl.toString());
			
			info[0] = oId.toString();
			info[1] = oName.toString();
			info[2] = url[0];
			info[3] = Integer.toString(par.getInt("kind"));
			return info;
		}
	}
}
