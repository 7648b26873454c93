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

/**
 * Add/edit screen for parties, opened in edit mode by the "edit" and "id" extras.
 */
public class party_master extends Activity {

	private DynaTable1 tab_Party_master;
	private SQLiteDatabase dataBase;
	private boolean isUpdate;
	private String id;
	private uc_add_edt_dlt uc_add_edt_dlt1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.onActivityCreateSetTheme(this);
		setContentView(R.layout.party_master);
		String packageName1 = getPackageName();
		String className =getClass().getName();
		uc_add_edt_dlt1=(uc_add_edt_dlt) findViewById(R.id.ucaddedtdlt1);
	
		// getExtras() returns null when no extras were sent; the catch leaves isUpdate false and
		// the screen in add mode.
		try{
		isUpdate = getIntent().getExtras().getBoolean("edit");
		}catch(Exception ex){
		}
		
	}

	@Override
	protected void onStart() {
		super.onStart();
	final	RelativeLayout main_layout=(RelativeLayout) findViewById(R.id.main_layout);
		// The table check comes before loadRecord and repeats on every onStart; the record is
		// loaded on the first start only (id still null), so unsaved edits stay.
		uc_add_edt_dlt1.checkTableAndUpdateDatabase(main_layout);
		if (isUpdate && id == null) {
			
			
			
			// Safe from a null bundle only because isUpdate can be true only after extras were
			// read.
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
		getMenuInflater().inflate(R.menu.create_party, menu);
		return true;
	}

}
