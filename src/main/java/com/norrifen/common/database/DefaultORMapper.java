/*
 * Builds an ORMapInfo for a class by reflection. The table name is the class's simple name, and
 * each non-static declared field maps to a column of the same name in both directions. Fields that
 * ReflectUtils does not count as primitive are then turned into association entries keyed by
 * target class.
 */
package com.norrifen.common.database;

import com.norrifen.common.util.ReflectUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 默认的对象-关系映射实现类
 *
 */
public class DefaultORMapper extends AbstractORMapper{
	/**
	 * {@inheritDoc}
	 */
	@Override
	protected ORMapInfo createORMap(final Class<?> clazz) {
		ORMapInfo Map = new ORMapInfo();
		Map.setClazz(clazz);
		String tableName = obtainTableName(clazz);
		Map.setTableName(tableName);
		
		// Creates and stores the field-to-column map when ORMapInfo has none; the column-to-field
		// map is used as returned.
		Map<String, String> fieldColumnMap = Map.getFieldColumnMap();
		if (fieldColumnMap == null){
			fieldColumnMap = new HashMap<String, String>();
			Map.setFieldColumnMap(fieldColumnMap);
		}	
		Map<String, String> columnFieldMap = Map.getColumnFieldMap();
		
		// Whichever non-static field getDeclaredFields lists first becomes the primary key. A class with no
		// fields gets no primary key.
		Field[] fields = clazz.getDeclaredFields();
		if (fields == null){
			throw new IllegalArgumentException("the class is defined error.");
		}
		int count = 0;
		List<Field> associateFieldList = new ArrayList<Field>();
		for (Field field : fields) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			// 第一个字段是primary key
			if (count == 0){
				Map.setPrimaryKeyColumn(field.getName());
				Map.setPrimaryKeyField(field.getName());
			}
			/** 列名直接使用字段名 */
			String columnName = field.getName();
			fieldColumnMap.put(field.getName(), columnName);
			columnFieldMap.put(columnName, field.getName());
			
			if(!ReflectUtils.isPrimitiveType(field.getType())){
				associateFieldList.add(field);
			}
			
			count++;
		}
		
		if (!associateFieldList.isEmpty()) {
			// 创建关联
			createAssoInfo(Map, associateFieldList);
		}

		return Map;
	}

	private void createAssoInfo(ORMapInfo Map, List<Field> associateFieldList) {
		for (Field field : associateFieldList) {
			Class<?> type = field.getType();
			// A List field associates with its first type argument, e.g. List<Order> gives Order;
			// a raw List is skipped.
			if (type != null && List.class.isAssignableFrom(type)) {//list
				if (!(field.getGenericType() instanceof ParameterizedType))
					continue;
				ParameterizedType pt = (ParameterizedType) field.getGenericType();
				if (pt == null)
					continue;
				type = (Class<?>) pt.getActualTypeArguments()[0];
			} else if (type != null && (type.isAssignableFrom(Collection.class) || type.isArray() || type.isAssignableFrom(Map.class))) {
				//plain array or map
				type = null;//不支持普通数组和Map存储
			}

			if (type == null)
				continue;
			String sourceField = Map.getPrimaryKeyField();
			Map<Class<?>, ORMapInfo.AssociateInfo> associateInfo = Map.getAssociateInfo();
			// Entries are keyed by target class, so a later field with the same target overwrites
			// the earlier field's name.
			ORMapInfo.AssociateInfo assoInfo = associateInfo.get(type);
			if (assoInfo == null) {
				assoInfo = new ORMapInfo.AssociateInfo();
				associateInfo.put(type, assoInfo);
			}
			assoInfo.setSourceField(sourceField);
			// The target field is the same as the source field: this class's primary key field
			// name.
			String defaultTargetField = sourceField;
			String targetField = defaultTargetField;
			assoInfo.setTarget(type);
			assoInfo.setTargetField(targetField);
			assoInfo.setField(field.getName());
		}
	}
	

	@Override
	protected String obtainTableName(Class<?> clazz) {
		return clazz.getSimpleName();
	}
}
