/*
 * Opens and versions the SQLite cache file through SQLiteOpenHelper. onCreate issues one CREATE
 * TABLE IF NOT EXISTS per table, seven in all, with names taken from DatabaseColumns. onUpgrade
 * drops five of them and calls onCreate again. The updateFlags and adcaches tables are never
 * dropped, so they keep their rows and their old column layout across upgrades.
 */
package com.norrifen.ranan.cache.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class RBTCacheHelper extends SQLiteOpenHelper {
	/**
	 * This file name is relative to the app's database directory; changing it starts an empty
	 * cache file and leaves the old file behind.
	 */
	private static final String DATABASE_NAME = "rbtcache2.db";
	/**
	 * Raising this number makes Android call onUpgrade on an existing install at the next database
	 * open, which empties the five dropped tables.
	 */
	private static final int DATABASE_VERSION = 3;

	/**
	 * The constructor does not open the file; SQLiteOpenHelper opens it, and runs onCreate or
	 * onUpgrade if needed, on the first getReadableDatabase or getWritableDatabase call.
	 */
	public RBTCacheHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		/******************* 分类信息 **********************/
		StringBuilder categoryinfo_tab = new StringBuilder();
		// IF NOT EXISTS is required because onUpgrade calls this method while updateFlags and
		// adcaches still exist; a plain CREATE would fail on them.
		categoryinfo_tab.append("CREATE TABLE IF NOT EXISTS ");
		categoryinfo_tab.append(DatabaseColumns.TABLE_CATEGORYINFO);
		// These column names are literals, so they must be kept equal to the CATEGORYINFO_* values
		// by hand.
		categoryinfo_tab
				.append("(categoryid TEXT, allcount INTEGER,language TEXT, isupdate INTEGER, data1 TEXT, data2 TEXT, data3 TEXT)");
		db.execSQL(categoryinfo_tab.toString());
		/******************* 次分类 **********************/
		StringBuilder subcategoryinfo_tab = new StringBuilder();
		subcategoryinfo_tab.append("CREATE TABLE IF NOT EXISTS ");
		subcategoryinfo_tab.append(DatabaseColumns.TABLE_SUBCATEGORYINFO);

		subcategoryinfo_tab.append("( ");
		subcategoryinfo_tab.append(DatabaseColumns.SUBCATEGORYINFO_ID);
		// No other table in this method declares a key or a UNIQUE constraint, so inserting the
		// same row twice into any other table stores two rows.
		subcategoryinfo_tab
				.append(" INTEGER PRIMARY KEY AUTOINCREMENT, categoryid TEXT, subcategoryid TEXT, categoryname TEXT, categorydesc TEXT, language TEXT, isupdate INTEGER, allcount INTEGER, isleaf INTEGER, data1 TEXT, data2 TEXT, data3 TEXT)");
		db.execSQL(subcategoryinfo_tab.toString());
		/******************* 铃音信息 **********************/
		StringBuilder rbtinfo_tab = new StringBuilder();
		rbtinfo_tab.append("CREATE TABLE IF NOT EXISTS ");
		rbtinfo_tab.append(DatabaseColumns.TABLE_RBTINFO);
		rbtinfo_tab.append("(");
		// The pieces end with either ", " or ","; both are valid separators, and only the closing
		// ")" in the last append ends the column list.
		rbtinfo_tab.append(DatabaseColumns.RBTINFO_CATEGORYID).append(" TEXT, ");
		rbtinfo_tab.append(DatabaseColumns.RBTINFO_RBTCODING).append(" TEXT,");
		rbtinfo_tab.append(DatabaseColumns.RBTINFO_RBTUSETTONECODE).append(" TEXT,");
		rbtinfo_tab.append(DatabaseColumns.RBTINFO_RBTNAME).append(" TEXT, ");
		rbtinfo_tab.append(DatabaseColumns.RBTINFO_SONGER).append(" TEXT, ");
		rbtinfo_tab.append(DatabaseColumns.RBTINFO_LANGUAGE).append(" TEXT,");
		rbtinfo_tab.append(DatabaseColumns.RBTINFO_RBTPRICE).append(" TEXT,");
		rbtinfo_tab.append(DatabaseColumns.RBTINFO_DOWNTIMES).append(" TEXT, ");
		rbtinfo_tab.append(DatabaseColumns.RBTINFO_ABSDEADDATE).append(" TEXT, ");
		rbtinfo_tab.append(DatabaseColumns.RBTINFO_URL).append(" TEXT, ");
		rbtinfo_tab.append(DatabaseColumns.RBTINFO_CPCODE).append(" TEXT,");
		rbtinfo_tab.append(DatabaseColumns.RBTINFO_CPNAME).append(" TEXT, ");
		rbtinfo_tab.append(DatabaseColumns.RBTINFO_RELDEADDATE).append(" TEXT,");
		rbtinfo_tab.append(DatabaseColumns.RBTINFO_IMG).append(" TEXT,");
		rbtinfo_tab.append(DatabaseColumns.RBTINFO_PREIMG).append(" TEXT, ");
		// data1 to data3 are spare TEXT columns; DatabaseColumns maps some constants onto data1.
		rbtinfo_tab.append("data1 TEXT, data2 TEXT, data3 TEXT)");
		db.execSQL(rbtinfo_tab.toString());
		/********************** 更新标记 **************************/
		Log.v("hs", "创建表");
		StringBuilder updateflags_tab = new StringBuilder();
		updateflags_tab.append("CREATE TABLE IF NOT EXISTS ");
		// This table has only data1 as a spare column and is not dropped on upgrade, so a column
		// added here never reaches a device that already has the table.
		updateflags_tab.append(DatabaseColumns.UPDATEFLAGTAB);
		updateflags_tab.append("(");
		updateflags_tab.append(DatabaseColumns.UPDATEDTYPE).append(" TEXT,");
		updateflags_tab.append(DatabaseColumns.UPDATEDTIME).append(" TEXT,");
		updateflags_tab.append("data1 Text)");
		db.execSQL(updateflags_tab.toString());
		Log.v("hs", "创建广告位");
		/**********************广告缓存表**************************/
		StringBuilder adcache_tab = new StringBuilder();
		adcache_tab.append("CREATE TABLE IF NOT EXISTS ");
		// adcaches reuses the rbtinfo column constants except categoryid, with the ad type and URL
		// first. It also survives upgrades, so a schema change here likewise applies only to new
		// installs.
		adcache_tab.append(DatabaseColumns.ADCACHES);
		adcache_tab.append("(");
		adcache_tab.append(DatabaseColumns.ADTYPE).append(" TEXT,");
		adcache_tab.append(DatabaseColumns.ADURL).append(" TEXT,");
		adcache_tab.append(DatabaseColumns.RBTINFO_RBTCODING).append(" TEXT,");
		adcache_tab.append(DatabaseColumns.RBTINFO_RBTNAME).append(" TEXT, ");
		adcache_tab.append(DatabaseColumns.RBTINFO_SONGER).append(" TEXT, ");
		adcache_tab.append(DatabaseColumns.RBTINFO_LANGUAGE).append(" TEXT,");
		adcache_tab.append(DatabaseColumns.RBTINFO_RBTPRICE).append(" TEXT,");
		adcache_tab.append(DatabaseColumns.RBTINFO_DOWNTIMES).append(" TEXT, ");
		adcache_tab.append(DatabaseColumns.RBTINFO_ABSDEADDATE).append(" TEXT, ");
		adcache_tab.append(DatabaseColumns.RBTINFO_URL).append(" TEXT, ");
		adcache_tab.append(DatabaseColumns.RBTINFO_CPCODE).append(" TEXT,");
		adcache_tab.append(DatabaseColumns.RBTINFO_CPNAME).append(" TEXT, ");
		adcache_tab.append(DatabaseColumns.RBTINFO_RELDEADDATE).append(" TEXT,");
		adcache_tab.append(DatabaseColumns.RBTINFO_IMG).append(" TEXT,");
		adcache_tab.append(DatabaseColumns.RBTINFO_PREIMG).append(" TEXT, ");
		adcache_tab.append("data1 TEXT, data2 TEXT, data3 TEXT)");
		db.execSQL(adcache_tab.toString());
		/********************* 铃音盒子表 ****************************/
		StringBuilder rbttoneboxinfo_tab = new StringBuilder();
		rbttoneboxinfo_tab.append("CREATE TABLE IF NOT EXISTS ");
		rbttoneboxinfo_tab.append(DatabaseColumns.TABLE_RBTTONEBOXINFO);
		rbttoneboxinfo_tab.append("(");
		rbttoneboxinfo_tab.append(DatabaseColumns.RBTINFO_CATEGORYID).append(
				" TEXT, ");
		rbttoneboxinfo_tab.append(DatabaseColumns.RBTINFO_LANGUAGE)
				.append(" TEXT,");
		// This creates "toneboxid"; RBTINFO_TONEBOXID refers to the separate data1 column added at
		// the end of this table.
		rbttoneboxinfo_tab.append(DatabaseColumns.RBTINFO_RBTTONEBOX_TONEBOXID)
				.append(" TEXT,");
		rbttoneboxinfo_tab
				.append(DatabaseColumns.RBTINFO_RBTTONEBOX_TONEBOXCODE).append(
						" TEXT, ");
		rbttoneboxinfo_tab.append(DatabaseColumns.RBTINFO_RBTTONEBOX_NAME)
				.append(" TEXT, ");
		rbttoneboxinfo_tab
				.append(DatabaseColumns.RBTINFO_RBTTONEBOX_OWNERTYPE).append(
						" TEXT,");
		rbttoneboxinfo_tab.append(DatabaseColumns.RBTINFO_RBTTONEBOX_OWNERID)
				.append(" TEXT,");
		rbttoneboxinfo_tab.append(DatabaseColumns.RBTINFO_RBTTONEBOX_PRICE)
				.append(" TEXT, ");
		rbttoneboxinfo_tab.append(DatabaseColumns.RBTINFO_RBTTONEBOX_SETTIME)
				.append(" TEXT, ");
		rbttoneboxinfo_tab.append(DatabaseColumns.RBTINFO_RBTTONEBOX_VALID)
				.append(" TEXT, ");
		rbttoneboxinfo_tab.append(DatabaseColumns.RBTINFO_RBTTONEBOX_DTIMES)
				.append(" TEXT,");
		rbttoneboxinfo_tab.append(DatabaseColumns.RBTINFO_RBTTONEBOX_FEETYPE)
				.append(" TEXT, ");
		rbttoneboxinfo_tab.append(DatabaseColumns.RBTINFO_RBTTONEBOX_CANSPLIT)
				.append(" TEXT,");
		rbttoneboxinfo_tab.append(DatabaseColumns.RBTINFO_RBTTONEBOX_CANUPDATE)
				.append(" TEXT,");
		rbttoneboxinfo_tab.append(DatabaseColumns.RBTINFO_RBTTONEBOX_DESC)
				.append(" TEXT,");
		rbttoneboxinfo_tab
				.append(DatabaseColumns.RBTINFO_RBTTONEBOX_PERSONTONEBOXID)
				.append(" TEXT,");
		rbttoneboxinfo_tab.append(DatabaseColumns.RBTINFO_RBTTONEBOX_SPCODE)
				.append(" TEXT,");
		rbttoneboxinfo_tab.append(DatabaseColumns.RBTINFO_RBTTONEBOX_SPNAME)
				.append(" TEXT,");
		rbttoneboxinfo_tab.append(DatabaseColumns.RBTINFO_RBTTONEBOX_PERIOD)
				.append(" TEXT,");
		rbttoneboxinfo_tab
				.append(DatabaseColumns.RBTINFO_RBTTONEBOX_REORDERMODE).append(
						" TEXT,");
		// Image columns reuse the rbtinfo names, so one set of constants reads images from both
		// tables.
		rbttoneboxinfo_tab.append(DatabaseColumns.RBTINFO_IMG).append(
				" TEXT,");
		rbttoneboxinfo_tab.append(DatabaseColumns.RBTINFO_PREIMG).append(
				" TEXT, ");
		rbttoneboxinfo_tab.append("data1 TEXT, data2 TEXT, data3 TEXT)");
		db.execSQL(rbttoneboxinfo_tab.toString());
		Log.v("hs", "创建祈祷彩铃");
		/********************* 祈祷闹铃表 ****************************/
		StringBuilder prayerrananinfo_tab = new StringBuilder();
		prayerrananinfo_tab.append("CREATE TABLE IF NOT EXISTS ");
		prayerrananinfo_tab.append(DatabaseColumns.TABLE_PRAYER_RANAN_INFO);
		prayerrananinfo_tab.append("(");
		prayerrananinfo_tab.append(DatabaseColumns.PRAYER_RANAN_LANGUAGE).append(
				" TEXT,");
		prayerrananinfo_tab.append(DatabaseColumns.PRAYER_RANAN_NAME).append(
				" TEXT,");
		prayerrananinfo_tab.append(DatabaseColumns.PRAYER_RANAN_TIME).append(
				" TEXT,");
		prayerrananinfo_tab.append(DatabaseColumns.PRAYER_RANAN_URL).append(
				" TEXT)");
		db.execSQL(prayerrananinfo_tab.toString());
	}

	/**
	 * The version arguments are not consulted, so every upgrade, from any older version, takes the
	 * same drop-and-recreate path.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper already runs onUpgrade inside its own transaction, so this one is
		// nested. The drops and re-creation commit only when the outer transaction does.
		db.beginTransaction();
		db.execSQL("DROP TABLE IF EXISTS "
				+ DatabaseColumns.TABLE_CATEGORYINFO);
		db.execSQL("DROP TABLE IF EXISTS "
				+ DatabaseColumns.TABLE_SUBCATEGORYINFO);
		db.execSQL("DROP TABLE IF EXISTS " + DatabaseColumns.TABLE_RBTINFO);
		db.execSQL("DROP TABLE IF EXISTS "
				+ DatabaseColumns.TABLE_RBTTONEBOXINFO);
		db.execSQL("DROP TABLE IF EXISTS "
				+ DatabaseColumns.TABLE_PRAYER_RANAN_INFO);
		// This recreates the five dropped tables empty; the CREATE statements for updateFlags and
		// adcaches have no effect because those tables still exist.
		onCreate(db);
		db.setTransactionSuccessful();
		db.endTransaction();
	}
}
