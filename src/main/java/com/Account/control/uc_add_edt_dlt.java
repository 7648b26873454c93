/*
 * A compound toolbar view that drives the data-entry or report form around it: add, update,
 * delete, search, print and export. checkTableAndUpdateDatabase must run before the other database
 * methods. It adds a column for each custom control to the DynaTable2 helper, creates the table,
 * and stores the form root in linlayout, which SaveData, loadRecord, DeleteRec, clearAll and
 * SendDataToPrinter all walk. A save gathers control values into ContentValues, inserts or updates
 * the row keyed by f0, then copies line items from the shared invoice_item_temp table into each
 * list control's own table. Printing gathers per-control print properties, taken from the views
 * and a .prt file, into cPrtObject lines and sends them as command bytes to a USB printer. Report
 * mode exports list controls to Excel, JPEG or PDF instead.
 */
package com.Account.control;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.hardware.usb.UsbDevice;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.Account.ChanakyaB2B.DirectoryChooserDialog;
import com.lowagie.text.Document;
import com.lowagie.text.Paragraph;
import com.lowagie.text.pdf.PdfWriter;
import com.zj.usbsdk.UsbController;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.StringTokenizer;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

import sdk.Command;

/**
 * Several handlers share this state. curtOperation decides whether SaveData inserts or updates.
 * edtSearch holds the id of the current record. linlayout is the form tree that every walk starts
 * from.
 */
public class uc_add_edt_dlt extends LinearLayout {
	public static final String MY_PREFS = "SharedPreferences";
	private Button addBut, UpdtBut, delBut, prtBut, SearchBut, CancelBut;
	private EditText edtSearch;
	/**
	 * Static, so every instance shares one controller and one device. Each constructor replaces
	 * usbCtrl with a new controller bound to its own Activity and handler.
	 */
	static UsbController usbCtrl;
	private View mLayoutView;
	private IsEntryOrReport CurtModuleIsEntryOrRpt;
	public String Entrytp;
	static UsbDevice dev;
	private OndataSaved ondataSavedListener;
	/**
	 * Eight rows of vendor/product id pairs. connectPrinter tries them in order, and the first
	 * pair that matches a connected device wins.
	 */
	private int[][] u_infor;
	/**
	 * Null until checkTableAndUpdateDatabase or Get_Nxt_Id creates it. Save, load, delete and the
	 * temp-table methods all dereference it.
	 */
	private DynaTable2 tableHelper;
	private String mUpdtTabName;
	private String mUpdtFldNm;
	/**
	 * Root of the form, assigned by checkTableAndUpdateDatabase. The save, load, clear and print
	 * walks start here.
	 */
	private ViewGroup linlayout;
	private Context mContext;
	private Button cmdToExcell;
	/**
	 * Starts as isAdd. Search and loadRecord switch it to isEdit, and a successful save sets it
	 * back to isAdd for the cleared form.
	 */
	private Operation curtOperation=Operation.isAdd;
	private SharedPreferences prefs;
	public MyHandlerInterface myListener;
	/**
	 * Set to true by loadRecord; callers read it through isEditing.
	 */
	private boolean mIsEditing;
	/**
	 * Property structures for print-only text items that have no view. objDetails entries with
	 * viewObj 500 refer here by customCntrPosition.
	 */
	public ArrayList<prnt_prop_struct> customContPrtStructure = new ArrayList<prnt_prop_struct>();
	
	/**
	 * One entry per printable item, in discovery order. getPrintPropVal fills it only while it is
	 * empty.
	 */
	ArrayList <objDetails>  prntContrlProperty = new ArrayList<objDetails>();;
	
	/**
	 * Passed to UsbController. Only message code 0 is handled, and it shows a toast; other codes
	 * are ignored.
	 */
	@SuppressLint("HandlerLeak")
	private final Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
		switch (msg.what) {
			case 0:
				Toast.makeText(mContext, "In Hanlder Msg "+"Printer Connected", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};
	
	private enum Operation {
		isAdd,isEdit
	}	

	private enum IsEntryOrReport {
		isEntry, isReport
	}

	// Constructors
	public uc_add_edt_dlt(final Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.Entrytp = "";
		
		initViews(context, attrs);
		// The context is cast to Activity, so this view can only be inflated inside an Activity. A
		// plain context makes the cast throw.
		uc_add_edt_dlt.usbCtrl = new UsbController((Activity)mContext, mHandler);
		
		// vendor and product ids of the supported USB printers
		u_infor = new int[8][2]; 
		u_infor[0][0] = 0x1CBE;
		u_infor[0][1] = 0x0003;
		u_infor[1][0] = 0x1CB0;
		u_infor[1][1] = 0x0003;
		u_infor[2][0] = 0x0483;
		u_infor[2][1] = 0x5740;
		u_infor[3][0] = 0x0493;
		u_infor[3][1] = 0x8760;
		u_infor[4][0] = 0x0416;
		u_infor[4][1] = 0x5011;
		u_infor[5][0] = 0x0416;
		u_infor[5][1] = 0xAABB;
		u_infor[6][0] = 0x1659;
		u_infor[6][1] = 0x8965;
		u_infor[7][0] = 0x0483;
		u_infor[7][1] = 0x5741;
		mIsEditing=false;
	}
	/**
	 * Registers the save callbacks. SaveData calls them inside try blocks, so if none was
	 * registered the call only logs an error.
	 */
	public void OnDataUpdated(OndataSaved ondataSavedListener) {
		this.ondataSavedListener = ondataSavedListener;
	}
	
	/**
	 * Walks the tree depth first and appends an entry for each text, dc, date, rec/pay option and
	 * uc_lst_my control, recording "caption:value" at scan time. It stores the entry's index in
	 * the control's prnt_prop_struct position, and readDataFromLayout later prints in that order.
	 * Check boxes, pictures and uc_my_opt controls get no entry. The loop runs one step past the
	 * last child; getChildAt returns null there, and null matches no instanceof branch.
	 */
	private void readControlPrintProp(ViewGroup viewContainer,ArrayList<objDetails> printProperty) {
		for(int i=0;i<=viewContainer.getChildCount();i++){
			View V=null;
			V=viewContainer.getChildAt(i);
			String caption="";
			if(V instanceof uc_text){
				
				uc_text v1=(uc_text)V;
				
				String str=v1.getVal();
				
				caption = v1.getCaption();
				// The position is the index of the entry just appended. For example, the third
				// printable control found gets position 2.
				printProperty.add(new objDetails(V.getId(), caption +":"+ str,0));
				prnt_prop_struct p = Global1.getPrtPropStructure(V);
				p.setCaption(caption);
				p.setPosition(printProperty.size()-1);
				
			}else if(V instanceof uc_dc){
				uc_dc v1=(uc_dc)V;
				
				String str=v1.gettext();
				
				caption = v1.getCaption();
				printProperty.add(new objDetails(V.getId(), caption + ":" +str,0));
				prnt_prop_struct p = Global1.getPrtPropStructure(V);
				p.setCaption(caption);
				p.setPosition(printProperty.size()-1);
				
			}else if(V instanceof uc_date){
				uc_date v1=(uc_date)V; 
				
				String str=v1.getVal();
				
				caption = v1.getCaption();
				printProperty.add(new objDetails(V.getId(), caption + ":" +str,0));
				prnt_prop_struct p = Global1.getPrtPropStructure(V);
				p.setCaption(caption);
				p.setPosition(printProperty.size()-1);
				
			}else if((V instanceof uc_chkBox)){
			
			}else if(V instanceof uc_Pic){
			
			}else if(V instanceof uc_my_opt){
				uc_my_opt v1=(uc_my_opt)V;
				
				String str=v1.getVal();
				
			}else if(V instanceof uc_opt_rec_pay){
				uc_opt_rec_pay v1=(uc_opt_rec_pay)V;
				String str=v1.getVal();
				caption = v1.getCaption();
				printProperty.add(new objDetails(V.getId(), caption + ":" +str,0));
				prnt_prop_struct p = Global1.getPrtPropStructure(V);
				p.setCaption(caption);
				p.setPosition(printProperty.size()-1);
			}else if(V instanceof uc_lst_my){
				// A grid only gets a placeholder with caption "grid" here. Its rows come from
				// getPrintString when printing.
				printProperty.add(new objDetails(V.getId(), "Grid--:",0));
				prnt_prop_struct p = Global1.getPrtPropStructure(V);
				p.setCaption("grid");
				p.setPosition(printProperty.size()-1);
			}else if(V instanceof LinearLayout){
				readControlPrintProp((ViewGroup) V, printProperty);
			}else if(V instanceof RelativeLayout){
				readControlPrintProp((ViewGroup) V, printProperty);
			}else if(V instanceof ScrollView){
				readControlPrintProp((ViewGroup) V, printProperty);
			}
			
	  }
}
	/**
	 * Returns the live list, not a copy, so changes made by the caller affect later prints.
	 */
	public ArrayList<objDetails> getCurtFormPrtProp(){
		return prntContrlProperty;
	}
	/**
	 * preDefinedObj is stored as customCntrPosition, the index into customContPrtStructure for
	 * custom items.
	 */
	public void addToPrtControlProperty(int viewObj, String viewCaption,int preDefinedObj ) {
		prntContrlProperty.add(new objDetails(viewObj,viewCaption,preDefinedObj));
	}
	
	
	  /**
	   * Returns true only when a device has been found and permission for it is already held.
	   * Otherwise it shows a toast on every call.
	   */
	  public boolean CheckUsbPermission(){
			if ((uc_add_edt_dlt.dev != null) && (uc_add_edt_dlt.usbCtrl.isHasPermission(uc_add_edt_dlt.dev))) {
				return true; 
			}else{
				Toast.makeText(mContext, "USB device can not access, please re-connect", Toast.LENGTH_SHORT).show();
				return false;
			}
		}
	 
	 
	
	/**
	 * Inflates the toolbar into this layout and reads the AddUpdtDlt attributes. It then wires
	 * every button and hides the buttons that do not fit the mode.
	 */
	private void initViews(Context context, AttributeSet attrs) {
		final LayoutInflater inflater = LayoutInflater.from(context);
		mLayoutView = inflater.inflate(R.layout.uc_add_edt_dlt, this);
		// The preferences store the last export directory under the key "excelDir".
		prefs = mContext.getSharedPreferences(MY_PREFS, mContext.MODE_PRIVATE);
		 
		final TypedArray styledAttrs = context.obtainStyledAttributes(attrs,
				R.styleable.AddUpdtDlt, 0, 0);
		try {
			mUpdtTabName = styledAttrs
					.getString(R.styleable.AddUpdtDlt_UpDateTableName);
			// When the attribute is absent the default is true, so the view is in entry mode
			// unless the layout sets the flag to false.
			Boolean isEntry = styledAttrs.getBoolean(
					R.styleable.AddUpdtDlt_IsEntryOrReport, true);
			mUpdtFldNm = styledAttrs.getString(R.styleable.AddUpdtDlt_updtfldnm);
			// Entrytp controls the sign of line-item numbers: for "s", columns f4, f5, f6, f11 and
			// f12 are negated when items are copied to or from the list tables.
			Entrytp = styledAttrs.getString(R.styleable.AddUpdtDlt_tp);

			if (!isEntry) {
				CurtModuleIsEntryOrRpt = IsEntryOrReport.isReport;
			} else {
				CurtModuleIsEntryOrRpt = IsEntryOrReport.isEntry;
			}

		} finally {
			// Recycled in finally so the typed array is returned even if reading an attribute
			// throws.
			styledAttrs.recycle();
		}

		addBut = (Button) mLayoutView.findViewById(R.id.cmdAdd);
		// Add only switches the mode to insert. It does not clear the form or the search box.
		addBut.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				curtOperation=Operation.isAdd;
				
			}
		});
		UpdtBut = (Button) mLayoutView.findViewById(R.id.cmdUpdate);
		delBut = (Button) mLayoutView.findViewById(R.id.cmdDelete);
		delBut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty search box counts as id 0, and no confirmation is shown for id 0.
				// DeleteRec reads the box again when the user confirms.
				String idText =edtSearch.getText().toString();
				Integer selectedId = (idText.isEmpty()) ? 0
						: Integer.valueOf(idText);
				if (selectedId !=0){
					showYesNoDialog(mContext);
				}else{
					Toast.makeText(mContext,"Please Select Entry To Delete", Toast.LENGTH_SHORT).show();
				}
			}
		});

		prtBut = (Button) mLayoutView.findViewById(R.id.cmdPrint);
		// A long press opens the print-layout activity by explicit component name instead of
		// printing.
		prtBut.setOnLongClickListener(new OnLongClickListener() {
			
			@Override
			public boolean onLongClick(View v) {
				
				Context ctx =mContext;
				ctx.getPackageManager();
				Intent intent = new Intent(Intent.ACTION_VIEW);
		        // The context is handed to the callieActivity1 singleton before the activity
		        // starts, so the launched screen can reach this form.
		        callieActivity1.getInstance().setMyContext(mContext);
		        intent.setComponent(new ComponentName("com.Account.ChanakyaB2B", "com.Account.ChanakyaB2B" + ".prtDragableView"));
		        ctx.startActivity(intent);
				
				return true;
			}
		});	
		prtBut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				printData();				
				
		       
			}
		});

		edtSearch = (EditText) mLayoutView.findViewById(R.id.SerText);
		SearchBut = (Button) mLayoutView.findViewById(R.id.ButSearch);
		// Search switches to edit mode and fills the form from the row whose f0 equals the typed
		// id.
		SearchBut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				curtOperation=Operation.isEdit;
				loadRecord(edtSearch.getText().toString());

			}
		});
		CancelBut = (Button) mLayoutView.findViewById(R.id.cmdCancel);
		CancelBut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				((Activity) mContext).onBackPressed();
			}
		});

		 
		
		// Update saves the form. Whether it inserts or updates depends on curtOperation, not on
		// which button was pressed.
		UpdtBut.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Toast.makeText(mContext, "update", Toast.LENGTH_SHORT).show();
				SaveData();
			}

		});

		cmdToExcell = (Button) mLayoutView.findViewById(R.id.cmdToExcell);
		
		cmdToExcell.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ChooseDirectoryToExport(Global1.TypeExptTo.toExcel);
			}
		});
		
		// Report screens keep only print, cancel and the Excel export. Entry screens hide the
		// Excel button.
		if (CurtModuleIsEntryOrRpt == IsEntryOrReport.isReport) {
			addBut.setVisibility(View.GONE);
			UpdtBut.setVisibility(View.GONE);
			delBut.setVisibility(View.GONE);
			SearchBut.setVisibility(View.GONE);
			edtSearch.setVisibility(View.GONE);
		}else{
			cmdToExcell.setVisibility(View.GONE);
		}


		 
	}

	public void hidePrint(){
		prtBut.setVisibility(View.GONE);
	}
	
	public boolean isEditing(){
		return mIsEditing;
	}

	/**
	 * Fills each control from the cursor column named by its update field, recursing into nested
	 * layouts. A uc_dc with an empty field name is skipped. For a uc_lst, the line items of this
	 * record are rebuilt into the shared invoice_item_temp table, and then the list reloads from
	 * it.
	 */
	private void LoadInViewGrp(ViewGroup viewContainer,
			Cursor cursor) {

		for (int i = 0; i < viewContainer.getChildCount(); i++) {
			View v = viewContainer.getChildAt(i);
			if (v instanceof uc_text) {
				uc_text v1 = (uc_text) v;
				v1.SetFrmDb(cursor.getString(cursor.getColumnIndex(v1
						.GetUpdateFldNm())));
			} else if (v instanceof uc_dc) {
				uc_dc v1 = (uc_dc) v;
				if (!v1.GetUpdateFldNm().equals("")) {
					v1.SetVal(cursor.getString(cursor.getColumnIndex(v1
							.GetUpdateFldNm())));
				}

			} else if (v instanceof uc_date) {
				uc_date v1 = (uc_date) v;
				v1.SetVal(cursor.getString(cursor.getColumnIndex(v1
						.GetUpdateFldNm())));
			} else if ((v instanceof uc_chkBox)) {
				uc_chkBox v1 = (uc_chkBox) v;
				v1.SetVal(cursor.getString(cursor.getColumnIndex(v1
						.GetUpdateFldNm())));
			} else if (v instanceof uc_Pic) {
				uc_Pic v1 = (uc_Pic) v;
				v1.SetVal(cursor.getString(cursor.getColumnIndex(v1
						.GetUpdateFldNm())));
			} else if (v instanceof uc_my_opt) {
				uc_my_opt v1 = (uc_my_opt) v;
				v1.SetVal(cursor.getString(cursor.getColumnIndex(v1
						.GetUpdateFldNm())));
			} else if (v instanceof uc_opt_rec_pay) {
				uc_opt_rec_pay v1 = (uc_opt_rec_pay) v;
				v1.SetVal(cursor.getString(cursor.getColumnIndex(v1
						.GetUpdateFldNm())));

			} else if (v instanceof uc_lst) {
				// The record id is the first column of the current row. It matches the f1 value
				// that saveotherTable writes into the list table.
				String recordId = cursor.getString(0);
				SQLiteDatabase myDataBase = tableHelper.getWritableDatabase();
				// The temp table is emptied first so items from an earlier record don't mix with
				// this one.
				myDataBase.execSQL("delete from invoice_item_temp");

				// saveotherTable negates these columns on save for type "s", so negating again
				// here restores the values as entered. For example, quantity 5 is stored as -5 and
				// loads back as 5.
				if (Entrytp.equals("s")) {
					myDataBase
							.execSQL("insert into invoice_item_temp (f4,f5,f6,f11,f12,f3,f0) select -f4,-f5,-f6,-f11,-f12,f3,f0 from "
									+ ((uc_lst) v).GetTempUpdateTableNm()
									+ " where f1=?", new Object[] { recordId });
				} else {
					myDataBase
							.execSQL("insert into invoice_item_temp (f4,f5,f6,f11,f12,f3,f0) select f4,f5,f6,f11,f12,f3,f0 from "
									+ ((uc_lst) v).GetTempUpdateTableNm()
									+ " where f1=?", new Object[] { recordId });
				}

				((uc_lst) v).Reload();
			} else if ((v instanceof LinearLayout)) {
				LoadInViewGrp(((ViewGroup) v),
						cursor);
			} else if (v instanceof RelativeLayout) {
				LoadInViewGrp(((ViewGroup) v), cursor);
			} else if (v instanceof ScrollView) {

				LoadInViewGrp(((ViewGroup) v),
						cursor);
			}

		}
	}

	/**
	 * Closes any current connection, then probes the eight id pairs and keeps the first device
	 * found. If the device lacks permission, it asks for it and returns at once; the grant arrives
	 * asynchronously, which is why printData may have to wait.
	 */
	private void connectPrinter(){
   		int i = 0;
   		uc_add_edt_dlt.usbCtrl.close();
   		for (i = 0; i < 8; i++) {
   			uc_add_edt_dlt.dev = uc_add_edt_dlt.usbCtrl.getDev(u_infor[i][0], u_infor[i][1]);
   			if(uc_add_edt_dlt.dev != null){
   				break;
   			}
   		}		
   		if (uc_add_edt_dlt.dev != null) {
   			if (!uc_add_edt_dlt.usbCtrl.isHasPermission(uc_add_edt_dlt.dev)) {
   				uc_add_edt_dlt.usbCtrl.getPermission(uc_add_edt_dlt.dev);
   				return;
   			} 
   		}else{
   			Toast.makeText(mContext, "No Printer Found", Toast.LENGTH_SHORT).show();
   		}
   	 }

	/**
	 * When permission is not yet held, printing is deferred to AsyncTaskRunner, which rechecks
	 * after one second. Without a device nothing is printed, and connectPrinter has already shown
	 * "No Printer Found".
	 */
	public void printData() {
		connectPrinter();
		if (uc_add_edt_dlt.dev != null) {
			if (!CheckUsbPermission()) {
				// wait for the permission to be granted before printing
				new AsyncTaskRunner().execute("1");
			} else {
				SendDataToPrinter();
			}
		}
	}
	 
	
	 
	 /**
	  * Sleeps in the background for params[0] seconds, so "1" gives 1000 ms. onPostExecute then
	  * runs on the UI thread, where it can print or schedule another wait.
	  */
	 private class AsyncTaskRunner extends AsyncTask<String, String, String> {

		    private String resp;
		   
		    @Override
		    protected String doInBackground(String... params) {
		        publishProgress("Sleeping..."); // Calls onProgressUpdate()
		        try {
		            // A parameter that is not a number makes parseInt throw. The general catch
		            // takes it, so no sleep happens and resp holds the exception message.
		            int time = Integer.parseInt(params[0])*1000;

		            Thread.sleep(time);
		            resp = "Slept for " + params[0] + " seconds";
		        } 
		        catch (InterruptedException e) {
		            e.printStackTrace();
		            resp = e.getMessage();
		            
		        } catch (Exception e) {
		            e.printStackTrace();
		            resp = e.getMessage();
		        }
		        return resp;
		    }


		    @Override
		    protected void onPostExecute(String result) {
		        // print once the USB permission is granted, otherwise check again later while the
		        // request is open

		    		if (CheckUsbPermission()){
		    			SendDataToPrinter();
		    		}	else if (!hasWindowFocus()){
		    			 // The permission dialog still covers the window, so this checks again in a
		    			 // second; once it is answered without a grant the window has its focus back
		    			 // and the wait ends. Each retry shows the "USB device can not access" toast
		    			 // again, because CheckUsbPermission is called on every pass.
		    			 new   uc_add_edt_dlt.AsyncTaskRunner().execute("1");
		    		}
		    	   
		    	
			 }

		    

		    @Override
		    protected void onPreExecute() {
		    }

		 
		    @Override
		    protected void onProgressUpdate(String... text) {
		    	
		    }
		}
	 
	 
	 /**
	  * Word-wraps a sentence into lines of at most NumOfChar characters. It splits on spaces and
	  * fills each line greedily, keeping a trailing space after every word but the last. A word
	  * that doesn't fit flushes the current line and is tried again on a fresh line; a word longer
	  * than the width is cut. For example, "ab cd ef" at width 5 gives "ab cd" and "ef   ".
	  * NumOfChar must be positive; padString returns before it can pass zero.
	  */
	 public static ArrayList<String> breakSentenceSmart(String sentence,int NumOfChar,int alignMent) {
	        StringTokenizer tkn = new StringTokenizer(sentence, " ");
	        
	        ArrayList<String> str = new ArrayList<String>();
	        StringBuilder tmpStr = new StringBuilder();
	        while (tkn.hasMoreTokens()) {
	            String curStr = tkn.nextToken();
	            boolean tmpNotAdded = true;
	            while(tmpNotAdded){
		            // The word exactly fills the line, so it is appended without a space and the
		            // next word starts the overflow check.
		            if((tmpStr.length()+curStr.length())==NumOfChar){
		            	tmpStr.append(curStr);
		            	tmpNotAdded=false;
		            }else if((tmpStr.length()+curStr.length())>NumOfChar){
		            	if(curStr.length()>NumOfChar){
		            		// A word longer than the width is cut to fill the rest of the line,
		            		// and the remainder is retried. For example, "abcdefghij" at width 4
		            		// becomes "abcd", "efgh" and "ij".
		            		int k = NumOfChar-tmpStr.length();
		            		tmpStr.append(curStr.substring(0,k));
	    	            	curStr = curStr.substring(k);
		            	}
		            	// The line is flushed, but tmpNotAdded stays true, so the loop retries the
		            	// same word (or its remainder) against the new empty line.
		            	str.add(tmpStr.toString());
		    		    tmpStr = new StringBuilder();
		    		    
		    		}else{
		    			if(tkn.hasMoreTokens() == true){
		    				tmpStr.append(curStr+" ");
		    			}else{
		    				tmpStr.append(curStr);
		    			}
		    			
		    		    tmpNotAdded = false;
		    		}   
	            }
	        }
	      
	        // The last partial line is only added when it holds text. An empty or all-space
	        // sentence gives an empty list.
	        if(tmpStr.length()>0) {
	        	str.add(tmpStr.toString());
	        }
	        String text;
	        // Only lines shorter than the width are padded: alignment 1 right-aligns, 2 centres,
	        // and any other value left-aligns. Lines already at full width are returned as they
	        // are.
	        for (int i=0;i<str.size();i++){
	        	if(str.get(i).length()<NumOfChar){
	        		if(alignMent==1){
	        			text = String.format("%1$"+NumOfChar+"s", str.get(i));
	        		}else if(alignMent==2){
	        			// Centring is done by padding in two steps: right-aligned in the width
	        			// less startPos, then filled to the full width on the right.
	        			int startPos = (NumOfChar-str.get(i).length())/2;
	        			// For example, "abc" at width 10 gives startPos 3 and is right-aligned in
	        			// 7 as "    abc". It is then filled to 10, giving four spaces before and
	        			// three after.
	        			String rightAligned = String.format("%1$"+(NumOfChar-startPos)+"s", str.get(i));
		        		text = String.format("%1$-"+NumOfChar+"s", rightAligned);
		        		
	        		}else{
	        			text = String.format("%1$-"+NumOfChar+"s", str.get(i));
	        		}
	        		
	        		str.set(i, text);
	        	}
	        }
	        
	        return str;
	 }
	 
	 /**
	  * Width 0 yields no lines. A value shorter than the width yields one line, padded the same
	  * way as breakSentenceSmart. A value at least as long as the width is wrapped by
	  * breakSentenceSmart, so a value of exactly the width comes back as one unpadded line.
	  */
	 public ArrayList<String> padString(String SourceVal,int NumOfChar,int alignMent) {
		 if(NumOfChar==0)
			 return new ArrayList<String>();
		 ArrayList<String> str = new ArrayList<String>();
		   String text;
		   if(SourceVal.length()<NumOfChar){
		       	 if(alignMent==1){
		       			text = String.format("%1$"+NumOfChar+"s", SourceVal);
		       		}else if(alignMent==2){
		       			int startPos = (NumOfChar-SourceVal.length())/2;
		       			String rightAligned = String.format("%1$"+(NumOfChar-startPos)+"s", SourceVal);
			        		text = String.format("%1$-"+NumOfChar+"s", rightAligned);
			        		
		       		}else{
		       			text = String.format("%1$-"+NumOfChar+"s", SourceVal);
		       		}
		       	str.add(text);
		   }else{
			   return breakSentenceSmart(SourceVal, NumOfChar, alignMent);
		   }
		   return str;
	 }
	 
	 /**
	  * Turns one caption/value pair into printer lines using the CaptionWidth, ValueWidth and
	  * Alignment properties of p; an empty property counts as 0. A width of 0 drops that part
	  * completely. Each line also carries the style flags from p. The returned list is the same
	  * cPrtProp object that was passed in, with the new lines appended.
	  */
	 private ArrayList<cPrtObject> getPrtStr(String CaptionStr,String ValueStr,prnt_prop_struct p, ArrayList<cPrtObject> cPrtProp){
		 String tmpString; 
		 
		 tmpString = p.getPropertyVal("CaptionWidth");
		 int captionWidth = (tmpString.isEmpty())?0:Integer.parseInt(tmpString);
		 tmpString = p.getPropertyVal("ValueWidth");
		 int valueWidth = (tmpString.isEmpty())?0:Integer.parseInt(tmpString);
		 tmpString = p.getPropertyVal("Alignment");
		 int Alignment = (tmpString.isEmpty())?0:Integer.parseInt(tmpString);
		 ArrayList<String>captionLines = padString(CaptionStr, captionWidth, Alignment);
		 ArrayList<String>valueLines = padString(ValueStr, valueWidth, Alignment);
		 // When either part wraps, the rows are paired by index, with caption row i followed by
		 // value row i and no colon between them. For example, caption width 10 and value width 5
		 // with "Ram Kumar" give "Name" padded to 10 plus "Ram  " on the first row, and "Kumar" as
		 // the value part of the second row.
		 if((captionLines.size()>1)||(valueLines.size()>1)){
			 int MaxLine = (captionLines.size()>=valueLines.size())?captionLines.size():valueLines.size();
			 Boolean isBold = Boolean.parseBoolean(p.getPropertyVal("IsFontBold"));
			 Boolean isUnderline = Boolean.parseBoolean(p.getPropertyVal("IsFontUnderline"));
			 String al =p.getPropertyVal("Alignment");
			 Boolean isDoubleHeight = Boolean.parseBoolean( p.getPropertyVal("isDoubleHeight"));
			 Boolean isItalic = Boolean.parseBoolean(p.getPropertyVal("isFontItalic"));
			 int ali =(al.isEmpty())?0:Integer.parseInt(al);
			 for(int i=0;i<MaxLine;i++){
				 cPrtObject tmpcPrt = new cPrtObject();
				 tmpcPrt.isBold = isBold;
				 tmpcPrt.isUnderLine = isUnderline;
				 tmpcPrt.alignMent = cPrtObject.align.valueOf(ali);
				 tmpcPrt.isDoubleHeight = isDoubleHeight;
				 
				 
				 if(i<captionLines.size()){
					 tmpcPrt.toPrt = captionLines.get(i);
				 }
				 if(i<valueLines.size()){
					 tmpcPrt.toPrt = tmpcPrt.toPrt + valueLines.get(i);	 
				 }
				 
				cPrtProp.add(tmpcPrt);
			 }
		 }else{
			 // When both parts fit on one line they are joined with a colon. The colon is added
			 // only when a value line exists.
			 cPrtObject tmpcPrt = new cPrtObject();
			 if(captionLines.size()>0){
				 tmpcPrt.toPrt = captionLines.get(0);
			 }
			 if(valueLines.size()>0){ 
				 tmpcPrt.toPrt = tmpcPrt.toPrt +":"+ valueLines.get(0);
			 }
			 Boolean isBold = Boolean.parseBoolean(p.getPropertyVal("IsFontBold"));
			 Boolean isUnderline = Boolean.parseBoolean(p.getPropertyVal("IsFontUnderline"));
			 Boolean isDoubleHeight = Boolean.parseBoolean( p.getPropertyVal("isDoubleHeight"));
			 Boolean isItalic = Boolean.parseBoolean(p.getPropertyVal("isFontItalic"));
			 String al =p.getPropertyVal("Alignment");
			 int ali =(al.isEmpty())?0:Integer.parseInt(al);
			 tmpcPrt.isBold = isBold;
			 tmpcPrt.isUnderLine = isUnderline;
			 tmpcPrt.alignMent = cPrtObject.align.valueOf(ali);
			 tmpcPrt.isDoubleHeight=isDoubleHeight;
			 tmpcPrt.isFontItalic=isItalic;
			 cPrtProp.add(tmpcPrt);
			 
		 }
		 return cPrtProp;
		 
		 
	 }
	 
	 
	 /**
	  * Emits printer lines for every entry in prntContrlProperty, ordered by each structure's
	  * recorded position rather than by list index. Items are looked up by view id through the
	  * Activity, or taken from customContPrtStructure for id 500. They are not found by walking
	  * viewContainer, which is only passed on in recursive calls.
	  */
	 public void readDataFromLayout(ViewGroup viewContainer,ArrayList<cPrtObject> cPrtProp) {
		 	ArrayList<String> tmpViewId = new ArrayList<String>();
		 	
		 	// Pre-filled so that set() can write any position without an index error.
		 	for(int i = 0;i<prntContrlProperty.size();i++){
		 		tmpViewId.add("");
		 	}
		 	for(int i = 0;i<prntContrlProperty.size();i++){
		 		prnt_prop_struct p =null;
		 		if((prntContrlProperty.get(i).viewObj == 500)){
		 			p = customContPrtStructure.get(prntContrlProperty.get(i).customCntrPosition);
		 		}else{
		 			p = Global1.getPrtPropStructure(((Activity)mContext).findViewById(prntContrlProperty.get(i).viewObj));	
		 		}
				 
				if(p!=null){
					// This maps each print position to the index of its entry. For example, entry
					// 4 whose structure has position 1 stores "4" at slot 1 and therefore prints
					// second.
					tmpViewId.set(p.getPosition(),String.valueOf(i));
				}
		 	}
		    
			for(int i=0;i<prntContrlProperty.size();i++){
				View V=null;
				String caption="";
				prnt_prop_struct p;
				// Entries with viewObj 500 have no view. Their printed value comes from the
				// "value" property of their own structure.
				if(prntContrlProperty.get(Integer.parseInt(tmpViewId.get(i))).viewObj == 500){			
					p = customContPrtStructure.get(prntContrlProperty.get(Integer.parseInt(tmpViewId.get(i))).customCntrPosition);
					String str = p.getPropertyVal("value");
					caption = p.getCaption();
					cPrtProp = getPrtStr(caption,str, p,cPrtProp);	
				}else{
					V=((Activity)mContext).findViewById(prntContrlProperty.get(Integer.parseInt(tmpViewId.get(i))).viewObj);
					p = Global1.getPrtPropStructure(V);
				}
				if(p!=null){
					tmpViewId.set(p.getPosition(),String.valueOf(i));
				}
				if(V instanceof uc_text){
					
					uc_text v1=(uc_text)V;
					String str=v1.getVal();
					caption = v1.getCaption();
					cPrtProp = getPrtStr(caption,str, p,cPrtProp);	
					
				}else if(V instanceof uc_dc){
					uc_dc v1=(uc_dc)V;
					
					String str=v1.gettext();
					
					caption = v1.getCaption();
					cPrtProp = getPrtStr(caption,str, p,cPrtProp);	

				}else if(V instanceof uc_date){
					uc_date v1=(uc_date)V; 
					
					String str=v1.getVal();
					
					caption = v1.getCaption();
					cPrtProp = getPrtStr(caption,str, p,cPrtProp);	
					
				}else if((V instanceof uc_chkBox)){
				
				}else if(V instanceof uc_Pic){
				
				}else if(V instanceof uc_my_opt){
					uc_my_opt v1=(uc_my_opt)V;
					
					String str=v1.getVal();
				}else if(V instanceof uc_opt_rec_pay){
					uc_opt_rec_pay v1=(uc_opt_rec_pay)V;
					String str=v1.getVal(); 
					caption = v1.getCaption();
					cPrtProp = getPrtStr(caption,str, p,cPrtProp);	
					
				}else if(V instanceof uc_lst_my){
					ArrayList<cPrtObject> arrayStr = new ArrayList<cPrtObject>();
					
					arrayStr=((uc_lst_my)V).getPrintString(p);
					for(int k=0;k<arrayStr.size();k++){
						cPrtProp.add(arrayStr.get(k));
					}
				}else if(V instanceof LinearLayout){
					readDataFromLayout((ViewGroup) V,cPrtProp);
				}else if(V instanceof RelativeLayout){
					readDataFromLayout((ViewGroup) V,cPrtProp);
				}else if(V instanceof ScrollView){
					readDataFromLayout((ViewGroup) V,cPrtProp);
				}
			  }
	  }
	 
	    /**
	     * Builds the lines from linlayout, then sends the init and ESC_Three commands once. For
	     * each line it sends the enabled style commands, the text plus a newline encoded as GBK,
	     * and then bold-off, font reset and left alignment, so every line starts from the
	     * defaults. Each line has its own try block, so a failure on one line shows a toast and
	     * the remaining lines still print. Three blank lines and GS_V_m_n finish the job.
	     */
	    private void SendDataToPrinter() {
	   		ArrayList<cPrtObject> cPrtProp_forPrt = new ArrayList<cPrtObject>();
	   		readDataFromLayout(linlayout , cPrtProp_forPrt );
	   		SendDataByte(Command.ESC_Init);
	   		SendDataByte(Command.ESC_Three);
	                 
	   		for(int i=0;i<cPrtProp_forPrt.size();i++){
	   			try {
			                if(cPrtProp_forPrt.get(i).isBold){
			                	SendDataByte(Command.esc_bold_on);	
			                }
			                if(cPrtProp_forPrt.get(i).isUnderLine)
			                {
			                	SendDataByte(Command.esc_ul_on);
			                }
			                if(cPrtProp_forPrt.get(i).isFontItalic){
			                	
			                }
			                if(cPrtProp_forPrt.get(i).alignMent==cPrtObject.align.left){
			                	SendDataByte(Command.esc_a_l);
			                }
			                if(cPrtProp_forPrt.get(i).alignMent==cPrtObject.align.center){
			                	SendDataByte(Command.esc_a_c);
			                }
			                if(cPrtProp_forPrt.get(i).alignMent==cPrtObject.align.right){
			                	SendDataByte(Command.esc_a_r);
			                }
			                if(cPrtProp_forPrt.get(i).isDoubleHeight){
			                	SendDataByte(Command.esc_double);
			                }
			                
			                // A line with empty text still sends its style commands, but no text
			                // and no newline.
			                if(cPrtProp_forPrt.size()>0 && cPrtProp_forPrt.get(i).toPrt.length()>0){
			                	SendDataByte((cPrtProp_forPrt.get(i).toPrt+"\n").getBytes("GBK"));
				                
			                }
		                
		                SendDataByte(Command.esc_bold_off);
		                SendDataByte(Command.font_reset);
		                SendDataByte(Command.esc_a_l);
	   			} catch (UnsupportedEncodingException e) {
	   				e.printStackTrace();
	   			}catch(Exception ex){
	   				Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_SHORT).show();
	   			}
	   		}
	            
	            try {
	            	SendDataByte(String.format("\n"+"\n"+"\n").getBytes("GBK"));
	            	SendDataByte(Command.GS_V_m_n);
	            	} 
	            catch (UnsupportedEncodingException e) {
	            	e.printStackTrace();
	            }catch(Exception ex){
					Toast.makeText(mContext, ex.getMessage(), Toast.LENGTH_SHORT).show();
				}
		 }
	 
	  /**
	   * Empty arrays are skipped. Every write goes through the shared static controller to the
	   * device that connectPrinter found.
	   */
	  private void SendDataByte(byte[] data) {

			if(data.length > 0)
			{
				usbCtrl.sendByte(data, dev);
			}

		}
	 
	 
	 
	 
	 /**
	  * Marks the form as editing and echoes the id into the search box, where SaveData and
	  * DeleteRec read it back. It then loads the row whose f0 matches, passing the id as a bound
	  * query argument. If no row matches, an alert is shown and the form keeps its current
	  * contents.
	  */
	 public void loadRecord(String mrid) {
		 mIsEditing=true;
		 curtOperation=Operation.isEdit;
		edtSearch.setText(mrid);
		SQLiteDatabase myDataBase = tableHelper.getWritableDatabase();
		String myQuery = "SELECT * FROM " + tableHelper.GetTableName()
				+ " where f0=?";
		Cursor cursor = myDataBase.rawQuery(myQuery, new String[] { mrid });
		if (cursor.moveToFirst()) {
			LoadInViewGrp(linlayout,
					cursor);
		} else {
			AlertDialogManager1 newAlert = new AlertDialogManager1();
			newAlert.showAlertDialog(mContext, "Account", "No Record",
					AlertDialogManager1.DialogueType.okOnly, null);
		}
		cursor.close();
	}

	public void setUpTabName(String UpTabName) {
		mUpdtTabName = UpTabName;
	}

	public String GetUpTabName() {
		return mUpdtTabName;
	}

	public void setUpdtFldNm(String UpdtFldNm) {
		mUpdtFldNm = UpdtFldNm;
	}

	public String GetUpdtFldNm() {
		return mUpdtFldNm;
	}

	/**
	 * The method always returns 0 as soon as the dialog is shown. The delete itself only runs from
	 * the Yes callback, so the return value says nothing about the user's choice.
	 */
	public int showYesNoDialog(Context cntx) {

		AlertDialog.Builder builder = new AlertDialog.Builder(cntx);
		builder.setTitle("Delete");
		builder.setMessage("Are you Sure You Want To Delete This Record");
		builder.setPositiveButton("Yes",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						DeleteRec();
					}
				});
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		AlertDialog alert = builder.show();
		return 0;
	}
	
	/**
	 * Deletes the row whose f0 equals the search-box id, then empties the whole invoice_item_temp
	 * table and clears the form. An empty box counts as 0, and nothing is deleted.
	 */
	public void DeleteRec() {
		SQLiteDatabase myDataBase = tableHelper.getWritableDatabase();
		Long rv = 0L;
		String idText =edtSearch.getText().toString();
		Integer selectedId = (idText.isEmpty()) ? 0
				: Integer.valueOf(idText);
		if(selectedId!=0){
			rv = Long.valueOf(myDataBase.delete(tableHelper.GetTableName(),
		        "f0=?", new String[] { edtSearch.getText().toString() }));
	
			DeleteAllFromTempTable();
			clearAll(linlayout);
		}
	}

	/**
	 * Walks the form depth first and copies each control's value into values under its update
	 * field. It returns false at the first required field that is missing, focusing that field and
	 * stopping the walk; whatever was already put into values stays there. A uc_text is missing
	 * when its text is empty, and a uc_dc when its selected id is 0.
	 */
	private boolean checkAndAddValue(ViewGroup viewContainer, ContentValues values) {
		for (int i = 0; i <= viewContainer.getChildCount(); i++) {
			View v = viewContainer.getChildAt(i);
			if (v instanceof uc_text) {
				uc_text v1 = (uc_text) v;
				String str = v1.getVal();
				if ((v1.isRequired()) && (str.equals(""))) {
					v1.requestFocus();
					return false;
				}
				values.put(v1.GetUpdateFldNm(), str);
			} else if (v instanceof uc_dc) {
				uc_dc v1 = (uc_dc) v;
				if ((v1.getSelectedId() == 0) && (v1.isRequired())){
					v1.requestFocus();
					return false;
				}else{
					if(!v1.GetUpdateFldNm().equals("")){
						values.put(v1.GetUpdateFldNm(),v1.getSelectedId());
					}
				}
			} else if ((v instanceof uc_date)) {
				// A date is stored twice: in database format under its main field, and as its
				// display value under the report field, when one is named.
				uc_date v1 = (uc_date) v;
				values.put(v1.GetUpdateFldNm(), v1.getDbDtFormat());
				String txt = v1.GetUpdateFldNmForRpt();
				if (txt != "") {
					values.put(txt, v1.getVal());
				}
			} else if ((v instanceof uc_chkBox)) {
				uc_chkBox v1 = (uc_chkBox) v;
				values.put(v1.GetUpdateFldNm(), v1.getVal());
			} else if ((v instanceof uc_my_opt)) {
				uc_my_opt v1 = (uc_my_opt) v;
				values.put(v1.GetUpdateFldNm(), v1.getVal());
			} 
			else if ((v instanceof uc_opt_rec_pay)) {
				uc_opt_rec_pay v1 = (uc_opt_rec_pay) v;
				values.put(v1.GetUpdateFldNm(), v1.getVal());
			} 
			else if ((v instanceof uc_Pic)) {
				uc_Pic v1 = (uc_Pic) v;
				values.put(v1.GetUpdateFldNm(), v1.getVal());
			} else if ((v instanceof uc_add_edt_dlt)) {
				if (mUpdtFldNm != null) {
					values.put(GetUpdtFldNm(), Entrytp);
				}
			} else if ((v instanceof LinearLayout)) {
				if (!checkAndAddValue(((ViewGroup) v), values))
					return false;
			} else if (v instanceof RelativeLayout) {

				if (!checkAndAddValue(((ViewGroup) v), values))
					return false;
			} else if (v instanceof ScrollView) {

				if (!checkAndAddValue(((ViewGroup) v), values))
					return false;
			}
		}
		return true;
	}

	/**
	 * For each uc_lst or uc_lst_my, replaces the list table's rows for record mrid with the
	 * current contents of invoice_item_temp, tagging every copied row with f1 = mrid. For type
	 * "s", columns f4, f5, f6, f11 and f12 are negated on the way in. The method always returns
	 * true.
	 */
	private boolean saveotherTable(ViewGroup viewContainer, Long mrid) {
		for (int i = 0; i <= viewContainer.getChildCount(); i++) {
			View v = viewContainer.getChildAt(i);
			if ((v instanceof uc_lst)) {
				SQLiteDatabase myDataBase = tableHelper.getWritableDatabase();
				// The old rows of this record are removed first, so saving the same record again
				// does not duplicate its items.
				myDataBase.execSQL("delete from " + ((uc_lst) v)
						.GetTempUpdateTableNm() + " where f1='" + mrid + "'");
				
				if (Entrytp.equals("s")) {
					myDataBase
							.execSQL("insert into "
									+ ((uc_lst) v).GetTempUpdateTableNm()
											.toString()
									+ " (f4,f5,f6,f11,f12,f3,f1,f0) "
									+ "select -f4,-f5,-f6,-f11,-f12,f3,'" + mrid
									+ "',f0 from invoice_item_temp");
				} else {
					myDataBase
							.execSQL("insert into "
									+ ((uc_lst) v).GetTempUpdateTableNm()
											.toString()
									+ " (f4,f5,f6,f11,f12,f3,f1,f0) "
									+ "select f4,f5,f6,f11,f12,f3,'" + mrid
									+ "',f0 from invoice_item_temp");
				}
				// The scratch table is emptied after each copy, so the next list control or the
				// next entry starts from nothing.
				myDataBase.execSQL("delete from invoice_item_temp");
			}
			else if ((v instanceof uc_lst_my)) {
				SQLiteDatabase myDataBase = tableHelper.getWritableDatabase();
				myDataBase.execSQL("delete from " + ((uc_lst_my) v)
						.GetTempUpdateTableNm() + " where f1='" + mrid + "'");
				
				if (Entrytp.equals("s")) {
					myDataBase
							.execSQL("insert into "
									+ ((uc_lst_my) v).GetTempUpdateTableNm()
											.toString()
									+ " (f4,f5,f6,f11,f12,f3,f1,f0) "
									+ "select -f4,-f5,-f6,-f11,-f12,f3,'" + mrid
									+ "',f0 from invoice_item_temp");
				} else {
					myDataBase
							.execSQL("insert into "
									+ ((uc_lst_my) v).GetTempUpdateTableNm()
											.toString()
									+ " (f4,f5,f6,f11,f12,f3,f1,f0) "
									+ "select f4,f5,f6,f11,f12,f3,'" + mrid
									+ "',f0 from invoice_item_temp");
				}
				myDataBase.execSQL("delete from invoice_item_temp");
			} 
			else if (v instanceof LinearLayout) {
				saveotherTable((ViewGroup) v, mrid);
			} 
		}
		return true;
	}

	
	
	/**
	 * Opens a directory chooser that allows creating new folders and exports into the chosen
	 * folder. The file's base name is the current Activity's simple class name, and the export
	 * type chooses Excel, JPEG or PDF.
	 */
	private void ChooseDirectoryToExport(final Global1.TypeExptTo exportType) {
		String savedDir =  prefs.getString("excelDir", "");
		DirectoryChooserDialog directoryChooserDialog =
			     new DirectoryChooserDialog(mContext, true, 
			    new DirectoryChooserDialog.ChosenDirectoryListener() 
			    {
						@Override
						public void onChosenDir(String chosenDir) 
						{
							prefs.edit().putString("excelDir",chosenDir);
							Toast.makeText(mContext, "Chosen directory: " + 
							chosenDir, Toast.LENGTH_SHORT).show();
							Activity activity = (Activity)mContext;
							if(exportType==Global1.TypeExptTo.toExcel){
								exportToExcel(exportType,chosenDir ,activity.getClass().getSimpleName());
							}else if(exportType==Global1.TypeExptTo.toJpg ){
								exportToJpg(exportType,chosenDir,activity.getClass().getSimpleName());
								
							}else if(exportType==Global1.TypeExptTo.toPdf){
								exportToPDF(exportType,chosenDir,activity.getClass().getSimpleName());
							}
						}
					}); 

		
		directoryChooserDialog.setNewFolderEnabled(true);
		
		directoryChooserDialog.chooseDirectory("");
		
	}
 
	/**
	 * Creates the folder if needed and opens a PDF document whose header holds the current date
	 * and the Activity name. Each uc_lst found directly under main_layout then writes into the
	 * document, and the document is closed. On the normal path neither the catch blocks nor the
	 * failure block run, so the list content is written by the code after them.
	 */
	private void exportToPDF(final Global1.TypeExptTo exportType, String fPath,String fileNm) {
		
		File exportDir = new File(fPath);
		
		if (!exportDir.exists()){
			Log.d("export", "" + exportDir);
			exportDir.mkdirs();
		
			}
		Document document = null;
		FileOutputStream fOut = null;
		Exception failure = null;
		
		try {
			fOut = new FileOutputStream(exportDir  + "/" +fileNm+".pdf");
			document = new Document();
		} catch (Exception e1) {
			failure = e1;
		}
		
		if (failure == null) {
			try {
				PdfWriter.getInstance(document, fOut);
				document.open();
				
				document.add(new Paragraph(new Date().toString()));
				document.add(new Paragraph(" "));
				document.add(new Paragraph((((Activity)mContext).getClass().getSimpleName())));
				document.add(new Paragraph(" "));
				
			} catch (Exception e1) {
				try {
					e1.printStackTrace();
					int lstId = mContext.getResources().getIdentifier("main_layout", "id", mContext.getPackageName());
					RelativeLayout mainLayout = (RelativeLayout)((Activity)mContext).findViewById(lstId);
					
					int nLayoutCount = mainLayout.getChildCount();
					for (int i = 0; i <= nLayoutCount; i++) {
						View v = mainLayout.getChildAt(i);
						if ((v instanceof uc_lst)) {
							((uc_lst) v).exporttoPdfFile(document);
						}
					}
					document.close();
					Toast.makeText(mContext, "Pdf file is converted", Toast.LENGTH_SHORT).show();
					
				} catch (Exception ex) {
					failure = ex;
				}
			}
		}
		
		if (failure != null) {
			failure.printStackTrace();
			int lstId = mContext.getResources().getIdentifier("main_layout", "id", mContext.getPackageName());
			RelativeLayout mainLayout = (RelativeLayout)((Activity)mContext).findViewById(lstId);
			
			int nLayoutCount = mainLayout.getChildCount();
			for (int i = 0; i <= nLayoutCount; i++) {
				View v = mainLayout.getChildAt(i);
				if ((v instanceof uc_lst)) {
					((uc_lst) v).exporttoPdfFile(document);
				}
			}
			document.close();
			Toast.makeText(mContext, "Pdf file is converted", Toast.LENGTH_SHORT).show();
		}
		
		int lstId = ((Activity)mContext).getResources().getIdentifier("main_layout", "id", mContext.getPackageName());
		RelativeLayout mainLayout = (RelativeLayout)((Activity)mContext).findViewById(lstId);
		
		int nLayoutCount = mainLayout.getChildCount();
		for (int i = 0; i <= nLayoutCount; i++) {
			View v = mainLayout.getChildAt(i);
			if ((v instanceof uc_lst)) {
				((uc_lst) v).exporttoPdfFile(document);
			}
		}
		document.close();
		Toast.makeText(mContext, "Pdf file is converted", Toast.LENGTH_SHORT).show();
		
	}	
	
	/**
	 * Writes a file named after the Activity, then "_1_", then the current four-digit year, ending
	 * in .jpg. Each uc_lst directly under main_layout writes to the stream through
	 * exporttoJpgFile, and then a ruled bitmap is compressed into the same stream at quality 100.
	 */
	private void exportToJpg(final Global1.TypeExptTo exportType, String fPath,String fileNm) {
	     SimpleDateFormat sdf = new SimpleDateFormat("yyyy");
		 String currentYear = sdf.format(new Date());
		 
		 
	    	
			int lstId = ((Activity)mContext).getResources().getIdentifier("main_layout", "id", mContext.getPackageName());
			RelativeLayout mainLayout = (RelativeLayout)((Activity)mContext).findViewById(lstId);
			
			
			FileOutputStream fOut = null;
			try {
				File path=new File(fPath);
				File image_file = new File(path+"/"+fileNm+"_1_"+currentYear+".jpg");
				fOut = new FileOutputStream(image_file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			
			
		    
	    	// The canvas is 620 by 395 pixels, painted white. Green horizontal lines run every 25
	    	// pixels from y 10 to 385, which is 16 lines. Vertical lines run every 100 pixels from
	    	// x 10 to 610, which is 7 lines; the next step, 710, is past the loop limit of 690.
	    	int x=620,y=395;
	        
	        Bitmap b=Bitmap.createBitmap(x, y, Bitmap.Config.ARGB_4444); 
	        Paint paint=new Paint();
	        paint.setColor(Color.WHITE);
	        Canvas c=new Canvas(b);
	        
	        paint.setStyle(Paint.Style.FILL);
			c.drawRect(0,0,620,395,paint);
			
			paint.setColor(Color.GREEN);
			paint.setTextSize(15);
			for(int k =10;k<=385;k+=25){
				c.drawLine(10, k, 610, k, paint);
			}
			
			for(int k =10;k<=690;k+=100){
				c.drawLine(k, 10, k, 385, paint);
			}
	    
		
		int nLayoutCount = mainLayout.getChildCount();
		for (int i = 0; i <= nLayoutCount; i++) {
			View v = mainLayout.getChildAt(i);
			if ((v instanceof uc_lst)) {
				((uc_lst) v).exporttoJpgFile(fOut);
			}
		 }
		b.compress(Bitmap.CompressFormat.JPEG, 100, fOut);
		Toast.makeText(mContext, "Jpg file Generated", Toast.LENGTH_SHORT).show();
		
	 }

	/**
	 * Builds one HSSF workbook with a single sheet. Each uc_lst or uc_lst_my found directly under
	 * main_layout writes into that same sheet in child order, and the workbook is saved as an .xls
	 * file named after the Activity.
	 */
	private void exportToExcel(final Global1.TypeExptTo exportType,String fPath,String fileNm) {
		int lstId = mContext.getResources().getIdentifier(
				"main_layout", "id", mContext.getPackageName());
		RelativeLayout mainLayout = (RelativeLayout) ((Activity) mContext)
				.findViewById(lstId);
		HSSFWorkbook wb;
		wb = new HSSFWorkbook();
		HSSFSheet sheet = wb.createSheet();
		
		
		File exportDir = new File(fPath);
	    
	    
	    File file = new File(exportDir, fileNm+".xls");
	    
		
		
		
	    if (!exportDir.exists())
	    {
	        Log.d("export", "" + exportDir);
	        exportDir.mkdirs();
	        
	    }

		int nLayoutCount = mainLayout.getChildCount();
		for (int i = 0; i <= nLayoutCount; i++) {
			View v = mainLayout.getChildAt(i);
			if ((v instanceof uc_lst)) {
				((uc_lst) v).exporttoExcelFile(sheet);
			} else if (v instanceof uc_lst_my) {
				((uc_lst_my) v).exporttoExcelFile(sheet);
			}
		}

		try {
	        FileOutputStream os = new FileOutputStream(file);
			wb.write(os);
			 os.close();
			 os.flush();
			 
			Toast.makeText(mContext, "file is converted", Toast.LENGTH_SHORT)
					.show();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Creates the helper for tabName only when none exists yet. Later calls reuse that helper even
	 * when they pass another table name, though tabName is still handed to getnxtId.
	 */
	public int Get_Nxt_Id(String tabName, String fldName, String whereCond) {
		if (tableHelper == null) {
			tableHelper = new DynaTable2(mContext, tabName);
		}
		return tableHelper.getnxtId(tabName, fldName, whereCond);
	}
	
	/**
	 * Only checks that required uc_text controls sitting directly in linlayout are filled; nested
	 * layouts are not walked. It always returns true and sends nothing to the printer.
	 */
	public boolean PrintData() {
		Toast.makeText(mContext, "print", Toast.LENGTH_SHORT).show();
		PrintVal(linlayout);
		return true;
	}
	 private boolean PrintVal(ViewGroup viewContainer) {
	        for (int i = 0; i <= viewContainer.getChildCount(); i++) {
	            View v = viewContainer.getChildAt(i);
	            if ((v instanceof uc_text)) {
	                uc_text v1 = (uc_text) v;
	                String str = v1.getVal();
	                if (v1.isRequired() && (str.equals(""))) {
	                    v1.requestFocus();
	                    return false;
	                }
	            }
	        }
	        return true;
	    }
	
	/**
	 * Validation runs first, and a missing required field returns false with an alert. Both the
	 * insert and the update set isSyncDone to "false". Any other outcome returns true, even when
	 * the save failed.
	 */
	public boolean SaveData() {
		long mrid=0L;
		ContentValues values = new ContentValues();
		if (checkAndAddValue(linlayout, values)) {
		} else {
			AlertDialogManager1 newAlert = new AlertDialogManager1();
			newAlert.showAlertDialog(mContext, "Account", "Required Field Missing", AlertDialogManager1.DialogueType.okOnly, null);
			return false;
		}

		SQLiteDatabase myDataBase = tableHelper.getWritableDatabase();
		Long rv = 0L;

		if (curtOperation==Operation.isAdd) {
			// A new row's f0 comes from the helper's next-id lookup, with empty field and
			// condition arguments.
			values.put("f0",
					tableHelper.getnxtId(tableHelper.GetTableName(), "", ""));
			
			values.put("isSyncDone", "false");
			
			// SQLite insert returns -1 on failure. That leaves mrid not greater than 0, so the
			// error alert is shown and no line items are copied.
			rv = myDataBase.insert(tableHelper.GetTableName(), null, values);
			mrid = rv;
		} else {
			values.put("isSyncDone", "false");
			
			rv = Long.valueOf(myDataBase.update(tableHelper.GetTableName(),
					values, "f0=?", new String[] { edtSearch.getText().toString() }));
			// In edit mode the id comes from the search box; when no row was updated it stays 0 and
			// the save is reported as an error.
			mrid = (rv > 0) ? Long.parseLong(edtSearch.getText().toString()) : 0;
		}
		AlertDialogManager1 newAlert = new AlertDialogManager1();
		if (mrid > 0) {
			saveotherTable(linlayout, mrid);
			newAlert.showAlertDialog(mContext, "Account", "Data Saved",
					AlertDialogManager1.DialogueType.okOnly, null);
			try {
				ondataSavedListener.OnEntryChanged();
			} catch (Exception err) {
				Log.d("error-", "Error-" + err.getMessage());
			}

			clearAll(linlayout);
			// the cleared form takes a new entry
			curtOperation=Operation.isAdd;
			try {
				ondataSavedListener.BeforeNewEntryStart();
			} catch (Exception err) {
			Log.d("error-", "Error-" + err.getMessage());
			}
		} else {
			newAlert.showAlertDialog(mContext, "Account", "Error - ",
					AlertDialogManager1.DialogueType.okOnly, null);
		}
		return true;
	}

	/**
	 * Resets text, dc, picture and rec/pay controls and reloads list controls, recursing into
	 * nested layouts. Lists reload from their own sources, so clearing invoice_item_temp first, as
	 * DeleteRec does, leaves them empty.
	 */
	public void clearAll(ViewGroup viewContainer) {
		for (int i = 0; i <= viewContainer.getChildCount(); i++) {
			View v = viewContainer.getChildAt(i);
			if ((v instanceof uc_text)) {
				uc_text v1 = (uc_text) v;
				v1.clearDet();
			} else if ((v instanceof uc_dc)) {
				uc_dc v1 = (uc_dc) v;
				v1.SetVal("");
			} else if ((v instanceof uc_Pic)) {
				uc_Pic v1 = (uc_Pic) v;
				v1.SetVal("");
			} else if (v instanceof uc_opt_rec_pay) {
				uc_opt_rec_pay v1 = (uc_opt_rec_pay) v;
				v1.SetVal("");
			} else if (v instanceof uc_lst) {
				uc_lst v1 = (uc_lst) v;
				v1.Reload();
			} else if (v instanceof uc_lst_my) {
				uc_lst_my v1 = (uc_lst_my) v;
				v1.Reload();
			} else if (v instanceof LinearLayout) {
				clearAll((ViewGroup)v);
			}else if (v instanceof RelativeLayout) {
				clearAll((ViewGroup)v);
			} else if (v instanceof ScrollView) {

				clearAll((ViewGroup)v);
			}
		}
	}

	/**
	 * The scratch table is shared by every form using this view, so this removes pending items for
	 * all of them.
	 */
	public void DeleteAllFromTempTable() {
		SQLiteDatabase myDataBase = tableHelper.getWritableDatabase();
		myDataBase.execSQL("delete from invoice_item_temp");
	}

	/**
	 * CREATE TABLE ... AS SELECT with WHERE 0 copies the columns of the source but none of its
	 * rows, and adds empty inv_id and inv_sr columns. Because of "if not exists", a table that
	 * already exists is left as it is.
	 */
	private void CreateAndCopyStruct(String srcTabName, String destTabName) {
		SQLiteDatabase myDataBase = tableHelper.getWritableDatabase();
		final String CREATE_TABLE_QUERY = "CREATE TABLE if not exists " + destTabName
				+ " AS SELECT *,'' as inv_id,'' as inv_sr FROM " + srcTabName + " WHERE 0";
			myDataBase.execSQL(CREATE_TABLE_QUERY);
						
		}
		

	/**
	 * After a successful save, OnEntryChanged is called before the form is cleared, and
	 * BeforeNewEntryStart after it.
	 */
	public static interface OndataSaved {
		public void OnEntryChanged();

		public void BeforeNewEntryStart();
	}

	
	/**
	 * Builds the print list only once, while it is empty. It scans the views under main_layout
	 * first, so the file can then override their properties and add custom text items. Later calls
	 * leave the list as it is.
	 */
	public void getPrintPropVal(){
		if(prntContrlProperty.size()==0){
			ViewGroup viewContainer = (ViewGroup) ((Activity)mContext).findViewById(R.id.main_layout);
			readControlPrintProp(viewContainer,prntContrlProperty);
			
			readPrintPropFromFile(viewContainer,prntContrlProperty);
		}
	}
	
	/**
	 * Reads the .prt file named after the context's class from a print folder on external storage,
	 * creating the folder if needed. ObjectInputStream requires a Java serialization header at the
	 * start of the file. Without it the constructor throws StreamCorruptedException, which is
	 * caught, and nothing is loaded. A missing file is caught the same way.
	 */
	private void readPrintPropFromFile(ViewGroup viewContainer,ArrayList<objDetails> printProperty){
		File folder = new File(Environment.getExternalStorageDirectory() + File.separator + "chanakyaB2B" + java.io.File.separator + "print" );
        
        // have the object build the directory structure, if needed.
        if (!folder.exists()) {
            folder.mkdirs();
        }
        String f=mContext.getClass().getSimpleName();
        ArrayList<String> performanceList = new ArrayList<String>();
        String fileStr = folder + File.separator + f + ".prt";
        ObjectInputStream input = null;
        String line;
        try {
        		input = new ObjectInputStream(new FileInputStream(fileStr));
	            line=input.readLine();
              
	            int obj=0;
	            
	            // each block starts with a "[viewId]" line followed by property lines, ended by a "-" line
	            while(line != null)
	            {
	              // A block starts with a bracketed view id such as "[1234567]", followed by
	              // property lines, and ends with a line starting with "-". Lines outside a block
	              // are skipped.
	              if(line.length() > 3 && line.substring(0,1).equals("[")){
	            		  if(line.length() > 5){
			            	  do
				              {
		            			  obj = Integer.parseInt(line.substring(1, line.length()-1));
		            			  line = input.readLine();
		            			  prnt_prop_struct p=null;
		            			  View v=null;
		            			  // Id 500 creates a new print-only text item. It is registered
		            			  // with the current size of customContPrtStructure before being
		            			  // added, so that index points at it.
		            			  if(obj==500){
		            				  p=(new uc_prt_txt()).printProperties;
		            				  addToPrtControlProperty(obj,"text",customContPrtStructure.size());
		            				  customContPrtStructure.add(p);
		            			  }else{
		            				  v=((Activity)mContext).findViewById(obj);
			            			  if(v!=null){
			            				  p = Global1.getPrtPropStructure(v);      
			            			  }
		            			  }
		            			  int pos=0;
		            			  do{
		            				 if(line.length() > 0){
			            				 if(line.substring(0,1).equals("-")){
			            					 break;
			            				 }
		            					 // Each property line is a name and a value separated by a
		            					 // control character. Only the order matters: the nth line
		            					 // sets slot n, and the name is ignored.
		            					 String[] vals = line.split("\27");
		            					 String f1 = vals[0];
		            					 String f2="";
		            					 if(vals.length>1){
		            						 f2 =vals[1]; 
		            					 }
		            					 
		            					 // A slot the structure can't accept throws, and the
		            					 // exception is swallowed, so that line is skipped but
		            					 // still counts for the position.
		            					 try{
		            						 if(v!=null){
			                				  p.SetValforId(pos,f2);
			                				  
			                			  	}else if(obj==500){
			                			  		p.SetValforId(pos,f2);
			                			  	}
	            						 }catch(Exception ex){
	            							 
	            						 }
		            					 pos++;
		            				 }
		            				 line = input.readLine();
		            			  }while(line != null);
		            			  // After a "-" line the next line is read and treated as the next
		            			  // block's id line, so blocks must follow each other directly.
		            			  line=input.readLine();
				              }while(line != null);
			            	  // By now the inner loops have reached the end of the file, so
			            	  // continue skips the extra read and the outer loop ends.
			            	  continue;
	            		  }
	              }
	            	if(line!=null){
	            		line = input.readLine();
	            	}
	            }
              
            
            }
        catch (StreamCorruptedException ex) {
            ex.printStackTrace();
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
        } catch (IOException ex) {
            ex.printStackTrace();
        } finally {
            try { if (input != null) input.close(); } catch (IOException ex) { }
        }
	}
	
	/**
	 * Creates the helper from mUpdtTabName when it is not empty and no helper exists. It then adds
	 * one column per control: DATETIME for dates, TEXT for the rest, and a uc_dc only when it
	 * names a field. Each uc_lst gets its own table shaped like invoice_item_temp. Recursion
	 * follows LinearLayout children only.
	 */
	public boolean checkTableAndUpdateDatabase(ViewGroup viewContainer) {
		if (!mUpdtTabName.equals("") && tableHelper == null) {
			tableHelper = new DynaTable2(mContext, mUpdtTabName);
		}
		for (int i = 0; i <= viewContainer.getChildCount(); i++) {
			View v = viewContainer.getChildAt(i);
			if ((v instanceof uc_text)) {
				uc_text Ctrl = (uc_text) v;
				String str = Ctrl.GetUpdateFldNm();
				tableHelper.AddField(str,"TEXT");
			} else if (v instanceof uc_dc) {
				uc_dc Ctrl = (uc_dc) v;
				String str = Ctrl.GetUpdateFldNm();
				if (!str.equals("")) {
					tableHelper.AddField(str,"TEXT");
				}
			} else if ((v instanceof uc_date)) {
				uc_date Ctrl = (uc_date) v;
				String str = Ctrl.GetUpdateFldNm();

				tableHelper.AddField(str,"DATETIME");
			} else if ((v instanceof uc_my_opt)) {
				uc_my_opt Ctrl = (uc_my_opt) v;
				String str = Ctrl.GetUpdateFldNm();
					tableHelper.AddField(str,"TEXT");

			} 
			else if ((v instanceof uc_opt_rec_pay)) {
				uc_opt_rec_pay Ctrl = (uc_opt_rec_pay) v;
				String str = Ctrl.GetUpdateFldNm();
					tableHelper.AddField(str,"TEXT");
			}
			else if ((v instanceof uc_Pic)) {
				uc_Pic Ctrl = (uc_Pic) v;
				String str = Ctrl.GetUpdateFldNm();
				tableHelper.AddField(str,"TEXT");
			}

			else if ((v instanceof uc_chkBox)) {
				uc_chkBox Ctrl = (uc_chkBox) v;
				String str = Ctrl.GetUpdateFldNm();
				tableHelper.AddField(str,"TEXT");
			}

			else if ((v instanceof uc_lst)) {
				uc_lst Ctrl = (uc_lst) v;
				
				CreateAndCopyStruct("invoice_item_temp",Ctrl.GetTempUpdateTableNm() );
			} else if (v instanceof LinearLayout) {
				checkTableAndUpdateDatabase(((ViewGroup) v));
			}
		}

		// Nested calls set linlayout to inner containers first, but the outermost call assigns it
		// last, so it ends up as the root that was passed in. CreateTable also runs once per
		// recursion level.
		linlayout = viewContainer;
		tableHelper.CreateTable();
		return true;
	}
	
/**
 * A print-list entry. viewObj is a view id, or 500 for a custom text item. viewCaption is the
 * "caption:value" snapshot taken at scan time, or "text" for custom items. customCntrPosition
 * indexes customContPrtStructure and is 0 for view-backed entries.
 */
public class objDetails{
	public Integer viewObj;
	public String viewCaption;
	public Integer customCntrPosition;
	private objDetails(Integer object, String Caption,int preDefinedObj){
		viewObj =object;
		viewCaption	 =Caption;	
		customCntrPosition=preDefinedObj;
	}
} 
}
