package com.norrifen.common.database.sqlite;

import android.database.Cursor;

import com.norrifen.common.database.IORMapper;
import com.norrifen.common.database.ORMapInfo;
import com.norrifen.common.database.ORMapInfo.AssociateInfo;
import com.norrifen.common.database.POJOClassDefineException;
import com.norrifen.common.util.ReflectUtils;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * Turns the rows of a cursor into objects of a mapped class: each mapped column found in the cursor
 * is set on its field (a NULL leaves the field as the constructor left it). Never gives null: no
 * rows give an empty array.
 */
class ResultsetProcessor {

	private final Cursor cursor;

	private final ITypeValueConvertor typeValueConvertor;

	ResultsetProcessor(Cursor cursor, ITypeValueConvertor typeValueConvertor) {
		this.cursor = cursor;
		this.typeValueConvertor = typeValueConvertor;
	}

	/**
	 * One object per row.
	 */
	<T> T[] processCursor(ORMapInfo ormap, Class<T> clazz) {
		List<T> list = new ArrayList<T>();
		while (cursor.moveToNext()) {
			list.add(readObject(ormap, clazz, ""));
		}
		return toArray(list, clazz);
	}

	/**
	 * Rows of a cascade query (SQLBuilder.buildCascadeQuerySqlByXxx): rows with the same primary key
	 * make one object, and the joined columns of each association named in queryColumns make the
	 * object set on that field, or added to it when the field is a List.
	 */
	<T> T[] processCursorCascade(IORMapper orMapper, Class<T> clazz, String[] queryColumns) {
		ORMapInfo ormap = orMapper.generateColumnMap(clazz);
		List<String> names = queryColumns == null ? new ArrayList<String>() : Arrays.asList(queryColumns);
		Map<Object, T> objects = new LinkedHashMap<Object, T>();
		Set<List<Object>> seenChildren = new HashSet<List<Object>>();
		while (cursor.moveToNext()) {
			Object pk = null;
			int pkIndex = cursor.getColumnIndex(ormap.getPrimaryKeyColumn());
			if (pkIndex >= 0) {
				pk = cursor.getString(pkIndex);
			}
			T obj = pk == null ? null : objects.get(pk);
			if (obj == null) {
				obj = readObject(ormap, clazz, "");
				objects.put(pk == null ? new Object() : pk, obj);
			}
			for (AssociateInfo assoInfo : ormap.getAssociateInfo().values()) {
				if (!names.contains(assoInfo.getField())) {
					continue;
				}
				ORMapInfo targetMap = orMapper.generateColumnMap(assoInfo.getTarget());
				Object child = readObject(targetMap, assoInfo.getTarget(), assoInfo.getField()
						+ SQLBuilder.CASCADE_SEPARATOR);
				if (child == null) {
					continue;
				}
				if (List.class.isAssignableFrom(SQLBuilder.fieldType(clazz, assoInfo.getField()))) {
					int childPkIndex = cursor.getColumnIndex(assoInfo.getField() + SQLBuilder.CASCADE_SEPARATOR
							+ targetMap.getPrimaryKeyColumn());
					if (pk != null && childPkIndex >= 0 && !cursor.isNull(childPkIndex)
							&& !seenChildren.add(Arrays.<Object>asList(pk, assoInfo.getField(),
									cursor.getString(childPkIndex)))) {
						continue;
					}
					@SuppressWarnings("unchecked")
					List<Object> children = (List<Object>) ReflectUtils.getValue(obj, assoInfo.getField());
					if (children == null) {
						children = new ArrayList<Object>();
						ReflectUtils.setValue(obj, assoInfo.getField(), children);
					}
					children.add(child);
				} else {
					ReflectUtils.setValue(obj, assoInfo.getField(), child);
				}
			}
		}
		return toArray(new ArrayList<T>(objects.values()), clazz);
	}

	/**
	 * The object of the current row; with a prefix (joined columns), null when all its columns are
	 * NULL, i.e. the join found no row.
	 */
	private <T> T readObject(ORMapInfo ormap, Class<T> clazz, String prefix) {
		T obj = newInstance(clazz);
		boolean found = false;
		for (Entry<String, String> entry : ormap.getFieldColumnMap().entrySet()) {
			int index = cursor.getColumnIndex(prefix + entry.getValue());
			if (index < 0) {
				continue;
			}
			Object value = typeValueConvertor.convertCursorToJavaValue(cursor, index,
					SQLBuilder.fieldType(clazz, entry.getKey()));
			if (value == null) {
				continue;
			}
			found = true;
			ReflectUtils.setValue(obj, entry.getKey(), value);
		}
		return prefix.length() > 0 && !found ? null : obj;
	}

	private static <T> T newInstance(Class<T> clazz) {
		try {
			Constructor<T> constructor = clazz.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor.newInstance();
		} catch (Exception e) {
			throw new POJOClassDefineException("Class is defined error:" + e.getMessage(), e);
		}
	}

	@SuppressWarnings("unchecked")
	private static <T> T[] toArray(List<T> list, Class<T> clazz) {
		return list.toArray((T[]) Array.newInstance(clazz, list.size()));
	}
}
