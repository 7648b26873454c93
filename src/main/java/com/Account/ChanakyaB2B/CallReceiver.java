package com.Account.ChanakyaB2B;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import java.util.Date;

// Deriving the CallReceiver from our IncomingCallHandler, overriding the mandatory abstract methods to get events.
public class CallReceiver extends IncomingCallHandler
{
	/**
	 * These fields are overwritten by each event, so a pending Runnable launches the most recent
	 * intent.
	 */
	Context context;
	Intent intent=null;
    //============================================================================================================
	//This method will be called when an incoming call is started.
    //============================================================================================================

	protected void onIncomingCallStarted(Context ctx, String Number, Date start)
    {
		context = ctx;
		intent = new Intent(context,MyCustomDialog.class);
		// NEW_TASK is needed because the context here is not an activity; SINGLE_TOP reuses a
		// dialog that is already on top.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("phone_no", Number);
		
		// The activity starts 200 ms after the call begins, on the handler of the current thread.
		new Handler().postDelayed(new Runnable() {
	        @Override
	        public void run() {
	        	context.startActivity(intent);
	        }
	    }, 200);
    }
	 //============================================================================================================
	//This method will be called when an incoming call is ended
    //============================================================================================================
	protected void onIncomingCallEnded(Context ctx, String Number, Date start, Date end)
    {
		context = ctx;
		intent = new Intent(context, MyCustomDialog.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("phone_no", Number);
		super.onIncomingCallEnded(ctx, Number, start, end);
		// Waits 1000 ms after the call ends before showing the same dialog again with the number.
		new Handler().postDelayed(new Runnable() {
	        @Override
	        public void run() {
	            context.startActivity(intent);
	        }
	    }, 1000);
    }
  
}
