package com.norrifen.common.database;

import com.norrifen.common.util.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.util.List;

/**
 * 基于注解的对象-关系映射: @Table names the table (default: the simple class name), @PrimaryKey and
 * @Column map the fields declared on the class itself (default column name: the field name), and
 * @OneToAny links a field holding one object or a List of objects of another mapped class.
 */
public class AnnotationORMapper extends AbstractORMapper {

	@Override
	protected ORMapInfo createORMap(final Class<?> clazz) {
		ORMapInfo info = new ORMapInfo();
		info.setClazz(clazz);
		info.setTableName(obtainTableName(clazz));

		for (Field field : clazz.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers())) {
				continue;
			}
			String fieldName = field.getName();
			PrimaryKey pk = field.getAnnotation(PrimaryKey.class);
			Column column = field.getAnnotation(Column.class);
			if (pk != null) {
				String columnName = StringUtils.isBlank(pk.columnName()) ? fieldName : pk.columnName();
				info.setPrimaryKeyField(fieldName);
				info.setPrimaryKeyColumn(columnName);
				info.setPkSequence(pk.sequence());
				info.getFieldColumnMap().put(fieldName, columnName);
				info.getColumnFieldMap().put(columnName, fieldName);
			} else if (column != null) {
				String columnName = StringUtils.isBlank(column.name()) ? fieldName : column.name();
				info.getFieldColumnMap().put(fieldName, columnName);
				info.getColumnFieldMap().put(columnName, fieldName);
			}
		}

		for (Field field : clazz.getDeclaredFields()) {
			OneToAny oneToAny = field.getAnnotation(OneToAny.class);
			if (oneToAny == null) {
				continue;
			}
			ORMapInfo.AssociateInfo assoInfo = new ORMapInfo.AssociateInfo();
			assoInfo.setField(field.getName());
			assoInfo.setSourceField(StringUtils.isBlank(oneToAny.sourceField()) ? info.getPrimaryKeyField()
					: oneToAny.sourceField());
			assoInfo.setTarget(obtainTargetClass(field, oneToAny));
			assoInfo.setTargetField(oneToAny.targetField());
			info.getAssociateInfo().put(assoInfo.getTarget(), assoInfo);
		}
		return info;
	}

	@Override
	protected String obtainTableName(Class<?> clazz) {
		Table table = clazz.getAnnotation(Table.class);
		if (table == null || StringUtils.isBlank(table.name())) {
			return clazz.getSimpleName();
		}
		return table.name();
	}

	/**
	 * The class named by target, else the field's type, or its element type for a List field.
	 */
	private Class<?> obtainTargetClass(Field field, OneToAny oneToAny) {
		if (!StringUtils.isBlank(oneToAny.target())) {
			try {
				return Class.forName(oneToAny.target());
			} catch (ClassNotFoundException e) {
				throw new POJOClassDefineException("Class is defined error:" + e.getMessage(), e);
			}
		}
		if (List.class.isAssignableFrom(field.getType())
				&& field.getGenericType() instanceof ParameterizedType) {
			return (Class<?>) ((ParameterizedType) field.getGenericType()).getActualTypeArguments()[0];
		}
		return field.getType();
	}
}
