package com.norrifen.common.database.sqlite;

import com.norrifen.common.database.IORMapper;
import com.norrifen.common.database.ORMapInfo;
import com.norrifen.common.database.ORMapInfo.AssociateInfo;
import com.norrifen.common.database.POJOClassDefineException;
import com.norrifen.common.database.SQLObject;
import com.norrifen.common.util.ReflectUtils;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map.Entry;

/**
 * Builds the SQL of the mapped classes. Names are quoted ("desc" is a column), and every value goes
 * in as a bind argument, never into the SQL text. A condition object matches on each mapped field
 * that is not null: "col1" = ? and "col2" = ?.
 */
public class SQLBuilder {

	/** Prefix of the result columns of a joined class in a cascade query: field__column. */
	static final String CASCADE_SEPARATOR = "__";

	private static final String MAIN_ALIAS = "t0";

	private final IORMapper orMapper;

	public SQLBuilder(IORMapper orMapper) {
		this.orMapper = orMapper;
	}

	/**
	 * CREATE TABLE IF NOT EXISTS with one column per mapped field; null for an unmapped class.
	 */
	public String buildCreateTableSql(Class<?> pojo) {
		ORMapInfo ormap = orMapper.generateColumnMap(pojo);
		if (ormap == null) {
			return null;
		}
		return "CREATE TABLE IF NOT EXISTS " + quote(ormap.getTableName()) + " (" + buildColumnDefinitions(pojo, ormap)
				+ ")";
	}

	public String generateTempTableName(String tableName) {
		return tableName + "_temp_" + System.currentTimeMillis();
	}

	/**
	 * A temporary table (gone when the connection closes) with the columns of the class's table.
	 */
	public String buildCreateTempTableSql(Class<?> pojo, ORMapInfo ormap, String tempTableName) {
		if (ormap == null) {
			return null;
		}
		return "CREATE TEMP TABLE " + quote(tempTableName) + " (" + buildColumnDefinitions(pojo, ormap) + ")";
	}

	public String buildDropSql(String tableName) {
		return "DROP TABLE IF EXISTS " + quote(tableName);
	}

	/**
	 * The where part of the condition object; both parts are null when nothing is set (or the object
	 * is null), which matches every row.
	 */
	public WhereObject buildWhereInfo(Object condition, ORMapInfo ormap, ITypeValueConvertor convertor) {
		return buildWhereInfo(condition, ormap, convertor, null);
	}

	public WhereObject buildPkWhereInfo(String pk, ORMapInfo ormap) {
		WhereObject whereObj = new WhereObject();
		whereObj.whereArg = quote(ormap.getPrimaryKeyColumn()) + " = ?";
		whereObj.whereArgValues = new String[] { pk };
		return whereObj;
	}

	public SQLObject buildDeleteSql(Object condition, Class<?> entityClass, ITypeValueConvertor convertor) {
		Class<?> pojo = entityClass == null ? condition.getClass() : entityClass;
		ORMapInfo ormap = orMapper.generateColumnMap(pojo);
		WhereObject whereObj = buildWhereInfo(condition, ormap, convertor);
		StringBuilder sql = new StringBuilder("DELETE FROM ").append(quote(ormap.getTableName()));
		if (whereObj.whereArg != null) {
			sql.append(" WHERE ").append(whereObj.whereArg);
		}
		return new SQLObject(sql.toString(), whereObj.whereArgValues);
	}

	/**
	 * One INSERT per entity, with the columns whose fields are not null.
	 */
	public SQLObject[] buildInsertSql(Object[] entities, ITypeValueConvertor convertor) {
		SQLObject[] sqls = new SQLObject[entities.length];
		for (int i = 0; i < entities.length; i++) {
			Object entity = entities[i];
			ORMapInfo ormap = orMapper.generateColumnMap(entity.getClass());
			StringBuilder columns = new StringBuilder();
			StringBuilder marks = new StringBuilder();
			List<Object> values = new ArrayList<Object>();
			for (Entry<String, String> entry : ormap.getFieldColumnMap().entrySet()) {
				Object value = readDbValue(entity, entry.getKey(), convertor);
				if (value == null) {
					continue;
				}
				if (values.size() > 0) {
					columns.append(", ");
					marks.append(", ");
				}
				columns.append(quote(entry.getValue()));
				marks.append('?');
				values.add(value);
			}
			sqls[i] = new SQLObject("INSERT INTO " + quote(ormap.getTableName()) + (values.isEmpty() ? " DEFAULT VALUES"
					: " (" + columns + ") VALUES (" + marks + ")"), values.toArray());
		}
		return sqls;
	}

	/**
	 * UPDATE of the rows matching the condition: sets each field of value that is not null, and the
	 * fields named in propertyNames to NULL when they are null. Null when there is nothing to set.
	 */
	public SQLObject buildUpdateSql(Object value, Object condition, ITypeValueConvertor convertor,
			String[] propertyNames) {
		ORMapInfo ormap = orMapper.generateColumnMap(value.getClass());
		List<String> nullable = propertyNames == null ? new ArrayList<String>() : Arrays.asList(propertyNames);
		StringBuilder set = new StringBuilder();
		List<Object> values = new ArrayList<Object>();
		for (Entry<String, String> entry : ormap.getFieldColumnMap().entrySet()) {
			Object fieldValue = readDbValue(value, entry.getKey(), convertor);
			if (fieldValue == null && !nullable.contains(entry.getKey())) {
				continue;
			}
			if (set.length() > 0) {
				set.append(", ");
			}
			if (fieldValue == null) {
				set.append(quote(entry.getValue())).append(" = NULL");
			} else {
				set.append(quote(entry.getValue())).append(" = ?");
				values.add(fieldValue);
			}
		}
		if (set.length() == 0) {
			return null;
		}
		StringBuilder sql = new StringBuilder("UPDATE ").append(quote(ormap.getTableName())).append(" SET ").append(set);
		WhereObject whereObj = buildWhereInfo(condition, ormap, convertor);
		if (whereObj.whereArg != null) {
			sql.append(" WHERE ").append(whereObj.whereArg);
			values.addAll(Arrays.asList(whereObj.whereArgValues));
		}
		return new SQLObject(sql.toString(), values.toArray());
	}

	/**
	 * buildUpdateSql once for each condition.
	 */
	public SQLObject[] buildUpdateSqls(Object value, Object[] conditions, ITypeValueConvertor convertor,
			String[] propertyNames) {
		SQLObject[] sqls = new SQLObject[conditions.length];
		for (int i = 0; i < conditions.length; i++) {
			sqls[i] = buildUpdateSql(value, conditions[i], convertor, propertyNames);
		}
		return sqls;
	}

	/**
	 * SELECT of the class's rows matching the condition, each joined (LEFT JOIN) with the rows of
	 * the associations named in propertyNames (association field names; null joins none).
	 */
	public QuerySql buildCascadeQuerySqlByCondition(Class<?> clazz, String[] propertyNames, Object condition,
			ITypeValueConvertor convertor) {
		ORMapInfo ormap = orMapper.generateColumnMap(clazz);
		QuerySql querySql = buildCascadeSelect(ormap, propertyNames);
		querySql.whereObject = buildWhereInfo(condition, ormap, convertor, MAIN_ALIAS + ".");
		return querySql;
	}

	/**
	 * As buildCascadeQuerySqlByCondition, for the rows whose primary key is one of pks.
	 */
	public QuerySql buildCascadeQuerySqlByPks(Class<?> clazz, String[] propertyNames, String[] pks) {
		ORMapInfo ormap = orMapper.generateColumnMap(clazz);
		QuerySql querySql = buildCascadeSelect(ormap, propertyNames);
		StringBuilder in = new StringBuilder();
		for (int i = 0; i < pks.length; i++) {
			in.append(i == 0 ? "?" : ", ?");
		}
		WhereObject whereObj = new WhereObject();
		whereObj.whereArg = MAIN_ALIAS + "." + quote(ormap.getPrimaryKeyColumn()) + " IN (" + in + ")";
		whereObj.whereArgValues = pks;
		querySql.whereObject = whereObj;
		return querySql;
	}

	/**
	 * The declared type of the field, looked up on the class and its superclasses.
	 */
	static Class<?> fieldType(Class<?> clazz, String fieldName) {
		for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(fieldName).getType();
			} catch (NoSuchFieldException e) {
				// looks in the superclass
			}
		}
		throw new POJOClassDefineException("no field " + fieldName + " in " + clazz.getName());
	}

	private QuerySql buildCascadeSelect(ORMapInfo ormap, String[] propertyNames) {
		List<String> names = propertyNames == null ? new ArrayList<String>() : Arrays.asList(propertyNames);
		StringBuilder select = new StringBuilder("SELECT ");
		StringBuilder from = new StringBuilder(quote(ormap.getTableName())).append(' ').append(MAIN_ALIAS);
		appendSelectColumns(select, ormap, MAIN_ALIAS, "");

		List<String> joined = new ArrayList<String>();
		int aliasIndex = 1;
		for (AssociateInfo assoInfo : ormap.getAssociateInfo().values()) {
			if (!names.contains(assoInfo.getField())) {
				continue;
			}
			ORMapInfo targetMap = orMapper.generateColumnMap(assoInfo.getTarget());
			String alias = "t" + aliasIndex++;
			appendSelectColumns(select, targetMap, alias, assoInfo.getField() + CASCADE_SEPARATOR);
			from.append(" LEFT JOIN ").append(quote(targetMap.getTableName())).append(' ').append(alias)
					.append(" ON ").append(MAIN_ALIAS).append('.')
					.append(quote(ormap.getFieldColumnMap().get(assoInfo.getSourceField()))).append(" = ")
					.append(alias).append('.').append(quote(targetMap.getFieldColumnMap().get(assoInfo.getTargetField())));
			joined.add(assoInfo.getField());
		}

		QuerySql querySql = new QuerySql();
		querySql.selectPart = select.toString();
		querySql.fromPart = from.toString();
		querySql.queryColumns = joined.toArray(new String[joined.size()]);
		return querySql;
	}

	private void appendSelectColumns(StringBuilder select, ORMapInfo ormap, String alias, String resultPrefix) {
		for (String column : ormap.getFieldColumnMap().values()) {
			if (select.length() > "SELECT ".length()) {
				select.append(", ");
			}
			select.append(alias).append('.').append(quote(column)).append(" AS ").append(quote(resultPrefix + column));
		}
	}

	private WhereObject buildWhereInfo(Object condition, ORMapInfo ormap, ITypeValueConvertor convertor,
			String columnPrefix) {
		WhereObject whereObj = new WhereObject();
		if (condition == null) {
			return whereObj;
		}
		StringBuilder where = new StringBuilder();
		List<String> values = new ArrayList<String>();
		for (Entry<String, String> entry : ormap.getFieldColumnMap().entrySet()) {
			Object value = readDbValue(condition, entry.getKey(), convertor);
			if (value == null) {
				continue;
			}
			if (where.length() > 0) {
				where.append(" and ");
			}
			if (columnPrefix != null) {
				where.append(columnPrefix);
			}
			where.append(quote(entry.getValue())).append(" = ?");
			values.add(String.valueOf(value));
		}
		if (where.length() > 0) {
			whereObj.whereArg = where.toString();
			whereObj.whereArgValues = values.toArray(new String[values.size()]);
		}
		return whereObj;
	}

	private Object readDbValue(Object obj, String fieldName, ITypeValueConvertor convertor) {
		Object value = ReflectUtils.getValue(obj, fieldName);
		return convertor.convertJavaValueToDBValue(value, fieldType(obj.getClass(), fieldName));
	}

	private String buildColumnDefinitions(Class<?> pojo, ORMapInfo ormap) {
		StringBuilder sb = new StringBuilder();
		for (Entry<String, String> entry : ormap.getFieldColumnMap().entrySet()) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(quote(entry.getValue())).append(' ');
			boolean pk = entry.getKey().equals(ormap.getPrimaryKeyField());
			if (pk && ormap.isPkSequence()) {
				sb.append("INTEGER PRIMARY KEY AUTOINCREMENT");
				continue;
			}
			sb.append(sqlType(fieldType(pojo, entry.getKey())));
			if (pk) {
				sb.append(" PRIMARY KEY");
			}
		}
		return sb.toString();
	}

	private static String sqlType(Class<?> type) {
		if (type == byte[].class) {
			return "BLOB";
		}
		if (ReflectUtils.isFloatType(type) || ReflectUtils.isDoubleType(type)) {
			return "REAL";
		}
		if (ReflectUtils.isPrimitiveType(type) && !ReflectUtils.isCharType(type)) {
			return "INTEGER";
		}
		return "TEXT";
	}

	private static String quote(String name) {
		return "\"" + name + "\"";
	}

	/**
	 * A where part and its values, one per ?.
	 */
	public static class WhereObject {
		public String whereArg;

		public String[] whereArgValues;
	}

	/**
	 * A cascade query: its parts, and the association fields it joins.
	 */
	public static class QuerySql {
		String selectPart;

		String fromPart;

		public WhereObject whereObject;

		/** the association fields joined, whose columns come back as field__column */
		public String[] queryColumns;

		public String combineSqlFragment() {
			if (selectPart == null || fromPart == null) {
				return null;
			}
			StringBuilder sql = new StringBuilder(selectPart).append(" FROM ").append(fromPart);
			if (whereObject != null && whereObject.whereArg != null) {
				sql.append(" WHERE ").append(whereObject.whereArg);
			}
			return sql.toString();
		}
	}
}
