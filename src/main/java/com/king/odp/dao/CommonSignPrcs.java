/*
 * Sends signature and password changes to the server and reads the locally cached recommended
 * signatures. Each server method builds a fresh parameter map and calls request. Four of them send
 * actionType UpdateCommonSign, each with different optional fields. The BenchResult variants
 * inspect msgCode, msgDesc, list and maxSignLen in the response to decide success. The String
 * variants return a success message whenever request returns without throwing. The local read runs
 * inside the shared lock.
 */
package com.king.odp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.king.odp.R;
import com.king.odp.db.DatabaseHelper;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.entity.BenchResult;
import com.king.odp.ui.entity.CommendSign;
import com.king.odp.util.StringCipher;
import com.king.odp.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公共签名处理
 * 
 */
public class CommonSignPrcs extends BasePrcs {

	/**
	 * Eager singleton; getInstants hands out this one instance.
	 */
	private static CommonSignPrcs instance = new CommonSignPrcs();

	public static CommonSignPrcs getInstants() {
		return instance;
	}

	/**
	 * 更新密码
	 * 
	 * @param newPwd
	 * @throws ClientException
	 */
	public String updatePwd(Context context, String newPwd)
			throws ClientException {

		// 设定HTTP请求的参数
		Map<String, Object> params = new HashMap<String, Object>();

		// 设定动作类型为：修改密码
		params.put("actionType", "ModifyPasswd");

		// 设定新密码
		params.put("passwd", StringCipher.encrypt(newPwd, false));

		// The response is not read; getting past this call is treated as success.
		request(params, context);

		return context.getString(R.string.success_pwdmod);
	}
	
	/**
	 * 修改系统签名
	 */
	public BenchResult updateSysSign(Context context, String newSign, String pkg)
			throws ClientException {

		// 设定HTTP请求的参数
		Map<String, Object> params = new HashMap<String, Object>();

		// 设定动作类型为：修改系统签名
		params.put("actionType", "UpdateCommonSign");

		// 设定签名值
		params.put("sign", newSign);

		// 设定签名包ID
		if (pkg != null) {
			// The package id is sent only when non-null, so a null pkg changes just the signature
			// text.
			params.put("sysSignOfPackageId", pkg);
		}

		Map<String, Object> response = request(params, context);
		BenchResult result = new BenchResult(null);
		// Any msgCode key marks failure regardless of its value, with msgDesc as the text when
		// present. A response without msgCode counts as success.
		if (response.containsKey("msgCode")) {
			result.isSuccess = false;
			if (response.containsKey("msgDesc")) {
				result.resultDesc = (String) response.get("msgDesc");
			}
		} else {
			result.isSuccess = true;
			result.resultDesc = context.getString(R.string.success_updatesign);
		}

		// maxSignLen arrives as a String and is parsed, so a non-numeric value throws
		// NumberFormatException. Without the key, maxSum keeps whatever BenchResult sets.
		if (response.containsKey("maxSignLen")) {
			result.maxSum = Integer.parseInt((String) response
					.get("maxSignLen"));
		}
		return result;
	}

	/**
	 * 修改签名
	 * 
	 * @param newSign
	 * @throws ClientException
	 */
	public BenchResult updateSign(Context context, String newSign,
			String packageId, List<String> list) throws ClientException {

		// 设定HTTP请求的参数
		Map<String, Object> params = new HashMap<String, Object>();

		// 设定动作类型为：修改签名
		params.put("actionType", "UpdateCommonSign");

		// 设定签名值
		params.put("sign", newSign);

		// 设定签名包ID
		if (packageId != null) {
			params.put("sysSignOfPackageId", packageId);
		}

		// 同步列表
		if (list != null) {
			// The whole list object is put into the map as one parameter value.
			params.put("syncToblog", list);
		}
		Map<String, Object> response = request(params, context);

		BenchResult result = new BenchResult("blogType");
		// A list key takes priority over msgCode. An empty list means success; a non-empty one
		// means failure, with the list kept in failedList and resultDesc left unset here.
		if (response.containsKey("list")) {
			result.failedList = (List) response.get("list");
			if (result.failedList.size() != 0) {
				result.isSuccess = false;
			} else {
				result.isSuccess = true;
				result.resultDesc = context
						.getString(R.string.success_updatesign);
			}
		} else if (response.containsKey("msgCode")) {
			result.isSuccess = false;
			if (response.containsKey("msgDesc")) {
				result.resultDesc = (String) response.get("msgDesc");
			}
		} else {
			result.isSuccess = true;
			result.resultDesc = context.getString(R.string.success_updatesign);
		}

		if (response.containsKey("maxSignLen")) {
			result.maxSum = Integer.parseInt((String) response
					.get("maxSignLen"));
		}

		return result;
	}

	/**
	 * 更改系统签名
	 * 
	 * @param newSign
	 * @throws ClientException
	 */
	public String updateSign(Context context, String newSign, String signId)
			throws ClientException {

		// 设定HTTP请求的参数
		Map<String, Object> params = new HashMap<String, Object>();

		// 设定动作类型为：修改签名
		params.put("actionType", "UpdateCommonSign");

		// 设定签名值
		if (newSign != null) {
			params.put("sign", newSign);
		}

		// signId is sent only when not blank and sign only when non-null, so one call can change
		// either field or both.
		if (StringUtils.isNotBlank(signId)) {
			params.put("signId", signId);
		}

		request(params, context);

		return context.getString(R.string.success_updatesign);
	}

	/**
	 * 修改签名包
	 * 
	 * @param packageId
	 * @throws ClientException
	 */
	public String updateSignPkg(Context context, String packageId)
			throws ClientException {

		// 设定HTTP请求的参数
		Map<String, Object> params = new HashMap<String, Object>();

		// 设定动作类型为：修改签名
		params.put("actionType", "UpdateCommonSign");

		// 设定签名包ID
		params.put("signPackageId", packageId);

		// packageId is put into the map even when null; the result is ignored and success is
		// assumed once request returns.
		request(params, context);

		return context.getString(R.string.success_updatesignpkg);
	}

	/**
	 * 获取本地的签名列表
	 * 
	 * @param dbHelper
	 * @return
	 */
	public List<CommendSign> getCommonSignToLocal(DatabaseHelper dbHelper) {
		SQLiteDatabase db = null;
		Cursor cursor = null;
		// db and cursor are declared before the lock so the finally block can close whatever was
		// opened.
		synchronized (lock) {
			try {
				db = dbHelper.getReadableDatabase();
				// This select has no order by, and columns are read by name. The id set on each
				// entry comes from the _id column, not pk_sc_id.
				String fetchCommonSignSql = "select "
						+ "_id" + ","
						+ "pk_sc_id" + ","
						+ "sc_content" + ","
						+ "sc_index" + " from "
						+ "cs_sign_commend";
				cursor = db.rawQuery(fetchCommonSignSql, null);
				List<CommendSign> list = new ArrayList<CommendSign>();
				while (cursor.moveToNext()) {
					CommendSign sign = new CommendSign();
					sign.id = cursor.getInt(cursor
							.getColumnIndex("_id"));
					sign.content = cursor
							.getString(cursor
									.getColumnIndex("sc_content"));
					sign.index = cursor
							.getInt(cursor
									.getColumnIndex("sc_index"));
					list.add(sign);
				}
				return list;
			} finally {
				closeQuietly(cursor, db);
			}
		}
	}
}
