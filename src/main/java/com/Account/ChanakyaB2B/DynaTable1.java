/*
 * Wraps one SQLite table in the database file named by Global.CompId. Callers register columns
 * with AddField, then CreateTable runs a CREATE TABLE IF NOT EXISTS statement and adds any
 * registered column the existing table lacks. The constructor opens the writable database at once,
 * so Global.CompId must be set before an instance is made. The other methods read and write rows
 * by raw SQL built from concatenated strings, mostly keyed on the f0 and localidFrmClient columns.
 * getTableInKnJson packages unsynced rows as JSON and maps reference columns through
 * getNewFieldVal.
 */
package com.Account.ChanakyaB2B;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DynaTable1 extends SQLiteOpenHelper {
	public String updtStrng;
	String tbnm;
	/**
	 * Columns registered through AddField, kept in call order; CreateUpdateString and CreateTable
	 * read this list, so every AddField call must come before CreateTable.
	 */
	List<Clsfild> tbFields;
	private SQLiteDatabase dataBase;


	/**
	 * One registered column: its name and the SQL type text written after that name in the create
	 * statement.
	 */
	public class Clsfild{
		public String fieldNm;
		public String fieldTyp;
	}
	
	public DynaTable1(Context context, String tablenm) {
		// The database file is named by Global.CompId at schema version 1; onUpgrade does nothing,
		// so raising the version would not migrate any table.
		super(context, com.Account.ChanakyaB2B.Global.CompId, null, 1);
		tbnm = tablenm;
		tbFields = new ArrayList<Clsfild>();
		// On a new database file this open runs onCreate, which only stores the handle; tables are
		// made later by CreateTable.
		dataBase = this.getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
			this.dataBase = db;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
	

	
	public void update(SQLiteDatabase db)
	{
		
	}

    public void updateClosing(String id,double clsbal)
	{

		// Adds clsbal to the stored closing balance and treats a stored null as 0, so a stored
		// null plus 250.5 gives 250.5. This always targets mst_party matched on f0, whatever tbnm
		// is.
		dataBase.execSQL ("update mst_party set clsbal=coalesce(clsbal,0)+ " + clsbal+ " where mst_party.f0=" + id);
	}
	
	public void DropTable()
	{
		dataBase.execSQL( "DROP TABLE IF EXISTS " + tbnm);
	}
    /**
     * Returns localidFrmClient of the lowest-f0 row whose wherestring column equals refId, or 0
     * when there is no row or the value is empty.
     */
    public long getNewFieldVal(long refId,String tbl,String wherestring)
    {
        long ret=0;
        SQLiteDatabase db;
        db = this.getWritableDatabase();
        // refId is spliced in as a number and wherestring as a column name; for example, tbl
        // mst_party, wherestring f0 and refId 5 read the row where f0=5.
        Cursor cursor = dataBase.rawQuery ("SELECT localidFrmClient FROM " + tbl + " where " + wherestring + "=" + refId +" order by f0 LIMIT 2 " , null);
        if (cursor != null && cursor.moveToFirst() == true){
            String mid=cursor.getString(0);
            if(mid!=null && !mid.equals(""))
                ret = Long.parseLong(mid);
        }
        cursor.close();

        return ret;
    }

    /**
     * Returns f0 of the row whose localidFrmClient equals localId, or 0 when none exists.
     */
    public long checkIfEdtEntry(long localId)
    {
        long ret=0;
        SQLiteDatabase db;
        db = this.getWritableDatabase();
        Cursor cursor = dataBase.rawQuery ("SELECT f0 FROM " + tbnm + " where localidFrmClient=" + localId  , null);
        if (cursor != null && cursor.moveToFirst() == true){
            String mid=cursor.getString(0);

                ret = Long.parseLong(mid);
        }
        cursor.close();

        return ret;
    }

    /**
     * Returns the f0 of the row in tbl whose localidFrmClient equals localId, or 0 when there is
     * no row or the value is empty; it is the same lookup as checkIfEdtEntry, but against any
     * table.
     */
    public long getRefFieldVal(long localId,String tbl,String wherestring)
    {
        long ret=0;
        SQLiteDatabase db;
        db = this.getWritableDatabase();
        Cursor cursor = dataBase.rawQuery ("SELECT f0 FROM " + tbl + " where localidFrmClient=" + localId  , null);
        if (cursor != null && cursor.moveToFirst() == true){
            String mid=cursor.getString(0);
            if(mid!=null && !mid.equals(""))
                ret = Long.parseLong(mid);
        }
        cursor.close();

        return ret;
    }

    /**
     * Builds {name, field, Param.VALUE} from at most two rows of tbl with issyncdone='false', in
     * f0 order, and returns null when no row matches. wherestring is appended right after the
     * issyncdone test, so it must begin with a connector such as " and ".
     */
    public JSONObject getTableInKnJson(String tbl,String wherestring,String res)
    {
        JSONObject ret=null;
        JSONArray fld = new JSONArray();
        JSONObject prm = new JSONObject();
        SQLiteDatabase db;
        db = this.getWritableDatabase();
        Cursor cursor = dataBase.rawQuery("SELECT * FROM " + tbl +" where issyncdone='false' "+wherestring+ " order by f0 LIMIT 2 ", null);
        if (cursor != null && cursor.moveToFirst() == true){
            for (int i = 0; i < cursor.getColumnCount(); i++){
                fld.put(cursor.getColumnName(i));

            }

            // getCount is at most 2 because of LIMIT 2, and each row's array is stored under the
            // key "0" or "1".
            for (int j = 0; j < cursor.getCount(); j++) {
                JSONArray js = new JSONArray();


                for(int k=0;k< cursor.getColumnCount();k++)
                {
                    // A null column is sent as the string "0", so every row array keeps one entry
                    // per column, in the same order as field.
                    if (cursor.getString(k) == null) {
                        js.put("0");
                    }else {
                        js.put(cursor.getString(k));
                    }
                }


                // res lists mappings joined by commas, each written as col-tbl.key. The value in
                // col is looked up in tbl where key equals it, and a nonzero localidFrmClient from
                // that row replaces the value at col's index.
                if(!res.equals("")) {
                    ArrayList<String> values = new ArrayList<String>();
                    ArrayList<String> words = new ArrayList<String>();
                    ArrayList<String> sections = new ArrayList<String>();
                    values=com.Account.ChanakyaB2B.Global.SplitIntoArray(res.toString(), ',');

                    for (int n = 0; n < values.size(); n++) {
                        sections= com.Account.ChanakyaB2B.Global.SplitIntoArray(values.get(n).toString(), '-');

                        int ind=cursor.getColumnIndex(sections.get(0));
                        words = com.Account.ChanakyaB2B.Global.SplitIntoArray(sections.get(1).toString(), '.');
                        long id = getNewFieldVal(cursor.getLong(ind),words.get(0),words.get(1));
                        if(id!=0) {
                        try {
                            // put with an index overwrites that slot, so the row array stays
                            // aligned with the column names in field.
                            js.put(ind,id);
                        }catch (Exception ee)
                        {
                            Log.e("aa",ee.getMessage());
                        }

                    }

                }


                }
                try{
                    prm.put(String.valueOf(j), js);
                } catch (Exception e){

                }

                // The cursor advances only after the current row and its mapped ids have been
                // read, because getNewFieldVal reads from this row's values.
                cursor.moveToNext();
            }

            ret = new JSONObject();
            try{
                ret.put("name", tbl);
                ret.put("field",fld);
                ret.put("Param.VALUE", prm);
            } catch (Exception e){}


        }
        cursor.close();

        return ret;
    }


	/**
	 * Returns one more than MAX of fld, or of f0 when fld is empty. An empty table makes MAX null,
	 * which gives 1; a maximum of 41 gives 42. The maximum is parsed as an int, so a non-integer
	 * value throws NumberFormatException.
	 */
	public int getnxtId(String tba,String fld)
	{
		SQLiteDatabase db= this.getWritableDatabase();
		Cursor cursor;
		if(fld.equals( ""))
			cursor= db.rawQuery("select max(f0) as mxid from " + tba,null);
		else
			cursor= db.rawQuery("select max(" +fld + ") as mxid from " + tba,null);
		if (cursor.moveToFirst()==false)
			return 1;
		else
		{
		   	String id =cursor.getString(0);
		   	if(id==null)
		   		return 1;
		   	else
		      return Integer.parseInt(id) +1;
		}
	}
	
    public void DeleteFromTable(String wh)
    {
        // wh is a WHERE clause without the keyword; SQLiteDatabase.delete removes every row when
        // wh is null.
        dataBase.delete(tbnm, wh, null);
    }

	/**
	 * Reads the column names from a one-row query on tbnm. Any failure, such as a missing table,
	 * is swallowed and reported as false.
	 */
	public boolean isFieldExist(String field) {

		boolean isExist = false;
		Cursor cursor = null;
		try {
			cursor = this.getWritableDatabase().rawQuery(
					"Select * from " + tbnm + " limit 1", null);
			if (cursor.getColumnIndex(field)!=-1) {
				isExist = true;
			}
		} catch (Exception e) {

		} finally {
			try {
				if (cursor != null)
					cursor.close();
			} catch (Exception e) {

			}
		}

		return isExist;
	}

	/**
	 * Duplicate names are ignored regardless of case, in line with SQLite column names; adding
	 * "Amt" after "amt" keeps the first entry and its type.
	 */
	public void  AddField(String fieldNm,String fieldTyp)
	{
		Clsfild tb= new Clsfild();
		tb.fieldNm= fieldNm;
		tb.fieldTyp=fieldTyp;

        Boolean fgexist=false;

        for(int i=0;i<tbFields.size();i++)
        {
            if(tbFields.get(i).fieldNm.toLowerCase().equals(fieldNm.toLowerCase()))
            {
                fgexist=true;
                break;
            }
        }

        if(!fgexist)
		tbFields.add(tb);
	}

	private String CreateUpdateString()
	{
        // id is always the first column, as the integer primary key; the registered columns follow
        // in AddField order.
        String updateStr = "create table " + " if not exists " + tbnm + " ( id integer primary key , ";
		int i;


		for (i = 0; i < tbFields.size(); i++) {
            updateStr += tbFields.get(i).fieldNm + " " + tbFields.get(i).fieldTyp + ",";
		}


        updateStr = updateStr.substring(0,  updateStr.length() - 1);

		// drop the trailing comma and close the column list
        updateStr = updateStr +  " ) ";
		// The text is kept in updtStrng because CreateTable executes that field and ignores the
		// return value.
		updtStrng = updateStr;
		return updateStr;
	}
	  public String GetTableName()
	    {
	    	return tbnm;
	    }
	  
	  public Boolean CreateTable()
	  {
		  CreateUpdateString();
          dataBase = this.getWritableDatabase();
		  try{
			  // IF NOT EXISTS leaves an existing table unchanged, so the loop below has to add the
			  // newer columns itself.
			  dataBase.execSQL(updtStrng);

			  Cursor cursor = dataBase.rawQuery(
					  "SELECT * FROM " + tbnm + " LIMIT 0",
					  null);

			  // add any registered field the existing table is missing
			  for(int i=0;i<tbFields.size();i++) {
				  // The LIMIT 0 query still reports the column names. Columns added here are
				  // always TEXT, whatever fieldTyp was registered.
				  if (cursor.getColumnIndex(tbFields.get(i).fieldNm) == -1)
					  dataBase.execSQL("alter table " + tbnm + " add column " + tbFields.get(i).fieldNm + " TEXT");
			  }



		  }
		  catch(SQLException g)
		  {
			  // An SQLException from the create or any alter statement returns false; alters that
			  // already ran stay applied, because each execSQL commits on its own.
			  return false;
		  }

		  return true;
	  }

    /**
     * Compares case-insensitively against every name in sqlite_master, which also lists indexes,
     * views and triggers. Returns false when the name is null or the database is not open.
     */
    public boolean isTableExists(String mTableName) {
        if (mTableName == null || dataBase == null || !dataBase.isOpen()) {
            return false;
        }
        Cursor cursor = dataBase.rawQuery("SELECT DISTINCT name "
                + " FROM sqlite_master", null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        while (!cursor.isAfterLast()) {
            if (cursor.getString(0).toLowerCase().equals(mTableName.toLowerCase())) {
            	return true;


            }
            cursor.moveToNext();
        }
        cursor.close();

        return false;
    }
}
