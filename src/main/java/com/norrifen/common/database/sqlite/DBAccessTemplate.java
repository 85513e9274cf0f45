package com.norrifen.common.database.sqlite;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.norrifen.common.database.DBAccessException;

/**
 * 数据库访问模板: runs one piece of database work on a writable database inside a transaction
 * (nested calls join the outer one), so it is written whole or not at all. SQL errors come out as
 * DBAccessException.
 */
class DBAccessTemplate {

	<T> T accessDb(SQLiteDatabase database, IDBAccessLogic<T> logic) {
		if (database == null) {
			throw new DBAccessException("访问数据库时发生错误");
		}
		boolean transaction = !database.isReadOnly();
		if (transaction) {
			database.beginTransaction();
		}
		try {
			T result = logic.doAccessLogic(database);
			if (transaction) {
				database.setTransactionSuccessful();
			}
			return result;
		} catch (SQLException e) {
			throw new DBAccessException(e.getMessage(), e);
		} finally {
			if (transaction) {
				database.endTransaction();
			}
		}
	}

	/**
	 * 数据库访问逻辑
	 */
	interface IDBAccessLogic<T> {
		T doAccessLogic(SQLiteDatabase database);
	}
}
