/*
 * Robolectric tests that drive the voucher screens (Cash, Journal and Cheque) from the main menu
 * and check what each save writes to cash_tran and to the closing balances in mst_party. Each test
 * starts a new company and creates its ledgers through the statically imported PurchaseJobsTest
 * helpers. It then fills a voucher with voucher() and reads the stored row and balances back with
 * row() and bal(). The helpers of this class are reused by the daily report tests, so their fields
 * and order of steps are shared.
 */
package com.Account.ChanakyaB2B.Transaction;

import android.app.Activity;
import android.widget.EditText;
import android.widget.RadioButton;

import com.Account.ChanakyaB2B.AppRun;
import com.Account.ChanakyaB2B.Main_form;
import com.Account.ChanakyaB2B.R;
import com.Account.ChanakyaB2B.entry.Report.dailyRpt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;


import static com.Account.ChanakyaB2B.Transaction.PurchaseJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every test runs with real drawing and a 360 by 800 dp screen, so views are laid out and measured
 * as on a phone.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class VoucherJobsTest {

	/** Fills a voucher: both ledgers through their lookups, the amount, receipt or payment; saves. */
	public static void voucher(Activity v, String ledger, String party, String amount, boolean payment) {
		// The first ledger is picked before the party, each through its own lookup control, so
		// both ids are set before the amount and the save.
		pick(v, R.id.uc_dc_Cash, ledger);
		pick(v, R.id.uc_dc_party, party);
		((EditText) v.findViewById(R.id.ucmyopt1).findViewById(R.id.edt_amt)).setText(amount);
		((RadioButton) v.findViewById(payment ? R.id.r1 : R.id.r0)).setChecked(true);
		// Saving also moves the screen on to the next voucher number, so voucher() can be called
		// again on the same screen.
		v.findViewById(R.id.cmdUpdate).performClick();
	}

	/**
	 * Gives date, first ledger id, amount, party id and kind joined by '|' for voucher number no
	 * of that kind, e.g. a receipt of 100 reads today|c|100|p|1.
	 */
	static String row(String no, String kind) {
		return one("select f1||'|'||f2||'|'||f3||'|'||f8||'|'||f10 from cash_tran where f6=? and f10=?", no, kind);
	}

	/**
	 * Closing balance of a party by its id, read as text, so a balance of 100 compares as "100".
	 */
	static String bal(String id) {
		return one("select clsbal from mst_party where f0=?", id);
	}

	/**
	 * The receipt adds its amount to the first ledger and subtracts it from the party, and the
	 * screen shows the company's name, address, city and mobile.
	 */
	@Test
	public void cashReceiptPostsBothLedgersAndShowsTheNextNumber() throws Exception {
		Main_form m = company();
		String c = master(m, true, "Cash", null), p = master(m, true, "Ravi", null);
		Cash cash = menu(m, R.id.butCash, Cash.class).get();
		String shown = screen(cash);
		assertTrue(shown.contains("Shree Traders\n") && shown.contains("1 Main Rd\n") && shown.contains("Pune\n") && shown.contains("98220\n"));
		assertEquals("1", val(cash, R.id.uctxtTranNo));

		voucher(cash, "Cash", "Ravi", "100", false);
		// Receipt number 1 is kind 1 with amount 100, which leaves the Cash balance at 100 and
		// Ravi's at -100.
		assertEquals(today() + "|" + c + "|100|" + p + "|1", row("1", "1"));
		assertEquals("100", bal(c));
		assertEquals("-100", bal(p));
		assertEquals("2", val(cash, R.id.uctxtTranNo));
		assertEquals("Shree Traders", val(cash, R.id.uctxtCompNm));

		// A second receipt is numbered 2, and its row also carries the company's name and mobile.
		voucher(cash, "Cash", "Ravi", "40", false);
		assertEquals(today() + "|" + c + "|40|" + p + "|1", row("2", "1"));
		assertEquals("Shree Traders|98220", one("select cmp_nm||'|'||cmp_mob from cash_tran where f6=2"));
	}

	/**
	 * Numbers count separately per kind: the Cheque screen still starts at 1 after the Journal has
	 * used 1.
	 */
	@Test
	public void paymentStoresMinusAndNumbersCountWithinTheirKind() throws Exception {
		Main_form m = company();
		String b = master(m, true, "Bank", null), p = master(m, true, "Ravi", null);
		Journal j = menu(m, R.id.butJournal, Journal.class).get();
		assertEquals("1", val(j, R.id.uctxtTranNo));
		voucher(j, "Bank", "Ravi", "30", false);
		// A Journal entry is stored as kind 2, even with receipt selected.
		assertEquals(today() + "|" + b + "|30|" + p + "|2", row("1", "2"));
		assertEquals("2", val(j, R.id.uctxtTranNo));

		Cheque q = menu(m, R.id.butCheque, Cheque.class).get();
		assertEquals("1", val(q, R.id.uctxtTranNo));
		voucher(q, "Bank", "Ravi", "100", true);
		// The payment is stored negative, so balances net to Bank 30 - 100 = -70 and Ravi -30 +
		// 100 = 70.
		assertEquals(today() + "|" + b + "|-100|" + p + "|0", row("1", "0"));
		assertEquals("-70", bal(b));
		assertEquals("70", bal(p));
		assertEquals("2", val(q, R.id.uctxtTranNo));
	}

	/**
	 * Reopening a saved voucher and changing its amount must adjust the balances by the change
	 * only: 100 edited to 150 gives 150, not 250.
	 */
	@Test
	public void editedVoucherPostsOnlyTheDifference() throws Exception {
		Main_form m = company();
		String c = master(m, true, "Cash", null), p = master(m, true, "Ravi", null);
		voucher(menu(m, R.id.butCash, Cash.class).get(), "Cash", "Ravi", "100", false);
		Activity daily = menu(m, R.id.butDailyRpt, dailyRpt.class).get();
		screen(daily);
		tap(daily.getWindow().getDecorView(), "Ravi");
		// Tapping the row in the daily report starts Cash with an intent, and that intent is built
		// into a live screen here.
		Cash cash = Robolectric.buildActivity(Cash.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
		EditText amt = (EditText) cash.findViewById(R.id.ucmyopt1).findViewById(R.id.edt_amt);
		// The loaded amount comes back formatted as a decimal.
		assertEquals("100.0", amt.getText().toString());
		amt.setText("150");
		cash.findViewById(R.id.cmdUpdate).performClick();
		assertEquals("1|150", one("select count(*)||'|'||max(f3) from cash_tran"));
		assertEquals("150", bal(c));
		assertEquals("-150", bal(p));

		voucher(cash, "Cash", "Ravi", "30", false); // the next entry posts its full amount
		assertEquals("180", bal(c));
		assertEquals("-180", bal(p));
		assertEquals("2|180", one("select count(*)||'|'||sum(f3) from cash_tran")); // a new voucher, 1 kept
	}

	/**
	 * A print with no printer does not block the next save, and an empty amount is still saved.
	 * After searching for a voucher number that does not exist, a save writes nothing.
	 */
	@Test
	public void printedNewEntryAndEmptyPaymentSaveButAnIdNotFoundDoesNot() throws Exception {
		Main_form m = company();
		String c = master(m, true, "Cash", null), p = master(m, true, "Ravi", null);
		Cash cash = menu(m, R.id.butCash, Cash.class).get();
		cash.findViewById(R.id.cmdPrint).performClick(); // no printer
		voucher(cash, "Cash", "Ravi", "100", false);
		assertEquals(today() + "|" + c + "|100|" + p + "|1", row("1", "1"));
		voucher(cash, "Cash", "Ravi", "", true);
		// The empty amount is stored empty, and the Cash balance stays at 100.
		assertEquals(today() + "|" + c + "||" + p + "|1", row("2", "1"));
		((EditText) cash.findViewById(R.id.SerText)).setText("9");
		cash.findViewById(R.id.ButSearch).performClick(); // No Record
		voucher(cash, "Cash", "Ravi", "50", false);
		// Two rows and a balance of 100 show that the 50 after the failed search was neither saved
		// nor posted.
		assertEquals("2|100", one("select count(*) from cash_tran") + "|" + bal(c)); // nothing saved or posted
	}
}
