/*
 * Loads a list of workers from the server, shows it, and opens a worker's profile when one is
 * tapped. onCreate picks one of four search URLs from the launching intent's extras and the stored
 * preferences, adding device coordinates for the location-based searches. DownloadSearchLabour
 * then fetches and parses the reply off the main thread into its own list. Its onPostExecute
 * appends that list to searchList, which SearchAdapter holds, refreshes the view and reports
 * either a failure or an empty result. Item clicks read the worker ID from searchList at the
 * tapped position.
 */
package com.dalvonor.search.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dalvonor.R;
import com.dalvonor.custom.httpclient.CustomHttpClient;
import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.database.LabourDetails;
import com.dalvonor.standalone.dialog.DialogBox;
import com.dalvonor.standalone.labour.adapter.SearchAdapter;
import com.dalvonor.standalone.location.provider.CurrentLocation;
import com.dalvonor.standalone.preferences.MyPreferece;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends Activity {
	Context mContext;

	/**
	 * Shared by the adapter, the item click listener and the download task; it is changed only on
	 * the main thread, in onPostExecute.
	 */
	ArrayList<LabourDetails> searchList = new ArrayList<LabourDetails>();
	SearchAdapter searchAdapter;

	private void DEBUG_MESSAGE(String msg) {
		final String TAG = "SearchActivity";
		Log.e(TAG, msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_search);
		mContext = this;

		// Created before the URL is built so its latitude and longitude are available to the
		// location-based searches.
		CurrentLocation location = new CurrentLocation(mContext);
		location.canGetLocation();
		Button buttonBackSearch = (Button) findViewById(R.id.buttonBackSearch);
		ListView listViewLabourSearch = (ListView) findViewById(R.id.listViewLabourSearch);

		buttonBackSearch.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// define searchAdapter and set to listView
		searchAdapter = new SearchAdapter(mContext, searchList);
		listViewLabourSearch.setAdapter(searchAdapter);

		Bundle extras = getIntent().getExtras();
		// Without extras no request is made and the list stays empty, with no message shown.
		if (extras != null) {
			// verify if extra is having all occurrences or specific occurrence
			String url;
			// Extras are checked in a fixed order: the all-specialities key wins over a phone
			// number, which wins over a speciality, and when none is present the search falls back
			// to the URL without coordinates. Only the presence of the all-specialities key
			// matters, not its value.
			if (getIntent().hasExtra(HomeActivity.EXTRAS_SEARCH_SPECIALITY_ALL)) {
				// When the preference asks for the current location, the device coordinates go
				// into the URL; otherwise a URL without coordinates is used.
				if (MyPreferece.isSearchByCurrentLocation(mContext)) {
					// set URL and execute Async Task
					url = Constant.GET_URL_SEARCH_ALL(MyPreferece
							.getUserID(mContext) + "", location.getLatitude(),
							location.getLongitude());
				} else {
					url = Constant.GET_URL_SEARCH_ALL_PREF(MyPreferece
							.getUserID(mContext) + "");
				}

			} else if (getIntent().hasExtra(
					HomeActivity.EXTRAS_SEARCH_PHONE_NUMBER)) {
				String phoneNo = extras
						.getString(HomeActivity.EXTRAS_SEARCH_PHONE_NUMBER);
				// set URL and execute Async Task
				url = Constant.GET_URL_SEARCH_PHONE(phoneNo);

			} else if (getIntent().hasExtra(
					HomeActivity.EXTRAS_SEARCH_SPECIALITY)) {
				String speciality = extras
						.getString(HomeActivity.EXTRAS_SEARCH_SPECIALITY);
				// set URL and execute Async Task
				url = Constant.GET_URL_SEARCH_SPECIALITY(MyPreferece
						.getUserID(mContext) + "", speciality,
						location.getLatitude(), location.getLongitude());
			} else {
				url = Constant.GET_URL_SEARCH_ALL_PREF(MyPreferece
						.getUserID(mContext) + "");
			}

			// Execute Async Task
			new DownloadSearchLabour().execute(url);

		}

		listViewLabourSearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The position indexes searchList directly because the adapter was built over that
				// same list.
				int workerId = searchList.get(position).getId();
				Intent intent = new Intent(mContext, LabourProfileActivity.class);
				Bundle bundle = new Bundle();
				bundle.putInt(Constant.EXTRAS_LABOUR_ID, workerId);
				intent.putExtras(bundle);
				startActivityForResult(intent, Constant.WORKER_PROFILE_ACTIVITY);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// Only a return from the profile screen plays the reverse slide.
		case Constant.WORKER_PROFILE_ACTIVITY:
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;

		default:
			break;
		}
	}

	private class DownloadSearchLabour extends AsyncTask<String, Void, Void> {
		/**
		 * Created together with the task, after onCreate has set mContext.
		 */
		private ProgressDialog progressDialogDownload = new ProgressDialog(
				mContext);
		// Filled off the main thread, handed to the adapter's list in onPostExecute.
		private ArrayList<LabourDetails> downloadedList = new ArrayList<LabourDetails>();
		/**
		 * Set by any exception in doInBackground, so onPostExecute can tell a failure from an
		 * empty result.
		 */
		private boolean downloadFailed = false;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialogDownload.setMessage("Loading..");
			// Not cancelable, so the screen stays blocked until the task finishes.
			progressDialogDownload.setCancelable(false);
			progressDialogDownload.show();
		}

		@Override
		protected Void doInBackground(String... urls) {
			try {
				String response = CustomHttpClient.executeHttpGet(urls[0]);
				String result = response.toString();
				JSONObject jsonResponse = new JSONObject(result);
				Log.d("Main Response", "" + jsonResponse);
				// The expected shape is an object whose workers array holds one array of two
				// arrays: worker objects and speciality arrays. If workers is absent, optJSONArray
				// gives null, the next line throws, and the download counts as failed.
				JSONArray responseJson = jsonResponse.optJSONArray("workers");
				Log.d("Response worker", "" + responseJson);

				JSONArray workersAndSpecialities = responseJson.getJSONArray(0);
				JSONArray workers = workersAndSpecialities.getJSONArray(0);
				JSONArray speciality = workersAndSpecialities.getJSONArray(1);

				if (workers.length() > 0) {
					for (int i = 0; i < workers.length(); i++) {
						JSONObject json_data = workers.getJSONObject(i);
						if (json_data != null) {
							// new Object of labourDetails class to append
							// labour details
							LabourDetails labour = new LabourDetails();

							// Get values from json object
							int id = json_data.getInt("id");
							// First and last name are joined with a tab character.
							String name = json_data.getString("firstname")
									+ "\t" + json_data.getString("lastname");
							String photoURL = json_data.getString("photo");
							float rating = (float) json_data
									.getDouble("rating");
							int numCalls = json_data.getInt("callstoday");

							// set values to labour object
							labour.setId(id);
							labour.setName(name);
							labour.setRating(rating);
							labour.setPhotoURL(photoURL);
							labour.setTodayCalls("Today's Calls: " + numCalls);

							// optString gives an empty string when majorjobs is absent; this value
							// is only the default that the speciality array below may replace.
							try {
								labour.setSpeciality(json_data
										.optString("majorjobs"));
							} catch (Exception e) {
								labour.setSpeciality("Speciality");
							}
							// add labour to search list
							downloadedList.add(labour);
						}
					}
				}

				DEBUG_MESSAGE("Sepeciality All: " + speciality);
				if (speciality.length() > 0) {
					// Speciality entry i belongs to worker i, so the loop runs over the worker
					// count. With fewer speciality entries than workers, getJSONArray throws and
					// the download is marked failed, although workers parsed so far are still
					// shown.
					for (int i = 0; i < workers.length(); i++) {
						JSONArray jsonArraySpeciality = speciality
								.getJSONArray(i);
						DEBUG_MESSAGE("Sepeciality jasonArray: "
								+ jsonArraySpeciality);
						// Only the first object of each worker's speciality array is used.
						JSONObject json_data = jsonArraySpeciality
								.getJSONObject(0);

						if (json_data != null) {
							try {
								String specialiti = json_data
										.getString("speciality");
								// A failure here, for example a missing speciality key, keeps the
								// majorjobs text for that worker and does not fail the download.
								downloadedList.get(i).setSpeciality(specialiti);
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}

			} catch (Exception e) {
				downloadFailed = true;
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the main thread, so the adapter's list changes only here; workers parsed
			// before a failure are added too.
			searchList.addAll(downloadedList);
			// The failure message takes precedence; otherwise an empty list after appending gives
			// the no-match message.
			if (downloadFailed) {
				new DialogBox()
						.showDialogMessage(mContext, "Search Result",
								"Workers could not be loaded. Please try again.");
			} else if (searchList.size() < 1) {
				new DialogBox()
						.showDialogMessage(mContext, "Search Result",
								"No worker found matching current search criteria.");
			}

			// Must follow addAll so the list view redraws with the new rows.
			searchAdapter.notifyDataSetChanged();
			progressDialogDownload.dismiss();
		}
	}

}
