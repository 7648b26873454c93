/*
 * Activity that copies the report folder, chanakyaB2B/report under external storage, to a
 * directory the user types or picks. The choose button opens a DirectoryChooserDialog whose result
 * is written into edtPath. The backup button reads that path and copies the folder recursively
 * through copyDirectoryOneLocationToAnotherLocation. The success toast appears only when the
 * source folder exists and the copy finishes, and any exception shows the failure toast instead.
 */
package com.Account.ChanakyaB2B;

import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class ExportReport extends AppCompatActivity {
    /**
     * Target directory for the copy; it is filled by the chooser callback or typed in by the user.
     */
    EditText edtPath;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.export_report);

        edtPath=(EditText)findViewById(R.id.edtPath);
        Button chooseDirButton = (Button)findViewById(R.id.chooseDirButton);
        Button cmdBkp = (Button)findViewById(R.id.butBkup);
        cmdBkp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exportRpt();
            }
        });
        chooseDirButton.setOnClickListener(new ChooseDirClickListener());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.backup, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Copies recursively: directories are recreated with mkdir, which makes only one level, so the
     * target's parent must already exist. Each child is copied under the same name, and files are
     * streamed in 1024-byte chunks, overwriting any existing target file.
     */
    public static void copyDirectoryOneLocationToAnotherLocation(File sourceLocation, File targetLocation) throws IOException {

        if (sourceLocation.isDirectory()) {
            if (!targetLocation.exists()) {
                targetLocation.mkdir();
            }

            String[] children = sourceLocation.list();
            for (int i = 0; i < sourceLocation.listFiles().length; i++) {

                copyDirectoryOneLocationToAnotherLocation(new File(sourceLocation, children[i]),
                        new File(targetLocation, children[i]));
            }
        } else {

            InputStream in = new FileInputStream(sourceLocation);
            OutputStream out = new FileOutputStream(targetLocation);

            // Copy the bits from instream to outstream
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            in.close();
            out.close();

        }
    }

    private void exportRpt()
    {
        try {
            File sd = Environment.getExternalStorageDirectory();
            Environment.getDataDirectory();

            // When external storage is not writable or the report folder is missing, nothing is
            // copied and no toast is shown.
            if (sd.canWrite()) {
                String backupFolderPath = Environment.getExternalStorageDirectory() + File.separator + "chanakyaB2B" + File.separator + "report";

                File backupFolder = new File(backupFolderPath);
                if(backupFolder != null && backupFolder.exists()) {

                    // The report folder itself maps onto the chosen path, so its contents land
                    // directly inside that directory rather than in a new report subfolder.
                    copyDirectoryOneLocationToAnotherLocation(backupFolder, new File(edtPath.getText().toString()));

                    Toast.makeText(getApplicationContext(), "Backup Successful!", Toast.LENGTH_SHORT).show();

                }

            }
        } catch (Exception e) {
            Toast.makeText(getApplicationContext(), "Backup Failed!", Toast.LENGTH_SHORT).show();


        }
    }

    /**
     * Each click opens a new chooser that starts at the last directory chosen in this listener.
     */
    class ChooseDirClickListener implements View.OnClickListener {
        private String m_chosenDir = "";
        private boolean m_newFolderEnabled = true;
        @Override
        public void onClick(View v) {
            // Create DirectoryChooserDialog and register a callback
            DirectoryChooserDialog directoryChooserDialog =
                    new DirectoryChooserDialog(ExportReport.this,true,
                            new DirectoryChooserDialog.ChosenDirectoryListener()
                            {
                                @Override
                                public void onChosenDir(String chosenDir)
                                {
                                    m_chosenDir = chosenDir;
                                    edtPath.setText(m_chosenDir);
                                }
                            });
            // Toggle new folder button enabling
            directoryChooserDialog.setNewFolderEnabled(m_newFolderEnabled);
            // Load directory chooser dialog for initial 'm_chosenDir' directory.
            directoryChooserDialog.chooseDirectory(m_chosenDir);
            // Flips the new-folder option after each click, so the option is enabled on the first,
            // third and later odd openings and disabled on the others.
            m_newFolderEnabled = !m_newFolderEnabled;
        }
    }

}
