// Stand-in for the old Facebook Android SDK's Util (not served on Maven Central): parseJson only.
package com.facebook.android;

import org.json.JSONException;
import org.json.JSONObject;

public final class Util {

	private Util() {
	}

	/** Parses a Graph API reply. */
	public static JSONObject parseJson(String response) throws JSONException {
		return new JSONObject(response);
	}
}
