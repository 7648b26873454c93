/*
 * Builds and shows a titled dialog in one of two forms: a single OK button that only closes it, or
 * Yes/No where Yes calls DeleteRec on the given record control. show() does not wait for the user,
 * so the method returns 0 at once and the result never carries the choice.
 */
package com.Account.control;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class AlertDialogManager1 {
	public enum DialogueType {
		okOnly, yesno
	}

    public AlertDialogManager1() {

    }
	/**
	 * recordControl is read only by the Yes button of the yesno form; okOnly callers such as
	 * CustomDialog1's empty-list alert pass null.
	 */
	public int showAlertDialog(Context context, String title, String message, final DialogueType type, final uc_add_edt_dlt recordControl) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        if (type==DialogueType.okOnly){
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                //close dialog
            }
        });
        }else if(type==DialogueType.yesno){
            builder.setPositiveButton("Yes",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            recordControl.DeleteRec();
                        }
                    });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    //close dialog
                    dialog.cancel();
                }
            });
        }
        builder.show();

		return 0;
	}
}
