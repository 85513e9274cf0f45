/*
 * Holds profile ringback catalogs locally as RbtCatalog rows with their Content children, plus one
 * saved integer mode. Catalogs are written only through addProfileRbtCache, which empties both
 * tables and then inserts the new list with its children. getListData reads them back with content
 * attached. The mode lives in SharedPreferences, not the database. Every server-facing override is
 * empty, returns null or 0, or reports failure, so nothing here fetches or deletes catalogs
 * remotely.
 */
package com.norrifen.ranan.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Handler;

import com.norrifen.common.database.SQLObject;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.global.RBTDatabaseFacade;
import com.norrifen.ranan.model.Content;
import com.norrifen.ranan.model.RbtCatalog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 说明: 情景彩铃代理类
 */

public final class ProfileRBTProxy extends LocalCacheProxy<RbtCatalog> {

    private static final String NAME = "profilerbt";

    private static final String PKNAME = "catalogid";

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static ProfileRBTProxy instance;
    
    /**
     * Reassigned on each save or read of the mode, so it only holds the last preferences handle
     * fetched.
     */
    private SharedPreferences profileTypeSharedPre;

    private ProfileRBTProxy() {
    }

    /**
     * 获取实例
     * 
     * @return 实例
     */
    public static ProfileRBTProxy getInstance() {
        if(null == instance) {
            instance = new ProfileRBTProxy();
        }
        return instance;
    }

    @Override
    public List<RbtCatalog> getListData(RbtCatalog content) {
        // 条件为null表示查询所有数据
        RbtCatalog[] results =
            RBTDatabaseFacade.getInstance().queryByConditionCascade(RbtCatalog.class, null,
                new String[] {"content"});
        // Every catalog is loaded along with its "content" relation; the argument is not used as a
        // filter.
        return new ArrayList<RbtCatalog>(Arrays.asList(results));
    }

    @Override
    public RbtCatalog getSingleData(RbtCatalog content) {
        // Looks up by catalogid, the key named in PKNAME.
        return RBTDatabaseFacade.getInstance().queryByPk(RbtCatalog.class, content.getCatalogid());
    }

    @Override
    public Cursor getCursor() {
        return null;
    }

    /**
     * 清空并重新写入情景彩铃的本地缓存
     * 
     * @param profile2Save 情景彩铃分类列表
     */
    public void addProfileRbtCache(List<RbtCatalog> profile2Save) {
        // Both deletes go in one execSQL call: all Content rows, matched by an empty Content
        // example, and all RbtCatalog rows. A null or empty list therefore leaves both tables
        // empty.
        RBTDatabaseFacade.getInstance().execSQL(
            new SQLObject[] {RBTDatabaseFacade.getInstance()
                .buildDeleteSql(new Content(), Content.class),
                RBTDatabaseFacade.getInstance().buildDeleteSql(null, RbtCatalog.class)});

        if(null != profile2Save && !profile2Save.isEmpty()) {
            // 组装数据后才将其存入本地缓存
            RBTDatabaseFacade.getInstance().insertCascade(profile2Save.toArray(),
                new Class[] {Content.class});
        }
    }
    
    public void saveProfileRBTMode(int mode) {
	// Mode 0 is the private preference mode, in file "profileRBT.mode" under key "profileRBT".
	// commit writes synchronously, and its boolean result is not checked.
	profileTypeSharedPre = RBTApplication.getInstance()
		.getSharedPreferences(
			"profileRBT.mode",
			0);
	SharedPreferences.Editor editor = profileTypeSharedPre.edit();
	editor.putInt(
		"profileRBT", mode);
	editor.commit();
    }
    
    public int getProfileRBTMode() {
	profileTypeSharedPre = RBTApplication.getInstance()
		.getSharedPreferences(
			"profileRBT.mode",
			0);

	// Returns 0 when no mode has been saved yet.
	return profileTypeSharedPre.getInt("profileRBT", 0);

    }

    // ========================父类的抽象方法实现====================
    @Override
    protected String getPKName() {
        return PKNAME;
    }

    /**
     * No server list sync happens here; the cache changes only through addProfileRbtCache.
     */
    @Override
    protected void updateListData(Object resp) {
    }

    @Override
    public void requestListData(Context context, Handler handler) {
    }

    @Override
    protected RbtCatalog buildAddContition(Object resp) {
        return null;
    }

    @Override
    protected boolean checkAddSingleDataRespSuccess(Object resp) {
        return false;
    }

    @Override
    public void requestAddSingleData(Context context, RbtCatalog data, Handler handler) {
    }

    @Override
    protected boolean checkUpdateSingleDataRespSuccess(Object resp) {
        return false;
    }

    @Override
    public void requestUpdateSingleData(Context context, RbtCatalog data, Handler handler) {

    }

    @Override
    protected void updateSingleData(RbtCatalog data) {

    }

    @Override
    protected RbtCatalog buildDeleteContition(Object resp) {
        return null;
    }

    @Override
    protected boolean checkDeleteSingleDataRespSuccess(Object resp) {
        return false;
    }

    @Override
    public void requestDeleteSingleData(Context context, RbtCatalog data, Handler handler) {
    }

    @Override
    protected int deleteSingleData(Object data) {
        return 0;
    }

    @Override
    protected boolean checkSyncWithServerSuccess(Object resp) {
        return false;
    }

    @Override
    protected String getName() {
        return NAME;
    }

    @Override
    protected String getPKValue(RbtCatalog data) {
        // Returns null for any catalog, unlike getSingleData, which reads catalogid directly.
        return null;
    }
}
