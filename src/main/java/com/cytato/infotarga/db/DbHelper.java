package com.cytato.infotarga.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Classe per la gestione del database. Crea la versione tabella indicando
 * il nome del database e il numero di versione, si occupa anche di
 * creare e aggiornare il database.
 */
public class DbHelper extends SQLiteOpenHelper {

	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade, which drops the History table and
	 * every saved plate.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DBNAME = "infodb";

	public DbHelper(Context context) {
		super(context, DBNAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		DbTable.onCreate(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		DbTable.onUpgrade(db, oldVersion, newVersion);
	}

}
