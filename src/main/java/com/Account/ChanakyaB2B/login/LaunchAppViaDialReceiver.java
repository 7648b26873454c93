/*
 * Watches dialed numbers. When one equals the "dialString" stored in preferences, it cancels the
 * call and opens the TtoLogin activity with a "from" extra.
 */
package com.Account.ChanakyaB2B.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

public class LaunchAppViaDialReceiver extends BroadcastReceiver 
{
	 public static final String MY_PREFS = "SharedPreferences";
	 @Override
    public void onReceive(Context context, Intent intent)
    { 
        String dialedNumber = intent.getExtras()!= null? intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER):null;
        
        SharedPreferences preferences = context.getSharedPreferences(MY_PREFS, Context.MODE_PRIVATE); 
        
        if(intent.getExtras() != null && dialedNumber.equals(preferences.getString("dialString", "")))  
        {
            // Clearing the result data stops the matching number from being dialed.
            setResultData(null);
            Intent intent1= new Intent();
            intent1.setClassName("com.Account.ChanakyaB2B",
                    "com.Account.ChanakyaB2B.login.TtoLogin");
            intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Login skips its remembered-user auto-login whenever a "from" extra is present.
            intent1.putExtra("from", "true");
            try{
            	context.startActivity(intent1);
            }catch(Exception ex){
            	 Log.d("aaa", "Error in opening activity-"+ex.getMessage() );
            }
        }
    }
}
