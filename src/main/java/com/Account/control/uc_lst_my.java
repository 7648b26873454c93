/*
 * Shows the rows of an SQL query as a grid with fixed headers inside a LinearLayout, and also
 * turns those rows into padded text lines, column totals and spreadsheet rows. The constructor
 * reads the query and two other settings from XML attributes, inflates the layout and loads
 * per-column details from a ".rpt" text file named after the host activity's class. If that file
 * is absent, default details are written to it first. It then runs the query against the
 * DynaTable2 database and hands the cursor to a FamilyNexusAdapter. The same column details (name,
 * caption, width, total-at-bottom flag, alignment) drive the grid, CalColTot, getPrintString and
 * exporttoExcelFile. Tapping a row takes a record id from column 0 and a screen code from column
 * 1, starts the matching activity and reports the id to an optional observer.
 */
package com.Account.control;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.Account.ChanakyaB2B.ListSettingDialogue;
import com.Account.control.listView.FamilyNexusAdapter;
import com.Account.control.listView.MyListListener;
import com.Account.control.listView.TableFixHeaders;
import com.Account.control.listView.adapters.BaseTableAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.StringTokenizer;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

/**
 * Implements MyListListener so the grid reports cell clicks here; only body clicks and header long
 * clicks do anything.
 */
public class uc_lst_my extends LinearLayout implements MyListListener {

	/**
	 * Name of the SharedPreferences file opened in private mode at the end of initViews.
	 */
	public static final String MY_PREFS = "SharedPreferences";
	/**
	 * Only ever assigned a FamilyNexusAdapter in initViews, which is why the rest of the class
	 * casts it to reach cursor values.
	 */
	private BaseTableAdapter baseTableAdapter;
	DynaTable2 mHelper_itm;
	private SharedPreferences prefs;
    /**
     * Query text: comes from the sql XML attribute, is replaced by setSql, and is rerun by Reload
     * and createfile.
     */
    private String Sql = "";
	TableFixHeaders tableFixHeaders;
	SQLiteDatabase dataBase;
	/**
	 * Column details parsed by read or given defaults by createfile; the header accessors and the
	 * settings dialog use this list.
	 */
	private ArrayList<columnStruct1> columnDet = new ArrayList<columnStruct1>();
	/**
	 * Set in initViews from read's return value, so it holds the same objects read put into
	 * columnDet, plus defaults for query columns the file lacks.
	 */
	ArrayList<columnStruct1> tdet; //tot det
	private Class loadIntentClass;
	Cursor cursor = null;
	/**
	 * Simple class name of the host activity; names the column file and is passed to the settings
	 * dialog.
	 */
	private String modName;
	private String mCallIntent;
	private boolean isLoaded = false;
	private String msubUpTableName;
	private Context mContext;
	MyHandlerInterface myHandler;
	
	ArrayList myList = new ArrayList();
	/**
	 * Print settings for the grid; InitPrintProperty fills the entries and the constructor sets
	 * the caption.
	 */
	public prnt_prop_struct printProperties = new prnt_prop_struct();

	/**
	 * Screen codes that column 1 of a row may hold; loadEntryOrRpt looks them up with valueOf, so
	 * a code must match a name exactly, case included.
	 */
	private enum modType {
		s, p, grp,cash,cheque,jour,opn,led,op_i,itmdet
	}

	public uc_lst_my(Context context, AttributeSet attrs) {
		
		super(context, attrs);
		mContext = context;
		// Must be set before initViews, because read builds the column file's name from it.
		modName = mContext.getClass().getSimpleName();
		initViews(context, attrs);
		printProperties.setCaption("grid");
	}

	/**
	 * Every setting starts empty except Position, which is 0; columnWidth and columnAlignment
	 * later hold comma-separated lists, one entry per column, read by getPrintString.
	 */
	private void InitPrintProperty()
	{
		printProperties.add(new propertyDetails("Position",0+"",1));
		printProperties.add(new propertyDetails("Caption","",0));
		printProperties.add(new propertyDetails("IsPrint","",2));
		printProperties.add(new propertyDetails("IsFontBold","",2));
		printProperties.add(new propertyDetails("IsFontUnderline","",2));
		printProperties.add(new propertyDetails("columnWidth","",3));
		printProperties.add(new propertyDetails("columnAlignment","",3));
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		//called after visible changed
		super.onVisibilityChanged(changedView, visibility);
		// The cursor is null until a query has run, so a refresh happens only after that; requery
		// reruns the same query so rows changed elsewhere show when the list is visible again.
		if (visibility==View.VISIBLE){
			if (cursor!=null){
				//sql is still initialized..so no need to do all this...
				cursor.requery();
				baseTableAdapter.notifyDataSetChanged();
			}
		}
	}
	@Override
	public void OnBodyCellClick(int row, int column) { // call activity
		// Column 0 holds the record id. Column 1 holds a modType code that picks the screen to
		// open; any other code opens nothing.
		String Id = ((FamilyNexusAdapter) baseTableAdapter).getCursorVal(row,0).toString();
		// The view is found by resource name in the host activity, so mContext must be an Activity
		// whose layout holds ucaddedtdlt1.
		uc_add_edt_dlt temp_control=(uc_add_edt_dlt)((Activity) mContext)
				.findViewById(getResources().getIdentifier("ucaddedtdlt1", "id", this.getContext().getPackageName()));
		if (temp_control.Entrytp!=null){
			// In entry type "s", every row opens the item detail screen with this id, whatever
			// column 1 holds.
			if (temp_control.Entrytp.equals("s")){ // call form of item... with diff id...
				loadEntryOrRpt(Id, modType.itmdet + "");
			}else {
				loadEntryOrRpt(Id,((FamilyNexusAdapter) baseTableAdapter).getCursorVal(row, 1).toString());
			}
		}else{
			// With no entry type set, a row whose column 1 is empty opens no screen.
			if (!((FamilyNexusAdapter) baseTableAdapter).getCursorVal(row, 1).toString().equals(""))
				loadEntryOrRpt(Id,((FamilyNexusAdapter) baseTableAdapter).getCursorVal(row, 1).toString());	
		}
        try{
 		   myHandler.onRowClick(Integer.parseInt(Id));
        } catch (Exception e) {
		   // no handler set or id is not numeric
		 }
	}
	@Override
	public void OnBodyCellLongClick(int row, int column) {
	}
	
	@Override
	public void OnHeaderCellLongClick(int row, int column) {
		// Passes the live columnDet list and modName, the column file's base name, to the dialog.
		new ListSettingDialogue(mContext, columnDet, modName).show();
	}

	@Override
	public void OnHeaderFixCellLongClick(int row, int column) {
	}

	@Override
	public void OnHeaderFixCellClick(int row, int column) {
	}

	@Override
	public void OnHeaderCellClick(int row, int column) {
	}

	public void LoadIntentClass(Object action) { // call activity
		// Anything that is not a Class throws ClassCastException here.
		loadIntentClass = (Class) action;
	}

	private void initViews(Context context, AttributeSet attrs) {
		// The inflated layout must contain the TableFixHeaders with id table that is looked up
		// below.
		LayoutInflater.from(context).inflate(R.layout.uc_lst_my_layout, this);
		
		TypedArray ta = mContext.getTheme().obtainStyledAttributes(attrs, R.styleable.ucLst, 0, 0);
        
        InitPrintProperty();
		try {
			// Sql has to be set before read runs: when the column file is missing, read calls
			// createfile, which runs this query to learn the column names.
			Sql = ta.getString(R.styleable.ucLst_sql);
			mCallIntent = ta.getString(R.styleable.ucLst_intent);
			msubUpTableName = ta.getString(R.styleable.ucLst_subUpTableName);
			

			tdet = new ArrayList<columnStruct1>();
			tableFixHeaders = (TableFixHeaders) findViewById(R.id.table);
			// The adapter must exist before read, because read stores the index of the sr1 column
			// in its SrCol.
			baseTableAdapter = new FamilyNexusAdapter(mContext,this);
			tdet = read(mContext); //arraylist with info about columns..
			
			// createfile may already have opened the database and a cursor; both are opened again
			// here and replace those.
			mHelper_itm = new DynaTable2(mContext,"mst_item");
			dataBase = mHelper_itm.getWritableDatabase();
			try{
				cursor = dataBase.rawQuery(Sql,null);
			} catch (Exception e){
				   Toast.makeText(mContext,"Error -"+e.getMessage(), Toast.LENGTH_SHORT).show();
				   // the list stays empty, with no columns
				   cursor = new MatrixCursor(new String[0]);
				   // An early return leaves the grid with no adapter; the finally block still
				   // recycles the TypedArray.
				   return;
			}
			
			// Query columns beyond those in the file get defaults: the column name as name and
			// caption, and width 60. Example: a 3-column file and a 5-column query add entries 3
			// and 4. Totals are computed only in the else branch.
			if (tdet.size()<cursor.getColumnCount()){
				for (int i=tdet.size();i<cursor.getColumnCount();i++){
					columnStruct1 temp=new columnStruct1();
					temp.name=cursor.getColumnName(i);
					temp.caption=cursor.getColumnName(i);
					temp.width=60;
					tdet.add(temp);
				}
			}else{
				CalColTot(); //already have column names and details in tdet..so just calculate total..
			}
			
			// Columns are set before the cursor, and both follow tdet's order, so entry i
			// describes cursor column i.
			tableFixHeaders.setAdapter(baseTableAdapter);
			tableFixHeaders.setColumn(tdet); //set size of all columns.... pass all details
			((FamilyNexusAdapter) baseTableAdapter).setDbCursor(cursor);
		    prefs = mContext.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE);
		      
		} finally {
			ta.recycle();
		}
	}

	/**
	 * Word-wraps sentence into lines of exactly length characters, splitting words that are too
	 * long and padding short lines by align: 1 right, 2 centre, anything else left. Example: "ab
	 * cd efg" at length 5 gives "ab cd" and "efg  ".
	 */
	public static ArrayList<String> breakSentenceSmart(String sentence, int length, int align) {
		StringTokenizer tkSentence=new StringTokenizer(sentence," ");
		ArrayList newlist = new ArrayList();
		StringBuilder templine=new StringBuilder();
		String curtoken;
		while (tkSentence.hasMoreTokens()){
			curtoken=tkSentence.nextToken();
			boolean tokenisnext=false;
			while (!tokenisnext){
				// A token that exactly fills the line gets no trailing space; the next token then
				// overflows and the line is flushed.
				if (templine.length()+curtoken.length()==length){
					templine.append(curtoken);
					tokenisnext=true;
				} else if (templine.length()+curtoken.length()>length) {
					//built string > to length, add to list
					if (curtoken.length()>length){ //even length of token>len
						// The line is filled to length with the head of the token, and the rest is
						// retried on a new line. Example: length 5, empty line, "abcdefgh" gives
						// "abcde" and keeps "fgh".
						int toAppendLen=length-templine.length();
						templine.append(curtoken.substring(0,toAppendLen));
						curtoken=curtoken.substring(toAppendLen);
					}
					// A flushed line may end with the space after its last token, and that space
					// counts toward length.
					newlist.add(templine.toString());
					templine = new StringBuilder(); // sets it to new
				}else if (tkSentence.hasMoreTokens()){
					templine.append(curtoken + " ");
					tokenisnext=true;
				}else {
					// The last token is added without a trailing space.
					templine.append(curtoken);
					break;
				}
			}
		}
		if (templine.length()>0)
			newlist.add(templine.toString());
		//padding to build
		for (int i=0;i<newlist.size();i++){
			// Only lines shorter than length are padded.
			if (((String)newlist.get(i)).length()<length){
				if (align==1){
					newlist.set(i,String.format("%1$"+length+"s",newlist.get(i)));
				} else if (align==2){
					// Centring puts the extra space on the left: "ab" at 7 gives len 2, then "
					// ab" right-aligned in 5, then "   ab  ".
					int len=(length-((String)newlist.get(i)).length())/2;
					String tStr=String.format("%1$"+(length-len)+"s",newlist.get(i)); 
					newlist.set(i,String.format("%1$-"+length+"s",tStr));
				} else // left
				{
					newlist.set(i,String.format("%1$-"+length+"s",newlist.get(i)));
				}
			}
		}
		return newlist;
	}
	
	/**
	 * Returns an empty list for width 0, one padded line when text is shorter than width, and
	 * otherwise the wrapped lines from breakSentenceSmart.
	 */
	public ArrayList<String> padString(String text,int width,int align)
	{
		if (width==0)
			return new ArrayList();
		String tempstr;
		ArrayList<String> alist = new ArrayList<String>();
		if (text.length()<width){
			if (align==1){
				tempstr=String.format("%1$"+width+"s", text);
			} else if (align==2){
				int len=(width-text.length())/2;
				String tStr=String.format("%1$"+(width-len)+"s",text); 
				tempstr=String.format("%1$-"+width+"s",tStr);
			} else //align left
			{	
				tempstr=String.format("%1$-"+width+"s", text);
			}
			alist.add(tempstr);
		} else {
			alist = breakSentenceSmart(text,width,align);
		}			
		return alist;
	}
	
	/**
	 * Builds fixed-width text lines for printing from tdet, the cursor rows and the column totals,
	 * using the columnWidth and columnAlignment lists in printPropertiesIn.
	 */
	public ArrayList<cPrtObject> getPrintString(prnt_prop_struct printPropertiesIn)
	{
		ArrayList<cPrtObject> alist=new ArrayList<cPrtObject>();
		cPrtObject cprt = new cPrtObject();
		String temp="";
		ArrayList<Integer> cindex = new ArrayList(); //column to be printed
		
		cprt.toPrt = "";
		
		String colWidth= printPropertiesIn.getPropertyVal("columnWidth");
		List<String> colWidthArr = new ArrayList<String>(Arrays.asList(colWidth.split(","))); // Arrays.asList alone gives a fixed-size list
		String colAlignment = printPropertiesIn.getPropertyVal("columnAlignment");
		List<String> colAlignArr = new ArrayList<String>(Arrays.asList(colAlignment.split(",")));
		if (colWidthArr.size()<tdet.size()) {
			// An empty setting splits into one empty entry, which is replaced before the missing
			// entries are added. Example: with 4 columns, "10,8" becomes 10,8,5,5 and "" becomes
			// 5,5,5,5.
			if ("".equals(colWidth)) 
				colWidthArr.set(0, "5");
			for (int i=colWidthArr.size();i<tdet.size();i++)
				colWidthArr.add("5");
		}
		if (colAlignArr.size()<tdet.size()) {
			if ("".equals(colAlignment)) 
				colAlignArr.set(0, "0");
			for (int i=colAlignArr.size();i<tdet.size();i++) 
				colAlignArr.add("0");
		}
		 
		for (int i=0;i<tdet.size();i++)
		{	
			// A column prints only if it is visible in the grid (width above 0) and its print
			// width is above 0; each width entry must be integer text, or Integer.valueOf throws.
			if (tdet.get(i).width>0){
				if (colWidthArr.size()>i)
					if (Integer.valueOf(colWidthArr.get(i))>0){
						ArrayList strp = padString(tdet.get(i).caption,Integer.valueOf(colWidthArr.get(i)),Integer.parseInt(colAlignArr.get(i)));
						// Only the first line of a wrapped caption is used, so a caption longer
						// than its width is cut to that line.
						temp=(String) strp.get(0);
						cprt.toPrt = cprt.toPrt + temp;
						cindex.add(i);
					}
			}
		}
		alist.add(cprt);
		
		// Rows are read by index through the adapter, and data cells are always left-aligned
		// whatever columnAlignment says.
		for (int j=0;j<cursor.getCount();j++)
		{
			cprt = new cPrtObject();
			cprt.toPrt="";
			temp="";
			
			for (int i=0;i<tdet.size();i++)
			{	
				if (tdet.get(i).width>0){
					if (colWidthArr.size()>i)
					if (Integer.valueOf(colWidthArr.get(i))>0){
						ArrayList strp = padString(((FamilyNexusAdapter) baseTableAdapter).getCursorVal(j,i),Integer.valueOf(colWidthArr.get(i)),0);
						temp=(String)strp.get(0);
						cprt.toPrt = cprt.toPrt + temp;
					}
				}
			}
			alist.add(cprt);
			cursor.moveToNext();
		}
		
		cprt = new cPrtObject();
		cprt.toPrt="";
		
		for (int i=0;i<tdet.size();i++)
		{
			if (tdet.get(i).width>0){
				if (colWidthArr.size()>i)
					if (Integer.valueOf(colWidthArr.get(i))>0){
						if (tdet.get(i).IsTotalAtBottom){
							ArrayList strp = padString(String.valueOf(tdet.get(i).getColTot()),Integer.valueOf(colWidthArr.get(i)),0);
							cprt.toPrt = cprt.toPrt + (String)strp.get(0);
						} else {
							// Columns with no total get blanks of the same width, so later totals
							// stay under their own columns.
							cprt.toPrt = cprt.toPrt + String.format("%"+Integer.valueOf(colWidthArr.get(i))+"s", "");
						}
				}
			}
		}
		// The result holds one header line, one line per row and one totals line, in that order.
		alist.add(cprt);
		return alist;
	}
	
	/**
	 * Totals come from cells holding a number, such as "12.5" or "-3"; other cells are skipped.
	 * An empty cell counts as 0.
	 */
	public void CalColTot()
	{
		//calculates totals of the columns marked as total at bottom
		ArrayList totAtBottm = new ArrayList();
		// Indexes of total columns are collected first, so each row touches only those.
		for (int i=0;i<tdet.size();i++)
		{
			if (tdet.get(i).IsTotalAtBottom)
				totAtBottm.add(i);
		}
		// A cursor with no columns skips the reset and keeps the earlier totals.
		if (cursor.getColumnCount()>0){
			for (int k=0;k<totAtBottm.size();k++)
			{
				tdet.get((Integer) totAtBottm.get(k)).colTot = 0.00;
			}
			cursor.moveToFirst();
			
			for (int i=0;i<cursor.getCount();i++){
				for (int k=0;k<totAtBottm.size();k++)
				{
					// tdet can list more columns than the current query returns, so indexes past
					// the cursor's columns are skipped.
					if (cursor.getColumnCount()>(Integer) totAtBottm.get(k)){
						if (cursor.getString((Integer) totAtBottm.get(k))!=null 
								&& cursor.getString((Integer) totAtBottm.get(k)).matches("(-?[0-9]+(\\.[0-9]+)?)?"))
						{
							String tempStr = cursor.getString((Integer) totAtBottm.get(k));
							tdet.get((Integer) totAtBottm.get(k)).colTot 
											= Double.parseDouble((tempStr.isEmpty())?"0":tempStr) 
											+ tdet.get((Integer) totAtBottm.get(k)).colTot;
						}
					} 
				}
				// The walk leaves the cursor past its last row.
				cursor.moveToNext();
			}
		}
	}
	public void ClearAll(){
		  // Reruns the cursor's existing query and redraws, rather than emptying the list.
		  cursor.requery();
		  baseTableAdapter.notifyDataSetChanged();
		}
	public void Reload() {
        try{
			// If the query fails, the toast shows and the previous cursor stays in use, with its
			// totals computed again.
			cursor = dataBase.rawQuery(Sql,null);
		} catch (Exception e){
			   Toast.makeText(mContext,"Error -"+e.getMessage(), Toast.LENGTH_SHORT).show();
			}
        CalColTot();
        ((FamilyNexusAdapter) baseTableAdapter).setDbCursor(cursor);
    }
	/**
	 * Writes the captions of the shown columns, then one sheet row per list row.
	 */
	public void exporttoExcelFile(HSSFSheet hsw) {
		// j starts at -1 so the captions go to sheet row 0; list row j goes to sheet row j+1.
		for (int j = -1; j < cursor.getCount(); j++) {
			HSSFRow hssfRow = hsw.createRow(j + 1);
			for (int i = 0; i < tdet.size(); i++) {
				// Cells keep their list column index, so hidden columns leave empty sheet columns;
				// with columns 0 and 1 hidden, data starts at sheet column 2.
				if (tdet.get(i).width > 0)
					hssfRow.createCell(i).setCellValue(j < 0 ? tdet.get(i).caption : ((FamilyNexusAdapter) baseTableAdapter).getCursorVal(j, i));
			}
		}
	}
	public String GetTempUpdateTableNm(){
		// TypedArray.getString gives null when the attribute is absent, so this can return null.
		return this.msubUpTableName; 
	}
	public void setSql(String sql){ // should be called before calling secondary... if temp
		Sql = sql;
		try{
			// If the query fails, the old cursor stays and is shown again.
			cursor = dataBase.rawQuery(Sql,null);
		} catch (Exception e){
			   Toast.makeText(mContext,"Error -"+e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		// Rebuilds columnDet from the column file; if the file is absent, it is first written
		// using the new query's columns.
		read(mContext);
		CalColTot();
		((FamilyNexusAdapter) baseTableAdapter).setDbCursor(cursor);
		baseTableAdapter.notifyDataSetChanged();
	}
	public void setOnRowClick(MyHandlerInterface observer)
    {
    	myHandler = observer;
    }
	/**
	 * Writes default column details for the current query into file. It opens the database and
	 * runs Sql itself, so Sql must already be set.
	 */
	private void createfile(String file)
	{
	    try{
            mHelper_itm = new DynaTable2(mContext,"mst_item");
            dataBase = mHelper_itm.getWritableDatabase();
            try{
                cursor = dataBase.rawQuery(Sql,null);
            } catch (Exception e){
                Toast.makeText(mContext,"Error -"+e.getMessage(), Toast.LENGTH_SHORT).show();
            }
            if (cursor.isClosed()) { 
	            throw new RuntimeException("The cursor is closed! It have to be open to explore it");
            }
            
			int mCol = cursor.getColumnCount();
			
			
			// Only query columns not yet in columnDet get defaults: width 30 for "sr1", 60 for the
			// others.
			if (columnDet.size()<=mCol){
				for (int i = columnDet.size(); i < mCol; i++) {
					String colName = cursor.getColumnName(i);
					if (colName.equals("sr1"))
					{
						columnDet.add(new columnStruct1("sr1", 30,true));
						columnDet.get(i).width=30;
					}else{					
						columnDet.add(new columnStruct1(cursor.getColumnName(i), 60,true));
						columnDet.get(i).width=60;
					}
				}
				// With more than two columns, columns 0 and 1 (the id and screen code used on row
				// click) get width 0, so the grid, print and export skip them.
				if (columnDet.size()>2){
					columnDet.get(0).width=0; //hide the 2 columns....
					columnDet.get(1).width=0;
				}
			}
			// ObjectOutputStream writes the stream header that the ObjectInputStream in read
			// expects. Layout: three blank lines, then for each column a "[col_i]" line, one
			// "name, char 23, value" line per PropNameList entry, and a "-[col_i]" end line.
			ObjectOutputStream out=new ObjectOutputStream(new FileOutputStream(file));
			out.writeBytes("\r\n\r\n\r\n");
			for (int i = 0; i < mCol; i++) {
				out.writeBytes("[col_"+i+"]\r\n");
				for (int k=0;k<columnStruct1.PropNameList.size();k++){
					// A property name that matches no field gets null from getPropVal and is
					// written as "null".
					out.writeBytes(columnStruct1.PropNameList.get(k) + (char)23 + getPropVal(columnDet.get(i),columnStruct1.PropNameList.get(k)));
					out.writeBytes("\r\n");
				}
				out.writeBytes("-[col_"+i+"]\r\n");
			}
			
			out.flush();
			out.close();
	    }catch (Exception e){
			   // Any failure ends in a toast, and the file that read created stays empty or partly
			   // written.
			   Toast.makeText(mContext,"Error in Creating File-"+e.getMessage(), Toast.LENGTH_SHORT).show();
	    }
	}
	/**
	 * Looks the field up by reflection, walking up the superclasses, and returns its value as
	 * text, or null if no class declares it. A null field value or an access error becomes
	 * IllegalStateException.
	 */
	public String getPropVal(Object pObj, String pPropName) {
		Field lField;
		Class lSuper;
		lSuper = pObj.getClass();
		while (lSuper != null) {
			try {
				lField = lSuper.getDeclaredField(pPropName);
				lField.setAccessible(true);
				if (lField.getType() == int.class) {
					return lField.get(pObj).toString();
				}else if (lField.getType() == boolean.class) {
					return lField.get(pObj).toString();
				} else {
					return lField.get(pObj).toString();
				}
			} catch (NoSuchFieldException e) {
				lSuper = lSuper.getSuperclass();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		}
		return null;
	}
	
	/**
	 * Parses the column file into columnStruct1 objects, adding each to the returned list and to
	 * columnDet. The file is created with defaults first if it does not exist.
	 */
	public ArrayList<columnStruct1> read(Context con){
		ObjectInputStream in;
		ArrayList<columnStruct1> fillBack=new ArrayList();
		try {
			in = null;
			// The file sits in chanakyaB2B/report on external storage, one file per host activity
			// class.
			String path = Environment.getExternalStorageDirectory()+File.separator+"chanakyaB2B" + File.separator + "report";
			File file=new File(path+File.separator+modName+".rpt");
			new File(path).mkdirs();
			
			 if (file.exists()) {
		            System.out.println("file is already there");
		            Sql.length();
		        } else {
		        	if (file.createNewFile()){
		                createfile(file.toString());
		            } else {
		                throw new IOException("Unable to create file");
		            }
		        }
			in =new ObjectInputStream(new FileInputStream(file.toString()));
				try {
					columnDet.clear();
					String text=in.readLine();
					while (text!=null) {
						// Lines of three characters or fewer, such as the leading blank lines, are
						// skipped; a header must start with "[" and be longer than five
						// characters.
						if (text.length()>3){
							if (text.substring(0,1).equals("["))  // start property
							{  
								if (text.length()>5){
								while (text!=null)
								{    
									// header must hold a numeric column index
									Integer.parseInt(text.substring(5 , text.length()-1));
									text=in.readLine();
									columnStruct1 temp = new columnStruct1();
									// Starts at -1, so a block with no alignment line keeps -1.
									temp.alignment=-1;
									do
									{
										if (text.length()>0){
										if (text.substring(0,1).equals("-")) // end property
											break;
										// A line with no separator sets the whole line as the
										// property name with an empty value.
										String[] parts=text.split((char)23+""); //Split with the string
										String propName=parts[0];
										String propertyValue="";
										if (parts.length>1) {
											propertyValue=parts[1];
										}
										try {
												// A failed setPropVal, such as non-numeric text for
												// an int field, drops only that property.
												setPropVal(temp, propName, propertyValue);
										}catch (Exception e){
											// skip properties that cannot be set
										}
										}
										text=in.readLine();
									} while (text !=null);
									fillBack.add(temp);
									if (temp.name==null) { temp.name = "";	}
									//For Serial Number col...
									if (temp.name.equals("sr1"))
										((FamilyNexusAdapter) baseTableAdapter).SrCol = columnDet.size();
									columnDet.add(temp);
									// After a block ends, the next line should be the following
									// header, which the top of this loop parses.
									text=in.readLine();
									if (text==null)
										break;
								} // while
								}
							}
						}  
						if (text!=null)
							text=in.readLine();
					}
			    }catch (StreamCorruptedException e){
            		e.printStackTrace();
            	} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
		} catch (StreamCorruptedException e) {
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fillBack;
	}
	/**
	 * Sets the named field by reflection, walking up the superclasses: int via Integer.parseInt,
	 * boolean via Boolean.parseBoolean (any text other than "true", in any case, gives false),
	 * anything else as a String. Returns false if no class declares the field; a parse or type
	 * failure becomes IllegalStateException.
	 */
	public boolean setPropVal(Object pObj, String pPropName, Object pPropValue){
		Field lField;
	    Class lSuper;
	    lSuper = pObj.getClass();
		while (lSuper != null) {
	       try {
	           lField = lSuper.getDeclaredField(pPropName);
	           lField.setAccessible(true);
	           if (lField.getType() == int.class) {
	        	   lField.set(pObj, Integer.parseInt(pPropValue.toString()));
	        	   return true;
	           }else if (lField.getType() == boolean.class) {
	        	   lField.set(pObj, Boolean.parseBoolean(pPropValue.toString()));
	        	   return true;
	           } else { 
	        	   lField.set(pObj, pPropValue.toString());
	        	   return true;
	           }
	          } catch (NoSuchFieldException e) {
	                lSuper = lSuper.getSuperclass();
	          } catch (Exception e){
	                throw new IllegalStateException(e);
	          }
	     }
	     return false;
	  }
	
	private void loadEntryOrRpt(String id,String formTo)
	{
		String actClassNm;
		// A row of any other type opens nothing.
		modType rowType;
		try {
			rowType = modType.valueOf(formTo);
		} catch (IllegalArgumentException e) {
			return;
		}
		switch (rowType)
		{    
			case p: actClassNm="Transaction.Purchase"; break;
			case jour: actClassNm="Transaction.Journal"; break;
			case cash: actClassNm="Transaction.Cash"; break;
			case cheque: actClassNm="Transaction.Cheque"; break;
			case itmdet: actClassNm="Transaction.AddItem"; break;
			case grp: actClassNm="master.Act_group"; break;
			case led: actClassNm="entry.Report.LedgerRpt"; break;
			case opn: actClassNm="master.party_master"; break;
			case op_i: actClassNm="master.Item_master"; break;
			case s: actClassNm="Transaction.SaleActivity"; break;
			default: actClassNm=null; break;
		}
		mContext.getPackageManager();
		
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Starts the activity by explicit component, so actClassNm must be a class path under the
		// com.Account.ChanakyaB2B package.
		intent.setComponent(new ComponentName("com.Account.ChanakyaB2B", "com.Account.ChanakyaB2B."+actClassNm));
		// NEW_TASK lets the start work from a context that is not an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("edit", true);
		// The target gets edit=true and the record id as a String extra.
		intent.putExtra("id", id);
		mContext.startActivity(intent);
	}

	public int cols() {
		return columnDet.size();
	}
	public String getHeadCaption(int n){
		// n indexes columnDet in column-file order; an index past the end throws
		// IndexOutOfBoundsException.
		return columnDet.get(n).caption;
	}
	public String getHeadId(int n){
		return columnDet.get(n).name;
	}
	public double GetTotOfColumnFromNo(int n) // returns total of column
	{
		return columnDet.get(n).getColTot();
	}
	public boolean isTotAtBottom(int n) // whether column shows total at bottom
	{
		return columnDet.get(n).IsTotalAtBottom;
	}
	public double GetTotOfColumnFromId(String n) // returns total of column from head name
	{
		for (int i=0;i<columnDet.size();i++)
		{
			// Stored names are compared with the lowercased argument, so only lowercase names can
			// match; no match returns 0, the same as a zero total.
			if (columnDet.get(i).name.equals(n.toLowerCase()))
				return columnDet.get(i).getColTot();
		}
		return 0; 
	}
	public long getItemId(int position) {
		// Returns 0 for every position.
		return 0;
	}
}
