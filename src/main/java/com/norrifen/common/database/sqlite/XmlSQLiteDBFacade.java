/*
 * Facade whose entity mapping comes from an XML file named by the subclass, loaded through
 * XmlORMapper once at construction.
 */
package com.norrifen.common.database.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrifen.common.database.XmlORMapper;

/**
 * 基于xml配置文件构建SQLiteDB Facade
 */

public abstract class XmlSQLiteDBFacade extends SqliteDatabaseFacade {

	public XmlSQLiteDBFacade(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);

		// getXmlConfigFileName runs inside the constructor, before subclass fields are set.
		setOrMapper(new XmlORMapper(context, getXmlConfigFileName()));
	}

	protected abstract String getXmlConfigFileName();
}
