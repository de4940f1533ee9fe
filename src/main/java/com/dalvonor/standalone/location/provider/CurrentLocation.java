package com.dalvonor.standalone.location.provider;

import android.app.AlertDialog;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.dalvonor.R;
import com.dalvonor.standalone.dialog.DialogBox;

/**
 * Holds the latest coordinates for a caller that builds it with a Context. Providers are chosen by
 * which ones are enabled.
 */
public class CurrentLocation extends Service{

	// Declaring a Location Manager
	protected LocationManager locationManager;

	// Context 
	private final Context mContext;

	// flag for location availability
	boolean canGetLocation = false;

	// Current location
	double latitude;
	double longitude;
	
	// Minimum distance between location updates
	private static long MIN_DISTANCE = 0;

	/**
	 * MIN_TIME copies this value once, when the class loads, so later changes here never reach it.
	 * Zero time and zero distance ask for every update a provider sends.
	 */
	private static long minuts = 0;
	
	// Minimum time between location updates
	private static long MIN_TIME = minuts;

	public CurrentLocation(Context context) {
		this.mContext = context;
	}

	/*
	 * Method to print log message
	 */
	private void DEBUG_MESSAGE(String msg){
		String TAG = "Current Location";
		Log.v(TAG, msg);
	}

	/*
	 * Method to find devices location
	 */
	public void findLocation() {
		// Each call registers myLocationListener for every enabled provider until one update
		// arrives. Coordinates stay at the last known fix, or 0.0, until then.
		try {
			locationManager = (LocationManager) mContext
					.getSystemService(LOCATION_SERVICE);

			// getting GPS status
			boolean isGPSEnabled = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);

			// getting network status
			boolean isNetworkEnabled = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);

			// Check location provider should be enabled
			if (isGPSEnabled && isNetworkEnabled) {
				this.canGetLocation = true;
				DEBUG_MESSAGE("Both location provider are enabled");
				// Initialise 
				Location locationNetwork = null;
				Location locationGPS     = null;

				// Get location from network provider
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER,
						MIN_TIME,
						MIN_DISTANCE, myLocationListener
						);
				if (locationManager != null) {
					locationNetwork = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);	
				}

				// Get location from gps provider
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER,
						MIN_TIME,
						MIN_DISTANCE,
						myLocationListener);

				if (locationManager != null) {
					locationGPS = locationManager
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}

				// Compare the best location form the two given location(Location from network provider and Location from GPS provider)
				// Compare according to the time
				// Assign best location to current location
				if(locationGPS != null && locationNetwork != null){
					// The newer fix by timestamp wins. On equal times the GPS fix is used.
					if(locationGPS.getTime() < locationNetwork.getTime()){
						latitude  = locationNetwork.getLatitude();
						longitude = locationNetwork.getLongitude();
					}else{
						latitude = locationGPS.getLatitude();
						longitude = locationGPS.getLongitude();
					}
				}else if(locationNetwork != null){
					latitude  = locationNetwork.getLatitude();
					longitude = locationNetwork.getLongitude();
					DEBUG_MESSAGE("Network provider = Lat:" + latitude
							+ ", Lng:" + longitude);
				}else if(locationGPS != null){
					latitude = locationGPS.getLatitude();
					longitude = locationGPS.getLongitude();
					DEBUG_MESSAGE("GPS provider = Lat:" + latitude
							+ ", Lng:" + longitude);
				}

			} else if (isNetworkEnabled) {
				this.canGetLocation = true;

				// Get location from network provider
				locationManager.requestLocationUpdates(
						LocationManager.NETWORK_PROVIDER,
						MIN_TIME,
						MIN_DISTANCE, myLocationListener
						);
				DEBUG_MESSAGE("Only Network location provider is enabled");
				if (locationManager != null) {
					Location locationNetwork = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
					if (locationNetwork != null) {
						latitude  = locationNetwork.getLatitude();
						longitude = locationNetwork.getLongitude();
						DEBUG_MESSAGE("Network provider = Lat:" + latitude
								+ ", Lng:" + longitude);
					}
				}

			}else if(isGPSEnabled){
				this.canGetLocation = true;
				// Get location from gps provider
				locationManager.requestLocationUpdates(
						LocationManager.GPS_PROVIDER,
						MIN_TIME,
						MIN_DISTANCE, myLocationListener
						);
				DEBUG_MESSAGE("Only GPS location provider is enabled");
				if (locationManager != null) {
					Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
					if (locationGPS != null) {
						latitude  = locationGPS.getLatitude();
						longitude = locationGPS.getLongitude();
						DEBUG_MESSAGE("GPS provider = Lat:" + latitude
								+ ", Lng:" + longitude);
					}
				}
			} else {
				// Can't get location.
				// GPS or Network is not enabled
				// Ask user to enable GPS/network in settings
				this.canGetLocation = false;
				// With neither provider enabled, the coordinates keep their previous values and
				// DialogBox asks the user to open settings.
				String title = mContext.getResources().getString(R.string.settings_title);
				String message = mContext.getResources().getString(R.string.settings_message);
				new DialogBox().showSettingsDialog(mContext, title, message);
			}

		} catch (Exception e) {
			// Any exception, such as a SecurityException when location permission is missing,
			// is logged and the location reported as unavailable.
			this.canGetLocation = false;
			DEBUG_MESSAGE("ERROR-findLocation()");
			e.printStackTrace();
		}
	}

	/*
	 * Function to get latitude
	 */
	public double getLatitude() {
		// Returns 0.0 until some fix is recorded, so 0.0 cannot be told apart from a real zero
		// coordinate.
		return latitude;
	}

	/*
	 * Function to get longitude
	 */
	public double getLongitude() {
		return longitude;
	}

	/*
	 * Function to check GPS/Network enabled
	 * 
	 * @return boolean
	 */
	public boolean canGetLocation() {
		// This is not a pure check. It re-runs findLocation, which registers listeners again and
		// may show the settings dialog.
		findLocation();
		return this.canGetLocation;
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}


	/*
	 * Method to set radius 
	 * inside this radius, new location tracking will not happen
	 * 
	 *  Note - this radius need to be set before initialising this component
	 *  otherwise it will not be initialies
	 */
	public void setRadialDistanceForGPS(long rDistance){
		// MIN_DISTANCE is static, so it applies to all instances. It only affects
		// requestLocationUpdates calls made after it is set.
		MIN_DISTANCE = rDistance;
	}

	/**
	 * Function to show settings alert dialog
	 * On pressing Settings button will lauch Settings Options
	 * */
	public void showSettingsAlert(){
		// findLocation shows its dialog through DialogBox, not through this method.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(mContext);

		// setting dialog title
		alertDialog.setTitle("Location settings");

		// setting dialog message
		alertDialog.setMessage("No location provider is enabled. Do you want to enable \"Use wireless networks\"?");

		// On pressing Settings button
		alertDialog.setPositiveButton("Settings",new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog,int which) {
				Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
				mContext.startActivity(intent);
			}
		});

		// on pressing cancel button
		alertDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});

		// Showing Alert Message
		alertDialog.show();
	}

	/*
	 * Location listener for latitude/longitude update
	 */
	LocationListener myLocationListener = new LocationListener() {

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onLocationChanged(Location location) {
			// Whichever provider reports last overwrites both coordinates. Accuracy and age are
			// not compared here.
			if(location!=null){
				// Get latitude
				latitude = location.getLatitude();
				// Get longitude
				longitude = location.getLongitude();
				DEBUG_MESSAGE("onLocationChanged() = Lat: "+latitude+", Lng: "+longitude);
			}
			// One reading is enough; the next findLocation registers again.
			locationManager.removeUpdates(this);

		}
	 };
}
