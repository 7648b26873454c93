/*
 * Drives a data-entry form: Add, Update, Delete, Search, Cancel and Export buttons bind the
 * sibling user controls to rows of one table, keyed by column f0, through a DynaTabCompany2
 * helper. checkTableAndUpdateDatabase must run first, because it creates the helper, adds a column
 * for each control's field name, creates the table and stores the container that loadRecord,
 * SaveData and DeleteRec walk. Each walker tests the specific control types before the generic
 * LinearLayout branch; the controls are LinearLayouts themselves and would otherwise be recursed
 * into. curtOperation chooses between insert and update. Search switches it to edit, and a
 * successful save switches it back to add.
 */
package com.Account.control;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

// Add Update Delete User Control
public class uc_cmp_add_edt_dlt extends LinearLayout {
	/**
	 * Form container to read from and write to; it is set only by checkTableAndUpdateDatabase.
	 */
	private ViewGroup linlayout;
	public MyHandlerInterface myListener;
	private Context mContext;
	private View mLayoutView;
	private String mUpdtTabName;// Table name to Update in Database
	private String mUpdtFldNm;// Field Nm to update in Database
	private String Entrytp;// Entry Type
	private EditText edtSearch;
	private Button addBut, UpdtBut, delBut, SearchBut, CancelBut, cmdToExcell;
	private Operation curtOperation = Operation.isAdd;
	/**
	 * Becomes true once any record has been loaded through loadRecord.
	 */
	private boolean mIsEditing;
	private IsEntryOrReport CurtModuleIsEntryOrRpt;
    /**
     * Created lazily by checkTableAndUpdateDatabase or Get_Nxt_Id, and used by every database step
     * afterwards.
     */
    private DynaTabCompany2 tableHelper ; 
    
    /**
     * Can be null; SaveData catches the resulting exception and logs it.
     */
    private OndataSaved ondataSavedListener;
    public void OnDataUpdated(OndataSaved lis){
    	ondataSavedListener=lis;
    }
    
     
	public uc_cmp_add_edt_dlt(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		Entrytp="";
		initViews(context, attrs);
		
		mIsEditing = false;
		
	} 

	private void initViews(Context context, AttributeSet attrs) {
		
		final LayoutInflater inflater = LayoutInflater.from(context);

		inflater.inflate(R.layout.uc_add_edt_dlt, this);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.AddUpdtDlt, 0, 0);

		try {
			
			mUpdtTabName = a.getString(R.styleable.AddUpdtDlt_UpDateTableName);
			// When the attribute is absent, the control defaults to entry mode.
			boolean isEntry = a.getBoolean(R.styleable.AddUpdtDlt_IsEntryOrReport, true);
			mUpdtFldNm = a
					.getString(R.styleable.AddUpdtDlt_updtfldnm);
			// Stored into this control's own field, mUpdtFldNm, on every save, which tags each row
			// with its entry type.
			Entrytp=a.getString(R.styleable.AddUpdtDlt_tp);
			
			if (!isEntry){
				CurtModuleIsEntryOrRpt = IsEntryOrReport.isReport;
			}
			else{
				CurtModuleIsEntryOrRpt = IsEntryOrReport.isEntry;
			}
				
		} finally {
			a.recycle();
		}

		addBut = (Button) findViewById(R.id.cmdAdd);
		addBut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				
				// Switches only the mode; the form keeps any values already shown.
				curtOperation = Operation.isAdd;
			}
		});

		UpdtBut = (Button) findViewById(R.id.cmdUpdate);
		delBut = (Button) findViewById(R.id.cmdDelete);

		delBut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				showYesNoDialog(mContext);

			}
		});

		edtSearch = (EditText) findViewById(R.id.SerText);
		SearchBut = (Button) findViewById(R.id.ButSearch);

		SearchBut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The typed id is the f0 key that is looked up, updated and deleted.
				curtOperation = Operation.isEdit;
				String entrId=edtSearch.getText().toString();
				loadRecord(entrId);
				

			}
		});

		CancelBut = (Button) findViewById(R.id.cmdCancel);
		CancelBut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				((Activity) mContext).onBackPressed();
			}
		});
		UpdtBut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Toast.makeText(mContext, "update", Toast.LENGTH_SHORT).show();
				SaveData();
			}
		});
		cmdToExcell = (Button) findViewById(R.id.cmdToExcell);
		cmdToExcell.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				exportToexcell();
			}
		});
		
		
		// Report mode leaves only Cancel and export visible; entry mode hides export.
		if(CurtModuleIsEntryOrRpt ==IsEntryOrReport.isReport)
		{
			addBut.setVisibility(View.GONE);
			UpdtBut.setVisibility(View.GONE);
			delBut.setVisibility(View.GONE);
			SearchBut.setVisibility(View.GONE);
			edtSearch.setVisibility(View.GONE);				
		}
		
		else
		{
			cmdToExcell.setVisibility(View.GONE);
		}

	}

	public boolean isEditing() {
		return mIsEditing;

	}
	/*-------------------- Load Data In View group-----------------*/
	private void LoadInViewGrp(ViewGroup linlayout,Cursor c1)
	{
		String t0;
		// Copies the current cursor row into the controls. Each control's field name must be a
		// column of the table, or getColumnIndex gives -1. List controls are skipped, and plain
		// nested layouts are searched recursively.
		final int childCount = linlayout.getChildCount();
		for (int i = 0; i < childCount; i++) {
			View us = linlayout.getChildAt(i);
			if (us instanceof uc_text) {
				uc_text t1 = (uc_text) us;
				String t = t1.GetUpdateFldNm();
				t0 = c1.getString(c1.getColumnIndex(t));
				t1.SetVal(t0);
			}
			else if (us instanceof uc_dc) {
				uc_dc d1 = (uc_dc) us;
				String d = d1.GetUpdateFldNm();
				t0 = c1.getString(c1.getColumnIndex(d));
				d1.SetVal(t0);
			}
			
			else if (us instanceof uc_date) {
				uc_date d1 = (uc_date) us;
				String d = d1.GetUpdateFldNm();
				t0 = c1.getString(c1.getColumnIndex(d));
				d1.SetVal(t0);
			}
			else if (us instanceof uc_chkBox) {
				uc_chkBox d1 = (uc_chkBox) us;
				String d = d1.GetUpdateFldNm();
				t0 = c1.getString(c1.getColumnIndex(d));
				d1.SetVal(t0);
			}
			else if (us instanceof uc_Pic) {
				uc_Pic d1 = (uc_Pic) us;
				String d = d1.GetUpdateFldNm();
				t0 = c1.getString(c1.getColumnIndex(d));
				d1.SetVal(t0);
			}
			else if (us instanceof uc_my_opt) {
				uc_my_opt d1 = (uc_my_opt) us;
				String d = d1.GetUpdateFldNm();
				t0 = c1.getString(c1.getColumnIndex(d));
				d1.SetVal(t0);
			}
			else if (us instanceof uc_opt_rec_pay) {
				uc_opt_rec_pay d1 = (uc_opt_rec_pay) us;
				String d = d1.GetUpdateFldNm();
				t0 = c1.getString(c1.getColumnIndex(d));
				d1.SetVal(t0);
			}
			else if (us instanceof uc_lst) {
				// list controls are not filled from the record
			}
			
			else if (us instanceof LinearLayout) {
				LinearLayout temp = (LinearLayout) us;
				LoadInViewGrp(temp,c1);
			}
		}
	}
	public void loadRecord(String ID) {
		mIsEditing = true;
		curtOperation = Operation.isEdit;
		edtSearch.setText(ID);
		SQLiteDatabase db= tableHelper.getWritableDatabase();
		// The id is passed as a bound argument, so a value such as 5 matches the row whose f0 is
		// 5.
		Cursor c1 = db.rawQuery("SELECT * FROM "+tableHelper.GetTableName() +" where f0=?", new String[] { ID });
        if (c1.moveToFirst() == true) {
        	LoadInViewGrp(linlayout, c1);
        }
        else
        {
        	AlertDialogManager1 a = new AlertDialogManager1();
        	a.showAlertDialog(mContext, "Account", "No Record", AlertDialogManager1.DialogueType.okOnly,null);
		
        }
        // The cursor is closed whether or not a row was found.
        c1.close();
	}

	public void setUpTabName(String fldNm) {
		mUpdtTabName = fldNm;

	}

	public String GetUpTabName() {
		return mUpdtTabName;

	}

	public void setUpdtFldNm(String fldNm) {
		mUpdtFldNm = fldNm;

	}

	public String GetUpdtFldNm() {
		return mUpdtFldNm;

	}

	/**
	 * Returns 0 at once, before the user answers; the deletion itself runs only in the Yes
	 * callback.
	 */
	public int showYesNoDialog(Context ctext) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(ctext);

		// Setting Dialog Title
		alertDialogBuilder.setTitle("Delete");

		// Setting Dialog Message
		alertDialogBuilder
				.setMessage("Are you Sure You Want To Delete This Record");

		// Setting Positive "Yes" Button
		alertDialogBuilder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						DeleteRec();
					}
				});

		// Setting Negative "NO" Button
		alertDialogBuilder.setNegativeButton("No",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						dialog.cancel();

					}
				});

		alertDialogBuilder.show();

		return 0;

	}

	public void DeleteRec() {
		SQLiteDatabase db = tableHelper.getWritableDatabase();
		Long countDeleted = 0L;
		// Deletes by the id currently in the search box, with the company's database named by that
		// id, then clears the form whether or not a row matched.
		countDeleted = Long.valueOf(db.delete(tableHelper.GetTableName(), "f0=?", new String[] { edtSearch.getText().toString() }));
		mContext.deleteDatabase(edtSearch.getText().toString());
		clearAll(linlayout);

	}

	// ..........Check the validity before saving

	private boolean checkAndAddValue(ViewGroup linlayout, ContentValues values) {
		// The index runs up to getChildCount(), where getChildAt returns null, which no instanceof
		// test matches. Validation stops at the first required field that is empty and moves focus
		// to it; fields met earlier are already in values.
		for (int i = 0; i <= linlayout.getChildCount(); i++) {
			View us = linlayout.getChildAt(i);
			if (us instanceof uc_text) {
				uc_text t1 = (uc_text) us;
				String t = t1.getVal();
				if (t1.isRequired()) {
					if (t.equals("")) {
						t1.requestFocus();

						return false;
					}

				}
				values.put(t1.GetUpdateFldNm(), t);
			}

			else if (us instanceof uc_dc) {
				uc_dc dc1 = (uc_dc) us;
				// A uc_dc counts as empty when nothing is selected (selected id 0).
				if (dc1.getSelectedId() == 0) {
					if (dc1.isRequired()) {
						dc1.requestFocus();

						return false;
					}
				} 
				// Stores the selected id rather than any text.
				values.put(dc1.GetUpdateFldNm(), dc1.getSelectedId());
			}
			
			else if (us instanceof uc_date) {
				uc_date date1 = (uc_date) us;
				// Dates are stored in the form returned by getDbDtFormat.
				values.put(date1.GetUpdateFldNm(), date1.getDbDtFormat());
			}
			
			else if (us instanceof uc_chkBox) {
				uc_chkBox chk1 = (uc_chkBox) us;
				values.put(chk1.GetUpdateFldNm(), chk1.getVal());
			}
			else if (us instanceof uc_my_opt) {
				uc_my_opt c1 = (uc_my_opt) us;
				values.put(c1.GetUpdateFldNm(), c1.getVal());
			}
			else if (us instanceof uc_opt_rec_pay) {
				uc_opt_rec_pay o1 = (uc_opt_rec_pay) us;
				values.put(o1.GetUpdateFldNm(), o1.getVal());
			}
			else if (us instanceof uc_Pic) {
				uc_Pic pic1 = (uc_Pic) us;
				values.put(pic1.GetUpdateFldNm(), pic1.getVal());
			}
			else if (us instanceof uc_cmp_add_edt_dlt) {
				 // This branch is reached only when a control of this type sits inside the form.
				 if(mUpdtFldNm!=null)
					values.put(GetUpdtFldNm(), Entrytp);
			}
			
			else if (us instanceof LinearLayout) {

				// A failure inside a nested layout stops the outer walk too.
				if (!checkAndAddValue((LinearLayout) us, values))
					return false;
			}
		}

		return true;
		
	}

	/*---Saving for others---*/
	private boolean saveotherTable(ViewGroup linlayout1,Long InvoiceId)
	{
		// For each list control, the rows in its table whose f1 equals the invoice id are replaced
		// with a copy of invoice_item_temp, and the temp table is then emptied. A second list
		// control therefore copies nothing.
		for (int i = 0; i <= linlayout1.getChildCount(); i++) {
			View us = linlayout1.getChildAt(i);
			if (us instanceof uc_lst) {
				SQLiteDatabase db = tableHelper.getWritableDatabase();
				uc_lst al1 = (uc_lst) us;
				db.execSQL("delete from "+al1.GetTempUpdateTableNm()+" where f1='"+InvoiceId+"'");
				db.execSQL("insert into "+al1.GetTempUpdateTableNm()+" (f4,f5,f6,f3,f1,f0)" +" select f4,f5,f6,f3,'"+InvoiceId+"',f0 from invoice_item_temp");
				db.execSQL("delete from invoice_item_temp");
			}
			else if (us instanceof LinearLayout) {
				saveotherTable((ViewGroup)us,InvoiceId);
			}
		}
		return true;
	}
	
	
	
	private void exportToexcell() {
		int resIdRLAY = getResources().getIdentifier("main_layout", "id",
				getContext().getPackageName());

		RelativeLayout relLay = (RelativeLayout) ((Activity) mContext)
				.findViewById(resIdRLAY);

		for (int i = 0; i <= relLay.getChildCount(); i++) {
			View us = relLay.getChildAt(i);
			if (us instanceof uc_lst) {

			}

		}

	}
	/**
	 * An existing helper is reused whatever tabName is passed.
	 */
	public long Get_Nxt_Id(String tabName,String fldName,String DBNm)
    {
		 if(tableHelper==null){
				tableHelper = new DynaTabCompany2(mContext, tabName);
			}
		 return tableHelper.getnxtId(tabName, fldName);
		 
    }
	public boolean SaveData() {

		ContentValues values = new ContentValues();
		// A validation failure is the only case that returns false; a failed write still returns
		// true after its alert.
		if (!checkAndAddValue(linlayout, values))
		{
			AlertDialogManager1 ad=new AlertDialogManager1();
			ad.showAlertDialog(mContext, "Account", "Required Field Missing", AlertDialogManager1.DialogueType.okOnly, null);
			return false;
		}
		else
		{
		Long countSaved = 0L;
		int nxtId=0;
		SQLiteDatabase db = tableHelper.getWritableDatabase();
		if (curtOperation == Operation.isAdd) {
			// New rows get the id from the helper's getnxtId; insert returns the row id, or -1 on
			// failure, so countSaved > 0 means success.
			nxtId= tableHelper.getnxtId(tableHelper.GetTableName(),"");
			values.put("f0", nxtId);
			countSaved = db.insert(tableHelper.GetTableName(), null, values);
		
		} else {
			countSaved = Long.valueOf(db.update(tableHelper.GetTableName(),values, "f0=?", new String[] { edtSearch.getText().toString() }));
			
			// The update count becomes the record id, so the success check below tests id > 0; when
			// no row has the search box's id it stays 0 and is reported as an error.
			countSaved=(countSaved > 0) ? Long.parseLong(edtSearch.getText().toString()) : 0;
		}
		
		AlertDialogManager1 a = new AlertDialogManager1();

		if (countSaved > 0) {
			
			a.showAlertDialog(mContext, "Account", "Data Saved",
					AlertDialogManager1.DialogueType.okOnly,null);
			try{
				// The listener gets nxtId, which is the new f0 after an insert but 0 after an
				// update.
				ondataSavedListener.OnEntryChanged(nxtId);
			}
			catch(Exception e){
				Log.d("error-","Error-"+e.getMessage());
			}			
			
			clearAll(linlayout);
			// the cleared form takes a new entry
			curtOperation = Operation.isAdd;
		} else {
			a.showAlertDialog(mContext, "Account", "Error - ",
					AlertDialogManager1.DialogueType.okOnly, null);
		}
		return true;
		}
	}

	public void clearAll(ViewGroup linlayout1) {
		// Resets only uc_text, uc_dc, uc_Pic and uc_opt_rec_pay values and reloads list controls;
		// dates, checkboxes and uc_my_opt keep what they show.
		for (int i = 0; i <= linlayout1.getChildCount(); i++) {
			View us = linlayout1.getChildAt(i);
			if (us instanceof uc_text) {
				
				uc_text t1 = (uc_text) us;
				t1.clearDet();
				
			}
			else if (us instanceof uc_dc) {
				uc_dc t1 = (uc_dc) us;
				t1.SetVal("");
			}
			else if (us instanceof uc_Pic) {
				uc_Pic t1 = (uc_Pic) us;
				t1.SetVal("");
			}
			
			else if (us instanceof uc_opt_rec_pay) {
				uc_opt_rec_pay t1 = (uc_opt_rec_pay) us;
				t1.SetVal("");
			}
			else if (us instanceof uc_lst) {
				uc_lst t1 = (uc_lst) us;
				t1.Reload();
			}
			
			else if (us instanceof LinearLayout) {
				
				clearAll((LinearLayout) us);
			}
		}
		
		
	}
	
	public void DeleteAllFromTempTable() {
		SQLiteDatabase db = tableHelper.getWritableDatabase();		
		// Empties the shared invoice_item_temp table in the helper's database.
		db.execSQL("delete from invoice_item_temp");
		
	}
	
	private enum Operation {
		isAdd, isEdit;
	}

	private enum IsEntryOrReport {
		isEntry, isReport;
	}
	
	/*Copy Structure of Table*/
	private void CreateAndCopyStruct(String fromTab,String toTab)
	{
		SQLiteDatabase db=null;
		db = tableHelper.getWritableDatabase();
		// WHERE 0 selects no rows, so only the columns are copied, plus two empty-text columns
		// inv_id and inv_sr. An existing destination table is left as it is.
		db.execSQL("CREATE TABLE if not exists "+toTab+" AS SELECT *,'' as inv_id,'' as inv_sr FROM "+fromTab+" WHERE 0");
	}
	
	public static interface OndataSaved
	{
		/**
		 * Called after a successful save with the new f0, or with 0 for an update.
		 */
		void OnEntryChanged(int newId);
	}
     
	/*
	 * Adds a column for each bound user control to the table, copies the
	 * structure of the temp item table for list controls, and creates the table.
	 */
	public boolean checkTableAndUpdateDatabase(ViewGroup container) {

		
		// With an empty table name no helper is created here, so tableHelper must already exist
		// from Get_Nxt_Id.
		if (!mUpdtTabName.equals("")) 
		{
				if(tableHelper==null)
				{
					 tableHelper = new DynaTabCompany2(mContext, mUpdtTabName);
				}
		}

				
		for (int i = 0; i <= container.getChildCount(); i++) {
			View us = container.getChildAt(i);
			if (us instanceof uc_text) {
				uc_text t1 = (uc_text) us;
				String t = t1.GetUpdateFldNm();
				tableHelper.AddField(t,"TEXT");
			}
			
			else if (us instanceof uc_dc) {
				uc_dc d1 = (uc_dc) us;
				String d = d1.GetUpdateFldNm();
				tableHelper.AddField(d,"TEXT");
				
			}
			
			else if (us instanceof uc_date) {
				uc_date dt1 = (uc_date) us;
				String dt = dt1.GetUpdateFldNm();
				// Dates get a DATETIME column; every other bound control gets TEXT.
				tableHelper.AddField(dt,"DATETIME");
				
			}
			else if (us instanceof uc_my_opt) {
				uc_my_opt dt1 = (uc_my_opt) us;
				String dt = dt1.GetUpdateFldNm();
				tableHelper.AddField(dt,"TEXT");				
			}
			else if (us instanceof uc_opt_rec_pay) {
				uc_opt_rec_pay dt1 = (uc_opt_rec_pay) us;
				String dt = dt1.GetUpdateFldNm();
				tableHelper.AddField(dt,"TEXT");				}
			else if (us instanceof uc_Pic) {
				uc_Pic dt1 = (uc_Pic) us;
				String dt = dt1.GetUpdateFldNm();
				tableHelper.AddField(dt,"TEXT");				
			}
			else if (us instanceof uc_chkBox) {
				uc_chkBox dt1 = (uc_chkBox) us;
				String dt = dt1.GetUpdateFldNm();
				tableHelper.AddField(dt,"TEXT");				
			}
		
		
		else if (us instanceof uc_lst) {
				uc_lst temp = (uc_lst) us;
				String src = "invoice_item_temp";
				String dest = temp.GetTempUpdateTableNm();
				// Each list control gets its own table, shaped like invoice_item_temp.
				CreateAndCopyStruct(src,dest);
				
			}
		
			else if (us instanceof LinearLayout) {
				LinearLayout temp = (LinearLayout) us;

				// Nested calls also set linlayout and create the table, but the outer call assigns
				// linlayout after its loop, so the outermost container is what remains.
				checkTableAndUpdateDatabase(temp);

			}
		
			
		}
		
		linlayout = container;
		
		// The table is created only after all fields have been registered with AddField.
		tableHelper.CreateTable();
		return true;
		
	}
	
	


}
