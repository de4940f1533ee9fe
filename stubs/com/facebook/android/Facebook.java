// Stand-in for the old Facebook Android SDK's Facebook class (com.facebook.android, not served on
// Maven Central). It signs nobody in: authorize completes at once through the listener as the
// sign-in of a placeholder user would, and request answers with that user's fields.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

public class Facebook {

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		accessToken = "placeholder-token-" + appId;
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public String request(String graphPath) {
		return "{\"id\":\"100000000000001\",\"first_name\":\"Placeholder\",\"last_name\":\"User\","
				+ "\"email\":\"placeholder.user@example.invalid\"}";
	}
}
