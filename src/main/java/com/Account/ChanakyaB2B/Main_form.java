/*
 * Starts the company's screens from the main menu: onCreate applies the saved theme and inflates
 * the menu layout, and OpenScreen, bound to the menu buttons, turns the tapped button's id into a
 * screen class and starts it.
 */
package com.Account.ChanakyaB2B;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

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
import com.WellaLin.SocketClient;

/**
 * Main menu of the started company: Fragment1 (registration notice) and Fragment2, whose buttons
 * call OpenScreen.
 */
public class Main_form extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme must be set before setContentView so the inflated views use it.
		Utils.onActivityCreateSetTheme(this);
		setContentView(R.layout.main_form);
	}

	/**
	 * Only the id of the view passed in decides which screen opens.
	 */
	public void OpenScreen(View view) {
		Class<?> screen;
		switch (view.getId()) {
		case R.id.butPartyMaster: screen = party_master.class; break;
		case R.id.butItemMaster: screen = Item_master.class; break;
		case R.id.butActGroup: screen = Act_group.class; break;
		case R.id.butPartyRpt: screen = PartyMstRpt.class; break;
		case R.id.butItemRpt: screen = ItemMasterRport.class; break;
		case R.id.butPurchase: screen = Purchase.class; break;
		case R.id.butCash: screen = Cash.class; break;
		case R.id.butCheque: screen = Cheque.class; break;
		case R.id.butJournal: screen = Journal.class; break;
		case R.id.butDailyRpt: screen = dailyRpt.class; break;
		case R.id.butBackup: screen = Backup.class; break;
		case R.id.butExport: screen = ExportReport.class; break;
		// butSync shares the default branch, so any id not listed above also opens SocketClient.
		case R.id.butSync:
		default: screen = SocketClient.class; break;
		}
		startActivity(new Intent(this, screen));
	}
}
