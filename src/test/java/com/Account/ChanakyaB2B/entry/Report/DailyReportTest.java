/*
 * Builds one purchase and two cash receipts on two days through their screens. It then opens the
 * daily report for the first day and checks its rows, its printed totals, and that tapping the
 * purchase reopens it in Purchase. date() drives a uc_date's picker dialog, and the voucher and
 * purchase steps reuse the helpers of VoucherJobsTest and PurchaseJobsTest.
 */
package com.Account.ChanakyaB2B.entry.Report;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;

import com.Account.ChanakyaB2B.AppRun;
import com.Account.ChanakyaB2B.Main_form;
import com.Account.ChanakyaB2B.R;
import com.Account.ChanakyaB2B.Transaction.Cash;
import com.Account.ChanakyaB2B.Transaction.Purchase;
import com.Account.control.cPrtObject;
import com.Account.control.uc_date;
import com.Account.control.uc_dc;
import com.Account.control.uc_lst_my;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import static com.Account.ChanakyaB2B.Transaction.PurchaseJobsTest.*;
import static com.Account.ChanakyaB2B.Transaction.VoucherJobsTest.voucher;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/**
 * A wide 1100 by 600 dp screen with real drawing, so the report's columns are laid out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w1100dp-h600dp")
public class DailyReportTest {

	/** Chooses a day in a uc_date's date picker. */
	static void date(View ucDate, int y, int m, int d) {
		// The pick button opens a DatePickerDialog, which is then the latest dialog.
		ucDate.findViewById(R.id.pickDate).performClick();
		DatePickerDialog p = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months count from 0, so m is shifted down by one.
		p.updateDate(y, m - 1, d);
		p.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs the picker's callback so the control holds the day before the next step.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void chosenDayListsItsPurchasesAndVouchersOnly() throws Exception {
		Main_form m = company();
		master(m, true, "Cash", null);
		master(m, true, "Ravi", null);
		// Item rate 3.5, so the purchase of 2 below totals 7.
		master(m, false, "Sugar", "3.5");
		ActivityController<Purchase> pc = menu(m, R.id.butPurchase, Purchase.class);
		pick(pc.get(), R.id.uc_dc_party, "Ravi");
		date(pc.get().findViewById(R.id.ucdate1), 2026, 6, 15);
		line(pc, "Sugar", "2");
		pc.get().findViewById(R.id.cmdUpdate).performClick();
		Cash cash = menu(m, R.id.butCash, Cash.class).get();
		date(cash.findViewById(R.id.ucdate1), 2026, 6, 15);
		voucher(cash, "Cash", "Ravi", "100", false);
		// The second receipt falls on the next day and must not appear in the report.
		date(cash.findViewById(R.id.ucdate1), 2026, 6, 16);
		voucher(cash, "Cash", "Ravi", "40", false);

		dailyRpt daily = menu(m, R.id.butDailyRpt, dailyRpt.class).get();
		date(daily.findViewById(R.id.ucdate1), 2026, 6, 15);
		String shown = screen(daily);
		// Each voucher gives two rows, one per ledger: Cash with 100 in the first amount column
		// and Ravi with 100 in the second.
		assertTrue(shown.contains("Cash\n2\nRavi\n1\n15/6/2026 \n2026-06-15\n100\n0\n"));
		assertTrue(shown.contains("Ravi\n1\nCash\n1\n15/6/2026 \n2026-06-15\n0\n100\n"));
		// The purchase shows as Pur. against Ravi, with 7 in the second amount column.
		assertTrue(shown.contains("Pur.\n2\nRavi\n0\nPur.\n1\n15/6/2026 \n2026-06-15\n0\n7\n"));
		assertFalse(shown.contains("2026-06-16"));
		uc_lst_my lst = (uc_lst_my) daily.findViewById(R.id.uclst1);
		ArrayList<cPrtObject> printed = lst.getPrintString(lst.printProperties);
		String totals = printed.get(printed.size() - 1).toPrt;
		// The two column totals print run together: 100 and 100 + 7 = 107.
		assertTrue(totals, totals.contains(" 100.0107.0")); // camt and damt, as the list's footer shows

		// Tapping the Pur. row starts Purchase with that entry, which is built here and loads
		// party, date and total.
		tap(daily.getWindow().getDecorView(), "Pur.");
		Purchase pu = Robolectric.buildActivity(Purchase.class,
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible().get();
		assertEquals("Ravi", ((uc_dc) pu.findViewById(R.id.uc_dc_party)).gettext());
		assertEquals("15/06/2026", ((uc_date) pu.findViewById(R.id.ucdate1)).getVal());
		assertEquals("7", val(pu, R.id.uctxtTot));
	}
}
