/*
 * Drives the Backup and ExportReport screens, opened from the main menu, through their folder
 * chooser dialog on Robolectric's emulated external storage. Each test picks or creates a folder
 * and confirms it so the path field is filled. It then clicks the copy button and compares the
 * copied bytes or text. Finally it points the path at a place that cannot be written to and
 * expects the failure toast. find and latest locate widgets inside dialogs, which the test cannot
 * reach by id.
 */
package com.Account.ChanakyaB2B;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Backup of the Account database and export of the saved report layouts, through the folder chooser. */
@RunWith(RobolectricTestRunner.class)
public class BackupJobsTest {
	final File ext = Environment.getExternalStorageDirectory();

	/**
	 * Searches depth first from v and returns the first view of the given type. When text is
	 * non-null the view's text must also match, and that check casts to TextView, so pass null for
	 * types such as ListView. Returns null when nothing matches.
	 */
	static <T extends View> T find(View v, Class<T> type, String text) {
		if (type.isInstance(v) && (text == null || ((TextView) v).getText().toString().equals(text))) return type.cast(v);
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			T found = find(((ViewGroup) v).getChildAt(i), type, text);
			if (found != null) return found;
		}
		return null;
	}

	static AlertDialog latest() {
		// Dialogs appear through posted messages, so the main looper is drained first; otherwise
		// the latest dialog could still be an older one.
		shadowOf(Looper.getMainLooper()).idle();
		return (AlertDialog) ShadowDialog.getLatestDialog();
	}

	/** In the open chooser: New folder named name (then OK). */
	static void newFolder(AlertDialog chooser, String name) {
		// New folder opens a second dialog with a text field, and that dialog's positive button
		// creates the folder. The final idle lets the chooser process what follows.
		find(chooser.getWindow().getDecorView(), Button.class, "New folder").performClick();
		AlertDialog ask = latest();
		find(ask.getWindow().getDecorView(), EditText.class, null).setText(name);
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String path(Activity a) {
		return ((EditText) a.findViewById(R.id.edtPath)).getText().toString();
	}

	@Test
	public void backupCopiesTheAccountDatabaseToTheChosenFolder() throws Exception {
		// The folder is made before the app starts, so the chooser lists it among the storage
		// root's folders.
		new File(ext, "Docs").mkdirs();
		AppRun.startCompany("Co").findViewById(R.id.butBackup).performClick();
		Backup b = AppRun.follow(Backup.class);
		b.findViewById(R.id.chooseDirButton).performClick();
		AlertDialog chooser = latest();
		// The chooser opens at the external storage root and shows that path as a label.
		assertNotNull(find(chooser.getWindow().getDecorView(), TextView.class, ext.getPath()));
		ListView folders = find(chooser.getWindow().getDecorView(), ListView.class, null);
		int docs = 0;
		while (!"Docs".equals(folders.getItemAtPosition(docs))) docs++;
		shadowOf(folders).performItemClick(docs);
		newFolder(chooser, "Bk");
		// A folder named .. cannot be created, so the chooser shows a toast and stays in Docs/Bk,
		// as the path assertion below confirms.
		newFolder(chooser, "..");
		assertEquals("Failed to create '..' folder", ShadowToast.getTextOfLatestToast());
		chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(new File(ext, "Docs/Bk").getPath(), path(b));

		b.findViewById(R.id.butBkup).performClick();
		assertEquals("Backup Successful!", ShadowToast.getTextOfLatestToast());
		// The backup lands as 1.db in the chosen folder, and its bytes must equal the app's
		// Account database file exactly.
		assertArrayEquals(Files.readAllBytes(RuntimeEnvironment.getApplication().getDatabasePath("Account").toPath()),
				Files.readAllBytes(new File(ext, "Docs/Bk/1.db").toPath()));

		// Reopening the chooser checks that it now starts from the current path field rather than
		// the storage root.
		b.findViewById(R.id.chooseDirButton).performClick();
		AlertDialog again = latest();
		assertNotNull("opens at the chosen folder", find(again.getWindow().getDecorView(), TextView.class, path(b)));
		assertNull("new folder is offered every other time", find(again.getWindow().getDecorView(), Button.class, "New folder"));
		again.dismiss();

		((EditText) b.findViewById(R.id.edtPath)).setText("/proc/none");
		// /proc/none cannot take the copy, so the failure toast replaces the success one.
		b.findViewById(R.id.butBkup).performClick();
		assertEquals("Backup Failed!", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void exportCopiesTheReportFolder() throws Exception {
		// A report layout is placed under chanakyaB2B/report on external storage before the app
		// starts, which is where ExportReport copies from.
		File rpt = new File(ext, "chanakyaB2B/report/PartyMstRpt.rpt");
		rpt.getParentFile().mkdirs();
		Files.write(rpt.toPath(), "[col_0]".getBytes());
		AppRun.startCompany("Co").findViewById(R.id.butExport).performClick();
		ExportReport e = AppRun.follow(ExportReport.class);
		e.findViewById(R.id.chooseDirButton).performClick();
		AlertDialog chooser = latest();
		newFolder(chooser, "Rpt");
		chooser.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// No folder was entered first, so the new folder sits directly under the storage root.
		assertEquals(new File(ext, "Rpt").getPath(), path(e));

		e.findViewById(R.id.butBkup).performClick();
		assertEquals("Backup Successful!", ShadowToast.getTextOfLatestToast());
		// The layout file keeps its name and its content in the chosen folder.
		assertEquals("[col_0]", new String(Files.readAllBytes(new File(ext, "Rpt/PartyMstRpt.rpt").toPath())));

		((EditText) e.findViewById(R.id.edtPath)).setText("/proc/none");
		e.findViewById(R.id.butBkup).performClick();
		assertEquals("Backup Failed!", ShadowToast.getTextOfLatestToast());
	}
}
