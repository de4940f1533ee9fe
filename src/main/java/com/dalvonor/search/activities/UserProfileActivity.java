/*
 * Shows the signed-in user's profile, and lets the user change the profile photo and the search
 * location settings. onCreate wires up the views and starts DownloadLabourData, which fills the
 * shared labour object on a background thread; its onPostExecute then shows the name, phone and
 * photo. A new photo comes from the camera or the gallery through onActivityResult, is compressed
 * and copied to the media directory, and UserUploader sends it to the server. The Save button
 * stores the country, city and current-location flag in MyPreferece first, then sends them to the
 * server with SetPrefrences. Before the camera is launched, tempImagePath is set, and
 * onActivityResult reads it when the camera returns.
 */
package com.dalvonor.search.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvonor.R;
import com.dalvonor.custom.httpclient.CustomHttpClient;
import com.dalvonor.smart.imageview.SmartImageView;
import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.database.LabourDetails;
import com.dalvonor.standalone.dialog.DialogBox;
import com.dalvonor.standalone.operations.FileOperation;
import com.dalvonor.standalone.operations.ImageOperation;
import com.dalvonor.standalone.preferences.MyPreferece;
import com.dalvonor.standalone.quick.action.ActionItem;
import com.dalvonor.standalone.quick.action.QuickAction;
import com.dalvonor.standalone.sync.CustomMultiPartEntity;
import com.dalvonor.standalone.sync.UploadProgressListener;
import com.dalvonor.standalone.utils.CameraUtils;
import com.dalvonor.standalone.utils.GalleryUtils;
import com.dalvonor.standalone.utils.ScalingUtils;
import com.dalvonor.standalone.utils.StringUtills;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class UserProfileActivity extends Activity  {
	/**
	 * Set to this activity at the start of onCreate; the AsyncTask classes below read it when they
	 * build their dialogs and toasts.
	 */
	private Context mContext;
	TextView tvUserName;
	TextView tvUserPhone;
	SmartImageView ivUserProfileImage;
	private String strCountry = "";
	private String strCity = "";
	/**
	 * Mirrors the checkbox. The Save handler reads it, so a toggle is saved only when Save is
	 * pressed.
	 */
	private boolean isSearchByCurrentLocation = false;
	/**
	 * Filled in the background by DownloadLabourData and read in its onPostExecute. It keeps its
	 * default values if the download or parsing fails.
	 */
	LabourDetails labour = new LabourDetails();
	ArrayAdapter<String> adapterSpinnerCities;

	/**
	 * Method to display log messages
	 * 
	 */
	private void DEBUG_MESSAGE(String msg) {
		// The message is logged at error level. The empty-string concatenation turns a null msg
		// into the text "null" instead of passing null to Log.
		String TAG = "UserProfileActivity";
		Log.e(TAG, "" + msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_profile_user);

		mContext = UserProfileActivity.this;
		ivUserProfileImage = (SmartImageView) findViewById(R.id.ivUserProfileImage);
		Button buttonBackUserProfile = (Button) findViewById(R.id.buttonBackUserProfile);
		Button buttonChangePicture = (Button) findViewById(R.id.buttonChangePicture);
		Button buttonRegisterAsLabour = (Button) findViewById(R.id.buttonRegisterAsLabour);
		Button buttonSaveUserPreferences = (Button) findViewById(R.id.buttonSaveUserPreferences);

		tvUserName = (TextView) findViewById(R.id.tvUserName);
		tvUserPhone = (TextView) findViewById(R.id.tvUserPhone);

		final Spinner spinnerUserCountry = (Spinner) findViewById(R.id.spinnerUserCountry);
		final Spinner spinnerUserCity = (Spinner) findViewById(R.id.spinnerUserCity);

		// read the stored location search setting
		isSearchByCurrentLocation = MyPreferece.isSearchByCurrentLocation(mContext);
		// When location search is on, the spinners start disabled, so the country and city saved
		// earlier stay as they are.
		if (MyPreferece.isSearchByCurrentLocation(mContext)) {
			spinnerUserCountry.setEnabled(false);
			spinnerUserCity.setEnabled(false);
		}
		CheckBox checkBoxSearchByCurrentLocation = (CheckBox) findViewById(R.id.checkBoxSearchByCurrentLocation);
		checkBoxSearchByCurrentLocation.setChecked(isSearchByCurrentLocation);
		// Turns the spinners on or off to match the checkbox and updates the field that the Save
		// handler later stores.
		checkBoxSearchByCurrentLocation.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				isSearchByCurrentLocation = isChecked;
				if (isChecked) {
					spinnerUserCountry.setEnabled(false);
					spinnerUserCity.setEnabled(false);
				} else {
					spinnerUserCountry.setEnabled(true);
					spinnerUserCity.setEnabled(true);
				}
			}
		});

		// Loaded from the app's assets; only the name view uses this font.
		Typeface typefaceBebas = Typeface.createFromAsset(mContext.getAssets(), "fonts/bebasneue-webfont.ttf");
		tvUserName.setTypeface(typefaceBebas);

		/** OnClickListeners Callbacks Methods **/

		// Back button to finish activity
		buttonBackUserProfile.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				UserProfileActivity.this.finish();
			}
		});

		// Quick Action pop up menu items
		final ActionItem photoChooseCameraItem = new ActionItem(Constant.CAMERA_QUICK_ACTION, "Take a Photo", getResources().getDrawable(R.drawable.menu_action_camera));
		final ActionItem photoChooseGalleryItem = new ActionItem(Constant.GALLERY_QUICK_ACTION, "Choose from Gallery", getResources().getDrawable(R.drawable.menu_action_gallery));

		// Creating pop up menu to import image from camera and gallery
		final QuickAction quickActionImportPhoto = new QuickAction(this, LinearLayout.VERTICAL);
		quickActionImportPhoto.addActionItem(photoChooseCameraItem); // Adding menu item
		quickActionImportPhoto.addActionItem(photoChooseGalleryItem); // Adding menu item
		quickActionImportPhoto.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {

			@Override
			public void onItemClick(QuickAction source, int pos, int actionId) {
				if (actionId == Constant.CAMERA_QUICK_ACTION) {// Chosen option from menu is photo choose
					// from camera
					CameraUtils camera = new CameraUtils(UserProfileActivity.this); // temporally Initializing
					// Request code PHOTO_CAMERA_ACTIVITY is handled by case PHOTO_CAMERA_ACTIVITY in onActivityResult, which reads the
					// path kept in tempImagePath.
					tempImagePath = camera.captureFromCamera(Constant.MEDIA_TYPE_IMAGE, Constant.PHOTO_CAMERA_ACTIVITY);
					// The camera branch launches the capture and keeps the target path before any
					// result comes back. That is why onActivityResult can find the photo file: the
					// result intent itself is not read for the camera.
					tempImageURI = FileOperation.getUriFromPath(tempImagePath);
				}

				else if (actionId == Constant.GALLERY_QUICK_ACTION) {// Chosen option from menu is photo
					// choose form gallery
					GalleryUtils gallery = new GalleryUtils(UserProfileActivity.this); // temporally Initializing
					// Request code PHOTO_GALLERY_ACTIVITY is handled by case PHOTO_GALLERY_ACTIVITY in onActivityResult, which reads the
					// image URI from the result intent.
					gallery.chooseFromGallery(Constant.MEDIA_TYPE_IMAGE, Constant.PHOTO_GALLERY_ACTIVITY);
				}
			}
		});

		// Change profile picture from camera or gallery
		buttonChangePicture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				quickActionImportPhoto.show(v);
			}
		});

		// Register As Labour From User Profile Activity
		buttonRegisterAsLabour.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(UserProfileActivity.this, RegisterAsLabourActivity.class);
				// Request code REGISTER_AS_LABOUR_ACTIVITY has no case in onActivityResult; only the return transition
				// runs.
				startActivityForResult(intent, Constant.REGISTER_AS_LABOUR_ACTIVITY);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		// Copies the fixed country array into a list for the adapter, so the spinner positions
		// follow the order of Constant.arrayCountry.
		ArrayList<String> countryList = new ArrayList<String>();
		for (int i = 0; i < Constant.arrayCountry.length; i++) {
			countryList.add(Constant.arrayCountry[i]);
		}
		ArrayAdapter<String> adapterSpinnerCountry = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, countryList);
		adapterSpinnerCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerUserCountry.setAdapter(adapterSpinnerCountry);
		// Restores the saved country. ArrayAdapter.getPosition returns -1 when the stored text is
		// not in the list.
		spinnerUserCountry.setSelection(adapterSpinnerCountry.getPosition(MyPreferece.getUserCountry(mContext)));

		// Runs whenever a country is selected, including the first selection after the adapter is
		// set. It swaps in that country's city list and then tries to reselect the saved city. For
		// example, position 2 loads arrayCitiesIndia. The branches depend on the index alone, so
		// their order must match Constant.arrayCountry. A position above 4 leaves the previous
		// city adapter in place.
		spinnerUserCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

				if (position == 0) {
					adapterSpinnerCities = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, Constant.arrayCitiesDefault);
					adapterSpinnerCities.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerUserCity.setAdapter(adapterSpinnerCities);
					spinnerUserCity.setSelection(adapterSpinnerCities.getPosition(MyPreferece.getUserCity(mContext)));
				}

				else if (position == 1) {
					adapterSpinnerCities = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, Constant.arrayCitiesPakistan);
					adapterSpinnerCities.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerUserCity.setAdapter(adapterSpinnerCities);
					spinnerUserCity.setSelection(adapterSpinnerCities.getPosition(MyPreferece.getUserCity(mContext)));
				}

				else if (position == 2) {
					adapterSpinnerCities = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, Constant.arrayCitiesIndia);
					adapterSpinnerCities.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerUserCity.setAdapter(adapterSpinnerCities);
					spinnerUserCity.setSelection(adapterSpinnerCities.getPosition(MyPreferece.getUserCity(mContext)));
				}

				else if (position == 3) {
					adapterSpinnerCities = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, Constant.arrayCitiesSriLanka);
					adapterSpinnerCities.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerUserCity.setAdapter(adapterSpinnerCities);
					spinnerUserCity.setSelection(adapterSpinnerCities.getPosition(MyPreferece.getUserCity(mContext)));
				}

				else if (position == 4) {
					adapterSpinnerCities = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, Constant.arrayCitiesBangladesh);
					adapterSpinnerCities.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerUserCity.setAdapter(adapterSpinnerCities);
					spinnerUserCity.setSelection(adapterSpinnerCities.getPosition(MyPreferece.getUserCity(mContext)));
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		// Save user search preferences
		buttonSaveUserPreferences.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The selected texts are read from the spinners even when location search is on
				// and the spinners are disabled.
				strCountry = spinnerUserCountry.getSelectedItem().toString();
				strCity = spinnerUserCity.getSelectedItem().toString();
				// Local preferences are written before the server call, so they stay changed even
				// if the server request fails.
				MyPreferece.setPreferencesCurrentLocation(mContext, isSearchByCurrentLocation); // save current location preference
				MyPreferece.setUserCountry(mContext, strCountry); // save selected country
				MyPreferece.setUserCity(mContext, strCity); // save selected city

				// Setting server url to save search preferences
				String url = Constant.GET_URL_SET_PREFERENCES(MyPreferece.getUserID(mContext) + "", strCountry, strCity, isSearchByCurrentLocation);
				new SetPrefrences().execute(url);
			}
		});

		// Downloading labour details
		String url = Constant.GET_URL_USER_DATA(MyPreferece.getUserID(mContext) + "");
		// The profile download starts as the last step of onCreate, after all views and listeners
		// are set up. Its non-cancelable dialog blocks the screen until onPostExecute dismisses
		// it.
		new DownloadLabourData().execute(url);
	}// end onCreate method

	Uri tempImageURI;
	/**
	 * Holds the photo path from the camera launch until the result arrives, then holds the
	 * compressed copy's path. It is cleared when a gallery photo from the media directory is
	 * rejected.
	 */
	String tempImagePath;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// The slide-back transition runs for every returning request, including cancelled ones
			// and the register-as-labour screen, before the result code is checked.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			if (resultCode == Activity.RESULT_OK) {
				switch (requestCode) {

					case Constant.PHOTO_CAMERA_ACTIVITY: { // photo taken with camera
						if (!StringUtills.isEmpty(tempImagePath)) {
							// If compression returns null, the camera result is dropped without a
							// message; the empty-path dialog below covers only a missing path.
							File imageFile = ImageOperation.compressImageFile(tempImagePath);
							DEBUG_MESSAGE("Camera Uncompress Image Path: " + tempImagePath);
							if (imageFile != null) {
								tempImagePath = imageFile.getPath();
								ivUserProfileImage.setImageURI(Uri.fromFile(imageFile));
								DEBUG_MESSAGE("Camera Compress Image Path: " + tempImagePath);
								// The compressed file is copied into the app's media directory,
								// and the copy's path is what gets uploaded and later stored as
								// the user image.
								String strFMPath = FileOperation.copyFileToMediaDirectory(Constant.MEDIA_TYPE_IMAGE, tempImagePath);
								UserUploader userUpload = new UserUploader(MyPreferece.getUserID(mContext), MyPreferece.getUserName(mContext),
										strFMPath);
								userUpload.execute();
							}
						} else {
							String title = getResources().getString(R.string.message_title);
							String message = "No photo captured. Please take another photo.";
							new DialogBox().showDialogMessage(mContext, title, message);
						}
						break;
					}

					case Constant.PHOTO_GALLERY_ACTIVITY: { // photo chosen from gallery
						Uri uri = data.getData();
						// The content URI from the gallery result is turned into a file path so it
						// can be compressed in the same way as a camera photo.
						tempImagePath = GalleryUtils.getPathGalleryImage(mContext, uri);
						DEBUG_MESSAGE("Gallery Image Path: " + tempImagePath);

						if (!StringUtills.isEmpty(tempImagePath)) {
							// Images already inside the app's media directory are refused, as the
							// message explains. The path is cleared so that nothing reads a stale
							// value later.
							if (tempImagePath.contains(Constant.MEDIA_DIRECTORY)) {
								String title = getResources().getString(R.string.message_title);
								String message = "Please select photo from another directory. FM Media contains the photos that belongs to other labour(s)";
								new DialogBox().showDialogMessage(mContext, title, message);
								tempImagePath = "";
							} else {
								DEBUG_MESSAGE("Gallery Unompress Image Path: " + tempImagePath);
								File imageFile = ImageOperation.compressImageFile(tempImagePath);
								if (imageFile != null) {
									tempImagePath = imageFile.getPath();
									ivUserProfileImage.setImageURI(Uri.fromFile(imageFile));
									DEBUG_MESSAGE("Gallery Compress Image Path: " + tempImagePath);
									String strFMPath = FileOperation.copyFileToMediaDirectory(Constant.MEDIA_TYPE_IMAGE, tempImagePath);
									UserUploader userUpload = new UserUploader(MyPreferece.getUserID(mContext), MyPreferece.getUserName(mContext),
											strFMPath);
									userUpload.execute();
								}
							}
						} else {
							String title = getResources().getString(R.string.message_title);
							String message = "No photo selected. Please select another photo.";
							new DialogBox().showDialogMessage(mContext, title, message);
						}
						break;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Executing the server hit in the background
	 * 
	 * 
	 */
	private class DownloadLabourData extends AsyncTask<String, Void, Void> {
		/**
		 * Built when the task is constructed, so mContext must already be set; it is, because the
		 * task is started at the end of onCreate.
		 */
		private ProgressDialog progressDialogDownload = new ProgressDialog(mContext);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialogDownload.setMessage("Loading..");
			progressDialogDownload.setCancelable(false);
			progressDialogDownload.show();
		}

		@Override
		protected Void doInBackground(String... url) {
			try {
				// The response is expected to be an object whose "workers" array holds an array as
				// its first element; that array's first element is in turn the array of user
				// objects.
				String serveerResponse = CustomHttpClient.executeHttpGet(url[0]);
				String result = serveerResponse.toString();

				JSONObject jsonResponse = new JSONObject(result);
				JSONArray responseJson = jsonResponse.optJSONArray("workers");
				JSONArray jsonArrayMainUser = responseJson.getJSONArray(0);

				JSONArray jsonArrayUsers = jsonArrayMainUser.getJSONArray(0);
				jsonArrayMainUser.getJSONArray(1);
				jsonArrayMainUser.getJSONArray(5);
				// Each user object overwrites the same labour fields, so the last entry wins. For
				// example, with two entries the second entry's name, phone and photo are kept. In
				// names, each "%20" is turned back into a space.
				for (int i = 0; i < jsonArrayUsers.length(); i++) {
					JSONObject json_data = jsonArrayUsers.getJSONObject(i);

					if (json_data != null) {

						int id = json_data.getInt("userid");
						String name = json_data.getString("name").replace("%20", " ");
						String photoURL = json_data.getString("photo");
						String phone = json_data.getString("phoneno");

						labour.setId(id);
						labour.setName(name);
						labour.setPhotoURL(photoURL);
						labour.setPhoneNo(phone);
					}
				}

			} catch (Exception e) {
				// Parsing errors are only printed. onPostExecute still runs and shows whatever
				// labour holds.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);

			// A rounded 100x100 placeholder is shown first. It stays if there is no photo URL or
			// if SmartImageView fails to load one.
			Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.img_dummy_profile);
			Bitmap resizedBmp = ScalingUtils.getResizedBitmap(bmp, 100, 100);
			Bitmap roundBitmap = ScalingUtils.getRoundedRectBitmap(resizedBmp, 100);
			ivUserProfileImage.setImageBitmap(roundBitmap);
			
			if (!StringUtills.isEmpty(labour.getPhotoURL())){
				ivUserProfileImage.setImageUrl(labour.getPhotoURL()); // loading image through Smart Image
			}
			
			
			tvUserPhone.setText("Tell: " + labour.getPhoneNo());

			String userName = labour.getName();
			// The server may send the literal text "null" for a name. In that case, and for an
			// empty name, "Guest" is shown and no name is stored in preferences.
			if (!StringUtills.isEmpty(userName) && !userName.equalsIgnoreCase("null")) {
				tvUserName.setText(labour.getName());
				MyPreferece.setUserName(mContext, labour.getName());
			} else {
				tvUserName.setText("Guest");
			}
			DEBUG_MESSAGE("Name:" + labour.getName() + " \n Tell:" + labour.getPhoneNo() + " \nphoto:" + labour.getPhotoURL());
			progressDialogDownload.dismiss();
			
			
		}
	}

	/** In background thread set preferences for search on server **/
	private class SetPrefrences extends AsyncTask<String, Void, String> {
		/**
		 * Unlike the download dialog, this one can be cancelled by the user. Cancelling only hides
		 * the dialog, and the request keeps running.
		 */
		private ProgressDialog progressDialog = new ProgressDialog(mContext);

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			progressDialog.setMessage("Saving..");
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... url) {
			// Starts as an empty string, so a failed request reaches onPostExecute as "" and
			// produces the "not saved" toast, never a null.
			String response = "";
			try {
				response = CustomHttpClient.executeHttpGet(url[0]);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			progressDialog.dismiss();
			// Success is decided only by whether the response text contains "Saved".
			if (result.contains("Saved")) {
				Toast.makeText(mContext, "Preferences saved", Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(mContext, "Preferences not saved", Toast.LENGTH_LONG).show();
			}
		}

	}

	/**
	 * In background thread upload user profile image on server
	 * 
	 * **/
	private class UserUploader extends AsyncTask<Void, Integer, Boolean> implements UploadProgressListener {
		ProgressDialog progressDialogVarification = null;
		private String mUserID;
		private String mUserName;
		private String mImagePath;
		private String serverResponse;

		/**
		 * All three values are taken from the activity when the upload starts. The image path is
		 * the media-directory copy.
		 */
		public UserUploader(String userID, String userName, String imagePath) {
			mUserID = userID;
			mUserName = userName;
			mImagePath = imagePath;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// This dialog is indeterminate and cancellable, with an empty title.
			progressDialogVarification = ProgressDialog.show(mContext, "", "Please wait...", true, true);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			// A new client is made for each upload and shut down in finally, so its connections
			// are released on both success and error.
			HttpClient httpClient = new DefaultHttpClient();
			try {
				File fileImage = new File(mImagePath);
				String urlString = Constant.URL_UPLOAD_ADD_USER_DATA;
				HttpPost httpPost = new HttpPost(urlString);
				FileBody binImage = new FileBody(fileImage);

				CustomMultiPartEntity multipartEntity = new CustomMultiPartEntity();

				// The user id is always sent. The name is sent only when it is not empty, and the
				// photo only when the file exists, so an upload may carry no image at all.
				multipartEntity.addPart("userid", new StringBody(mUserID));

				if (!StringUtills.isEmpty(mUserName)) {
					multipartEntity.addPart("name", new StringBody(mUserName));
				}
				if (fileImage.exists()) {
					multipartEntity.addPart("photo", binImage);
				}
				// Upload progress is reported to transferred below, which leaves the dialog
				// unchanged.
				multipartEntity.setUploadProgressListener(UserUploader.this);
				httpPost.setEntity(multipartEntity);

				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();

				if (httpEntity != null) {
					serverResponse = EntityUtils.toString(httpEntity);
					DEBUG_MESSAGE("Server Response: " + serverResponse);
				} else {
					// An empty HTTP body becomes this marker text. It does not contain "Saved", so
					// onPostExecute shows the failure toast.
					serverResponse = "Server Problem...";
					DEBUG_MESSAGE("Server Response: " + serverResponse);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				httpClient.getConnectionManager().shutdown();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			try {
				// A response containing "Saved" needs no message; if the upload threw,
				// serverResponse is null and the failure toast is shown.
				if (serverResponse != null && serverResponse.contains("Saved")) {
					// The new image path is stored locally only after the server confirms, so the
					// local setting never points at a photo the server refused.
					MyPreferece.setUserImage(mContext, mImagePath);
				} else {
					Toast.makeText(mContext, "Data not saved on server", Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			// The dismiss call sits outside the try, so the dialog is dismissed whether or not the
			// toast or the preference write fails.
			progressDialogVarification.dismiss();
		}

		@Override
		public void transferred(long num) {

		}

	}

}
