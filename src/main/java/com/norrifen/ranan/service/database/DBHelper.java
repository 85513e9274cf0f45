/*
 * Wraps one SQLite database holding an app-icon table and a download-record table, both created in
 * a single transaction when the file is first made. Callers pass a table name plus parallel key
 * and value arrays, and delete, query and update turn them into a where clause: a bound equality
 * for one key and one value, or a literal clause from createSQL that joins terms with or (one key,
 * many values) or and (many keys). The write methods open the writable database, work inside a
 * transaction and close the handle at the end. The query methods open the readable database and
 * return a Cursor without closing anything, so the caller reads and closes that cursor.
 */
package com.norrifen.ranan.service.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrifen.common.util.log.LogX;

public class DBHelper extends SQLiteOpenHelper {

    private static final String TAG = "DBHelper";

    /**
     * Holds the handle from the latest getWritableDatabase or getReadableDatabase call; each
     * public data method overwrites it on entry.
     */
    private SQLiteDatabase db = null;

    private static final String DATABASE_NAME = "AppMarket.db";

    /**
     * SQLiteOpenHelper calls onCreate only when no database file exists yet, and onUpgrade when
     * the stored version is lower than this number.
     */
    private static final int DATABASE_VERSION = 4;

    public static final String TABLE_APPICON = "table_appicon";

    public static final String TABLE_MYDOWNLOAD = "table_mydownLoad";

    /**
     * Sort clause used by every query overload, so rows come back newest first (highest id first).
     */
    private static final String ORDERBY_DESC = " id desc";

    public DBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The parameter shadows the db field, so setting it to null leaves the field unchanged. On the
     * normal path the parameter is already null when finally runs and no second close happens; if
     * the first close throws, finally tries once more.
     */
    public void close(SQLiteDatabase db) {
        try {
            if (db != null && db.isOpen()) {
                db.close();
                db = null;
            }
        } catch (Exception e) {
            LogX.getInstance().error(TAG, e.toString());
        } finally {
            if (db != null) {
                db.close();
            }
        }
    }

    /**
     * Closes the helper's cached database through SQLiteOpenHelper.close() and logs any exception
     * instead of throwing it.
     */
    public void closeDatabase() {
        try {
            this.close();
        } catch (Exception e) {
            LogX.getInstance().error(TAG, e.getMessage());
        }
    }

    /**
     * A null key clears the whole table. One key with one value binds the value as an argument.
     * One key with several values, or several keys, builds a literal clause and runs it with
     * execSQL. Example: key {"appId"}, values {"7","9"} gives "delete from t where  appId = '7' or
     * appId = '9'". Exceptions are logged, and the transaction then rolls back because
     * setTransactionSuccessful is skipped.
     */
    public void delete(String tableName, String[] key, String[] keyValue) {
        db = this.getWritableDatabase();
        db.beginTransaction();
        try {
            if (key == null) {
                db.delete(tableName, null, null);
            } else if (key.length == 1) {
                if (keyValue.length == 1) {
                    db.delete(tableName, key[0] + " = ?", keyValue);
                } else {
                    db.execSQL(this.delSql(tableName,
                            createSQL(key, keyValue, keyValue.length)));
                }
            } else {
                // The term count is key.length, so keyValue needs at least as many entries as key.
                // With fewer, the index exception is logged and no rows are deleted.
                db.execSQL(this.delSql(tableName,
                        createSQL(key, keyValue, key.length)));
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogX.getInstance().error(TAG, e.getMessage());
        } finally {
            // endTransaction commits only if setTransactionSuccessful ran; the handle is closed
            // after either outcome.
            db.endTransaction();
            this.close(db);
        }

    }

    /**
     * Returns the new row id. SQLiteDatabase.insert itself returns -1 when the row is rejected,
     * and a thrown exception is also turned into -1. A caller can therefore test for -1 alone.
     */
    public long insert(String tableName, ContentValues values) {
        db = this.getWritableDatabase();
        long orderId = 0;
        db.beginTransaction();
        try {
            orderId = db.insert(tableName, null, values);
            db.setTransactionSuccessful();
            LogX.getInstance().debug(TAG, tableName + " ::Insert: Insert Success!!");
        } catch (Exception e) {
            orderId = -1;
            LogX.getInstance().debug(TAG, tableName + " ::Insert: Insert Error!! " + e.toString());
        } finally {
            db.endTransaction();
            this.close(db);
        }
        return orderId;
    }

    /**
     * Both tables are created in one transaction, so a failure in either rolls back both, and the
     * error is only logged.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.beginTransaction();
        try {
            // "id Integer primary key" makes id the SQLite rowid alias. It is assigned
            // automatically on insert, it is the value insert() returns, and it is what the id
            // desc ordering sorts on.
            String sql = "create table if not exists " + TABLE_APPICON + "("
                    + "id Integer primary key," + "appCode text,"
                    + "appIconUrl text," + "appSavePath text,"
                    + "appOne text," + "appTwo text," + "appThree text,"
                    + "appFour text)";
            db.execSQL(sql);

            // 我的下载
            String sql2 = "create table if not exists " + TABLE_MYDOWNLOAD
                    + "(" + "id Integer primary key," + "accountName text,"
                    + "appId text," + "appName text," + "version text,"
                    + "downloadPath text not null," + "kind Integer,"
                    + "appSize long," + "savePath text," + "appIcon blob,"
                    + "iconSavePath text," +

                    "isUpdate Integer," + "appFileID text," + "packageName text"
                    + ",size text," + "commentCount text," + "price text,"
                    + "priceSymbol text," + "avgMark text," +
                    "status Integer," + "fieldBak1 text," + "fieldBak2 text,"
                    + "fieldBak3 text," + "fieldBak4 text," + "fieldBak5 text)";

            // downloadPath is the only not null column here, so an insert into the download table
            // without it is rejected and insert() returns -1.
            db.execSQL(sql2);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogX.getInstance().error(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * where is raw SQL without bound arguments, and null selects every row. The returned cursor
     * reads from the still-open readable handle, so the caller must close it when done.
     */
    public Cursor query(String tableName, String where) {
        Cursor cursor = null;
        db = this.getReadableDatabase();
        db.beginTransaction();
        try {
            cursor = db
                    .query(tableName, null, where, null, null, null, ORDERBY_DESC);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogX.getInstance().error(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
        return cursor;
    }

    /**
     * Gives the same result as the two-argument overload, because the sort passed to the database
     * is ORDERBY_DESC.
     */
    public Cursor query(String tableName, String where, String orderBy) {
        Cursor cursor = null;
        db = this.getReadableDatabase();
        db.beginTransaction();
        try {
            cursor = db.query(tableName, null, where, null, null, null,
                    ORDERBY_DESC);
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogX.getInstance().error(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
        return cursor;
    }

    /**
     * returnCol picks the columns, and null returns all of them. The where clause is chosen the
     * same three ways as in delete. Only the single-key, single-value case binds its argument; the
     * other cases embed escaped literals.
     */
    public Cursor query(String tableName, String[] key, String[] keyValue,
                        String[] returnCol, String orderBy) {
        Cursor cursor = null;
        db = this.getReadableDatabase();
        db.beginTransaction();
        try {

            if (key == null) {
                cursor = db.query(tableName, returnCol, null, null, null,
                        null, ORDERBY_DESC);
            } else if (key.length == 1) {
                if (keyValue.length == 1) {
                    cursor = db.query(tableName, returnCol, key[0] + "= ?",
                            keyValue, null, null, ORDERBY_DESC);
                } else {
                    cursor = db.query(tableName, returnCol, createSQL(key,
                            keyValue, keyValue.length), null, null, null,
                            ORDERBY_DESC);
                }
            } else {
                cursor = db.query(tableName, returnCol, createSQL(key,
                        keyValue, key.length), null, null, null, ORDERBY_DESC);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogX.getInstance().error(TAG, e.getMessage());
        } finally {
            db.endTransaction();
        }
        return cursor;
    }

    /**
     * Unlike delete and query, the single-key, single-value case here also embeds the value as a
     * quoted literal, escaped through escape(). Errors are logged and the transaction rolls back.
     */
    public void update(String tableName, ContentValues value, String[] key,
                       String[] keyValue) {

        db = this.getWritableDatabase();
        db.beginTransaction();
        try {

            if (key == null) {
                db.update(tableName, value, null, null);
            } else if (key.length == 1) {
                if (keyValue.length == 1) {
                    db.update(tableName, value, key[0] + "='" + escape(keyValue[0])
                            + "'", null);
                } else {
                    db.update(tableName, value, createSQL(key, keyValue,
                            keyValue.length), null);
                }
            } else {
                db.update(tableName, value, createSQL(key, keyValue, key.length),
                        null);
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            LogX.getInstance().error(TAG, e.toString());
        } finally {
            db.endTransaction();
            this.close(db);
        }
    }

    /**
     * Rebuilds a table with a new column list. It copies all rows into table_test_temp, drops and
     * recreates the table from tableColumn, copies the rows back with insertClolumn receiving
     * selectClolumn, then drops the temp table. The two column lists must match in count and
     * order. No transaction is opened here; any transaction comes from the caller.
     */
    protected void onUpgradeColmn(SQLiteDatabase db, String tableName,
                                  String tableColumn, String selectClolumn, String insertClolumn) {
        String SQL_CREATE_TEMP = "create table if not exists table_test_temp as select * from "
                + tableName;
        db.execSQL(SQL_CREATE_TEMP);

        String dorpSQL = "drop table if exists " + tableName;
        db.execSQL(dorpSQL);

        String sql = "create table if not exists " + tableName + "("
                + tableColumn + ")";
        db.execSQL(sql);

        String insertSql = "insert into " + tableName + " (" + insertClolumn
                + ") select " + selectClolumn + " from table_test_temp";
        db.execSQL(insertSql);

        dorpSQL = "drop table if exists " + "table_test_temp";
        db.execSQL(dorpSQL);

    }

    /**
     * index is the number of terms to emit. With one key, each term compares key[0] to
     * keyValue[i]; with several keys, key[i] is paired with keyValue[i]. Example: key
     * {"appId","status"}, values {"7","1"}, index 2 gives " appId = '7' and status = '1'", with
     * the leading space coming from the buffer's initial text. Key names are inserted as given and
     * are not escaped.
     */
    private String createSQL(String[] key, String[] keyValue, int index) {
        StringBuffer appsql = new StringBuffer(" ");
        if (key.length == 1) {
            for (int i = 0; i < index; i++) {
                appsql.append(key[0] + " = " + "'" + escape(keyValue[i]) + "'");
                if (i < index - 1) {
                    appsql.append(" or ");
                }
            }
        } else {
            for (int i = 0; i < index; i++) {
                appsql.append(key[i] + " = " + "'" + escape(keyValue[i]) + "'");
                if (i < index - 1) {
                    appsql.append(" and ");
                }
            }
        }
        return appsql.toString();
    }

    // 转义SQL字符串字面量中的单引号
    private String escape(String value) {
        // A null value passes through unchanged, and the caller's string concatenation then writes
        // it as 'null', which matches the four-letter text rather than SQL NULL.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * key is a complete condition, such as createSQL output, and keeps that output's leading
     * space.
     */
    private String delSql(String tableName, String key) {
        StringBuffer appsql = new StringBuffer("delete from " + tableName
                + " where " + key);
        return appsql.toString();
    }

}
