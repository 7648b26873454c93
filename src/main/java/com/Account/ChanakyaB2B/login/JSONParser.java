package com.Account.ChanakyaB2B.login;

import android.util.Log;

import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Sends form fields to a server page and reads its answer as one JSON object.
 */
public class JSONParser {

	/**
	 * POST sends the fields as a url-encoded form body, GET appends them to the url; returns null
	 * when the request fails or the answer is not a JSON object.
	 */
	public JSONObject makeHttpRequest(String url, String method, List<NameValuePair> params) {
		try {
			HttpUriRequest request;
			// The check is case-sensitive; any other method, including "post", is sent as GET.
			if (method.equals("POST")) {
				HttpPost httpPost = new HttpPost(url);
				httpPost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
				request = httpPost;
			} else {
				// Fields are url-encoded as UTF-8, e.g. a=1 and b="x y" give "?a=1&b=x+y".
				request = new HttpGet(url + "?" + URLEncodedUtils.format(params, "UTF-8"));
			}
			HttpClient httpClient = new DefaultHttpClient();
			HttpResponse httpResponse = httpClient.execute(request);
			String json = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
			// The body is read in full before the connection manager shuts down.
			httpClient.getConnectionManager().shutdown();
			// An answer that is a JSON array or not JSON at all throws here and ends as null.
			return new JSONObject(json);
		} catch (Exception e) {
			Log.e("JSON Parser", "Error " + e.toString());
			// Callers must handle null for every failure, including network errors.
			return null;
		}
	}
}
