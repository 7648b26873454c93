/*
 * Wraps one table in a fixed-name SQLite database file. The caller registers columns with
 * AddField, then calls CreateTable, which creates the table with an `id integer primary key` plus
 * those columns. If the table already exists, CreateTable adds as TEXT any registered column it
 * lacks. Helpers compute the next id as max plus one, delete rows, drop the table, test whether a
 * name exists in sqlite_master, and add an amount to a balance in mst_party.
 */
package com.Account.control;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DynaTabCompany2 extends SQLiteOpenHelper   {
    /**
     * Static name shared by every instance, so all tables built through this class live in one
     * database file at version 1.
     */
    static String DATABASE_NAME="Comp_inf";
    String tbnm;
    public String updtStrng;
    /**
     * Registered columns in insertion order; filled by AddField and read by CreateUpdateString and
     * CreateTable.
     */
    List<Clsfild> tbFields;
    /**
     * Opened in the constructor and reopened by CreateTable; DropTable, DeleteFromTable and
     * updateClosing use it directly.
     */
    private SQLiteDatabase dataBase;

    public class Clsfild
    {
        public String fieldNm,fieldTyp;
    }

    public void updateClosing(String sl_id,double val)
    {
        // coalesce turns a NULL balance into 0, so a first call with 150.5 stores 150.5 and a
        // second call with 20 gives 170.5; both values are bound as parameters.
        dataBase.execSQL("update mst_party set clsbal=coalesce(clsbal,0)+ ? where mst_party.f0=?", new Object[]{val, sl_id});
    }

    public void DropTable()
    {
        dataBase.execSQL("DROP TABLE IF EXISTS " + tbnm);
    }

    /**
     * Reads the largest value of fl_nm (of f0 when fl_nm is empty) and adds one: a maximum of 41
     * gives 42. An empty table yields NULL and returns 1. A non-integer maximum such as 3.5 makes
     * parseInt throw.
     */
    public int getnxtId(String tinm,String fl_nm)
    {
        String sqlQry ;
        SQLiteDatabase dataBase= this.getWritableDatabase();
        Cursor cursor;
        if (fl_nm.equals(""))
            sqlQry="select max(f0) as mxid from " +tinm;
        else
            sqlQry="select max(" +fl_nm+ ") as mxid from "+tinm;

        cursor=dataBase.rawQuery(sqlQry, null);

        if (!cursor.moveToFirst())
        {
            cursor.close();
            return 1;
        }

        String mid=cursor.getString(0);
        cursor.close();
        if (mid==null)
            return 1;
        else
            return Integer.parseInt(mid)+1;
    }

    public void DeleteFromTable(String where)
    {
        // The where text is passed with no bind arguments; a null where deletes every row of the
        // table.
        dataBase.delete(tbnm,where,null);
    }

    public void update(SQLiteDatabase dataBase)
    {}

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Runs only when the database file is first created, inside getWritableDatabase.
        dataBase=db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    /**
     * Names are compared case-insensitively, so registering "Name" after "name" keeps the first
     * entry and its type.
     */
    public void AddField(String fl_nm , String fl_typ)
    {
        Clsfild cls=new Clsfild();
        cls.fieldNm=fl_nm;
        cls.fieldTyp=fl_typ;
        Boolean found=false;
        for(int i=0; i < tbFields.size(); i++)
        {
            if (tbFields.get(i).fieldNm.toLowerCase().equals(fl_nm.toLowerCase()))
                found=true;
        }

        if (!found)
            tbFields.add(cls);
    }

    /**
     * Builds, for example, "create table if not exists T ( id integer primary key , a TEXT,b REAL
     * )" and also stores it in updtStrng. The substring strips the last character, which is the
     * trailing comma only when at least one field was added.
     */
    private String CreateUpdateString()
    {
        String updtSt="create table " +  " if not exists "  + tbnm + " ( id integer primary key , ";
        for(int i=0; i < tbFields.size(); i++)
        {
            updtSt=updtSt+ tbFields.get(i).fieldNm  + " " + tbFields.get(i).fieldTyp +",";
        }
        updtSt=updtSt.substring(0,updtSt.length() -1) ;
        updtStrng=updtSt + " ) ";
        return updtStrng;

    }

    public String GetTableName()
    {
        return tbnm;
    }

    /**
     * Returns true when the create and any column additions succeed, and false on SQLException.
     */
    public Boolean CreateTable()
    {
        String sql =CreateUpdateString();
        dataBase = this.getWritableDatabase();
        try
        {
            dataBase.execSQL(sql);
            // add any registered field missing from an already existing table
            Cursor cursor =dataBase.rawQuery("SELECT * FROM " + tbnm + " LIMIT 0",null);
            for(int i=0; i < tbFields.size(); i++)
            {
                // A LIMIT 0 query returns no rows but still exposes the column names, so -1 means
                // the table lacks that column; it is added as TEXT whatever type was registered.
                int a=cursor.getColumnIndex(tbFields.get(i).fieldNm);
                if (a==-1)
                {
                    String mtab="alter table " + tbnm + " add column " + tbFields.get(i).fieldNm  + " TEXT";
                    dataBase.execSQL(mtab);

                }

            }



            return true;

        }
        catch(SQLException ex)
        {return false;
        }


    }

    public DynaTabCompany2(Context context,String tbnm)
    {
        super(context,DATABASE_NAME,null,1);
        this.tbnm=tbnm;
        tbFields=new ArrayList<Clsfild>();
        // Opening the database here triggers onCreate on first use, so the handle is ready before
        // any other call.
        dataBase=this.getWritableDatabase();

    }

    /**
     * Scans every name in sqlite_master, including indexes and views, comparing
     * case-insensitively; it returns false when the handle is null or closed.
     */
    public boolean isTableExists( String tableName)
    {
        if(tableName == null || dataBase == null || !dataBase.isOpen()) {
            return false;
        }
        Cursor cursor = dataBase.rawQuery("SELECT DISTINCT name  FROM sqlite_master" , null);
        if(!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        while(!cursor.isAfterLast()) {
            String tb=cursor.getString(0).toLowerCase();
            if (tb.equals(tableName.toLowerCase()))
            {
                return true;
            }
            cursor.moveToNext();
        }
        cursor.close();
        return false;
    }
}
