/*
 * Maps plain Java objects onto SQLite tables. Each operation asks the OR mapper for an ORMapInfo
 * describing table name, field-to-column map, primary key and associations. SQLBuilder then turns
 * that mapping, plus a condition object or key, into SQL text or a WhereObject. The resulting work
 * runs as a small IDBAccessLogic callback through DBAccessTemplate.accessDb against whichever
 * SQLiteDatabase is current. Outgoing row data is built by generateContentValues from each field's
 * getter and the type-value convertor; query results come back through ResultsetProcessor. Batch
 * methods prepare all SQL or values first and only then run them together in one callback.
 */
package com.norrifen.common.database.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.norrifen.common.database.AnnotationORMapper;
import com.norrifen.common.database.IORMapper;
import com.norrifen.common.database.ORMUtils;
import com.norrifen.common.database.ORMapInfo;
import com.norrifen.common.database.ORMapInfo.AssociateInfo;
import com.norrifen.common.database.POJOClassDefineException;
import com.norrifen.common.database.SQLObject;
import com.norrifen.common.database.sqlite.DBAccessTemplate.IDBAccessLogic;
import com.norrifen.common.database.sqlite.SQLBuilder.QuerySql;
import com.norrifen.common.database.sqlite.SQLBuilder.WhereObject;
import com.norrifen.common.util.ObjectUtils;
import com.norrifen.common.util.ReflectUtils;
import com.norrifen.common.util.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

class SqliteDbDelegator {

	/**
	 * Every database action is wrapped in an IDBAccessLogic and handed to this template with the
	 * database field; the callback's own SQLiteDatabase parameter shadows that field.
	 */
	private DBAccessTemplate dbAccessTemplate;

	/**
	 * Stays null after the no-argument constructor until setDatabase is called; each method passes
	 * whatever value is current at call time.
	 */
	private SQLiteDatabase database;

	/**
	 * Created lazily by getOrMapper unless setOrMapper supplied one first.
	 */
	private IORMapper orMapper;

	/**
	 * Built once by getSqlBuilder around the mapper that exists at that moment.
	 */
	private SQLBuilder sqlBuilder;

	/**
	 * Created lazily by getTypeValueConvertor unless setTypeValueConvertor supplied one.
	 */
	private ITypeValueConvertor typeValueConvertor;

	/**
	 * Leaves the database unset; setDatabase must supply it before any call that reaches accessDb.
	 */
	SqliteDbDelegator() {
		this(null);
	}

	SqliteDbDelegator(SQLiteDatabase database) {
		this.database = database;
		dbAccessTemplate = new DBAccessTemplate();
	}

	/**
	 * 创建表
	 */
	void createTable(Class<?> pojo) {
		// A blank statement means the builder produced nothing for this class, so the method
		// returns without touching the database.
		final String createSql = getSqlBuilder().buildCreateTableSql(pojo);

		if (StringUtils.isBlank(createSql)) {
			return;
		}

		dbAccessTemplate.accessDb(database,
				new IDBAccessLogic<Void>() {

					@Override
					public Void doAccessLogic(SQLiteDatabase database) {
						database.execSQL(createSql);

						return null;
					}
				});
	}

	/**
	 * 创建多个表
	 */
	void createTables(Class<?>[] classes) {
		if (classes == null || classes.length == 0) {
			return;
		}

		// All statements are built before any runs, so a builder failure for a later class stops
		// the method before any table is created.
		final List<String> createSqls = new ArrayList<String>();
		for (Class<?> pojo : classes) {
			createSqls.add(getSqlBuilder().buildCreateTableSql(pojo));
		}

		dbAccessTemplate.accessDb(database,
				new IDBAccessLogic<Void>() {

					@Override
					public Void doAccessLogic(SQLiteDatabase database) {
						for (String sql : createSqls) {
							// Blank statements are skipped one by one rather than failing the
							// batch.
							if (StringUtils.isBlank(sql)) {
								continue;
							}

							database.execSQL(sql);
						}

						return null;
					}
				});
	}

	/**
	 * 创建临时表
	 */
	String createTempTable(Class<?> pojo) {
		// The temporary table name is derived by the builder from the mapped table name. The
		// method returns null when no create statement was produced, otherwise the generated name,
		// which dropTable(String) can later remove.
		final ORMapInfo ormap = getOrMapper().generateColumnMap(pojo);
		String tempTableName = getSqlBuilder().generateTempTableName(ormap.getTableName());
		final String createSql = getSqlBuilder().buildCreateTempTableSql(pojo, ormap, tempTableName);

		if (StringUtils.isBlank(createSql)) {
			return null;
		}

		dbAccessTemplate.accessDb(database,
				new IDBAccessLogic<Void>() {

					@Override
					public Void doAccessLogic(SQLiteDatabase database) {
						database.execSQL(createSql);

						return null;
					}
				});

		return tempTableName;
	}

	/**
	 * 删除数据
	 */
	int delete(Object whereCondition, Class<?> tableClass) {
		if (whereCondition == null && tableClass == null) {
			throw new IllegalArgumentException("paramter error.");
		}

		// tableClass wins when both are given, so the condition object's fields are read through
		// tableClass's mapping even if it is of another class.
		Class<?> pojo = tableClass == null ? whereCondition.getClass() : tableClass;

		final ORMapInfo ormap = getOrMapper().generateColumnMap(pojo);
		final WhereObject whereObj = getSqlBuilder().buildWhereInfo(whereCondition, ormap,
				getTypeValueConvertor());
		final String tableName = ormap.getTableName();

		return dbAccessTemplate.accessDb(database,
				new IDBAccessLogic<Integer>() {

					@Override
					public Integer doAccessLogic(SQLiteDatabase database) {
						return database.delete(tableName, whereObj.whereArg, whereObj.whereArgValues);
					}
				})
				.intValue();
	}

	/**
	 * 删除数据
	 */
	int delete(Object whereObject, Class<?> tableClass, QueryAidParameter queryAidParameter) {
		if (whereObject == null && tableClass == null) {
			throw new IllegalArgumentException("paramter error.");
		}

		Class<?> pojo = tableClass == null ? whereObject.getClass() : tableClass;

		ORMapInfo ormap = getOrMapper().generateColumnMap(pojo);
		final WhereObject whereObj = getSqlBuilder().buildWhereInfo(whereObject, ormap,
				getTypeValueConvertor());
		// The condition object's clause and bind values come first, then the QueryAidParameter's
		// extra part and values. queryAidParameter must therefore be non-null, since both helpers
		// dereference it.
		final String whereArgs = arrangeWherePart(whereObj, queryAidParameter);
		final String[] whereArgsValues = arrangeWhereArgValues(whereObj, queryAidParameter);
		final String tableName = ormap.getTableName();

		return dbAccessTemplate.accessDb(database,
				new IDBAccessLogic<Integer>() {

					@Override
					public Integer doAccessLogic(SQLiteDatabase database) {
						return database.delete(tableName, whereArgs, whereArgsValues);
					}
				})
				.intValue();
	}

	/**
	 * 通过主键删除
	 */
	int deleteByPk(Class<?> tableClass, Object pk) {
		if (tableClass == null || pk == null) {
			throw new IllegalArgumentException("paramter error.");
		}

		ORMapInfo ormap = getOrMapper().generateColumnMap(tableClass);
		// The key is bound as text, so a Long 42 becomes the argument "42".
		final String pkString = pk.toString();
		final WhereObject whereObj = getSqlBuilder().buildPkWhereInfo(pkString, ormap);
		final String tableName = ormap.getTableName();

		return dbAccessTemplate.accessDb(database,
				new IDBAccessLogic<Integer>() {

					@Override
					public Integer doAccessLogic(SQLiteDatabase database) {
						return database.delete(tableName, whereObj.whereArg, whereObj.whereArgValues);
					}
				})
				.intValue();
	}

	/**
	 * 删除多个值
	 */
	int deleteByPks(Class<?> tableClass, Object[] pks) {
		if (tableClass == null || pks == null) {
			throw new IllegalArgumentException("paramter error.");
		}

		// An empty key array returns 0 without opening a database action.
		if (pks.length == 0) {
			return 0;
		}

		final String[] tables = new String[pks.length];
		final WhereObject[] whereObjs = new WhereObject[pks.length];
		// Every key is turned into its own where object before anything runs, and every entry in
		// tables holds the same name because tableClass never changes. Each element must be
		// non-null, since toString is called on it.
		for (int i = 0; i < pks.length; i++) {
			ORMapInfo ormap = getOrMapper().generateColumnMap(tableClass);
			final String pkString = pks[i].toString();
			whereObjs[i] = getSqlBuilder().buildPkWhereInfo(pkString, ormap);

			tables[i] = ormap.getTableName();
		}

		return dbAccessTemplate.accessDb(database,
				new IDBAccessLogic<Integer>() {

					@Override
					public Integer doAccessLogic(SQLiteDatabase database) {
						// Sums the rows removed for each key in turn. For example, keys {1, 2, 2}
						// against a table whose primary key holds rows 1 and 2 gives 1 + 1 + 0 =
						// 2.
						int count = 0;
						for (int i = 0; i < tables.length; i++) {
							int temp = database.delete(tables[i], whereObjs[i].whereArg,
									whereObjs[i].whereArgValues);
							count += temp;
						}

						return count;
					}
				})
				.intValue();
	}

	void dropTable(final Class<?> pojo) {
		dbAccessTemplate.accessDb(database,
				new IDBAccessLogic<Void>() {

					@Override
					public Void doAccessLogic(SQLiteDatabase database) {
						// Unlike dropTables, the drop statement here is built inside the callback.
						database.execSQL(generateDropSql(pojo));

						return null;
					}
				});
	}

	void dropTable(final String tableName) {
		// Only null is ignored; an empty name is still passed to the builder.
		if (tableName == null) {
			return;
		}

		dbAccessTemplate.accessDb(database,
				new IDBAccessLogic<Void>() {

					@Override
					public Void doAccessLogic(SQLiteDatabase database) {
						database.execSQL(getSqlBuilder().buildDropSql(tableName));

						return null;
					}
				});
	}

	void dropTables(Class<?>[] tableClasses) {
		// Only null returns early; an empty array still runs a callback that executes nothing.
		if (tableClasses == null) {
			return;
		}

		final List<String> dropSqls = new ArrayList<String>();
		for (Class<?> pojo : tableClasses) {
			dropSqls.add(generateDropSql(pojo));
		}

		dbAccessTemplate.accessDb(database,
				new IDBAccessLogic<Void>() {

					@Override
					public Void doAccessLogic(SQLiteDatabase database) {
						for (String sql : dropSqls) {
							database.execSQL(sql);
						}

						return null;
					}
				});
	}

	void dropTables(String[] tableNames) {
		if (tableNames == null || tableNames.length == 0) {
			return;
		}

		final List<String> dropSqls = new ArrayList<String>();
		for (String tableName : tableNames) {
			dropSqls.add(getSqlBuilder().buildDropSql(tableName));
		}

		dbAccessTemplate.accessDb(database,
				new IDBAccessLogic<Void>() {

					@Override
					public Void doAccessLogic(SQLiteDatabase database) {
						for (String sql : dropSqls) {
							database.execSQL(sql);
						}

						return null;
					}
				});
	}

	/**
	 * 执行多个SQL语句
	 */
	void execSQL(final SQLObject[] sqls) {
		// Null entries and entries with blank SQL are skipped. The others run in array order with
		// their bind arguments.
		if (ObjectUtils.isArrayEmpty(sqls)) {
			return;
		}

		dbAccessTemplate.accessDb(database,
				new IDBAccessLogic<Void>() {

					@Override
					public Void doAccessLogic(SQLiteDatabase database) {
						for (SQLObject stmt : sqls) {
							if (stmt == null) {
								continue;
							}

							String sql = stmt.getSql();
							if (StringUtils.isBlank(sql)) {
								continue;
							}

							database.execSQL(sql, stmt.getBindArgs());
						}

						return null;
					}
				});
	}

	void execSQL(final String sql) {
		dbAccessTemplate.accessDb(database,
				new IDBAccessLogic<Void>() {

					@Override
					public Void doAccessLogic(SQLiteDatabase database) {
						database.execSQL(sql);

						return null;
					}
				});
	}

	IORMapper getOrMapper() {
		// The lazily created default is an AnnotationORMapper.
		if (orMapper == null) {
			orMapper = new AnnotationORMapper();
		}
		return orMapper;
	}

	ITypeValueConvertor getTypeValueConvertor() {
		if (typeValueConvertor == null) {
			typeValueConvertor = new DefaultTypeValueConvertor();
		}
		return typeValueConvertor;
	}

	/**
	 * A null object returns -1 without touching the database. SQLiteDatabase.insert also returns
	 * -1 on failure, so callers cannot tell the two cases apart.
	 */
	long insert(final Object insertObj) {
		if (insertObj == null) {
			return -1;
		}

		final ORMapInfo ormap = getOrMapper().generateColumnMap(insertObj.getClass());
		final ContentValues contentValues = generateContentValues(insertObj, ormap);

		return dbAccessTemplate.accessDb(database,
				new IDBAccessLogic<Long>() {

					@Override
					public Long doAccessLogic(SQLiteDatabase database) {
						return database.insert(ormap.getTableName(), null, contentValues);
					}
				})
				.longValue();
	}

	/**
	 * Each element is mapped by its own class, so a mixed array writes into several tables.
	 * rowIds[i] in the result always corresponds to objs[i], and every element must be non-null.
	 */
	long[] insert(final Object[] objs) {
		if (objs == null) {
			return null;
		}

		// This array is only returned for the empty case; the callback builds and returns its own.
		final long[] rowIds = new long[objs.length];
		if (objs.length == 0) {
			return rowIds;
		}

		final ContentValues[] arrContentValues = new ContentValues[objs.length];
		final String[] tables = new String[objs.length];
		for (int i = 0; i < objs.length; i++) {
			Object obj = objs[i];

			ORMapInfo ormap = getOrMapper().generateColumnMap(obj.getClass());
			ContentValues contentValues = generateContentValues(obj, ormap);
			arrContentValues[i] = contentValues;

			tables[i] = ormap.getTableName();
		}

		return dbAccessTemplate.accessDb(database,
				new IDBAccessLogic<long[]>() {

					@Override
					public long[] doAccessLogic(SQLiteDatabase database) {
						long[] rowIds = new long[tables.length];
						for (int i = 0; i < tables.length; i++) {
							rowIds[i] = database.insert(tables[i], null, arrContentValues[i]);
						}

						return rowIds;
					}
				});
	}

	/**
	 * When excludeClazzes is non-null it limits cascading to the associated classes it lists; a
	 * null array follows every association.
	 */
	void insertCascade(final Object[] insertObjs, final Class<?>[] excludeClazzes) {
		if (insertObjs == null || insertObjs.length == 0) {
			return;
		}

		final List<InsertInfo> insertInfoQueue = new ArrayList<InsertInfo>();
		// The whole queue is built by reflection before any row is inserted, so a mapping error
		// means nothing is written.
		fillInsertInfos(insertObjs, excludeClazzes, insertInfoQueue);

		dbAccessTemplate.accessDb(database,
				new IDBAccessLogic<Void>() {

					@Override
					public Void doAccessLogic(SQLiteDatabase database) {
						// Queue order is depth-first with each object ahead of its associated
						// objects, so a parent row is inserted before its children.
						for (InsertInfo insertInfo : insertInfoQueue) {
							database.insert(insertInfo.tableName, null, insertInfo.contentValues);
						}

						return null;
					}
				});
	}

	/**
	 * 查询数据
	 * 
	 * @param distinct 是否排除重复数据
	 * @param whereObj 用于Where句的实例
	 */
	<T> T[] query(final boolean distinct, T whereObj, Class<T> clazz, String[] includeColumns,
			final QueryAidParameter queryAidParameter) {
		if (whereObj == null && clazz == null) {
			throw new IllegalArgumentException("paramter error.");
		}

		// clazz wins when both are given, as in delete.
		final Class<?> pojo = clazz == null ? whereObj.getClass() : clazz;

		final ORMapInfo ormap = getOrMapper().generateColumnMap(pojo);
		final WhereObject whereObject = getSqlBuilder().buildWhereInfo(whereObj, ormap,
				getTypeValueConvertor());

		final String tableName = ormap.getTableName();
		// includeColumns are field names that ORMUtils translates into column names for the select
		// list.
		final String[] columns = ORMUtils.mappingColumnByField(includeColumns, ormap);
		final String selection = arrangeWherePart(whereObject, queryAidParameter);
		final String[] selectionArgs = arrangeWhereArgValues(whereObject, queryAidParameter);

		return dbAccessTemplate.accessDb(database,

				new IDBAccessLogic<T[]>() {

					@SuppressWarnings("unchecked")
					@Override
					public T[] doAccessLogic(SQLiteDatabase database) {
						Cursor cursor = null;
						try {
							// Grouping, having, ordering and limit all come from
							// queryAidParameter, which must be non-null.
							cursor = database.query(distinct, tableName, columns, selection, selectionArgs,
									queryAidParameter.getGroupBy(), queryAidParameter.getHaving(),
									queryAidParameter.getOrderBy(), queryAidParameter.getLimit());
							return (T[]) new ResultsetProcessor(cursor, getTypeValueConvertor())
									.processCursor(ormap, pojo);
						}
						finally {
							if (cursor != null) {
								// The cursor is closed in finally after ResultsetProcessor has
								// built the array, so it is released whether processing succeeds
								// or throws.
								cursor.close();
							}
						}
					}
				});
	}

	/**
	 * 查询数据
	 * 
	 * @param whereObject 用于产生Where句
	 */
	<T> T[] query(T whereObject, Class<T> clazz) {
		return query(whereObject, clazz, null);
	}

	/**
	 * 查询数据
	 */
	<T> T[] query(T whereObject, Class<T> clazz, String[] columns) {
		// Uses a non-distinct query and a fresh QueryAidParameter carrying no extra clause.
		return query(false, whereObject, clazz, columns, new QueryAidParameter());
	}

	/**
	 * 级联查询数据
	 */
	<T> T[] queryByConditionCascade(final Class<T> clazz, T whereObject, String[] columns) {
		if (whereObject == null && clazz == null) {
			throw new IllegalArgumentException("paramter error.");
		}

		// The builder returns one QuerySql holding statement fragments, the bind values in its
		// whereObject and the query columns used later to split rows back into objects. A null
		// result makes the method return null rather than an empty array.
		final QuerySql querySql = getSqlBuilder().buildCascadeQuerySqlByCondition(clazz, columns,
				whereObject, getTypeValueConvertor());
		if (querySql == null) {
			return null;
		}

		return dbAccessTemplate.accessDb(database,
				new IDBAccessLogic<T[]>() {

					@SuppressWarnings("unchecked")
					@Override
					public T[] doAccessLogic(SQLiteDatabase database) {
						String statement = querySql.combineSqlFragment();
						if (statement == null) {
							return null;
						}

						Cursor cursor = null;

						try {
							// Goes through rawQuery(String, String[]), so a second accessDb call
							// runs inside this callback.
							cursor = rawQuery(statement, querySql.whereObject.whereArgValues);

							return (T[]) new ResultsetProcessor(cursor, getTypeValueConvertor())
									.processCursorCascade(getOrMapper(), clazz, querySql.queryColumns);
						}
						finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				});
	}

	/**
	 * 通过主键查询数据
	 * 
	 * @param pk
	 * @param clazz
	 */
	<T> T queryByPk(Class<T> clazz, Object pk) {
		if (clazz == null || pk == null) {
			throw new IllegalArgumentException("paramter error.");
		}

		final ORMapInfo ormap = getOrMapper().generateColumnMap(clazz);
		final String pkString = pk.toString();
		final WhereObject whereObj = getSqlBuilder().buildPkWhereInfo(pkString, ormap);
		final String tableName = ormap.getTableName();

		return dbAccessTemplate.accessDb(database,
				new IDBAccessLogic<T>() {

					@SuppressWarnings("unchecked")
					@Override
					public T doAccessLogic(SQLiteDatabase database) {
						Cursor cursor = null;
						try {
							// Selects all columns with only the key condition.
							cursor = database.query(tableName, null, whereObj.whereArg, whereObj.whereArgValues,
									null, null, null);

							Object[] objs = new ResultsetProcessor(cursor, getTypeValueConvertor())
									.processCursor(ormap, clazz);
							// Returns null when no row matches, otherwise the first mapped object.
							if (objs == null || objs.length == 0) {
								return null;
							}
							else {
								return (T) objs[0];
							}
						}
						finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				});
	}

	/**
	 * 通过多主键值查询数据
	 * 
	 * @param clazz 对象
	 * @param array 多主键值
	 */
	<T> T[] queryByPks(final Class<T> clazz, Object[] array) {
		// Unlike queryByPksCascade, an empty key array throws here instead of returning null.
		if (clazz == null || array == null || array.length == 0) {
			throw new IllegalArgumentException("paramter error.");
		}

		final ORMapInfo ormap = getOrMapper().generateColumnMap(clazz);
		// Drops nulls and duplicates. If no key remains, the method returns null.
		Object[] pks = filtPks(array);
		if (pks.length == 0) {
			return null;
		}

		String[] pksString = new String[pks.length];
		for (int i = 0; i < pksString.length; i++) {
			pksString[i] = pks[i].toString();
		}

		// Reuses the cascade builder with no column list, but the rows are mapped below only
		// through the root class's ormap via processCursor.
		final QuerySql querySql = getSqlBuilder().buildCascadeQuerySqlByPks(clazz, null, pksString);
		if (querySql == null) {
			return null;
		}

		return dbAccessTemplate.accessDb(database,
				new IDBAccessLogic<T[]>() {

					@SuppressWarnings("unchecked")
					@Override
					public T[] doAccessLogic(SQLiteDatabase database) {
						Cursor cursor = null;
						try {
							String statement = querySql.combineSqlFragment();
							if (statement == null) {
								return null;
							}

							cursor = database.rawQuery(statement, querySql.whereObject.whereArgValues);
							return (T[]) new ResultsetProcessor(cursor, getTypeValueConvertor())
									.processCursor(ormap, clazz);
						}
						finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				});
	}

	/**
	 * 级联查询数据
	 * 
	 * @param array 多主键值
	 */
	<T> T[] queryByPksCascade(final Class<T> clazz, Object[] array, String[] columns) {
		// An empty array passes this check and then returns null once filtPks leaves nothing.
		if (clazz == null || array == null) {
			throw new IllegalArgumentException("paramter error.");
		}

		Object[] pks = filtPks(array);
		if (pks.length == 0) {
			return null;
		}

		String[] pksString = new String[pks.length];
		for (int i = 0; i < pksString.length; i++) {
			pksString[i] = pks[i].toString();
		}

		final QuerySql querySql = getSqlBuilder().buildCascadeQuerySqlByPks(clazz, columns, pksString);
		if (querySql == null) {
			return null;
		}

		return dbAccessTemplate.accessDb(database,
				new IDBAccessLogic<T[]>() {

					@SuppressWarnings("unchecked")
					@Override
					public T[] doAccessLogic(SQLiteDatabase database) {
						Cursor cursor = null;
						try {
							String statement = querySql.combineSqlFragment();
							if (statement == null) {
								return null;
							}

							cursor = rawQuery(statement, querySql.whereObject.whereArgValues);

							return (T[]) new ResultsetProcessor(cursor, getTypeValueConvertor())
									.processCursorCascade(getOrMapper(), clazz, querySql.queryColumns);
						}
						finally {
							if (cursor != null) {
								cursor.close();
							}
						}
					}
				});
	}

	<T> T[] rawQuery(final Class<T> clazz, final String sql, final String[] selectionArgs) {
		Cursor cursor = null;
		try {
			// The cursor is obtained through accessDb, then processed and closed outside that
			// callback. The finally block closes it even when mapping throws.
			cursor = dbAccessTemplate.accessDb(database,
					new IDBAccessLogic<Cursor>() {

						@Override
						public Cursor doAccessLogic(SQLiteDatabase database) {
							return database.rawQuery(sql, selectionArgs);
						}
					});

			ORMapInfo ormap = getOrMapper().generateColumnMap(clazz);
			return new ResultsetProcessor(cursor, getTypeValueConvertor()).processCursor(ormap, clazz);
		}
		finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	// 注意：rawQuery返回的Cursor需要用户释放
	Cursor rawQuery(final String sql, final String[] selectionArgs) {
		// Also used internally by the cascade queries, which close the cursor themselves.
		return dbAccessTemplate.accessDb(database,
				new IDBAccessLogic<Cursor>() {

					@Override
					public Cursor doAccessLogic(SQLiteDatabase database) {
						return database.rawQuery(sql, selectionArgs);
					}
				});
	}

	/**
	 * Takes effect on the next call; nothing is cached per database.
	 */
	void setDatabase(SQLiteDatabase database) {
		this.database = database;
	}

	/**
	 * If getSqlBuilder has already run, the existing SQLBuilder keeps the earlier mapper, and only
	 * this class's own mapper calls see the new one.
	 */
	void setOrMapper(IORMapper orMapper) {
		this.orMapper = orMapper;
	}

	void setTypeValueConvertor(ITypeValueConvertor typeValueConvertor) {
		this.typeValueConvertor = typeValueConvertor;
	}

	/**
	 * 修改数据
	 */
	int update(Object updateObj, Object whereObj) {
		// With no includeColumns, null fields are never written as NULL and keep their stored
		// values.
		return update(updateObj, whereObj, null);
	}

	/**
	 * 修改数据
	 * 
	 * @param updateObj 修改对象
	 * @param whereObj where对象
	 * @param includeColumns 值为null时需要置为null的列
	 */
	int update(Object updateObj, Object whereObj, String[] includeColumns) {
		if (updateObj == null) {
			return 0;
		}

		// whereObj is read through updateObj's class mapping. Every mapped non-null field is
		// written, including the primary key, and a null updateObj returns 0 without touching the
		// database.
		final Class<?> pojo = updateObj.getClass();
		final ORMapInfo ormap = getOrMapper().generateColumnMap(pojo);
		final ContentValues contentValues = generateContentValues(updateObj, ormap, null, includeColumns);
		final WhereObject whereObject = getSqlBuilder().buildWhereInfo(whereObj, ormap,
				getTypeValueConvertor());
		final String tableName = ormap.getTableName();

		return dbAccessTemplate.accessDb(database,
				new IDBAccessLogic<Integer>() {

					@Override
					public Integer doAccessLogic(SQLiteDatabase database) {
						return database.update(tableName, contentValues, whereObject.whereArg,
								whereObject.whereArgValues);
					}
				})
				.intValue();
	}

	/**
	 * 通过主键修改数据
	 */
	int updateByPk(Object updateObj) {
		if (updateObj == null) {
			return 0;
		}

		final Class<?> pojo = updateObj.getClass();
		final ORMapInfo ormap = getOrMapper().generateColumnMap(pojo);
		// The primary key field is excluded from the written values so it appears only in the
		// where clause.
		final ContentValues contentValues = generateContentValues(updateObj, ormap,
				new String[] { ormap.getPrimaryKeyField() });

		Object pkValue = ORMUtils.getPkValue(updateObj, ormap);
		if (pkValue == null) {
			throw new IllegalArgumentException("传入的参数不正确");
		}

		final String pk = pkValue.toString();
		final WhereObject whereObj = getSqlBuilder().buildPkWhereInfo(pk, ormap);
		final String tableName = ormap.getTableName();

		return dbAccessTemplate.accessDb(database,
				new IDBAccessLogic<Integer>() {

					@Override
					public Integer doAccessLogic(SQLiteDatabase database) {
						return database.update(tableName, contentValues, whereObj.whereArg, whereObj.whereArgValues);
					}
				})
				.intValue();
	}

	int updateByPks(Object[] array) {
		return updateByPks(array, null);
	}

	int updateByPks(Object[] array, String[] includeColumns) {
		// Every object's values and key are prepared first, so an object with a null key throws
		// before any row is updated.
		if (array == null || array.length == 0) {
			return 0;
		}

		final ContentValues[] contentValues = new ContentValues[array.length];
		final WhereObject[] whereObjs = new WhereObject[array.length];
		final String[] tables = new String[array.length];
		for (int i = 0; i < array.length; i++) {
			Object updateObj = array[i];

			Class<?> pojo = updateObj.getClass();
			ORMapInfo ormap = getOrMapper().generateColumnMap(pojo);
			contentValues[i] = generateContentValues(updateObj, ormap,
					new String[] { ormap.getPrimaryKeyField() }, includeColumns);

			Object pkValue = ORMUtils.getPkValue(updateObj, ormap);
			if (pkValue == null) {
				throw new IllegalArgumentException("传入的参数不正确");
			}

			final String pk = pkValue.toString();
			whereObjs[i] = getSqlBuilder().buildPkWhereInfo(pk, ormap);
			tables[i] = ormap.getTableName();
		}

		return dbAccessTemplate.accessDb(database,

				new IDBAccessLogic<Integer>() {

					@Override
					public Integer doAccessLogic(SQLiteDatabase database) {
						int count = 0;
						// The returned total is the sum of rows changed by each per-object update.
						for (int i = 0; i < tables.length; i++) {
							int temp = database.update(
									tables[i], contentValues[i], whereObjs[i].whereArg, whereObjs[i].whereArgValues);
							count += temp;
						}

						return count;
					}
				})
				.intValue();
	}

	/**
	 * Appends the condition object's values before the extra values, matching the order in which
	 * arrangeWherePart joins the two clauses. For example, ["a"] plus extra ["3"] gives ["a",
	 * "3"]. Returns null when both are empty.
	 */
	private String[] arrangeWhereArgValues(WhereObject whereObject, QueryAidParameter queryAidParameter) {
		List<String> whereArgList = new ArrayList<String>();
		if (whereObject.whereArgValues != null) {
			whereArgList.addAll(Arrays.asList(whereObject.whereArgValues));
		}

		if (queryAidParameter.getExtraArgValues() != null) {
			whereArgList.addAll(Arrays.asList(queryAidParameter.getExtraArgValues()));
		}

		return whereArgList.isEmpty() ? null : whereArgList.toArray(new String[0]);
	}

	/**
	 * For example, "name=?" and extra "age>?" become "name=? and age>?". Either side alone is
	 * returned unchanged.
	 */
	private String arrangeWherePart(WhereObject whereObject, QueryAidParameter queryAidParameter) {
		StringBuffer whereArgSb = new StringBuffer();
		if (whereObject.whereArg != null && whereObject.whereArg.length() > 0) {
			whereArgSb.append(whereObject.whereArg);
		}

		if (queryAidParameter.getExtraWherePart() != null && queryAidParameter.getExtraWherePart().length() > 0) {
			if (whereArgSb.length() > 0) {
				whereArgSb.append(" and ");
			}

			whereArgSb.append(queryAidParameter.getExtraWherePart());
		}

		// A null result reaches SQLiteDatabase as no WHERE clause, which makes delete and query
		// act on every row of the table.
		return whereArgSb.length() == 0 ? null : whereArgSb.toString();
	}

	/*
	 * 创建级联插入的队列
	 */
	private void fillInsertInfo(Object insertObj, List<InsertInfo> insertInfoQueue,
			List<Class<?>> excludeClasses) throws NoSuchFieldException,
			IllegalAccessException, InvocationTargetException {
		// Queues this object's insert first, then recurses into each followed association.
		if (insertObj == null) {
			return;
		}

		InsertInfo insertInfo = new InsertInfo();
		Class<?> pojo = insertObj.getClass();

		ORMapInfo ormap = getOrMapper().generateColumnMap(pojo);

		insertInfo.tableName = ormap.getTableName();
		insertInfo.contentValues = generateContentValues(insertObj, ormap);
		insertInfoQueue.add(insertInfo);

		// 封装从表的信息
		Map<Class<?>, AssociateInfo> assoInfoMap = ormap.getAssociateInfo();
		// Stops here when the mapping declares no associations.
		if (checkAssoInfoMap(assoInfoMap)) {
			return;
		}

		for (Entry<Class<?>, AssociateInfo> entry : assoInfoMap.entrySet()) {
			if (checkIncludeClass(excludeClasses, entry.getKey())) {
				// 如果给定了类列表且该类不在其中，则跳过
				continue;
			}

			AssociateInfo assoInfo = entry.getValue();
			String assoFieldName = assoInfo.getField();
			// getDeclaredField looks only at the object's own class, so an association field
			// inherited from a superclass raises NoSuchFieldException, which fillInsertInfos
			// wraps.
			Class<?> assoFieldClazz = pojo.getDeclaredField(assoFieldName).getType();
			Object assoValue = ReflectUtils.getValue(insertObj, assoFieldName);
			// The parent's source-field value is copied into each child's target field before the
			// child is queued. If the parent's source field holds 7, each child's content values
			// carry 7 in that column.
			Object value = ReflectUtils.getValue(insertObj, assoInfo.getSourceField());

			// isAssignableFrom(List.class) is true when the field is declared as List or a
			// supertype such as Collection or Object; the value is then cast to List.
			if (assoFieldClazz.isAssignableFrom(List.class)) {
				List<?> assoValueList = (List<?>) assoValue;
				if (checkValueList(assoValueList)) {
					// 如果没有从表纪录
					continue;
				}

				for (int i = 0; i < assoValueList.size(); i++) {
					ReflectUtils.setValue(assoValueList.get(i), assoInfo.getTargetField(), value);

					fillInsertInfo(assoValueList.get(i), insertInfoQueue, excludeClasses);
				}
			}
			else {
				// Single-object associations skip fields typed as collections, arrays or maps (for
				// example a Set field) and null values.
				if (!checkField(assoFieldClazz) || assoValue == null) {
					continue;
				}

				ReflectUtils.setValue(assoValue, assoInfo.getTargetField(), value);

				fillInsertInfo(assoValue, insertInfoQueue, excludeClasses);
			}
		}
	}

	private boolean checkValueList(List<?> assoValueList) {
		return assoValueList == null || assoValueList.isEmpty();
	}

	private boolean checkIncludeClass(List<Class<?>> excludeClasses, Class<?> extendsClass) {
		return excludeClasses != null && !excludeClasses.contains(extendsClass);
	}

	/**
	 * True for any type that is not a Collection, array or Map.
	 */
	private boolean checkField(Class<?> assoFieldClazz) {
		return !Collection.class.isAssignableFrom(assoFieldClazz)
				&& !assoFieldClazz.isArray()
				&& !Map.class.isAssignableFrom(assoFieldClazz);
	}

	private boolean checkAssoInfoMap(Map<Class<?>, AssociateInfo> assoInfoMap) {
		return assoInfoMap == null || assoInfoMap.isEmpty();
	}

	private void fillInsertInfos(Object[] insertObjs, Class<?>[] excludeClasses,
			List<InsertInfo> insertInfoQueue) {
		if (insertObjs == null || insertObjs.length == 0) {
			return;
		}

		// A null array leaves the list null, which the helpers read as "follow every association".
		List<Class<?>> boolExcludeClasses = null;
		if (excludeClasses != null) {
			boolExcludeClasses = Arrays.asList(excludeClasses);
		}

		try {
			for (int i = 0; i < insertObjs.length; i++) {
				fillInsertInfo(insertObjs[i], insertInfoQueue, boolExcludeClasses);
			}
		}
		catch (Exception e) {
			throw new POJOClassDefineException("Class is defined error:" + e.getMessage(), e);
		}
	}

	/**
	 * Keeps the first occurrence of each key in original order and drops nulls and equal
	 * duplicates. For example, {3, null, 5, 3} gives {3, 5}. An Integer 3 and a Long 3 are not
	 * equal, so both stay even though both become "3".
	 */
	private Object[] filtPks(Object[] array) {
		List<Object> pks = new ArrayList<Object>();
		for (Object pk : array) {
			if (pk == null || pks.contains(pk)) {
				continue;
			}

			pks.add(pk);
		}

		return pks.toArray(new Object[pks.size()]);
	}

	private ContentValues generateContentValues(Object insertObj, ORMapInfo ormap) {
		return generateContentValues(insertObj, ormap, null);
	}

	private ContentValues generateContentValues(Object insertObj, ORMapInfo ormap,
			String[] excludeFields) {
		return generateContentValues(insertObj, ormap, excludeFields, null);
	}

	/**
	 * Reads only fields declared directly on the object's class, skipping static and final ones.
	 * excludeFields holds field names, and fields with no mapped column are skipped.
	 */
	private ContentValues generateContentValues(Object insertObj, ORMapInfo ormap,
			String[] excludeFields, String[] includeColumns) {
		ContentValues contentValues = new ContentValues();

		// Starts as an empty list so contains always works; when excludeFields is given, it
		// becomes a fixed-size view of that array.
		List<String> excludeFieldList = new ArrayList<String>();

		if (excludeFields != null) {
			excludeFieldList = Arrays.asList(excludeFields);
		}

		try {
			Class<?> currentClazz = insertObj.getClass();

			Map<String, String> field2ColumnMap = ormap.getFieldColumnMap();
			for (Field field : currentClazz.getDeclaredFields()) {
				if (Modifier.isStatic(field.getModifiers()) || Modifier.isFinal(field.getModifiers())) {
					continue;
				}

				String fieldName = field.getName();
				if (excludeFieldList.contains(fieldName)) {
					// 如果是需要排除的字段
					continue;
				}

				java.lang.reflect.Method method = ReflectUtils.getGetter(field);
				// The getter runs before the column check, so it is invoked even for unmapped
				// fields.
				Object value = method.invoke(insertObj, (Object[]) null);
				String columnName = field2ColumnMap.get(fieldName);
				if (StringUtils.isBlank(columnName)) {
					continue;
				}

				// The convertor turns the Java value into its database form using the field's
				// declared type.
				Object typeValue = getTypeValueConvertor().convertJavaValueToDBValue(value, field.getType());
				// includeColumns, given as field names, are translated into column names again for
				// each field.
				putFieldValueIntoContentValues(contentValues, typeValue, columnName,
						ORMUtils.mappingColumnByField(includeColumns, ormap));
			}

			return contentValues;
		}
		catch (IllegalAccessException e) {
			throw new POJOClassDefineException("Class is defined error.", e);
		}
		catch (InvocationTargetException e) {
			throw new POJOClassDefineException("Class is defined error.", e);
		}
	}

	/**
	 * Resolves the table name through the mapper, then lets the builder write the drop statement.
	 */
	private String generateDropSql(Class<?> pojo) {
		ORMapInfo orMap = getOrMapper().generateColumnMap(pojo);
		String tableName = orMap.getTableName();

		return getSqlBuilder().buildDropSql(tableName);
	}

	private SQLBuilder getSqlBuilder() {
		if (sqlBuilder == null) {
			sqlBuilder = new SQLBuilder(getOrMapper());
		}
		return sqlBuilder;
	}

	/**
	 * A null value is put as NULL only when its column is listed. Otherwise the column is left
	 * out, so an insert uses the column default and an update keeps the stored value.
	 */
	private void putFieldValueIntoContentValues(ContentValues contentValues, Object fieldValue,
			String columnName, String[] includeColumns) {
		List<String> includeColumnList = includeColumns != null ? Arrays.asList(includeColumns) : null;

		if (fieldValue == null) {
			if (checkColumnList(includeColumnList, columnName)) {
				contentValues.putNull(columnName);
			}

			return;
		}

		// setFieldValue handles the scalar and String cases; byte arrays are handled below, and
		// any other type is not put at all.
		contentValues = setFieldValue(fieldValue, columnName, contentValues);

		// Compares exact classes. A byte[] is stored as a blob directly, while a Byte[] is unboxed
		// first.
		if (fieldValue.getClass() == byte[].class) {
			contentValues.put(columnName, (byte[]) fieldValue);
		}
		else if (fieldValue.getClass() == Byte[].class) {
			contentValues.put(columnName, toPrimitiveBytes((Byte[]) fieldValue));
		}
	}

	/**
	 * Unboxes element by element, so {1, 2} becomes byte[]{1, 2}; every element must be non-null.
	 */
	private static byte[] toPrimitiveBytes(Byte[] boxed) {
		byte[] bytes = new byte[boxed.length];
		for (int i = 0; i < boxed.length; i++) {
			bytes[i] = boxed[i];
		}
		return bytes;
	}

	/**
	 * Tries the ObjectUtils type checks in order and stops at the first match. It mutates and
	 * returns the same ContentValues instance.
	 */
	private ContentValues setFieldValue(Object fieldValue, String columnName, ContentValues contentValues) {
		if (ObjectUtils.isBoolean(fieldValue)) {
			contentValues.put(columnName, (Boolean) fieldValue);
		}
		else if (ObjectUtils.isByteType(fieldValue)) {
			contentValues.put(columnName, (Byte) fieldValue);
		}
		else if (ObjectUtils.isDouble(fieldValue)) {
			contentValues.put(columnName, (Double) fieldValue);
		}
		else if (ObjectUtils.isFloat(fieldValue)) {
			contentValues.put(columnName, (Float) fieldValue);
		}
		else if (ObjectUtils.isInteger(fieldValue)) {
			contentValues.put(columnName, (Integer) fieldValue);
		}
		else if (ObjectUtils.isLong(fieldValue)) {
			contentValues.put(columnName, (Long) fieldValue);
		}
		else if (fieldValue instanceof String) {
			contentValues.put(columnName, (String) fieldValue);
		}
		return contentValues;
	}

	/**
	 * A null list never matches, so no column is written as NULL.
	 */
	private boolean checkColumnList(List<String> includeColumnList, String columnName) {
		return includeColumnList != null && includeColumnList.contains(columnName);
	}

	/**
	 * One pending insert in the cascade queue: the target table and the values for a single
	 * object.
	 */
	static class InsertInfo {
		String tableName;

		ContentValues contentValues;
	}
}
