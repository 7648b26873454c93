/*
 * Tests the party, item and account group masters and the lookup dialog of uc_dc controls, each
 * opened from the main menu of a new company. The static helpers fill and read uc_text controls,
 * press the latest alert's buttons, open and type into a lookup, and read the company database
 * directly through rows(). ReportJobsTest and ReportListJobsTest import these helpers, so a change
 * to them affects those tests too. The checks go through the screens first and then compare the
 * stored table rows.
 */
package com.Account.ChanakyaB2B.master;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.Account.ChanakyaB2B.AppRun;
import com.Account.ChanakyaB2B.Main_form;
import com.Account.ChanakyaB2B.R;
import com.Account.ChanakyaB2B.Transaction.Journal;
import com.Account.control.Global1;
import com.Account.control.uc_dc;
import com.Account.control.uc_text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Party, item and group masters and the lookup they choose through, run from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class MasterJobsTest {

	/**
	 * Clicks the menu button and takes the screen it starts from AppRun.follow.
	 */
	static <T extends Activity> T open(Main_form menu, int button, Class<T> screen) {
		menu.findViewById(button).performClick();
		return AppRun.follow(screen);
	}

	static void set(Activity a, int id, String v) {
		((uc_text) a.findViewById(id)).SetVal(v);
	}

	static String val(Activity a, int id) {
		return ((uc_text) a.findViewById(id)).getVal();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static String alert() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	/** Presses a button of the latest alert (its clicks arrive through the main looper). */
	static void answer(int which) {
		ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Opens the lookup of a uc_dc and types into its search box. */
	static Dialog lookup(Activity a, int ucdc, String typed) {
		// The lookup dialog opens from the control's but_click button and is then the latest
		// dialog.
		a.findViewById(ucdc).findViewById(R.id.but_click).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edtSearch)).setText(typed);
		return d;
	}

	static void enter(Dialog d) {
		View e = d.findViewById(R.id.edtSearch);
		// A full key press, both down and up, is sent because a handler may react to either one.
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}

	/** The rows of a query on the started company's database, "|" between fields, one a line. */
	static String rows(String sql) {
		// Opens its own connection to the database file named by Global1.CompId and closes it
		// afterwards, so it sees only what the screen has already saved.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath(Global1.CompId).getPath(), null, 0);
		Cursor c = db.rawQuery(sql, null);
		StringBuilder sb = new StringBuilder();
		while (c.moveToNext()) {
			// A NULL column is appended as the text "null".
			for (int i = 0; i < c.getColumnCount(); i++) sb.append(i > 0 ? "|" : "").append(c.getString(i));
			sb.append('\n');
		}
		c.close();
		db.close();
		return sb.toString();
	}

	@Test
	public void partyMaster() {
		Main_form menu = AppRun.startCompany("Shop");
		Act_group g = open(menu, R.id.butActGroup, Act_group.class);
		set(g, R.id.uctxtName, "Debtors");
		click(g, R.id.cmdUpdate);

		party_master p = open(menu, R.id.butPartyMaster, party_master.class);
		set(p, R.id.uctxtName, "Ravi");
		// Typing "De" and pressing Enter picks the only match, group Debtors with id 1, which is
		// stored in f3.
		enter(lookup(p, R.id.uc_dc_grp, "De"));
		set(p, R.id.uctxtPhone, "2345");
		set(p, R.id.uctxtMobile, "98765");
		set(p, R.id.uctxtOpening, "500");
		click(p, R.id.cmdUpdate);
		assertEquals("Data Saved", alert());
		// A successful save clears the form.
		assertEquals("", val(p, R.id.uctxtName));
		assertEquals("1|Ravi|1|2345|98765|500\n", rows("select f0,f1,f3,f4,mobile,f10 from mst_party"));

		((EditText) p.findViewById(R.id.SerText)).setText("1");
		click(p, R.id.ButSearch);
		assertEquals("Ravi", val(p, R.id.uctxtName));
		assertEquals("Debtors", ((uc_dc) p.findViewById(R.id.uc_dc_grp)).gettext());
		set(p, R.id.uctxtPhone, "1111");
		click(p, R.id.cmdUpdate);
		// Still one row with id 1, now with the new phone number.
		assertEquals("1|Ravi|1111\n", rows("select f0,f1,f4 from mst_party"));

		click(p, R.id.cmdDelete);
		assertEquals("Are you Sure You Want To Delete This Record", alert());
		// Delete asks first, and only the positive answer removes the row.
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", rows("select f0 from mst_party"));
	}

	@Test
	public void itemMaster() {
		Main_form menu = AppRun.startCompany("Shop");
		Item_master it = open(menu, R.id.butItemMaster, Item_master.class);
		set(it, R.id.uctxtRate, "40");
		// A rate without a name is refused, and no row is written.
		click(it, R.id.cmdUpdate);
		assertEquals("Required Field Missing", alert());
		assertEquals("", rows("select f0 from mst_item"));

		set(it, R.id.uctxtName, "Rice");
		// The rate 40 typed earlier is still in the form and is saved with the name.
		click(it, R.id.cmdUpdate);
		((EditText) it.findViewById(R.id.SerText)).setText("1");
		click(it, R.id.ButSearch);
		assertEquals("40", val(it, R.id.uctxtRate));
		set(it, R.id.uctxtRate, "42");
		click(it, R.id.cmdUpdate);
		assertEquals("1|Rice|42\n", rows("select f0,f1,f2 from mst_item"));

		click(it, R.id.cmdDelete);
		// Answering no keeps the record.
		answer(DialogInterface.BUTTON_NEGATIVE);
		assertEquals("1\n", rows("select f0 from mst_item"));
		click(it, R.id.cmdDelete);
		answer(DialogInterface.BUTTON_POSITIVE);
		assertEquals("", rows("select f0 from mst_item"));
		((EditText) it.findViewById(R.id.SerText)).setText("");
		// With an empty search box, there is no entry to delete.
		click(it, R.id.cmdDelete);
		assertEquals("Please Select Entry To Delete", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void accountGroupNatureShowsOnlyForPrimary() {
		Act_group g = open(AppRun.startCompany("Shop"), R.id.butActGroup, Act_group.class);
		View nature = g.findViewById(R.id.ucdc2);
		// The nature control shows while the group has no parent.
		assertEquals(View.VISIBLE, nature.getVisibility());
		set(g, R.id.uctxtName, "Debtors");
		Dialog d = lookup(g, R.id.ucdc2, "As");
		// Picking the first match closes the lookup.
		shadowOf((ListView) d.findViewById(R.id.List_itm)).performItemClick(0);
		assertFalse(d.isShowing());
		click(g, R.id.cmdUpdate);

		set(g, R.id.uctxtName, "Local");
		enter(lookup(g, R.id.ucdc1, "Deb"));
		// Choosing a parent group hides the nature control.
		assertEquals(View.GONE, nature.getVisibility());
		click(g, R.id.cmdUpdate);
		// f2 is the parent and f3 the nature: Debtors has no parent and nature 1, and Local has
		// parent 1 and nature 0.
		assertEquals("1|Debtors|0|1\n2|Local|1|0\n", rows("select f0,f1,f2,f3 from act_type"));

		// From here on, starting a screen that is not declared throws, as it would on a device.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a missing screen throws, as on a device
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		lookup(g, R.id.ucdc1, "").findViewById(R.id.dialog_Add).performClick(); // no screen is mapped to groups
		// The Add button of the group lookup starts no screen.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void lookupFiltersByStartAndOpensTheMaster() {
		Main_form menu = AppRun.startCompany("Shop");
		party_master p = open(menu, R.id.butPartyMaster, party_master.class);
		for (String n : new String[] { "Ravi", "Arav" }) {
			set(p, R.id.uctxtName, n);
			click(p, R.id.cmdUpdate);
		}
		Journal j = open(menu, R.id.butJournal, Journal.class);
		// "Ra" matches Ravi but not Arav, so matching is from the start of the name.
		Dialog d = lookup(j, R.id.uc_dc_party, "Ra");
		// Lets the typed filter take effect before the list is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Ravi\n", AppRun.texts(d.findViewById(R.id.List_itm)));
		// Edit on the lookup opens the party master with the matching party loaded.
		click2(d, R.id.dialog_Edit);
		ActivityController<party_master> ec = Robolectric.buildActivity(party_master.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup();
		party_master edit = ec.get();
		assertEquals("Ravi", val(edit, R.id.uctxtName));
		set(edit, R.id.uctxtPhone, "777"); // an unsaved edit outlives leaving the screen and coming back
		// A full stop and restart of the screen must keep the unsaved phone number.
		ec.pause().stop().restart().start().resume();
		assertEquals("777", val(edit, R.id.uctxtPhone));
		click2(d, R.id.dialog_Add);
		// Add opens an empty party master.
		assertEquals("", val(AppRun.follow(party_master.class), R.id.uctxtName));

		((EditText) d.findViewById(R.id.edtSearch)).setText("Z");
		enter(d);
		// With no match, Enter offers to add a new entry.
		assertEquals("Do you Want to add?", alert());
	}

	private static void click2(Dialog d, int id) {
		d.findViewById(id).performClick();
	}
}
