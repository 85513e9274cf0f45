/*
 * Defines the app's local SQLite database, cs.db, with nine tables: bulletins, signature
 * categories, comments, packages and entries, category subscriptions, send history, login records
 * and friend data. onCreate and onUpgrade both build the schema through createTables. onUpgrade
 * first drops all nine tables, so any change of DATABASE_VERSION erases every stored row, saved
 * logins included, instead of migrating it.
 */
package com.king.odp.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class DatabaseHelper extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "cs.db";

	/**
	 * Raising this makes the next open run onUpgrade, which erases all data. Lowering it calls
	 * onDowngrade, which is not overridden here and by default throws.
	 */
	private static final int DATABASE_VERSION = 7;

	public DatabaseHelper(Context context) {
		// The file is not opened or created here, only when getReadableDatabase or
		// getWritableDatabase is first called.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	/**
	 * Runs only when cs.db does not exist yet, inside a transaction that SQLiteOpenHelper manages,
	 * so a failing CREATE leaves no partial schema.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d("DatabaseHelper", "DatabaseHelper start to create database");
		createTables(db);
		Log.d("DatabaseHelper", "DatabaseHelper finish to create database");
	}

	/**
	 * oldVersion is only logged, so every older version, for example 3 or 6, takes the same
	 * drop-and-recreate path to 7.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d("DatabaseHelper", "DatabaseHelper start to upgrade database: oldVersion=" + oldVersion
				+ ", newVersion=" + newVersion);
		Log.d("DatabaseHelper","DatabaseHelper start to drop tables");
		// This list must name every table createTables makes. A table left off would keep its old
		// columns, because CREATE TABLE if not exists would then skip it.
		dropTable(db, "cs_sys_bulletin");
		dropTable(db, "cs_sign_catg");
		dropTable(db, "cs_sign_commend");
		dropTable(db, "cs_sign_pkg");
		dropTable(db, "cs_sign_info");
		dropTable(db, "cs_catg_order");
		dropTable(db, "cs_sign_send_history");
		dropTable(db, "cs_login_info");
		dropTable(db, "cs_friend_info");
		Log.d("DatabaseHelper", "DatabaseHelper finish to drop tables");
		createTables(db);
		Log.d("DatabaseHelper", "DatabaseHelper finish to upgrade database: oldVersion=" + oldVersion
				+ ", newVersion=" + newVersion);
	}

	/**
	 * Because of "if not exists", calling this over an existing schema leaves those tables and
	 * rows untouched. SQLite does not enforce lengths such as varchar(100), so longer strings are
	 * stored as given. No foreign keys are declared, so ids in one table are never checked against
	 * another.
	 */
	private static void createTables(SQLiteDatabase db) {
		Log.d("DatabaseHelper", "DatabaseHelper start to create tables");

		// 系统公告表
		Log.d("DatabaseHelper", "start to create table -- cs_sys_bulletin --");
		// Every table gets an _id AUTOINCREMENT key, the column name Android cursor adapters
		// expect. The pk_ columns carry no PRIMARY KEY or UNIQUE constraint, so the same remote id
		// can be inserted twice.
		db.execSQL(new StringBuffer()
				.append("CREATE TABLE if not exists cs_sys_bulletin(")
				.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("pk_sb_id integer not null,")
				.append("sb_title varchar(100) not null,")
				.append("sb_content varchar(2000) not null,")
				.append("sb_begin_time char(14) not null,")
				.append("sb_end_time char(14) not null,")
				.append("sb_submit_time char(14) not null,")
				.append("sb_read_flag char(1) not null default '0',")
				.append("sb_deleted_flag char(1) not null default '0'")
				.append(")").toString());
		Log.d("DatabaseHelper", "finish to create table -- cs_sys_bulletin --");

		// 签名分类表
		Log.d("DatabaseHelper", "start to create table -- cs_sign_catg --");
		db.execSQL(new StringBuffer()
				.append("CREATE TABLE if not exists cs_sign_catg(")
				.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("pk_sc_id integer not null,")
				.append("sc_name varchar(70) not null,")
				.append("sc_parentid integer,")
				.append("sc_index integer,")
				.append("sc_last_sign_sync_time char(14), ")
				.append("sc_last_signpkg_sync_time char(14),")
				.append("sc_desc varchar(500)")
				.append(")").toString());
		Log.d("DatabaseHelper", "finish to create table -- cs_sign_catg --");

		// 签名评语表
		Log.d("DatabaseHelper", "start to create table -- cs_sign_commend --");
		// pk_sc_id is varchar(32) here but integer in cs_sign_catg, so values read under the same
		// column name can come back as different types.
		db.execSQL(new StringBuffer()
				.append("CREATE TABLE if not exists cs_sign_commend(")
				.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("pk_sc_id varchar(32) not null,")
				.append("sc_content varchar(250) not null,")
				.append("sc_index integer")
				.append(")").toString());
		Log.d("DatabaseHelper", "finish to create table -- cs_sign_commend --");

		// 签名包表
		Log.d("DatabaseHelper", "start to create table -- cs_sign_pkg --");
		// The ten sp_signN columns cap a package at ten signature texts, and unused slots stay
		// NULL. The varchar(20) key matches fi_signpkg_id and fi_tempsignpkg_id in cs_friend_info.
		db.execSQL(new StringBuffer()
				.append("CREATE TABLE if not exists cs_sign_pkg(")
				.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("pk_sp_id varchar(20) not null,")//字符类型
				.append("sp_name varchar(100) not null,")
				.append("sp_categoryid integer,")
				.append("sp_index integer,")
				.append("sp_sign1 varchar(1500),")
				.append("sp_sign2 varchar(1500),")
				.append("sp_sign3 varchar(1500),")
				.append("sp_sign4 varchar(1500),")
				.append("sp_sign5 varchar(1500),")
				.append("sp_sign6 varchar(1500),")
				.append("sp_sign7 varchar(1500),")
				.append("sp_sign8 varchar(1500),")
				.append("sp_sign9 varchar(1500),")
				.append("sp_sign10 varchar(1500),")
				.append("sp_effective_time char(14),")//签名有效期从
				.append("sp_failure_time char(14),")//签名有效期至
				.append("sp_desc varchar(255)")//签名包描述
				.append(")").toString());
		Log.d("DatabaseHelper", "finish to create table -- cs_sign_pkg --");

		// 签名表
		Log.d("DatabaseHelper", "start to create table -- cs_sign_info --");
		db.execSQL(new StringBuffer()
				.append("CREATE TABLE if not exists cs_sign_info(")
				.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("pk_si_id integer not null,")
				.append("si_content varchar(255) not null,")
				.append("si_index integer,")
				.append("si_number varchar(10),")
				.append("si_groupid integer not null")
				.append(")").toString());
		Log.d("DatabaseHelper", "finish to create table -- cs_sign_info --");

		//分类orderId
		Log.d("DatabaseHelper", "start to create table -- cs_catg_order --");
		// Without a unique constraint, the same user and category pair can be stored more than
		// once.
		db.execSQL(new StringBuffer()
				.append("CREATE TABLE if not exists cs_catg_order(")
				.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("pk_co_user_num varchar(18) not null,")
				.append("pk_co_catg_id integer not null")
				.append(")").toString());
		Log.d("DatabaseHelper", "finish to create table -- cs_catg_order --");

		// 分段投递历史记录
		Log.d("DatabaseHelper", "start to create table -- cs_sign_send_history --");
		db.execSQL(new StringBuffer()
				.append("CREATE TABLE if not exists cs_sign_send_history(")
				.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("pk_sh_send_num varchar(18) not null,")
				.append("pk_sh_recv_num varchar(18) not null,")
				.append("sh_recv_name varchar(255),")
				.append("sh_send_time char(14) not null,")
				.append("sh_content varchar(255) not null")
				.append(")").toString());
		Log.d("DatabaseHelper", "finish to create table -- cs_sign_send_history --");

		// 登陆信息表
		Log.d("DatabaseHelper", "start to create table -- cs_login_info --");
		// li_last_login_time is sized for the 14-character yyyyMMddHHmmss string that
		// BaseActivity.login2 builds. The password and token columns are optional.
		db.execSQL(new StringBuffer()
				.append("CREATE TABLE if not exists cs_login_info(")
				.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("pk_li_user_num varchar(18) not null,")
				.append("li_nickName varchar(20),")
				.append("li_password varchar(32),")
				.append("li_auto_login_flag char(1) default '0',")
				.append("li_login_type char(1) not null,")
				.append("li_token varchar(64),")
				.append("li_last_login_time char(14) not null")
				.append(")").toString());
		Log.d("DatabaseHelper", "finish to create table -- cs_login_info --");

		// 好友信息表
		Log.d("DatabaseHelper", "start to create table -- cs_friend_info --");
		// A friend's current package fills the fi_sign columns, and a temporary one with its own
		// effective and failure times fills the fi_tempsign columns, each with ten slots like
		// cs_sign_pkg. fi_friendflag defaults to '2' when omitted.
		db.execSQL(new StringBuffer()
				.append("CREATE TABLE if not exists cs_friend_info(")
				.append("_id INTEGER PRIMARY KEY AUTOINCREMENT,")
				.append("pk_fi_phonenum varchar(18) not null,")
				.append("fi_name varchar(100),")
				.append("fi_headerimgdata blob,")
				.append("fi_friendflag char(1) not null default '2',")
				.append("fi_signsettime varchar(100),")
				.append("fi_nickname varchar(100),")
				.append("fi_sign varchar(255),")
				.append("fi_sign_index varchar(100),")
				.append("fi_signpkg_id varchar(20),")
				.append("fi_signpkgname varchar(100),")
				.append("fi_signpkgdesc varchar(255),")
				.append("fi_sign1 varchar(1500),")
				.append("fi_sign2 varchar(1500),")
				.append("fi_sign3 varchar(1500),")
				.append("fi_sign4 varchar(1500),")
				.append("fi_sign5 varchar(1500),")
				.append("fi_sign6 varchar(1500),")
				.append("fi_sign7 varchar(1500),")
				.append("fi_sign8 varchar(1500),")
				.append("fi_sign9 varchar(1500),")
				.append("fi_sign10 varchar(1500),")
				.append("fi_tempsign_flag char(1) not null default '0',")
				.append("fi_tempsign varchar(255),")
				.append("fi_tempsignpkg_id varchar(20),")
				.append("fi_tempsignpkgname varchar(100),")
				.append("fi_tempsignpkgdesc varchar(255),")
				.append("fi_effective_time char(14),")
				.append("fi_failure_time char(14),")
				.append("fi_tempsign1 varchar(1500),")
				.append("fi_tempsign2 varchar(1500),")
				.append("fi_tempsign3 varchar(1500),")
				.append("fi_tempsign4 varchar(1500),")
				.append("fi_tempsign5 varchar(1500),")
				.append("fi_tempsign6 varchar(1500),")
				.append("fi_tempsign7 varchar(1500),")
				.append("fi_tempsign8 varchar(1500),")
				.append("fi_tempsign9 varchar(1500),")
				.append("fi_tempsign10 varchar(1500)")
				.append(")").toString());
		Log.d("DatabaseHelper", "finish to create table -- cs_friend_info --");

		Log.d("DatabaseHelper","DatabaseHelper finish to create tables");
	}

	/**
	 * tableName is concatenated straight into the SQL, so it must be a literal table name like the
	 * ones onUpgrade passes. "if exists" lets the upgrade continue past tables that were never
	 * created.
	 */
	private static void dropTable(SQLiteDatabase db, String tableName) {
		Log.d("DatabaseHelper", "DatabaseHelper start to drop table: tableName=" + tableName);

		String sql = "DROP TABLE if exists " + tableName;
		db.execSQL(sql);

		Log.d("DatabaseHelper", "DatabaseHelper finish to drop table: tableName=" + tableName);
	}
}
