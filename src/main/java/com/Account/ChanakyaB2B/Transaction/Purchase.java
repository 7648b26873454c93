/*
 * Purchase invoice entry. Item rows are staged in invoice_item_temp and shown in the uc_lst_my
 * list, and rows are added through AddItem. Each time the screen resumes, the total of column f12
 * across the list is written to uctxtTot. onAttachedToWindow empties the staging table first; in
 * edit mode it then copies in the stored rows of the record and loads the header. On save, the
 * party's closing balance in mst_party changes by preVal minus the total. Leaving through the back
 * button asks for confirmation and empties the staging table.
 */
package com.Account.ChanakyaB2B.Transaction;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.Account.ChanakyaB2B.DynaTable1;
import com.Account.ChanakyaB2B.R;
import com.Account.ChanakyaB2B.Utils;
import com.Account.control.uc_add_edt_dlt;
import com.Account.control.uc_dc;
import com.Account.control.uc_lst_my;
import com.Account.control.uc_text;

public class Purchase extends Activity  {

	private uc_add_edt_dlt uc_add_edt_dlt1;
	private boolean isUpdate;
	private String id;
	private uc_lst_my itemList;
	private DynaTable1 tab_Party_master, tableHelper;
	private uc_dc party_led;
	private SQLiteDatabase dataBase;
	private uc_text uctxtTot;
	private double preVal;
	private uc_text uctxtRet;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.onActivityCreateSetTheme(this);
		setContentView(R.layout.purchase);

		uctxtRet = (uc_text) findViewById(R.id.uctxtRet);
		itemList = (uc_lst_my) findViewById(R.id.uclst1);
		// Rows in the list open AddItem.
		itemList.LoadIntentClass(AddItem.class);
		uc_add_edt_dlt1 = (uc_add_edt_dlt) findViewById(R.id.ucaddedtdlt1);

		party_led = (uc_dc) findViewById(R.id.uc_dc_party);
		tab_Party_master = new DynaTable1(this, "mst_party");
		uctxtTot = (uc_text) findViewById(R.id.uctxtTot);
		
		// This database handle is used only to copy the stored item rows into the staging table.
		tableHelper = new DynaTable1(getBaseContext(), "cre_sale");
		dataBase = tableHelper.getWritableDatabase();

		uc_add_edt_dlt1.OnDataUpdated(new uc_add_edt_dlt.OndataSaved() {
			@Override
			public void OnEntryChanged() {
				// A total that cannot be parsed counts as 0.
				double d1 = 0;
				try {
					d1 = Double.parseDouble(uctxtTot.getVal());
				} catch (Exception ex) {
				}
				;
				// Only the party ledger moves. Example: an invoice loaded at 1000 and saved at
				// 1200 lowers the party's closing by 200.
				tab_Party_master.updateClosing(
						String.valueOf(party_led.getSelectedId()), -d1
								+ preVal);
			}

			@Override
			public void BeforeNewEntryStart() {
				// A new entry clears the staged rows and the list, sets uctxtRet back to "27", and
				// resets preVal so the whole total posts.
				uc_add_edt_dlt1.DeleteAllFromTempTable();
				itemList.ClearAll();
				uctxtRet.SetVal("27");
				preVal = 0;
			}
		});

		try {
			isUpdate = getIntent().getExtras().getBoolean("edit");
		} catch (Exception ex) {

		}

	}

	public void addItem(View v) {
		Intent local_form = new Intent(getApplicationContext(), AddItem.class);
		// AddItem reads the "edit" extra, not "update". With "edit" absent it starts in add mode.
		local_form.putExtra("update", false);
		startActivity(local_form);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// This runs again on return from AddItem, so new rows show up and the total is recomputed.
		// Example: rows with f12 values 50.0 and 25.5 give 75.5.
		itemList.Reload();
		Double TotAmt = itemList.GetTotOfColumnFromId("f12");

		uctxtTot.SetVal(String.valueOf(TotAmt));
	}

	@Override
	protected void onStart() {
		super.onStart();
		RelativeLayout ll = (RelativeLayout) findViewById(R.id.main_layout);
		uc_add_edt_dlt1.checkTableAndUpdateDatabase(ll);
		// loaded on the first start only, so header edits stay over a trip to Add item
		if (isUpdate && id == null) {
			id = getIntent().getExtras().getString("id");
			uc_add_edt_dlt1.loadRecord(id);
		}
		// getPrintPropVal runs on every start, not only the first one.
		uc_add_edt_dlt1.getPrintPropVal();
	}
	
	
	@Override
	public void onBackPressed()
	{
		// The dialog cannot be dismissed by tapping outside it. Only Yes leaves the screen.
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
		// set dialog message
		alertDialogBuilder
				.setMessage("Are you sure you want to exit?")
				.setCancelable(false)
				.setPositiveButton("Yes", new ExitClickListener())
				.setNegativeButton("No", new CancelClickListener());

		
		// create alert dialog
		AlertDialog alertDialog = alertDialogBuilder.create();

		// show it
		alertDialog.show();

	}
	
	class ExitClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(final DialogInterface dialog, final int id) {
			// The staged rows are discarded before the screen closes.
			uc_add_edt_dlt1.DeleteAllFromTempTable();
			finish();
		}
	}
	class CancelClickListener implements DialogInterface.OnClickListener {
		@Override
		public void onClick(final DialogInterface dialog, final int id) {
			dialog.cancel();
		}
	}
	


	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		RelativeLayout ll = (RelativeLayout) findViewById(R.id.main_layout);
		uc_add_edt_dlt1.checkTableAndUpdateDatabase(ll);
		uc_add_edt_dlt1.DeleteAllFromTempTable();
		if (isUpdate) {
			id = getIntent().getExtras().getString("id");

			// The stored rows whose f1 matches the record id are copied, with the id passed as a
			// bound argument.
			dataBase.execSQL("insert into invoice_item_temp"
					+ " (f4,f5,f6,f3, f0,discper,discamt,vatper,vatamt,avatper,avatamt,f11,f12) "
					+ "select f4,f5,f6,f3,f0,discper,discamt,vatper,vatamt,avatper,avatamt,f11,f12 from "
					+ itemList.GetTempUpdateTableNm() + " where f1=?", new Object[] { id });
			// The list is reloaded before loadRecord, and preVal is then taken from the total of
			// the loaded record.
			itemList.Reload();

			uc_add_edt_dlt1.loadRecord(id);
			preVal = Double.parseDouble(uctxtTot.getVal());
		}
		else
		{
			// In add mode every field in the main layout is cleared, and uctxtRet gets its
			// starting "27".
			uc_add_edt_dlt1.clearAll(ll);
			uctxtRet.SetVal("27");
		}
	}

}
