/*
 * Places a pin marker on a GoogleMap for each labour handed to addLocation, then records the
 * marker id on that labour. An AsyncTask builds the MarkerOptions from the labour's coordinates,
 * speciality and name in the background. onPostExecute then runs on the UI thread: it adds the
 * marker, replaces the labour at its index in MapActivity.labourDetailsListForMap and appends the
 * marker to Constant.markers.
 */
package com.dalvonor.standalone.operations;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dalvonor.MapActivity;
import com.dalvonor.R;
import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.database.LabourDetails;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapOperation {

	private Context mContext;
	private GoogleMap mMap;

	public MapOperation(Context context, GoogleMap map) {
		mContext = context;
		mMap = map;
		
	}

	/**
	 * Each call gets its own task, which keeps this index and labour, so onPostExecute attaches
	 * the marker id to the labour passed with it.
	 */
	public void addLocation(LabourDetails labour, int labourIndex){
		AddLocationAsyncTask addLocationAsyncTask = new AddLocationAsyncTask(labourIndex);
		addLocationAsyncTask.execute(labour);
	}

	private class AddLocationAsyncTask extends AsyncTask<LabourDetails, Void, MarkerOptions> {

		/**
		 * This is the position in MapActivity.labourDetailsListForMap where this labour sits; it
		 * must still be a valid index when the task finishes.
		 */
		private final int mLabourIndex;
		private LabourDetails labour;

		AddLocationAsyncTask(int labourIndex) {
			mLabourIndex = labourIndex;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected MarkerOptions doInBackground(final LabourDetails... labours) {
			// The labour is kept in this task so onPostExecute can attach the marker id to it.
			labour = labours[0];
			final BitmapDescriptor pin = BitmapDescriptorFactory.fromResource(R.drawable.img_location_pin);
			MarkerOptions markerOptions =  new MarkerOptions()
			.position(new LatLng(labour.getLatitude(), labour.getLongnitude()))
			.snippet(labour.getSpeciality())
			.draggable(false)
			.icon(pin)				
			.title(labour.getName());		      

			return markerOptions;
		}

		@Override
		protected void onPostExecute(MarkerOptions markerOptions) {
			super.onPostExecute(markerOptions);
			// This runs on the UI thread, where calls to the map must happen.
			Marker marker = mMap.addMarker(markerOptions);
			// Removing and then adding at the same index keeps the list size and every other
			// position unchanged; an index out of range throws IndexOutOfBoundsException here.
			MapActivity.labourDetailsListForMap.remove(mLabourIndex);
			labour.setMarkerID(""+marker.getId());
			MapActivity.labourDetailsListForMap.add(mLabourIndex, labour);
			Constant.markers.add(marker);
			Log.e("Map Operation ID", "====================");
			Log.e("Map Operation ID", labour.getMarkerID());
			Log.e("Map Operation URL", labour.getPhotoURL());
		}

	}

}
