/*
 * Base SQLiteOpenHelper that offers entity-level create, read, update and delete calls, query
 * calls and SQL-building calls over a set of entity classes chosen by the subclass. Each data call
 * builds a fresh SqliteDbDelegator that carries the shared mapper and type convertor. It binds
 * that delegator to a readable or writable database from the helper and forwards the call to it.
 * The build*Sql methods skip the database and use SQLBuilder instead. The mapper and convertor
 * fields are shared state, created with defaults on first use unless a setter supplied them. Table
 * creation and upgrade go through the same delegator over supportedORMappingClasses.
 */
package com.norrifen.common.database.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.norrifen.common.database.AnnotationORMapper;
import com.norrifen.common.database.DBAccessException;
import com.norrifen.common.database.IORMapper;
import com.norrifen.common.database.SQLObject;

public abstract class SqliteDatabaseFacade extends SQLiteOpenHelper {

	/**
	 * Maps entity classes and properties to tables and columns. It is always read through
	 * getOrMapper, so it is never null when used, and a value from the setter replaces it only for
	 * later calls.
	 */
	private IORMapper orMapper;

	/**
	 * Converts between Java values and SQLite values for both the delegator and SQLBuilder; it
	 * gets a default on first use, like orMapper.
	 */
	private ITypeValueConvertor typeValueConvertor;

	public SqliteDatabaseFacade(Context context, String name,
			SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
	}

	/**
	 * SQL-building calls only produce SQLObject values and never open the database. A new
	 * SQLBuilder is made per call, so nothing is kept between calls.
	 */
	public SQLObject buildDeleteSql(Object condition, Class<?> entityClass) {
		SQLBuilder sqlBuilder = new SQLBuilder(getOrMapper());
		return sqlBuilder.buildDeleteSql(condition, entityClass,
				getTypeValueConvertor());
	}

	public SQLObject[] buildInsertSql(Object[] entities) {
		SQLBuilder sqlBuilder = new SQLBuilder(getOrMapper());
		return sqlBuilder.buildInsertSql(entities, getTypeValueConvertor());
	}

	public SQLObject buildUpdateSql(Object value, Object condition) {
		SQLBuilder sqlBuilder = new SQLBuilder(getOrMapper());
		// Passes null for propertyNames; the other overload lets the caller name the properties to
		// update.
		return sqlBuilder.buildUpdateSql(value, condition,
				getTypeValueConvertor(), null);
	}

	public SQLObject buildUpdateSql(Object value, Object condition,
			String[] propertyNames) {
		SQLBuilder sqlBuilder = new SQLBuilder(getOrMapper());
		return sqlBuilder.buildUpdateSql(value, condition,
				getTypeValueConvertor(), propertyNames);
	}

	public SQLObject[] buildUpdateSqls(Object value, Object[] condition) {
		SQLBuilder sqlBuilder = new SQLBuilder(getOrMapper());
		return sqlBuilder.buildUpdateSqls(value, condition,
				getTypeValueConvertor(), null);
	}

	public SQLObject[] buildUpdateSqls(Object value, Object[] condition,
			String[] propertyNames) {
		SQLBuilder sqlBuilder = new SQLBuilder(getOrMapper());
		return sqlBuilder.buildUpdateSqls(value, condition,
				getTypeValueConvertor(), propertyNames);
	}

	/**
	 * Closes whatever database the helper has open; a later data call reopens it through
	 * getReadableDatabase or getWritableDatabase.
	 */
	public void closeDatabase() {
		close();
	}

	/**
	 * Write operations bind the writable database before delegating, so they throw
	 * DBAccessException instead of running when none is returned.
	 */
	public int delete(Object condition, Class<?> entityClass) {
		SqliteDbDelegator dbDelegator = createDbDelegator();
		prepareWritableDbDelegator(dbDelegator);
		return dbDelegator.delete(condition, entityClass);
	}

	public int delete(Object condition, Class<?> entityClass,
			QueryAidParameter queryAidParameter) {
		SqliteDbDelegator dbDelegator = createDbDelegator();
		prepareWritableDbDelegator(dbDelegator);
		return dbDelegator.delete(condition, entityClass, queryAidParameter);
	}

	public int deleteByPk(Class<?> entityClass, Object pk) {
		SqliteDbDelegator dbDelegator = createDbDelegator();
		prepareWritableDbDelegator(dbDelegator);
		return dbDelegator.deleteByPk(entityClass, pk);
	}

	public int deleteByPks(Class<?> entityClass, Object[] pks) {
		SqliteDbDelegator dbDelegator = createDbDelegator();
		prepareWritableDbDelegator(dbDelegator);
		return dbDelegator.deleteByPks(entityClass, pks);
	}

	public void execSQL(SQLObject[] sqlObjs) {
		SqliteDbDelegator dbDelegator = createDbDelegator();
		prepareWritableDbDelegator(dbDelegator);
		dbDelegator.execSQL(sqlObjs);
	}

	public void execSQL(String sql) {
		SqliteDbDelegator dbDelegator = createDbDelegator();
		prepareWritableDbDelegator(dbDelegator);
		dbDelegator.execSQL(sql);
	}

	public long insert(Object entity) {
		SqliteDbDelegator dbDelegator = createDbDelegator();
		prepareWritableDbDelegator(dbDelegator);
		return dbDelegator.insert(entity);
	}

	public long[] insert(Object[] entities) {
		SqliteDbDelegator dbDelegator = createDbDelegator();
		prepareWritableDbDelegator(dbDelegator);
		return dbDelegator.insert(entities);
	}

	public void insertCascade(Object[] entities, Class<?>[] relativeClazz) {
		SqliteDbDelegator dbDelegator = createDbDelegator();
		prepareWritableDbDelegator(dbDelegator);
		dbDelegator.insertCascade(entities, relativeClazz);
	}

	/**
	 * Uses the database handed in by the helper, because the helper cannot be asked for a database
	 * while it is still creating this one.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		SqliteDbDelegator dbDelegator = createDbDelegator();
		dbDelegator.setDatabase(db);
		Class<?>[] entityClass = supportedORMappingClasses();
		// A null or empty class list leaves the new database with no tables.
		if ((entityClass == null) || (entityClass.length == 0)) {
			return;
		}
		dbDelegator.createTables(entityClass);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		SqliteDbDelegator dbDelegator = createDbDelegator();
		dbDelegator.setDatabase(db);
		Class<?>[] entityClass = supportedORMappingClasses();
		if ((entityClass == null) || (entityClass.length == 0)) {
			return;
		}
		// Upgrade drops every supported table and recreates it, whatever oldVersion and newVersion
		// are, so stored rows are lost and no data is migrated.
		dbDelegator.dropTables(entityClass);
		dbDelegator.createTables(entityClass);
	}

	/**
	 * Read operations bind getReadableDatabase and fail with DBAccessException on a null database,
	 * just like the write path.
	 */
	public <T> T[] query(boolean distinct, T condition,
			Class<T> entityClass, String[] columns,
			QueryAidParameter queryAidParameter) {
		SqliteDbDelegator dbDelegator = createDbDelegator();
		prepareReadableDbDelegator(dbDelegator);
		return dbDelegator.query(distinct, condition, entityClass, columns,
				queryAidParameter);
	}

	public <T> T[] query(T condition, Class<T> entityClass) {
		SqliteDbDelegator dbDelegator = createDbDelegator();
		prepareReadableDbDelegator(dbDelegator);
		return dbDelegator.query(condition, entityClass);
	}

	public <T> T[] query(T condition, Class<T> entityClass,
			String[] properties) {
		SqliteDbDelegator dbDelegator = createDbDelegator();
		prepareReadableDbDelegator(dbDelegator);
		return dbDelegator.query(condition, entityClass, properties);
	}

	public <T> T[] queryByConditionCascade(Class<T> entityClass, T t,
			String[] propertyNames) {
		SqliteDbDelegator dbDelegator = createDbDelegator();
		prepareReadableDbDelegator(dbDelegator);
		return dbDelegator.queryByConditionCascade(entityClass, t,
				propertyNames);
	}

	public <T> T queryByPk(Class<T> entityClass, Object pk) {
		SqliteDbDelegator dbDelegator = createDbDelegator();
		prepareReadableDbDelegator(dbDelegator);
		return dbDelegator.queryByPk(entityClass, pk);
	}

	public <T> T[] queryByPks(Class<T> entityClass, Object[] pks) {
		SqliteDbDelegator dbDelegator = createDbDelegator();
		prepareReadableDbDelegator(dbDelegator);
		return dbDelegator.queryByPks(entityClass, pks);
	}

	public <T> T[] queryByPksCascade(Class<T> entityClass, Object[] pks,
			String[] propertyNames) {
		SqliteDbDelegator dbDelegator = createDbDelegator();
		prepareReadableDbDelegator(dbDelegator);
		return dbDelegator.queryByPksCascade(entityClass, pks, propertyNames);
	}

	public <T> T[] rawQuery(Class<T> entityClass, String sql,
			String[] selectionArgs) {
		SqliteDbDelegator dbDelegator = createDbDelegator();
		prepareReadableDbDelegator(dbDelegator);
		return dbDelegator.rawQuery(entityClass, sql, selectionArgs);
	}

	/**
	 * Returns the raw Cursor from the delegator instead of mapped entities.
	 */
	public Cursor rawQuery(String sql, String[] selectionArgs) {
		SqliteDbDelegator dbDelegator = createDbDelegator();
		prepareReadableDbDelegator(dbDelegator);
		return dbDelegator.rawQuery(sql, selectionArgs);
	}

	/**
	 * Takes effect for every later call, since each call reads the field again when it builds its
	 * delegator.
	 */
	public void setOrMapper(IORMapper orMapper) {
		this.orMapper = orMapper;
	}

	public void setTypeValueConvertor(ITypeValueConvertor typeValueConvertor) {
		this.typeValueConvertor = typeValueConvertor;
	}

	public int update(Object value, Object condition) {
		SqliteDbDelegator dbDelegator = createDbDelegator();
		prepareWritableDbDelegator(dbDelegator);
		return dbDelegator.update(value, condition);
	}

	public int update(Object value, Object condition, String[] propertyNames) {
		SqliteDbDelegator dbDelegator = createDbDelegator();
		prepareWritableDbDelegator(dbDelegator);
		return dbDelegator.update(value, condition, propertyNames);
	}

	public int updateByPk(Object entity) {
		SqliteDbDelegator dbDelegator = createDbDelegator();
		prepareWritableDbDelegator(dbDelegator);
		return dbDelegator.updateByPk(entity);
	}

	public int updateByPks(Object[] entities) {
		SqliteDbDelegator dbDelegator = createDbDelegator();
		prepareWritableDbDelegator(dbDelegator);
		return dbDelegator.updateByPks(entities);
	}

	public int updateByPks(Object[] entities, String[] propertyNames) {
		SqliteDbDelegator dbDelegator = createDbDelegator();
		prepareWritableDbDelegator(dbDelegator);
		return dbDelegator.updateByPks(entities, propertyNames);
	}

	/**
	 * Creates an AnnotationORMapper on first use if no mapper was set. That instance is then kept
	 * and shared by all later delegators and builders.
	 */
	private IORMapper getOrMapper() {
		if (orMapper == null) {
			orMapper = new AnnotationORMapper();
		}

		return orMapper;
	}

	/**
	 * Falls back to DefaultTypeValueConvertor in the same way, once per facade.
	 */
	private ITypeValueConvertor getTypeValueConvertor() {
		if (typeValueConvertor == null) {
			typeValueConvertor = new DefaultTypeValueConvertor();
		}

		return typeValueConvertor;
	}

	/**
	 * 提供子类指定支持ORMapping的实体类
	 * 
	 * @return
	 */
	protected abstract Class<?>[] supportedORMappingClasses();

	/**
	 * A fresh delegator per call holds no database reference between calls, so the caller must
	 * bind a database before using it.
	 */
	private SqliteDbDelegator createDbDelegator() {
		SqliteDbDelegator dbDelegator = new SqliteDbDelegator();
		dbDelegator.setOrMapper(getOrMapper());
		dbDelegator.setTypeValueConvertor(getTypeValueConvertor());
		return dbDelegator;
	}

	/**
	 * Throws DBAccessException on a null database from the helper, so delegator methods never run
	 * without one.
	 */
	private void prepareReadableDbDelegator(SqliteDbDelegator dbDelegator) {
		SQLiteDatabase database = getReadableDatabase();

		if (database == null) {
			throw new DBAccessException("访问数据库时发生错误");
		}
		dbDelegator.setDatabase(database);

	}

	/**
	 * Same guard as the readable path, but binds the writable database used by insert, update,
	 * delete and execSQL.
	 */
	private void prepareWritableDbDelegator(SqliteDbDelegator dbDelegator) {
		SQLiteDatabase database = getWritableDatabase();
		if (database == null) {
			throw new DBAccessException("访问数据库时发生错误");
		}
		dbDelegator.setDatabase(database);
	}
}
