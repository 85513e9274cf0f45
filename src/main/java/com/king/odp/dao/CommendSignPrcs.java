/*
 * Fetches activity and recommended-signature lists from the server, and keeps a local cache of
 * recommended signatures in the cs_sign_commend table. Each server method sends a parameter map
 * with an actionType through request and turns every returned map into an entity.
 * searchCommendSignList numbers its signatures on from a count the caller passes in. addSign then
 * uses the first item's index to cut off the cached tail before inserting, so pages appended in
 * order keep a continuous index run. syncSign replaces the whole cache, delSign empties it, and
 * the read methods page through it or sample it, all inside the shared lock.
 */
package com.king.odp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.king.odp.db.DatabaseHelper;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.entity.ActiveInfo;
import com.king.odp.ui.entity.CommendSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommendSignPrcs extends BasePrcs {

	/**
	 * Eager singleton created at class load; getInstants returns this same object on every call.
	 */
	private static CommendSignPrcs instance = new CommendSignPrcs();
	private static int counter = 0;

	public static CommendSignPrcs getInstants() {
		return instance;
	}

	/**
	 * 读取活动信息列表
	 * @param context
	 * @return 活动信息列表
	 * @throws ClientException
	 */
	public List<ActiveInfo> searchActiveInfo(final Context context) throws ClientException {
		// 设定HTTP请求的参数
		Map<String, Object> params = new HashMap<String, Object>();
		// 设定动作类型为：SearchActiveInfo
		params.put("actionType", "SearchActiveInfo");

		// 存储活动信息列表
		List<ActiveInfo> acList = new ArrayList<ActiveInfo>();

		// 发送HTTP请求
		Map<String, Object> result = request(params, context,false);

		// 从服务器上得到活动信息列表
		if (result.containsKey("activeList")) {

			// With no activeList key the method returns an empty list instead of failing. Each
			// entry map becomes one ActiveInfo, and only the keys present in that map are set.
			@SuppressWarnings("unchecked")
			List<Map<String, Object>> lstAcInfo = (List<Map<String, Object>>) result
					.get("activeList");

			// 将下载下来的信息转换为活动信息对象
			for (Map<String, Object> acInfo : lstAcInfo) {
				ActiveInfo ac = new ActiveInfo();

				if (acInfo.containsKey("id")) {
					ac.id = String.valueOf(acInfo.get("id"));
				}
				if (acInfo.containsKey("id")) {
					ac.id = String.valueOf(acInfo.get("id"));
				}
				if (acInfo.containsKey("name")) {
					ac.name = String.valueOf(acInfo.get("name"));
				}
				if (acInfo.containsKey("image")) {
					// image is cast rather than converted with String.valueOf, so a non-String
					// value here throws ClassCastException, while the other fields accept any
					// value type.
					ac.image = (String)acInfo.get("image");
				}
				if (acInfo.containsKey("url")) {
					ac.url = String.valueOf(acInfo.get("url"));
				}
				// 将活动介绍对象加入到返回对象中去
				acList.add(ac);
			}
		}
		return acList;
	}
	
	/**
	 * 推荐签名读出,不存本地
	 * 
	 * @param context
	 * @param offSet
	 *            当前页
	 * @param beforeSum
	 *            已读取的签名数量
	 * @return 签名列表信息
	 * @throws ClientException
	 */
	public List<CommendSign> searchCommendSignList(Context context, int offSet,
			int beforeSum) throws ClientException {

		// 设定HTTP请求的参数
		Map<String, Object> params = new HashMap<String, Object>();
		// 设定动作类型为：SearchCommendSignList
		params.put("actionType", "SearchCommendSignList");

		// 设定接收数量
		params.put("pageSize", 20);
		// 设定当前页
		params.put("currentPageId", offSet);


		// 发送HTTP请求
		Map<String, Object> result = request(params, context,false);

		// 存储签名列表
		List<CommendSign> lstSign = new ArrayList<CommendSign>();

		// Precondition: the response carries a signList entry, because the loop below iterates it
		// without a presence check.
		@SuppressWarnings("unchecked")
		List<Map<String, Object>> lstSignIdx = (List<Map<String, Object>>) result
				.get("signList");
		// Indexes continue from beforeSum. With beforeSum 20 and a page of 20 entries, the
		// signatures get indexes 21 to 40, and addSign later stores these as sc_index.
		int currentSize = beforeSum;
		// 将下载下来的信息转换为签名对象
		for (Map<String, Object> signIdx : lstSignIdx) {
			currentSize++;
			CommendSign sign = new CommendSign();

			// content stays at its default when the key is absent, but id is required: its value
			// must be a String of decimal digits, or the cast or parseInt throws.
			if (signIdx.containsKey("content")) {
				sign.content = (String) signIdx.get("content");
			}

			// 签名Id
			sign.id = Integer.parseInt((String) signIdx
					.get("id"));

			// 签名索引
			sign.index = currentSize;

			// 将签名对象加入到列表中去
			lstSign.add(sign);
		}

		return lstSign;
	}

	/**
	 * 签名添加
	 * 
	 * @param dbHelper
	 * @param lstSign
	 *            要添加的签名
	 * @throws Exception
	 */
	public void addSign(DatabaseHelper dbHelper, List<CommendSign> lstSign)
			throws Exception {

		// 添加签名逻辑
		SQLiteDatabase db = null;
		
		// A null or empty list returns before the lock is taken, so the cached table is left
		// untouched.
		if(lstSign == null || lstSign.size() == 0){
			return;
		}
		
		// The same lock guards every database method here, so a write and a read of the cache
		// never interleave inside this class.
		synchronized (lock) {

			try {
				// 创建数据库连接
				db = dbHelper.getWritableDatabase();
				// 开启事务
				db.beginTransaction();
				
				// Deletes the page being replaced and everything after it. For example, inserting
				// indexes 21 to 40 removes old rows 21 and up and keeps 1 to 20. The first element
				// must hold the lowest index of the batch, as searchCommendSignList produces.
				db.execSQL("delete from " + "cs_sign_commend" + " where " + 
						"sc_index" + " >= ?", new String[]{lstSign.get(0).index + ""});

				for (int i = 0; i < lstSign.size(); i++) {
					// 签名内容
					String content = lstSign.get(i).content;
					// Numbers are bound as strings because execSQL takes its bind values as
					// String[] here.
					int id = lstSign.get(i).id;
					int index = lstSign.get(i).index;
					// 添加签名到本地数据库
					db.execSQL("insert into "
									+ "cs_sign_commend"
									+ "(" + "pk_sc_id" + ", "
									+ "sc_content" + ", "
									+ "sc_index" + ")"
									+ " values(?, ?, ?)",
							new String[] { id + "", content, index + "" });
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
	 * 覆盖签名
	 * 
	 * @param dbHelper
	 * @param signList
	 * @throws Exception
	 */
	public void syncSign(DatabaseHelper dbHelper, List<CommendSign> signList) throws Exception {

		// 重置签名逻辑
		SQLiteDatabase db = null;
		
		// The delete and all inserts share one transaction, and setTransactionSuccessful is
		// reached only after every insert has run; signList must be non-null for the loop.
		synchronized (lock) {
			try {
				// 创建数据库连接
				db = dbHelper.getWritableDatabase();
				// 开启事务
				db.beginTransaction();

				// 删除所有推荐签名操作
				db.execSQL("delete from "
								+ "cs_sign_commend");
				// 添加签名操作
				for (CommendSign commendSign : signList) {
					db.execSQL(
									"insert into "
											+ "cs_sign_commend"
											+ "("
											+ "pk_sc_id"
											+ ", "
											+ "sc_content"
											+ ", "
											+ "sc_index"
											+ ")" + " values(?, ?, ?)",
									new String[] { commendSign.id + "",
											commendSign.content,
											commendSign.index + "" });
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
	 * 清空签名
	 * 
	 * @param dbHelper
	 * @throws Exception
	 */
	public void delSign(DatabaseHelper dbHelper) throws Exception {
		// 清空签名逻辑
		SQLiteDatabase db = null;
		
		// A single delete statement, so no transaction is opened here and the database is only
		// closed afterwards.
		synchronized (lock) {

			try {
				// 创建数据库连接
				db = dbHelper.getWritableDatabase();
				// 清空本地数据库中的签名
				db.execSQL("delete from " + "cs_sign_commend");
			} finally {
				// 关闭数据库
				closeDatabase(db);
			}
		}
	}

	/**
	 * 检索所有本地签名
	 * 
	 * @param dbHelper
	 * @return 返回容纳所有签名的列表
	 * @throws Exception
	 */
	public List<CommendSign> getAllSignList(DatabaseHelper dbHelper)
			throws Exception {
		
		
		// Rows are ordered by sc_index ascending, so the list follows the order in which pages
		// were numbered by searchCommendSignList.
		synchronized (lock) {
			// 获取数据库内容
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				// 创建数据库连接
				db = dbHelper.getReadableDatabase();
	
				// 检索本地所有签名列表的SQL
				StringBuilder sql = new StringBuilder();
				sql.append("select ");
				sql.append("pk_sc_id").append(", ");
				sql.append("sc_content").append(", ");
				sql.append("sc_index");
				sql.append(" from ");
				sql.append("cs_sign_commend");
				sql.append(" order by ").append("sc_index").append(" asc");
	
				// 执行SQL获取对象
				cursor = db.rawQuery(sql.toString(), null);
	
				return readSignList(cursor);
	
			} finally {
				// 关闭Cursor，关闭数据库
				closeQuietly(cursor, db);
			}
		}
	}

	/**
	 * 读取分块签名列表的内容
	 * 
	 * @param start
	 *            读取的当前位置index
	 * @param range
	 *            读取的长度
	 * @param dbHelper
	 * @return 返回分块列表
	 * @throws Exception
	 */
	public List<CommendSign> getScrollSignList(DatabaseHelper dbHelper,
			int start, int range) throws Exception {

		synchronized (lock) {
			
			// 检索分块签名列表
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				// 创建数据库连接
				db = dbHelper.getReadableDatabase();
	
				// 检索分块签名列表的SQL
				StringBuilder sql = new StringBuilder();
				sql.append("select ");
				sql.append("pk_sc_id").append(", ");
				sql.append("sc_content").append(", ");
				sql.append("sc_index");
				sql.append(" from ");
				sql.append("cs_sign_commend");
				sql.append(" order by ").append("sc_index").append(" asc");
				// In SQLite, limit a, b means offset a and count b. start is therefore a row
				// offset, not an sc_index value: start 40 with range 20 returns the 41st to 60th
				// rows in index order.
				sql.append(" limit ?, ?");
	
				// 执行SQL获取对象
				cursor = db.rawQuery(sql.toString(), new String[] {
						start + "", range + "" });
	
				return readSignList(cursor);
			} finally {
				// 关闭资源并且关闭database
				closeQuietly(cursor, db);
			}
		}
	}

	
	/**
	 * Reads columns by position, 0 as id, 1 as content and 2 as index, so every query passed in
	 * must select pk_sc_id, sc_content and sc_index in that order. The caller keeps ownership of
	 * the cursor and closes it.
	 */
	private static List<CommendSign> readSignList(Cursor cursor) {
		List<CommendSign> list = new ArrayList<CommendSign>();
		while (cursor.moveToNext()) {
			// Cursor中添加数据
			CommendSign commendSign = new CommendSign();
			commendSign.id = cursor.getInt(0);
			commendSign.content = cursor.getString(1);
			commendSign.index = cursor.getInt(2);
			// 将获取对象添加进入签名列表
			list.add(commendSign);
		}
		Log.d("CommendSignService|getSignList", "get CommendSignList from database: size=" + list.size());
		return list;
	}
	
	/**
	 * 获取本地数据库随机的单下签名
	 * 
	 * @param dbHelper
	 * @throws Exception
	 */
	public CommendSign getRandomSign(DatabaseHelper dbHelper) throws Exception {
		
		synchronized (lock) {
			
			SQLiteDatabase db = null;
			Cursor cursor = null;
			try {
				db = dbHelper.getReadableDatabase();
	
				// The alias lets getColumnIndex find the count column by name below.
				String selectSignSql = "select count(*) as signSum from "
						+ "cs_sign_commend";
	
				cursor = db.rawQuery(selectSignSql, null);
	
				int signSum = 0;
	
				if (cursor.moveToNext()) {
					signSum = cursor.getInt(cursor
							.getColumnIndex("signSum"));
				}
				// The count cursor is closed here because the variable is reassigned to the second
				// query, and only that final cursor reaches closeQuietly in finally.
				if (cursor != null) {
					try {
						cursor.close();
					} catch (Throwable e) {
						// 关闭失败时不再重复关闭
						cursor = null;
					}
				}
	
				// An empty table returns null without running the second query. Otherwise the
				// index below falls in 0 to signSum-1; for example, 0.4567 with 100 rows gives 45.
				if (signSum <= 0)
					return null;
	
	            // Math.random() : [0,1)
				int signIndex = (int) (Math.random() * signSum);
	
				// Offset signIndex with count 1 selects a single row. Its select list matches the
				// positional reads in readSignList.
				String fetchSignSql = "select "
						+ "pk_sc_id"
						+ ", "
						+ "sc_content"
						+ ", "
						+ "sc_index"
						+ " from "
						+ "cs_sign_commend"
						+ " order by " + "_id"
						+ " limit ?, ?";
	
				cursor = db.rawQuery(fetchSignSql, new String[] { signIndex + "", "1" });
	
				List<CommendSign> signList = readSignList(cursor);
				// Returns null when the second query yields no row, and otherwise the only
				// element.
				if (signList.size() <= 0) {
					return null;
				} else
					return signList.get(0);

			} finally {
				closeQuietly(cursor, db);
			}
		}
	}
}
