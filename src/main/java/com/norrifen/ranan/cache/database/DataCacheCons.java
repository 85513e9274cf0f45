/*
 * Holds shared string constants, the identifiers for fixed category lists and the two language
 * names, which other code compares against or stores.
 */
package com.norrifen.ranan.cache.database;

public class DataCacheCons {
	/* 分类ID */
	public static final String CATEGORY_SUBCATEGORYID = "subcategoryid";
	public static final String CATEGORY_LATESTID = "latestid";
	public static final String CATEGORY_RECOMMENDID = "recommendid";
	public static final String CATEGORY_WEEKLYRANKID = "weeklyrankid";
	public static final String CATEGORY_MONTHRANKID = "monthrankid";
	public static final String CATEGORY_GENERALRANKID = "generalrankid";
	public static final String CATEGORY_ALBUMSID = "albumsid";


	/* 语言 */
	public final static String ENGLISH = "English";
	public final static String ARABIC = "Arabic";

}
