package com.Account.ChanakyaB2B.master;

import android.app.Dialog;

import com.Account.ChanakyaB2B.AppRun;
import com.Account.ChanakyaB2B.Main_form;
import com.Account.ChanakyaB2B.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.Account.ChanakyaB2B.master.MasterJobsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Add and Edit of a lookup over a master other than parties and items, run from the main menu. */
@RunWith(RobolectricTestRunner.class)
public class MasterLookupJobsTest {

	@Test
	public void groupLookupOpensTheGroupScreenAndTheNatureListOpensNothing() {
		Main_form menu = AppRun.startCompany("Shop");
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a missing screen throws, as on a device
		Act_group g = open(menu, R.id.butActGroup, Act_group.class);
		set(g, R.id.uctxtName, "Debtors");
		click(g, R.id.cmdUpdate);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		lookup(g, R.id.ucdc2, "").findViewById(R.id.dialog_Add).performClick();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		party_master p = open(menu, R.id.butPartyMaster, party_master.class);
		Dialog d = lookup(p, R.id.uc_dc_grp, "De");
		d.findViewById(R.id.dialog_Edit).performClick();
		assertEquals("Debtors", val(AppRun.follow(Act_group.class), R.id.uctxtName));
		d.findViewById(R.id.dialog_Add).performClick();
		assertEquals("", val(AppRun.follow(Act_group.class), R.id.uctxtName));
	}
}
