/*
 * Tests the Sync screen from the main menu against SyncServerStandIn, which listens on a free port
 * on the loopback interface and keeps the rows it receives. connect() opens the screen and
 * connects, sync() runs one sync until its progress dialog closes, and save(), open() and one()
 * enter data through screens and read the company database. waitFor() pumps the main looper
 * because the sync work runs on background threads. The tests cover connecting and its errors,
 * that the UI thread keeps running and a closed connection stops the upload, and sync down of
 * invoice lines. They also cover a full sync up to the server and back down into a second company.
 */
package com.WellaLin;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.Account.ChanakyaB2B.AppRun;
import com.Account.ChanakyaB2B.Global;
import com.Account.ChanakyaB2B.Main_form;
import com.Account.ChanakyaB2B.R;
import com.Account.ChanakyaB2B.Transaction.AddItem;
import com.Account.ChanakyaB2B.Transaction.Cash;
import com.Account.ChanakyaB2B.Transaction.Purchase;
import com.Account.ChanakyaB2B.master.Act_group;
import com.Account.ChanakyaB2B.master.Item_master;
import com.Account.ChanakyaB2B.master.party_master;
import com.Account.control.uc_dc;
import com.Account.control.uc_opt_rec_pay;
import com.Account.control.uc_text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.SyncServerStandIn;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Sync (com.WellaLin.SocketClient) from the main menu against the sync stand-in on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SyncJobsTest {
	/**
	 * The tables whose rows must all be marked synced after a sync up.
	 */
	static final String[] TABLES = { "act_type", "mst_party", "mst_item", "cash_tran", "cre_sale" };

	/** Runs the main looper until done (the AsyncTasks work on background threads), 15 s at most. */
	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// At most 300 rounds of 50 ms; on a timeout it simply returns, so callers assert
		// afterwards.
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** Opens Sync from the menu, types 127.0.0.1 and the port (as typed), clicks Connect. */
	static SocketClient connect(Main_form menu, Object port) throws InterruptedException {
		menu.findViewById(R.id.butSync).performClick();
		SocketClient s = AppRun.follow(SocketClient.class);
		((EditText) s.findViewById(R.id.edtIp)).setText("127.0.0.1");
		((EditText) s.findViewById(R.id.edtPort)).setText(String.valueOf(port));
		s.findViewById(R.id.butConnect).performClick();
		// Stops on success, or when Connect is enabled again after a failure.
		waitFor(() -> s.txtStatus.getText().toString().equals("Connected") || s.butConnect.isEnabled());
		return s;
	}

	static void sync(SocketClient s) throws InterruptedException {
		s.findViewById(R.id.butSync).performClick();
		// The dialog shown right after the click is the sync's progress dialog, and its closing
		// marks the end of the sync.
		Dialog progress = ShadowDialog.getLatestDialog();
		waitFor(() -> !progress.isShowing());
		assertFalse(progress.isShowing());
	}

	/** Fills a form's controls (id, value pairs) and clicks Save. */
	static void save(Activity a, Object... idVals) {
		for (int i = 0; i < idVals.length; i += 2) {
			// Ids come as Integer and values as String, in pairs.
			View c = a.findViewById((Integer) idVals[i]);
			String v = (String) idVals[i + 1];
			if (c instanceof uc_text) ((uc_text) c).SetVal(v);
			else if (c instanceof uc_dc) ((uc_dc) c).SetVal(v);
			else ((uc_opt_rec_pay) c).SetVal(v);
		}
		a.findViewById(R.id.cmdUpdate).performClick();
	}

	static <T extends Activity> ActivityController<T> open(Activity from, int button, Class<T> type) {
		from.findViewById(button).performClick();
		// The started intent is built into a set up, visible screen, and its controller is
		// returned so a test can drive its lifecycle.
		return Robolectric.buildActivity(type, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().visible();
	}

	/** First column of the first row of a query on the started company's database. */
	static String one(String sql) {
		SQLiteDatabase db = SQLiteDatabase.openDatabase(RuntimeEnvironment.getApplication().getDatabasePath(Global.CompId).getPath(), null, 0);
		try (Cursor c = db.rawQuery(sql, null)) {
			// Gives null when the query returns no rows.
			return c.moveToFirst() ? c.getString(0) : null;
		}
	}

	@Test
	public void connectSavesHostOrShowsError() throws Exception {
		// Port 0 lets the server take a free port, which port() reports.
		SyncServerStandIn server = SyncServerStandIn.start(0);
		Main_form menu = AppRun.startCompany("Shop");
		SocketClient s = connect(menu, server.port());
		assertEquals("Connected", s.txtStatus.getText().toString());
		assertTrue(s.butSync.isEnabled());
		assertFalse(s.butConnect.isEnabled());
		// A successful connect stores the host in the app's private file ipadd.
		try (FileInputStream in = s.openFileInput("ipadd")) {
			assertEquals("127.0.0.1", new String(in.readAllBytes()));
		}
		server.stop();

		int closed;
		// Opening and closing a socket yields a port that nothing listens on.
		try (ServerSocket free = new ServerSocket(0)) {
			closed = free.getLocalPort();
		}
		SocketClient again = connect(menu, closed);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(alert).getMessage().toString().startsWith("Error - java.net.ConnectException"));
		assertTrue(again.butConnect.isEnabled());
		assertFalse(again.butSync.isEnabled());

		// An empty port is not a number, and the error is shown while Connect stays usable.
		SocketClient noPort = connect(menu, "");
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().startsWith("Error - java.lang.NumberFormatException"));
		assertTrue(noPort.butConnect.isEnabled());
	}

	/** A server that has not answered yet: the UI thread goes on meanwhile (the server goes away after 5 s). */
	@Test
	public void syncDoesNotHoldTheUiThread() throws Exception {
		// This socket accepts connections but never answers.
		try (ServerSocket silent = new ServerSocket(0)) {
			SocketClient s = connect(AppRun.startCompany("Shop"), silent.getLocalPort());
			// The socket closes after 5 s so the test cannot hang; the checks below must finish
			// before that.
			new Thread(() -> { try { Thread.sleep(5000); silent.close(); } catch (Exception e) { } }).start();
			s.findViewById(R.id.butSync).performClick();
			waitFor(() -> s.txtRcvData.getText().toString().contains("Sending.."));
			// Seeing "Sending.." while the socket is still open shows the screen updated before
			// any answer.
			assertFalse(silent.isClosed());
		}
	}

	/** The server goes away before Sync: the failed upload is not sent again and again. */
	@Test
	public void syncStopsWhenTheConnectionCloses() throws Exception {
		SyncServerStandIn server = SyncServerStandIn.start(0);
		Main_form menu = AppRun.startCompany("Shop");
		save(open(menu, R.id.butItemMaster, Item_master.class).get(), R.id.uctxtName, "Rice", R.id.uctxtRate, "5");
		SocketClient s = connect(menu, server.port());
		// The server is gone before Sync is pressed.
		server.stop();
		s.findViewById(R.id.butSync).performClick();
		// Waits a fixed 2 s, long enough for repeated uploads to show.
		long end = System.currentTimeMillis() + 2000;
		waitFor(() -> System.currentTimeMillis() > end);
		// Splitting with -1 keeps trailing parts, so parts minus one counts each "Sending..":
		// exactly 2.
		assertEquals(2, s.txtRcvData.getText().toString().split("Sending..", -1).length - 1); // one upload, shown twice
	}

	/** An invoice held on the server (from the desktop) whose second line has no rate: that line gets none on sync down. */
	@Test
	public void syncDownKeepsEachLineOwnValues() throws Exception {
		SyncServerStandIn server = SyncServerStandIn.start(0);
		try (Socket desk = new Socket("127.0.0.1", server.port())) {
			// Another client sends, after a 0x17 character, JSON for one cre_sale with two lines;
			// the second line's f5 is null.
			desk.getOutputStream().write(("\u0017[{'name':'cre_sale','field':['f0','f1','f17'],'Param.VALUE':{'0':{'main_tb':['1','0','0'],"
					+ "'sub_tb':{'1':{'subtbnm':'cre_sale_item','sub_tb_fld':['f0','f1','f3','f5'],'sub_tb_val':{'1':['1','1','0','5'],'2':['2','1','0',null]}}}}}}]").replace('\'', '"').getBytes());
			// Reading one byte waits until the server has answered, so the invoice is held before
			// the phone syncs.
			desk.getInputStream().read(); // the server's answer: it holds the invoice
		}
		sync(connect(AppRun.startCompany("Shop"), server.port()));
		assertEquals("1:5,2:-", one("select group_concat(f0||':'||ifnull(f5,'-')) from cre_sale_item"));
		server.stop();
	}

	/** Sync up (a purchase whose second party reference is left empty), then sync down to a new company. */
	@Test
	public void syncUpThenDownToSecondCompany() throws Exception {
		SyncServerStandIn server = SyncServerStandIn.start(0);
		Main_form menu = AppRun.startCompany("Shop");
		// Group Debtors gets id 1, with nature 1.
		save(open(menu, R.id.butActGroup, Act_group.class).get(), R.id.uctxtName, "Debtors", R.id.ucdc2, "1");
		Activity parties = open(menu, R.id.butPartyMaster, party_master.class).get();
		save(parties, R.id.uctxtName, "Cash", R.id.uctxtOpening, "0");
		// Ram gets id 2 under group 1; Cash was saved first with id 1.
		save(parties, R.id.uctxtName, "Ram", R.id.uctxtOpening, "50", R.id.uc_dc_grp, "1");
		save(open(menu, R.id.butItemMaster, Item_master.class).get(), R.id.uctxtName, "Rice", R.id.uctxtRate, "5");
		ActivityController<Purchase> purchase = open(menu, R.id.butPurchase, Purchase.class);
		ActivityController<AddItem> line = open(purchase.get(), R.id.cmdAddItem, AddItem.class);
		save(line.get(), R.id.uc_dcItem, "1", R.id.et_qty, "2", R.id.et_subrate, "5");
		// The line screen is destroyed and the purchase resumed so the purchase takes in its line.
		line.pause().stop().destroy();
		purchase.pause().resume();
		// The purchase is for party 2 with uctxtRet left empty.
		save(purchase.get(), R.id.uc_dc_party, "2", R.id.uctxtRet, "");
		save(open(menu, R.id.butCash, Cash.class).get(), R.id.uc_dc_Cash, "1", R.id.uc_dc_party, "2", R.id.ucmyopt1, "100");
		// The empty field is stored as an empty f17.
		assertEquals("", one("select f17 from cre_sale"));

		sync(connect(menu, server.port()));
		for (String t : TABLES) {
			// Every row must be marked synced and carry its local id.
			assertEquals(t, "0", one("select count(*) from " + t + " where isSyncDone<>'true' or localidFrmClient is null"));
			List<Map<String, String>> held = server.rows(t);
			assertEquals(t, one("select count(*) from " + t), String.valueOf(held.size()));
			// The server's f0 values, in order, must equal the local localidFrmClient values.
			assertEquals(t, one("select group_concat(localidFrmClient) from " + t), String.join(",", held.stream().map(r -> r.get("f0")).toArray(String[]::new)));
		}
		// On the server, the purchase's party and the voucher's party both refer to 102, not to
		// the local id 2.
		assertEquals("102", server.rows("cre_sale").get(0).get("f1"));
		assertEquals("102", server.rows("cash_tran").get(0).get("f8"));
		Context app = RuntimeEnvironment.getApplication();
		// A finished sync records its time in the company's preferences.
		assertFalse(app.getSharedPreferences("SharedPreferences" + Global.CompId, 0).getString("syncdatetime", "").isEmpty());

		// a second sync sends only what is new and keeps the company's own ids and invoice lines
		save(open(menu, R.id.butItemMaster, Item_master.class).get(), R.id.uctxtName, "Salt", R.id.uctxtRate, "2");
		sync(connect(menu, server.port()));
		// Only Salt is new, so the server holds two items and not three.
		assertEquals(2, server.rows("mst_item").size());
		// After syncing back, Ram keeps local id 2, and the purchase still has exactly one line.
		assertEquals("2,1", one("select p.f0||','||count(l.f1) from mst_party p, cre_sale s join cre_sale_item l on l.f1=s.f0 where p.f1='Ram'"));

		Main_form other = AppRun.startCompany("Branch");
		// The new company starts with no parties.
		assertEquals("0", one("select count(*) from mst_party"));
		sync(connect(other, server.port()));
		// After sync down the ids are remapped, so joins by id still find Ram's group, the
		// voucher's ledgers and the purchase's item.
		assertEquals("Debtors", one("select g.f1 from mst_party p join act_type g on g.f0=p.f3 where p.f1='Ram'"));
		assertEquals("Rice", one("select f1 from mst_item"));
		assertEquals("Cash,Ram,100", one("select a.f1||','||b.f1||','||v.f3 from cash_tran v join mst_party a on a.f0=v.f2 join mst_party b on b.f0=v.f8"));
		// The empty f17 arrives as 0, and the total is 2 × 5 = 10.
		assertEquals("Ram,0,10", one("select p.f1||','||s.f17||','||s.f7 from cre_sale s join mst_party p on p.f0=s.f1"));
		assertEquals("Rice,2,10", one("select i.f1||','||l.f4||','||l.f12 from cre_sale_item l join cre_sale s on s.f0=l.f1 join mst_item i on i.f0=l.f3"));
		server.stop();
	}
}
