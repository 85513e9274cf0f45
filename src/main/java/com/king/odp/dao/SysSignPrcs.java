/*
 * Fetches pages of system signatures from the server and keeps them in the local cs_sign_info
 * table, grouped by category id and ordered by si_index. searchSignList turns one server page into
 * SysSign objects numbered from a caller-given start index; addSign or syncSign write such lists,
 * while the read methods page through or sample the stored rows. Every database method runs inside
 * synchronized (lock) from the base class, so database work done through this object does not
 * overlap. Reads map rows back through toSignList, which relies on the five column names each
 * query selects.
 */
package com.king.odp.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.king.odp.db.DatabaseHelper;
import com.king.odp.exception.ClientException;
import com.king.odp.ui.entity.SysSign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SysSignPrcs extends BasePrcs {
	/**
	 * Created eagerly at class load; getInstants hands out this one object, so all callers go
	 * through the same instance.
	 */
	private static SysSignPrcs instance = new SysSignPrcs();
	private static int counter = 0;
	
	public static SysSignPrcs getInstants() {
		return instance;
	}
	
	/**
	 * Passes ctgId 0, which leaves groupId out of the request and stamps 0 as the category of
	 * every returned sign.
	 */
	public List<SysSign> searchSignList(Context context, int firstRowId, int startIndex) throws ClientException {
		return searchSignList(context, 0, firstRowId, startIndex);
	}
	
	/**
	 * Requests one page of 20 signs after firstRowId and numbers them consecutively from
	 * startIndex: with startIndex 40 and three entries the signs get index 40, 41 and 42. A null
	 * response yields an empty list; a missing or non-numeric curFirstRowId or id, or a missing
	 * signList, throws a runtime exception.
	 */
	public List<SysSign> searchSignList(Context context, int ctgId, int firstRowId, int startIndex) throws ClientException {
		Map<String,Object> params = new HashMap<String,Object>();
        params.put("actionType", "searchSignList");
        if (ctgId != 0) {
            params.put("groupId", ctgId);
        }
        params.put("currentPageId", firstRowId);
        params.put("pageSize", 20);
		Map<String,Object> res =  request(params, context, false);
		List<SysSign> signList = new ArrayList<SysSign>();
		if(res != null) {
			// the value is not used, but a malformed response still fails here
			Integer.parseInt((String)res.get("curFirstRowId"));
			int indexNo = startIndex;
			// number is never filled here and content only when the server sends it, so rows
			// written later from these objects carry SysSign's defaults for those fields.
			for(Map<String,String> resultMap : (List<Map<String,String>>)res.get("signList")) {
				SysSign sign = new SysSign();
				sign.id = Integer.parseInt(resultMap.get("id"));
				sign.catgId = ctgId;
				sign.index = indexNo++;
				if (resultMap.containsKey("content")) {
					sign.content = resultMap.get("content");
				}
				signList.add(sign);
			}
		}
		return signList;
	}
	
	/**
	 * Replaces the tail of a category from the first sign's index onward: if the list starts at
	 * index 20, stored rows of ctgId with si_index 20 or more are deleted and the new ones
	 * inserted, while rows 0 to 19 stay. The list must therefore begin with its lowest index; a
	 * null or empty list returns before the database is opened.
	 */
	public void addSign(DatabaseHelper db, int ctgId, List<SysSign> addSignList)
		throws Exception {
		if (addSignList == null || addSignList.size() == 0) {
            return;
        }
		synchronized (lock) {
			SQLiteDatabase dataBase = null;
			try {
				int indexNo = addSignList.get(0).index;
				dataBase = db.getWritableDatabase();
				dataBase.beginTransaction();
				dataBase.execSQL("delete from cs_sign_info where si_groupid = ? and si_index >= ?",
						new String[] { ctgId + "", indexNo + "" });
				for (SysSign sign : addSignList) {
	                // Rows are stored under each sign's own catgId while the delete above matched
	                // ctgId, so the two must agree for the page to replace itself.
	                dataBase.execSQL("insert into cs_sign_info(pk_si_id, si_content, si_index, si_number ,si_groupid) values(?, ?, ?, ?, ?)",
	                		new String[] { sign.id + "", sign.content, sign.index + "", sign.number, sign.catgId + "" });
	            }
				// Only reached after every insert succeeded, so the delete and the inserts are
				// marked successful together or not at all.
				dataBase.setTransactionSuccessful();
			} finally {
				endTransactionAndClose(dataBase);
			}
		}
	}
	
	/**
	 * Full resync of one category in one transaction: records lastSignSyncTime on its cs_sign_catg
	 * row, drops all its signs and inserts the list. Unlike addSign the group column comes from
	 * ctgId rather than from each sign, and a null list throws before the transaction is marked
	 * successful.
	 */
	public void syncSign(DatabaseHelper db, int ctgId, List<SysSign> signList, String lastSignSyncTime)
		throws Exception {
		synchronized (lock) {
			SQLiteDatabase dataBase = null;
			try {
				dataBase = db.getWritableDatabase();
				dataBase.beginTransaction();
				dataBase.execSQL("update cs_sign_catg set sc_last_sign_sync_time=? where pk_sc_id=?",
                        new String[] { lastSignSyncTime, ctgId + "" });
				dataBase.execSQL("delete from cs_sign_info where si_groupid = ?",
						new String[] { ctgId + "" });//clear old cs_sign_info
				for (SysSign sign : signList) {
	                dataBase.execSQL("insert into cs_sign_info(pk_si_id, si_content, si_index, si_number ,si_groupid) values(?, ?, ?, ?, ?)",
	                		new String[] { sign.id + "", sign.content, sign.index + "", sign.number, ctgId + "" });
	            }
				dataBase.setTransactionSuccessful();
			} finally {
				endTransactionAndClose(dataBase);
			}
		}
	}
	
	/**
	 * Removes every sign of one category in a single statement, so no transaction is opened.
	 */
	public void delSign(DatabaseHelper db, int ctgId)
        throws Exception {
		synchronized (lock) {
			SQLiteDatabase dataBase = null;
			try {
				dataBase = db.getWritableDatabase();
				dataBase.execSQL("delete from cs_sign_info where si_groupid = ?",
						new String[] { ctgId + "" });
	        } finally {
	            closeDatabase(dataBase);
	        }
		}
    }
	
	/**
	 * Keeps only the signs whose category is in ctgIdList: for ids 3, 7 and 9 the loop builds
	 * "3,7,9," and after the trailing comma is dropped the statement becomes "delete from
	 * cs_sign_info where si_groupid not in (3,7,9)". The early return on an empty list also keeps
	 * deleteCharAt off an empty buffer.
	 */
	public void DelRedundancySign(DatabaseHelper db, List<Integer> ctgIdList)
		throws Exception {
		if (ctgIdList == null || ctgIdList.size() <= 0) {
			return;
		}
		
		StringBuffer sb = new StringBuffer();
		for (Integer id : ctgIdList) {
			sb.append(id);
			sb.append(",");
		}
		sb.deleteCharAt(sb.length() - 1);
		
		synchronized (lock) {
			SQLiteDatabase dataBase = null;
			try {
				dataBase = db.getWritableDatabase();
				dataBase.execSQL("delete from cs_sign_info where si_groupid not in ([0])".replace("[0]", sb.toString()));
			} finally {
	            closeDatabase(dataBase);
	        }
		}
	}
	
	/**
	 * Returns every sign of the category ordered by si_index, or an empty list if it has none.
	 */
	public List<SysSign> getAllSignList(DatabaseHelper db, int ctgId)
        throws Exception {
		synchronized (lock) {
			Cursor cursor = null;
			SQLiteDatabase dataBase = null;
			try {
				dataBase = db.getReadableDatabase();
				cursor = dataBase.rawQuery("select pk_si_id, si_content, si_index, si_number ,si_groupid from cs_sign_info where si_groupid = ? order by si_index asc", new String[] { ctgId + "" });
				List<SysSign> signList = toSignList(cursor);
	            return signList;
			} finally {
				closeQuietly(cursor, dataBase);
			}
		}
	}
	
	public List<SysSign> getScrollSignList(DatabaseHelper db, int offset, int limit)
        throws Exception {
        return getScrollSignList(db, 0, offset, limit);
    }
	
	/**
	 * SQLite's "limit ?, ?" takes the offset first and the count second, so offset 20 and limit 20
	 * return the 21st to 40th signs of the category by si_index.
	 */
	public List<SysSign> getScrollSignList(DatabaseHelper db, int ctgId, int offset, int limit)
        throws Exception {
		synchronized (lock) {
			Cursor cursor = null;
			SQLiteDatabase dataBase = null;
			try {
				dataBase = db.getReadableDatabase();
				cursor = dataBase.rawQuery("select pk_si_id, si_content, si_index, si_number, si_groupid from cs_sign_info where si_groupid = ? order by si_index asc limit ?, ?",
						new String[] { ctgId + "", offset + "", limit + "" });
				List<SysSign> signList = toSignList(cursor);
	            return signList;
			} finally {
				closeQuietly(cursor, dataBase);
			}
		}
    }
	
	/**
	 * Picks one sign of any category in two queries, a count and then a one-row page at a random
	 * offset ordered by _id. With 5 rows and Math.random() giving 0.73, rindex is (int) 3.65 = 3,
	 * the fourth row. Returns null when the table is empty or the second query finds no row.
	 */
	public SysSign getRandomSign(DatabaseHelper db) throws Exception {
		synchronized (lock) {
			Cursor cursor = null;
			SQLiteDatabase dataBase = null;
			try {
				dataBase = db.getReadableDatabase();
		        cursor = dataBase.rawQuery("select count(*) as signSum from cs_sign_info", null);
		        int count = 0;
	            SysSign sign;
	            if (cursor.moveToNext()) {
	                count = cursor.getInt(cursor.getColumnIndex("signSum"));
	            }
	            // The count cursor is closed here before the variable is reused, so the finally
	            // block only has the second cursor to close.
	            try {
	                if (cursor != null) {
	                    cursor.close();
	                }
	            } catch (Throwable e) {
	            	cursor = null;
	            }
	            if (count <= 0) {
	                return null;
	            }
	            // Math.random() is below 1, so rindex stays between 0 and count - 1.
	            int rindex = (int) (Math.random() * count);
	            cursor = dataBase.rawQuery("select pk_si_id, si_content, si_index, si_number, si_groupid from cs_sign_info order by _id limit ?, ?", 
	            		new String[] { rindex + "", "1" });
	            List<SysSign> signList = toSignList(cursor);
	            if (signList.size() <= 0) {
	                return null;
	            }
	            sign = (SysSign) signList.get(0);
	            return sign;
			} finally {
				closeQuietly(cursor, dataBase);
			}
		}
	}
	
	/**
	 * Same two-step sampling as getRandomSign but limited to one category, returning only the
	 * content text, or null when the category has no signs.
	 */
	public String getRandomSignById(DatabaseHelper db, int ctgId) throws Exception {
		synchronized (lock) {
			Cursor cursor = null;
			SQLiteDatabase dataBase = null;
			try {
				dataBase = db.getReadableDatabase();
		        cursor = dataBase.rawQuery("select count(pk_si_id) as signSum from cs_sign_info where si_groupid = ?",
		        		new String[] { ctgId + "" });
		        int count = 0;
		        String content;
	            if (cursor.moveToNext()) {
	                count = cursor.getInt(cursor.getColumnIndex("signSum"));
	            }
	            try {
	                if (cursor != null) {
	                    cursor.close();
	                }
	            } catch (Throwable e) {
	            	cursor = null;
	            }
	            if (count <= 0) {
	                return null;
	            }
	            int rindex = (int) (Math.random() * count);
	            cursor = dataBase.rawQuery("select pk_si_id, si_content, si_index, si_number, si_groupid from cs_sign_info where si_groupid = ? order by _id limit ?, ?", 
	            		new String[] { ctgId + "", rindex + "", "1" });
	            List<SysSign> signList = toSignList(cursor);
	            if (signList.size() <= 0) {
	                return null;
	            }
	            content = signList.get(0).content;
	            return content;
			} finally {
				closeQuietly(cursor, dataBase);
			}
		}
	}

	
	/**
	 * Advances from the cursor's current position, which is before the first row for a fresh
	 * query, and reads each column by name, so every query passed here must select all five
	 * columns.
	 */
	private static List<SysSign> toSignList(Cursor cursor) {
		List<SysSign> list = new ArrayList<SysSign>();
		SysSign sign;
		while (cursor.moveToNext()) {
			sign = new SysSign();
			sign.id = cursor.getInt(cursor.getColumnIndex("pk_si_id"));
			sign.content = cursor.getString(cursor.getColumnIndex("si_content"));
			sign.index = cursor.getInt(cursor.getColumnIndex("si_index"));
			sign.number = cursor.getString(cursor.getColumnIndex("si_number"));
			sign.catgId = cursor.getInt(cursor.getColumnIndex("si_groupid"));
	        list.add(sign);
	    }
	    Log.d("CommonSignService|getSignList", "get sysSignList from database: size = " + list.size());
	    return list;
	}
}
