package com.android.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens the app's own database file "Account" (the one Backup copies), which holds the
 * installdatemanage table of the trial check in Login.
 */
public class DatabaseAdapter extends SQLiteOpenHelper {

	private static final String DATABASE_NAME = "Account";
	private SQLiteDatabase database;

	public DatabaseAdapter(Context context) {
		// Version 1, and onUpgrade does nothing, so raising the version alters no table.
		super(context, DATABASE_NAME, null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// "if not exists" lets this run on a file that already has the table. Dates and day count
		// are stored as text.
		db.execSQL("create table if not exists installdatemanage('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, installdate varchar, currentdate varchar, noofdays varchar)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Must run before getDatabase, which returns null until then.
	 */
	public void open() {
		database = getWritableDatabase();
	}

	public SQLiteDatabase getDatabase() {
		return database;
	}
}
