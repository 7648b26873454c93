/*
 * Turns phone broadcasts into call events. An outgoing-call broadcast only records the dialled
 * number, while state broadcasts are mapped to TelephonyManager states and passed to
 * onCallStateChanged. That method keeps the last state, start time and incoming flag in static
 * fields, shared across instances and broadcasts, and ignores repeated states. When a call starts
 * ringing, MyCustomDialog is launched one second later with the caller's number. When an incoming
 * call is answered or ends, the activity held in MyCustomDialog.mActivity is finished five seconds
 * later.
 */
package com.Account.ChanakyaB2B;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public class IncomingCallHandler extends BroadcastReceiver {

	static private String savedNumber;

	static private int lastState = TelephonyManager.CALL_STATE_IDLE;

	static private Date callStartTime;

	static private boolean isIncoming;
	Intent intent = null;
	Context mContext;

	@Override
	public void onReceive(Context context, Intent intent) {

		//We listen to two intents.  The new outgoing call only tells us of an outgoing call.  We use it to get the number.
		try
		{
			if (intent.getAction().equals("android.intent.action.NEW_OUTGOING_CALL")) {
				savedNumber = intent.getExtras().getString("android.intent.extra.PHONE_NUMBER");
			} else {
				String stateStr = intent.getExtras().getString(TelephonyManager.EXTRA_STATE);
				String number = intent.getExtras().getString(TelephonyManager.EXTRA_INCOMING_NUMBER);
				// An unrecognised state string leaves 0, which is CALL_STATE_IDLE's value, so it
				// is treated as idle.
				int state = 0;
				if(stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)){
					state = TelephonyManager.CALL_STATE_IDLE;
				}
				else if(stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)){
					state = TelephonyManager.CALL_STATE_OFFHOOK;
				}
				else if(stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)){
					state = TelephonyManager.CALL_STATE_RINGING;
				}


				onCallStateChanged(context, state, number);

			}
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	protected void onIncomingCallStarted(Context ctx, String number, Date start){
		final Context context=ctx;
		final String phone_no=number;
		// Timer runs the task on its own thread; cancelling inside run ends that thread after the
		// single run.
		final Timer t = new Timer();
		t.schedule(new TimerTask(){

			@Override
			public void run() {
				t.cancel();

				// NEW_TASK is needed because the activity is started from a receiver's context
				// rather than an activity.
				intent = new Intent(ctx, MyCustomDialog.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				intent.putExtra("phone_no", phone_no);
				context.startActivity(intent);


			}
		}, 1000);

	}

	protected void onIncomingCallEnded(Context ctx, String number, Date start, Date end){

		Timer t = new Timer();
		t.schedule(new TimerTask() {

			@Override
			public void run() {
				MyCustomDialog.mActivity.finish();
				t.cancel();

			}
		}, 5000);

	}


	public void onCallStateChanged(Context context, int state, String number) {
		// Repeated broadcasts for the same state, e.g. two RINGING, do nothing.
		if(lastState == state){
			return;// No change
		}
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			isIncoming = true;
			callStartTime = new Date();
			savedNumber = number;
			onIncomingCallStarted(context, number, callStartTime);
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			// isIncoming is not cleared here, so a call that rings, is answered and then hangs up
			// schedules the end handling twice: once at OFFHOOK and once at IDLE.
			if(isIncoming){
				onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
			}
			break;
		case TelephonyManager.CALL_STATE_IDLE:
			if(isIncoming){
				onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
			}
			isIncoming = false;
			break;
		}
		lastState = state;
	}

	private void displayBalance(String balance)
	{
	}

}
