/*
 * Cash voucher entry. It shows the company details held in Global1 and numbers each new voucher
 * from the rows whose f10 is 1. After every save it shifts the closing balances in mst_party of
 * the cash and party ledgers, in opposite directions. The shift is the saved amount minus preVal,
 * the amount the record had when it was loaded. preVal is 0 for a new entry and is captured in
 * onStart when editing, so re-saving an edited voucher applies only the difference.
 */
package com.Account.ChanakyaB2B.Transaction;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.RelativeLayout;

import com.Account.ChanakyaB2B.DynaTable1;
import com.Account.ChanakyaB2B.R;
import com.Account.ChanakyaB2B.Utils;
import com.Account.control.Global1;
import com.Account.control.uc_add_edt_dlt;
import com.Account.control.uc_dc;
import com.Account.control.uc_opt_rec_pay;
import com.Account.control.uc_text;

public class Cash extends Activity {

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
		setContentView(R.layout.cash_entry);

		uc_trnno = (uc_text) findViewById(R.id.uctxtTranNo);
		uc_text uc_txt_CmpNm = (uc_text) findViewById(R.id.uctxtCompNm);
		uc_text uc_txt_CmpAdd1 = (uc_text) findViewById(R.id.uctxtcmpAdd1);
		uc_text uc_txt_CmpAdd2 = (uc_text) findViewById(R.id.uctxtcmpAdd2);
		uc_text uc_txt_CmpPhone = (uc_text) findViewById(R.id.uctxtcmpPhone);

		uc_txt_CmpNm.SetVal(Global1.CompNm);
		uc_txt_CmpAdd1.SetVal(Global1.CompAdd1);
		uc_txt_CmpAdd2.SetVal(Global1.CompAdd2);
		uc_txt_CmpPhone.SetVal(Global1.CompMob);

		uc_add_edt_dlt1 = (uc_add_edt_dlt) findViewById(R.id.ucaddedtdlt1);
		// The next number is taken only among rows with f10=1, so cash vouchers have their own
		// sequence.
		int l = uc_add_edt_dlt1.Get_Nxt_Id(uc_add_edt_dlt1.GetUpTabName(),
				uc_trnno.GetUpdateFldNm(), " where f10=1");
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
				// The two changes always sum to zero. Example: an entry loaded at 500 and saved at
				// 700 adds 200 to the cash ledger and subtracts 200 from the party ledger. A new
				// entry of 300 adds 300 and subtracts 300.
				tab_Party_master.updateClosing(
						String.valueOf(cash_led.getSelectedId()), d1 - preVal);
				tab_Party_master.updateClosing(
						String.valueOf(party_led.getSelectedId()), -d1
								+ preVal);
			}

			@Override
			public void BeforeNewEntryStart() {
				int l = uc_add_edt_dlt1.Get_Nxt_Id(
						uc_add_edt_dlt1.GetUpTabName(),
						uc_trnno.GetUpdateFldNm(), " where f10=1");
				uc_trnno.SetVal(String.valueOf(l));
				uc_txt_CmpNm.SetVal(Global1.CompNm);
				uc_txt_CmpAdd1.SetVal(Global1.CompAdd1);
				uc_txt_CmpAdd2.SetVal(Global1.CompAdd2);
				uc_txt_CmpPhone.SetVal(Global1.CompMob);
				preVal = 0;
			}
		});

		// Missing extras leave isUpdate false, which means add mode.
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
		// preVal is read right after loadRecord, so it holds the stored amount before the user
		// changes anything. If parsing fails, preVal keeps its previous value.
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
