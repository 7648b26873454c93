/*
 * Signs a user in against a remote login endpoint and keeps session details in shared preferences.
 * On create it opens the local database, applies the saved privacy and theme settings, and records
 * the install date and days since install. When a remembered user exists and no "from" extra was
 * passed, it goes straight to CompanySelect. Otherwise the login button runs AttemptLogin in the
 * background, which on success stores the user through saveLoggedInUId and opens CompanySelect.
 */
package com.Account.ChanakyaB2B.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.Account.ChanakyaB2B.CompanySelect;
import com.Account.ChanakyaB2B.Global;
import com.Account.ChanakyaB2B.R;
import com.Account.ChanakyaB2B.ThemeApplication;
import com.Account.ChanakyaB2B.Utils;
import com.Account.control.Global1;
import com.android.database.DatabaseAdapter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Login extends Activity implements View.OnClickListener {
	public static final String MY_PREFS = "SharedPreferences";
	private Button mSubmit;
	private Button mRegister;
	public PopupWindow pwindorkey;

	JSONParser jsonParser = new JSONParser();
	private SharedPreferences prefs;
	private EditText user, pass;
	private CheckBox rememberDetails;
	/**
	 * Built once when the class loads, from whatever Global.ServerIp holds at that moment.
	 */
	private static final String LOGIN_URL = Global.ServerIp+"login.php";
	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_USERID = "id";
	private static final String TAG_MESSAGE = "message";
	private ProgressDialog pDialog;

	private DatabaseAdapter dbHelper;
	private SQLiteDatabase db;

	/** Called when the activity is first created. */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null "from" extra turns off the auto-login further down.
		String stringExtra = getIntent().getStringExtra("from");
		setContentView(R.layout.login);
		dbHelper = new DatabaseAdapter(this);
		dbHelper.open();
		db = dbHelper.getDatabase();

		user = (EditText) findViewById(R.id.username);
		pass = (EditText) findViewById(R.id.password);
		// Limits the username field to letters, digits and the characters @#$._.
		InputCharFilter ifilter = new InputCharFilter();
		InputFilter filter[] = new InputFilter[1];
		filter[0] = ifilter;
		user.setFilters(filter);
		mSubmit = (Button) findViewById(R.id.login);
		mRegister = (Button) findViewById(R.id.register);
		rememberDetails = (CheckBox) findViewById(R.id.RememberMe);

		mSubmit.setOnClickListener(this);
		mRegister.setOnClickListener(this);
		rememberDetails.setOnClickListener(this);

		prefs = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		// In private mode the stored dial string becomes the privacy number and the app icon is
		// hidden.
		if(prefs.getBoolean("IsPrivate", false))
		{
			Global.privacyNumber = prefs.getString("dialString", "");
			Global.HideIcon(this, true);
		}
		final String username = this.prefs.getString("username", "");
		final String password = this.prefs.getString("password", "");
		String userid = this.prefs.getString("userid", "0");
		// valueOf throws if the stored text is not a typeRegistration constant; "trial" is used
		// when nothing is stored.
		Global.registrationType = Global.typeRegistration.valueOf(prefs.getString("regType", "trial"));
		boolean rememberThis = this.prefs.getBoolean("rememberThis", false);
		
		ThemeApplication.currentPosition = prefs.getInt("themenumber", 0);
		Utils.onActivityCreateSetTheme(this);
		Utils.InitTheme(ThemeApplication.currentPosition);
		
		
		// Needs db opened and prefs read above, since it uses both.
		CheckRegistration();
		
		// Auto-login needs the rememberThis flag that saveLoggedInUId wrote at an earlier
		// successful login.
		if(stringExtra == null && rememberThis)
		{
			Global.UserId = userid;
			Global1.UserId = userid;
			user.setText(username);
			pass.setText(password);
			rememberDetails.setChecked(true);
			Intent i1 = new Intent(Login.this, CompanySelect.class);
			// Finishing before starting CompanySelect takes the login screen off the back stack,
			// so pressing back does not return to it.
			Login.this.finish();
			startActivity(i1);
		}
		
	}
	/**
	 * Keeps a one-row record of install date, today's date and days since install. The first run
	 * stores the install date in preferences and inserts the row. Later runs recompute the day
	 * count and update row _id 1.
	 */
	private void CheckRegistration()
	{
		db.execSQL("create table if not exists installdatemanage('_id' INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, installdate varchar, currentdate varchar, noofdays varchar)");
		if(Global.registrationType == null)
		{
			Global.registrationType = Global.typeRegistration.trial;
			
		}
		String installdate = prefs.getString("InstallDate", null);
		
		
		if(installdate == null)
		{
			SharedPreferences.Editor editor = prefs.edit();
			String dd = dateFormatter.format(new Date());
			installdate = dd;
			editor.putString("InstallDate", installdate);
			editor.commit();
			
			// The ? for _id gets no bound value, so SQLite treats it as NULL and the autoincrement
			// key assigns the id.
			db.execSQL("insert into installdatemanage values(?, '"+ installdate +"', '"+installdate+"','1')");
			Global.registrationType = Global.typeRegistration.trial;
		}
		else
		{
			Date idate=null;
			try {
				idate = dateFormatter.parse(installdate);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Whole days since install: 172,800,000 ms elapsed divided by ONE_DAY (86,400,000)
			// gives 2; partial days are dropped.
			long daystotal = (new Date().getTime() - idate.getTime())/ONE_DAY;
			db.execSQL("UPDATE installdatemanage SET currentdate = '"+ cdate +"', noofdays = '"+ daystotal + "' WHERE _id = '1'");
		}
		
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login:
			new AttemptLogin(this).execute();
			break;
		case R.id.register:
			Intent i = new Intent(this, Register.class);
			startActivity(i);
			break;
		case R.id.RememberMe:
			RememberMe();
			break;
		}
	}

	/**
	 * Saves the checkbox state under "remember"; the auto-login check reads "rememberThis", which
	 * only saveLoggedInUId writes.
	 */
	private void RememberMe() {
		final boolean checked = rememberDetails.isChecked();
		final SharedPreferences prefs = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean("remember", checked);
		editor.commit();
	}

	/**
	 * Called from AttemptLogin after a successful response. It sets the user id in both global
	 * holders and stores id, name, password and the checkbox state for the next launch.
	 */
	public void saveLoggedInUId(final long userId, final String userName, final String password) {

		final SharedPreferences prefs = getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = prefs.edit();
		Global.UserId = String.valueOf(userId);
		Global1.UserId = String.valueOf(userId);
		editor.putString("userid", String.valueOf(userId));
		editor.putString("username", userName);
		editor.putString("password", password);
		editor.putBoolean("rememberThis", rememberDetails.isChecked());
		editor.commit();
	}

	// Hex MD5 digest of the text; returns the text unchanged if MD5 is unavailable
	private String md5(String text) {
		try {
			MessageDigest digest = MessageDigest.getInstance("MD5");
			digest.update(text.getBytes());
			byte[] hash = digest.digest();
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < hash.length; i++) {
				hexString.append(Integer.toHexString(hash[i] & 0xff));
			}
			return hexString.toString();
		} catch (NoSuchAlgorithmException e) {
			return text;
		}
	}

	/**
	 * Background Async Task that posts the login credentials
	 * */
	class AttemptLogin extends AsyncTask<String, String, String> {
		private Context mContext;
		/**
		 * Set when the server answers with a success value other than 1, so onPostExecute shows
		 * the failure toast even though a message came back.
		 */
		boolean failure = false;

		public AttemptLogin(Context pContext) {
			this.mContext = pContext;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Login.this);
			pDialog.setMessage("Attempting login...");
			pDialog.setIndeterminate(false);
			pDialog.setCancelable(true);
			pDialog.setCanceledOnTouchOutside(false);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			// The typed name and password are posted unchanged as form fields to LOGIN_URL.
			final String username = user.getText().toString();
			final String password = pass.getText().toString();
			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("username", username));
				params.add(new BasicNameValuePair("password", password));
				Log.d("request!", "starting");
				JSONObject json = jsonParser.makeHttpRequest(LOGIN_URL, "POST", params);
				// checking log for json response
				if (json != null) {
					Log.d("Login attempt", json.toString());

					// success tag for json
					if (json.getInt(TAG_SUCCESS) == 1) {
						Log.d("Login Successful!", json.toString());
						// Reads "id" as an int and widens it to long for saveLoggedInUId.
						final long id = json.getInt(TAG_USERID);
						String regT = json.getString("regType");
						// The server may send the text "null", which maps to trial; any other
						// value must name a typeRegistration constant or valueOf throws.
						if (regT.equals("null"))
						{
							Global.registrationType = Global.typeRegistration.trial;
							
						}
						else
						{
							Global.registrationType = Global.typeRegistration.valueOf(regT);
						}
						((Login) mContext).saveLoggedInUId(id, username, password);
						Intent i1 = new Intent(Login.this, CompanySelect.class);
						Login.this.finish();
						startActivity(i1);
						return json.getString(TAG_MESSAGE);
					} else {
						Log.d("Login Failure!", json.getString(TAG_MESSAGE));
						failure = true;
						return json.getString(TAG_MESSAGE);

					}
				}
				Log.d("Login Failure!", "site return null");
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Reached when the server returns no JSON or a JSONException is thrown.
			return null;

		}

		@Override
		protected void onPostExecute(String message) {
			pDialog.dismiss();
			// A null message covers no response and JSON errors; failure covers a refusal from the
			// server.
			if (message == null || failure) {
				Toast.makeText(Login.this, "Login Fail Check User name and Password", Toast.LENGTH_SHORT).show();
			}

		}

	}

	/**
	 * Today's date as text, fixed when the activity is constructed; CheckRegistration writes it as
	 * currentdate.
	 */
	String cdate = new SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().getTime());
	/**
	 * 86,400,000 ms; the int product fits before it is widened to long.
	 */
	private final long ONE_DAY = 1000 * 60 * 60 * 24;

    /**
     * Formats and parses the install date. Like the fields above, it is set at construction, so it
     * is ready before onCreate calls CheckRegistration.
     */
    private final SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd");

	/**
	 * Accepts an edit only if every inserted character is a letter, a digit or one of @#$._.
	 * Returning "" drops the whole insertion and null keeps it, so pasting "ab c" drops all four
	 * characters because of the space.
	 */
	class InputCharFilter implements InputFilter {

		@Override
		public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
			for (int i = start; i < end; i++) {
				if (!Character.isLetterOrDigit(source.charAt(i))) {
					if (!"@#$._".contains("" + source.charAt(i)))
						return "";
				}
			}
			return null;
		}
	}
}
