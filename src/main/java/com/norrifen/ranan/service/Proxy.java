/*
 * Base class for the local-cache proxies. Subclasses supply the table name (getName), the key
 * column and the way server responses become rows. This class builds the SQL text for key and
 * language deletes and for a full-table clear, inserts single rows, and runs it all through
 * RBTDatabaseFacade. It also keeps a per-instance flag recording whether a sync already happened
 * while the application runs.
 */
package com.norrifen.ranan.service;

import android.os.Handler;

import com.norrifen.common.util.log.LogX;
import com.norrifen.ranan.global.RBTDatabaseFacade;

import java.util.List;

/**
 * 数据代理基类，负责本地缓存的操作
 */
public abstract class Proxy<T>
{
    private static final String LOG_TAG = "--Proxy--";

    /**
     * False until set. Each proxy instance has its own flag, and the shown subclasses keep one
     * instance each.
     */
    private boolean isSyncedInApplicationLifeCycleBol;

    public boolean isSyncedInApplicationLifeCycle()
    {
	return isSyncedInApplicationLifeCycleBol;
    }

    public void setSyncedInApplicationLifeCycle(
	    boolean isSyncedInApplicationLifeCycle)
    {
	this.isSyncedInApplicationLifeCycleBol = isSyncedInApplicationLifeCycle;
    }

    /**
     * <根据 <T>获取主键>
     * 
     * @param data
     *            用户提交的数据
     * @return 主键值
     */
    protected abstract String getPKValue(T data);

    /**
     * <获取主键名字>
     * 
     * @return 主键名称
     */
    protected abstract String getPKName();

    protected abstract String getName();

    /**
     * <更新列表数据>
     */
    protected abstract void updateListData(Object response);

    /**
     * <更新单条记录>
     */
    protected abstract void updateSingleData(T data);

    /**
     * <删除单条记录>
     */
    protected abstract int deleteSingleData(Object resp);

    /**
     * <删除单条记录>
     */
    protected void deleteSingleData(String pkValue)
    {
	// 转义单引号，避免拼接SQL被注入
	String sql = "delete from " + getName() + " where " + getPKName()
		+ "='" + String.valueOf(pkValue).replace("'", "''") + "';";
	// Example: table myrbt, key ccode, value O'B gives delete from myrbt where ccode='O''B';. A
	// null value becomes the text 'null' through String.valueOf.
	RBTDatabaseFacade.getInstance().execSQL(sql);
    }

    /**
     * <添加单条记录>
     * 
     * @param data
     */
    public void addSingleData(T data)
    {
	// 参数为空
	if(null == data)
	{
	    // A null argument is only logged, and nothing is inserted.
	    LogX.getInstance().warn(LOG_TAG, "addSingleData data is null");
	}
	else
	{
	    // 添加
	    LogX.getInstance().info(LOG_TAG, "addSingleData:" + data.toString());

	    RBTDatabaseFacade.getInstance().insert(data);

	}
    }

    /**
     * <获取列表数据>
     * 
     * @param data
     */
    public abstract List<T> getListData(T data);

    /**
     * <获取单条数据>
     * 
     * @param data
     */
    public abstract T getSingleData(T data);

    /**
     * Handler-taking variant of getListData.
     */
    public abstract List<T> getListData(T content, Handler handler);

    /**
     * <清理本地缓存>
     */
    protected void clearLocalCache()
    {
	String sql = "delete from " + getName() + ";";
	// Removes every row of the getName table. Subclasses with extra tables, such as MyRBTProxy,
	// clear those first.
	RBTDatabaseFacade.getInstance().execSQL(sql);
    }

    /**
     * <按语种清理本地缓存>
     */
    protected void clearLocalCache(String language)
    {
	// 转义单引号，避免拼接SQL被注入
	String sql = "delete from " + getName() + " where language='"
		+ String.valueOf(language).replace("'", "''") + "';";
	LogX.getInstance().debug(LOG_TAG, "clearLocalCache:" + sql);
	// Example: language en on myrbt gives delete from myrbt where language='en';, so only rows
	// tagged with that language are removed.
	RBTDatabaseFacade.getInstance().execSQL(sql);
    }
}
