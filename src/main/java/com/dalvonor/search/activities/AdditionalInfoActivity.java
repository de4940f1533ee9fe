/*
 * Collects a display name and a profile photo after phone verification, posts them to the server,
 * then moves on to HomeActivity. The user ID, CNIC and phone number arrive as intent extras and
 * are passed unchanged to HomeActivity on each path that leads there. A photo comes from one of
 * two sources. The camera or gallery result is handled in onActivityResult, which leaves a
 * compressed file path in tempImagePath. The Facebook path runs ConnectFacebook to authorize, then
 * GetFacebookData fills userName, userPhotURL and isFacebookData. The Done button picks
 * UserUploaderFB over UserUploader when that flag is set, and both uploaders treat a response
 * containing Saved as success.
 */
package com.dalvonor.search.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.Facebook.DialogListener;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.dalvonor.R;
import com.dalvonor.custom.httpclient.CustomHttpClient;
import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.custom.views.ClearableEditText;
import com.dalvonor.standalone.dialog.DialogBox;
import com.dalvonor.standalone.operations.FileOperation;
import com.dalvonor.standalone.operations.ImageOperation;
import com.dalvonor.standalone.preferences.MyPreferece;
import com.dalvonor.standalone.quick.action.ActionItem;
import com.dalvonor.standalone.quick.action.QuickAction;
import com.dalvonor.standalone.quick.action.QuickAction.OnActionItemClickListener;
import com.dalvonor.standalone.sync.CustomMultiPartEntity;
import com.dalvonor.standalone.sync.UploadProgressListener;
import com.dalvonor.standalone.utils.CameraUtils;
import com.dalvonor.standalone.utils.GalleryUtils;
import com.dalvonor.standalone.utils.StorageUtils;
import com.dalvonor.standalone.utils.StringUtills;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AdditionalInfoActivity extends Activity {

	private Context mContext;
	TextView tvPhotoSelectionStatus;
	ClearableEditText edUserName;
	/**
	 * Path of the chosen photo. It is set to the camera target before capture and replaced by the
	 * compressed file's path on success. It is cleared to an empty string on cancel or when a
	 * gallery photo comes from the media directory. Done uploads a local photo only when this is
	 * non-empty.
	 */
	String tempImagePath;
	Uri tempImageURI;
	/**
	 * Read from the launching intent under LoginActivity's extra keys; they stay null if no extras
	 * were given.
	 */
	private String userID, userCNIC, userPHON;

	private void DEBUG_MESSAGE(String msg) {
		String TAG = "AdditionalInfoActivity";
		Log.e(TAG, msg);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_additional_info);

		// Permits every operation on the calling thread under StrictMode, including network and
		// disk access.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		mContext = this;
		tvPhotoSelectionStatus = (TextView) findViewById(R.id.tvPhotoSelectionStatus);
		edUserName = (ClearableEditText) findViewById(R.id.edUserName);
		Button buttonImportUserPhoto = (Button) findViewById(R.id.buttonImportUserPhoto);
		Button buttonFacebook = (Button) findViewById(R.id.buttonFacebook);
		Button buttonSkip = (Button) findViewById(R.id.buttonSkip);
		Button buttonDone = (Button) findViewById(R.id.buttonDone);

		Bundle databundle = getIntent().getExtras();
		if (databundle != null) {
			userID = databundle.getString(LoginActivity.EXTRAS_USER_ID);
			userCNIC = databundle.getString(LoginActivity.EXTRAS_USER_CNIC);
			userPHON = databundle
					.getString(LoginActivity.EXTRAS_PHONE_NUMBER);
		}

		// The two action IDs are what onItemClick compares actionId against, so they must stay
		// distinct.
		final ActionItem photoChooseCameraItem = new ActionItem(Constant.CAMERA_QUICK_ACTION,
				"Take a Photo", getResources().getDrawable(
						R.drawable.menu_action_camera));
		final ActionItem photoChooseGalleryItem = new ActionItem(Constant.GALLERY_QUICK_ACTION,
				"Choose from Gallery", getResources().getDrawable(
						R.drawable.menu_action_gallery));
		final QuickAction quickActionImportPhoto = new QuickAction(this, LinearLayout.VERTICAL);
		quickActionImportPhoto.addActionItem(photoChooseCameraItem);
		quickActionImportPhoto.addActionItem(photoChooseGalleryItem);
		quickActionImportPhoto
				.setOnActionItemClickListener(new OnActionItemClickListener() {
					@Override
					public void onItemClick(QuickAction source, int pos,
							int actionId) {
						if (actionId == Constant.CAMERA_QUICK_ACTION) {
							CameraUtils camera = new CameraUtils(
									AdditionalInfoActivity.this);
							// request code PHOTO_CAMERA_ACTIVITY is handled in onActivityResult
							tempImagePath = camera.captureFromCamera(Constant.MEDIA_TYPE_IMAGE, Constant.PHOTO_CAMERA_ACTIVITY);
							// The URI is derived from the same path at capture time;
							// onActivityResult reads only tempImagePath.
							tempImageURI = FileOperation
									.getUriFromPath(tempImagePath);
						} else if (actionId == Constant.GALLERY_QUICK_ACTION) {
							GalleryUtils gallery = new GalleryUtils(
									AdditionalInfoActivity.this);
							// request code PHOTO_GALLERY_ACTIVITY is handled in onActivityResult
							gallery.chooseFromGallery(Constant.MEDIA_TYPE_IMAGE, Constant.PHOTO_GALLERY_ACTIVITY);
						}
					}
				});
		// on clicking import user photo button
		buttonImportUserPhoto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				quickActionImportPhoto.show(v);
			}
		});

		// on clicking facebook button
		buttonFacebook.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new ConnectFacebook().execute();
			}
		});

		// on clicking skip button
		buttonSkip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish() runs before the start, so this screen leaves the back stack. The stored
				// name is the literal Guest, not anything typed.
				finish();
				Intent intent = new Intent(AdditionalInfoActivity.this,
						HomeActivity.class);
				intent.putExtra(LoginActivity.EXTRAS_USER_ID, userID);
				intent.putExtra(LoginActivity.EXTRAS_PHONE_NUMBER, userPHON);
				intent.putExtra(LoginActivity.EXTRAS_USER_CNIC, userCNIC);
				startActivityForResult(intent, Constant.HOME_ACTIVITY);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
				MyPreferece.setUserName(mContext, "Guest");
			}
		});

		// on clicking done button
		buttonDone.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// check user name
				String uName = edUserName.getText().toString();
				// The name is checked first; only then does the photo source choose the request.
				// Facebook data wins even if a local photo was picked earlier, because
				// isFacebookData is cleared only when a later camera or gallery photo compresses
				// successfully.
				if (!StringUtills.isEmpty(uName)) {
					// check selected user photo
					if (isFacebookData) {
						// Sends the typed name and the profile picture URL in a GET;
						// UserUploaderFB encodes spaces as %20 before sending.
						String url = Constant.GET_URL_ADD_FB_DATA(userID,
								uName, userPhotURL);
						// Execute HTTP Get Request
						new UserUploaderFB().execute(url);
					} else if (!StringUtills.isEmpty(tempImagePath)) {
						DEBUG_MESSAGE("User ID: " + userID);
						// Execute HTTP Post Request
						UserUploader userUploader = new UserUploader(userID,
								uName, tempImagePath);
						// The task copies userID, name and path at construction, so later changes
						// to the fields do not affect a running upload.
						userUploader.execute();
					} else {
						String title = getResources().getString(
								R.string.message_title);
						String message = "No photo is selected.";
						new DialogBox().showDialogMessage(mContext, title,
								message);
					}
				} else {
					String title = getResources().getString(
							R.string.message_title);
					String message = "Please enter your name.";
					new DialogBox().showDialogMessage(mContext, title, message);
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// The reverse slide animation is applied for every result, cancelled ones included.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			// Any non-OK result, such as backing out of the camera, falls to the else branch,
			// which clears the selection and resets the status icon.
			if (resultCode == RESULT_OK) {
				switch (requestCode) {

				case Constant.PHOTO_CAMERA_ACTIVITY:
					// tempImagePath was set before the camera launched, so it holds the capture
					// target here. If compression returns null, the path stays the uncompressed
					// one and the status icon is not changed.
					if (!StringUtills.isEmpty(tempImagePath)) {
						File imageFile = ImageOperation
								.compressImageFile(tempImagePath);
						DEBUG_MESSAGE("Camera Uncompress Image Path: "
								+ tempImagePath);
						if (imageFile != null) {
							tvPhotoSelectionStatus
									.setBackgroundResource(R.drawable.img_media_selected);
							tempImagePath = imageFile.getPath();
							isFacebookData = false;
							DEBUG_MESSAGE("Camera Compress Image Path: "
									+ tempImagePath);
						}
					} else {
						tvPhotoSelectionStatus
								.setBackgroundResource(R.drawable.img_media_unselected);
						String title = getResources().getString(
								R.string.message_title);
						String message = "No photo captured. Please take another photo.";
						new DialogBox().showDialogMessage(mContext, title,
								message);
					}
					break;
				case Constant.PHOTO_GALLERY_ACTIVITY:
					// getData() yields the picked image's URI, which GalleryUtils turns into a
					// file path.
					Uri uri = data.getData();
					tempImagePath = GalleryUtils.getPathGalleryImage(mContext,
							uri);
					DEBUG_MESSAGE("Gallery Image Path: " + tempImagePath);

					if (!StringUtills.isEmpty(tempImagePath)) {
						// Photos under Constant.MEDIA_DIRECTORY are rejected and the path cleared,
						// so Done then reports that no photo is selected.
						if (tempImagePath.contains(Constant.MEDIA_DIRECTORY)) {
							String title = getResources().getString(
									R.string.message_title);
							String message = "Please select photo from another directory. FM Media contains the photos that belongs to other labour(s)";
							new DialogBox().showDialogMessage(mContext, title,
									message);
							tempImagePath = "";
						} else {
							DEBUG_MESSAGE("Gallery Unompress Image Path: "
									+ tempImagePath);
							File imageFile = ImageOperation
									.compressImageFile(tempImagePath);
							if (imageFile != null) {
								tvPhotoSelectionStatus
										.setBackgroundResource(R.drawable.img_media_selected);
								tempImagePath = imageFile.getPath();
								isFacebookData = false;
								DEBUG_MESSAGE("Gallery Compress Image Path: "
										+ tempImagePath);
							}
						}
					} else {
						tvPhotoSelectionStatus
								.setBackgroundResource(R.drawable.img_media_unselected);
						String title = getResources().getString(
								R.string.message_title);
						String message = "No photo selected. Please select another photo.";
						new DialogBox().showDialogMessage(mContext, title,
								message);
					}
					break;
				}
			} else {
				tempImagePath = "";
				tvPhotoSelectionStatus.setBackgroundResource(R.drawable.img_media_unselected);
			}

		} catch (Exception e) {
			// Any exception here is printed and not rethrown, so the screen keeps whatever
			// selection state it had reached.
			e.printStackTrace();
		}
	}

	String FB_APP_ID = "YOUR_FACEBOOK_APP_ID";
	/**
	 * One session object per activity instance, shared by ConnectFacebook and GetFacebookData.
	 */
	Facebook mFacebook = new Facebook(FB_APP_ID);
	/**
	 * Set only by GetFacebookData after a successful profile read, and cleared when a local photo
	 * compresses. It routes Done to the Facebook upload.
	 */
	private boolean isFacebookData = false;

	/**
	 * Filled by GetFacebookData on a background thread. userName prefills the name field, and
	 * userPhotURL is sent with the Facebook upload.
	 */
	private String userName, userPhotURL;

	// ///////////////////////////////////////////////////////////////////////////////
	// +++++++++++++++++++++ ASyncTask User Uploader Class
	// ++++++++++++++++++++++++
	// //////////////////////////////////////////////////////////////////////////////

	/**
	 * This class is responsible for uploading user details
	 */
	private class UserUploader extends AsyncTask<Void, Integer, Boolean>
			implements UploadProgressListener {

		/**
		 * serverResponse stays null unless the POST returns. It carries the outcome from
		 * doInBackground to onPostExecute, since the Boolean result is always null.
		 */
		private String mUserID, mUserName, mImagePath, serverResponse;
		ProgressDialog progressDialogVarification = null;

		public UserUploader(String userID, String userName, String imagePath) {
			this.mUserID = userID;
			this.mUserName = userName;
			this.mImagePath = imagePath;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The dialog is indeterminate and cancelable; cancelling it only hides it, and the
			// upload keeps running.
			progressDialogVarification = ProgressDialog.show(mContext, "",
					"Please wait...", true, true);
		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				File fileImage = new File(mImagePath);
				String urlString = Constant.URL_UPLOAD_ADD_USER_DATA;

				HttpClient httpClient = new DefaultHttpClient();
				HttpPost httpPost = new HttpPost(urlString);

				FileBody binImage = new FileBody(fileImage);

				// The body always carries userid. The name is added only when non-empty, and the
				// photo only when the file exists, so a missing file still sends a request without
				// a photo.
				CustomMultiPartEntity multipartEntity = new CustomMultiPartEntity();
				multipartEntity
						.addPart("userid", new StringBody(this.mUserID));
				if (!StringUtills.isEmpty(mUserName)) {
					multipartEntity.addPart("name", new StringBody(
							this.mUserName));
				}
				if (fileImage.exists()) {
					multipartEntity.addPart("photo", binImage);
					DEBUG_MESSAGE("Image size: "
							+ StorageUtils.getFileSizeKB(mImagePath));
				}
				// The task registers itself as the progress listener; transferred() ignores the
				// byte counts.
				multipartEntity.setUploadProgressListener(this);
				httpPost.setEntity(multipartEntity);

				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();
				if (httpEntity != null) {
					// The whole response body becomes the string that onPostExecute checks for
					// Saved.
					serverResponse = EntityUtils.toString(httpEntity);
					DEBUG_MESSAGE("Server Response: " + serverResponse);
				} else {
					// A response with no entity gets a placeholder that lacks Saved, so it is
					// reported as not saved.
					serverResponse = "Server Problem...";
					DEBUG_MESSAGE("Server Response: " + serverResponse);
				}
			} catch (Exception e) {
				// Any failure, including a network error, leaves serverResponse null, and the
				// upload is reported as not saved.
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			try {
				// serverResponse stays null when the upload failed.
				if (serverResponse != null && serverResponse.contains("Saved")) {
					// On success, the name and local image path are stored in preferences before
					// leaving for HomeActivity.
					MyPreferece.setUserName(mContext, mUserName);
					MyPreferece.setUserImage(mContext, mImagePath);
					finish();
					Intent intent = new Intent(AdditionalInfoActivity.this,
							HomeActivity.class);
					intent.putExtra(LoginActivity.EXTRAS_USER_ID, userID);
					intent.putExtra(LoginActivity.EXTRAS_PHONE_NUMBER, userPHON);
					intent.putExtra(LoginActivity.EXTRAS_USER_CNIC, userCNIC);
					startActivityForResult(intent, Constant.HOME_ACTIVITY);
					overridePendingTransition(R.anim.slide_in_right,
							R.anim.slide_out_left);
				} else {
					Toast.makeText(mContext, "Data not saved",
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Dismissal sits after the try block, so the dialog closes on both outcomes and even
			// if navigation throws.
			progressDialogVarification.dismiss();
		}

		@Override
		public void transferred(long num) {
		}
	}

	// ///////////////////////////////////////////////////////////////////////////////
	// +++++++++++++++++++++ ASyncTask User Uploader Class - Facebook
	// ++++++++++++++++++++++++
	// //////////////////////////////////////////////////////////////////////////////
	private class UserUploaderFB extends AsyncTask<String, Void, String> {
		/**
		 * Built when the task is constructed, which happens on the UI thread inside the Done click
		 * handler.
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
			String response = "";
			try {
				// Only spaces are encoded; any other characters in the URL pass through unchanged.
				response = CustomHttpClient.executeHttpGet(url[0].replace(" ",
						"%20"));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Returns an empty string on failure, so onPostExecute's contains check is false
			// rather than hitting null.
			return response;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();
			DEBUG_MESSAGE("FB Server Response: " + result);
			if (result.contains("Saved")) {
				// The name saved locally is read from the field at completion, not at the moment
				// Done was pressed.
				MyPreferece.setUserName(mContext, edUserName.getText().toString());
				finish();
				Intent intent = new Intent(AdditionalInfoActivity.this,
						HomeActivity.class);
				intent.putExtra(LoginActivity.EXTRAS_USER_ID, userID);
				intent.putExtra(LoginActivity.EXTRAS_PHONE_NUMBER, userPHON);
				intent.putExtra(LoginActivity.EXTRAS_USER_CNIC, userCNIC);
				startActivityForResult(intent, Constant.HOME_ACTIVITY);
				overridePendingTransition(R.anim.slide_in_right,
						R.anim.slide_out_left);
			} else {
				Toast.makeText(mContext, "Data not saved", Toast.LENGTH_LONG)
						.show();
			}
		}
	}

	// ////////////////////////////////////////////////////////////////////////////////////
	// ++++++++++++++++++++++++++++++ AsyncTask connect and get data from
	// facebook
	// ++++++++++++++++++++++++++++++++++++++++++++++++++++
	// ////////////////////////////////////////////////////////////////////////////////////
	private class GetFacebookData extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// Reads the me profile with the current session. A missing field throws, and the
				// exception is only logged. isFacebookData and the name fields then keep their
				// earlier values.
				JSONObject json = Util.parseJson(mFacebook.request("me"));
				String facebookID = json.getString("id");
				json.getString("email");
				String faceBookFirstName = json.getString("first_name");
				String faceBooklastName = json.getString("last_name");
				// The first and last name are joined by a single space.
				userName = faceBookFirstName + " " + faceBooklastName;
				// The picture URL is built from the Facebook ID, not taken from the JSON.
				String photoURL = "http://graph.facebook.com/" + facebookID
						+ "/picture";
				userPhotURL = photoURL;
				isFacebookData = true;
				DEBUG_MESSAGE("ID: " + facebookID + " F Name: "
						+ faceBookFirstName + " L Name:" + faceBooklastName);
				DEBUG_MESSAGE("Photo: " + photoURL);
			} catch (Exception e) {
				DEBUG_MESSAGE(e.toString());
			}
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// Runs on the UI thread. If no profile read has succeeded yet, userName is still null.
			edUserName.setText(userName);
		}
	}

	// ////////////////////////////////////////////////////////////////////////////
	// Connect Facebook
	// ////////////////////////////////////////////////////////////////////////////
	private class ConnectFacebook extends AsyncTask<String, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			// Without a valid session, this opens the login dialog, and the data is fetched from
			// LoginDialogListener.onComplete. With a valid session, it fetches directly. All of
			// this runs in onPreExecute on the UI thread; doInBackground does nothing.
			if (!mFacebook.isSessionValid()) {
				mFacebook.authorize(AdditionalInfoActivity.this, new String[] {
						"publish_stream", "email", "user_groups",
						"read_stream", "user_about_me", "offline_access" },
						-1, new LoginDialogListener());
			} else {
				try {
					new GetFacebookData().execute();
				} catch (Exception e) {
					DEBUG_MESSAGE(e.toString());
				}
			}
		}

		@Override
		protected Void doInBackground(String... params) {
			return null;
		}
	}

	/**
	 * This class is responsible for providing facebook login functions.
	 */
	public final class LoginDialogListener implements DialogListener {

		@Override
		public void onComplete(Bundle values) {
			try {
				new GetFacebookData().execute();
			} catch (Exception error) {
				DEBUG_MESSAGE(error.toString());
				Toast.makeText(mContext, error.toString(), Toast.LENGTH_SHORT)
						.show();
			}
		}

		@Override
		public void onFacebookError(FacebookError error) {
			// The three failure callbacks show toasts with distinct trailing digits, 1, 2 and 3,
			// so the source can be told apart.
			Toast.makeText(mContext,
					"Something went wrong. Please try again.1" + error.toString(),
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onError(DialogError error) {
			Toast.makeText(mContext,
					"Something went wrong. Please try again.2" + error.toString(),
					Toast.LENGTH_LONG).show();
		}

		@Override
		public void onCancel() {
			Toast.makeText(mContext,
					"Something went wrong. Please try again.3",
					Toast.LENGTH_LONG).show();
		}
	}
}
