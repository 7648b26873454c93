/*
 * Party master report screen: onCreate applies the theme and layout and keeps the control found by
 * ucaddedtdlt1, and each onStart asks that control for its print property values.
 */
package com.Account.ChanakyaB2B.master;

import android.app.Activity;
import android.os.Bundle;

import com.Account.ChanakyaB2B.R;
import com.Account.ChanakyaB2B.Utils;
import com.Account.control.uc_add_edt_dlt;
import com.Account.control.uc_lst_my;

public class PartyMstRpt extends Activity {
	private uc_add_edt_dlt uc_add_edt_dlt1;
	private uc_lst_my ItemLst;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.onActivityCreateSetTheme(this);
		setContentView(R.layout.party_mst_rpt);
	      uc_add_edt_dlt1=(uc_add_edt_dlt) findViewById(R.id.ucaddedtdlt1);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		uc_add_edt_dlt1.getPrintPropVal();
		
	}

}
