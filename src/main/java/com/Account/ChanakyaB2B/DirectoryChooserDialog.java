/*
 * Builds a folder picker in code: chooseDirectory assembles the title, optional new-folder button
 * and list inside an AlertDialog, and showDir refills the list each time the shown folder changes.
 * State is shared through m_dir, the folder shown now, and m_subdirs, the list the adapter reads,
 * so navigation, folder creation and the OK callback all work from the same current folder.
 * showDir writes to m_titleView and m_listAdapter, which only chooseDirectory creates, so
 * chooseDirectory must run first.
 */
package com.Account.ChanakyaB2B;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Dialog that walks folders: ".." goes up, a name goes into that folder, OK hands the folder shown
 * to the listener. With new folder enabled a button makes a folder inside the one shown.
 */
public class DirectoryChooserDialog {

	public interface ChosenDirectoryListener {
		void onChosenDir(String chosenDir);
	}

	private final Context m_context;
	private final ChosenDirectoryListener m_chosenDirectoryListener;
	private boolean m_isNewFolderEnabled;
	/**
	 * The folder currently displayed; the OK button reports this value, not a tapped row.
	 */
	private String m_dir;
	/**
	 * Backing list of m_listAdapter; showDir changes it in place and then notifies the adapter, so
	 * it must stay this same object.
	 */
	private final List<String> m_subdirs = new ArrayList<String>();
	private ArrayAdapter<String> m_listAdapter;
	private TextView m_titleView;

	public DirectoryChooserDialog(Context context, boolean isNewFolderEnabled,
			ChosenDirectoryListener chosenDirectoryListener) {
		m_context = context;
		m_isNewFolderEnabled = isNewFolderEnabled;
		m_chosenDirectoryListener = chosenDirectoryListener;
	}

	/**
	 * Read only when chooseDirectory builds the layout, so a change takes effect on the next call.
	 */
	public void setNewFolderEnabled(boolean isNewFolderEnabled) {
		m_isNewFolderEnabled = isNewFolderEnabled;
	}

	/**
	 * Opens the dialog on dir, or on the external storage folder when dir is empty.
	 */
	public void chooseDirectory(String dir) {
		if (dir.equals(""))
			dir = Environment.getExternalStorageDirectory().getAbsolutePath();

		LinearLayout layout = new LinearLayout(m_context);
		layout.setOrientation(LinearLayout.VERTICAL);
		m_titleView = new TextView(m_context);
		layout.addView(m_titleView);
		if (m_isNewFolderEnabled) {
			Button newDirButton = new Button(m_context);
			newDirButton.setText("New folder");
			newDirButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					askNewFolderName();
				}
			});
			layout.addView(newDirButton);
		}
		m_listAdapter = new ArrayAdapter<String>(m_context,
				android.R.layout.simple_list_item_1, m_subdirs);
		ListView listView = new ListView(m_context);
		listView.setAdapter(m_listAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Row 0 is ".." whenever the shown folder has a parent; every other row is a
				// folder name resolved against m_dir.
				String name = m_subdirs.get(position);
				if (name.equals(".."))
					showDir(new File(m_dir).getParent());
				else
					showDir(new File(m_dir, name).getAbsolutePath());
			}
		});
		layout.addView(listView);
		// Must come after the title view and adapter exist, since showDir writes to both.
		showDir(dir);

		new AlertDialog.Builder(m_context)
				.setTitle("Choose folder")
				.setView(layout)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						m_chosenDirectoryListener.onChosenDir(m_dir);
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
	}

	// Lists ".." (below the root) and the sub folders of dir, sorted by name.
	private void showDir(String dir) {
		m_dir = dir;
		m_titleView.setText(dir);
		m_subdirs.clear();
		File current = new File(dir);
		// At a root such as "/" getParent is null, so no ".." row is offered.
		if (current.getParent() != null)
			m_subdirs.add("..");
		List<String> names = new ArrayList<String>();
		// listFiles returns null for an unreadable folder, leaving only the ".." row.
		File[] files = current.listFiles();
		if (files != null) {
			for (File f : files) {
				if (f.isDirectory())
					names.add(f.getName());
			}
		}
		// Case-insensitive order, e.g. "b", "A", "c" lists as A, b, c.
		Collections.sort(names, String.CASE_INSENSITIVE_ORDER);
		m_subdirs.addAll(names);
		m_listAdapter.notifyDataSetChanged();
	}

	private void askNewFolderName() {
		final EditText input = new EditText(m_context);
		new AlertDialog.Builder(m_context)
				.setTitle("New folder name")
				.setView(input)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						File newDir = new File(m_dir, input.getText().toString());
						// mkdir fails when the folder already exists or cannot be made; on success
						// the dialog moves into the new folder.
						if (newDir.mkdir())
							showDir(newDir.getAbsolutePath());
						else
							Toast.makeText(m_context, "Failed to create '" + input.getText()
									+ "' folder", Toast.LENGTH_SHORT).show();
					}
				})
				.setNegativeButton("Cancel", null)
				.show();
	}
}
