/*
 * Holds the table and column names of the cache database, which RBTCacheHelper joins into its
 * CREATE TABLE and DROP TABLE statements. The members are protected and the class is final, so
 * only code in this package can read them. Several constants share one string, such as
 * "categoryid", "language" or "data1". A query built from any of them names the same column in
 * whichever table it targets.
 */
package com.norrifen.ranan.cache.database;

public final class DatabaseColumns {
	/**
	 * These columns belong to categoryinfo_tab, which RBTCacheHelper creates with these names
	 * written as literals plus the spare columns data1 to data3, so renaming a value here does not
	 * rename the created column.
	 */
	protected static final String TABLE_CATEGORYINFO = "categoryinfo_tab";
	protected static final String CATEGORYINFO_CATEGORYID = "categoryid";
	protected static final String CATEGORYINFO_ALLCOUNT = "allcount";
	protected static final String CATEGORYINFO_ISUPDATE = "isupdate";
	protected static final String CATEGORYINFO_LANGUAGE = "language";

	protected static final String TABLE_SUBCATEGORYINFO = "subcategoryinfo_tab";
	protected static final String TABLE_RBTINFO = "rbtinfo_tab";
	protected static final String RBTINFO_CATEGORYID = "categoryid";
	protected static final String RBTINFO_RBTCODING = "rbtcoding";
	/**
	 * The stored column is named by the string value, not the constant name, so queries must use
	 * the constant rather than retyping a name.
	 */
	protected static final String RBTINFO_RBTUSETTONECODE = "usertonecode";
	protected static final String RBTINFO_RBTNAME = "rbtname";
	protected static final String RBTINFO_SONGER = "songer";
	protected static final String RBTINFO_CPCODE = "cpcode";
	/**
	 * The column created and queried is "cpmane", exactly as written here.
	 */
	protected static final String RBTINFO_CPNAME = "cpmane";
	protected static final String RBTINFO_LANGUAGE = "language";
	/**
	 * The column created and queried is "tbtprice", exactly as written here.
	 */
	protected static final String RBTINFO_RBTPRICE = "tbtprice";
	protected static final String RBTINFO_DOWNTIMES = "downtimes";
	protected static final String RBTINFO_ABSDEADDATE = "absdeaddate";
	protected static final String RBTINFO_URL = "url";
	protected static final String RBTINFO_RELDEADDATE = "reldeaddate";
	protected static final String RBTINFO_IMG = "img";
	protected static final String RBTINFO_PREIMG = "preimg";

	/**
	 * This is the only column in the schema declared as a primary key, an autoincrementing one in
	 * subcategoryinfo_tab.
	 */
	protected static final String SUBCATEGORYINFO_ID = "_id";

	protected static final String SUBCATEGORYINFO_CATEGORYID = "categoryid";
	protected static final String SUBCATEGORYINFO_SUBCATEGORYID = "subcategoryid";
	protected static final String SUBCATEGORYINFO_CATEGORYNAME = "categoryname";
	protected static final String SUBCATEGORYINFO_CATEGORYDESC = "categorydesc";
	protected static final String SUBCATEGORYINFO_LANGUAGE = "language";
	protected static final String SUBCATEGORYINFO_ISUPDATE = "isupdate";
	protected static final String SUBCATEGORYINFO_ALLCOUNT = "allcount";
	protected static final String SUBCATEGORYINFO_ISLEAF = "isleaf";
	/**
	 * Image URLs for subcategories go into the generic data1 column of subcategoryinfo_tab, so
	 * nothing else may use data1 in that table.
	 */
	protected static final String SUBCATEGORYINFO_IMAGEURL = "data1";

	/**********************广告缓存*****************************/
	protected static final String ADURL = "adurl";
	/**
	 * ADCACHES names a table, not a column, even without a TABLE_ prefix; ADTYPE and ADURL are its
	 * first two columns.
	 */
	protected static final String ADCACHES = "adcaches";
	protected static final String ADTYPE = "adtypes";

	/**********************盒子缓存*****************************/
	protected static final String TABLE_RBTTONEBOXINFO = "rbttoneboxinfo_tab";
	protected static final String RBTINFO_RBTTONEBOX_PERIOD = "period";
	protected static final String RBTINFO_RBTTONEBOX_REORDERMODE = "reordermode";
	/**
	 * This maps to the generic data1 column, which is a different column from the "toneboxid"
	 * column named by RBTINFO_RBTTONEBOX_TONEBOXID below.
	 */
	protected static final String RBTINFO_TONEBOXID = "data1";
	protected static final String RBTINFO_RBTTONEBOX_TONEBOXID = "toneboxid";
	protected static final String RBTINFO_RBTTONEBOX_SPCODE = "spcode";
	protected static final String RBTINFO_RBTTONEBOX_SPNAME = "spname";
	protected static final String RBTINFO_RBTTONEBOX_VALID = "valid";
	protected static final String RBTINFO_RBTTONEBOX_SETTIME = "settime";
	protected static final String RBTINFO_RBTTONEBOX_TONEBOXCODE = "toneboxcode";
	protected static final String RBTINFO_RBTTONEBOX_OWNERID = "ownerid";
	protected static final String RBTINFO_RBTTONEBOX_OWNERTYPE = "ownertype";
	protected static final String RBTINFO_RBTTONEBOX_PERSONTONEBOXID = "persontoneboxid";
	protected static final String RBTINFO_RBTTONEBOX_PRICE = "price";
	protected static final String RBTINFO_RBTTONEBOX_DTIMES = "dtimes";
	protected static final String RBTINFO_RBTTONEBOX_CANUPDATE = "canupdate";
	protected static final String RBTINFO_RBTTONEBOX_CANSPLIT = "cansplit";
	protected static final String RBTINFO_RBTTONEBOX_NAME = "name";
	protected static final String RBTINFO_RBTTONEBOX_DESC = "desc";
	protected static final String RBTINFO_RBTTONEBOX_FEETYPE = "feetype";

	/********************* 祈祷闹铃缓存 *****************************/
	protected static final String TABLE_PRAYER_RANAN_INFO = "prayerrananinfo_tab";
	protected static final String PRAYER_RANAN_LANGUAGE = "prayerlanguage";
	protected static final String PRAYER_RANAN_NAME = "prayername";
	protected static final String PRAYER_RANAN_TIME = "prayertime";
	protected static final String PRAYER_RANAN_URL = "prayerurl";

	/********************* 更新标记 *****************************/
	protected static final String UPDATEFLAGTAB = "updateFlags";
	protected static final String UPDATEDTYPE = "pageName";
	protected static final String UPDATEDTIME = "updateTime";

}
