/*
 * Manages one table, named at construction, in the SQLite database Comp_inf. Callers register
 * columns with AddField, and CreateTable then creates the table if it is missing and adds any
 * registered column it lacks. Other methods give the next id, delete rows, drop the table, check
 * whether a name exists and adjust party balances in mst_party. The constructor opens the writable
 * database at once.
 */
package com.Account.ChanakyaB2B;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DynaTabCompany extends SQLiteOpenHelper {

	private SQLiteDatabase dataBase;
	public String updtStrng;
	List<Clsfild> tbFields;
	String tbnm;

	/**
	 * One registered column: its name and its SQL type text.
	 */
	public class Clsfild {
		public String fieldNm, fieldTyp;
	}

	public DynaTabCompany(Context context, String tbname) {
		super(context, DATABASE_NAME, null, 1);
		tbnm = tbname;
		tbFields = new ArrayList<Clsfild>();
		// The first open of the database file runs onCreate, which only keeps the handle and
		// creates no tables.
		dataBase = this.getWritableDatabase();
	}

	public void update(SQLiteDatabase db) {
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		dataBase = db;
	}

	@Override
	public void onUpgrade(SQLiteDatabase arg0, int arg1, int arg2) {

	}

	/**
	 * Adds amt to clsbal of the party whose f0 equals partyid, with a null balance counted as 0;
	 * for example, null plus 50 gives 50.
	 */
	public void updateClosing(String partyid, double amt)

	{
		dataBase.execSQL("update mst_party set clsbal=coalesce(clsbal,0)+ "
				+ amt + " where mst_party.f0=" + partyid);

	}

	static String DATABASE_NAME = "Comp_inf";

	public void DropTable() {
		dataBase.execSQL("DROP TABLE IF EXISTS " + tbnm);
	}

	/**
	 * Returns the maximum of fildnm (f0 when fildnm is empty) plus one, and 1 when the table is
	 * empty; for example, a maximum of "41" gives 42.
	 */
	public int getnxtId(String tablenm, String fildnm) {
		int newid = 1;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cur=null;

		 
		if (fildnm.equals(""))
			 cur = db.rawQuery("select max(f0) as mxid from " + tablenm, null);

		else

			cur = db.rawQuery("select max(" + fildnm + ") as mxid from "
					+ tablenm, null);

		 

		if (cur.moveToFirst()) {

			String mx = cur.getString(0);

			if (mx != null)

				newid = Integer.parseInt(mx) + 1;
		}

		return newid;
	}

	public void DeleteFromTable(String where) {

		// Through SQLiteDatabase.delete, a null where clause removes every row.
		dataBase.delete(tbnm, where, null);
	}

	public void AddField(String fildnm, String fildty) {
		Clsfild untfild = new Clsfild();
		untfild.fieldNm = fildnm;
		untfild.fieldTyp = fildty;

		// Names are compared without regard to case, and the first registration is kept, so a
		// later type for the same name is ignored.
		Boolean found = false;
		for (int i = 0; i < tbFields.size(); i++)

			if (tbFields.get(i).fieldNm.toLowerCase().equals(
					fildnm.toLowerCase())) {
				found = true;
				break;
			}

		if (!found)
			tbFields.add(untfild);

	}

	/**
	 * Each field adds "name type," and the last comma is cut; fields name TEXT and qty INTEGER
	 * give "create table  if not exists T ( id integer primary key , name TEXT,qty INTEGER ) ".
	 */
	private String CreateUpdateString() {
		String upd = "create table  if not exists " + tbnm
				+ " ( id integer primary key , ";
		for (int i = 0; i < tbFields.size(); i++) {
			upd = upd + tbFields.get(i).fieldNm + " " + tbFields.get(i).fieldTyp
					+ ",";

		}

		upd = upd.substring(0, upd.length() - 1);
		upd = upd + " ) ";

		updtStrng = upd;

		return updtStrng;
	}

	public String GetTableName() {
		return tbnm;
	}

	public Boolean CreateTable() {
		CreateUpdateString();
		dataBase = getWritableDatabase();
		try {

			dataBase.execSQL(updtStrng);

			// A zero-row query only exposes the existing column names; each missing column is
			// added as TEXT, whatever type was registered.
			Cursor mCursor = dataBase.rawQuery("SELECT * FROM " + tbnm
					+ " LIMIT 0", null);
			for (int i = 0; i < tbFields.size(); i++) {
				if (mCursor.getColumnIndex(tbFields.get(i).fieldNm) == -1)
					dataBase.execSQL("alter table " + tbnm + " add column "
							+ tbFields.get(i).fieldNm + " TEXT");

			}

			return true;
		} catch (SQLException se) {
			return false;
		}
	}

	public boolean isTableExists(String tableName) {
		if (tableName == null || dataBase == null || !dataBase.isOpen()) {
			return false;
		}
		// sqlite_master also lists indexes, views and triggers, so any schema object with a
		// matching name counts.
		Cursor cursor = dataBase
				.rawQuery(
						"SELECT DISTINCT name  FROM sqlite_master",
						null);
		if (cursor.moveToFirst()) {
			while (cursor.isAfterLast() == false) {
				if (cursor.getString(0).toLowerCase()
						.equals(tableName.toLowerCase()))
					return true;
				cursor.moveToNext();

			}
		}

		cursor.close();
		return false;
	}

}
