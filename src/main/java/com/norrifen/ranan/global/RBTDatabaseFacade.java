package com.norrifen.ranan.global;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.norrifen.common.database.sqlite.SqliteDatabaseFacade;
import com.norrifen.ranan.application.RBTApplication;
import com.norrifen.ranan.model.Content;
import com.norrifen.ranan.model.Group;
import com.norrifen.ranan.model.MyRBTContent;
import com.norrifen.ranan.model.MyRBTToneBoxContent;
import com.norrifen.ranan.model.RbtCatalog;
import com.norrifen.ranan.model.ToneSetting;

/**
 * This class is working to be support database vertions, database upgrade and
 * database opteration supports.
 * 
 */
public final class RBTDatabaseFacade extends SqliteDatabaseFacade {

	/**
	 * The database name to save client data.
	 */
	private final static String DATABASE_NAME = "rbtcache.db";
	
	/**
	 * sql databse version
	 */
	private final static int VERSION = 3;
	
	/**
	 * this class's instance
	 */
	private  static RBTDatabaseFacade instance = null;
	
	/**
	 * constructor
	 * @param context context
	 * @param name name of database, currently the constant DATABASE_NAME
	 * @param factory factory
	 * @param vertion database version
	 */
	private RBTDatabaseFacade(Context context, String name, SQLiteDatabase.CursorFactory factory, int vertion) {
		super(context, name, factory, vertion);
	}
	
	/**
	 * get this class's instance
	 * @return this class's instance
	 */
	public static RBTDatabaseFacade getInstance(){
		if(instance ==null){
			// Created on first call with the application object as context, so the instance never
			// holds an Activity. The name and VERSION are fixed, so all callers share one
			// rbtcache.db.
			instance = new RBTDatabaseFacade(RBTApplication.getInstance(), DATABASE_NAME, null, VERSION);
		}
		return instance;
	}	

	@Override
	protected Class<?>[] supportedORMappingClasses() {
		// Builds a new array on each call. The listed model classes are the ones this facade hands
		// to its base class.
		return  new Class<?>[] {  MyRBTContent.class , MyRBTToneBoxContent.class , ToneSetting.class, Group.class, RbtCatalog.class,Content.class};
	}

}
