/*
 * Edits one item line: picking an item in the uc_dc_item control looks up column f2 of mst_item
 * and puts it in the sub-rate field, and any edit to quantity or sub-rate recomputes rate,
 * subtotal and total through GenericTextWatcher. onCreate finds the controls and attaches the
 * listeners. onStart lets uc_add_edt_dlt1 check its table against the main layout, and in edit
 * mode it loads the record named by the "id" extra once.
 */
package com.Account.ChanakyaB2B.Transaction;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Account.ChanakyaB2B.DynaTable1;
import com.Account.ChanakyaB2B.R;
import com.Account.ChanakyaB2B.Utils;
import com.Account.control.uc_add_edt_dlt;
import com.Account.control.uc_dc;
import com.Account.control.uc_text;

public class AddItem extends Activity {

	private uc_add_edt_dlt uc_add_edt_dlt1;
	private boolean isUpdate;
	private String id;
	private DynaTable1 tab_Item_master,mHelper_itm;
	private uc_dc uc_dc_item;
	public uc_text edit_subrate, edit_qty, edit_rate;
	private uc_text et_subTot, et_Tot;
	private String qty, rate, total, fname;
	private SQLiteDatabase dataBase;
	private String UpTabNm;

	/**
	 * Both the quantity and the sub-rate fields get their own instance, and each one recomputes
	 * from both fields no matter which field changed.
	 */
	class GenericTextWatcher implements TextWatcher {
		private View view;

		GenericTextWatcher(View view) {
			this.view = view;
		}

		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		public void afterTextChanged(Editable editable) {
			// Both values are read fresh from the fields, so the result is the same whichever
			// field fired.
			String text = editable.toString();
			float dobRate = 0;
			float dobQty = 0;
			String qtyText, rateText;
			try {
				qtyText = edit_qty.getVal().toString();
				rateText = edit_subrate.getVal().toString();
				// If either field is empty, all three derived fields reset to "0.0".
				if (qtyText.equals("") || rateText.equals("")) {
					et_subTot.SetVal("0.0");
					et_Tot.SetVal("0.0");
					edit_rate.SetVal("0.0");
				} else {
					dobRate = Float.valueOf(rateText);
					dobQty = Float.valueOf(qtyText);
					// If either value is zero, the derived fields keep their previous values.
					// Example: sub-rate "12.5" and quantity "4" set the rate to 12.5 and both
					// totals to "50.0".
					if(dobRate!=0 && dobQty!=0)
					{
						edit_rate.SetVal(String.valueOf(dobRate));
						String tot = String.valueOf(dobRate * dobQty);
						et_subTot.SetVal(tot);
						et_Tot.SetVal(tot);
					}

				}
			} catch (Exception e) {
				Toast.makeText(getApplicationContext(),
						"Invalid Value-" + e.getMessage(), Toast.LENGTH_SHORT)
						.show();
			}

			switch (view.getId()) {
			case R.id.et_qty:
				break;

			case R.id.et_subrate:
				break;

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.onActivityCreateSetTheme(this);
		setContentView(R.layout.add_item);
		uc_add_edt_dlt1 = (uc_add_edt_dlt)findViewById(R.id.ucaddedtdlt1);
		uc_add_edt_dlt1.hidePrint();
		uc_dc_item=(uc_dc)findViewById(R.id.uc_dcItem);
		
		
		// With no extras the call throws, the catch swallows it, and isUpdate stays false, so the
		// screen opens in add mode.
		try {
			isUpdate = getIntent().getExtras().getBoolean("edit");
		} catch (Exception ex) {

		}
		edit_qty = (uc_text) findViewById(R.id.et_qty);
		edit_subrate = (uc_text) findViewById(R.id.et_subrate);
		edit_rate = (uc_text) findViewById(R.id.et_rate);
		et_subTot = (uc_text) findViewById(R.id.et_subTot);
		et_Tot = (uc_text) findViewById(R.id.et_Tot);

		edit_qty.addTextChangedListener(new GenericTextWatcher(edit_qty));
		edit_subrate.addTextChangedListener(new GenericTextWatcher(edit_subrate));
		uc_dc_item.setOnEntryChangeListener(new uc_dc.OnEntryChangeListener() {
			
			@Override
			public void OnEntryChanged() {
				mHelper_itm = new DynaTable1(getBaseContext(), "mst_item");
				dataBase = mHelper_itm.getWritableDatabase();
				
				// The selected id is appended directly as the f0 filter, so at most the first
				// matching row is used.
				String cmd = "select f2 from mst_item where f0=" + uc_dc_item.getSelectedId();
				try {
					Cursor cur = dataBase.rawQuery(cmd, null);
					// If there is no matching row, or the stored f2 is null, the sub-rate falls
					// back to "0.0".
					if (!cur.moveToFirst())
						edit_subrate.SetVal("0.0");
					else {
						String t = cur.getString(0);
						if (t == null)
							edit_subrate.SetVal("0.0");
						else
							edit_subrate.SetVal(t);
					}
				} catch (Exception e) {
					Toast.makeText(getBaseContext(),
							"Error -" + e.getMessage(),
							Toast.LENGTH_SHORT).show();
				}
			}
		});



	}
	@Override
	protected void onStart() {
		super.onStart();
		RelativeLayout ll = (RelativeLayout) findViewById(R.id.main_layout);
		uc_add_edt_dlt1.checkTableAndUpdateDatabase(ll);
		// The id == null guard loads the record only on the first start. A later onStart, after
		// returning from another screen, keeps the user's edits. getExtras() is non-null here
		// because isUpdate could only become true by reading it.
		if (isUpdate && id == null) {
			id = getIntent().getExtras().getString("id");
			uc_add_edt_dlt1.loadRecord(id);
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.item_master, menu);
		return true;
	}

}
