/*
 * Checks the code the user typed against the server for the phone number passed in by the caller,
 * then routes the user onward. AsyncVarifyCode sends the GET and parses a two-element JSON array,
 * with status first and user data second. A verified user with a stored name goes to HomeActivity,
 * with the name saved in preferences. A verified user without one goes to AdditionalInfoActivity
 * to supply a name and photo. Either way, the user ID, phone number and CNIC from the response
 * travel under LoginActivity's extra keys.
 */
package com.dalvonor.search.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalvonor.R;
import com.dalvonor.custom.httpclient.CustomHttpClient;
import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.custom.views.ClearableEditText;
import com.dalvonor.standalone.dialog.DialogBox;
import com.dalvonor.standalone.preferences.MyPreferece;
import com.dalvonor.standalone.utils.StringUtills;

import org.json.JSONArray;
import org.json.JSONObject;

public class CodeVarificationActivity extends Activity {

	/**
	 * phoneNumber comes from the launching intent and stays null when no extras arrive;
	 * varificationCode is overwritten on each Next press.
	 */
	private String varificationCode, phoneNumber;
	private Context mContext = null;

	private void DEBUG_MESSAGE(String msg) {
		String TAG = "Code verification Activity";
		Log.e(TAG, msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // portrait
																			// mode
		setContentView(R.layout.activity_code_varification);

		mContext = this;
		TextView tvLable1 = (TextView) findViewById(R.id.tvLable1);
		TextView tvLable2 = (TextView) findViewById(R.id.tvLable2);
		final ClearableEditText edAccessCode = (ClearableEditText) findViewById(R.id.edAccessCode);
		Button buttonVarificationNext = (Button) findViewById(R.id.buttonVarificationNext);

		Typeface bebasNeue = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/bebasneue-webfont.ttf");
		Typeface titilliumText = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/TitilliumText22L001-webfont.ttf");
		tvLable1.setTypeface(titilliumText);
		tvLable2.setTypeface(titilliumText);
		buttonVarificationNext.setTypeface(bebasNeue);

		Bundle databundle = getIntent().getExtras();
		if (databundle != null) {
			this.phoneNumber = databundle
					.getString(LoginActivity.EXTRAS_PHONE_NUMBER);
		}

		// Code to write on click on NEXT button
		buttonVarificationNext.setOnClickListener(new OnClickListener() {
			// The typed code is sent as is, even when empty. The server's reply decides the
			// outcome, and a failed parse shows the retry message.
			@Override
			public void onClick(View v) {
				// the code the user received on the phone
				varificationCode = edAccessCode.getText().toString();
				// preparing url
				String url = Constant.GET_URL_VARIFY_CODE(phoneNumber,
						varificationCode);
				// executing HTTP GET request on Server asynchronously
				new AsyncVarifyCode().execute(url);
			}
		});
	}

	///
	/// This class is responsible for varifying phone number and
	/// varification code
	///
	private class AsyncVarifyCode extends AsyncTask<String, Integer, String> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		protected String doInBackground(String... URL) {

			String url = URL[0];
			// If the request throws, result stays empty. new JSONArray on it then throws in
			// onPostExecute, and the user sees the retry dialog.
			String result = "";
			try {
				String response = CustomHttpClient.executeHttpGet(url); // making
																		// server
																		// request
				result = response.toString(); // storing string
				DEBUG_MESSAGE("Server response: " + result);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			try {
				// Expects element 0 to hold status, and element 1 to hold userid, phoneno, cnic
				// and name. A shorter array or a missing key throws and leads to the retry
				// message.
				JSONArray responseJson = new JSONArray(result);

				JSONObject jsonStatus = null;
				JSONObject jsonData = null;
				String userID, phoneNo, cnic, name;

				jsonStatus = responseJson.getJSONObject(0);
				jsonData = responseJson.getJSONObject(1);
				// The status is accepted when its text contains the substring verified.
				String status = jsonStatus.getString("status");

				// checking for status
				if (status.contains("verified")) {
					DEBUG_MESSAGE("verified: " + status);
					userID = jsonData.getString("userid");
					phoneNo = jsonData.getString("phoneno");
					cnic = jsonData.getString("cnic");
					name = jsonData.getString("name");
					DEBUG_MESSAGE("Name: " + name);
					// finish() runs before either start, so this screen leaves the back stack
					// whichever way the user goes.
					finish(); // finishing current activity
					
					// checking for user name
					if (!StringUtills.isEmpty(name) && !name.equals("null")) {
						DEBUG_MESSAGE("Name not emmpty");
						MyPreferece.setUserName(mContext, name);
						// moving to home activity
						Intent intent = new Intent(CodeVarificationActivity.this,
								HomeActivity.class);
						intent.putExtra(LoginActivity.EXTRAS_USER_ID, userID);
						intent.putExtra(LoginActivity.EXTRAS_PHONE_NUMBER,
								phoneNo);
						intent.putExtra(LoginActivity.EXTRAS_USER_CNIC, cnic);
						startActivityForResult(intent, Constant.HOME_ACTIVITY);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					} else {
						DEBUG_MESSAGE("Name emmpty");
						// moving to Additional info activity
						Intent intent = new Intent(CodeVarificationActivity.this,
								AdditionalInfoActivity.class);
						intent.putExtra(LoginActivity.EXTRAS_USER_ID, userID);
						intent.putExtra(LoginActivity.EXTRAS_PHONE_NUMBER,
								phoneNo);
						intent.putExtra(LoginActivity.EXTRAS_USER_CNIC, cnic);
						startActivityForResult(intent, Constant.ADDITIONAL_INFO_ACTIVITY);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
				} else {
					new DialogBox().showDialogMessage(mContext, getResources().getString(R.string.message_title),
							"The verification code is not correct.");
				}
			} catch (Exception e) {
				e.printStackTrace();
				new DialogBox().showDialogMessage(mContext, getResources().getString(R.string.message_title),
						"Unable to verify. Please try again.");
			}
		}
	}
}
