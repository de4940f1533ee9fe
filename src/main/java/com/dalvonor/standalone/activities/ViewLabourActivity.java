/*
 * Shows one labour record, looked up in FMDatabase by the CNIC passed in the intent extras,
 * read-only until the edit button is tapped; the user can then change the fields, photo and video
 * and save them. onCreate wires every listener. The photo and video quick actions launch the
 * camera or gallery, and onActivityResult turns each result into tempImagePath or tempVideoPath,
 * compressing photos and rejecting videos over 48 MB. onSaveInstanceState keeps those two paths
 * across recreation, and onCreate reads them back after the stored values. On update,
 * validatLabour must pass; then new media files are copied into the media directory, and the
 * labour is written both to LabourList.labourList at its original position and to the database.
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
import com.dalvonor.standalone.utils.FileUtils;
import com.dalvonor.standalone.utils.GalleryUtils;
import com.dalvonor.standalone.utils.StorageUtils;
import com.dalvonor.standalone.utils.StringUtills;
import com.dalvonor.standalone.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class ViewLabourActivity extends Activity {

	/**
	 * Assigned at the start of onCreate and used as the context for the database, dialogs, toasts
	 * and spinner adapters.
	 */
	private Context mContext;
	Button buttonEditLabour;
	CircleImageView imageViewLabourPhoto;
	TextView tvPhotoSelectionStatus, tvVideoSelectionStatus;
	
	
	/**
	 * Bundle keys used by onSaveInstanceState to write the two temporary media paths and by
	 * onCreate to read them back.
	 */
	private String INSTANCE_KEY_IMAGE_PATH = "com.fori.mazdoori.standalone.INSTANCE_KEY_IMAGE_PATH";
	private String INSTANCE_KEY_VIDEO_PATH = "com.fori.mazdoori.standalone.INSTANCE_KEY_VIDEO_PATH";
	String TAG = "View Labour";

	/**
	 * Path of the photo currently shown. It starts as the labour's stored path, is replaced by
	 * camera or gallery results, and on update is compared with the stored path to decide whether
	 * a new file must be copied.
	 */
	private String tempImagePath = "";
	private String tempVideoPath = "";
	// The paths in place before the camera or gallery; a cancelled capture or a refused pick
	// returns to them.
	private String keptImagePath = "";
	private String keptVideoPath = "";
	private Uri tempImageURI = null;
	private Uri tempVideoURI = null;

	/**
	 * Index of this labour in LabourList.labourList, taken from the extras; the update replaces
	 * the entry at this index.
	 */
	private int labourPositionInListView;
	/**
	 * Both models stay null when the intent carries no extras.
	 */
	private LabourModel labour = null;
	private MediaModel media = null;
	private FMDatabase database;
	
	/**
	 * Seeded from the stored record, then overwritten by the spinner listeners and written back on
	 * update.
	 */
	private String strGender = "";
	private String strCountry = "";
	
	/**
	 * False until the edit button is tapped. It gates the upload buttons and the update button,
	 * and it is not saved in onSaveInstanceState, so a recreated activity starts read-only again.
	 */
	private boolean isEditEnabled = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_view_labour);

		try {
			mContext = ViewLabourActivity.this;
			// Closed in onDestroy.
			database = new FMDatabase(mContext);
			database.getWritableDatabase();
			
			// The CNIC is the lookup key for both the labour row and its media row.
			Bundle extras = getIntent().getExtras();
			if (extras != null) {
				String labourCNIC = extras.getString(Constant.EXTRAS_LABOUR_CNIC);
				labourPositionInListView = extras.getInt(Constant.EXTRAS_LABOUR_POSI);
				labour = database.getSingleLabour(labourCNIC);
				media = database.getSingleMedia(labourCNIC);
			}

			new CurrentLocation(mContext).canGetLocation();

			
			final ScrollView mainScrollView = (ScrollView) findViewById(R.id.mainScrollView);
			final Button buttonCancelViewLabour = (Button) findViewById(R.id.buttonCancelAddLabour);
			final Button buttonDeletLabour = (Button) findViewById(R.id.buttonDeletLabour);
			buttonEditLabour = (Button) findViewById(R.id.buttonEditLabour);
			final Button buttonAddFriends = (Button) findViewById(R.id.buttonAddFriends);
			Button buttonUploadPhoto = (Button) findViewById(R.id.buttonUploadPhoto);
			Button buttonUploadVideo = (Button) findViewById(R.id.buttonUploadVideo);
			tvPhotoSelectionStatus = (TextView) findViewById(R.id.tvPhotoSelectionStatus);
			tvVideoSelectionStatus = (TextView) findViewById(R.id.tvVideoSelectionStatus);

			Button buttonUpdateLabourData = (Button) findViewById(R.id.buttonUpdateLabourData);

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
			imageViewLabourPhoto = (CircleImageView) findViewById(R.id.imageViewLabourPhoto);
			
			imageViewLabourPhoto.setBorderWidth(2);
			imageViewLabourPhoto.setBorderColor(Color.DKGRAY);

			// Focus goes to the last field and the scroll is posted, so it runs after layout, when
			// getBottom returns the laid-out height rather than zero.
			edLabourEducationInYears.requestFocus();

			mainScrollView.post(new Runnable() {           
			    public void run() {
			         mainScrollView.scrollTo(0,mainScrollView.getBottom());
			    }
			});
			
			// An exception from any getter here, such as a null labour or media, skips the rest of
			// this block, so the remaining fields keep their layout defaults and the paths keep
			// their previous values.
			try {
				edLabourFirstName.setText(labour.getLabourFirstName());
				edLabourLastName.setText(labour.getLabourLastName());
				edLabourPhoneNumber.setText(labour.getLabourPhoneNo());
				edLabourCNICNumber.setText(labour.getLabourCNICNo());
				edLabourMajorJobs.setText(labour.getLabourMajorJobs());
				edLabourSpeciality.setText(labour.getLabourSpeciality());
				edLabourFavoriteArea.setText(labour.getLabourFavoriteArea());
				edLabourAddress.setText(labour.getLabourAddress());
				edLabourCity.setText(labour.getLabourCity());
				edLabourRatePerHour.setText(labour.getLabourRatePerHour());
				edLabourResource.setText(labour.getLabourResource());
				edLabourEducationInYears.setText(labour.getLabourEducationInYears());
				
				strGender = labour.getLabourGender();
				strCountry = labour.getLabourCountry();
				
				// The video path comes from the separate media row, not from the labour row.
				tempImagePath = labour.getLabourImagePath();
				tempVideoPath = media.getMediaVideoPath();
				
				
				// Any value that isEmpty accepts is replaced by "", the form that validatLabour's
				// length() check and the update's isEmpty checks are written against.
				if (!StringUtills.isEmpty(tempImagePath)) {
					Uri uri = FileOperation.getUriFromPath(tempImagePath);
					imageViewLabourPhoto.setImageURI(uri);
					tvPhotoSelectionStatus.setBackgroundResource(R.drawable.img_media_selected);
				} else {
					tempImagePath = "";
				}
				
				if (!StringUtills.isEmpty(tempVideoPath)) {
					tvVideoSelectionStatus.setBackgroundResource(R.drawable.img_media_selected);
				} else {
					tempVideoPath = "";
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}

			
			
			// Runs after the stored values are loaded, so a photo or video picked before
			// recreation wins over the database paths and keeps its selected indicator.
			if (savedInstanceState != null) {
				tempImagePath = savedInstanceState.getString(INSTANCE_KEY_IMAGE_PATH);
				tempVideoPath = savedInstanceState.getString(INSTANCE_KEY_VIDEO_PATH);
				
				if (!StringUtills.isEmpty(tempImagePath)) {
					imageViewLabourPhoto.setImageURI(FileOperation.getUriFromPath(tempImagePath));
					tvPhotoSelectionStatus.setBackgroundResource(R.drawable.img_media_selected);
				}
				
				if (!StringUtills.isEmpty(tempVideoPath)) {
					tvVideoSelectionStatus.setBackgroundResource(R.drawable.img_media_selected);
				}
			}

			// A one-item popup anchored at the edit button, shown whenever upload or update is
			// tapped while editing is off.
			ActionItem helpPopupItem = new ActionItem(0, "Tap to enable editing!");
			final QuickAction quickActionHelpPoput = new QuickAction(this, LinearLayout.VERTICAL);
			quickActionHelpPoput.addActionItem(helpPopupItem);
			
			
			
			// Photo actions
			ActionItem photoChooseCameraItem = new ActionItem(Constant.CAMERA_QUICK_ACTION, "Take a Photo", getResources().getDrawable(R.drawable.menu_action_camera));
			ActionItem photoChooseGalleryItem = new ActionItem(Constant.GALLERY_QUICK_ACTION, "Choose from Gallery", getResources().getDrawable(R.drawable.menu_action_gallery));

			// Video actions
			ActionItem videoChooseCameraItem = new ActionItem(Constant.CAMERA_QUICK_ACTION, "Record from Camera", getResources().getDrawable(R.drawable.menu_action_camera));
			ActionItem videoChooseGalleryItem = new ActionItem(Constant.GALLERY_QUICK_ACTION, "Choose from Gallery", getResources().getDrawable(R.drawable.menu_action_gallery));


			// Both menus use the same two action ids; which listener receives the click decides
			// whether an image or a video is requested.
			final QuickAction quickActionUploadPhoto = new QuickAction(this, LinearLayout.VERTICAL);
			final QuickAction quickActionUploadVideo = new QuickAction(this, LinearLayout.VERTICAL);

			
			
			quickActionUploadPhoto.addActionItem(photoChooseCameraItem);
			quickActionUploadPhoto.addActionItem(photoChooseGalleryItem);

			quickActionUploadVideo.addActionItem(videoChooseCameraItem);
			quickActionUploadVideo.addActionItem(videoChooseGalleryItem);




			//setup the action item click listener
			quickActionUploadPhoto.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {
					// Only the two known ids are handled; any other id does nothing.
					if (actionId == Constant.CAMERA_QUICK_ACTION) { // Get picture from Camera


						CameraUtils camera = new CameraUtils(ViewLabourActivity.this);
						// The path is assigned before the camera returns: request code PHOTO_CAMERA_ACTIVITY in
						// onActivityResult reads tempImagePath instead of result data, and
						// onSaveInstanceState keeps it if the activity is recreated while the
						// camera is open.
						keptImagePath = tempImagePath;
						// captureFromCamera returns the file path the camera will write to, and
						// that path becomes tempImagePath before any result arrives.
						tempImagePath = camera.captureFromCamera(Constant.MEDIA_TYPE_IMAGE, Constant.PHOTO_CAMERA_ACTIVITY);
						tempImageURI = FileOperation.getUriFromPath(tempImagePath);

					} else if (actionId == Constant.GALLERY_QUICK_ACTION) { // Get picture from Gallery


						GalleryUtils gallery = new GalleryUtils(ViewLabourActivity.this);
						// Request code PHOTO_GALLERY_ACTIVITY is matched in onActivityResult, which fills tempImagePath
						// from the returned URI.
						gallery.chooseFromGallery(Constant.MEDIA_TYPE_IMAGE, Constant.PHOTO_GALLERY_ACTIVITY);

					} 

				}
			});
			//setup the action item click listener
			quickActionUploadVideo.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
				@Override
				public void onItemClick(QuickAction source, int pos, int actionId) {
					if (actionId == Constant.CAMERA_QUICK_ACTION) { // Record video from Camera


						CameraUtils camera = new CameraUtils(ViewLabourActivity.this);
						// Same pattern as the photo capture: request code VIDEO_CAMERA_ACTIVITY in onActivityResult
						// relies on tempVideoPath already holding this path.
						keptVideoPath = tempVideoPath;
						tempVideoPath = camera.captureFromCamera(Constant.MEDIA_TYPE_VIDEO, Constant.VIDEO_CAMERA_ACTIVITY);
						tempVideoURI = FileOperation.getUriFromPath(tempVideoPath);

					} else if (actionId == Constant.GALLERY_QUICK_ACTION) { // Get video from Gallery


						GalleryUtils gallery = new GalleryUtils(ViewLabourActivity.this);
						// Request code VIDEO_GALLERY_ACTIVITY is matched in onActivityResult, which fills tempVideoPath
						// from the returned URI.
						gallery.chooseFromGallery(Constant.MEDIA_TYPE_VIDEO, Constant.VIDEO_GALLERY_ACTIVITY);

					}

				}
			});














			// The upload menus open only in edit mode; otherwise the help popup points the user at
			// the edit button.
			buttonUploadPhoto.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isEditEnabled) {
						quickActionUploadPhoto.show(v);
					} else {
						quickActionHelpPoput.show(buttonEditLabour);
					}
				}
			});
			buttonUploadVideo.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (isEditEnabled) {
						quickActionUploadVideo.show(v);
					} else {
						quickActionHelpPoput.show(buttonEditLabour);
					}
				}
			});









			// The constant arrays are copied into lists so the reordering below does not change
			// the shared arrays.
			ArrayList<String> genderList = new ArrayList<String>();
			ArrayList<String> countryList = new ArrayList<String>();

			
			for (int i = 0; i < Constant.arrayGender.length; i++) {
				genderList.add(Constant.arrayGender[i]);
			}
			
			for (int i = 0; i < Constant.arrayCountry.length; i++) {
				countryList.add(Constant.arrayCountry[i]);
			}
			
			// Move the labour's saved gender and country to the top so the spinners show them first
			if (!strGender.equals(Constant.arrayGender[0])) {
				// When the saved gender differs from the first entry, the entry at index 1 is
				// removed and the saved gender is inserted at index 0. For a two-entry list [X, Y]
				// with Y saved, this gives [Y, X].
				genderList.remove(1);
				genderList.add(0,strGender);
			}
			
			// The matching country is moved to index 0. For [A, B, C] with C saved, i = 2 matches
			// and the list becomes [C, A, B]. The entries before the match shift up by one, so the
			// loop never revisits an entry it has not already checked.
			for (int i = 0; i < countryList.size(); i++) {
				if (strCountry.equals(countryList.get(i))) {
					countryList.remove(i);
					countryList.add(0,strCountry);
				}
			}

			
			ArrayAdapter<String> adapterSpinnerGender = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, genderList);
			adapterSpinnerGender.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerLabourGender.setAdapter(adapterSpinnerGender);
			// A Spinner also reports its initial selection, so strGender becomes the entry at
			// index 0, the saved value moved there above, until the user picks another.
			spinnerLabourGender.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int pos, long id) {
					// The selected item is the display string itself, which is what the update
					// stores.
					strGender = spinnerLabourGender.getSelectedItem().toString();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
				
			});

			ArrayAdapter<String> adapterSpinnerCountry = new ArrayAdapter<String>(mContext, android.R.layout.simple_spinner_item, countryList);
			adapterSpinnerCountry.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spinnerLabourCountry.setAdapter(adapterSpinnerCountry);
			spinnerLabourCountry.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int pos, long id) {
					strCountry = spinnerLabourCountry.getSelectedItem().toString();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {}
				
			});
			
			// Every field starts disabled, so the record is read-only until the edit button
			// enables them.
			edLabourFirstName.setEnabled(false);
			edLabourLastName.setEnabled(false);
			edLabourPhoneNumber.setEnabled(false);
			edLabourCNICNumber.setEnabled(false);
			edLabourMajorJobs.setEnabled(false);
			edLabourSpeciality.setEnabled(false);
			edLabourFavoriteArea.setEnabled(false);
			edLabourAddress.setEnabled(false);
			edLabourCity.setEnabled(false);
			edLabourRatePerHour.setEnabled(false);
			edLabourResource.setEnabled(false);
			edLabourEducationInYears.setEnabled(false);
			spinnerLabourCountry.setEnabled(false);
			spinnerLabourGender.setEnabled(false);
			
			// CNIC and phone are hidden and never re-enabled by the edit button, so the update
			// writes back the values loaded from the record.
			edLabourCNICNumber.setVisibility(View.GONE);
			edLabourPhoneNumber.setVisibility(View.GONE);
			
			
			buttonCancelViewLabour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();	
				}
			});


			// Deletion is handed to DialogBox together with the open database and the CNIC; this
			// listener does not touch LabourList itself.
			buttonDeletLabour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String title = getResources().getString(R.string.title_delete_labour);
					String message = getResources().getString(R.string.message_delete_labour);
					new DialogBox().showDialogDeleteLabour(mContext, database, labour.getLabourCNICNo(), title, message);
				}
			});

			// Passes CNIC and phone so the friends screen can link its entries to this labour.
			buttonAddFriends.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent addFriends = new Intent(mContext, AddLabourFriend.class);
					addFriends.putExtra(Constant.EXTRAS_LABOUR_CNIC, labour.getLabourCNICNo());
					addFriends.putExtra(Constant.EXTRAS_LABOUR_PHON, labour.getLabourPhoneNo());
					// Request code ADD_FRIEND_ACTIVITY has no case in onActivityResult and falls through to the
					// default branch.
					startActivityForResult(addFriends, Constant.ADD_FRIEND_ACTIVITY);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});

			buttonEditLabour.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					// The toast appears only on the first tap; later taps just re-enable the
					// fields and scroll back to the top.
					if (!isEditEnabled) {
						ToastUtils.showToast(mContext, "Now you can modify labour details");
					}
					
					// Phone, CNIC and the two media buttons are not in this list; the media
					// buttons instead check isEditEnabled on each click.
					isEditEnabled = true;
					edLabourFirstName.setEnabled(true);
					edLabourLastName.setEnabled(true);
					edLabourMajorJobs.setEnabled(true);
					edLabourSpeciality.setEnabled(true);
					edLabourFavoriteArea.setEnabled(true);
					edLabourAddress.setEnabled(true);
					edLabourCity.setEnabled(true);
					edLabourRatePerHour.setEnabled(true);
					edLabourResource.setEnabled(true);
					edLabourEducationInYears.setEnabled(true);
					spinnerLabourCountry.setEnabled(true);
					spinnerLabourGender.setEnabled(true);

					edLabourFirstName.requestFocus();

					mainScrollView.post(new Runnable() {           
					    public void run() {
					         mainScrollView.scrollTo(0,0);
					    }
					});
				}
			});


			// Before edit mode this shows the help popup and saves nothing.
			buttonUpdateLabourData.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					
					if (!isEditEnabled) {
						quickActionHelpPoput.show(buttonEditLabour);
					} else {
						// Phone and CNIC are read from the hidden fields, so they still hold the
						// loaded values.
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
						String education = edLabourEducationInYears.getText().toString();


						// validatLabour shows a dialog for the first missing value and returns
						// false, in which case nothing below runs and the activity stays open.
						boolean validatedLabour = validatLabour(fName, lName, phone, cnic, speciality);

						if (validatedLabour) {
							// The photo is copied only when it differs from the stored path. For
							// example, with stored "/a.jpg" and a newly compressed "/b.jpg",
							// /a.jpg is deleted, /b.jpg is copied into the media directory and the
							// labour receives the copy's path. When the path is unchanged, no file
							// is touched.
							if (!StringUtills.isEmpty(tempImagePath)) {
								String previousImagePath = labour.getLabourImagePath();
								if (!previousImagePath.equals(tempImagePath)) {
									if (!StringUtills.isEmpty(previousImagePath)) {
										FileUtils.deleteFile(new File(previousImagePath));
									}
									
									String iPath = FileOperation.copyFileToMediaDirectory(Constant.MEDIA_TYPE_IMAGE, tempImagePath);
									labour.setLabourImagePath(iPath);
								}
							}
							
							// When tempVideoPath is "" (none chosen, or cleared after an oversized
							// video), this block is skipped and the stored video stays.
							if (!StringUtills.isEmpty(tempVideoPath)) {
								String previousVideoPath = media.getMediaVideoPath();
								if (!previousVideoPath.equals(tempVideoPath)) {
									if (!StringUtills.isEmpty(previousVideoPath)) {
										FileUtils.deleteFile(new File(previousVideoPath));
									}
									
									String vPath = FileOperation.copyFileToMediaDirectory(Constant.MEDIA_TYPE_VIDEO, tempVideoPath);
									media.setMediaVideoPath(vPath);
									// The media row is saved here with its edited status,
									// separately from and before the labour row below.
									media.setMediaStatus(Constant.STATUS_EDITED);
									database.editMedia(media);
								}
							}
							

							labour.setLabourFirstName(fName);
							labour.setLabourLastName(lName);
							labour.setLabourPhoneNo(phone);
							labour.setLabourCNICNo(cnic);
							labour.setLabourSpeciality(speciality);
							
							// Each optional field that isEmpty accepts is stored as "".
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
							
							labour.setLabourGender(strGender); // string
							labour.setLabourCountry(strCountry); // string
							// The labour row is marked with the same edited status as the media
							// row.
							labour.setLabourStatus(Constant.STATUS_EDITED);

							ToastUtils.showToast(mContext, "Updated successfully");

							// labourPositionInListView must still point at this labour; removing
							// and re-adding at the same index keeps the list's size and order.
							LabourList.labourList.remove(labourPositionInListView);
							// put the updated LabourModel back at its position in the list
							LabourList.labourList.add(labourPositionInListView, labour);
							// The database is written after the in-memory list, then finish
							// returns to the calling screen.
							database.editLabour(labour);
							finish();
						}
					}
				}
			});
			
			
			
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		database.close();
	}

	/**
	 * Only the two media paths are saved. On recreation, onCreate reloads every field from the
	 * database and then restores these paths, so unsaved text edits are not carried over.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		
		outState.putString(INSTANCE_KEY_IMAGE_PATH, tempImagePath);
		outState.putString(INSTANCE_KEY_VIDEO_PATH, tempVideoPath);
		
	}


	/**
	 * Checks first name, last name, phone, CNIC, speciality and finally tempImagePath, in that
	 * order, and shows a dialog for the first empty one only. For example, first name "A" with an
	 * empty last name shows the last-name message and returns false. It returns true only when all
	 * six are non-empty, so a record cannot be updated without a photo.
	 */
	public boolean validatLabour(String firstName, String lastName, String phone, String cnic, String speciality) {

		boolean valid = false;

		// length() < 1 rejects only the empty string; a value of spaces passes.
		if (firstName.length() < 1) {
			String title = getResources().getString(R.string.message_title);
			String message = getResources().getString(R.string.message_insert_first_name);
			new DialogBox().showDialogMessage(mContext, title, message);
		} else if (lastName.length() < 1) {
			String title = getResources().getString(R.string.message_title);
			String message = getResources().getString(R.string.message_insert_last_name);
			new DialogBox().showDialogMessage(mContext, title, message);
		} else if (phone.length() < 1) {
			String title = getResources().getString(R.string.message_title);
			String message = getResources().getString(R.string.message_insert_phone);
			new DialogBox().showDialogMessage(mContext, title, message);
		} else if (cnic.length() < 1) {
			String title = getResources().getString(R.string.message_title);
			String message = getResources().getString(R.string.message_insert_cnic);
			new DialogBox().showDialogMessage(mContext, title, message);
		} else if (speciality.length() < 1) {
			String title = getResources().getString(R.string.message_title);
			String message = getResources().getString(R.string.message_insert_speciality);
			new DialogBox().showDialogMessage(mContext, title, message);
		} else if (tempImagePath.length() < 1) {
			String title = getResources().getString(R.string.message_title);
			String message = getResources().getString(R.string.message_insert_photo);
			new DialogBox().showDialogMessage(mContext, title, message);
		} else {
			valid = true;
		}
		return valid;
	}



	/**
	 * Turns camera and gallery results into tempImagePath or tempVideoPath and updates the
	 * selected or unselected indicators. It must run after the quick-action listeners, which set
	 * the camera paths and the kept paths that are read here.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Uri uri;

		try {
			// The reverse slide runs for every result, including cancelled ones and request code ADD_FRIEND_ACTIVITY
			// from the friends screen.
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);

			// A cancelled camera capture returns tempImagePath or tempVideoPath to the path kept
			// when the camera was opened; any other non-OK result changes nothing here.
			if (resultCode == RESULT_OK) {

				// Receives the compressed photo file; it is null when compression fails.
				File file;

				// Each case matches the request code passed when its camera or gallery screen was
				// launched.
				switch (requestCode) {
				case Constant.PHOTO_CAMERA_ACTIVITY: // photo captured from camera

					Log.e(TAG, "Camera Image Path: " + tempImagePath);
					
					// The camera wrote to the path set before launch; the result data is not read.
					if (!StringUtills.isEmpty(tempImagePath)) {

						// compressImageFile writes a new file, and tempImagePath switches to that
						// file's path only when it is non-null. Otherwise the uncompressed path
						// stays in use and the indicator is left as it was.
						file = ImageOperation.compressImageFile(tempImagePath);
						
						Log.e(TAG, "Camera Uncompress Image Path: " + tempImagePath);


						if (file != null) {
							tvPhotoSelectionStatus.setBackgroundResource(R.drawable.img_media_selected);
							tempImagePath = file.getPath();
							imageViewLabourPhoto.setImageURI(Uri.fromFile(file));
							
							Log.e(TAG, "Camera Compress Image Path: " + tempImagePath);
							
						}
					} else {
						tvPhotoSelectionStatus.setBackgroundResource(R.drawable.img_media_unselected);
						String title = getResources().getString(R.string.message_title);
						String message = "No photo captured. Please take another photo.";
						new DialogBox().showDialogMessage(mContext, title, message);
					}

					break;

				case Constant.VIDEO_CAMERA_ACTIVITY: // video recorded from camera

					Log.e(TAG, "Camera Video Path: " + tempVideoPath);
					
					if (!StringUtills.isEmpty(tempVideoPath)) {
						// The size is compared in whole megabytes against a limit of 48: a 48 MB
						// file is accepted and a 49 MB file is rejected.
						long cameraVideoSizeInMB = StorageUtils.getFileSizeMB(tempVideoPath);

						if (cameraVideoSizeInMB > 48) {
							tvVideoSelectionStatus.setBackgroundResource(R.drawable.img_media_unselected);
							String title = getResources().getString(R.string.message_title);
							String message = "Please record another video file. Your recorded video file size is " + cameraVideoSizeInMB + "-MB and you can upload video file maximum upto 48-MB";
							new DialogBox().showDialogMessage(mContext, title, message);
							// Cleared rather than restored to keptVideoPath; the update then skips
							// the video, so the stored video is kept.
							tempVideoPath = "";
						} else {
							tvVideoSelectionStatus.setBackgroundResource(R.drawable.img_media_selected);
						}
					} else {
						tvVideoSelectionStatus.setBackgroundResource(R.drawable.img_media_unselected);
						String title = getResources().getString(R.string.message_title);
						String message = "No video selected. Please record another video.";
						new DialogBox().showDialogMessage(mContext, title, message);
					}
					break;

				case Constant.PHOTO_GALLERY_ACTIVITY: // photo chosen from gallery

					// The gallery result arrives as a content URI, which GalleryUtils converts to
					// a file path.
					uri = data.getData();
					// The previous path is kept just before it is overwritten, so a rejected pick
					// below can restore it.
					keptImagePath = tempImagePath;
					tempImagePath = GalleryUtils.getPathGalleryImage(mContext, uri);
					
					Log.e(TAG, "Gallery Image Path: " + tempImagePath);
					
					
					if (!StringUtills.isEmpty(tempImagePath)) {
						// Files already inside the app's media directory are refused, and the
						// previous path is restored.
						if (tempImagePath.contains(Constant.MEDIA_DIRECTORY)) {
							String title = getResources().getString(R.string.message_title);
							String message = "Please select photo from another directory. FM Media contains the photos that belongs to other labour(s)";
							new DialogBox().showDialogMessage(mContext, title, message);
							tempImagePath = keptImagePath;
						} else {
							
							Log.e(TAG, "Gallery Unompress Image Path: " + tempImagePath);
							
							// Same compression step as for the camera photo; if it returns null,
							// the gallery path is kept uncompressed and the indicator is not
							// changed.
							file = ImageOperation.compressImageFile(tempImagePath);
	
							if (file != null) {
								tvPhotoSelectionStatus.setBackgroundResource(R.drawable.img_media_selected);
								tempImagePath = file.getPath();
								imageViewLabourPhoto.setImageURI(Uri.fromFile(file));
								
								Log.e(TAG, "Gallery Compress Image Path: " + tempImagePath);
								
							}
						}
					} else {
						tvPhotoSelectionStatus.setBackgroundResource(R.drawable.img_media_unselected);
						String title = getResources().getString(R.string.message_title);
						String message = "No photo selected. Please select another photo.";
						new DialogBox().showDialogMessage(mContext, title, message);
					}

					break;

				case Constant.VIDEO_GALLERY_ACTIVITY: // video chosen from gallery

					uri = data.getData();
					// Same kept-path pattern as the gallery photo, restored when the pick is
					// inside the media directory.
					keptVideoPath = tempVideoPath;
					tempVideoPath = GalleryUtils.getPathGalleryVideo(mContext, uri);
					Log.e(TAG, "Gallery Video Path: " + tempVideoPath);
					
					if (!StringUtills.isEmpty(tempVideoPath)) {
						if (tempVideoPath.contains(Constant.MEDIA_DIRECTORY)) {
							String title = getResources().getString(R.string.message_title);
							String message = "Please select video from another directory. FM Media contains the videos that belongs to other labour(s)";
							new DialogBox().showDialogMessage(mContext, title, message);
							tempVideoPath = keptVideoPath;
						} else {
							// Same 48 MB limit as for camera videos, and an oversized pick is
							// likewise cleared to "".
							long galleryVideoSizeInMB = StorageUtils.getFileSizeMB(tempVideoPath);
	
							if (galleryVideoSizeInMB > 48) {
								tvVideoSelectionStatus.setBackgroundResource(R.drawable.img_media_unselected);
								String title = getResources().getString(R.string.message_title);
								String message = "Please select another video file. Your selected video file size is " + galleryVideoSizeInMB + "-MB and you can upload video file maximum upto 48-MB";
								new DialogBox().showDialogMessage(mContext, title, message);
								tempVideoPath = "";
							} else {
								tvVideoSelectionStatus.setBackgroundResource(R.drawable.img_media_selected);
							}
						}
					} else {
						tvVideoSelectionStatus.setBackgroundResource(R.drawable.img_media_unselected);
						String title = getResources().getString(R.string.message_title);
						String message = "No video selected. Please select another video.";
						new DialogBox().showDialogMessage(mContext, title, message);
					}

					break;

				default:
					break;
				}
			} else if (requestCode == Constant.PHOTO_CAMERA_ACTIVITY) {
				// A cancelled camera capture gets its earlier path back. Gallery requests need no
				// restore here because their paths are only replaced on RESULT_OK.
				tempImagePath = keptImagePath;
			} else if (requestCode == Constant.VIDEO_CAMERA_ACTIVITY) {
				tempVideoPath = keptVideoPath;
			}
		} catch (Exception e) {
		}
	}
}
