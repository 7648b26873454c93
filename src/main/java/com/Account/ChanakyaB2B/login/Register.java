/*
 * Creates a user account on the remote server from the name, password, mobile and email fields.
 * Tapping the register button starts CreateUser, which posts the four values in the background. It
 * closes this screen when the server reports success and shows the server's message in a toast
 * either way.
 */
package com.Account.ChanakyaB2B.login;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.Account.ChanakyaB2B.Global;
import com.Account.ChanakyaB2B.R;
import com.beardedhen.androidbootstrap.BootstrapButton;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Register extends Activity implements View.OnClickListener {

	private BootstrapButton mRegister;
	private EditText user, pass ,mobile , email;
	JSONParser jsonParser = new JSONParser();
	/**
	 * Built once when the class loads, from whatever Global.ServerIp holds at that moment.
	 */
	private static final String REGISTER_URL = Global.ServerIp + "register.php";
	// JSON Node names
	private static final String TAG_SUCCESS = "success";
	private static final String TAG_MESSAGE = "message";
	private ProgressDialog pDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		user = (EditText) findViewById(R.id.username);
		pass = (EditText) findViewById(R.id.password);
		mobile = (EditText) findViewById(R.id.mobile);
		email = (EditText) findViewById(R.id.Email);
		mRegister = (BootstrapButton) findViewById(R.id.register);
		
		mRegister.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Every click routed to this listener starts a new request; only the register button is
		// given this listener.
		new CreateUser().execute();

	}

	/**
	 * Background Async Task to Create new user
	 * */
	class CreateUser extends AsyncTask<String, String, String> {
		boolean failure = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog = new ProgressDialog(Register.this);
			pDialog.setMessage("Creating User...");
			pDialog.setIndeterminate(false);
			// No cancel listener is set, so dismissing the dialog leaves the request running.
			pDialog.setCancelable(true);
			pDialog.show();
		}

		@Override
		protected String doInBackground(String... args) {
			String username = user.getText().toString();
			String password = pass.getText().toString();
			String mobileNumber = mobile.getText().toString();
			String mailId = email.getText().toString();
			try {
				// Building Parameters
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("username", username));
				params.add(new BasicNameValuePair("password", password));
				params.add(new BasicNameValuePair("mobile", mobileNumber));
				params.add(new BasicNameValuePair("email", mailId));
				Log.d("request!", "starting");
				// Posts the four fields as form values to REGISTER_URL and returns the parsed JSON
				// reply.
				JSONObject json = jsonParser.makeHttpRequest(REGISTER_URL, "POST", params);
				// checking log for json response
				if (json != null) {
					Log.d("Login attempt", json.toString());
					// success tag for json
					if (json.getInt(TAG_SUCCESS) == 1) {
						Log.d("User Created!", json.toString());

						Register.this.finish();
						return json.getString(TAG_MESSAGE);
					} else {
						Log.d("Login Failure!", json.getString(TAG_MESSAGE));
						return json.getString(TAG_MESSAGE);
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Returned when there is no reply or a JSONException is thrown; onPostExecute then
			// shows no toast.
			return null;

		}

		@Override
		protected void onPostExecute(String message) {
			pDialog.dismiss();
			if (message != null) {
				Toast.makeText(Register.this, message, Toast.LENGTH_LONG).show();
			}

		}

	}
}
