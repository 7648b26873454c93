package com.Account.ChanakyaB2B;

import android.app.Activity;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Account.control.uc_cmp_add_edt_dlt;
import com.Account.control.uc_date;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;

public class CompanyDet extends Activity {

	private uc_cmp_add_edt_dlt uc_add_edt_dlt1;
	private boolean isAdd;
	private Button btnSave;
	private Integer cmpId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_det);

		uc_add_edt_dlt1 = (uc_cmp_add_edt_dlt) findViewById(R.id.ucaddedtdlt1);
		uc_add_edt_dlt1
				.OnDataUpdated(new uc_cmp_add_edt_dlt.OndataSaved() {

					@Override
					public void OnEntryChanged(int entry) {
						createdatabase(entry);
					}

				});
		// A missing extras bundle throws here, so isAdd stays false and cmpId stays null; edit
		// mode then loads nothing.
		try {
			isAdd = this.getIntent().getExtras().getBoolean("isAdd");
			cmpId = this.getIntent().getExtras().getInt("cmpId");
		} catch (Exception e) {
		}
		if (isAdd == false)
			Toast.makeText(this, "Edit", Toast.LENGTH_SHORT).show();
		else
			Toast.makeText(this, "Add", Toast.LENGTH_SHORT).show();

		uc_date frmdt = (uc_date) findViewById(R.id.ucFrmDt);
		uc_date todt = (uc_date) findViewById(R.id.uctoDt);
		
		String defFrmDt;
		String defToDt;
		
		final Calendar c = Calendar.getInstance();
		int yy = c.get(Calendar.YEAR);
		// Defaults to an April to March year, so a year value of 2024 gives 2024-04-01 to 2025-03-31.
		defFrmDt=yy+"-04-01";
		defToDt=(yy+1)+"-03-31";
	
		frmdt.SetVal(defFrmDt);
		todt.SetVal(defToDt);
	}

	/**
	 * Called once a company entry is saved; sets the global company id, then seeds that company's
	 * tables from an asset script if they are missing.
	 */
	private void createdatabase(int entry) {
		Global.CompId=String.valueOf(entry);
		DynaTable1 tab_master;
		SQLiteDatabase dataBase;

		tab_master = new DynaTable1(this.getBaseContext(),"Invoice_Item_temp");
		dataBase = tab_master.getWritableDatabase();

		// The existence of act_type is the marker that the script has already run.
		if (tab_master.isTableExists("act_type") == false) {
			try {

				AssetManager assetManager = getResources().getAssets();

				BufferedReader inputReader = null;

				InputStream inputStream = assetManager
						.open("database/database.db");

				InputStreamReader inputstreamreader = new InputStreamReader(
						inputStream);

				inputReader = new BufferedReader(inputstreamreader);

				String line;

				// The first line runs even when empty; every later line is one SQL statement, and
				// blank lines are skipped.
				line = inputReader.readLine();
				
				dataBase.execSQL(line);
				

				do {
					line = inputReader.readLine();
					if (line == null)
						break;
					if (!line.equals(""))
						dataBase.execSQL(line);
				} while (true);
				inputReader.close();

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getBaseContext(),
						"Error in Creating Database - " + e.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.company_det, menu);
		return true;
	}

	@Override
	protected void onStart() {
		super.onStart();
		RelativeLayout rl=(RelativeLayout) findViewById(R.id.main_layout);
		uc_add_edt_dlt1.checkTableAndUpdateDatabase(rl);
		// The record is loaded on the first start only (cmpId is cleared after it), so returning to
		// the screen keeps unsaved edits.
		if(isAdd==false && cmpId != null) {
			uc_add_edt_dlt1.loadRecord(String.valueOf(cmpId));
			cmpId = null;
		}
		
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		int id = item.getItemId();

		// noinspection SimplifiableIfStatement
		if (id == R.id.action_settings) {
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

}
