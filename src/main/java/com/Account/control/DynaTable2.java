/*
 * Wraps one table inside a database file named by Global1.CompId, so each company id gets its own
 * file. Columns are registered with AddField, and CreateTable creates the table with a leading
 * plain `f0 integer` column. It then adds as TEXT any registered column the existing table lacks.
 * Other helpers find the next value of a column, optionally within a where clause, and delete rows
 * or drop the table. They also check table existence and add an amount to clsamt in mst_party.
 */
package com.Account.control;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DynaTable2 extends SQLiteOpenHelper   {
    String tbnm;
    public String updtStrng;
    /**
     * Registered columns in insertion order, consumed by CreateUpdateString and CreateTable.
     */
    List<Clsfild> tbFields;
    private SQLiteDatabase dataBase;

    public class Clsfild
    {
        public String fieldNm,fieldTyp;
    }

    public void updateClosing(String sl_id,double val)
    {
        // coalesce makes a NULL clsamt count as 0 before val is added; the row is matched on id,
        // and both values are bound as parameters.
        dataBase.execSQL("update mst_party set clsamt=coalesce(clsamt,0)+ ? where mst_party.id=?", new Object[]{val, sl_id});

    }

    public void DropTable()
    {
        dataBase.execSQL("DROP TABLE IF EXISTS " + tbnm);
    }

    /**
     * Returns the column's maximum plus one within the optional filter, or 1 when no rows match:
     * with max 7 the result is 8.
     */
    public int getnxtId(String tinm,String fl_nm,String whereCond)
    {
        String sqlQry ;
        Cursor cursor;
        SQLiteDatabase dataBase= this.getWritableDatabase();
        // A null filter becomes empty. Otherwise it is appended verbatim after the table name, so
        // it must carry its own "where", e.g. "where f1='A'".
        if (whereCond==null)
            whereCond="";

        if (fl_nm.equals(""))
            sqlQry="select max(f0) as mxid from " +tinm  + " " + whereCond;
        else
            sqlQry="select max(" +fl_nm+ ") as mxid from "+tinm + " " + whereCond;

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
        // A null where deletes all rows.
        dataBase.delete(tbnm,where,null);
    }

    @Override
    public void onCreate(SQLiteDatabase db)
    {
        // Called only when the database file is first created.
        dataBase=db;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    public void update(SQLiteDatabase dataBase)
    {}

    public void AddField(String fl_nm , String fl_typ)
    {
        Clsfild cls=new Clsfild();
        cls.fieldNm=fl_nm;
        cls.fieldTyp=fl_typ;
        Boolean found=false;
        for(int i=0; i < tbFields.size(); i++)
        {
            // The duplicate check ignores case, so the first registration of a name wins.
            if (tbFields.get(i).fieldNm.toLowerCase().equals(fl_nm.toLowerCase()))
                found=true;
        }

        if (!found)
            tbFields.add(cls);
    }

    private String CreateUpdateString()
    {
        // f0 is an ordinary integer column, not a primary key, so its values come from the caller,
        // for example via getnxtId with an empty fl_nm. The substring strips the trailing comma,
        // which assumes at least one field was added.
        String updtSt="create table " +  " if not exists "  + tbnm + " ( f0 integer, ";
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
                // A LIMIT 0 query exposes the column names without rows; any registered column
                // that is absent is added as TEXT.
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

    public DynaTable2(Context context, String tbnm)
    {
        // Global1.CompId must be set before construction because it selects the database file.
        super(context,Global1.CompId ,null,1);
        this.tbnm=tbnm;
        tbFields=new ArrayList<Clsfild>();
        dataBase=this.getWritableDatabase();
    }

    public boolean isTableExists( String tableName)
    {
        // Returns false when there is no open handle.
        if(tableName == null || dataBase == null || !dataBase.isOpen()) {
            return false;
        }
        Cursor cursor = dataBase.rawQuery("SELECT DISTINCT name  FROM sqlite_master" , null);
        if(!cursor.moveToFirst()) {
            cursor.close();
            return false;
        }
        while(!cursor.isAfterLast()) {
            // Every entry in sqlite_master is compared ignoring case.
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
