package com.Account.ChanakyaB2B;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Base64;
import android.widget.Toast;

import com.Account.ChanakyaB2B.login.JSONParser;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

//AsyncTask --> download URL in another Thread
class DownloadTask extends AsyncTask<String, Integer, String> {

	/**
	 * One execution fetches the chunks one after another until TotChunk are in; CurtChunkToDownload
	 * is advanced by one only after a chunk response has parsed, so it counts fetched chunks.
	 */
	int CurtChunkToDownload = 0, TotChunk;
	String Chunkno, filesize, filecontent, outPutDir, filename, URLstr;
	private TaskCompleteListener<String> callback;
	JSONParser jsonParser = new JSONParser();
	ProgressDialog mProgressDialog;
	private PowerManager.WakeLock mWakeLock;
	private Context context;

	public void setCallBack(TaskCompleteListener<String> listener) {
		this.callback = listener;

	}

	public DownloadTask(Context context, ProgressDialog mProg, String url,
			String flnm, String outDir) {

		this.context = context;
		// With no dialog passed in, an indeterminate horizontal dialog is built; it becomes
		// determinate at the first progress update.
		if (mProg == null) {

			mProgressDialog = new ProgressDialog(context);
			mProgressDialog.setMessage("Downloading File-");
			mProgressDialog.setIndeterminate(true);
			mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			mProgressDialog.setCancelable(false);
		} else {
			mProgressDialog = mProg;
		}
		outPutDir = outDir;
		filename = flnm;
		URLstr = url;

		mProgressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Cancel",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Cancelling the task means onPostExecute is not called, so the result
						// callback and the success toast never fire; onCancelled releases the wake lock.
						DownloadTask.this.cancel(true);
						dialog.dismiss();
					}
				});

	}

	@Override
	protected String doInBackground(String... sUrl) {

		FileOutputStream fout;
		try {
			// The output path is a plain concatenation, so outDir must already end with a
			// separator.
			fout = new FileOutputStream(outPutDir + filename);
		} catch (FileNotFoundException e) {

			e.printStackTrace();
			return e.getMessage();
		}
		JSONObject json;
		do {
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("filename", filename));
			params.add(new BasicNameValuePair("chunkno",
					String.valueOf(CurtChunkToDownload)));

			json = jsonParser.makeHttpRequest(URLstr,
					"POST", params);
			if (json != null) {
				try {
					byte[] Chunkdata = Base64.decode(
							json.getString("filecontent"), Base64.DEFAULT);
					filecontent = new String(Chunkdata);

					try {
						fout.write(Chunkdata, 0, Chunkdata.length);
					} catch (IOException e) {
						e.printStackTrace();
						return e.getMessage();
					}
					JSONObject fileDetails = new JSONObject();
					fileDetails = json.getJSONObject("fileDetails");
					filesize = fileDetails.getString("filesize");
					Chunkno = fileDetails.getString("chunkno");
					TotChunk = Integer.parseInt(fileDetails
							.getString("totChunk"));
					CurtChunkToDownload++;
					// Percent uses the chunk number reported by the server, e.g. chunk 3 of 12 gives
					// 3*100/12 = 25; a zero total skips the update to avoid division by zero.
					if (TotChunk != 0)
						publishProgress((Integer.parseInt(Chunkno) * 100)
								/ TotChunk);
				} catch (JSONException e) {
					e.printStackTrace();
					return e.getMessage();
				}
			}
		} while (json != null && CurtChunkToDownload < TotChunk && !isCancelled());

		try {
			fout.close();
		} catch (IOException e) {
			e.printStackTrace();
			return e.getMessage();
		}
		// A null response (no answer or no JSON) fails the download, whatever the counters hold.
		if (json != null && CurtChunkToDownload >= TotChunk)
			return "done";
		else
			return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		PowerManager pm = (PowerManager) context
				.getSystemService(Context.POWER_SERVICE);
		// The partial wake lock keeps the CPU running during the transfer; it is released in
		// onPostExecute, or in onCancelled after Cancel.
		mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass()
				.getName());
		mWakeLock.acquire();
		mProgressDialog.show();
		// Posting 0 here switches the dialog to determinate mode with an empty bar before any data
		// arrives.
		publishProgress(0);
	}

	@Override
	protected void onProgressUpdate(Integer... progress) {
		super.onProgressUpdate(progress);
		// if we get here, length is known, now set indeterminate to false
		mProgressDialog.setIndeterminate(false);
		mProgressDialog.setMax(100);
		mProgressDialog.setProgress(progress[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		mWakeLock.release();
		mProgressDialog.dismiss();
		// Only the exact string "done" counts as success; an exception message or null both lead
		// to the error toast.
		if ("done".equals(result)) {
			callback.onTaskComplete(outPutDir + filename);
			Toast.makeText(context, "File downloaded", Toast.LENGTH_SHORT)
					.show();

		} else
		{
			Toast.makeText(context, "Download error: ", Toast.LENGTH_SHORT)
			.show();
		}
	}

	@Override
	protected void onCancelled() {
		mWakeLock.release();
	}

	/**
	 * Builds an application/x-www-form-urlencoded body, e.g. [filename=a b, chunkno=0] gives
	 * "filename=a+b&chunkno=0".
	 */
	private String getQuery(List<NameValuePair> params)
			throws UnsupportedEncodingException {
		StringBuilder result = new StringBuilder();
		boolean first = true;

		for (NameValuePair pair : params) {
			if (first)
				first = false;
			else
				result.append("&");

			result.append(URLEncoder.encode(pair.getName(), "UTF-8"));
			result.append("=");
			result.append(URLEncoder.encode(pair.getValue(), "UTF-8"));
		}

		return result.toString();
	}

}
