/*
 * Signs a user in by phone number and CNIC, and sends a user already registered on this device
 * straight to the next screen. On each resume with network, stored preferences choose between
 * HomeActivity (a stored name other than Guest) and AdditionalInfoActivity. Otherwise the Next
 * button checks that both fields are filled, then AsyncGetUserVarification sends them in a GET
 * request built by Constant and reads a reply made of a status object and a data object. An
 * unverified status leads to CodeVarificationActivity, and a verified one leads to HomeActivity or
 * AdditionalInfoActivity depending on the returned name; in every forward the login screen
 * finishes itself.
 */
package com.dalvonor.search.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.dalvonor.R;
import com.dalvonor.custom.httpclient.CustomHttpClient;
import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.custom.views.ClearableEditText;
import com.dalvonor.standalone.dialog.DialogBox;
import com.dalvonor.standalone.preferences.MyPreferece;
import com.dalvonor.standalone.utils.NetworkUtils;
import com.dalvonor.standalone.utils.StringUtills;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

	/**
	 * Intent extra keys put on every Intent this screen starts; a receiving screen must use the
	 * same key strings to read the values.
	 */
	public static String EXTRAS_VARIFICATION_CODE = "com.dalvonor.EXTRAS_VARIFICATION_CODE";
	public static String EXTRAS_PHONE_NUMBER = "com.dalvonor.EXTRAS_PHONE_NUMBER";
	public static String EXTRAS_USER_CNIC = "com.fori.mazdoori.constant.EXTRAS_USER_CNIC";
	public static String EXTRAS_USER_ID = "com.fori.mazdoori.constant.EXTRAS_USER_ID";
	private NetworkUtils networkUtils;

	/**
	 * Shown in onPreExecute and dismissed in onPostExecute of the verification task; it stays null
	 * until the first request.
	 */
	ProgressDialog progressDialogVarification = null;

	private Context mContext = null;

	/**
	 * Logs at error level under one fixed tag for this screen.
	 */
	private void DEBUG_MESSAGE(String msg) {
		final String TAG = "Login Activity";
		Log.e(TAG, msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which is why this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_user_login);
		mContext = this;
		DEBUG_MESSAGE("onCreate()");
		// Created before the click listener and before onResume runs, since both of them call it.
		networkUtils = new NetworkUtils(mContext);

		Button buttonLoginNext = (Button) findViewById(R.id.buttonLoginNext);
		TextView tvAccessCodeMessage = (TextView) findViewById(R.id.tvAccessCodeMessage);
		Typeface typeFaceBold = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/bebasneue-webfont.ttf");
		Typeface typeFaceLight = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/TitilliumText22L001-webfont.ttf");
		buttonLoginNext.setTypeface(typeFaceBold);
		tvAccessCodeMessage.setTypeface(typeFaceLight);

		// find views and set click on listeners
		buttonLoginNext.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// With no connection the fields are not read at all and only a message is shown.
				if (!networkUtils.isNetworkAvailable()) {
					String title = getResources().getString(
							R.string.message_title);
					String message = "No network connection";
					new DialogBox().showDialogMessage(mContext, title, message);
				} else {

					// Instantiate edittext
					ClearableEditText edLoginPhoneNumber = (ClearableEditText) findViewById(R.id.edLoginPhoneNumber);
					ClearableEditText edLoginCNIC = (ClearableEditText) findViewById(R.id.edLoginCNIC);

					// set Data
					String phone = edLoginPhoneNumber.getText().toString();
					String cnic = edLoginCNIC.getText().toString();

					// Phone at index 0 and CNIC at index 1; validateUser and the URL builder both
					// rely on this order.
					String[] arrData = { phone, cnic };

					boolean userValidated = validateUser(arrData);
					if (userValidated) {
						// Ask the server to verify the user
						AsyncGetUserVarification asyncGetUserVarification = new AsyncGetUserVarification();
						// Runs only when both fields are non-empty; for example, a filled phone
						// with a blank CNIC gives the CNIC message and sends no request.
						asyncGetUserVarification
								.execute(Constant.GET_URL_VARIFY_USER(
										arrData[0], arrData[1]));
					}

				}
			}
		});

	}

	/**
	 * Runs on first display and again each time the user comes back here, so a registered user
	 * does not stay on this screen: finish() is called and the next screen is chosen from stored
	 * preferences rather than from a server reply.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Without network nothing is forwarded, even for a registered user, and the message in the
		// else branch appears on every resume while offline.
		if (networkUtils.isNetworkAvailable()) {
			if (MyPreferece.isUserRegistered(mContext)) {
				finish();
				// A non-empty stored name counts as complete unless it is Guest in any letter
				// case; for example, "guest" still goes to AdditionalInfoActivity.
				if (!StringUtills.isEmpty(MyPreferece.getUserName(mContext))
						&& !MyPreferece.getUserName(mContext).equalsIgnoreCase(
								"Guest")) {
					// Go to HomeActivity
					Intent intent = new Intent(LoginActivity.this,
							HomeActivity.class);
					// Extras come from preferences here, while in onPostExecute they come from the
					// verification reply.
					intent.putExtra(EXTRAS_USER_ID,
							MyPreferece.getUserID(mContext));
					intent.putExtra(EXTRAS_PHONE_NUMBER,
							MyPreferece.getUserPhone(mContext));
					intent.putExtra(EXTRAS_USER_CNIC,
							MyPreferece.getUserCNIC(mContext));
					startActivityForResult(intent, Constant.HOME_ACTIVITY);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				} else {
					// Go to AdditionalInfoActivity
					Intent intent = new Intent(LoginActivity.this,
							AdditionalInfoActivity.class);
					intent.putExtra(EXTRAS_USER_ID,
							MyPreferece.getUserID(mContext));
					intent.putExtra(EXTRAS_PHONE_NUMBER,
							MyPreferece.getUserPhone(mContext));
					intent.putExtra(EXTRAS_USER_CNIC,
							MyPreferece.getUserCNIC(mContext));
					startActivityForResult(intent, Constant.ADDITIONAL_INFO_ACTIVITY);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				}
			}
		} else {
			String title = getResources().getString(R.string.message_title);
			String message = "No network connection";
			new DialogBox().showDialogMessage(mContext, title, message);
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Whatever the request code or result, returning here plays the reverse slide of the one
		// used when starting a screen.
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	/**
	 * Returns true only when both strings have at least one character. Fields are checked in
	 * order, so at most one message appears and the phone message comes first. Text made only of
	 * spaces counts as filled.
	 */
	private boolean validateUser(String[] data) {
		boolean valid = false;

		String phone = data[0];
		String cnic = data[1];

		if (phone.length() < 1) {

			String title = getResources().getString(R.string.message_title);
			String message = "Please enter your phone number";
			new DialogBox().showDialogMessage(mContext, title, message);

		} else if (cnic.length() < 1) {

			String title = getResources().getString(R.string.message_title);
			String message = "Please enter your CNIC number";
			new DialogBox().showDialogMessage(mContext, title, message);

		} else {
			valid = true;
		}

		return valid;
	}

	private class AsyncGetUserVarification extends
			AsyncTask<String, Integer, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Indeterminate (fourth argument) and cancelable by the user (fifth argument).
			progressDialogVarification = ProgressDialog.show(mContext, "",
					"Please wait...", true, true);
		}

		@Override
		protected String doInBackground(String... args) {

			String url = args[0];
			// Stays empty if the request throws, and parsing that empty text in onPostExecute then
			// fails.
			String result = "";

			try {

				String response = CustomHttpClient.executeHttpGet(url);
				result = response.toString();

			} catch (Exception e) {
				e.printStackTrace();
			}

			return result;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The response holds the verification pincode, so its body is not logged
			DEBUG_MESSAGE("in post Server response received");
			// Dismissed before parsing so the dialog closes whatever the outcome.
			progressDialogVarification.dismiss();
			try {
				// The reply must be a JSON array with the status object at index 0 and the data
				// object at index 1; an empty result, a missing index or a missing key throws
				// JSONException and ends in the sign-in failure dialog.
				JSONArray responseJson = new JSONArray(result);
				JSONObject jsonStatus = responseJson.getJSONObject(0);
				JSONObject jsonData = responseJson.getJSONObject(1);
				String status = jsonStatus.getString("status");
				// Tested before the verified branch because the text "unverified" also contains
				// "verified"; swapping the two tests would send unverified users down the verified
				// path.
				if (status.contains("unverified")) {
					DEBUG_MESSAGE("unverified: " + status);
					String phoneNo = jsonData.getString("phoneno");
					String cnic = jsonData.getString("cnic");
					finish();
					Intent intent = new Intent(LoginActivity.this,
							CodeVarificationActivity.class);
					intent.putExtra(EXTRAS_PHONE_NUMBER, phoneNo);
					intent.putExtra(EXTRAS_USER_CNIC, cnic);
					startActivityForResult(intent, Constant.CODE_VERIFICATION_ACTIVITY);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				} else if (status.contains("verified")) {
					DEBUG_MESSAGE("verified: " + status);
					String userID = jsonData.getString("userid");
					String phoneNo = jsonData.getString("phoneno");
					String cnic = jsonData.getString("cnic");
					String name = jsonData.getString("name");
					DEBUG_MESSAGE("Name: " + name);
					finish();
					// An empty name, or the literal text null in any case (what getString gives
					// for a JSON null value), counts as no name and leads to
					// AdditionalInfoActivity.
					if (!StringUtills.isEmpty(name)
							&& !name.equalsIgnoreCase("null")) {
						DEBUG_MESSAGE("Name not emmpty");
						// Stored so that later reads through MyPreferece.getUserName see it.
						MyPreferece.setUserName(mContext, name);
						// Go to HomeActivity
						Intent intent = new Intent(LoginActivity.this,
								HomeActivity.class);
						intent.putExtra(EXTRAS_USER_ID, userID);
						intent.putExtra(EXTRAS_PHONE_NUMBER, phoneNo);
						intent.putExtra(EXTRAS_USER_CNIC, cnic);
						startActivityForResult(intent, Constant.HOME_ACTIVITY);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					} else {
						DEBUG_MESSAGE("Name emmpty");
						// Additional
						// Info
						Intent intent = new Intent(LoginActivity.this,
								AdditionalInfoActivity.class);
						intent.putExtra(EXTRAS_USER_ID, userID);
						intent.putExtra(EXTRAS_PHONE_NUMBER, phoneNo);
						intent.putExtra(EXTRAS_USER_CNIC, cnic);
						startActivityForResult(intent, Constant.ADDITIONAL_INFO_ACTIVITY);
						overridePendingTransition(R.anim.slide_in_right,
								R.anim.slide_out_left);
					}
				}
			} catch (JSONException e) {
				// the request failed or its reply could not be read
				e.printStackTrace();
				// Any other exception is only printed, with no message shown to the user.
				String title = getResources().getString(R.string.message_title);
				new DialogBox().showDialogMessage(mContext, title, "Unable to sign in. Please try again.");
			}

			catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

}
