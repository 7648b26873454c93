/*
 * Checks the phone entry points through Robolectric. A saved party with a phone number and a
 * closing balance of 150 is matched when a ringing state is broadcast, which starts
 * MyCustomDialog; the FlyBitch1 service shows the same number, name and balance in a floating
 * view. The party helper must run first in each balance test, since it creates the company and the
 * record the lookup finds. The dial helper sends an ordered outgoing-call broadcast and reads back
 * its result data, so the dial-code test can check that only the stored code is swallowed, that it
 * starts the login form, and that private mode disables the Login component.
 */
package com.Account.ChanakyaB2B;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.Account.ChanakyaB2B.login.FlyBitch1;
import com.Account.ChanakyaB2B.login.Login;
import com.Account.ChanakyaB2B.master.party_master;
import com.Account.control.uc_text;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.lang.reflect.Field;
import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Incoming-call balance (CallReceiver, FlyBitch1) and the dial-code start. */
@RunWith(RobolectricTestRunner.class)
public class PhoneJobsTest {
	/**
	 * Robolectric's application for the current test; broadcasts go through it and its shadow
	 * records every started activity.
	 */
	final Application app = RuntimeEnvironment.getApplication();

	/** Saves party Ram (field id, value) in the party master of company 1; its vouchers come to 150. */
	void party(int field, String phone) {
		// Starts a company named Co through the shared helper and opens the party master from its
		// menu.
		AppRun.startCompany("Co").findViewById(R.id.butPartyMaster).performClick();
		Activity pm = AppRun.follow(party_master.class);
		((uc_text) pm.findViewById(R.id.uctxtName)).SetVal("Ram");
		((uc_text) pm.findViewById(field)).SetVal(phone);
		pm.findViewById(R.id.cmdUpdate).performClick();
		// Writes the closing balance straight into mst_party for record 1; the balance lines
		// asserted below show it as -150.
		new DynaTable1(app, "mst_party").updateClosing("1", 150);
		while (shadowOf(app).getNextStartedActivity() != null) ;
	}

	/**
	 * Broadcasts a phone-state change with the given state and caller number, then advances the
	 * main looper 300 ms so receivers and posted work run before the caller asserts.
	 */
	void phoneState(String state, String number) {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
	}

	@Test
	public void incomingCallShowsBalanceAndClosesAfterTheCall() throws Exception {
		party(R.id.uctxtPhone, "9876");
		// The ringing broadcast ends in an activity start, and its intent is built into a real
		// dialog so its text can be read.
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "9876");
		Intent shown = shadowOf(app).getNextStartedActivity();
		MyCustomDialog d = Robolectric.buildActivity(MyCustomDialog.class, shown).setup().visible().get();
		assertEquals("9876\nRam\nBalance -150\n", AppRun.texts(d.getWindow().getDecorView()));
		// A second ringing broadcast for the same number must start nothing, because the state did
		// not change.
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "9876");
		assertNull("a repeated state is ignored", shadowOf(app).getNextStartedActivity());

		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		// The dialog finishes some time after the idle state, so this polls up to 70 times at 100
		// ms, about 7 seconds of wall-clock time.
		for (int i = 0; i < 70 && !d.isFinishing(); i++) Thread.sleep(100);
		assertTrue(d.isFinishing());

		// The same intent with phone_no replaced by 555, a number no party has, shows only the
		// number line.
		MyCustomDialog other = Robolectric.buildActivity(MyCustomDialog.class, shown.putExtra("phone_no", "555")).setup().get();
		assertEquals("555\n", AppRun.texts(other.getWindow().getDecorView()));

		// Drains the starts queued after the incoming call ended, so the final check sees only
		// what the outgoing call starts.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		while (shadowOf(app).getNextStartedActivity() != null) ; // the dialog shown again after the call
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null); // an outgoing call
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertNull("an outgoing call opens no dialog", shadowOf(app).getNextStartedActivity());
	}

	@Test
	public void incomingCallScreenShowsTheNumber() {
		// Built with only a number extra; the decor view holds one text line made from it.
		IncomingCallActivity a = Robolectric.buildActivity(IncomingCallActivity.class, new Intent().putExtra("number", "9876")).setup().visible().get();
		assertEquals("Incoming call from 9876\n", AppRun.texts(a.getWindow().getDecorView()));
	}

	@Test
	public void floatingViewShowsBalanceAndStopsItself() throws Exception {
		party(R.id.uctxtMobile, "4321");
		// Starts the service directly with the number extra rather than through a broadcast;
		// startCommand passes flags 0 and start id 1.
		ServiceController<FlyBitch1> sc = Robolectric.buildService(FlyBitch1.class,
				new Intent().putExtra("number", "4321")).create().startCommand(0, 1);
		// AlertView is private, so reflection reads the view the service attached to the window.
		Field f = FlyBitch1.class.getDeclaredField("AlertView");
		f.setAccessible(true);
		android.view.View v = (android.view.View) f.get(sc.get());
		assertTrue(v.isAttachedToWindow());
		assertEquals("4321\nRam\nBalance -150\n", AppRun.texts(v));
		// The service stops itself after a delay; this waits up to 120 steps of 100 ms, 12
		// seconds.
		for (int i = 0; i < 120 && !shadowOf(sc.get()).isStoppedBySelf(); i++) Thread.sleep(100);
		assertTrue(shadowOf(sc.get()).isStoppedBySelf());
	}

	/**
	 * The ordered broadcast starts with the number as its result data, and the final receiver
	 * copies whatever result data is left after the app's receiver ran, so null means the app
	 * cleared it.
	 */
	String dial(String number) {
		// A one-element array lets the anonymous receiver hand its result back.
		final String[] result = {null};
		app.sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number), null,
				new BroadcastReceiver() {
					public void onReceive(Context c, Intent i) { result[0] = getResultData(); }
				}, null, Activity.RESULT_OK, number, null);
		// Runs the main looper until the ordered broadcast reaches the final receiver.
		shadowOf(Looper.getMainLooper()).idle();
		return result[0];
	}

	@Test
	public void dialCodeOpensTheLoginFormAndPrivateModeHidesTheIcon() {
		AppRun.http(); // before Login loads, as its address is fixed then
		// Stores *123# as the dial code the receiver compares against.
		app.getSharedPreferences("SharedPreferences", 0).edit().putString("dialString", "*123#").commit();
		ComponentName login = new ComponentName(app, Login.class);
		// A number that is not the code keeps its result data and starts nothing.
		assertEquals("555", dial("555"));
		assertNull(shadowOf(app).getNextStartedActivity());

		// Dials the code once with IsPrivate false and once with true; the form opens both times,
		// and only in private mode is the Login component left disabled.
		for (boolean isPrivate : new boolean[] {false, true}) {
			app.getSharedPreferences("SharedPreferences", 0).edit().putBoolean("IsPrivate", isPrivate).commit();
			assertNull(dial("*123#"));
			Intent next = shadowOf(app).getNextStartedActivity();
			// The started component is TtoLogin in Login's package rather than Login, and its
			// intent is then built into a Login activity.
			assertEquals(Login.class.getPackage().getName() + ".TtoLogin", next.getComponent().getClassName());
			Login form = Robolectric.buildActivity(Login.class, next).setup().visible().get();
			assertFalse(form.isFinishing());
			assertEquals("Remember me [enabled]\nLogin [enabled]\nRegister [enabled]\n", AppRun.texts(form.getWindow().getDecorView()));
			assertEquals(isPrivate, PackageManager.COMPONENT_ENABLED_STATE_DISABLED == app.getPackageManager().getComponentEnabledSetting(login));
		}
	}
}
