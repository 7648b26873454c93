package com.Account.ChanakyaB2B.master;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Account.ChanakyaB2B.DynaTable1;
import com.Account.ChanakyaB2B.R;
import com.Account.ChanakyaB2B.Utils;
import com.Account.control.uc_add_edt_dlt;
import com.Account.control.uc_dc;

/**
 * Edit screen for an account group, driven by the shared add/edit/delete control and two selector
 * controls.
 */
public class Act_group extends Activity {

	private DynaTable1 tab_Item_master;
	private SQLiteDatabase dataBase;
	private String UpTabNm;
	private boolean isUpdate;
	private String id;
	private uc_add_edt_dlt uc_add_edt_dlt1;
	private uc_dc uc_dc_primary;
	private uc_dc uc_dc_nature;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Utils.onActivityCreateSetTheme(this);
		setContentView(R.layout.act_group);
		
		uc_add_edt_dlt1=(uc_add_edt_dlt) findViewById(R.id.ucaddedtdlt1);
	
		// Without extras getExtras() returns null; the caught exception leaves isUpdate false, so
		// the screen opens in add mode.
		try{
		isUpdate = getIntent().getExtras().getBoolean("edit");
		}catch(Exception ex){
		}
			uc_dc_primary=(uc_dc)findViewById(R.id.ucdc1);
			uc_dc_nature=(uc_dc)findViewById(R.id.ucdc2);
		    // Keeps the nature selector's visibility in step with the primary selector every time
		    // its entry changes.
		    uc_dc_primary.setOnEntryChangeListener(new uc_dc.OnEntryChangeListener() {
				@Override
				public void OnEntryChanged() {
					// the nature selector is only shown for primary groups
					if(uc_dc_primary.getSelectedId()==0){
						uc_dc_nature.setVisibility(View.VISIBLE);
					}else{
						uc_dc_nature.setVisibility(View.GONE);
					}
				}
			});
	}
	
	
	public void OnToggled(uc_dc toggleButton, boolean isChecked) {
		Toast.makeText(getBaseContext(), "toggle", Toast.LENGTH_SHORT).show();
	}
	
	@Override
	protected void onStart() {
		super.onStart();
	// onStart runs again each time the activity comes back to the foreground; the record is
	// loaded on the first start only (id still null), so unsaved edits stay.
	final	RelativeLayout main_layout=(RelativeLayout) findViewById(R.id.main_layout);
		// The table check runs before loadRecord, so any record is loaded only after it.
		uc_add_edt_dlt1.checkTableAndUpdateDatabase(main_layout);
		
		// isUpdate is only true when extras were present, so getExtras() is not null here.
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
