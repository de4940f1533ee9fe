package com.dalvonor.custom.httpclient;

import android.util.Log;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * Plain HTTP GET through the same kind of client the sync code uses.
 */
public class CustomHttpClient {

	private static void DEBUG_MESSAGE(String msg) {
		String TAG = "Custom Http Client";
		Log.d(TAG, msg);
	}

	/**
	 * Performs a GET request on the url and returns the body of the reply ("" for a reply
	 * without a body). Spaces in the url are sent as %20. Any failure (bad url, no connection) is
	 * thrown to the caller.
	 */
	public static String executeHttpGet(String url) throws Exception {
		HttpClient client = new DefaultHttpClient();
		try {
			HttpGet request = new HttpGet(url.replace(" ", "%20"));
			HttpResponse response = client.execute(request);
			HttpEntity entity = response.getEntity();
			String body = (entity == null) ? "" : EntityUtils.toString(entity, "UTF-8");
			DEBUG_MESSAGE("GET " + url + " -> " + response.getStatusLine().getStatusCode());
			return body;
		} finally {
			client.getConnectionManager().shutdown();
		}
	}
}
