/*
 * Lets the signed-in user register as a labourer. The screen shows the stored name and phone and
 * collects speciality, major jobs, favourite area, education and resources. It packs these with
 * the stored user ID into a LabourModel, from which Constant builds a GET URL. RegisterAsLabour
 * performs the request off the main thread, reads the status field of the JSON reply and shows it
 * in a toast, with fallback text when no status was obtained.
 */
package com.dalvonor.search.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvonor.R;
import com.dalvonor.custom.httpclient.CustomHttpClient;
import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.custom.views.CircleImageView;
import com.dalvonor.standalone.custom.views.ClearableEditText;
import com.dalvonor.standalone.database.LabourModel;
import com.dalvonor.standalone.dialog.DialogBox;
import com.dalvonor.standalone.preferences.MyPreferece;

import org.json.JSONObject;

public class RegisterAsLabourActivity extends Activity {

	private Context mContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_register_as_labour);

		mContext = this;
		CircleImageView view = (CircleImageView) findViewById(R.id.ivUserImage);
		TextView tvUserName = (TextView) findViewById(R.id.tvUserName);
		TextView tvUserPhone = (TextView) findViewById(R.id.tvUserPhone);
		final ClearableEditText edLabourSpeciality = (ClearableEditText) findViewById(R.id.edLabourSpeciality);
		final ClearableEditText edLabourMajorJobs = (ClearableEditText) findViewById(R.id.edLabourMajorJobs);
		final ClearableEditText edLabourFavoriteArea = (ClearableEditText) findViewById(R.id.edLabourFavoriteArea);
		final ClearableEditText edLabourEducationInYears = (ClearableEditText) findViewById(R.id.edLabourEducationInYears);
		final ClearableEditText edLabourResource = (ClearableEditText) findViewById(R.id.edLabourResource);

		Button buttonRegisterAsLabour = (Button) findViewById(R.id.buttonRegisterAsLabour);

		Typeface typefaceBebas = Typeface.createFromAsset(mContext.getAssets(),
				"fonts/bebasneue-webfont.ttf");

		tvUserName.setTypeface(typefaceBebas);

		// Header text comes from preferences, not from intent extras.
		tvUserName.setText(MyPreferece.getUserName(mContext));
		tvUserPhone.setText("Tell: " + MyPreferece.getUserPhone(mContext));

		buttonRegisterAsLabour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LabourModel labour = new LabourModel();
				String speciality = edLabourSpeciality.getText().toString();
				String jobs = edLabourMajorJobs.getText().toString();
				String area = edLabourFavoriteArea.getText().toString();
				String education = edLabourEducationInYears.getText()
						.toString();
				String resources = edLabourResource.getText().toString();

				// Speciality needs at least two characters; for example, "a" shows the
				// required-field message and sends nothing. The other fields may be empty.
				if (speciality.length() > 1) {
					// The stored user ID ties the labour record to the signed-in account.
					labour.setLabourID(MyPreferece.getUserID(mContext));
					labour.setLabourSpeciality(speciality);
					labour.setLabourMajorJobs(jobs);
					labour.setLabourFavoriteArea(area);
					labour.setLabourEducationInYears(education);
					labour.setLabourResource(resources);

					// set URL and execute Async Task
					String url = Constant.GET_URL_REGISTER_AS_LABOUR(labour);
					// A new task is created per click, since an AsyncTask instance can be executed
					// only once.
					new RegisterAsLabour().execute(url);
				} else {
					// Speciality field is required
					String title = getResources().getString(
							R.string.message_title);
					String message = getResources().getString(
							R.string.message_insert_speciality);
					new DialogBox().showDialogMessage(mContext, title, message);
				}

			}
		});
	}

	private class RegisterAsLabour extends AsyncTask<String, Void, String> {
		/**
		 * Built when the task object is created, which happens on a click, after onCreate has set
		 * mContext.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(mContext);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Saving..");
			// Back dismisses the dialog but does not stop the request already running.
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... url) {
			// Stays empty when the request fails, the reply is not a JSON object, or it has no
			// status key.
			String status = "";
			try {
				String response = CustomHttpClient.executeHttpGet(url[0]);
				Log.e("Register as Labour", "Server Response: " + response);
				status = new JSONObject(response).getString("status");
			} catch (Exception e) {
				e.printStackTrace();
			}
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			// The status stays empty when the request or its reply failed.
			if (result.length() < 1) {
				result = "Not registered. Please try again.";
			}
			// Any non-empty status text is shown exactly as it was received.
			Toast.makeText(mContext, "" + result, Toast.LENGTH_SHORT).show();
		}
	}

}
