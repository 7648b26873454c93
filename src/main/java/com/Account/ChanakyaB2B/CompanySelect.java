/*
 * Start screen that lists the companies stored in the cmp_det table and lets the user open, edit
 * or add one. onCreate seeds that table from an SQL script asset when it does not exist yet, and
 * asks for runtime permissions through Dexter. onResume then reloads the spinner, so a company
 * added or edited in CompanyDet shows up on return. Starting a company copies its id, name,
 * address, mobile and GSTN from cmp_Det into the Global and Global1 static fields before Main_form
 * opens, so screens started later read the selected company from there.
 */
package com.Account.ChanakyaB2B;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.Account.control.Global1;
import com.WellaLin.Ipconfig;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CompanySelect extends AppCompatActivity {

	 private static final String AD_UNIT_ID = "YOUR_AD_UNIT_ID";
	 private static final int REQUEST_READ_PHONE_STATE=112;
	 Spinner spinner;

	    public static final String MY_PREFS = "SharedPreferences"; 
	    Button btnStart;
	    Button btnEdt;
	    Button btnAdd;	    
	    /**
	     * Set in onCreate to the base context and used to build the "Create Company First" dialog.
	     */
	    Context mcontext;

	 
	 /**
	  * Handler for the start button. With no selected company it shows a dialog and stops.
	  * Otherwise it sets the id globals from the item's f0 id, loads that company's details and
	  * opens Main_form.
	  */
	 private Button.OnClickListener StartbuttonClicked = new Button.OnClickListener() {
		            public void onClick(View v) {
		              	Intent intent = new Intent(CompanySelect.this,
						Main_form.class);
						Company item = (Company)spinner.getSelectedItem();
						
						// getSelectedItem gives null for an empty spinner, and LoadCompany also
						// disables this button in that case.
						if(item==null)
						{
							
							   new AlertDialog.Builder(mcontext)
					            .setTitle("Chanakya Software")
					            .setMessage("Create Company First")
					            .setPositiveButton("OK", new DialogInterface.OnClickListener(){

					                @Override
					                public void onClick(DialogInterface dialogInterface, int i) {
					                   
					                }
					            })
					            .show();
							return;
						}
						int compId = item.get_flagId();
						
						Global.CompId=String.valueOf(compId);
						Global1.CompId=String.valueOf(compId);

						
						// A first helper is opened, closed and replaced by a fresh one before the
						// query runs.
						DynaTabCompany dh=new DynaTabCompany(getBaseContext(), "cmp_det");
						dh.getWritableDatabase();
						dh.close();
							
						dh=new DynaTabCompany(getBaseContext(), "cmp_det");
						// compId is an int from the spinner item, so it goes into the query as a
						// plain number. SQLite names are case-insensitive, so cmp_Det reaches the
						// cmp_det table.
						Cursor cur=dh.getWritableDatabase().rawQuery("select * from cmp_Det where f0="+compId,null);
							// If no row matches, the Global1 name, address, mobile and GSTN fields
							// keep whatever values they had before.
							if(cur.moveToFirst())
							{
								Global1.CompNm=cur.getString(cur.getColumnIndex("f1"));
								Global1.CompAdd1=cur.getString(cur.getColumnIndex("f2"));
								Global1.CompAdd2=cur.getString(cur.getColumnIndex("f19"));
								Global1.CompMob=cur.getString(cur.getColumnIndex("f9"));
								Global1.CompGSTN=cur.getString(cur.getColumnIndex("f17"));
							}	
							cur.close();
							dh.close();
						// Taken from the spinner item rather than the cursor. Like the other
						// globals, it is set before startActivity.
						Global.CompIdOnServer=item.get_CompIdOnserver();
						startActivity(intent);
		            }
		        };
      /**
       * Shared by the edit and add buttons, and both open CompanyDet, which reads the isAdd and
       * cmpId extras. Edit sends the selected company's f0 id with isAdd false, and add sends 0
       * with isAdd true.
       */
      private Button.OnClickListener buttonClicked = new Button.OnClickListener() {
            public void onClick(View v) {
            	Intent intent = new Intent(CompanySelect.this,
CompanyDet.class);				
				int cmpId = 0;
				boolean isAdd=false;
                switch(v.getId()) {

                case R.id.butEdtComp:
                	// LoadCompany disables the edit button when cmp_Det has no rows, so a selected
                	// item is expected here.
                	Company item = (Company)spinner.getSelectedItem();
                	cmpId=item.get_flagId();
                	isAdd=false;
                	break;
                case R.id.cmdAddCompany:
                	cmpId = 0;
                	isAdd=true;
                	break;
                }
                
                intent.putExtra("isAdd", isAdd);
                intent.putExtra("cmpId", cmpId);
                startActivity(intent);
            }
		};

		private  static final String [] PERMISSIONS_REQUIRED = {
			      Manifest.permission.READ_PHONE_STATE,
			      Manifest.permission.ACCESS_FINE_LOCATION,

			    };
		  private static final int REQUEST_PERMISSIONS = 100;
		  private static final int REQUEST_PHONE_CALL = 1234;
		@SuppressLint("WrongConstant")
		private void checkPermissions(){
			  // Dexter asks for all six permissions together. Both listener methods are empty, so
			  // granting or refusing is not acted on here.
			  Dexter.withActivity(this)
		      .withPermissions(
		              Manifest.permission.READ_PHONE_STATE,
		              Manifest.permission.READ_CONTACTS,
		              Manifest.permission.SYSTEM_ALERT_WINDOW,
		              Manifest.permission.CALL_PHONE,
		              Manifest.permission.WRITE_EXTERNAL_STORAGE,
		              Manifest.permission.WAKE_LOCK)

		      .withListener(new MultiplePermissionsListener() {
		        @Override
		        public void onPermissionsChecked(MultiplePermissionsReport report) {
		        }

		        // Fire when permission is refused

		        @Override
		        public void onPermissionRationaleShouldBeShown(List<PermissionRequest> permissions,
		                                                       PermissionToken token) {
		        }
		      }).check();


		  }
		@Override
		  public void onRequestPermissionsResult(
		      int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

		    super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		    Log.d("MainActivity", "requestCode: " + requestCode);
		    Log.d("MainActivity", "Permissions:" + Arrays.toString(permissions));
		    Log.d("MainActivity", "grantResults: " + Arrays.toString(grantResults));

		    // Only code 100 is handled; results with other codes are just logged.
		    switch (requestCode) {

		      // if any permission is denied then stop the app
		      case REQUEST_PERMISSIONS:
		        boolean permissionGranted = true;

		        // An empty grantResults array leaves permissionGranted true, so the activity keeps
		        // running. A single denied entry is enough to finish it.
		        for (int grantResult : grantResults) {
		          if (grantResult != PackageManager.PERMISSION_GRANTED) {
		            permissionGranted = false;
		            break;
		          }
		        }

		        if (!permissionGranted)
		          finish();

		        break;
		    }
		  }

		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_select);
		
		
		btnStart = (Button) this.findViewById(R.id.butStartCompany);
		btnEdt= (Button) this.findViewById(R.id.butEdtComp);
		btnAdd= (Button) this.findViewById(R.id.cmdAddCompany);
		
		btnStart.setOnClickListener(StartbuttonClicked);
		btnEdt.setOnClickListener(buttonClicked);
		btnAdd.setOnClickListener(buttonClicked);
		// Runs before onResume calls LoadCompany, so cmp_det exists by the time the spinner query
		// runs.
		copyStartDatabase();
		
		mcontext=this.getBaseContext();		
		checkPermissions();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here rather than in onCreate refreshes the list after returning from
		// CompanyDet.
		LoadCompany();
	}
	
    private void LoadCompany()
    {
        // The spinner field is first assigned here, and the start and edit handlers rely on it.
        spinner = (Spinner) findViewById(R.id.spnCompany);
        ArrayList<Company> objects = new ArrayList<Company>();

        // Same pattern as the start handler: a first helper is opened and closed before a fresh
        // one runs the query.
        DynaTabCompany acc = new DynaTabCompany(this.getBaseContext(), "cmp_det");
        acc.getWritableDatabase();
        acc.close();
        acc = new DynaTabCompany(this.getBaseContext(), "cmp_det");
    	Cursor cur =acc.getWritableDatabase().rawQuery("select * from cmp_Det",null);
    	if(cur.moveToFirst())
    	{
    		do{
    			String frmdt=cur.getString(cur.getColumnIndex("f4"));
    			String todt=cur.getString(cur.getColumnIndex("f5"));
    			String CompIdOnServer=cur.getString(cur.getColumnIndex("CompIdOnServer"));

            	// f0 is read as a string and parsed, so a non-numeric id throws
            	// NumberFormatException. f1 is the name, and f4 and f5 are the from and to dates
            	// shown in each row.
            	Company c=new Company(cur.getString(cur.getColumnIndex("f1")),Integer.parseInt(cur.getString(cur.getColumnIndex("f0"))),frmdt,todt,CompIdOnServer);
        	
        		objects.add(c);
        	}while(cur.moveToNext());
    		// Edit and start are enabled only when at least one company row exists. The add button
    		// is never disabled.
    		btnEdt.setEnabled(true);
    		btnStart.setEnabled(true);

    	}
    	else
    	{
		btnEdt.setEnabled(false);
		btnStart.setEnabled(false);

    	}
    	cur.close();
    	acc.close();
        // A new adapter replaces the old one on each load, and an empty list leaves the spinner
        // with no selected item.
        MySpinnerAdapter adapter = new MySpinnerAdapter(getApplicationContext(),objects);


        spinner.setAdapter(adapter);
    }
	/**
	 * Seeds the company table from the text asset database/cmp_inf.db, which holds one SQL
	 * statement per line. It runs only when isTableExists reports no cmp_det table, so once that
	 * table exists it does nothing.
	 */
	private void copyStartDatabase()
	{
		
		DynaTabCompany tab_master;
		SQLiteDatabase dataBase;

		tab_master = new DynaTabCompany(this.getBaseContext(),"cmp_det");
		dataBase = tab_master.getWritableDatabase();

		if (tab_master.isTableExists("cmp_det") == false) {
			try {

				AssetManager assetManager = getResources().getAssets();

				BufferedReader inputReader = null;

				InputStream inputStream = assetManager
						.open("database/cmp_inf.db");

				InputStreamReader inputstreamreader = new InputStreamReader(
						inputStream);

				inputReader = new BufferedReader(inputstreamreader);

				String line;

				line = inputReader.readLine();
				
				// The first line is executed as read, without the blank-line check applied to the
				// lines after it.
				dataBase.execSQL(line);
				

				// Reads until readLine returns null at the end of the asset, and skips empty
				// lines.
				do {
					line = inputReader.readLine();
					if (line == null)
						break;
					if (!line.equals(""))
						dataBase.execSQL(line);
				} while (true);
				inputReader.close();

			} catch (Exception e) {
				// Any failing statement ends the seeding with a toast carrying the exception
				// message. Statements already executed stay applied, since no transaction wraps
				// them.
				e.printStackTrace();
				Toast.makeText(getBaseContext(),
						"Error in Creating Database - " + e.getMessage(),
						Toast.LENGTH_SHORT).show();
			}
		}
		
		
	}
	
	/**
	 * Feeds Company objects to the spinner. getView fills the custom_spinner_item layout with the
	 * name, id and dates, and BaseAdapter's default drop-down view reuses getView, so the open
	 * list looks the same.
	 */
	public  class MySpinnerAdapter extends BaseAdapter {        
		 Context _context;
		 ArrayList<Company> _list;
		 public MySpinnerAdapter(Context context, ArrayList<Company>list) {         
		  _context = context;         
		  this._list = list;     
		 }

		 @Override     
		 public int getCount() {         
		  // A null list counts as empty.
		  return _list == null ? 0 : _list.size();     
		 }     

		 @Override
		 public Object getItem(int position) {         
		  return _list.get(position);     
		 }     

		 @Override     
		 public long getItemId(int position) {         
		  // Every row reports id 0, so callers identify companies through getItem and get_flagId
		  // instead.
		  return 0; 
		 }

		 @Override     
		 public View getView(int position,     
		   View convertView, ViewGroup parent) {                                  
		  View row = null;
		  // Inflates only when no recycled view is given. A recycled row is reused, and all four
		  // text views are overwritten.
		  if (convertView == null) {
		   LayoutInflater inflater = (LayoutInflater) this._context 
		     .getSystemService(Context.LAYOUT_INFLATER_SERVICE);            
		   row = inflater.inflate(R.layout.custom_spinner_item, parent, 
		     false);
		  } else {
		   row = convertView;
		  }
		    
		  Company cmp = _list.get(position);
		             
		  TextView txtTitle = (TextView) row.findViewById(R.id.txtTitle);     
		  TextView id = (TextView) row.findViewById(R.id.fldid);
		  TextView frmdt = (TextView) row.findViewById(R.id.frmdt);
		  TextView todt= (TextView) row.findViewById(R.id.todt);

		  txtTitle.setText( cmp.get_name());
		  id.setText(String.valueOf(cmp.get_flagId()));
		  frmdt.setText(cmp.get_FrmDt());
		  todt.setText(cmp.get_ToDt());

		  return row;     
		 }     
		}
	
	
/**
 * Value holder for one cmp_det row: _flagId from f0, _name from f1, _frmdt and _todt from f4 and
 * f5, and _CompIdOnServer from the CompIdOnServer column.
 */
public class Company
{
	private String _name;
	private String _CompIdOnServer;
	private int _flagId;
	private String _frmdt;
	private String _todt;

	public Company(String name , int Id,String FrmDt,String ToDt,String serverid){
		this._name = name;
		this._flagId = Id;
		this._frmdt=FrmDt;
		this._todt=ToDt;
		this._CompIdOnServer=serverid;
	}

	public String get_name() {
		return _name;
	}

	
	public void set_name(String name) {
		this._name = name;
	}

	public  String get_FrmDt() {
		return _frmdt;
	}


	
	public String get_ToDt(){
		return _todt;
		
	}
	public String get_CompIdOnserver(){
	return _CompIdOnServer;
	
}

	public int get_flagId() {
		return _flagId;
	}

	public void set_flagId(int flagId) {
		this._flagId = flagId;
	}
	
	public Company getCompanyDet() {
		return this;
	}
}

/**
 * Has the public void (View) shape that a layout onClick attribute needs, and opens the Ipconfig
 * screen.
 */
public void ShowSync(View view){
	startActivity(new Intent(getBaseContext(), Ipconfig.class));

	
}
/**
 * Same checks as the StartbuttonClicked field listener, but it sets only the two CompId globals.
 * It reads no cmp_Det row and leaves Global.CompIdOnServer unchanged.
 */
public void StartbuttonClicked(View view){

	Intent intent = new Intent(CompanySelect.this,
			Main_form.class);
	Company item = (Company)spinner.getSelectedItem();
	
	if(item==null)
	{
		
		   new AlertDialog.Builder(this)
            .setTitle("Chanakya Software")
            .setMessage("Create Company First")
            .setPositiveButton("OK", new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                   
                }
            })
            .show();
		return;
	}
	int compId = item.get_flagId();
	
	Global.CompId=String.valueOf(compId);
	Global1.CompId=String.valueOf(compId);

	startActivity(intent);

	
}
/**
 * Same edit and add routing as the buttonClicked field listener, with the same CompanyDet extras.
 */
public void buttonClicked(View view){
	Intent intent = new Intent(CompanySelect.this,
	CompanyDet.class);				
	int cmpId = 0;
	boolean isAdd=false;
	switch(view.getId()) {
	
	case R.id.butEdtComp:
		Company item = (Company)spinner.getSelectedItem();
		cmpId=item.get_flagId();
		isAdd=false;
		break;
	case R.id.cmdAddCompany:
		cmpId = 0;
		isAdd=true;
		break;
	}
	
	intent.putExtra("isAdd", isAdd);
	intent.putExtra("cmpId", cmpId);
	startActivity(intent);
}


	      @Override
	      public boolean onCreateOptionsMenu(Menu menu) {
	          // Inflate the menu; this adds items to the action bar if it is present.
	          getMenuInflater().inflate(R.menu.company_select, menu);
	          return true;
	      }

	      @Override
	      public boolean onOptionsItemSelected(MenuItem item) {
	          // Handle action bar item clicks here. The action bar will
	          // automatically handle clicks on the Home/Up button, so long
	          // as you specify a parent activity in AndroidManifest.xml.
	          int id = item.getItemId();

	          //noinspection SimplifiableIfStatement
	          if (id == R.id.action_settings) {
	              // The settings item is consumed with no action.
	              return true;
	          }

	          return super.onOptionsItemSelected(item);
	      }
	}
