package com.norrifen.common.database;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 一个类与其数据库表的映射信息: table name, field to column names (both ways), primary key and
 * associations to other mapped classes.
 */
public class ORMapInfo {
	private Class<?> clazz;

	private String tableName;

	private String primaryKeyField;

	private String primaryKeyColumn;

	/** true when the key is an auto-increment integer */
	private boolean pkSequence;

	/** field name to column name, in field order */
	private Map<String, String> fieldColumnMap = new LinkedHashMap<String, String>();

	/** column name to field name */
	private Map<String, String> columnFieldMap = new HashMap<String, String>();

	/** associations keyed by target class */
	private Map<Class<?>, AssociateInfo> associateInfo = new LinkedHashMap<Class<?>, AssociateInfo>();

	public Class<?> getClazz() {
		return clazz;
	}

	public void setClazz(Class<?> clazz) {
		this.clazz = clazz;
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	public String getPrimaryKeyField() {
		return primaryKeyField;
	}

	public void setPrimaryKeyField(String primaryKeyField) {
		this.primaryKeyField = primaryKeyField;
	}

	public String getPrimaryKeyColumn() {
		return primaryKeyColumn;
	}

	public void setPrimaryKeyColumn(String primaryKeyColumn) {
		this.primaryKeyColumn = primaryKeyColumn;
	}

	public boolean isPkSequence() {
		return pkSequence;
	}

	public void setPkSequence(boolean pkSequence) {
		this.pkSequence = pkSequence;
	}

	public Map<String, String> getFieldColumnMap() {
		return fieldColumnMap;
	}

	public void setFieldColumnMap(Map<String, String> fieldColumnMap) {
		this.fieldColumnMap = fieldColumnMap;
	}

	public Map<String, String> getColumnFieldMap() {
		return columnFieldMap;
	}

	public Map<Class<?>, AssociateInfo> getAssociateInfo() {
		return associateInfo;
	}

	/**
	 * 关联信息: the field of the source class that holds the target object (or a List of them),
	 * joined on sourceField (of the source) = targetField (of the target).
	 */
	public static class AssociateInfo {
		private String field;

		private String sourceField;

		private Class<?> target;

		private String targetField;

		public String getField() {
			return field;
		}

		public void setField(String field) {
			this.field = field;
		}

		public String getSourceField() {
			return sourceField;
		}

		public void setSourceField(String sourceField) {
			this.sourceField = sourceField;
		}

		public Class<?> getTarget() {
			return target;
		}

		public void setTarget(Class<?> target) {
			this.target = target;
		}

		public String getTargetField() {
			return targetField;
		}

		public void setTargetField(String targetField) {
			this.targetField = targetField;
		}
	}
}
