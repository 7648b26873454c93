/*
 * Runs a SQL query through DynaTable2 and shows the result in three tables: a header row in
 * "Header", one data row per cursor row in lstDetail1, and a totals row in "footer". Each cell is
 * placed after its own 1px separator, and each data row is followed by a divider view, so cell k
 * is child 2k+1 of its row and data row r is child 2r of lstDetail1. The refresh, export and click
 * code all index by this layout. columnDet holds one entry per shown column. Entry 0 is the
 * serial-number column and entry k is cursor column k-1, and these entries supply captions, widths
 * and bottom totals. LoadRpt builds everything on its first call and later only rewrites cell text
 * while the row count is unchanged.
 */
package com.Account.control;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.Account.ChanakyaB2B.ListSettingDialogue;
import com.lowagie.text.Document;
import com.lowagie.text.pdf.PdfPTable;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;

public class uc_lst extends LinearLayout {

	/**
	 * tbbottom is assigned only in loadRptFirstTime, so exporttoPdfFile needs a completed first
	 * load.
	 */
	private TableLayout tblLayout,tbbottom;
	/**
	 * Replaced in initViews by the list read returns. When it is shorter, loadRptFirstTime grows
	 * it to one entry more than the cursor has columns.
	 */
	private ArrayList<columnStruct1> columnDet = new ArrayList<columnStruct1>();
	private String Sql ="";
	/**
	 * LoadRpt uses this to choose between a full build and a text-only refresh; Reload clears it
	 * to force a rebuild.
	 */
	private boolean isLoaded = false;
	private Context mContext;
    public static final String MY_PREFS = "SharedPreferences";
	private SharedPreferences prefs;
	/**
	 * modName is the hosting context's simple class name; it names the saved .rpt column file and
	 * is passed to the settings dialog.
	 */
	private String modName,mCallIntent;
	private Class loadIntentClass;
	private String msubUpTableName;
	MyHandlerInterface myHandler;
	
	/**
	 * loadEntryOrRpt matches these constant names exactly, case included, against a row's type
	 * cell.
	 */
	private enum modType {
		s,p,grp,cash,cheque,jour,opn,led,op_i,itmdet
	}

	public uc_lst(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		// This must be set before initViews, because read builds the .rpt file name from it.
		modName = context.getClass().getSimpleName();
		initViews(context, attrs);
	}
	/**
	 * Writes the header to sheet row 1 and the data rows to the sheet rows after it. Row cell 0,
	 * the serial number, is skipped, so sheet row 0 and column 0 are left to the caller.
	 */
	public void exporttoExcelFile(HSSFSheet hsw) {
		int i, j, ClCnt = tblLayout.getChildCount();
		TableRow Row = (TableRow) ((TableLayout) findViewById(getResources().getIdentifier("Header",
				"id", getContext().getPackageName()))).getChildAt(0);
		HSSFRow hssfRow2 = hsw.createRow(1);
		
		// The header row has one cell per columnDet entry plus the settings cell, so i runs from 1
		// to columnDet.size() and the last value written is the "*" text.
		for (i = 1; i < Row.getChildCount() / 2; i++) {

			TextView txt = (TextView) Row.getChildAt(i * 2 + 1);
			hssfRow2.createCell(i).setCellValue(txt.getText().toString());
		}
		// Stops one short of the last data row, which the step after the loop writes.
		for (i = 1; i < ClCnt / 2; i++) {
			HSSFRow hssfRow = hsw.createRow(i + 1);
			Row = (TableRow) tblLayout.getChildAt(i * 2 - 2);
			// A data row has columnDet.size() cells; j starts at 1 to skip the serial number.
			for (j = 1; j < Row.getChildCount() / 2; j++) {
				TextView txt = (TextView) Row.getChildAt(j * 2 + 1);
				hssfRow.createCell(j).setCellValue(txt.getText().toString());				
			}
		}
		// Example: with 3 data rows, tblLayout has 6 children. The loop writes children 0 and 2 to
		// sheet rows 2 and 3, and this step writes child 4 to sheet row 4. At least one data row
		// must exist, because the child count minus 2 is read here.
		Row = (TableRow) tblLayout.getChildAt(tblLayout.getChildCount() - 2);
		HSSFRow hssfRow = hsw.createRow(hsw.getLastRowNum()+ 1);
		for (i = 1; i < Row.getChildCount() / 2; i++) {

			TextView txt = (TextView) Row.getChildAt(i * 2 + 1);
			hssfRow.createCell(i).setCellValue(txt.getText().toString());
		}

	}
	/**
	 * Reads cell text in the same order as exporttoExcelFile, but takes its first row from
	 * tblLayout instead of the header table.
	 */
	public void exporttoJpgFile(FileOutputStream fos) {
		int i, j, ClCnt = tblLayout.getChildCount();
		TableRow Row = (TableRow) tblLayout.getChildAt(0);
		for (i = 1; i < Row.getChildCount() / 2; i++) {

			TextView txt = (TextView) Row.getChildAt(i * 2 + 1);
			txt.getText().toString();
		}
		for (i = 1; i < ClCnt / 2; i++) {
			Row = (TableRow) tblLayout.getChildAt(i * 2 - 2);
			for (j = 1; j < Row.getChildCount() / 2; j++) {
				TextView txt = (TextView) Row.getChildAt(j * 2 + 1);
				txt.getText().toString();
				
			}
		}
		Row = (TableRow) tblLayout.getChildAt(tblLayout.getChildCount() - 2);
		for (i = 1; i < Row.getChildCount() / 2; i++) {

			TextView txt = (TextView) Row.getChildAt(i * 2 + 1);
			txt.getText().toString();
		}

	}
	/**
	 * Builds one PdfPTable: captions and relative widths come from columnDet, then every data row
	 * and the footer row are added in cell order. Any exception is only logged.
	 */
	public void exporttoPdfFile(Document doc) {
		try{
			
		int i, j, ClCnt = tblLayout.getChildCount();
		// Child 0 of tblLayout is the first data row, so HdrCnt equals columnDet.size(), and at
		// least one row must be loaded.
		TableRow Row = (TableRow) tblLayout.getChildAt(0);
		// column count is taken from the header row and used for every row
		int HdrCnt = Row.getChildCount()/2;
		PdfPTable table = new PdfPTable(HdrCnt);
		table.setWidthPercentage(100);		
		// The first table row, the captions, repeats at the top of each PDF page.
		table.setHeaderRows(1);
	    float colWidths[] =new float[HdrCnt];	
		for (i = 1; i <= HdrCnt; i++) {
			TextView txt = (TextView) Row.getChildAt(i * 2 + 1);
			table.addCell( columnDet.get(i-1).caption);
			colWidths[i-1]=columnDet.get(i-1).width;
		}
		table.setWidths(colWidths);	
		// i runs to ClCnt/2 inclusive, so every data row from child 0 to the last even child is
		// added. Each row contributes its serial cell, then cells 1 to HdrCnt-1.
		for (i = 1; i <= ClCnt/2 ; i++) {
			Row = (TableRow) tblLayout.getChildAt((i * 2) - 2);
			table.addCell( (((TextView)Row.getChildAt(0+1)).getText().toString()));
			for (j = 1; j < HdrCnt; j++) 
				table.addCell( (((TextView)Row.getChildAt(j*2+1)).getText().toString()));
		}
		// The footer row has the same separator-and-cell layout, so the same indexing applies.
		Row = (TableRow) tbbottom.getChildAt(0);

		table.addCell( (((TextView)Row.getChildAt(0+1)).getText().toString()));
		for (j = 1; j < HdrCnt; j++) 
			table.addCell( (((TextView)Row.getChildAt(j*2+1)).getText().toString()));		
		
		doc.add(table);
		} catch(Exception ex){
			Log.d("Error in PDF- ", ex.getMessage());
		}
	}
	/**
	 * A non-Class argument throws ClassCastException at this cast.
	 */
	public void LoadIntentClass(Object cls) {
		this.loadIntentClass =(Class) cls;
	}

	private void initViews(Context context, AttributeSet attrs) {
		TypedArray a = mContext.getTheme().obtainStyledAttributes(attrs,
				R.styleable.ucLst, 0, 0);
		try {
			Sql = a.getString(R.styleable.ucLst_sql);
			mCallIntent = a.getString(R.styleable.ucLst_intent);
			msubUpTableName = a.getString(R.styleable.ucLst_subUpTableName);
			ArrayList<columnStruct1> columnDet1 = new ArrayList<columnStruct1>();
			columnDet1 = read(mContext);
			// read returns its list even after an error, so this test always passes and columnDet
			// takes that list.
			if (columnDet1 != null)
				columnDet = columnDet1;
			
			int identifier = getResources().getIdentifier("uc_lst_layout", "layout",getContext().getPackageName());			
			LayoutInflater inflater = LayoutInflater.from(mContext);
			// Inflating with this view as root attaches the layout and returns this view, so
			// findViewById searches the inflated tree.
			tblLayout = (TableLayout) inflater.inflate(identifier, this).findViewById(getResources().getIdentifier("lstDetail1","id",getContext().getPackageName()));		
		
			prefs = mContext.getSharedPreferences(MY_PREFS,
					Context.MODE_PRIVATE);
		} finally {
			// Recycled in finally so the TypedArray is released even if inflation throws.
			a.recycle();
		}
	}

	public String GetTempUpdateTableNm() {
		return msubUpTableName;
	}

	public void setSql(String sql) {
		this.Sql = sql;
	}

	public void setOnRowClick(MyHandlerInterface myHand) {
		this.myHandler = myHand;
	}

	/**
	 * Sql must be non-null, because equals is called on it. It stays null when the sql attribute
	 * is absent and setSql was never called.
	 */
	public void LoadRpt() {
		
		if (Sql.equals(""))
			return;
		if (!isLoaded)
			loadRptFirstTime();
		else
			loadOnlyData();
	}

	/**
	 * Reuses the row views built by loadRptFirstTime and rewrites their text from a fresh query,
	 * provided the row count still matches.
	 */
	private void loadOnlyData() {
		isLoaded = true;
		Cursor cr=null;
		try {
			DynaTable2 helper = new DynaTable2(mContext, "mst_item");
			SQLiteDatabase db = helper.getWritableDatabase();
		cr= db.rawQuery(Sql,null);
		}catch(Exception e){
			Toast.makeText(mContext, "Error -"+e.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		// The rows were built for another row count, so the report is built again.
		if (tblLayout.getChildCount() != cr.getCount() * 2) {
			// Reload clears all three tables and runs the query again through loadRptFirstTime.
			Reload();
			return;
		}
		int i, j, ClCnt = cr.getColumnCount();
		for (i = 0; i < ClCnt; i++)
			columnDet.get(i).ClearTot();
		cr.moveToFirst();
		for (i = 0; i < cr.getCount(); i++) {
			TableRow Row = (TableRow) tblLayout.getChildAt((i) * 2);// 0,2,4,6...
			// Cursor column j-1 goes to cell j because cell 0 is the serial number; for example,
			// cursor column 0 lands in child 3.
			for (j = 1; j <= cr.getColumnCount(); j++) {
				TextView txtCol = (TextView) Row.getChildAt(j * 2 + 1);
				txtCol.setText(cr.getString(j-1));
			}
			cr.moveToNext();
		}

	}

	/**
	 * Queries the database and completes columnDet from the cursor's column names. Then it builds
	 * the header, one data row plus divider per cursor row, and the totals footer.
	 */
	private void loadRptFirstTime() {
		isLoaded = true;
		TableLayout tbheader = (TableLayout) findViewById(getResources()
				.getIdentifier("Header", "id", getContext().getPackageName()));
		int identifier = getResources().getIdentifier("shape_table_border",
				"drawable", getContext().getPackageName());
		tbbottom = (TableLayout)findViewById(getResources().getIdentifier("footer","id",getContext().getPackageName()));
		Cursor cr=null;
		try {
			DynaTable2 helper = new DynaTable2(mContext, "mst_item");
			SQLiteDatabase db = helper.getWritableDatabase();
		cr= db.rawQuery(Sql,null);
		}catch(Exception e){
			Toast.makeText(mContext, "Error -"+e.getMessage(), Toast.LENGTH_SHORT).show();
			return;
		}
		tblLayout.setBackgroundResource(identifier);
		if (cr.isClosed())
			throw new RuntimeException(
					"The cursor is closed! It have to be open to explore it");
		final int ColCnt = cr.getColumnCount();
 		// Entry 0 is the serial-number column, so it is added first when read supplied no entries.
 		if(columnDet.size()==0)
 		{
			columnDet.add(new columnStruct1("sr1",30, true));
		 	columnDet.get(0).width=30;
		}		
		// Example: 4 cursor columns and one entry present give i = 1 to 4. This adds the names of
		// cursor columns 0 to 3, for a size of 5, which is the ColCnt + 1 the rows need.
		if(columnDet.size() <= ColCnt)
		{
		int i=columnDet.size();
		for (i=columnDet.size(); i <=ColCnt; i++) {
			columnDet.add(new columnStruct1(cr.getColumnName(i - 1), 60, true));
			columnDet.get(i - 1).width=60;
		}
		// Entries 1 and 2 are cursor columns 0 and 1, which a row click reads as id and type;
		// their minimum width becomes 0. The cursor needs at least two columns here.
		columnDet.get(1).width=0;
		columnDet.get(2).width=0;
		}
		// When the entry count differs from the cursor column count plus one, the saved column
		// file for modName is deleted. The current build still goes on with columnDet as it is.
		if(cr.getColumnCount() !=(columnDet.size() -1))
		{
			File rptloc = new File(Environment.getExternalStorageDirectory()+ File.separator + "chanakyaB2B" + File.separator + "report");
			File f1 = new File(rptloc+ File.separator+modName + ".rpt");
		    f1.delete();
		}
		TableRow Row = new TableRow(mContext);		
		// Each header cell gets a long-click that opens the settings dialog with columnDet and
		// modName.
		for (int i = 0; i < columnDet.size(); i++) {
			columnDet.get(i).ClearTot();
			TextView txt = this.createHeaderTextView(columnDet.get(i).caption, i, Row);            
			txt.setOnLongClickListener(new OnLongClickListener(){
				public boolean onLongClick(View v) {

					ListSettingDialogue dialog = new ListSettingDialogue(mContext, columnDet, modName);
				    dialog.show();
					return false;
				}});
			Row.addView(txt);
		}
		
		//create Setting button
		TextView txt = this.createHeaderTextView("  *  " , -1, Row);
		txt.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				ListSettingDialogue dialog = new ListSettingDialogue(mContext, columnDet, modName);
			    dialog.show();
			}
		});
		Row.addView(txt);
		tbheader.addView(Row);
		

		cr.moveToFirst();
		int r=0,i=0;
		// Cell i of each row shows cursor column i-1, and cell 0 holds the 1-based row number.
		for (r = 0; r < cr.getCount(); r++) {

			 Row = new TableRow(mContext);
			Row.addView(createTextView(""+(r+1), 0, Row));
			
			for ( i = 1; i < columnDet.size(); i++)
			{
				// Adds numeric values to the column total. A null or non-numeric string throws in
				// parseDouble, and the empty catch skips it, so it adds nothing.
				try{
					if(columnDet.get(i).IsTotalAtBottom==true)
						columnDet.get(i).addTotVal(Double.parseDouble(cr.getString(i-1)));
				}catch(Exception ex){}
				TextView txt1 = this.createTextView(cr.getString(i - 1), i, Row);
				Row.addView(txt1);

			}
			
			Row.setFocusable(true);
			Row.setFocusableInTouchMode(true);
			Row.setBackgroundResource(mContext.getResources()
					.getIdentifier("@selector", "drawable",
							mContext.getPackageName()));
			
			Row.setOnFocusChangeListener(new OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus){
					int i;
					if (hasFocus){
						// i runs from 0 to ColCnt, covering every cell of a row when columnDet has
						// ColCnt+1 entries.
						for (i = 0; i <= ColCnt; i++){
							View vSpan = ((ViewGroup)v).getChildAt(i*2+1);
							vSpan.setBackgroundColor(0xEFF7BC);
						}
					} else {
						for (i = 0; i <= ColCnt; i++){
							TextView vSpan = (TextView) ((ViewGroup)v).getChildAt(i*2+1);
							vSpan.setBackgroundColor(Color.WHITE);
						}
					}
				}
			});
			
			Row.setClickable(true);
			Row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					TableRow currentRow = (TableRow) v;
					// Cell child 3 is cursor column 0, read as the id, and child 5 is cursor
					// column 1, read as the type. Only a type text that exactly matches a modType
					// constant name opens a screen.
					String tid = ((TextView) currentRow.getChildAt(1*2 + 1))
							.getText().toString();
					String type = ((TextView) currentRow.getChildAt(2*2 + 1))
							.getText().toString();					
					loadEntryOrRpt(tid, type);
					 
					 // Runs after loadEntryOrRpt. A missing handler or a non-numeric id throws,
					 // and the exception is swallowed.
					 try {
						  myHandler.onRowClick(Integer.parseInt(tid));
						 } catch (Exception e) {
						 }
				}
			});
			tblLayout.addView(Row);
			View tv;

			// This divider after each row is why row r sits at child 2r, which loadOnlyData and
			// the exports rely on.
			tv = new View(mContext);
			tv.setBackgroundColor(0xF5F0F4);
			tblLayout.addView(tv);
			cr.moveToNext();	
		}
		Row = new TableRow(mContext);
		
		
		// Footer cell i shows the total of columnDet entry i when that entry is flagged, otherwise
		// empty text.
		for ( i = 0; i < columnDet.size(); i++) {
		
		
			if(columnDet.get(i).IsTotalAtBottom==true)
			{
				TextView txt2=createBottomTextView(String.valueOf(columnDet.get(i).getColTot()), i, Row);  
				Row.addView(txt2);
			}else{
				TextView txt2 = this.createBottomTextView("", i, Row);
				Row.addView(txt2);
			}
			
		}
		tbbottom.addView(Row);
	}

	/**
	 * Clears the header, rows and footer and forces a full rebuild through loadRptFirstTime on the
	 * next load.
	 */
	public void Reload(){
		tblLayout.removeAllViewsInLayout();
		((TableLayout) findViewById(getResources().getIdentifier("Header", "id", getContext().getPackageName()))).removeAllViews();
		((TableLayout) findViewById(getResources().getIdentifier("footer", "id", getContext().getPackageName()))).removeAllViews();
		isLoaded = false;
		// With isLoaded false, this reaches loadRptFirstTime unless Sql is empty.
		LoadRpt();
	}
	/**
	 * Builds a separate layout entirely inside tblLayout from a caller's open cursor: a header of
	 * column names, a settings button, one row per record with a 1px divider, and a closing row
	 * that repeats the names. If columnDet is non-empty, it needs at least ColCnt entries, because
	 * each cell takes its width from it.
	 */
	public TableLayout explore(Cursor cr) {
		tblLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		if (cr.isClosed())
			throw new RuntimeException(
					"The cursor is closed! It have to be open to explore it");
		final int ColCnt = cr.getColumnCount();

		TableRow Row = new TableRow(mContext);
		for (int i = 0; i < ColCnt; i++) {
			TextView txt = this.createHeaderTextView(cr.getColumnName(i), i, Row);
			Row.addView(txt);
		}

		ImageButton ibtnSetting = new ImageButton(mContext);
		ibtnSetting.setLayoutParams(new LinearLayout.LayoutParams(30, LayoutParams.MATCH_PARENT));
		ibtnSetting.setBackgroundResource(R.drawable.settings);
		ibtnSetting.setImageResource(R.drawable.settings);
		// The button is added without a separator, unlike the text cells.
		Row.addView(ibtnSetting);
		
		tblLayout.addView(Row);

		cr.moveToFirst();

		for (int r = 0; r < cr.getCount(); r++) {

			 Row = new TableRow(mContext);
			for (int i = 0; i < ColCnt; i++) {
				TextView txt = this.createTextView(cr.getString(i), i, Row);
				Row.addView(txt);
			}
			Row.setFocusable(true);
			Row.setFocusableInTouchMode(true);
			Row.setBackgroundResource(mContext.getResources()
					.getIdentifier("@selector", "drawable",
							mContext.getPackageName()));
			Row.setClickable(true);
			Row.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					TableRow currentRow = (TableRow) v;
					// Children 1 and 3 are cells 0 and 1, so here cursor columns 0 and 1 supply
					// the id and the type.
					String tid = ((TextView) currentRow.getChildAt(1))
							.getText().toString();
					String type = ((TextView) currentRow.getChildAt(3))
							.getText().toString();					
					loadEntryOrRpt(tid, type);
					 
					 try {
						  myHandler.onRowClick(Integer.parseInt(tid));
						 } catch (Exception e) {
						 }
				}
			});
			tblLayout.addView(Row);
			View tv = new View(mContext);
			tv.setLayoutParams(new TableRow.LayoutParams(
					TableRow.LayoutParams.MATCH_PARENT, 1));

			tv.setBackgroundColor(0xF5F0F4);
			tblLayout.addView(tv);
			cr.moveToNext();
		}

		// The cursor is past its last row here, but getColumnName does not depend on the cursor
		// position.
		Row = new TableRow(mContext);
		for (int i = 0; i < ColCnt; i++) {
			TextView txt = this.createHeaderTextView(cr.getColumnName(i), i, Row);
			Row.addView(txt);
		}
		tblLayout.addView(Row);
		return tblLayout;
	}

	/**
	 * Appends a 1px separator to Row as a side effect and returns the cell unattached. Callers add
	 * the cell next, which puts each separator before its cell and gives the 2k+1 index. A null
	 * value shows as empty italic text. colno must be a valid columnDet index unless it is -1 or
	 * columnDet is empty.
	 */
	private TextView createTextView(String Value, int colno, TableRow Row) {
		TextView txt = new TextView(mContext);
		txt.setText((Value == null) ? "" : Value);
		if (Value == null)
			txt.setTypeface(null, Typeface.ITALIC);

		txt.setPadding(2, 10, 2, 10);
		txt.setTextColor(Color.parseColor("#7F8C8D"));
		txt.setMaxLines(1);

		if (columnDet.size() > 0 && colno != -1) {
			Row.setLayoutParams(new TableRow.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			txt.setMinimumWidth(columnDet.get(colno).width);
		}
		// 1px separator placed before each cell
		View vspan = new View(mContext);
		vspan.setLayoutParams(new TableRow.LayoutParams(1,LayoutParams.MATCH_PARENT));
		vspan.setBackgroundColor(0xF5F0F4);
		Row.addView(vspan);
		return txt;
	}

	private TextView createHeaderTextView(String Value, int colno, TableRow Row)
	{
		TextView txt = createTextView(Value, colno, Row);

		txt.setTypeface(null, Typeface.BOLD);
		txt.setPadding(2, 2, 2, 2);
		txt.setTextSize(20);
		txt.setBackgroundResource(mContext.getResources().getIdentifier(
				"@shape_table_border_header", "drawable",
				mContext.getPackageName()));
		return txt;
	}
	private TextView createBottomTextView(String Value, int colno,TableRow Row)
	{ 
		TextView txt = createTextView(Value, colno,Row);
		txt.setPadding(2, 2, 2, 2);
		 
		txt.setGravity(Gravity.BOTTOM);
		txt.setBackgroundResource(mContext.getResources().getIdentifier(
				"@shape_table_border_bottom", "drawable",
				mContext.getPackageName()));

		return txt;
	}
	/**
	 * Opens <external storage>/chanakyaB2B/report/<modName>.rpt as an ObjectInputStream. The outer
	 * loop has no exit of its own, so reading ends in a catch block, which shows the message as a
	 * Toast. The list is returned in every case and is never null.
	 */
	public ArrayList<columnStruct1> read(Context context) {
		ArrayList<columnStruct1> columns = new ArrayList<columnStruct1>();
		try {
			File Docloc = Environment.getExternalStorageDirectory();
			File docu = new File(Docloc + File.separator + "chanakyaB2B"
					+ File.separator + "report");
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(
					docu + File.separator + modName + ".rpt"));
			String text = null;
			try {
				while (true) {
					while ((text = in.readLine())!= null) {
						// Skips lines until one longer than 3 characters starts with "[".
						if (text.length() > 3 && text.substring(0, 1).equals("["))
							break;
					}
					do {
						// Parses the text from index 5 up to the last character as an integer. A
						// line too short or not numeric throws and ends the read.
						Integer.parseInt(text.substring(5, text.length() - 1));
						text = in.readLine();
						new columnStruct1();
					} while (text != null);
				}
			} catch (Exception e) {
				Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e)

		{
			Toast.makeText(mContext, e.getMessage(), Toast.LENGTH_SHORT).show();
		}
		return columns;

	}
	/**
	 * Searches obj's class and then each superclass for a declared field with this name and sets
	 * it. The value is converted from its string form for int and boolean fields and stored as a
	 * String for all others. Returns true once the field is set and false when no class in the
	 * chain declares it. Example: an int field given "60" gets 60. Boolean.parseBoolean gives true
	 * only for "true", ignoring case. A boxed Integer or a double field falls to the String
	 * branch, and that set throws. Any failure other than a missing field is rethrown as
	 * IllegalStateException.
	 */
	public boolean setPropVal(Object obj, String name, Object stringValue) {
		Class theClass = obj.getClass();
		do {
			try {
				Field theField = theClass.getDeclaredField(name); 
				theField.setAccessible(true);
				if (theField.getType() == Integer.TYPE) {
					theField.set(obj, Integer.parseInt(stringValue.toString())); 
				} else if (theField.getType() == Boolean.TYPE) {
					theField.set(obj, Boolean.parseBoolean(stringValue.toString())); 
				} else {
					theField.set(obj, stringValue.toString());
				}
				return true;
			} catch (NoSuchFieldException nsfe) {
				theClass = theClass.getSuperclass();
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		} while (theClass != null);
		return false;
	}
	public long getItemId(int position) {

		return 0;
	}

	/**
	 * Maps the row type to an activity under com.Account.ChanakyaB2B and opens it in edit mode with
	 * the row id passed as a String extra. A row of any other type opens nothing.
	 */
	private void loadEntryOrRpt(String tid, String type) {
		String actClassNm = null;
		modType rowType;
		try {
			// valueOf is exact and case-sensitive, so text such as "S" or " s" throws here and the
			// click opens nothing.
			rowType = modType.valueOf(type);
		} catch (IllegalArgumentException e) {
			return;
		}
		// Every modType constant has a case, so actClassNm is set after the switch. For type "s"
		// the component class is com.Account.ChanakyaB2B.Transaction.SaleActivity.
		switch (rowType) {
		case s:
			actClassNm = "Transaction" + "." + "SaleActivity";
			break;
		case itmdet:
			actClassNm = "Transaction" + "." + "AddItem";
			break;
		case grp:
			actClassNm = "master.Act_group";
			break;
		case opn:
			actClassNm = "master.party_master";
			break;
		case op_i:
			actClassNm = "master.Item_master";
			break;
		case led:
			actClassNm = "entry.Report.LedgerRpt";
			break;
		case p:
			actClassNm = "Transaction" + "." + "Purchase";
			break;
		case cash:
			actClassNm = "Transaction" + "." + "Cash";
			break;
		case cheque:
			actClassNm = "Transaction" + "." + "Cheque";
			break;
		case jour:
			actClassNm = "Transaction" + "." + "Journal";
			break;
		}
		PackageManager packageManager = mContext.getPackageManager();
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setComponent(new ComponentName("com.Account.ChanakyaB2B",
				"com.Account.ChanakyaB2B" + "." + actClassNm));
		i.putExtra("edit", true);
		i.putExtra("id", tid);
		mContext.startActivity(i);
		
		
	}
	/**
	 * pos is a columnDet index, so cursor column k is pos k+1 and pos 0 is the serial column. An
	 * out-of-range pos throws IndexOutOfBoundsException.
	 */
	public double GetTotOfColumnFromNo(int pos){
		return columnDet.get(pos).getColTot();
	}
	
	/**
	 * Only id is lowercased; each stored name is compared as it is. Returns 0 when nothing
	 * matches, which looks the same as a zero total.
	 */
	public double GetTotOfColumnFromId(String id){
		for (int k = 0; k < columnDet.size(); k++)
		{
			if (columnDet.get(k).name.equals(id.toLowerCase()))
			{
				return columnDet.get(k).getColTot();
			}
		}
		return 0;
	}
}
