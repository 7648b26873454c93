/*
 * Copies the app's Account database file to a folder the user picks or types. The folder button
 * opens a DirectoryChooserDialog whose callback writes the chosen path into edtPath. The backup
 * button reads that field in exportDB, so the field is the only link between the two buttons. Each
 * backup writes 1.db in that folder and replaces an earlier copy there.
 */
package com.Account.ChanakyaB2B;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.channels.FileChannel;

public class Backup extends Activity {
	
	/**
	 * Holds the destination folder. It is filled by the chooser callback or typed by hand, and is
	 * read only when the backup runs.
	 */
	EditText edtPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backup);
		
		edtPath=(EditText) findViewById(R.id.edtPath);
		
		 Button chooseDirButton = (Button) findViewById(R.id.chooseDirButton);
		  Button butBkup = (Button) findViewById(R.id.butBkup);
	        butBkup.setOnClickListener(new View.OnClickListener() {
	            @Override
	            public void onClick(View v) {
	                exportDB();
	            }
	        });
		  
		  
		  chooseDirButton.setOnClickListener(new View.OnClickListener() {
			  // Lives in the listener, so the last pick survives between clicks for as long as the
			  // activity does and is passed to the next chooser.
			  private String m_chosenDir = "";
			  // Starts true and is flipped after each chooser opens, so the first click allows new
			  // folders, the second does not, and the third does again.
			  private boolean m_newFolderEnabled = true;
		  @Override
			  public void onClick(View v)
			  {
		  DirectoryChooserDialog directoryChooserDialog =
		  new DirectoryChooserDialog(Backup.this, true, 
		  new DirectoryChooserDialog.ChosenDirectoryListener() 
		  {
				  @Override
		  public void onChosenDir(String
		  chosenDir) 
				  {
		  m_chosenDir = chosenDir;
		  	edtPath.setText(m_chosenDir);
	   	  Toast.makeText(Backup.this, "Chosen directory: " + chosenDir,
		    Toast.LENGTH_LONG).show(); 
		  }	
		  });
		  
		  // Set new Folder enabled
	   	directoryChooserDialog.setNewFolderEnabled(m_newFolderEnabled);
	   
		   directoryChooserDialog.chooseDirectory(m_chosenDir); 
		  // Toggle new Folder enabled
		   m_newFolderEnabled ^=
		  true; 
		  } });
			  
	}


	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.backup, menu);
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
			return true;
		}

		return super.onOptionsItemSelected(item);
	}
	
	private void exportDB(){

        try {
            File sd = Environment.getExternalStorageDirectory();
            File data = Environment.getDataDirectory();
            FileChannel source;
            FileChannel destination;
            // When external storage is not writable, nothing is copied and no message is shown.
            if (sd.canWrite()) {
                String currentDBPath = "//data//" + getPackageName() + "//databases//"+ "Account";
                String backupDBPath = edtPath.getText().toString();
                File currentDB = getDatabasePath("Account");
                // The name is appended to the typed folder, so for /sdcard/Backups the target is
                // /sdcard/Backups//1.db, which File normalizes to /sdcard/Backups/1.db.
                File backupDB = new File(backupDBPath+"//1.db");

                source = new FileInputStream(currentDB).getChannel();
                // Opening the output stream truncates any existing 1.db, and a folder that does
                // not exist makes it throw, which ends in the failure toast.
                destination = new FileOutputStream(backupDB).getChannel();
                // Copies the whole file in one call, from position 0 for source.size() bytes.
                destination.transferFrom(source, 0, source.size());
                source.close();
                destination.close();
                Toast.makeText(getApplicationContext(), "Backup Successful!",Toast.LENGTH_SHORT).show();

            }
        } catch(Exception e) {
        	Toast.makeText(getApplicationContext(), "Backup Failed!",Toast.LENGTH_SHORT).show();
            }
	   }

	
}
