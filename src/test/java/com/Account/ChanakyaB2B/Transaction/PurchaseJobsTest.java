/*
 * Shared helpers drive a whole company through its screens: company registers a trial company
 * through CompanyDet and starts it, master adds parties and items, and purchase builds an invoice
 * with two lines, each added through Add item. Tests check the screen text and query the company
 * database directly with one, which opens the file named by Global.CompId. away and back cover and
 * uncover the purchase screen's window around each Add item trip, and the tests then check its
 * reloaded lines and totals.
 */
package com.Account.ChanakyaB2B.Transaction;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.ListView;

import com.Account.ChanakyaB2B.AppRun;
import com.Account.ChanakyaB2B.CompanyDet;
import com.Account.ChanakyaB2B.CompanySelect;
import com.Account.ChanakyaB2B.Global;
import com.Account.ChanakyaB2B.Main_form;
import com.Account.ChanakyaB2B.R;
import com.Account.ChanakyaB2B.entry.Report.dailyRpt;
import com.Account.ChanakyaB2B.master.Item_master;
import com.Account.ChanakyaB2B.master.party_master;
import com.Account.control.uc_lst_my;
import com.Account.control.uc_text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics and a fixed 360 by 800 dp screen for every test here.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class PurchaseJobsTest {

	/** Adds a company through CompanyDet and Starts it: the main menu. */
	public static Main_form company() {
		AppRun.http();
		// The trial registration type is set before the company screens open.
		Global.registrationType = Global.typeRegistration.trial;
		// Add company opens CompanyDet; after its details are saved, a new CompanySelect starts
		// the company.
		Robolectric.buildActivity(CompanySelect.class).setup().get().findViewById(R.id.cmdAddCompany).performClick();
		CompanyDet det = AppRun.follow(CompanyDet.class);
		set(det, R.id.uctxtCmpNm, "Shree Traders");
		set(det, R.id.uctxtCmpAdd1, "1 Main Rd");
		set(det, R.id.uctxtCmpAdd2, "Pune");
		set(det, R.id.uctxtCmpMob, "98220");
		det.findViewById(R.id.cmdUpdate).performClick();
		Robolectric.buildActivity(CompanySelect.class).setup().get().findViewById(R.id.butStartCompany).performClick();
		return AppRun.follow(Main_form.class);
	}

	/** Opens a menu screen and keeps its controller (to come back to it). */
	public static <T extends Activity> ActivityController<T> menu(Main_form m, int button, Class<T> type) {
		// Fails at once if the button opened a different screen; otherwise the started intent
		// becomes a visible activity whose controller the caller keeps.
		m.findViewById(button).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(type.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(type, next).setup().visible();
	}

	/** A master record through the party or item master screen; returns its id. */
	public static String master(Main_form m, boolean party, String name, String rate) {
		Activity a = party ? menu(m, R.id.butPartyMaster, party_master.class).get() : menu(m, R.id.butItemMaster, Item_master.class).get();
		set(a, R.id.uctxtName, name);
		if (rate != null) set(a, R.id.uctxtRate, rate);
		a.findViewById(R.id.cmdUpdate).performClick();
		// Reads the new record's id (f0) by its name (f1); if two records share the name, the
		// first row returned wins.
		return one("select f0 from " + (party ? "mst_party" : "mst_item") + " where f1=?", name);
	}

	/** Picks a row by name in a uc_dc's lookup. */
	public static void pick(Activity a, int dc, String name) {
		a.findViewById(dc).findViewById(R.id.but_click).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		// Focus is given to the dialog by hand before its list is read.
		d.onWindowFocusChanged(true);
		ListView l = (ListView) d.findViewById(R.id.List_itm);
		// Every row whose rendered text contains the name is clicked, in list order.
		for (int i = 0; i < l.getCount(); i++)
			if (AppRun.texts(l.getAdapter().getView(i, null, l)).contains(name))
				l.performItemClick(null, i, i);
	}

	public static void set(Activity a, int id, String v) {
		((uc_text) a.findViewById(id)).SetVal(v);
	}

	public static String val(Activity a, int id) {
		return ((uc_text) a.findViewById(id)).getVal();
	}

	public static String one(String sql, String... args) {
		// Opens the database file named by Global.CompId with flags 0, read-write; each call opens
		// a new handle.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(Global.CompId).getPath(), null, 0);
		Cursor c = db.rawQuery(sql, args);
		// First column of the first row, or null when no row matches.
		String s = c.moveToFirst() ? c.getString(0) : null;
		c.close();
		return s;
	}

	/** Covers and uncovers a screen the way the platform does (stop hides its window, resume shows it). */
	public static void away(ActivityController<?> c) {
		c.pause().stop().get().getWindow().getDecorView().setVisibility(View.INVISIBLE);
	}

	public static void back(ActivityController<?> c) {
		// Restart, start and resume in that order, then show the decor view again; meant for a
		// screen that away covered.
		c.restart().start().resume().get().getWindow().getDecorView().setVisibility(View.VISIBLE);
	}

	/** Taps the list cell (or button) showing this text. */
	public static void tap(View root, String text) {
		// Finds the first TextView whose text equals the string exactly, then climbs to the
		// nearest ancestor with a click listener; a text not on screen gives a null and fails.
		View v = find(root, text);
		while (!v.hasOnClickListeners()) v = (View) v.getParent();
		v.performClick();
	}

	/**
	 * Depth-first search in child order; the first match wins, and null means none.
	 */
	static View find(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** Lets the screen lay itself out again (lists relayout on the next frame). */
	public static String screen(Activity a) {
		// One second of looper time lets the posted layout passes run before the text is
		// collected.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		return AppRun.texts(a.getWindow().getDecorView());
	}

	/** Adds a line through Add item: picks the item, types the quantity, saves and comes back. */
	public static void line(ActivityController<Purchase> pc, String item, String qty) {
		pc.get().findViewById(R.id.cmdAddItem).performClick();
		// Covers the purchase screen while Add item is open; back uncovers it after the line is
		// saved.
		away(pc);
		AddItem ai = AppRun.follow(AddItem.class);
		pick(ai, R.id.uc_dcItem, item);
		set(ai, R.id.et_qty, qty);
		ai.findViewById(R.id.cmdUpdate).performClick();
		// Add item is finished by hand before the purchase screen comes back.
		ai.finish();
		back(pc);
	}

	static ActivityController<Purchase> purchase(Main_form m, String party) {
		// Item rates 3.5 and 5, so 3 Sugar and 2 Tea come to 10.5 and 10, a total of 20.5.
		master(m, false, "Sugar", "3.5");
		master(m, false, "Tea", "5");
		ActivityController<Purchase> pc = menu(m, R.id.butPurchase, Purchase.class);
		pick(pc.get(), R.id.uc_dc_party, party);
		line(pc, "Sugar", "3");
		line(pc, "Tea", "2");
		return pc;
	}

	@Test
	public void purchaseWithItsLinesIsSavedAndPostedToTheParty() throws Exception {
		Main_form m = company();
		String p = master(m, true, "Ravi", null);
		ActivityController<Purchase> pc = purchase(m, "Ravi");
		Purchase pu = pc.get();
		String shown = screen(pu);
		assertTrue(shown.contains("Sugar\n3\n3.5\n10.5") && shown.contains("Tea\n2\n5\n10"));
		assertEquals("20.5", val(pu, R.id.uctxtTot));
		assertEquals("27", val(pu, R.id.uctxtRet));

		pu.findViewById(R.id.cmdUpdate).performClick();
		// Saved header: party id, today's date, invoice number 1, total 20.5, the letter p and 27.
		assertEquals(p + "|" + today() + "|1|20.5|p|27", one("select f1||'|'||f2||'|'||f3||'|'||f7||'|'||f8||'|'||f17 from cre_sale"));
		// One row per line with quantity (f4) and amount (f12).
		assertEquals("3:10.5,2:10", one("select group_concat(f4||':'||f12) from cre_sale_item where f1=(select f0 from cre_sale)"));
		// Saving empties the temporary line table.
		assertEquals("0", one("select count(*) from invoice_item_temp"));
		// The party's closing balance falls by the 20.5 total.
		assertEquals("-20.5", one("select clsbal from mst_party where f0=?", p));
		// The number moves on to 2 for the next invoice.
		assertEquals("2", val(pu, R.id.uctxtInvNo));

		pu.findViewById(R.id.cmdAddItem).performClick();
		away(pc);
		AddItem ai = AppRun.follow(AddItem.class);
		pick(ai, R.id.uc_dcItem, "Sugar");
		assertEquals("3.5", val(ai, R.id.et_subrate));
		set(ai, R.id.et_qty, "2");
		// 2 times 3.5 gives 7.0 for both the sub total and the total.
		assertEquals("7.0|7.0", val(ai, R.id.et_subTot) + "|" + val(ai, R.id.et_Tot));
		set(ai, R.id.et_subrate, ".");
		// A lone dot is refused with a toast, and the total keeps 7.0.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Invalid Value-"));
		assertEquals("7.0", val(ai, R.id.et_Tot));
		set(ai, R.id.et_subrate, "3.5");
		ai.findViewById(R.id.cmdUpdate).performClick();
		ai.finish();
		back(pc);
		// The new invoice holds only this line, so its total is 7.0.
		assertTrue(screen(pu).contains("Sugar\n2\n3.5\n7"));
		assertEquals("7.0", val(pu, R.id.uctxtTot));

		// Back asks for confirmation; yes closes the screen and clears the temporary lines,
		// dropping the unsaved line.
		pu.onBackPressed();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Are you sure you want to exit?", shadowOf(d).getMessage().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(pu.isFinishing());
		assertEquals("0", one("select count(*) from invoice_item_temp"));
	}

	@Test
	public void reopenedPurchasePostsOnlyTheDifference() throws Exception {
		Main_form m = company();
		String p = master(m, true, "Ravi", null);
		// Saved once at 20.5, then reopened through the daily report's "Pur." cell.
		purchase(m, "Ravi").get().findViewById(R.id.cmdUpdate).performClick();
		Activity daily = menu(m, R.id.butDailyRpt, dailyRpt.class).get();
		screen(daily);
		tap(daily.getWindow().getDecorView(), "Pur.");
		ActivityController<Purchase> pc = Robolectric.buildActivity(Purchase.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible();
		String shown = screen(pc.get());
		assertTrue(shown.contains("Ravi") && shown.contains("Sugar") && shown.contains("Tea"));
		assertEquals("20.5", val(pc.get(), R.id.uctxtTot));
		// The list footer total of column f12 agrees with the total field.
		assertEquals(20.5, ((uc_lst_my) pc.get().findViewById(R.id.uclst1)).GetTotOfColumnFromId("f12"), 0); // the footer

		set(pc.get(), R.id.uctxtRemark, "paid"); // kept over the trip to Add item
		// Adding 2 Sugar, worth 7, raises the reopened invoice from 20.5 to 27.5.
		line(pc, "Sugar", "2");
		assertEquals("27.5", val(pc.get(), R.id.uctxtTot));
		pc.get().findViewById(R.id.cmdUpdate).performClick();
		// The same header row is updated (count stays 1) with three line rows and the remark, and
		// the balance moves by the difference of 7, from -20.5 to -27.5, not by another 27.5.
		assertEquals("1|27.5|3|paid", one("select count(*)||'|'||max(f7)||'|'||(select count(*) from cre_sale_item)||'|'||max(f11) from cre_sale"));
		assertEquals("-27.5", one("select clsbal from mst_party where f0=?", p));

		pick(pc.get(), R.id.uc_dc_party, "Ravi"); // the next invoice posts its full amount
		line(pc, "Tea", "2");
		pc.get().findViewById(R.id.cmdUpdate).performClick();
		// 2 Tea is 10, so -27.5 becomes -37.5, and a second header row exists.
		assertEquals("-37.5", one("select clsbal from mst_party where f0=?", p));
		assertEquals("2", one("select count(*) from cre_sale"));
	}

	public static String today() {
		// The same yyyy-MM-dd form as the date saved in the header's f2.
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}
}
