/*
 * Saves an item, turns off the total of one report column through the column settings dialog, then
 * reopens the report so the saved settings load. A horizontal drag across the table must leave the
 * list's text, footer included, exactly as it was before the drag.
 */
package com.Account.ChanakyaB2B.master;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.Account.ChanakyaB2B.AppRun;
import com.Account.ChanakyaB2B.Main_form;
import com.Account.ChanakyaB2B.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static com.Account.ChanakyaB2B.master.MasterJobsTest.open;
import static com.Account.ChanakyaB2B.master.ReportJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The list of a report as the user drags it, run from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class ReportListJobsTest {

	@Test
	public void draggedListKeepsTheFooterOfAColumnWithoutTotalEmpty() {
		Main_form menu = AppRun.startCompany("Shop");
		items(menu, "Rice", "40");
		ItemMasterRport r = open(menu, R.id.butItemRpt, ItemMasterRport.class);
		cell(r.getWindow().getDecorView(), "name").performLongClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Index 2 of the settings list is the column whose total is turned off.
		shadowOf((ListView) d.findViewById(R.id.List_itm)).performItemClick(2);
		((CheckBox) d.findViewById(R.id.chkIsTot)).setChecked(false);
		d.findViewById(R.id.butApplyProp).performClick();
		d.findViewById(R.id.dialog_yes_btn).performClick();

		// Opened again so the report loads the settings just saved.
		r = open(menu, R.id.butItemRpt, ItemMasterRport.class);
		String shown = list(r);
		View t = r.findViewById(R.id.table);
		// A drag to the left from x 100 to x 40, in two moves.
		t.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 20, 0));
		t.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 60, 20, 0));
		t.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, 20, 0));
		t.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 40, 20, 0));
		// Only the rate column has a footer total, 40.0; the name column's footer stays empty, and
		// so does not appear in the text.
		assertEquals("Rice\n40\nname\nrate\n40.0\n", shown);
		// The same text after the drag means the drag added nothing to any footer.
		assertEquals(shown, list(r));
	}
}
