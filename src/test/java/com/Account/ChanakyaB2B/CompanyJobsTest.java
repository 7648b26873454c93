/*
 * Exercises the company screens end to end. It adds, edits, searches and deletes companies on
 * CompanyDet, reads the list on CompanySelect, uses Start to reach the main menu and each of its
 * entries, and works the server address screen Ipconfig. Every flow begins from AppRun.signIn, so
 * each test starts on a signed-in company screen. Results are read both from screen texts and
 * straight from the SQLite files: Comp_inf holds company rows in cmp_det, and each company gets
 * its own database named by its id, such as 1. dialog and message drain the main looper before
 * reading the newest alert.
 */
package com.Account.ChanakyaB2B;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.Account.ChanakyaB2B.Transaction.Cash;
import com.Account.ChanakyaB2B.Transaction.Cheque;
import com.Account.ChanakyaB2B.Transaction.Journal;
import com.Account.ChanakyaB2B.Transaction.Purchase;
import com.Account.ChanakyaB2B.entry.Report.dailyRpt;
import com.Account.ChanakyaB2B.master.Act_group;
import com.Account.ChanakyaB2B.master.ItemMasterRport;
import com.Account.ChanakyaB2B.master.Item_master;
import com.Account.ChanakyaB2B.master.PartyMstRpt;
import com.Account.ChanakyaB2B.master.party_master;
import com.Account.control.Global1;
import com.Account.control.uc_text;
import com.WellaLin.Ipconfig;
import com.WellaLin.SocketClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Calendar;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Companies, Start and the main menu, the server address screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CompanyJobsTest {
	/**
	 * The form's default financial year runs from 1 April of the current calendar year to 31 March
	 * of the next. For a current year Y, that is 01/04/Y and 31/03/Y+1.
	 */
	static final int YY = Calendar.getInstance().get(Calendar.YEAR);

	/** The app's start: signing in on Login opens the company screen. */
	private static CompanySelect companyScreen() {
		return AppRun.signIn();
	}

	private static String texts(Activity a) {
		return AppRun.texts(a.getWindow().getDecorView());
	}

	/**
	 * Form fields are uc_text controls, so values go in through SetVal rather than
	 * EditText.setText.
	 */
	private static void set(Activity a, int id, String v) {
		((uc_text) a.findViewById(id)).SetVal(v);
	}

	private static AlertDialog dialog() {
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static String message() {
		return shadowOf(dialog()).getMessage().toString();
	}

	/** Add on the company screen, fill the form, Save. */
	private static CompanyDet addCompany(String name) {
		companyScreen().findViewById(R.id.cmdAddCompany).performClick();
		CompanyDet det = AppRun.follow(CompanyDet.class);
		set(det, R.id.uctxtCmpNm, name);
		set(det, R.id.uctxtCmpAdd1, "12 Market Road");
		set(det, R.id.uctxtCmpAdd2, "Pune");
		set(det, R.id.uctxtCmpMob, "9822000000");
		set(det, R.id.uctxtCmpGstn, "27ABCDE1234F1Z5");
		det.findViewById(R.id.cmdUpdate).performClick();
		return det;
	}

	/**
	 * db is a database file name without extension, for example Comp_inf or a company id such as
	 * 1.
	 */
	private static Cursor query(String db, String sql) {
		return SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(db).getPath(), null, 0)
				.rawQuery(sql, null);
	}

	@Test
	public void addCompanyCreatesItsDatabase() {
		CompanySelect sel = companyScreen();
		sel.findViewById(R.id.cmdAddCompany).performClick();
		String form = texts(AppRun.follow(CompanyDet.class));
		// The new form shows the dates as dd/MM/yyyy. The company list later shows the same dates
		// as yyyy-MM-dd.
		assertTrue(form, form.contains("01/04/" + YY + "\n") && form.contains("31/03/" + (YY + 1) + "\n"));

		addCompany("Sharma Traders");
		assertEquals("Data Saved", message());
		// The first company gets id 1 and its own database file named 1, which must already hold
		// every table listed below.
		Cursor t = query("1", "select name from sqlite_master where type='table'");
		ArrayList<String> tables = new ArrayList<>();
		while (t.moveToNext()) tables.add(t.getString(0));
		for (String name : new String[] { "act_type", "mst_party", "mst_item", "cash_tran", "cre_sale", "cre_sale_item", "invoice_item_temp" })
			assertTrue(name + " in " + tables, tables.contains(name));

		sel = companyScreen();
		// The company screen lists the company's id, name and both dates, then the three buttons,
		// all now enabled. Everything from the Sync label on is cut off before comparing.
		assertEquals("1\nSharma Traders\n" + YY + "-04-01\n" + (YY + 1) + "-03-31\nAdd [enabled]\nEdit [enabled]\nStart [enabled]\n",
				texts(sel).substring(0, texts(sel).indexOf("Sync")));
	}

	@Test
	public void editKeepsDatesAndDeleteRemoves() {
		addCompany("Sharma Traders");
		// Edit on the company screen loads the selected company into CompanyDet with its stored
		// values.
		companyScreen().findViewById(R.id.butEdtComp).performClick();
		CompanyDet det = AppRun.follow(CompanyDet.class);
		assertEquals("Sharma Traders", ((uc_text) det.findViewById(R.id.uctxtCmpNm)).getVal());
		assertTrue(texts(det).contains("01/04/" + YY + "\n"));
		set(det, R.id.uctxtCmpNm, "Sharma & Sons");
		det.findViewById(R.id.cmdUpdate).performClick();
		assertEquals("Data Saved", message());
		// Columns f1, f4, f5 and f9 hold the name, year start, year end and mobile. Only the name
		// changed; the dates and the mobile kept their stored values.
		Cursor c = query("Comp_inf", "select f1, f4, f5, f9 from cmp_det");
		assertTrue(c.moveToFirst());
		assertEquals("Sharma & Sons|" + YY + "-04-01|" + (YY + 1) + "-03-31|9822000000",
				c.getString(0) + "|" + c.getString(1) + "|" + c.getString(2) + "|" + c.getString(3));

		// A party row is put into the company database, so that after the delete the test can show
		// whether re-adding starts from an empty database.
		SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath("1").getPath(), null, 0)
				.execSQL("insert into mst_party (f0, f1) values (1, 'Ravi')");
		det.findViewById(R.id.cmdDelete).performClick();
		assertEquals("Are you Sure You Want To Delete This Record", message());
		// Delete asks for confirmation first, and only the dialog's positive button removes the
		// cmp_det row.
		dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, query("Comp_inf", "select * from cmp_det").getCount());
		CompanySelect sel = companyScreen();
		assertFalse(sel.findViewById(R.id.butEdtComp).isEnabled());
		assertFalse(sel.findViewById(R.id.butStartCompany).isEnabled());

		addCompany("New Co"); // gets id 1 again and starts empty
		assertEquals(0, query("1", "select * from mst_party").getCount());
	}

	@Test
	public void savingAnIdNotFoundFailsAndAfterAnEditAddsANewCompany() {
		CompanyDet det = addCompany("Sharma Traders");
		((EditText) det.findViewById(R.id.SerText)).setText("9");
		det.findViewById(R.id.ButSearch).performClick();
		assertEquals("No Record", message());
		set(det, R.id.uctxtCmpNm, "Other");
		det.findViewById(R.id.cmdUpdate).performClick();
		assertEquals("Error - ", message());

		((EditText) det.findViewById(R.id.SerText)).setText("1");
		det.findViewById(R.id.ButSearch).performClick();
		set(det, R.id.uctxtCmpNm, "Sharma & Sons");
		det.findViewById(R.id.cmdUpdate).performClick();
		set(det, R.id.uctxtCmpNm, "Gupta Stores"); // the cleared form takes a new company
		det.findViewById(R.id.cmdUpdate).performClick();
		Cursor c = query("Comp_inf", "select group_concat(f0||' '||f1, ',') from cmp_det");
		assertTrue(c.moveToFirst());
		assertEquals("1 Sharma & Sons,2 Gupta Stores", c.getString(0));
	}

	@Test
	public void emptyNameIsRefused() {
		// An empty name stops the save before any cmp_det row is written.
		addCompany("");
		assertEquals("Required Field Missing", message());
		assertEquals(0, query("Comp_inf", "select * from cmp_det").getCount());
	}

	@Test
	public void startOpensMenuAndEveryEntry() {
		addCompany("Menu Co");
		companyScreen().findViewById(R.id.butStartCompany).performClick();
		Main_form menu = AppRun.follow(Main_form.class);
		// The main menu opens with the trial notice first, and Start has copied the company's
		// fields into the Global1 statics.
		assertTrue(texts(menu).startsWith("This is *trial* Version\n"));
		assertEquals("1|Menu Co|12 Market Road|Pune|9822000000|27ABCDE1234F1Z5", Global1.CompId + "|" + Global1.CompNm
				+ "|" + Global1.CompAdd1 + "|" + Global1.CompAdd2 + "|" + Global1.CompMob + "|" + Global1.CompGSTN);

		// ids and screens are parallel arrays: the button at index i must start the activity at
		// index i. Each of those activities must get through setup without finishing at once.
		int[] ids = { R.id.butPartyMaster, R.id.butItemMaster, R.id.butActGroup, R.id.butPartyRpt, R.id.butItemRpt,
				R.id.butPurchase, R.id.butCash, R.id.butCheque, R.id.butJournal, R.id.butDailyRpt, R.id.butBackup,
				R.id.butExport, R.id.butSync };
		Class<?>[] screens = { party_master.class, Item_master.class, Act_group.class, PartyMstRpt.class,
				ItemMasterRport.class, Purchase.class, Cash.class, Cheque.class, Journal.class, dailyRpt.class,
				Backup.class, ExportReport.class, SocketClient.class };
		for (int i = 0; i < ids.length; i++) {
			menu.findViewById(ids[i]).performClick();
			// Reading the next started intent also consumes it, so each loop pass sees only the
			// activity its own click launched.
			Intent next = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			Activity a = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), next).setup().visible().get();
			assertFalse(screens[i].getSimpleName(), a.isFinishing());
		}
	}

	/** Sync settings on the company screen. */
	private static Ipconfig serverAddressScreen() {
		ArrayList<View> sync = new ArrayList<>();
		// The Sync settings entry is found by its text on the company screen rather than by an id.
		companyScreen().getWindow().getDecorView().findViewsWithText(sync, "Sync settings", View.FIND_VIEWS_WITH_TEXT);
		sync.get(0).performClick();
		return AppRun.follow(Ipconfig.class);
	}

	/** Clicks Check: the click returns at once (the server is asked off the UI thread); returns the toast shown after. */
	private static String check(Ipconfig ip) throws InterruptedException {
		// The toast count is taken before the click and checked again right after it, which shows
		// that no answer came during the click itself. waitFor then idles the looper until the
		// background result posts a toast.
		int shown = ShadowToast.shownToastCount();
		ip.findViewById(R.id.btn_check).performClick();
		assertEquals(shown, ShadowToast.shownToastCount());
		LoginJobsTest.waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void serverAddressSaveAndCheck() throws Exception {
		Ipconfig ip = serverAddressScreen();
		String address = "127.0.0.1:" + AppRun.http().port();
		((EditText) ip.findViewById(R.id.txt_ipadd)).setText(address);
		ip.findViewById(R.id.btn_save).performClick();
		assertEquals("Connected Success ", check(ip));

		// A freshly built Ipconfig must show the saved address, which shows that Save stored it.
		ip = Robolectric.buildActivity(Ipconfig.class).setup().get();
		EditText field = ip.findViewById(R.id.txt_ipadd);
		assertEquals(address, field.getText().toString());
		// Binding a free port and then closing the socket leaves an address where nothing listens,
		// so Check cannot connect.
		try (ServerSocket s = new ServerSocket(0)) {
			field.setText("127.0.0.1:" + s.getLocalPort());
		}
		assertTrue(check(ip).startsWith("Coud not connect to Server use another Ip Address"));
	}

	/** The saved address file is there but empty (a write that failed after opening it): both screens open with their defaults. */
	@Test
	public void emptySavedAddressOpensBothScreens() throws Exception {
		// Creates an empty ipadd file in app storage. Ipconfig must then show an empty field, and
		// SocketClient must show its own default address.
		RuntimeEnvironment.getApplication().openFileOutput("ipadd", 0).close();
		assertEquals("", ((EditText) serverAddressScreen().findViewById(R.id.txt_ipadd)).getText().toString());
		AppRun.startCompany("Shop").findViewById(R.id.butSync).performClick();
		assertEquals("10.0.0.7", ((EditText) AppRun.follow(SocketClient.class).findViewById(R.id.edtIp)).getText().toString());
	}
}
