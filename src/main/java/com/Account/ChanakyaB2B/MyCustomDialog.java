package com.Account.ChanakyaB2B;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shown on an incoming call: the caller's number and, when a party has that phone or mobile, its
 * name and balance. IncomingCallHandler finishes it through mActivity after the call.
 */
public class MyCustomDialog extends Activity {

	/**
	 * Set in onCreate; IncomingCallHandler finishes the dialog through this static reference.
	 */
	public static Activity mActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.incoming_call);
		mActivity = this;

		String number = getIntent().getStringExtra("phone_no");
		TextView tvNumber = (TextView) findViewById(R.id.txtPhoneNumber);
		TextView tvName = (TextView) findViewById(R.id.txtPrtyName);
		TextView tvPtyBlc = (TextView) findViewById(R.id.txtPrtyBlc);
		tvNumber.setText(number);

		// Same lookup as FlyBitch1.getbalance, in the first company's database ("1"), opened
		// directly so the open company in Global.CompId is left as it is.
		SQLiteDatabase db = openOrCreateDatabase("1", MODE_PRIVATE, null);
		// With no % or _ in the number, like matches only an equal value. String.valueOf turns a
		// null number into the text "null".
		Cursor c = db.rawQuery("select f1,clsbal from mst_party where f4 like ? or mobile like ?",
				new String[] { String.valueOf(number), String.valueOf(number) });
		// Only the first matching party is shown; with no match, name and balance keep the
		// layout's text.
		if (c.moveToFirst()) {
			tvName.setText(c.getString(0));
			tvPtyBlc.setText("Balance -" + c.getString(1));
		}
		c.close();
		db.close();
	}
}
