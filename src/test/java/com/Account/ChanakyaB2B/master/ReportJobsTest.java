/*
 * Tests the party and item reports opened from the main menu: their rows, clicking a row back into
 * its master, column settings and export. Data is entered through the masters first, with items()
 * for items. cell() finds a row or header by its text, and list() reads a report's list as text.
 * Column settings are checked both in the file written to external storage and after the report is
 * opened again. ReportListJobsTest reuses these helpers.
 */
package com.Account.ChanakyaB2B.master;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.Account.ChanakyaB2B.AppRun;
import com.Account.ChanakyaB2B.ListSettingDialogue;
import com.Account.ChanakyaB2B.Main_form;
import com.Account.ChanakyaB2B.R;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import static com.Account.ChanakyaB2B.master.MasterJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Party and item reports, their list columns and their export, run from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class ReportJobsTest {

	/** Saves items (name, rate pairs) through the item master. */
	static void items(Main_form menu, String... nameRate) {
		// Saves one item per name and rate pair, on the same master screen, whose form is cleared
		// after each save.
		Item_master it = open(menu, R.id.butItemMaster, Item_master.class);
		for (int i = 0; i < nameRate.length; i += 2) {
			set(it, R.id.uctxtName, nameRate[i]);
			set(it, R.id.uctxtRate, nameRate[i + 1]);
			click(it, R.id.cmdUpdate);
		}
	}

	/**
	 * Depth-first search that returns the parent of the first TextView whose text matches exactly,
	 * so the click lands on the row or header cell; it returns null if nothing matches.
	 */
	static View cell(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return (View) v.getParent();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View c = cell(((ViewGroup) v).getChildAt(i), text);
				if (c != null) return c;
			}
		return null;
	}

	static String list(ItemMasterRport r) {
		return AppRun.texts(r.findViewById(R.id.uclst1));
	}

	@Test
	public void partyReport() {
		Main_form menu = AppRun.startCompany("Shop");
		party_master p = open(menu, R.id.butPartyMaster, party_master.class);
		set(p, R.id.uctxtName, "Ravi");
		set(p, R.id.uctxtPhone, "2345");
		set(p, R.id.uctxtOpening, "500");
		click(p, R.id.cmdUpdate);
		set(p, R.id.uctxtName, "Mohan");
		click(p, R.id.cmdUpdate);

		PartyMstRpt r = open(menu, R.id.butPartyRpt, PartyMstRpt.class);
		String shown = AppRun.texts(r.findViewById(R.id.uclst1));
		// Ravi shows phone and opening balance; Mohan, saved with only a name, shows no values
		// next to it.
		assertTrue(shown, shown.contains("Ravi\n2345\n500\n") && shown.contains("Mohan\n"));
		cell(r.getWindow().getDecorView(), "Mohan").performClick();
		party_master edit = AppRun.follow(party_master.class);
		assertEquals("Mohan", val(edit, R.id.uctxtName));
		// Mohan was saved second, so the master opens with id 2 in its search box.
		assertEquals("2", ((EditText) edit.findViewById(R.id.SerText)).getText().toString());
	}

	@Test
	public void itemReportHidesIdAndKindColumns() {
		Main_form menu = AppRun.startCompany("Shop");
		items(menu, "Rice", "40", "Oil", "120");
		ItemMasterRport r = open(menu, R.id.butItemRpt, ItemMasterRport.class);
		// Only name and rate are shown, with both rows ahead of the header texts.
		assertTrue(list(r).startsWith("Rice\n40\nOil\n120\nname\n"));
		assertFalse(list(r).contains("op_i"));
		cell(r.getWindow().getDecorView(), "Rice").performClick();
		Item_master edit = AppRun.follow(Item_master.class);
		assertEquals("40", val(edit, R.id.uctxtRate));
	}

	@Test
	public void listColumnsAreSavedAndShownAgain() throws Exception {
		Main_form menu = AppRun.startCompany("Shop");
		items(menu, "Rice", "40");
		ItemMasterRport r = open(menu, R.id.butItemRpt, ItemMasterRport.class);
		// A long press on a column header opens the column settings dialog.
		cell(r.getWindow().getDecorView(), "name").performLongClick();
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(d instanceof ListSettingDialogue);
		// Apply before choosing a column changes nothing.
		d.findViewById(R.id.butApplyProp).performClick(); // no column chosen yet: nothing applied
		// Picks the column at index 2 of the dialog's list, the one edited below.
		shadowOf((ListView) d.findViewById(R.id.List_itm)).performItemClick(2);
		((EditText) d.findViewById(R.id.edtCaption)).setText("Item");
		((EditText) d.findViewById(R.id.edtPercentage)).setText("90");
		((CheckBox) d.findViewById(R.id.chkIsTot)).setChecked(false);
		d.findViewById(R.id.butApplyProp).performClick();
		// Yes saves the settings and closes the dialog.
		d.findViewById(R.id.dialog_yes_btn).performClick();
		assertFalse(d.isShowing());

		String rpt = new String(Files.readAllBytes(new File(Environment.getExternalStorageDirectory(),
				"chanakyaB2B/report/ItemMasterRport.rpt").toPath()), "ISO-8859-1");
		// The settings file holds one key and value per line, separated by character 0x17 and
		// ended by CRLF.
		assertTrue(rpt.contains("caption\u0017Item\r\nwidth\u001790\r\n"));
		assertTrue(rpt.contains("IsTotalAtBottom\u0017false\r\n"));
		String again = list(open(menu, R.id.butItemRpt, ItemMasterRport.class));
		// The report opened again shows the new caption in place of the name header.
		assertTrue(again, again.startsWith("Rice\n40\nItem\nrate\n"));
	}

	@Test
	public void exportWritesTheReportRows() throws Exception {
		Main_form menu = AppRun.startCompany("Shop");
		items(menu, "Rice", "40", "Oil", "120");
		ItemMasterRport r = open(menu, R.id.butItemRpt, ItemMasterRport.class);
		click(r, R.id.cmdToExcell);
		// Export asks first, and the positive answer writes the file.
		answer(DialogInterface.BUTTON_POSITIVE);

		File xls = new File(Environment.getExternalStorageDirectory(), "ItemMasterRport.xls");
		try (HSSFWorkbook wb = new HSSFWorkbook(new FileInputStream(xls))) {
			Sheet s = wb.getSheetAt(0);
			StringBuilder sb = new StringBuilder();
			for (Row row : s)
				sb.append(row.getCell(2).getStringCellValue()).append('|').append(row.getCell(3).getStringCellValue()).append('\n');
			assertEquals("name|rate\nRice|40\nOil|120\n", sb.toString());
		}
	}
}
