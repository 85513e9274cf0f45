/*
 * Holds SQL text with its bind values; a null array becomes an empty one, so getBindArgs never
 * returns null.
 */
package com.norrifen.common.database;

/**
 * 一条SQL语句及其绑定参数 (one value per ?, in order).
 */
public class SQLObject {
	private final String sql;

	private final Object[] bindArgs;

	public SQLObject(String sql, Object[] bindArgs) {
		this.sql = sql;
		this.bindArgs = bindArgs == null ? new Object[0] : bindArgs;
	}

	public String getSql() {
		return sql;
	}

	public Object[] getBindArgs() {
		return bindArgs;
	}
}
