package com.Account.ChanakyaB2B;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.Account.control.uc_add_edt_dlt;

/***
 * Function to display simple Alert Dialog
 * @param context - application context
 * @param title - alert dialog title
 * @param message - alert message
 * */
public class AlertDialogManager {
	/**
	 * Builds and shows the dialog at once; the return value is always 0, so callers learn nothing
	 * of which button was pressed.
	 */
	public int showAlertDialog(Context context, String title, String message, DialogueType type,
			final uc_add_edt_dlt mObj) {
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

		// Setting Dialog Title
		alertDialog.setTitle(title);

		// Setting Dialog Message
		alertDialog.setMessage(message);

		// Any other type, including null, gets a dialog with no buttons.
		if (type == DialogueType.okOnly) {
			alertDialog.setPositiveButton("OK",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
		} else if (type == DialogueType.yesno) {
			alertDialog.setPositiveButton("Yes",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Yes hands control to mObj to delete the record, so mObj must be
							// non-null whenever type is yesno.
							mObj.DeleteRec();								
						}
					});

			alertDialog.setNegativeButton("No",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							dialog.cancel();
						}
					});
		}

		// Showing Alert Message
		alertDialog.show();

		return 0;
	}
	
	   public enum DialogueType {
			okOnly, yesno
		}
}
