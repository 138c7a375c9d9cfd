/*
 * Holds the History table's name, its column names and its create statement, and gives DbHelper
 * the create and upgrade steps it delegates to. An upgrade logs a warning, drops the table and
 * builds it again empty, so every saved row is lost whenever the version number rises.
 */
package com.cytato.infotarga.db;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class DbTable {

	public static final String TBL_NAME = "History";
	public static final String FIELD_ID = "_id";
	public static final String FIELD_TARGA = "targa";
	public static final String FIELD_TIPO = "tipo";
	public static final String FIELD_TIMESTAMP = "timestamp";
	public static final String FIELD_RUBATA = "rubata";
	public static final String FIELD_ASSICURATA = "assicurata";
	
	
	// Database creation SQL statement
	private static final String DATABASE_CREATE = 
			"CREATE table "
			+ TBL_NAME + "("
					+ FIELD_ID + " INTEGER primary key autoincrement, "
					+ FIELD_TARGA + " TEXT not null, "
					+ FIELD_TIPO + " TEXT not null, "
					+ FIELD_TIMESTAMP + " INTEGER not null,"
					+ FIELD_RUBATA + " INTEGER not null,"
					+ FIELD_ASSICURATA + " INTEGER not null"
					+ ");";

	
	/**
	 * Runs only when the database file is first created.
	 */
	public static void onCreate(SQLiteDatabase database) {
		database.execSQL(DATABASE_CREATE);
	}

	public static void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
		Log.w(DbTable.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// IF EXISTS keeps the drop from failing when the table is absent; onCreate must follow, or
		// no table would remain.
		database.execSQL("DROP TABLE IF EXISTS " + TBL_NAME);
		onCreate(database);
	}

}
