/*
 * Cheque voucher entry. It numbers new vouchers among the rows with f10=0. After each save it
 * moves the cash-ledger and party-ledger closing balances in mst_party in opposite directions, by
 * the saved amount minus preVal. preVal is the amount captured when an existing record was loaded,
 * or 0 for a new one.
 */
package com.Account.ChanakyaB2B.Transaction;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.Account.ChanakyaB2B.DynaTable1;
import com.Account.ChanakyaB2B.R;
import com.Account.ChanakyaB2B.Utils;
import com.Account.control.uc_add_edt_dlt;
import com.Account.control.uc_dc;
import com.Account.control.uc_opt_rec_pay;
import com.Account.control.uc_text;

public class Cheque extends Activity {

	private uc_add_edt_dlt uc_add_edt_dlt1;
	private boolean isUpdate;
	private String id;
	private DynaTable1 tab_Party_master;
	private uc_opt_rec_pay ucTot;
	private uc_dc cash_led, party_led;
	private SQLiteDatabase dataBase;
	private String UpTabNm;
	private double preVal;
	private uc_text uc_trnno;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.onActivityCreateSetTheme(this);
		setContentView(R.layout.cheque);
		uc_trnno = (uc_text) findViewById(R.id.uctxtTranNo);
		uc_add_edt_dlt1 = (uc_add_edt_dlt) findViewById(R.id.ucaddedtdlt1);

		// Only rows with f10=0 count toward the next number, so cheque vouchers have their own
		// sequence.
		int l = uc_add_edt_dlt1.Get_Nxt_Id(
				uc_add_edt_dlt1.GetUpTabName(),
				uc_trnno.GetUpdateFldNm(), " where f10=0");
		uc_trnno.SetVal(String.valueOf(l));

		cash_led = (uc_dc) findViewById(R.id.uc_dc_Cash);
		party_led = (uc_dc) findViewById(R.id.uc_dc_party);
		ucTot = (uc_opt_rec_pay) findViewById(R.id.ucmyopt1);
		tab_Party_master = new DynaTable1(this, "mst_party");

		uc_add_edt_dlt1.OnDataUpdated(new uc_add_edt_dlt.OndataSaved() {
			@Override
			public void OnEntryChanged() {
				// An amount that cannot be parsed counts as 0.
				double d1 = 0;
				try {
					d1 = Double.parseDouble(ucTot.getVal());
				} catch (Exception ex) {
				}
				;
				// Example: a cheque loaded at 400 and saved at 350 changes the cash ledger by -50
				// and the party ledger by +50.
				tab_Party_master.updateClosing(
						String.valueOf(cash_led.getSelectedId()), d1 - preVal);
				tab_Party_master.updateClosing(
						String.valueOf(party_led.getSelectedId()), -d1
								+ preVal);
			}

			@Override
			public void BeforeNewEntryStart() {
				// For a new entry, the number is recomputed and preVal is reset to 0, so the whole
				// amount posts on save.
				int l = uc_add_edt_dlt1.Get_Nxt_Id(
						uc_add_edt_dlt1.GetUpTabName(),
						uc_trnno.GetUpdateFldNm(), " where f10=0");
				uc_trnno.SetVal(String.valueOf(l));
				preVal = 0;
			}
		});

		// Without extras the exception is swallowed and the screen stays in add mode.
		try {
			isUpdate = getIntent().getExtras().getBoolean("edit");
		} catch (Exception ex) {

		}

	}



	@Override
	protected void onStart() {
		super.onStart();
		RelativeLayout ll = (RelativeLayout) findViewById(R.id.main_layout);
		uc_add_edt_dlt1.checkTableAndUpdateDatabase(ll);
		// The record is loaded only on the first start. preVal is taken from the freshly loaded
		// total, before any edit.
		if (isUpdate && id == null) {
			id = getIntent().getExtras().getString("id");
			uc_add_edt_dlt1.loadRecord(id);
			try {
				preVal = Double.parseDouble(ucTot.getVal());
			} catch (Exception ex) {
			}
			;
		}
		uc_add_edt_dlt1.getPrintPropVal();
	}



	@Override
	protected void onResume() {
		super.onResume();
	}

}
