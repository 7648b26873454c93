/*
 * Opens the item master form for a new record or, when launched with an "edit" extra of true, for
 * editing one. onCreate only reads that flag. onStart then has the shared control check the table
 * against the form's main_layout, load the record named by the "id" extra, and read print
 * properties. CustomDialog1's Edit button supplies both extras.
 */
package com.Account.ChanakyaB2B.master;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.widget.RelativeLayout;

import com.Account.ChanakyaB2B.DynaTable1;
import com.Account.ChanakyaB2B.R;
import com.Account.ChanakyaB2B.Utils;
import com.Account.control.uc_add_edt_dlt;

public class Item_master extends Activity {

	private DynaTable1 tab_Item_master;
	private SQLiteDatabase dataBase;
	private String UpTabNm;
	private boolean isUpdate;
	private String id;
	private uc_add_edt_dlt uc_add_edt_dlt1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.onActivityCreateSetTheme(this);
		setContentView(R.layout.item_master);
		String packageName1 = getPackageName();
		String className =getClass().getName();
		uc_add_edt_dlt1=(uc_add_edt_dlt) findViewById(R.id.ucaddedtdlt1);
	
		// A launch without extras makes getExtras() return null; the exception is swallowed and
		// isUpdate stays false, so the form opens empty.
		try{
		isUpdate = getIntent().getExtras().getBoolean("edit");
		}catch(Exception ex){
		
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
		uc_add_edt_dlt1.checkTableAndUpdateDatabase(((RelativeLayout) findViewById(R.id.main_layout)));
		// onStart runs again whenever the activity returns to the foreground; because id is set
		// here, later starts skip loadRecord and do not overwrite what the user has typed.
		if (isUpdate && id == null) {
			id = getIntent().getExtras().getString("id");
			uc_add_edt_dlt1.loadRecord(id);
		}
		uc_add_edt_dlt1.getPrintPropVal();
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
