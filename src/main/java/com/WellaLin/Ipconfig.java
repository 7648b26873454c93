package com.WellaLin;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.Account.ChanakyaB2B.R;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class Ipconfig extends Activity {
	private static final String FILENAME = "ipadd";
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ipfile);
		String value = null;
		
		try{
			FileInputStream fis = openFileInput(FILENAME);
			// The buffer is sized once from available() before reading. For a private app file
			// this is normally the whole length, so the loop fills the buffer in one pass.
			byte[] data = new byte[fis.available()];
			String read = null;
			while(fis.read(data) > 0){
				// Each pass decodes the whole buffer, not just the bytes returned by read(). The
				// last pass before -1 leaves the full text in read. An empty file gives a
				// zero-length buffer, which reads nothing, so value stays null.
				read = new String(data);
				}
			fis.close();
			value = read;
		}catch(FileNotFoundException e){
			Toast.makeText(Ipconfig.this, "Request failed: " + e.toString(), Toast.LENGTH_SHORT).show();
			Button btnsave = (Button) findViewById(com.Account.control.R.id.btn_save);
			btnsave.setOnClickListener(new SaveClickListener());//Add SetOnClick Listener to Save button
			Button btnback = (Button) findViewById(com.Account.control.R.id.btn_back);
			btnback.setOnClickListener(new BackClickListener());//Add SetOnClick Listener to Back button
			Button btncheck = (Button) findViewById(com.Account.control.R.id.btn_check);
			btncheck.setOnClickListener(new CheckClickListener());
		}catch(IOException e){
			Toast.makeText(Ipconfig.this, "Request failed: " + e.toString(), Toast.LENGTH_SHORT).show();
			Button btnsave = (Button) findViewById(com.Account.control.R.id.btn_save);
			btnsave.setOnClickListener(new SaveClickListener());//Add SetOnClick Listener to Save button
			Button btnback = (Button) findViewById(com.Account.control.R.id.btn_back);
			btnback.setOnClickListener(new BackClickListener());//Add SetOnClick Listener to Back button
			Button btncheck = (Button) findViewById(com.Account.control.R.id.btn_check);
			btncheck.setOnClickListener(new CheckClickListener());
		}catch(Exception e){
				Toast.makeText(Ipconfig.this, "Request failed: " + e.toString(), Toast.LENGTH_SHORT).show();
				Button btnsave = (Button) findViewById(com.Account.control.R.id.btn_save);
				btnsave.setOnClickListener(new SaveClickListener());//Add SetOnClick Listener to Save button
				Button btnback = (Button) findViewById(com.Account.control.R.id.btn_back);
				btnback.setOnClickListener(new BackClickListener());//Add SetOnClick Listener to Back button
				Button btncheck = (Button) findViewById(com.Account.control.R.id.btn_check);
				btncheck.setOnClickListener(new CheckClickListener());
			}
		
		Button btn = (Button) findViewById(com.Account.control.R.id.btn_save);
		btn.setOnClickListener(new SaveClickListener());

		// Without a saved file, or with an empty one, value stays null and the field keeps its layout default.
		if(value != null){
			EditText txtipadd = (EditText) findViewById(com.Account.control.R.id.txt_ipadd);
			txtipadd.setText(value);
		}

		Button btnback = (Button) findViewById(com.Account.control.R.id.btn_back);
		btnback.setOnClickListener(new BackClickListener());//Add SetOnClick Listener to Back button

		Button btncheck = (Button) findViewById(com.Account.control.R.id.btn_check);
		btncheck.setOnClickListener(new CheckClickListener());
	}

	private void putInFile(){
		EditText txtipadd = (EditText) findViewById(com.Account.control.R.id.txt_ipadd);
		String value = txtipadd.getText().toString();
		// Empty input is never written, so the saved address cannot be cleared to blank.
		// MODE_PRIVATE overwrites the whole file, and write failures are dropped silently.
		if(value.length() > 0){
			try{
				FileOutputStream fos = openFileOutput(FILENAME, MODE_PRIVATE);
				fos.write(value.getBytes());
				fos.close();
			}
			catch(Exception e){
			}
		}
	}

	class SaveClickListener implements View.OnClickListener {
		public void onClick(View v) {
			putInFile();
		}
	}

	class BackClickListener implements View.OnClickListener {
		public void onClick(View v) {
			finish();
		}
	}

	class CheckClickListener implements View.OnClickListener {
		public void onClick(View v) {
			new Thread(new Runnable() { public void run() { checkconnection(); } }).start(); // no network on the UI thread
		}
	}

	private void toast(final String text){
		runOnUiThread(new Runnable() { public void run() { Toast.makeText(getBaseContext(), text, Toast.LENGTH_SHORT).show(); } });
	}

	// Runs on a background thread; its toasts are shown on the UI thread.
	public void checkconnection(){		
		try{
			HttpParams httpParams = new BasicHttpParams();
			// Both timeouts are 10 ms, and they sit on httpParams, which is never handed to the
			// client. The client below is built from params, so these values have no effect on it.
			HttpConnectionParams.setConnectionTimeout(httpParams,10);
			HttpConnectionParams.setSoTimeout(httpParams,10);

			HttpParams params = new BasicHttpParams();
			params.setParameter("user", "1");
			HttpClient httpClient = new DefaultHttpClient(params);

			HttpPost httpPost = null;
			EditText txtipadd = (EditText) findViewById(com.Account.control.R.id.txt_ipadd);
			// The address is pasted into the URL exactly as typed, so it may carry a port
			// ("host:8080"). The query string and the form body both send user=1.
			httpPost = new HttpPost("http://" + txtipadd.getText().toString() + "/chanakyaB2B/statelist.php?user=1&format=json");

			try{
				Log.i(getClass().getSimpleName(), "send  task - start");
				//add data
				List<NameValuePair> valuePairs = new ArrayList<NameValuePair>(2);	
				valuePairs.add(new BasicNameValuePair("user", "1"));
				httpPost.setEntity(new UrlEncodedFormEntity(valuePairs));

				//execute http post
				String httpResponse = null;
				ResponseHandler<String> responseHandler = new BasicResponseHandler();
				// BasicResponseHandler raises an HttpResponseException, a ClientProtocolException,
				// for any status of 300 or more. So a missing page ends up in the "Requested File
				// Not Found" branch.
				httpResponse = httpClient.execute(httpPost,responseHandler);		
				toast("Connected Success ");
			}catch (ClientProtocolException e1){
				toast("Requested File Not Found : " + e1.toString());			
			}catch (IOException e2){
				toast("Coud not connect to Server use another Ip Address : " + e2.toString());
			}
		}catch (Exception e3){
			toast("Could not connect to Server use another Ip Address \n" + e3.toString());
		}
	}
}
