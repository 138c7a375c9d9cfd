/*
 * Stores and reads plate records in the History table through a DbHelper created once in the
 * constructor. save inserts a row, updateFurto and updateAssi each change one flag column of the
 * row with a given id, delete and deleteAll remove rows, and query returns a cursor over matching
 * rows. Each method asks the helper for its own database, so no call order is needed after
 * construction.
 */
package com.cytato.infotarga.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

public class DbManager {

	private DbHelper dbhelper; 
	
	public DbManager(Context context) {
		dbhelper = new DbHelper(context);
	}

	/**
	 * Salva i dati della targa
	 */
	public long save(String targa, String tipo, long timestamp, int rubata, int assicurata) {
	
		SQLiteDatabase  db = dbhelper.getWritableDatabase();
		
		ContentValues values = new ContentValues();
		values.put(DbTable.FIELD_TARGA, targa);
		values.put(DbTable.FIELD_TIPO, tipo);
		values.put(DbTable.FIELD_TIMESTAMP, timestamp);
		values.put(DbTable.FIELD_RUBATA, rubata);
		values.put(DbTable.FIELD_ASSICURATA, assicurata);
	
		// insert returns the new row id, or -1 if the row could not be written.
		return (db.insert(DbTable.TBL_NAME, null, values));
	}
	
	/**
	 * Aggiorna l'elemento con l'id con il valore di rubata
	 */
	public void updateFurto(long id, int rubata) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DbTable.FIELD_RUBATA, rubata);
		// Because id is a long, the clause becomes a plain numeric test such as "_id=7"; an id
		// with no row updates nothing and reports nothing.
		db.update(DbTable.TBL_NAME, cv, DbTable.FIELD_ID + "=" + id, null);
	}
	
	public void updateAssi(long id, int assicurata) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		ContentValues cv = new ContentValues();
		cv.put(DbTable.FIELD_ASSICURATA, assicurata);
		db.update(DbTable.TBL_NAME, cv, DbTable.FIELD_ID + "=" + id, null);
	}
	
	public boolean delete(long id) {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		boolean result = false;
		try{
			
			// delete returns how many rows it removed, so an id with no row leaves result false.
			if (db.delete(DbTable.TBL_NAME, DbTable.FIELD_ID + "=?", new String[] { Long.toString(id) }) > 0) {
				result = true;
			}
			
		}catch(SQLiteException sqlexc){}
		// An SQLiteException is swallowed, so false means either no matching row or a failed
		// delete.
		return result;
	}

	public boolean deleteAll() {
		SQLiteDatabase db = dbhelper.getWritableDatabase();
		boolean result = false;
		try{
			// A null where clause removes every row, so an already empty table also gives false.
			if (db.delete(DbTable.TBL_NAME, null, null) > 0){
				result = true;
			}
		}catch(SQLiteException sqlexc){}
		return result;
	}

	
	public Cursor query(String selection, String[] selectionArgs){
		try{
			SQLiteDatabase db = dbhelper.getReadableDatabase();
			// Null columns return all columns; sorting by _id DESC puts the latest inserts first,
			// since ids autoincrement. Null is returned if the database cannot be opened.
			Cursor c = db.query(DbTable.TBL_NAME, null, selection, selectionArgs, null, null, DbTable.FIELD_ID + " DESC", null);
			return c;
		}catch(SQLiteException sqlexc){
			return null;
		}
	}
	
}
