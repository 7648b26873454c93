/*
 * Shows a one-day ledger report. A list control runs a union SQL query over sales and purchases,
 * cash entries and party openings, filtered to the date picked in a date control. The query text
 * is built once in onCreate with an @qry@ placeholder. Each time the date changes, the placeholder
 * is swapped for a where clause on real_dt and the list is reloaded.
 */
package com.Account.ChanakyaB2B.entry.Report;

import android.app.Activity;
import android.os.Bundle;

import com.Account.ChanakyaB2B.DynaTable1;
import com.Account.ChanakyaB2B.R;
import com.Account.ChanakyaB2B.Utils;
import com.Account.control.uc_add_edt_dlt;
import com.Account.control.uc_date;
import com.Account.control.uc_lst_my;

public class dailyRpt extends Activity {

	/**
	 * Read from the "edit" extra; stays false when the activity is started without extras.
	 */
	private boolean isUpdate=false;
	private uc_lst_my ItemLst;
	private uc_date udt;
	private uc_add_edt_dlt uc_add_edt_dlt1;
	private DynaTable1 mHelper_itm;
	private String fsql;
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dailyrpt);
		
		Utils.onActivityCreateSetTheme(this);
		mHelper_itm = new DynaTable1(dailyRpt.this,"mst_item");
		
		
		ItemLst = (uc_lst_my) findViewById(R.id.uclst1);
		udt=(uc_date) findViewById(R.id.ucdate1);
		// The listener reads fsql only when the date changes, so it relies on fsql having been
		// assigned further down in onCreate before any change fires.
		udt.setOnDateChangeListener(new uc_date.OnDateChangeListener(){

			@Override
			public void OnDateChanged() {
				ItemLst.setSql(fsql.replace("@qry@", " where real_dt='" +udt.getDbDtFormat() + "'"));
				ItemLst.Reload();
			}
			
		});
		uc_add_edt_dlt1=(uc_add_edt_dlt) findViewById(R.id.ucaddedtdlt1);
		Bundle b1 = null;
		// With no extras b1 is null, getBoolean throws, and the empty catch leaves isUpdate false.
		try {
			b1 = getIntent().getExtras();
			isUpdate = b1.getBoolean("edit");	
			} catch (Exception e) {
				
			}
		// Union branches line up by column position, so each branch must keep the same count and
		// order of columns. Signed amounts are split into two non-negative columns: a cre_sale.f7
		// of -250 gives camt 250 and damt 0. Each cash entry appears twice, with party and cash
		// accounts swapped. srid (0 opening, 1 and 2 cash, 3 sale or purchase) orders rows within
		// a date.
		fsql="select * from (select cre_sale.f0,cre_sale.f8 as type,'' as sr1, case when cre_Sale.f8='s' then 'sale' when cre_sale.f8='p' then 'Pur.' end as trntp, cre_sale.f1 as party_id,mst_party.f1,0 as contraid,case when cre_Sale.f8='s' then 'sale' when cre_sale.f8='p' then 'Pur.' end as contraname, cre_sale.f3 as tranno,cre_sale.f2_dsply as dt,cre_sale.f2 as real_dt,case when cre_Sale.f7<0 then -cre_sale.f7 else 0 end as camt,case when cre_Sale.F7>=0 then cre_sale.f7 else 0 end as damt,3 as srid,cre_sale.f11 as remark  from cre_sale left join mst_party on cre_sale.f1=mst_party.f0 union " +
				"select cash_Tran.f0, case \twhen cash_tran.f10=1 then 'cash' \twhen cash_Tran.f10=0 then 'cheque' \twhen cash_Tran.f10=2 then 'jour' \tend as type,'' as sr1,'' as trntp, cash_tran.f2 as cash_id, mst_party1.f1 as cash_Act, cash_tran.f8 as party_id,mst_party.f1 as party_Act,cash_tran.f6,cash_tran.f1_dsply as dt,cash_tran.f1 as real_dt,  case when cash_tran.f3>0 then cash_Tran.f3 else 0 end as damt, case when  cash_tran.f3<0 then -cash_Tran.f3 else 0 end as camt,1 as srid,cash_tran.f5 as remark   \tfrom cash_Tran \t\t\tleft join mst_party on mst_party.f0=cash_tran.f8 \tleft join mst_party as mst_party1  on mst_party1.f0=cash_Tran.f2 " +
				"union select cash_Tran.f0, case \twhen cash_tran.f10=1 then 'cash' \twhen cash_Tran.f10=0 then 'cheque' \twhen cash_Tran.f10=2 then 'jour' \tend as type,'' as sr1,'' as trntp,cash_Tran.f8 as party_id,mst_party1.f1 as party_Act,cash_Tran.f2 as cash_id, mst_party.f1 as cash_Act, cash_Tran.f6,cash_Tran.f1_dsply as dt,cash_tran.f1 as real_dt,  case when  cash_Tran.f3<0 then -cash_Tran.f3 else 0 end as damt, case when  cash_Tran.f3>0 then cash_Tran.f3 else 0 end as camt,2 as srid,cash_Tran.f5 as remark  \tfrom cash_Tran \t\t\tleft join mst_party on mst_party.f0=cash_tran.f2 \tleft join mst_party as mst_party1  on mst_party1.f0=cash_tran.f8 " +
				" union select f0,'opn' as type, '' as sr1,'' as trntp, f0 as party_id, f1, f0 as contra_id,'Opening' as party_act, '' as tranno, '' as dt,'' as real_dt,  case when f10>0 then f10 else 0 end as camt, case when f10<0 then -f10 else 0 end as damt,0 as srid,'' as remark  from mst_party " +
				") @qry@ order by real_dt,srid ";
		
		// Sets the list's first query to the date the date control holds when the screen opens.
		if(isUpdate)
		{
			ItemLst.setSql(fsql.replace("@qry@", " where real_dt='" +udt.getDbDtFormat() + "'"));
		}
		else
		{
			
			ItemLst.setSql(fsql.replace("@qry@", " where real_dt='" +udt.getDbDtFormat() + "'"));
		}
	}

	@Override
	protected void onStart() {
		
		super.onStart();
		 // Runs each time the activity becomes visible, after onCreate has found this control.
		 uc_add_edt_dlt1.getPrintPropVal();
	}
	 
	 
}
