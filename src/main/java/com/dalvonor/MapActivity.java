package com.dalvonor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Window;

import com.dalvonor.custom.httpclient.CustomHttpClient;
import com.dalvonor.search.activities.LabourProfileActivity;
import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.database.LabourDetails;
import com.dalvonor.standalone.operations.MapOperation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Search by location: shows every worker the server knows as a marker on a map. Tapping a
 * marker's info window opens that worker's profile.
 */
public class MapActivity extends Activity implements OnMapReadyCallback {

	/**
	 * Workers shown on the map, in the order they were loaded. MapOperation attaches to each one
	 * the id of the marker that shows it.
	 */
	public static ArrayList<LabourDetails> labourDetailsListForMap = new ArrayList<LabourDetails>();

	private Context mContext;
	private MapView mapView;
	private GoogleMap mMap;
	private MapOperation mapOperation;

	private void DEBUG_MESSAGE(String msg) {
		final String TAG = "MapActivity";
		Log.e(TAG, msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		mContext = this;

		// The map view is built in code, so this screen needs no layout.
		mapView = new MapView(mContext);
		mapView.onCreate(savedInstanceState);
		setContentView(mapView);
		mapView.getMapAsync(this);
	}

	@Override
	public void onMapReady(GoogleMap googleMap) {
		mMap = googleMap;
		mapOperation = new MapOperation(mContext, mMap);

		mMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {

			@Override
			public void onInfoWindowClick(Marker marker) {
				for (LabourDetails labour : labourDetailsListForMap) {
					if (labour.getMarkerID().equals(marker.getId())) {
						Intent intent = new Intent(mContext, LabourProfileActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt(Constant.EXTRAS_LABOUR_ID, labour.getId());
						intent.putExtras(bundle);
						startActivityForResult(intent, Constant.WORKER_PROFILE_ACTIVITY);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						break;
					}
				}
			}
		});

		new DownloadWorkersForMap().execute(Constant.URL_LOAD_WORKER_FOR_MAP);
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause() {
		mapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mapView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case Constant.WORKER_PROFILE_ACTIVITY:
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;

		default:
			break;
		}
	}

	/**
	 * Downloads the workers in the background, then puts one marker per worker on the map.
	 */
	private class DownloadWorkersForMap extends AsyncTask<String, Void, ArrayList<LabourDetails>> {
		private ProgressDialog progressDialogDownload = new ProgressDialog(mContext);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialogDownload.setMessage("Loading..");
			progressDialogDownload.setCancelable(false);
			progressDialogDownload.show();
		}

		@Override
		protected ArrayList<LabourDetails> doInBackground(String... urls) {
			ArrayList<LabourDetails> workerList = new ArrayList<LabourDetails>();
			try {
				String response = CustomHttpClient.executeHttpGet(urls[0]);
				JSONObject jsonResponse = new JSONObject(response);
				// {"workers":[[ [worker, ...] ]]}
				JSONArray jsonArrayResponse = jsonResponse.optJSONArray("workers");
				JSONArray workers = jsonArrayResponse.getJSONArray(0).getJSONArray(0);

				for (int i = 0; i < workers.length(); i++) {
					// A worker missing any key is skipped; the others are still shown.
					try {
						JSONObject json_data = workers.getJSONObject(i);
						LabourDetails labour = new LabourDetails();
						labour.setId(json_data.getInt("id"));
						labour.setName(json_data.getString("firstname") + "\t" + json_data.getString("lastname"));
						labour.setSpeciality(json_data.getString("majorjobs"));
						labour.setPhotoURL(json_data.getString("photo"));
						labour.setRating((float) json_data.getDouble("rating"));
						labour.setLatitude(json_data.getDouble("latitude"));
						labour.setLongnitude(json_data.getDouble("longitude"));
						workerList.add(labour);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				DEBUG_MESSAGE("Workers for map: " + workerList.size());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return workerList;
		}

		@Override
		protected void onPostExecute(ArrayList<LabourDetails> workerList) {
			super.onPostExecute(workerList);
			// The list and the marker list are static, so a previous visit's entries go first;
			// MapOperation puts each labour back at the index given here.
			labourDetailsListForMap.clear();
			Constant.markers.clear();
			labourDetailsListForMap.addAll(workerList);
			for (int i = 0; i < workerList.size(); i++) {
				mapOperation.addLocation(workerList.get(i), i);
			}
			progressDialogDownload.dismiss();
		}
	}
}
