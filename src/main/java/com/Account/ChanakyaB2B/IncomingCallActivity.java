/*
 * Shows the incoming_call layout with the text "Incoming call from " followed by the number in the
 * launching intent's "number" extra.
 */
package com.Account.ChanakyaB2B;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IncomingCallActivity extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		// Any failure, such as an intent without extras, is only logged. The activity stays open
		// with whatever content was already set.
		try {
			Log.d("IncoCallAct: onCreate: ", "flag2");

			WindowManager windowManager = (WindowManager) getBaseContext().getSystemService(WINDOW_SERVICE);

			WindowManager.LayoutParams localLayoutParams = new WindowManager.LayoutParams(
					WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.FILL_PARENT, 
					WindowManager.LayoutParams.TYPE_PRIORITY_PHONE,
					WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
					WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, 
					PixelFormat.TRANSPARENT);


			localLayoutParams.gravity = Gravity.TOP;
			localLayoutParams.width = WindowManager.LayoutParams.FILL_PARENT;
			localLayoutParams.height = 80;
			localLayoutParams.format = PixelFormat.TRANSLUCENT;

			LinearLayout viewSpace = new LinearLayout(getBaseContext().getApplicationContext());
			viewSpace.setOrientation(LinearLayout.HORIZONTAL);
			viewSpace.setBackgroundColor(Color.RED);

			// The inflated view is the activity's content view, where findViewById below finds it.
			setContentView(LayoutInflater.from(getBaseContext()).inflate(R.layout.incoming_call, viewSpace, false));
			// txtPhoneNumber must exist in incoming_call, or setText throws and control goes to
			// the catch below.
			TextView txtNumberOnCall = (TextView)findViewById(R.id.txtPhoneNumber);
			Bundle bundle = this.getIntent().getExtras();
			// A missing "number" extra gives null, and the text then reads "Incoming call from
			// null".
			String phnNo=bundle.getString("number");
			txtNumberOnCall.setText("Incoming call from " +phnNo);

		} catch (Exception e) {
			Log.d("Exception", e.toString());
			e.printStackTrace();
		}

	}

}
