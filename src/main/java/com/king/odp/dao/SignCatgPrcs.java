/*
 * Loads signature categories from the server and keeps them in the cs_sign_catg table, along with
 * two sync times for each category. searchSignCatgList numbers categories 1, 2, 3 in server order.
 * syncSignCatgs copies each surviving category's sync times from the local list onto the server
 * list, collects the ids the server no longer has, and passes both to replaceCatgs. In one
 * transaction, replaceCatgs deletes signatures, packages and order rows for the removed ids and
 * rewrites the category table. updateSyncTime and getSyncTime write and read one of the two time
 * columns, chosen by the local flag.
 */
package com.king.odp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.king.odp.db.DatabaseHelper;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.entity.SignCatg;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 处理类别相关的业务操作
 * 
 */
public class SignCatgPrcs extends BasePrcs{

	/** 自身引用本身. */
	private static SignCatgPrcs instance = new SignCatgPrcs();
	private static int counter = 0;

	/**
	 * 获取单例
	 */
	public static SignCatgPrcs getInstants() {
		// Returns the eagerly built singleton.
		return instance;
	}

	/**
	 * 签名分类读出，不存本地
	 * 
	 * @param context
	 * @return 签名分类列表信息
	 * @throws ClientException 
	 */
	public List<SignCatg> searchSignCatgList(final Context context)
			throws ClientException {

		// 设定HTTP请求的参数
		Map<String, Object> params = new HashMap<String, Object>();
		// 设定动作类型为：SearchSignGroup
		params.put("actionType", "SearchSignGroup");

		//类型为签名分类
		int signtype = 0;
		
		// 设定分组类型
		params.put("groupType", signtype);
		
		
		// 发送HTTP请求
		Map<String, Object> result = request(params, context,false);
		
		//存储签名分类列表
		List<SignCatg> lstCatg = new ArrayList<SignCatg>();
		
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> lstSignCatg 
			= (List<Map<String, Object>>) result.get("groupList");
		// A missing groupList yields an empty list rather than an exception.
		if (lstSignCatg != null){

			// 签名分类索引
			int index = 0;
			// 将下载下来的信息转换为签名分类对象
			for (Map<String, Object> catgIdx : lstSignCatg) {
	
				// Incremented before use, so the first category gets index 1 and the order of the
				// server list becomes sc_index.
				index ++;
				// id must be a String of decimal digits or the cast or parseInt throws; name and
				// desc are cast and may be null.
				SignCatg catg = new SignCatg();
	
				// 分类Id
				catg.id = Integer
						.parseInt((String) catgIdx.get("id"));
				
				// 分类名称
				catg.name = (String)catgIdx.get("name");
				
				// 分类描述
				catg.desc = (String)catgIdx.get("desc");
	
				// 父分类id
				if (catgIdx.containsKey("parentId")) {
					// parentId is set only when present; otherwise it keeps its SignCatg default.
					catg.parentId = Integer.parseInt((String) catgIdx
							.get("parentId"));
				}
	
				// 签名分类索引
				catg.index = index;
	
				// 将签名对象加入到列表中去
				lstCatg.add(catg);
			}
		}
		return lstCatg;
	}
	
	/**
	 * 更新分类的最后同步时间
	 * 
	 * @param dbHelper
	 * @param catgId
	 * @param syncTime
	 * @param local
	 * @throws Exception
	 */
	public void updateSyncTime(DatabaseHelper dbHelper, int catgId, String syncTime, boolean local)
			throws Exception {
		// 更新最后同步时间逻辑
		SQLiteDatabase db = null;
		
		synchronized (lock) {

			try {
				// 创建数据库连接
				db = dbHelper.getWritableDatabase();

				// 根据标志判断是更新签名同步时间还是更新签名包同步时间
				if (local) {
					// local true updates the signature sync time and false the package sync time.
					// A catgId with no row updates nothing and raises no error.
					db.execSQL("update "+ "cs_sign_catg" +
							" set " + "sc_last_sign_sync_time" + "=? " +
									"where "+ "pk_sc_id" + "=?",
									new String[] { syncTime, catgId + "" });
				} else {
					db.execSQL("update "+ "cs_sign_catg" +
							" set " + "sc_last_signpkg_sync_time" + "=? " +
									"where "+ "pk_sc_id" + "=?",
									new String[] { syncTime, catgId + "" });
				}

			} finally {
				// 关闭数据库
				closeDatabase(db);
			}
		}
	}

	/**
	 * 同步签名分类，最后同步时间存在本地
	 * 
	 * @param localList
	 * @param serverList
	 * @param dbHelper
	 * @throws Exception
	 */
	public void syncSignCatgs(List<SignCatg> localList,
			List<SignCatg> serverList, final DatabaseHelper dbHelper)
			throws Exception {

		// Matching is by id with a nested scan. Local ids {1,2,3} against server ids {2,3,4} give
		// delList [1]. Categories 2 and 3 in serverList take the stored sync times, and 4 keeps
		// its own values. The serverList objects are changed in place before being written.
		List<Integer> delList = new ArrayList<Integer>();
		
		// 在本地列表中过滤需要删除的id
		for (SignCatg localCatg : localList) {
			boolean isdel = true;
			for (SignCatg serverCatg : serverList) {

				// 如果服务器列表中找到分类，沿用本地的最后同步时间，退出搜索
				if (serverCatg.id == localCatg.id) {
					serverCatg.lastSignSyncTime = localCatg.lastSignSyncTime;
					serverCatg.lastSignPkgSyncTime = localCatg.lastSignPkgSyncTime;
					isdel = false;
					break;
				}
			}
			if (isdel) {
				delList.add(localCatg.id);
			}
		}
		// 本地数据库更新分类逻辑
		replaceCatgs(dbHelper, serverList, delList);
	}

	/**
	 * 替换同步数据
	 * 
	 * @param dbHelper
	 * @param serverList
	 * @param delList
	 * @throws Exception
	 */
	private static void replaceCatgs(DatabaseHelper dbHelper,
			List<SignCatg> serverList, List<Integer> delList) throws Exception {
		// 替换同步数据的逻辑
		SQLiteDatabase db = null;
		
		synchronized (lock) {

			try {
				// 创建数据库连接
				db = dbHelper.getWritableDatabase();

				// 开启事务
				db.beginTransaction();

				// The cascade runs only when ids were removed. The ids are joined with commas, so
				// [1,5] becomes 1,5, and each IN clause receives that text in place of its [0]
				// placeholder.
				if (delList != null && delList.size() > 0) {

					StringBuffer sbDelIds = new StringBuffer();

					for (Integer delId : delList) {
						sbDelIds.append(delId).append(",");
					}

					// Drops the trailing comma left by the join loop; the list is non-empty here,
					// so the length is at least 2.
					sbDelIds.deleteCharAt(sbDelIds.length() - 1);

					String deleteSignByIdSql = "delete from "
							+ "cs_sign_info"
							+ " where "
							+ "si_groupid"
							+ " in ([0])";

					db.execSQL(deleteSignByIdSql.replace("[0]",
							sbDelIds.toString()));

					String deletePackageByIdSql = "delete from "
							+ "cs_sign_pkg"
							+ " where "
							+ "sp_categoryid"
							+ " in ([0])";

					db.execSQL(deletePackageByIdSql.replace("[0]",
							sbDelIds.toString()));
					
					String deleteOrderByIdSql = "delete from "
							+ "cs_catg_order"
							+ " where "
							+ "pk_co_catg_id"
							+ " in ([0])";
					db.execSQL(deleteOrderByIdSql.replace("[0]",
							sbDelIds.toString()));
				}

				// 删除所有分类
				db.execSQL("delete from "
								+ "cs_sign_catg");

				// 添加签名分类数据
				for (SignCatg signCatg : serverList) {

					// The category table was emptied just before, so it ends up holding exactly
					// serverList, with the sync times carried over by syncSignCatgs or null.
					db.execSQL("insert into "
							+ "cs_sign_catg" + "("
							+ "pk_sc_id" + ", "
							+ "sc_name" + ", "
							+ "sc_parentid" + ", "
							+ "sc_index" + ", "
							+ "sc_last_sign_sync_time" + ", "
							+ "sc_last_signpkg_sync_time" + ", "
							+ "sc_desc" + ")"
							+ " values(?, ?, ?, ?, ?, ?, ?)",
							new String[] { signCatg.id + "", signCatg.name,
									signCatg.parentId + "", signCatg.index + "",
									signCatg.lastSignSyncTime,
									signCatg.lastSignPkgSyncTime,
									signCatg.desc });
				}

				// 事务置为成功
				db.setTransactionSuccessful();
			} finally {
				// 结束事务并且关闭数据库
				endTransactionAndClose(db);
			}
		}
	}

	/**
	 * 清空签名分类
	 * 
	 * @param dbHelper
	 * @throws Exception
	 */
	public void delCatg(DatabaseHelper dbHelper) throws Exception {
		// 清空签名分类逻辑
		SQLiteDatabase db = null;
		
		synchronized (lock) {

			try {
				// 创建数据库连接
				db = dbHelper.getWritableDatabase();
				// 清空本地数据库中的签名分类
				db.execSQL("delete from "
								+ "cs_sign_catg");
			} finally {
				// 关闭数据库
				closeDatabase(db);
			}
		}
	}

	/**
	 * 根据类型和id判断返回
	 * 
	 * @param dbHelper
	 * @param catgId
	 * @throws Exception
	 */
	public String getSyncTime(DatabaseHelper dbHelper, int catgId, boolean local)
			throws Exception {
		synchronized (lock) {
			// 获取分类同步信息逻辑
			SQLiteDatabase db = null;
			Cursor cursor = null;
			String lastSyncTime = null;
			try {
				// 创建数据库连接
				db = dbHelper.getReadableDatabase();

				// The flag picks the column exactly as in updateSyncTime, so the two methods must
				// be called with the same flag to round-trip a value.
				if (local) {
					String getSignSyncTimeByIdSql = "select "
							+ "sc_last_sign_sync_time"
							+ " from "
							+ "cs_sign_catg"
							+ " where " + "pk_sc_id" + "=?";
					cursor = db.rawQuery(getSignSyncTimeByIdSql,
							new String[] { catgId + "" });
				} else {
					String getSignPackageSyncTimeByIdSql = "select "
							+ "sc_last_signpkg_sync_time"
							+ " from "
							+ "cs_sign_catg"
							+ " where " + "pk_sc_id" + "=?";
					cursor = db.rawQuery(getSignPackageSyncTimeByIdSql,
							new String[] { catgId + "" });
				}

				// With no row for catgId, or a NULL column value, the method returns null.
				if (cursor.moveToNext()) {
					if (local) {
						lastSyncTime = cursor.getString(cursor
								.getColumnIndex("sc_last_sign_sync_time"));
					} else {
						lastSyncTime = cursor.getString(cursor
								.getColumnIndex("sc_last_signpkg_sync_time"));
					}
				}
				return lastSyncTime;
			} finally {
				// 关闭资源并且关闭database
				closeQuietly(cursor, db);
			}
		}
	}

	/**
	 *签名分类过滤
	 *
	 * @param dbHelper
	 * @param catgId
	 * @return
	 * @throws Exception
	 */
	public SignCatg getCatg(DatabaseHelper dbHelper, int catgId)
			throws Exception {
		
		synchronized (lock) {
			
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				// 创建数据库连接
				db = dbHelper.getReadableDatabase();

				// 根据id检索签名分类
				String getCatgByIdSql = "select "
						+ "pk_sc_id" + ", "
						+ "sc_name" + ", "
						+ "sc_parentid" + ", "
						+ "sc_index" + ", "
						+ "sc_last_sign_sync_time" + ", "
						+ "sc_last_signpkg_sync_time" + ", "
						+ "sc_desc"
						+ " from " + "cs_sign_catg"
						+ " where " + "pk_sc_id" + " = ?";

				// 执行SQL获取对象
				cursor = db.rawQuery(getCatgByIdSql, new String[] { catgId
						+ "" });

				// Returns on the first row, since pk_sc_id is matched exactly; an empty cursor
				// falls through to null.
				while (cursor.moveToNext()) {
					// 读取分类并返回
					return readCatg(cursor);
				}

				return null;
			} finally {
				// 关闭Cursor，关闭数据库
				closeQuietly(cursor, db);
			}
		}
	}

	/**
	 * 获取分类数据
	 * 
	 * @param dbHelper
	 * @return
	 */
	public List<SignCatg> getAllCatgList(DatabaseHelper dbHelper)
			throws Exception {
		
		synchronized (lock) {
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				// 创建数据库连接
				db = dbHelper.getReadableDatabase();
	
				// 检索本地所有签名分类的SQL
				String listCatgSql = "select "
						+ "pk_sc_id" + ", "
						+ "sc_name" + ", "
						+ "sc_parentid" + ", "
						+ "sc_index" + ", "
						+ "sc_last_sign_sync_time" + ", "
						+ "sc_last_signpkg_sync_time" + ", "
						+ "sc_desc"
						+ " from " + "cs_sign_catg"
						+" order by " + "sc_index"
						+ " asc";
				// 执行SQL获取对象
				cursor = db.rawQuery(listCatgSql, null);
	
				// 读取签名分类list
				List<SignCatg> catgList = new ArrayList<SignCatg>();
	
				// Rows come back ordered by sc_index, which is the server order set by
				// searchSignCatgList.
				while (cursor.moveToNext()) {
					// 将签名分类对象加入List
					SignCatg catg = readCatg(cursor);
					catgList.add(catg);
				}
	
				Log.d("SignCatgPrcs|getSignCatgList",
						"get signCatgList from database: size = " + catgList.size());
	
				return catgList;
	
			} finally {
				// 关闭Cursor，关闭数据库
				closeQuietly(cursor, db);
			}
		}
	}
	
	/**
	 * 读取签名分类
	 * @param cursor
	 * @return
	 */
	private static SignCatg readCatg(Cursor cursor){
		
		// Reads by column name, so the cursor must include all seven category columns. A missing
		// one makes getColumnIndex return -1 and the read fails.
		SignCatg catg = new SignCatg();
		
		// 分类id
		catg.id = cursor.getInt(cursor
				.getColumnIndex("pk_sc_id"));
		// 分类名称
		catg.name = cursor.getString(cursor
				.getColumnIndex("sc_name"));
		// 分类父id
		catg.parentId = cursor.getInt(cursor
				.getColumnIndex("sc_parentid"));
		// 分类索引
		catg.index = cursor.getInt(cursor
				.getColumnIndex("sc_index"));
		// 签名最后同步时间
		catg.lastSignSyncTime = cursor
				.getString(cursor
						.getColumnIndex("sc_last_sign_sync_time"));
		// 签名包最后同步时间
		catg.lastSignPkgSyncTime = cursor
				.getString(cursor
						.getColumnIndex("sc_last_signpkg_sync_time"));
		// 分类描述
		catg.desc = cursor
				.getString(cursor
						.getColumnIndex("sc_desc"));

		return catg;
	}

}
