/*
 * Tests the printing of saved vouchers to a USB printer; UsbController.sent collects the bytes it
 * receives and is cleared before each test. Each test builds a company and its ledgers through the
 * party master, saves or reopens a voucher, then changes print properties either on the
 * prtDragableView layout screen (a long click on Print) or directly with set. The sent bytes are
 * compared with strings built from INIT, PLAIN, RESET and END. attachPrinter registers a device
 * with the USB shadow, with or without permission, which decides whether Print sends at once,
 * toasts, or waits.
 */
package com.Account.ChanakyaB2B;

import android.app.Dialog;
import android.content.Context;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;

import com.Account.ChanakyaB2B.Transaction.AddItem;
import com.Account.ChanakyaB2B.Transaction.Cash;
import com.Account.ChanakyaB2B.Transaction.Purchase;
import com.Account.ChanakyaB2B.entry.Report.dailyRpt;
import com.Account.ChanakyaB2B.master.Item_master;
import com.Account.ChanakyaB2B.master.party_master;
import com.Account.control.prnt_prop_struct;
import com.Account.control.uc_dc;
import com.Account.control.uc_lst_my;
import com.Account.control.uc_text;
import com.zj.usbsdk.UsbController;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.ObjectInputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Receipt printing and the print layout screen, on the USB printer stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PrintJobsTest {
	// what the printer gets after every item: bold off, font reset, left
	private static final String RESET = "\u001bE\0\u001b!\0\u001ba\0";
	/**
	 * An item's left-alignment prefix followed straight by RESET with no text; the expected
	 * outputs use one for each item that prints nothing.
	 */
	private static final String PLAIN = "\u001ba\0" + RESET;
	/**
	 * Every expected output starts with INIT and ends with END around the items.
	 */
	private static final String INIT = "\u001b@\u001b3\u001e", END = "\n\n\n\u001dVB\0";
	/**
	 * Main menu of the company the last startCompany built; savedCash and the tests click through
	 * it.
	 */
	private Main_form menu;

	@Before
	public void clearPrinter() {
		// The captured bytes are static, so without this reset each test would also see the
		// previous test's output.
		UsbController.sent.reset();
	}

	@Test
	public void printLayoutOfCashVoucherIsSavedAndReadBack() throws Exception {
		Cash cash = savedCash();
		// A long click on Print opens the layout screen instead of printing.
		cash.findViewById(R.id.cmdPrint).performLongClick();
		prtDragableView lay = AppRun.follow(prtDragableView.class);
		ListView items = (ListView) lay.findViewById(R.id.lstPrtItems);
		assertEquals("Party", items.getItemAtPosition(7));
		// Clicking a row opens its property dialog once the looper runs, and the newest dialog is
		// that one.
		shadowOf(items).performItemClick(7);
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView rows = (ListView) d.findViewById(R.id.List_itm);
		assertEquals("CaptionWidth", ((com.Account.control.columnStruct1) rows.getItemAtPosition(2)).caption);
		// Selecting a property row points the percentage box at it, so each setText edits the row
		// chosen just before: 10 for CaptionWidth and 20 for row 3, which the saved file shows as
		// ValueWidth.
		shadowOf(rows).performItemClick(2);
		((EditText) d.findViewById(R.id.edtPercentage)).setText("10");
		shadowOf(rows).performItemClick(3);
		((EditText) d.findViewById(R.id.edtPercentage)).setText("20");
		rows.getChildAt(5).findViewById(R.id.chkIsVisible).performClick(); // IsFontBold
		d.findViewById(R.id.dialog_yes_btn).performClick();
		lay.findViewById(R.id.butPrtUp).performClick(); // Party above Cash A/c
		assertEquals("Party 6", items.getItemAtPosition(6) + " " + items.getCheckedItemPosition());
		lay.findViewById(R.id.butPrtSave).performClick();
		// Saving closes the layout screen.
		assertTrue(lay.isFinishing());

		// Layout file written for the Cash screen under external storage.
		File f = new File(Environment.getExternalStorageDirectory(), "chanakyaB2B/print/Cash.prt");
		StringBuilder sb = new StringBuilder();
		ObjectInputStream in = new ObjectInputStream(new FileInputStream(f));
		for (String l = in.readLine(); l != null; l = in.readLine()) sb.append(l).append('\n');
		in.close();
		assertTrue(sb.toString(), sb.toString().contains("[" + R.id.uc_dc_party + "]\nPosition\u00176\nCaption\u0017Party\n"
				+ "IsPrint\u0017\nCaptionWidth\u001710\nValueWidth\u001720\nAlignment\u0017\nIsFontBold\u0017true\n"));

		// A new Cash screen loads the saved layout: Party has the edited widths and bold at
		// position 6, and Cash A/c has moved down to 7.
		menu.findViewById(R.id.butCash).performClick();
		Cash again = AppRun.follow(Cash.class);
		prnt_prop_struct p = ((uc_dc) again.findViewById(R.id.uc_dc_party)).printProperties;
		assertEquals("10 20 true 6", p.getPropertyVal("CaptionWidth") + " " + p.getPropertyVal("ValueWidth") + " "
				+ p.getPropertyVal("IsFontBold") + " " + p.getPosition());
		assertEquals(7, ((uc_dc) again.findViewById(R.id.uc_dc_Cash)).printProperties.getPosition());
	}

	@Test
	public void printSendsEachItemPaddedWithItsStyles() throws Exception {
		// Properties set in code rather than on the layout screen: Party caption 10 and value 20
		// wide in bold, Remark caption 7 and value 10.
		Cash cash = savedCash();
		set(cash, R.id.uc_dc_party, "10", "20", "", "true");
		set(cash, R.id.uctxtRemark, "7", "10", "", "");
		// Permission is granted, so Print sends at once.
		attachPrinter(true);
		cash.findViewById(R.id.cmdPrint).performClick();
		assertEquals(INIT + PLAIN + PLAIN + PLAIN + PLAIN + PLAIN + PLAIN + PLAIN
				+ "\u001bE\1\u001ba\0Party     :Ravi                \n" + RESET + PLAIN
				+ "\u001ba\0Remark :5% off    \n" + RESET + END, sent());
	}

	@Test
	public void purchasePrintsItsLinesInTheListColumnWidths() throws Exception {
		// Ledgers Cash and a party, then the item Rice at rate 40 through the item master.
		startCompany("Cash", "Ravi");
		menu.findViewById(R.id.butItemMaster).performClick();
		Item_master im = AppRun.follow(Item_master.class);
		((uc_text) im.findViewById(R.id.uctxtName)).SetVal("Rice");
		((uc_text) im.findViewById(R.id.uctxtRate)).SetVal("40");
		im.findViewById(R.id.cmdUpdate).performClick();
		menu.findViewById(R.id.butPurchase).performClick();
		ActivityController<Purchase> pc = Robolectric.buildActivity(Purchase.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible();
		pc.get().findViewById(R.id.cmdAddItem).performClick();
		AddItem ai = AppRun.follow(AddItem.class);
		pick((uc_dc) ai.findViewById(R.id.uc_dcItem), "Rice");
		((uc_text) ai.findViewById(R.id.et_qty)).SetVal("3");
		ai.findViewById(R.id.cmdUpdate).performClick();
		// Pause and resume bring the purchase screen back after Add item, before the party is
		// picked and the invoice saved.
		pc.pause().resume();
		pick((uc_dc) pc.get().findViewById(R.id.uc_dc_party), "Ravi");
		pc.get().findViewById(R.id.cmdUpdate).performClick();
		menu.findViewById(R.id.butDailyRpt).performClick();
		((uc_lst_my) AppRun.follow(dailyRpt.class).findViewById(R.id.uclst1)).OnBodyCellClick(0, 0);
		Purchase pur = AppRun.follow(Purchase.class);

		pur.findViewById(R.id.cmdPrint).performLongClick();
		prtDragableView lay = AppRun.follow(prtDragableView.class);
		shadowOf((ListView) lay.findViewById(R.id.lstPrtItems)).performItemClick(3); // grid
		shadowOf(Looper.getMainLooper()).idle();
		Dialog d = ShadowDialog.getLatestDialog();
		ListView rows = (ListView) d.findViewById(R.id.List_itm);
		shadowOf(rows).performItemClick(9); // column f12
		((EditText) d.findViewById(R.id.edtPercentage)).setText("7");
		((EditText) d.findViewById(R.id.edtcolAlignment)).setText("2"); // centred caption
		shadowOf(rows).performItemClick(6); // column item
		EditText width = (EditText) d.findViewById(R.id.edtPercentage);
		width.setText("8");
		width.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_PERIOD)); // whole numbers only
		((EditText) d.findViewById(R.id.edtcolAlignment)).setText(""); // empty reads as 0
		d.findViewById(R.id.dialog_yes_btn).performClick();
		lay.findViewById(R.id.butPrtSave).performClick();
		attachPrinter(true);
		pur.findViewById(R.id.cmdPrint).performClick();
		String s = sent();
		// Widths as printed: item 8, qty 5, rate 5, f12 7. Only the f12 caption is centred, with
		// two spaces on each side; values and the total line stay left aligned, and 3 times 40
		// gives 120.
		assertTrue(s, s.startsWith(INIT + PLAIN + PLAIN + PLAIN + "\u001ba\0item    qty  rate   f12  \n" + RESET
				+ "\u001ba\0Rice    3    40   120    \n" + RESET
				+ "\u001ba\0" + "0.0     3.0  40.0 120.0  \n" + RESET)); // the total line
		// After the lines come three items that print nothing, then END.
		assertTrue(s, s.endsWith(PLAIN + PLAIN + PLAIN + END));
	}

	@Test
	public void printRules() throws Exception {
		// With no USB device attached, Print only toasts.
		Cash cash = savedCash();
		cash.findViewById(R.id.cmdPrint).performClick();
		assertEquals("No Printer Found", ShadowToast.getTextOfLatestToast());

		// centre: the caption one short of its width (no room to split), the value with room; right
		set(cash, R.id.uc_dc_party, "6", "9", "2", "");
		set(cash, R.id.uctxtTranNo, "12", "3", "1", "");
		// The printer is attached without permission, so Print toasts and sends nothing.
		UsbDevice printer = attachPrinter(false);
		cash.findViewById(R.id.cmdPrint).performClick();
		assertEquals("USB device can not access, please re-connect", ShadowToast.getTextOfLatestToast());
		assertEquals("", sent());
		// Granting permission later lets the pending print go out; the loop waits up to 5 seconds,
		// running the main looper, until bytes arrive.
		shadowOf(usb()).addOrUpdateUsbDevice(printer, true);
		for (int i = 0; i < 50 && sent().isEmpty(); i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(INIT + PLAIN + PLAIN + PLAIN + PLAIN + "\u001ba\2  Voucher No:  1\n" + RESET + PLAIN + PLAIN
				+ "\u001ba\1 Party:   Ravi  \n" + RESET + PLAIN + PLAIN + END, sent());

		UsbController.sent.reset(); // centre on a value that wraps onto lines one short of its width
		set(cash, R.id.uctxtRemark, "", "4", "2", "");
		cash.findViewById(R.id.cmdPrint).performClick();
		// The value splits into two lines that print as " 5% " and " off", each four wide with a
		// centring space in front.
		assertTrue(sent(), sent().contains("\u001ba\1 5% \n" + RESET + "\u001ba\1 off\n" + RESET));
	}

	@Test
	public void refusedPermissionEndsTheWait() throws Exception {
		startCompany("Cash");
		menu.findViewById(R.id.butCash).performClick();
		ActivityController<Cash> c = Robolectric.buildActivity(Cash.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible();
		attachPrinter(false);
		c.windowFocusChanged(false); // the permission dialog is up
		c.get().findViewById(R.id.cmdPrint).performClick();
		int shown = ShadowToast.shownToastCount();
		// Runs the looper in 100 ms steps for 2.5 seconds of real time, so the wait can post its
		// repeated toasts.
		idle(2500);
		assertTrue(ShadowToast.shownToastCount() > shown); // still waiting
		c.windowFocusChanged(true); // refused: the dialog is gone
		// Gives the wait time to notice focus is back; after that no more toasts appear and
		// nothing is sent.
		idle(1200);
		shown = ShadowToast.shownToastCount();
		idle(2500);
		assertEquals(shown, ShadowToast.shownToastCount());
		assertEquals("", sent());
	}

	/**
	 * Sleeps, then drains the main looper every 100 ms, so work posted back from other threads
	 * runs; an ms below 100 gives no steps at all.
	 */
	private static void idle(int ms) throws InterruptedException {
		for (int i = 0; i < ms / 100; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/**
	 * Writes the four print properties of a control straight into its structure from Global1, as
	 * the layout dialog would; empty strings are stored as given.
	 */
	private static void set(Cash form, int id, String captionWidth, String valueWidth, String alignment, String bold) {
		prnt_prop_struct p = com.Account.control.Global1.getPrtPropStructure(form.findViewById(id));
		p.SetVal("CaptionWidth", captionWidth);
		p.SetVal("ValueWidth", valueWidth);
		p.SetVal("Alignment", alignment);
		p.SetVal("IsFontBold", bold);
	}

	private static String sent() {
		// ISO-8859-1 maps each byte to the char of the same value, so control bytes compare one
		// for one with the expected strings.
		return new String(UsbController.getSentBytes(), StandardCharsets.ISO_8859_1);
	}

	private static UsbManager usb() {
		return (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
	}

	// one of the printers uc_add_edt_dlt looks for
	private static UsbDevice attachPrinter(boolean granted) {
		// No configurations, and a serial reader returning "1"; granted decides whether the USB
		// shadow reports permission for the device.
		UsbDevice d = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x0416, 0x5011, 0, 0, 0, null, null, "1.0",
				new UsbConfiguration[0], null, false, false, false, false, false).build(new IUsbSerialReader.Stub() {
					public String getSerial(String p) { return "1"; }
				});
		shadowOf(usb()).addOrUpdateUsbDevice(d, granted);
		return d;
	}

	// cash voucher 1 (Cash to Ravi, 250, remark "5% off") saved and found again on the voucher screen
	private Cash savedCash() {
		startCompany("Cash", "Ravi");
		menu.findViewById(R.id.butCash).performClick();
		Cash cash = AppRun.follow(Cash.class);
		pick((uc_dc) cash.findViewById(R.id.uc_dc_Cash), "Cash");
		pick((uc_dc) cash.findViewById(R.id.uc_dc_party), "Ravi");
		((EditText) cash.findViewById(R.id.edt_amt)).setText("250");
		((uc_text) cash.findViewById(R.id.uctxtRemark)).SetVal("5% off");
		cash.findViewById(R.id.cmdUpdate).performClick();
		((EditText) cash.findViewById(R.id.SerText)).setText("1");
		cash.findViewById(R.id.ButSearch).performClick();
		return cash;
	}

	// adds a company, starts it and adds the ledgers through the party master
	private void startCompany(String... ledgers) {
		// Each call starts a new company named Shop and replaces menu with its main menu.
		menu = AppRun.startCompany("Shop");
		menu.findViewById(R.id.butPartyMaster).performClick();
		party_master pm = AppRun.follow(party_master.class);
		// Each name is saved as a separate ledger by refilling the same open party master.
		for (String l : ledgers) {
			((uc_text) pm.findViewById(R.id.uctxtName)).SetVal(l);
			pm.findViewById(R.id.cmdUpdate).performClick();
		}
	}

	// picks the first row the uc_dc's search dialog finds for the name
	private static void pick(uc_dc dc, String name) {
		// Opens the lookup dialog; the search text filters its list, then row 0 is clicked.
		dc.findViewById(R.id.but_click).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.edtSearch)).setText(name);
		shadowOf((ListView) d.findViewById(R.id.List_itm)).performItemClick(0);
	}
}
