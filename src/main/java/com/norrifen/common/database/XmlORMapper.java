/*
 * Builds an object-relational mapping from an XML file in the app's assets, once, during
 * construction, and then serves per-class mapping info from a map. The constructor opens the asset
 * through the context and streams it through a pull parser. That fills allInfos, keyed by entity
 * class: each table element starts a new ORMapInfo, and the column, primary and one-to-any
 * elements that follow add to it. Read, parse and class-loading errors are rethrown as
 * XmlDefineException, so construction fails. generateColumnMap only reads the map and returns null
 * for a class with no table element.
 */
package com.norrifen.common.database;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.norrifen.common.util.StringUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class XmlORMapper implements IORMapper{

	private static final String TAG = "=========XmlORMapper==========";
	
	private Context context;
	private String configFileName;
	
	/**
	 * Filled only by the constructor's parse, then only read by generateColumnMap.
	 */
	private Map<Class<?>,ORMapInfo> allInfos = new HashMap<Class<?>, ORMapInfo>();
	
	public XmlORMapper(Context context,String configFileName){
		this.context = context;
		this.configFileName = configFileName;
		initORMapInfo();
	}
	
	private void initORMapInfo(){
		InputStream ins =  null;
		try {
			
			// The file name is resolved relative to the app's assets folder.
			ins = this.context.getAssets().open(this.configFileName);
			parseXmlPull(ins);
			
		} catch (IOException e) {
			// The three checked exceptions are wrapped unchecked; in the finally block, an error
			// while closing the stream is only logged.
			throw new XmlDefineException(e);
		} catch (XmlPullParserException e) {
			throw new XmlDefineException(e);
		} catch (ClassNotFoundException e) {
			throw new XmlDefineException(e);
		}finally{
			if(ins != null){
				try {
					ins.close();
				} catch (IOException e) {
					Log.e(TAG, e.getMessage(), e);
				}
			}
		}
	}
	
	private void parseXmlPull(InputStream inStream)throws XmlPullParserException,
													IOException,
													ClassNotFoundException{
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(inStream,"UTF-8");
		int eventType = parser.getEventType();
		
		// Holds the most recently started table; end tags are ignored, so child elements attach to
		// whichever table came last in document order.
		ORMapInfo info = null;
		while (eventType!=XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
				case XmlPullParser.START_TAG:
					String tagName=parser.getName();
					if (tagName.equals(ORMapperXSD.ELEMENT_COLUMN)) {
						
						// A column appearing before any table element throws here.
						checkInfo(info);
						String field = parser.getAttributeValue(null,ORMapperXSD.PRIMARY_ATTR_FIELD);
						String columnName =  parser.getAttributeValue(null,ORMapperXSD.PRIMARY_ATTR_COLUMNNAME);
						// A blank columnName falls back to the field name, e.g. field="age" with
						// no columnName maps age to age.
						if(StringUtils.isBlank(columnName)){
							columnName = field;
						}
						// Both direction maps are kept in step; a repeated field or column
						// overwrites the earlier entry.
						info.getFieldColumnMap().put(field, columnName);
						info.getColumnFieldMap().put(columnName, field);
						
						
					}else if (tagName.equals(ORMapperXSD.ELEMENT_PRIMARY)) {
						
						checkInfo(info);
						
						String field = parser.getAttributeValue(null,ORMapperXSD.PRIMARY_ATTR_FIELD);
						String columnName =  parser.getAttributeValue(null,ORMapperXSD.PRIMARY_ATTR_COLUMNNAME);
						if(StringUtils.isBlank(columnName)){
							columnName = field;
						}
						String sequence = parser.getAttributeValue(null,ORMapperXSD.PRIMARY_ATTR_SEQUENCE);
						// Boolean.valueOf yields true only for "true" in any case; a missing
						// attribute gives false.
						info.setPkSequence(Boolean.valueOf(sequence));
						info.setPrimaryKeyColumn(columnName);
						info.setPrimaryKeyField(field);
						
						info.getFieldColumnMap().put(field, columnName);
						info.getColumnFieldMap().put(columnName, field);
						
					}else if (tagName.equals(ORMapperXSD.ELEMENT_ONETOANY)) {
						
						checkInfo(info);
						
						String sourceField = parser.getAttributeValue(null,ORMapperXSD.ONETOANY_ATTR_SOURCEFIELD);
						String targetClassName = parser.getAttributeValue(null,ORMapperXSD.ONETOANY_ATTR_TARGETCLASS);
						// An unknown class name throws ClassNotFoundException, which initORMapInfo
						// wraps.
						Class<?> targetClass = Class.forName(targetClassName);
						String targetField = parser.getAttributeValue(null,ORMapperXSD.ONETOANY_ATTR_TARGETFIELD);
						
						String listFieldStr = parser.getAttributeValue(null,ORMapperXSD.ONETOANY_ATTR_FIELD);
						
						ORMapInfo.AssociateInfo aInfo =  new ORMapInfo.AssociateInfo();
						
						aInfo.setSourceField(sourceField);
						aInfo.setTarget(targetClass);
						aInfo.setTargetField(targetField);
						aInfo.setField(listFieldStr);
						
						// Keyed by target class, so a second one-to-any to the same class replaces
						// the first.
						info.getAssociateInfo().put(targetClass, aInfo);
						
					}else if (tagName.equals(ORMapperXSD.ELEMENT_TABLE)) {
						
						info = new ORMapInfo();
						
						String className =  parser.getAttributeValue(null,ORMapperXSD.TABLE_ATTR_CLASS);
						Class<?> targetClass = Class.forName(className);
						
						String tableName = parser.getAttributeValue(null,ORMapperXSD.TABLE_ATTR_NAME);
						// E.g. class com.a.User with no name attribute gets table "User".
						tableName = setTable(tableName,targetClass);
						
						// Stored before its setters run, which is fine since the same object is
						// referenced; a repeated class replaces its earlier info.
						allInfos.put(targetClass, info);
						info.setClazz(targetClass);
						info.setTableName(tableName);
						
					}
					else if (tagName.equals(ORMapperXSD.ELEMENT_TABLES)) {
						
						// A tables element discards any infos collected before it.
						allInfos.clear();
					}
				// Text, end tags and other events are skipped.
				break;
			}
			
			eventType = parser.next();
		}
	}
	
	private String setTable(String tableName,Class<?> clazz){
		
		if(StringUtils.isBlank(tableName)){
			return clazz.getSimpleName();
		}
		return tableName;
	} 
	
	private void checkInfo(ORMapInfo info){
		if(info == null){
			throw new XmlDefineException("xml config file is defined error.");
		}
	}
	
	@Override
	public ORMapInfo generateColumnMap(Class<?> clazz) {
		return this.allInfos.get(clazz);
	}
	
	/**
	 * Element and attribute names the parser matches; column elements reuse the PRIMARY_ATTR_FIELD
	 * and PRIMARY_ATTR_COLUMNNAME names.
	 */
	static class ORMapperXSD{
		//根
		static final String ELEMENT_TABLES = "tables";
		//表
		static final String ELEMENT_TABLE = "table";
		static final String TABLE_ATTR_CLASS = "class";
		static final String TABLE_ATTR_NAME = "name";
		
		//主键
		static final String ELEMENT_PRIMARY = "primary";
		static final String PRIMARY_ATTR_FIELD = "field";
		static final String PRIMARY_ATTR_COLUMNNAME = "columnName";
		static final String PRIMARY_ATTR_SEQUENCE = "sequence";
		
		//字段
		static final String ELEMENT_COLUMN = "column";
		
		//关联
		static final String ELEMENT_ONETOANY = "one-to-any";
		static final String ONETOANY_ATTR_FIELD = "field";
		static final String ONETOANY_ATTR_SOURCEFIELD = "sourceField";
		static final String ONETOANY_ATTR_TARGETCLASS = "targetClass";
		static final String ONETOANY_ATTR_TARGETFIELD = "targetField";
	}

}
