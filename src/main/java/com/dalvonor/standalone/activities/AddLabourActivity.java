/*
 * Activity that collects one new labour record: a photo, an optional video, text fields and two
 * spinner choices. The save handler stores the record together with the device location. The
 * fields tempImagePath and tempVideoPath are shared by the pick-menu listeners, onActivityResult,
 * onSaveInstanceState and the save handler, and hold the current pick. The keptImagePath and
 * keptVideoPath fields hold the previous pick so it can be restored. A camera capture must store
 * its target path before the camera returns, because onActivityResult reads that path back from
 * the field. On save, the form is validated and the media are copied into the media directory. A
 * LabourModel goes into the list and the database, and a MediaModel goes into the database.
 */
package com.dalvonor.standalone.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvonor.R;
import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.custom.views.CircleImageView;
import com.dalvonor.standalone.custom.views.ClearableEditText;
import com.dalvonor.standalone.database.FMDatabase;
import com.dalvonor.standalone.database.LabourModel;
import com.dalvonor.standalone.database.MediaModel;
import com.dalvonor.standalone.dialog.DialogBox;
import com.dalvonor.standalone.labour.adapter.LabourList;
import com.dalvonor.standalone.location.provider.CurrentLocation;
import com.dalvonor.standalone.operations.FileOperation;
import com.dalvonor.standalone.operations.ImageOperation;
import com.dalvonor.standalone.quick.action.ActionItem;
import com.dalvonor.standalone.quick.action.QuickAction;
import com.dalvonor.standalone.utils.CameraUtils;
import com.dalvonor.standalone.utils.GalleryUtils;
import com.dalvonor.standalone.utils.StorageUtils;
import com.dalvonor.standalone.utils.StringUtills;

import java.io.File;

/**
 * The screen can be recreated while the camera or gallery is in front, so the current media paths
 * live in fields that are saved and restored through the instance state.
 */
public class AddLabourActivity extends Activity {

	/**
	 * Round preview of the chosen photo. It is set from the restored path in onCreate and from the
	 * compressed file in onActivityResult.
	 */
	private CircleImageView imageViewLabourPhoto;
	private Context mContext;
	/**
	 * Bundle keys under which onSaveInstanceState writes the two media paths and onCreate reads
	 * them back after recreation.
	 */
	private String INSTANCE_KEY_IMAGE_PATH = "com.fori.mazdoori.standalone.INSTANCE_KEY_IMAGE_PATH";
	private String INSTANCE_KEY_VIDEO_PATH = "com.fori.mazdoori.standalone.INSTANCE_KEY_VIDEO_PATH";
	/**
	 * Status views whose background switches between the selected and unselected drawables as
	 * picks succeed or fail.
	 */
	TextView tvPhotoSelectionStatus ,tvVideoSelectionStatus;
	String TAG = "Add Labour";
	/**
	 * Spinner values. onCreate sets them to item 0 of the constant arrays, so a save made before
	 * any selection event still has a value.
	 */
	private String strGender = "";
	private String strCountry = "";
	/**
	 * Path of the current photo; empty means no photo. During a camera capture it is the file the
	 * camera writes to, and after compression it is the compressed file. validatLabour refuses to
	 * save while it is empty.
	 */
	private String tempImagePath = "";
	/**
	 * Path of the current video; empty means none, and saving is still allowed.
	 */
	private String tempVideoPath = "";
	// The picks in place before the camera or gallery; a cancelled capture or a refused pick
	// returns to them.
	private String keptImagePath = "";
	private String keptVideoPath = "";
	/**
	 * Built from the camera target path each time a capture starts.
	 */
	private Uri tempImageURI = null;
	private Uri tempVideoURI = null;
	/**
	 * Read from the launching intent's extras and copied unchanged into the record. They stay null
	 * when the intent carries no extras.
	 */
	private String userCNIC =null;
	private String userPHON =null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window feature must be requested before setContentView, or the platform throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_add_labour);
		// Any exception during setup is only printed, which can leave the screen only partly
		// wired.
		try {

			mContext = this;
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				userCNIC = extras.getString(Constant.EXTRAS_USER_CNIC);
				userPHON = extras.getString(Constant.EXTRAS_USER_PHONE);
			}
			
			// One location object serves the whole screen. The result of this first check is
			// discarded, and the save handler asks again when it runs.
			final CurrentLocation location = new CurrentLocation(
					mContext);
			location.canGetLocation();

			imageViewLabourPhoto = (CircleImageView) findViewById(R.id.imageViewLabourPhoto);
			imageViewLabourPhoto.setBorderWidth(2);
			imageViewLabourPhoto.setBorderColor(Color.DKGRAY);

			final ScrollView mainScrollView = (ScrollView) findViewById(R.id.mainScrollView);
			Button buttonUploadPhoto = (Button) findViewById(R.id.buttonUploadPhoto);
			Button buttonUploadVideo = (Button) findViewById(R.id.buttonUploadVideo);

			tvPhotoSelectionStatus = (TextView) findViewById(R.id.tvPhotoSelectionStatus);
			tvVideoSelectionStatus = (TextView) findViewById(R.id.tvVideoSelectionStatus);
			Button buttonCancelAddLabour = (Button) findViewById(R.id.buttonCancelAddLabour);
			Button buttonSaveLabourData = (Button) findViewById(R.id.buttonSaveLabourData);
			final ClearableEditText edLabourFirstName = (ClearableEditText) findViewById(R.id.edLabourFirstName);
			final ClearableEditText edLabourLastName = (ClearableEditText) findViewById(R.id.edLabourLastName);
			final ClearableEditText edLabourPhoneNumber = (ClearableEditText) findViewById(R.id.edLabourPhoneNumber);
			final ClearableEditText edLabourCNICNumber = (ClearableEditText) findViewById(R.id.edLabourCNICNumber);
			final ClearableEditText edLabourMajorJobs = (ClearableEditText) findViewById(R.id.edLabourMajorJobs);
			final ClearableEditText edLabourSpeciality = (ClearableEditText) findViewById(R.id.edLabourSpeciality);
			final ClearableEditText edLabourFavoriteArea = (ClearableEditText) findViewById(R.id.edLabourFavoriteArea);
			final ClearableEditText edLabourAddress = (ClearableEditText) findViewById(R.id.edLabourAddress);
			final ClearableEditText edLabourCity = (ClearableEditText) findViewById(R.id.edLabourCity);
			final ClearableEditText edLabourRatePerHour = (ClearableEditText) findViewById(R.id.edLabourRatePerHour);
			final ClearableEditText edLabourResource = (ClearableEditText) findViewById(R.id.edLabourResource);
			final ClearableEditText edLabourEducationInYears = (ClearableEditText) findViewById(R.id.edLabourEducationInYears);

			final Spinner spinnerLabourGender = (Spinner) findViewById(R.id.spinnerLabourGender);
			final Spinner spinnerLabourCountry = (Spinner) findViewById(R.id.spinnerLabourCountry);

			// The focus goes to the last field. post delays the scroll until after layout, so
			// getBottom returns the laid-out position instead of zero.
			edLabourEducationInYears.requestFocus();
			mainScrollView.post(new Runnable() {
				@Override
				public void run() {
					mainScrollView.scrollTo(0, mainScrollView.getBottom());
				}
			});

			// Restores the picks after recreation. A restored photo gets its preview and status
			// back, while a restored video gets only its status, since no video preview exists.
			if (savedInstanceState != null) {
				tempImagePath = savedInstanceState.getString(INSTANCE_KEY_IMAGE_PATH);
				tempVideoPath = savedInstanceState.getString(INSTANCE_KEY_VIDEO_PATH);
				if (!StringUtills.isEmpty(tempImagePath)) {
					imageViewLabourPhoto.setImageURI(FileOperation
							.getUriFromPath(tempImagePath));
					tvPhotoSelectionStatus.setBackgroundResource(R.drawable.img_media_selected);
				}
				if (!StringUtills.isEmpty(tempVideoPath)) {
					tvVideoSelectionStatus.setBackgroundResource(R.drawable.img_media_selected);
				}
			}
			
			// Both menus use the same two action ids. Each menu has its own listener, so the ids
			// never collide.
			ActionItem photoChooseCameraItem = new ActionItem(Constant.CAMERA_QUICK_ACTION, "Take a Photo",
					getResources().getDrawable(R.drawable.menu_action_camera));
			ActionItem photoChooseGalleryItem = new ActionItem(Constant.GALLERY_QUICK_ACTION, "Choose from Gallery",
					getResources().getDrawable(R.drawable.menu_action_gallery));
			
			ActionItem videoChooseCameraItem = new ActionItem(Constant.CAMERA_QUICK_ACTION, "Record from Camera",
					getResources().getDrawable(R.drawable.menu_action_camera));
			ActionItem videoChooseGalleryItem = new ActionItem(Constant.GALLERY_QUICK_ACTION, "Choose from Gallery",
					getResources().getDrawable(R.drawable.menu_action_gallery));
			
			final QuickAction quickActionUploadPhoto = new QuickAction(this,
					LinearLayout.VERTICAL);
			
			final QuickAction quickActionUploadVideo = new QuickAction(this,
					LinearLayout.VERTICAL);
			
			quickActionUploadPhoto.addActionItem(photoChooseCameraItem);
			quickActionUploadPhoto.addActionItem(photoChooseGalleryItem);
			
			quickActionUploadVideo.addActionItem(videoChooseCameraItem);
			quickActionUploadVideo.addActionItem(videoChooseGalleryItem);

			quickActionUploadPhoto
					.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
						public void onItemClick(QuickAction source, int pos,
								int actionId) {
							// The action ids match the ActionItem ids above. The video menu reuses the same ids because it has its own
							// listener.
							if (actionId == Constant.CAMERA_QUICK_ACTION) {
								CameraUtils camera = new CameraUtils(AddLabourActivity.this);
								// The second argument is the request code that onActivityResult
								// switches on. The path is stored before the camera returns, so
								// its case can read it from the field.
								keptImagePath = tempImagePath;
								// captureFromCamera returns the path the camera will write to, so
								// tempImagePath already points at the future file before the
								// result arrives.
								tempImagePath = camera.captureFromCamera(Constant.MEDIA_TYPE_IMAGE, Constant.PHOTO_CAMERA_ACTIVITY);
								tempImageURI = FileOperation
										.getUriFromPath(tempImagePath);
							} else if (actionId == Constant.GALLERY_QUICK_ACTION) {
								// The gallery returns a content URI rather than a path. The path
								// is resolved, and the previous pick kept, only in
								// onActivityResult.
								new GalleryUtils(AddLabourActivity.this).chooseFromGallery(Constant.MEDIA_TYPE_IMAGE, Constant.PHOTO_GALLERY_ACTIVITY);
							}
						}
					});
			
			quickActionUploadVideo
			.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				public void onItemClick(QuickAction source, int pos,
						int actionId) {
					if (actionId == Constant.CAMERA_QUICK_ACTION) {
						CameraUtils camera = new CameraUtils(AddLabourActivity.this);
						// Same order as for the photo: keep the previous video, then point
						// tempVideoPath at the file the camera will record.
						keptVideoPath = tempVideoPath;
						tempVideoPath = camera.captureFromCamera(Constant.MEDIA_TYPE_VIDEO, Constant.VIDEO_CAMERA_ACTIVITY);
						tempVideoURI = FileOperation
								.getUriFromPath(tempVideoPath);
					} else if (actionId == Constant.GALLERY_QUICK_ACTION) {
						new GalleryUtils(AddLabourActivity.this).chooseFromGallery(Constant.MEDIA_TYPE_VIDEO, Constant.VIDEO_GALLERY_ACTIVITY);
					}
				}
			});
			
			buttonUploadPhoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The menu is anchored to the tapped button. The focus then moves to the first
					// name field and the form scrolls back to the top.
					quickActionUploadPhoto.show(v);
					edLabourFirstName.requestFocus();
					mainScrollView.post(new Runnable() {
						@Override
						public void run() {
							mainScrollView.scrollTo(0, 0);
						}
					});

				}
			});
			
			buttonUploadVideo.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Same as the photo button, with the video menu.
					quickActionUploadVideo.show(v);
					edLabourFirstName.requestFocus();
					mainScrollView.post(new Runnable() {
						@Override
						public void run() {
							mainScrollView.scrollTo(0, 0);
						}
					});

				}
			});
			
			
			buttonCancelAddLabour.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Closes the screen without saving. Nothing is written to the list or the
					// database.
					AddLabourActivity.this.finish();
				}
			});

			// Default choices that match what the spinners show before the user touches them.
			strGender = Constant.arrayGender[0];
			strCountry = Constant.arrayCountry[0];

			ArrayAdapter<String> adapterSpinnerGender = new ArrayAdapter<String>(
					mContext, android.R.layout.simple_spinner_item,
					Constant.arrayGender);
			adapterSpinnerGender
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerLabourGender.setAdapter(adapterSpinnerGender);
			spinnerLabourGender
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int pos, long arg3) {
							// Takes the text of the selected item rather than using pos, so the
							// stored value is the array string itself.
							strGender = spinnerLabourGender
									.getSelectedItem().toString();
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});

			ArrayAdapter<String> adapterSpinnerCountry = new ArrayAdapter<String>(
					mContext, android.R.layout.simple_spinner_item,
					Constant.arrayCountry);
			adapterSpinnerCountry
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerLabourCountry.setAdapter(adapterSpinnerCountry);
			spinnerLabourCountry
					.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

						@Override
						public void onItemSelected(AdapterView<?> arg0,
								View arg1, int pos, long arg3) {
							strCountry = spinnerLabourCountry
									.getSelectedItem().toString();
						}

						@Override
						public void onNothingSelected(AdapterView<?> arg0) {
						}
					});

			buttonSaveLabourData.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// All text is read at click time, so edits made right up to the tap are
					// included.
					String fName = edLabourFirstName.getText().toString();
					String lName = edLabourLastName.getText().toString();
					String phone = edLabourPhoneNumber.getText().toString();
					String cnic = edLabourCNICNumber.getText().toString();
					String jobs = edLabourMajorJobs.getText().toString();
					String speciality = edLabourSpeciality.getText().toString();
					String fArea = edLabourFavoriteArea.getText().toString();
					String address = edLabourAddress.getText().toString();
					String city = edLabourCity.getText().toString();
					String rate = edLabourRatePerHour.getText().toString();
					String resource = edLabourResource.getText().toString();
					String education = edLabourEducationInYears.getText()
							.toString();

					// A new database helper is made on each save tap. The same instance serves the
					// duplicate check in validatLabour and the two inserts below.
					FMDatabase database = new FMDatabase(
							AddLabourActivity.this.mContext);
					database.getWritableDatabase();

					// Shows at most one dialog, for the first rule that fails. Nothing below runs
					// unless every rule passes.
					boolean validateLabour = validatLabour(database, fName, lName,
							phone, cnic, speciality);
					if (validateLabour) {

						// Checked again at save time. When it is false, nothing is copied or
						// stored, no message is shown, and the screen stays open.
						boolean canGetLocation = location.canGetLocation();

						try {
							if (canGetLocation) {
								/*
								 * Insert data if all data are validated
								 * successfully
								 */
								String iPath = "";
								String vPath = "";
								
								// The chosen photo is copied into the media directory, and the
								// record keeps the copy's path. Validation has already ensured
								// that a photo path exists.
								if(!StringUtills.isEmpty(tempImagePath)){
									iPath = FileOperation.copyFileToMediaDirectory(Constant.MEDIA_TYPE_IMAGE,
											tempImagePath);
								}
								
								// The video is optional. Without one, vPath stays empty and the
								// media row stores an empty path.
								if(!StringUtills.isEmpty(tempVideoPath)){
									vPath = FileOperation.copyFileToMediaDirectory(Constant.MEDIA_TYPE_VIDEO,
											tempVideoPath) ;
								}
								
								
								// Concatenation with an empty string turns the coordinate into its
								// decimal text form.
								String latitude = ""
										+ location.getLatitude();
								String longnitude = ""
										+ location
												.getLongitude();

								LabourModel labour = new LabourModel();
								MediaModel media = new MediaModel();

								labour.setLabourFirstName(fName);
								labour.setLabourLastName(lName);
								labour.setLabourPhoneNo(phone);
								labour.setLabourUserPhoneNo(userPHON);
								labour.setLabourCNICNo(cnic);
								labour.setLabourUserCNIC(userCNIC);
								labour.setLabourSpeciality(speciality);

								// Each optional field is stored as an empty string when it is
								// blank, so the record never carries the raw text of an empty
								// field.
								if (StringUtills.isEmpty(jobs)) {
									labour.setLabourMajorJobs("");
								} else {
									labour.setLabourMajorJobs(jobs);
								}

								if (StringUtills.isEmpty(fArea)) {
									labour.setLabourFavoriteArea("");
								} else {
									labour.setLabourFavoriteArea(fArea);
								}

								if (StringUtills.isEmpty(address)) {
									labour.setLabourAddress("");
								} else {
									labour.setLabourAddress(address);
								}

								if (StringUtills.isEmpty(city)) {
									labour.setLabourCity("");
								} else {
									labour.setLabourCity(city);
								}

								if (StringUtills.isEmpty(rate)) {
									labour.setLabourRatePerHour("");
								} else {
									labour.setLabourRatePerHour(rate);
								}

								if (StringUtills.isEmpty(resource)) {
									labour.setLabourResource("");
								} else {
									labour.setLabourResource(resource);
								}

								if (StringUtills.isEmpty(education)) {
									labour.setLabourEducationInYears("");
								} else {
									labour.setLabourEducationInYears(education);
								}

								labour.setLabourLatitude(latitude);
								labour.setLabourLongnitude(longnitude);
								labour.setLabourGender(strGender);
								labour.setLabourCountry(strCountry);
								labour.setLabourImagePath(iPath);
								// Every new record and its media row start with the same added
								// status.
								labour.setLabourStatus(Constant.STATUS_ADDED);
								
								// The media row is tied to the labour by the labour's cnic and
								// phone values, not by a generated id.
								media.setMediaVideoPath(vPath);
								media.setMediaLabourCNIC(cnic);
								media.setMediaLabourPhone(phone);
								media.setMediaStatus(Constant.STATUS_ADDED);
								
								// Writes every field, the coordinates and both stored paths to the
								// log at error level, one line each.
								Log.e(TAG, "===================="+TAG+"===================");
								Log.e(TAG, "User CNIC:" + userCNIC);
								Log.e(TAG, "User Phon:" +  userPHON);
								Log.e(TAG, "First:" + fName);
								Log.e(TAG, "Last:" + lName);
								Log.e(TAG, "Phone:" + phone);
								Log.e(TAG, "CNIC:" + cnic);
								Log.e(TAG, "Jobs:" + jobs);
								Log.e(TAG, "Spec:" + speciality);
								Log.e(TAG, "Area:" + fArea);
								Log.e(TAG, "Add:" + address);
								Log.e(TAG, "City:" + city);
								Log.e(TAG, "Rat:" + rate);
								Log.e(TAG, "Res:" + resource);
								Log.e(TAG, "Edu:" + education);
								Log.e(TAG, "Lat:" + latitude);
								Log.e(TAG, "Lng:" + longnitude);
								Log.e(TAG, "Gen:" + strGender);
								Log.e(TAG, "Cnty:" + strCountry);
								Log.e(TAG, "Imag:" + iPath);
								Log.e(TAG, "Vide:" + vPath);
								Log.e(TAG, "===========================================");

								// The labour goes into the visible list first, then into the
								// database with its media row. The screen closes only if all three
								// steps finish. Any exception leaves the activity open with a message,
								// the record possibly in the list but not in the database.
								LabourList
										.addToMainListView(labour);
								database.addLabour(labour);
								database.addMedia(media);
								AddLabourActivity.this.finish();
							}
						} catch (Exception e) {
							// The message is shown for a failure in any step, from the file copy
							// to the database inserts.
							e.printStackTrace();
							String title = getResources().getString(R.string.message_title);
							String message = "The labour could not be saved.";
							new DialogBox().showDialogMessage(mContext, title, message);
						}
					}

				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the current paths are saved. The kept paths are not, so a recreation while the
		// camera is open restores tempImagePath but not keptImagePath.
		outState.putString(INSTANCE_KEY_IMAGE_PATH, tempImagePath);
		outState.putString(INSTANCE_KEY_VIDEO_PATH, tempVideoPath);
	}

	/**
	 * Returns true only when every check passes. The checks run in a fixed order, and only the
	 * first failure gets a dialog. For example, with an empty last name and no photo, only the
	 * last-name message appears. The duplicate check runs only after cnic has passed the empty
	 * check. Lengths are raw, so a field holding a single space passes.
	 */
	public boolean validatLabour(FMDatabase db, String firstName,
			String lastName, String phone, String cnic, String speciality) {
		boolean validated = false;
		if (firstName.length() < 1) {
			String title = getResources().getString(R.string.message_title);
			String message = getResources().getString(
					R.string.message_insert_first_name);
			new DialogBox().showDialogMessage(mContext, title, message);

		} else if (lastName.length() < 1) {
			String title = getResources().getString(R.string.message_title);
			String message = getResources().getString(
					R.string.message_insert_last_name);
			new DialogBox().showDialogMessage(mContext, title, message);

		} else if (phone.length() < 1) {
			String title = getResources().getString(R.string.message_title);
			String message = getResources().getString(
					R.string.message_insert_phone);
			new DialogBox().showDialogMessage(mContext, title, message);

		} else if (cnic.length() < 1) {
			String title = getResources().getString(R.string.message_title);
			String message = getResources()
					.getString(R.string.message_insert_cnic);
			new DialogBox().showDialogMessage(mContext, title, message);

		} else if(db.isLabourExists(cnic)) {
			String title = getResources().getString(R.string.message_title);
			String message = getResources()
					.getString(R.string.message_labour_exist);
			new DialogBox().showDialogMessage(mContext, title, message);			
		}else if (speciality.length() < 1) {
			String title = getResources().getString(R.string.message_title);
			String message = getResources().getString(
					R.string.message_insert_speciality);
			new DialogBox().showDialogMessage(mContext, title, message);

		} else if (tempImagePath.length() < 1) {
			String title = getResources().getString(R.string.message_title);
			String message = getResources().getString(
					R.string.message_insert_photo);
			new DialogBox().showDialogMessage(mContext, title, message);

		} else {
			validated = true;
		}
		return validated;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		try {
			// Applies the slide animation for the return from the camera or gallery, whatever the
			// result code.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			// A cancelled camera returns to the pick kept when it was opened; a cancelled gallery
			// changes nothing.
			if (resultCode == Activity.RESULT_OK) {
				Uri uri = null;
				String title = "";
				String message = "";
				
				// Request codes are the second arguments given to captureFromCamera and
				// chooseFromGallery in the two menu listeners.
				switch (requestCode) {
				case Constant.VIDEO_CAMERA_ACTIVITY:					
					Log.e(TAG, "Camera Video Path: " + tempVideoPath);
					if (!StringUtills.isEmpty(tempVideoPath)) {
						// Videos above 48 MB are refused. The size must be strictly greater, so a
						// file reported as exactly 48 is accepted, while one reported as 49 clears
						// the path to empty, marks the status unselected and shows the size in the
						// message.
						long cameraVideoSizeInMB = StorageUtils.getFileSizeMB(tempVideoPath);
						if (cameraVideoSizeInMB > 48L) {
							tvVideoSelectionStatus
									.setBackgroundResource(R.drawable.img_media_unselected);
							title = getResources().getString(R.string.message_title);
							message = "Please record another video file. Your recorded video file size is "
									+ cameraVideoSizeInMB + "-MB and you can upload video file maximum upto 48-MB";
							new DialogBox().showDialogMessage(mContext, title, message);
							tempVideoPath = "";
						} else {
							tvVideoSelectionStatus
									.setBackgroundResource(R.drawable.img_media_selected);
						}
					} else {
						tvVideoSelectionStatus
								.setBackgroundResource(R.drawable.img_media_unselected);
						title = getResources().getString(R.string.message_title);
						message = "No video selected. Please record another video.";
						new DialogBox().showDialogMessage(mContext, title, message);					
					}
					break;
					
				case Constant.PHOTO_CAMERA_ACTIVITY:					
					Log.e(TAG, "Camera Image Path: " + tempImagePath);
					if (!StringUtills.isEmpty(tempImagePath)) {
						// The compressed file replaces the camera file as the current photo. When
						// compression returns null, the path stays on the uncompressed file and
						// the status and preview are left unchanged.
						File imageFile = ImageOperation.compressImageFile(tempImagePath);
						Log.e(TAG, "Camera Uncompress Image Path: " + tempImagePath);
						if (imageFile != null) {
							tvPhotoSelectionStatus
									.setBackgroundResource(R.drawable.img_media_selected);
							tempImagePath = imageFile.getPath();
							imageViewLabourPhoto.setImageURI(Uri
									.fromFile(imageFile));
							Log.e(TAG, "Camera Compress Image Path: " + tempImagePath);
						}

					} else {
						tvPhotoSelectionStatus
								.setBackgroundResource(R.drawable.img_media_unselected);
						title = getResources().getString(R.string.message_title);
						message = "No photo captured. Please take another photo.";
						new DialogBox().showDialogMessage(mContext, title, message);
					}
					break;
					
				case Constant.VIDEO_GALLERY_ACTIVITY:
					// data is read only on the gallery branches. The camera branches rely on the
					// paths stored before launch instead.
					uri = data.getData();
					// The previous video is kept so that a refused pick can fall back to it.
					keptVideoPath = tempVideoPath;
					tempVideoPath = GalleryUtils.getPathGalleryVideo(mContext, uri);
					Log.e(TAG, "Gallery Video Path: " + tempVideoPath);
					if (!StringUtills.isEmpty(tempVideoPath)) {
						// A file that already lies in the app's media directory is refused, and
						// the previous pick is restored, status included.
						if (tempVideoPath.contains(Constant.MEDIA_DIRECTORY)) {
							title = getResources().getString(R.string.message_title);
							message = "Please select video from another directory. FM Media contains the videos that belongs to other labour(s)";
							new DialogBox().showDialogMessage(mContext, title, message);
							tempVideoPath = keptVideoPath;
						} else {
							long galleryVideoSizeInMB = StorageUtils.getFileSizeMB(tempVideoPath);
							if (galleryVideoSizeInMB > 48L) {
								tvVideoSelectionStatus.setBackgroundResource(R.drawable.img_media_unselected);
								title = getResources().getString(R.string.message_title);
								message = "Please select another video file. Your selected video file size is "
										+ galleryVideoSizeInMB + "-MB and you can upload video file maximum upto 48-MB";
								new DialogBox().showDialogMessage(mContext, title, message);
								// An oversized pick clears the video instead of restoring the
								// previous one, so the user ends with no video.
								tempVideoPath = "";
							} else {
								tvVideoSelectionStatus.setBackgroundResource(R.drawable.img_media_selected);
							}
						}
					} else {
						tvVideoSelectionStatus.setBackgroundResource(R.drawable.img_media_unselected);
						title = getResources().getString(R.string.message_title);
						message = "No video selected. Please select another video.";
						new DialogBox().showDialogMessage(mContext, title, message);						
					}
					
					break;
					
				case Constant.PHOTO_GALLERY_ACTIVITY:
					uri = data.getData();
					// The previous photo is kept so that a refused pick can fall back to it.
					keptImagePath = tempImagePath;
					tempImagePath = GalleryUtils.getPathGalleryImage(mContext, uri);
					Log.e(TAG, "Gallery Image Path: " + tempImagePath);

					if (!StringUtills.isEmpty(tempImagePath)) {
						// As with video, a photo from inside the media directory is refused and
						// the previous photo path is restored.
						if (tempImagePath.contains(Constant.MEDIA_DIRECTORY)) {
							title = getResources().getString(R.string.message_title);
							message = "Please select photo from another directory. FM Media contains the photos that belongs to other labour(s)";
							new DialogBox().showDialogMessage(mContext, title, message);
							tempImagePath = keptImagePath;
						} else {
							Log.e(TAG, "Gallery Unompress Image Path: " + tempImagePath);

							// A gallery photo is compressed just like a camera photo, and the
							// compressed file becomes the path copied at save time.
							File imageFile = ImageOperation.compressImageFile(tempImagePath);
							if (imageFile != null) {
								tvPhotoSelectionStatus.setBackgroundResource(R.drawable.img_media_selected);
								tempImagePath = imageFile.getPath();
								imageViewLabourPhoto.setImageURI(Uri.fromFile(imageFile));
								Log.e(TAG, "Gallery Compress Image Path: " + tempImagePath);
							}
						}
					} else {
						tvPhotoSelectionStatus.setBackgroundResource(R.drawable.img_media_unselected);
						title = getResources().getString(R.string.message_title);
						message = "No photo selected. Please select another photo.";
						new DialogBox().showDialogMessage(mContext, title, message);
					}
					break;
					
				default:
					break;
				}
			} else if (requestCode == Constant.PHOTO_CAMERA_ACTIVITY) {
				tempImagePath = keptImagePath;
			} else if (requestCode == Constant.VIDEO_CAMERA_ACTIVITY) {
				tempVideoPath = keptVideoPath;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
