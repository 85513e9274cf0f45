/*
 * Exposes nine tables of the SQLite file odp.db through a content provider, one content URI per
 * table under a single authority. Each data call resolves its table by matching the URI to a code
 * from 1 to 9 in getTableName, runs the operation on the helper's database and notifies observers
 * of that URI; query instead registers the URI on the returned cursor so those notifications reach
 * it. onCreate builds the helper and opens the database once, which creates all nine tables on
 * first run. query also accepts a where prefix that carries a LIMIT clause.
 */
package com.king.odp.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.util.Log;

/**
 * 内容提供者
 * @see ContentProvider 
 */
public class DataProvider extends ContentProvider {
	/** 系统公告属性*/
	public static final Uri bulletinUri = Uri.parse("content://com.king.odp.db.DataProvider/cs_sys_bulletin");
	/** 签名类别属性 */
    public static final Uri SIGN_CATG_URI = Uri.parse("content://com.king.odp.db.DataProvider/cs_sign_catg");
    /** 热门签名属性 */
    public static final Uri SIGN_COMMEND_URI = Uri.parse("content://com.king.odp.db.DataProvider/cs_sign_commend");
    /** 签名包属性 */
    public static final Uri SIGN_PKG_URI = Uri.parse("content://com.king.odp.db.DataProvider/cs_sign_pkg");
    /** 默认签名属性 */
    public static final Uri SIGN_INFO_URI = Uri.parse("content://com.king.odp.db.DataProvider/cs_sign_info");
    /** 用户排序属性 */
    public static final Uri CS_CATG_ORDER_URI = Uri.parse("content://com.king.odp.db.DataProvider/cs_catg_order");
    /** 签名历史属性 */
    public static final Uri SIGN_SEND_HISTORY_URI = Uri.parse("content://com.king.odp.db.DataProvider/cs_sign_send_history");
    /** 登录用户属性 */
    public static final Uri LOGIN_INFO_URI = Uri.parse("content://com.king.odp.db.DataProvider/cs_login_info");
    /** 好友属性 */
    public static final Uri FRIEND_INFO_URI = Uri.parse("content://com.king.odp.db.DataProvider/cs_friend_info");
    
	/**
	 * Starts with NO_MATCH, so any URI not registered below matches -1 and falls into the default
	 * branches, which throw IllegalArgumentException.
	 */
	private static final UriMatcher URIMATCHER = new UriMatcher(UriMatcher.NO_MATCH);

	static {
    	//		1	系统公告属性
    	//		2	签名类别属性
    	//		3	热门签名属性
    	//		4	签名包属性
    	//		5	默认签名属性
    	//		6	用户排序属性
    	//		7	签名历史属性
    	//		8	登录用户属性
    	//		9	好友属性
        URIMATCHER.addURI("com.king.odp.db.DataProvider", "cs_sys_bulletin", 1);// 系统公告属性
        // The codes registered here are the case labels used by getType and getTableName; a new
        // table needs an entry with the same number in all three places.
        URIMATCHER.addURI("com.king.odp.db.DataProvider", "cs_sign_catg", 2);// 签名类别属性
        URIMATCHER.addURI("com.king.odp.db.DataProvider", "cs_sign_commend", 3);// 热门签名属性
        URIMATCHER.addURI("com.king.odp.db.DataProvider", "cs_sign_pkg", 4);// 签名包属性
        URIMATCHER.addURI("com.king.odp.db.DataProvider", "cs_sign_info", 5);// 默认签名属性
        URIMATCHER.addURI("com.king.odp.db.DataProvider", "cs_catg_order", 6);// 用户排序属性
        URIMATCHER.addURI("com.king.odp.db.DataProvider", "cs_sign_send_history", 7);// 签名历史属性
        URIMATCHER.addURI("com.king.odp.db.DataProvider", "cs_login_info", 8);// 登录用户属性
        URIMATCHER.addURI("com.king.odp.db.DataProvider", "cs_friend_info", 9);// 好友属性
    }
    
    /**
     * Opening the writable database here makes table creation happen at provider start rather than
     * on the first query; returning true reports the provider as loaded.
     */
    @Override
	public boolean onCreate() {
		Log.d("CSDataProvider", "DataProvider onCreate ");
		dbHelper = new ProviderDatabaseHelper(getContext());
		dbHelper.getWritableDatabase();
		return true;
	}
	
	// 批量插入
	@Override
	public int bulkInsert(Uri uri, ContentValues[] values) {
		// Replaces the table's contents: the where clause "1" matches every row, so the old rows
		// are deleted before the new ones are inserted in the same transaction. The returned count
		// includes only inserts that did not return -1, so three values with one rejected row give
		// 2. One change notification follows the transaction.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String tableName = getTableName(uri);
		int count = 0;
		db.beginTransaction();
		db.delete(tableName, "1", null);
		for (ContentValues contentValues : values) {
			if (db.insert(tableName, null, contentValues) != -1) {
				count++;
			}
		}
		db.setTransactionSuccessful();
		db.endTransaction();
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
	
	// 删除数据
	@Override
	public int delete(Uri uri, String where, String[] selectionArgs) {
		// where and selectionArgs pass straight to SQLiteDatabase.delete, where a null where
		// removes every row; the notification is sent even when nothing was deleted.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String tableName = getTableName(uri);
		int count = db.delete(tableName, where, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
	
	// 获取访问类型
	@Override
	public String getType(Uri uri) {
		// Returns the authority followed by the table name for each matched code, the same path
		// the URI itself carries.
		Log.d("CSDataProvider", "DataProvider getType");
		switch (URIMATCHER.match(uri)){
		case 1:
			return "com.king.odp.db.DataProvider/cs_sys_bulletin";
		case 2:
			return "com.king.odp.db.DataProvider/cs_sign_catg";
		case 3:
			return "com.king.odp.db.DataProvider/cs_sign_commend";
		case 4:
			return "com.king.odp.db.DataProvider/cs_sign_pkg";
		case 5:
			return "com.king.odp.db.DataProvider/cs_sign_info";
		case 6:
			return "com.king.odp.db.DataProvider/cs_catg_order";
		case 7:
			return "com.king.odp.db.DataProvider/cs_sign_send_history";
		case 8:
			return "com.king.odp.db.DataProvider/cs_login_info";
		case 9:
			return "com.king.odp.db.DataProvider/cs_friend_info";
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}

	// 插入一个
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// SQLiteDatabase.insert returns -1 when the row is rejected, and that value is appended to
		// the URI like any row id, so callers read success from the last path segment. Observers
		// are notified in both cases.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String tableName = getTableName(uri);
        long rowid = db.insert(tableName, null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, rowid);
	}
	
	// 查询
	@Override
	public Cursor query(Uri uri, String[] projection, String where, String[] selectionArgs, String sortOrder) {
		Log.d("CSDataProvider", "DataProvider query");
		SQLiteDatabase db = dbHelper.getReadableDatabase();
        String tableName = getTableName(uri);
        Cursor cursor = null;
        // A limit travels inside the where string as "@L{limit}L@" followed by the real clause.
        // For "@L{10}L@ si_groupid=?" the end marker sits at index 5, the limit is "10" and the
        // where becomes " si_groupid=?". Without the end marker indexOf gives -1 and substring
        // throws.
        if (where != null && where.startsWith("@L{")) {// if with limit code
        	int index = where.indexOf("}L@");
        	String limit = where.substring(3, index);
        	where = where.substring(index + 3);
        	cursor = db.query(tableName, projection, where, selectionArgs, null, null, sortOrder, limit);
		} else {
			cursor = db.query(tableName, projection, where, selectionArgs, null, null, sortOrder);
		}
        // Binding the URI to the cursor lets the notifyChange calls in insert, update, delete and
        // bulkInsert mark this cursor's data as changed.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
	}

	// 更新
	@Override
	public int update(Uri uri, ContentValues values, String where, String[] selectionArgs) {
		// Returns the number of rows changed; observers are notified even when it is 0.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		String tableName = getTableName(uri);
		int count = db.update(tableName, values, where, selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}
	
    // 获取数据表的名称
	private static String getTableName(Uri uri) {
		// Every data method passes through here, so an unknown URI fails before any statement is
		// executed.
		switch (URIMATCHER.match(uri)){
			case 1:
				return "cs_sys_bulletin";
			case 2:
				return "cs_sign_catg";
			case 3:
				return "cs_sign_commend";
			case 4:
				return "cs_sign_pkg";
			case 5:
				return "cs_sign_info";
			case 6:
				return "cs_catg_order";
			case 7:
				return "cs_sign_send_history";
			case 8:
				return "cs_login_info";
			case 9:
				return "cs_friend_info";
			default:
				throw new IllegalArgumentException("Unknown URI " + uri);
		}
	}
	
    /**
     * Assigned in onCreate; every data method uses it, so they depend on onCreate having run
     * first.
     */
    private ProviderDatabaseHelper dbHelper;
    
	/**
	 * Opens odp.db at version 1 with the default cursor factory. SQLiteOpenHelper calls onCreate
	 * only when the file does not exist yet, so an installed copy keeps its tables until the
	 * version changes and onUpgrade runs.
	 */
	private static final class ProviderDatabaseHelper extends SQLiteOpenHelper {
		
        public ProviderDatabaseHelper(Context context) {
            super(context, "odp.db", null, 1);
        }

        /**
         * Builds each CREATE TABLE statement in a fresh StringBuffer and runs it before starting
         * the next; "if not exists" leaves a table already present untouched. Every table gets an
         * _id INTEGER PRIMARY KEY AUTOINCREMENT column besides its own pk_ column, which is not
         * declared as a key, so duplicate pk_ values are accepted.
         */
        @Override
        public final void onCreate(SQLiteDatabase db) {
        	Log.d("CSDataProvider", "DatabaseHelper start to create tables");
        	String tableName = null;
        	StringBuffer buff = null;
        	
        	// 1 系统公告属性
        	tableName = "cs_sys_bulletin";
        	Log.d("CSDataProvider", "start to create table -- "+tableName+" --");
        	buff = new StringBuffer();
        	buff.append("CREATE TABLE if not exists " + tableName + "(");
            buff.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            buff.append("pk_sb_id integer not null,");
            buff.append("sb_title varchar(100) not null,");// 公告标题
            buff.append("sb_content varchar(2000) not null,");// 公告内容
            buff.append("sb_submit_time char(14) not null,");// 发布日期 YYYYMMDDHHMMSS
            // The read state is a one-character flag that takes '0' when an insert leaves it out.
            buff.append("sb_read_flag char(1) not null default '0'");// 已读标志
            buff.append(")");
            db.execSQL(buff.toString());
            Log.d("CSDataProvider", "finish to create table -- "+tableName+" --");
            
            // 2 签名类别属性
        	tableName = "cs_sign_catg";
        	Log.d("CSDataProvider", "start to create table -- "+tableName+" --");
        	buff = new StringBuffer();
        	buff.append("CREATE TABLE if not exists " + tableName + "(");
            buff.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            // pk_sc_id is the category id that SysSignPrcs matches in its sync-time update and
            // stores as si_groupid in cs_sign_info; sc_parentid and sc_index may be null.
            buff.append("pk_sc_id integer not null,");//分组id
            buff.append("sc_name varchar(70) not null,");// 分组名称
            buff.append("sc_parentid integer,");// 父分组id
            buff.append("sc_index integer,");// 搜索结果顺序
            buff.append("sc_last_sync_time char(14)");// 最后一次和服务器同步的时间 YYYYMMDDHHMMSS
            buff.append(")");
            db.execSQL(buff.toString());
            Log.d("CSDataProvider", "finish to create table -- "+tableName+" --");
            
            // 3 热门签名属性
        	tableName = "cs_sign_commend";
        	Log.d("CSDataProvider", "start to create table -- "+tableName+" --");
        	buff = new StringBuffer();
        	buff.append("CREATE TABLE if not exists " + tableName + "(");
            buff.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            // Here the id is text of up to 32 characters, whereas the category table's pk_sc_id is
            // an integer.
            buff.append("pk_sc_id varchar(32) not null,");// id
            buff.append("sc_content varchar(250) not null,");// 内容
            buff.append("sc_index integer");// 搜索结果顺序
            buff.append(")");
            db.execSQL(buff.toString());
            Log.d("CSDataProvider", "finish to create table -- "+tableName+" --");
            
            // 4 签名包属性
        	tableName = "cs_sign_pkg";
        	Log.d("CSDataProvider", "start to create table -- "+tableName+" --");
        	buff = new StringBuffer();
        	buff.append("CREATE TABLE if not exists " + tableName + "(");
            buff.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            // A package holds up to ten signatures in the fixed columns sp_sign1 to sp_sign10 plus
            // its validity window as two 14-character time strings; among the columns after the
            // name only sp_desc is required.
            buff.append("pk_sp_id varchar(20) not null,");// 签名包id
            buff.append("sp_name varchar(100) not null,");// 签名名称
            buff.append("sp_categoryid integer,");// 所属分类
            buff.append("sp_sign1 varchar(1500),");// 签名
            buff.append("sp_sign2 varchar(1500),");// 签名
            buff.append("sp_sign3 varchar(1500),");// 签名
            buff.append("sp_sign4 varchar(1500),");// 签名
            buff.append("sp_sign5 varchar(1500),");// 签名
            buff.append("sp_sign6 varchar(1500),");// 签名
            buff.append("sp_sign7 varchar(1500),");// 签名
            buff.append("sp_sign8 varchar(1500),");// 签名
            buff.append("sp_sign9 varchar(1500),");// 签名
            buff.append("sp_sign10 varchar(1500),");// 签名
            buff.append("sp_effective_time char(14),");// 生效日期 YYYYMMDDHHMMSS
            buff.append("sp_failure_time char(14),");//失效日期  YYYYMMDDHHMMSS
            buff.append("sp_desc varchar(255) not null");// 备注
            buff.append(")");
            db.execSQL(buff.toString());
            Log.d("CSDataProvider", "finish to create table -- "+tableName+" --");
            
            // 5 默认签名属性
        	tableName = "cs_sign_info";
        	Log.d("CSDataProvider", "start to create table -- "+tableName+" --");
        	buff = new StringBuffer();
        	buff.append("CREATE TABLE if not exists " + tableName + "(");
            buff.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            // These five columns are the ones SysSignPrcs selects and toSignList reads by name;
            // si_index orders a category's signs and si_groupid ties each row to a category.
            // si_content is not null, so a sign inserted without content is rejected.
            buff.append("pk_si_id integer not null,");// 签名id
            buff.append("si_content varchar(255) not null,");// 签名内容
            buff.append("si_index integer,");// 签名顺序
            buff.append("si_number varchar(10),");// 签名编号
            buff.append("si_groupid integer not null");// 所属分组id
            buff.append(")");
            db.execSQL(buff.toString());
            Log.d("CSDataProvider", "finish to create table -- "+tableName+" --");
            
            // 6 用户排序属性
        	tableName = "cs_catg_order";
        	Log.d("CSDataProvider", "start to create table -- "+tableName+" --");
        	buff = new StringBuffer();
        	buff.append("CREATE TABLE if not exists " + tableName + "(");
            buff.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            // Each row pairs one user number with one category id; no constraint keeps the same
            // pair from appearing twice.
            buff.append("pk_co_user_num varchar(18) not null,");// 用户id
            buff.append("pk_co_catg_id integer not null");// 分类id
            buff.append(")");
            db.execSQL(buff.toString());
            Log.d("CSDataProvider", "finish to create table -- "+tableName+" --");
            
            // 7 签名历史属性
        	tableName = "cs_sign_send_history";
        	Log.d("CSDataProvider", "start to create table -- "+tableName+" --");
        	buff = new StringBuffer();
        	buff.append("CREATE TABLE if not exists " + tableName + "(");
            buff.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            // The send time is a 14-character YYYYMMDDHHMMSS string, so sorting these rows as text
            // also sorts them chronologically.
            buff.append("pk_sh_send_num varchar(18) not null,");// 发送人手机号
            buff.append("pk_sh_recv_num varchar(18) not null,");// 收件人手机号
            buff.append("sh_send_time char(14) not null,");// 发送时间 YYYYMMDDHHMMSS
            buff.append("sh_content varchar(255) not null");// 签名内容
            buff.append(")");
            db.execSQL(buff.toString());
            Log.d("CSDataProvider", "finish to create table -- "+tableName+" --");
            
            // 8 登录用户属性
        	tableName = "cs_login_info";
        	Log.d("CSDataProvider", "start to create table -- "+tableName+" --");
        	buff = new StringBuffer();
        	buff.append("CREATE TABLE if not exists " + tableName + "(");
            buff.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            buff.append("pk_li_user_num varchar(18) not null,");// 用户手机号
            // The auto-login flag takes '0' when an insert omits it; the other three columns must
            // be supplied.
            buff.append("li_password varchar(32) not null,");// 密码
            buff.append("li_auto_login_flag char(1) not null default '0',");// 自动登录标志
            buff.append("li_last_login_time char(14) not null");// 最后登录时间 YYYYMMDDHHMMSS
            buff.append(")");
            db.execSQL(buff.toString());
            Log.d("CSDataProvider", "finish to create table -- "+tableName+" --");
            
            // 9 好友属性
        	tableName = "cs_friend_info";
        	Log.d("CSDataProvider", "start to create table -- "+tableName+" --");
        	buff = new StringBuffer();
        	buff.append("CREATE TABLE if not exists " + tableName + "(");
            buff.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,");
            // A friend row holds the current package's id, name, description and ten sign slots,
            // plus a parallel temporary package with its own ten slots and validity window, marked
            // by fi_tempsign_flag, which defaults to '0'. Only pk_fi_phonenum and that flag are
            // required, and the header image is stored as a blob.
            buff.append("pk_fi_phonenum varchar(18) not null,");// 好友手机号
            buff.append("fi_name varchar(100),");// 真实姓名
            buff.append("fi_nickname varchar(100),");// 别名
            buff.append("fi_headerimgdata blob,");// 头像
            buff.append("fi_sign varchar(255),");// 默认签名
            buff.append("fi_signpkg_id varchar(20),");// 当前签名包id
            buff.append("fi_signpkgname varchar(100),");// 当前使用签名包名称
            buff.append("fi_signpkgdesc varchar(255),");// 当前签名包描述
            buff.append("fi_sign1 varchar(1500),");// 签名
            buff.append("fi_sign2 varchar(1500),");// 签名
            buff.append("fi_sign3 varchar(1500),");// 签名
            buff.append("fi_sign4 varchar(1500),");// 签名
            buff.append("fi_sign5 varchar(1500),");// 签名
            buff.append("fi_sign6 varchar(1500),");// 签名
            buff.append("fi_sign7 varchar(1500),");// 签名
            buff.append("fi_sign8 varchar(1500),");// 签名
            buff.append("fi_sign9 varchar(1500),");// 签名
            buff.append("fi_sign10 varchar(1500),");// 签名
            buff.append("fi_tempsign_flag char(1) not null default '0',");//临时签名标记
            buff.append("fi_tempsign varchar(255),");// 临时签名
            buff.append("fi_tempsignpkg_id varchar(20),");// 临时签名包id
            buff.append("fi_tempsignpkgname varchar(100),");// 临时签名包名称
            buff.append("fi_tempsignpkgdesc varchar(255),");// 临时签名包描述
            buff.append("fi_effective_time char(14),");// 临时签名包生效时间
            buff.append("fi_failure_time char(14),");//临时签名包失效时间
            buff.append("fi_tempsign1 varchar(1500),");// 临时包签名
            buff.append("fi_tempsign2 varchar(1500),");// 临时包签名
            buff.append("fi_tempsign3 varchar(1500),");// 临时包签名
            buff.append("fi_tempsign4 varchar(1500),");// 临时包签名
            buff.append("fi_tempsign5 varchar(1500),");// 临时包签名
            buff.append("fi_tempsign6 varchar(1500),");// 临时包签名
            buff.append("fi_tempsign7 varchar(1500),");// 临时包签名
            buff.append("fi_tempsign8 varchar(1500),");// 临时包签名
            buff.append("fi_tempsign9 varchar(1500),");// 临时包签名
            buff.append("fi_tempsign10 varchar(1500)");// 临时包签名
            buff.append(")");
            db.execSQL(buff.toString());
            Log.d("CSDataProvider", "finish to create table -- "+tableName+" --");
            
            Log.d("CSDataProvider", "DatabaseHelper finish to create tables");
        }

        /**
         * SQLiteOpenHelper calls this only when the version given to its constructor exceeds the
         * stored one; with the version at 1 it is not reached, and its body changes no tables.
         */
        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldV, int newV) {
        	
        }

    }	
	
}
