/*
 * Shows one worker's profile. It takes the worker id from the launching intent and downloads the
 * profile JSON in a background task. The result fills a list header, a comment list and a
 * horizontal strip of friends. The rating, hire, favourite, report and comment actions each either
 * open a dialog or send a GET request through their own background task, then report the server's
 * status with a toast. The fields labour, frindList and commentList are shared: the download task
 * fills them, and the click handlers and post-execute code read them. Tapping a friend opens
 * another instance of this activity, and the return trip plays a reverse slide.
 */
package com.dalvonor.search.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvonor.R;
import com.dalvonor.custom.httpclient.CustomHttpClient;
import com.dalvonor.smart.imageview.SmartImageView;
import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.custom.views.CircleImageView;
import com.dalvonor.standalone.custom.views.ClearableEditText;
import com.dalvonor.standalone.database.CommentModel;
import com.dalvonor.standalone.database.LabourDetails;
import com.dalvonor.standalone.dialog.DialogBox;
import com.dalvonor.standalone.dialog.DialogHireLabour;
import com.dalvonor.standalone.labour.adapter.CommentAdapter;
import com.dalvonor.standalone.operations.FileOperation;
import com.dalvonor.standalone.preferences.MyPreferece;
import com.dalvonor.standalone.utils.DateUtils;
import com.dalvonor.standalone.utils.ScalingUtils;
import com.dalvonor.standalone.utils.StringUtills;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class LabourProfileActivity extends Activity {

	/**
	 * Screen width in pixels, read once in onCreate and used only to size each friend tile at a
	 * third of the screen.
	 */
	private int				deviceScreenWidth;
	private Context mContext;

	/**
	 * Stays 0 when the intent has no extras, and is still put into every request URL below.
	 */
	int labourID = 0;
	/**
	 * Filled in the background by DownloadLabourData. Until that finishes, the hire button reads
	 * the empty object created here.
	 */
	LabourDetails labour = new LabourDetails();
	/**
	 * Appended to on the background thread, then read on the main thread in onPostExecute and in
	 * each friend tile's click handler, which looks entries up by the index stored in the view
	 * tag.
	 */
	ArrayList<LabourDetails> frindList = new ArrayList<LabourDetails>();
	/**
	 * Backing list of commentAdapter. It is changed only on the main thread, by the download's
	 * onPostExecute and by AddComments, and each change is followed by notifyDataSetChanged.
	 */
	ArrayList<CommentModel> commentList = new ArrayList<CommentModel>();

	CommentAdapter commentAdapter;
	
	ImageView ivLabourRatingBar; 
	TextView tvLabourName;
	
	/**
	 * Inflated without a parent and attached to the list as its header, so the profile scrolls
	 * together with the comments.
	 */
	View labourProfileLayout; 
	View labourCommentsListView;
 	TextView tvFriendNetwork;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_profile_labour);
		mContext = this;


		Typeface typefaceBebas = Typeface.createFromAsset(mContext.getAssets(),"fonts/bebasneue-webfont.ttf");

		Button buttonBackLabourProfile =(Button)findViewById(R.id.buttonBackLabourProfile);

		ListView listViewLabourProfile = (ListView)findViewById(R.id.listViewLabourProfile);

		tvFriendNetwork = (TextView)findViewById(R.id.tvFriendNetwork);

		// Inflated with a null root, so they belong to no hierarchy until addHeaderView and
		// addFooterView attach them to the list.
		labourProfileLayout = getLayoutInflater().inflate(R.layout.labour_profile_layout, null);
		labourCommentsListView = getLayoutInflater().inflate(R.layout.labour_profile_comment_listview, null);
				
		// First we get the dimensions of the screen
		DisplayMetrics deviceDisplay = mContext.getResources().getDisplayMetrics();
		deviceScreenWidth        	 = deviceDisplay.widthPixels;

		// Without extras the id stays 0, and the profile for id 0 is requested anyway.
		Bundle databundle = getIntent().getExtras();
		if(databundle!=null){
			labourID = databundle.getInt(Constant.EXTRAS_LABOUR_ID);
		}
		
		// These views are looked up on the inflated header rather than through the activity,
		// because the header is not yet attached to the content view.
		ivLabourRatingBar 			= (ImageView)labourProfileLayout.findViewById(R.id.ivLabourRatingBar);
	    tvLabourName 				= (TextView)labourProfileLayout.findViewById(R.id.tvLabourName);
		Button buttonHireLabour 	= (Button)labourProfileLayout.findViewById(R.id.buttonHireLabour);
		Button buttonAddToFavorites = (Button)labourProfileLayout.findViewById(R.id.buttonAddToFavorites);
		Button buttonShareLabour 	= (Button)labourProfileLayout.findViewById(R.id.buttonShareLabour);
		TextView tvReport 			= (TextView)labourProfileLayout.findViewById(R.id.tvReport);

		Button buttonComment 			= (Button)labourProfileLayout.findViewById(R.id.buttonComment);
		ClearableEditText edComment 	= (ClearableEditText)labourProfileLayout.findViewById(R.id.edComment);
		CircleImageView ivCommentedBy 	= (CircleImageView)labourProfileLayout.findViewById(R.id.ivCommentedBy);
	
		
		// Shows the signed-in user's own photo beside the comment box. Any failure while resolving
		// the stored path is swallowed, so the view keeps its layout image.
		if(!StringUtills.isEmpty(MyPreferece.getUserImage(mContext))){
			try {
				final Uri uri=FileOperation.getUriFromPath(MyPreferece.getUserImage(mContext));
				ivCommentedBy.setImageURI(uri);
			} catch (Exception e) {
			}
		}
		
		tvLabourName.setTypeface(typefaceBebas);
		tvFriendNetwork.setTypeface(typefaceBebas);
		
		// Both the header and the footer are added before setAdapter further down; older platform
		// versions require that order for header views.
		listViewLabourProfile.addHeaderView(labourProfileLayout);
		listViewLabourProfile.addFooterView(labourCommentsListView);

		buttonBackLabourProfile.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});


		ivLabourRatingBar.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Ids are passed as strings made by concatenating with an empty string.
				new DialogBox().showRatingDialog(mContext,MyPreferece.getUserID(mContext)+"",labourID+"");
			}
		});

		buttonHireLabour.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Only numbers longer than three characters open the hire dialog. For example
				// "123" or an empty string falls through to the "No contact" message.
				if(labour.getPhoneNo().length()>3){
					new DialogHireLabour().showDialogHireLabour(mContext,MyPreferece.getUserID(mContext)+"",labour);
				}
				else{
					new DialogBox().showDialogMessage(mContext, "No contact", "This worker has no contact number.");
				}
			}
		});
		
		
		buttonAddToFavorites.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				// The URL is built from the current user id and this worker's id, then sent off
				// the main thread; AddToFavorite reports the outcome.
				String url = Constant.GET_URL_ADD_TO_FAVORITE(MyPreferece.getUserID(mContext)+"" ,labourID+"");
				new AddToFavorite().execute(url);
			}
		});
		
		

		tvReport.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				String url = Constant.GET_URL_ADD_REPORT(MyPreferece.getUserID(mContext)+"" ,labourID+"");
				new AddReport().execute(url);				
			}
		});
		
		
		
		
		buttonComment.setOnClickListener(new OnClickListener() {			
			public void onClick(View v) {
				String comments = edComment.getText().toString();
				// Text of one character or less is rejected with a toast and no request is sent.
				if(comments.length()>1){
					// The box is cleared at once. If the server refuses, the text survives only in
					// the model handed to AddComments, which then discards it.
					edComment.setText("");
					// Constant encodes the text for the GET URL.
					String url = Constant.GET_URL_ADD_COMMENT(MyPreferece.getUserID(mContext)+"", labourID+"" , comments,DateUtils.getCurrentDateAndTime());
					// The date helper's output carries %20 for the URL. The copy kept for the
					// local list gets real spaces.
					String date				= DateUtils.getCurrentDateAndTime().replace("%20", " ");
					// The local model gets only the text and date. It has no user id or photo,
					// unlike the downloaded comments.
					CommentModel coment		= new CommentModel();
					coment.setComments(comments);
					coment.setDate(date);
					new AddComments(coment).execute(url);
				}
				else{
					Toast.makeText(mContext, "Please write a comment", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		
		
		// The adapter wraps the shared commentList itself, so later additions to that list only
		// need notifyDataSetChanged.
		commentAdapter = new CommentAdapter(mContext, commentList);
		listViewLabourProfile.setAdapter(commentAdapter);
				
		// The download starts last, after every view and listener is in place, because
		// onPostExecute writes into those views.
		String url = Constant.GET_URL_LABOUR_DATA(labourID);
		new DownloadLabourData().execute(url);

	}


	/**
	 * The JSON is parsed in doInBackground into the shared fields and a private comment list.
	 * onPostExecute then fills the views on the main thread. A non-cancelable progress dialog
	 * blocks the screen until the very end of onPostExecute.
	 */
	private class DownloadLabourData extends AsyncTask<String, Void, Void> {
		/**
		 * Created when the task is constructed, which happens on the main thread in onCreate.
		 */
		ProgressDialog progressDialogDownload = new ProgressDialog(mContext);
		// Filled off the main thread, handed to the adapter's list in onPostExecute.
		ArrayList<CommentModel> downloadedComments = new ArrayList<CommentModel>();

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
				String serveerResponse = CustomHttpClient.executeHttpGet(url[0]);
				String result = serveerResponse.toString();

				JSONObject jsonResponse = new JSONObject(result);
				// The response holds a "workers" array whose element 0 is itself an array of
				// arrays read by position: 0 worker, 1 speciality, 2 comments, 3 preferred area, 4
				// friends, 6 comment photos. If "workers" is missing, optJSONArray returns null
				// and the next line throws into the outer catch, leaving every field at its
				// default.
				JSONArray jsonArrayResponse = jsonResponse.optJSONArray("workers"); 
				JSONArray jsonArrayMainWorker = jsonArrayResponse.getJSONArray(0);
				JSONArray jsonArrayWorkers = jsonArrayMainWorker.getJSONArray(0);
				JSONArray jsonArrayComment = jsonArrayMainWorker.getJSONArray(2);
				JSONArray jsonArrayFriends = jsonArrayMainWorker.getJSONArray(4);
				JSONArray jsonArrayFavourite = jsonArrayMainWorker.getJSONArray(5);
				JSONArray jsonArrayCommentPhoto = jsonArrayMainWorker.getJSONArray(6);

				
				JSONObject jsonObjectWorker = jsonArrayWorkers.getJSONObject(0);
				// Speciality and preferred area each sit in their own try, so a missing or empty
				// slot leaves only that value unset and the rest of the parse continues.
				try {
					JSONArray jsonArraySpecility = jsonArrayMainWorker.getJSONArray(1);
					JSONObject jsonObjectSpeciality = jsonArraySpecility.getJSONObject(0);
					String speciality =jsonObjectSpeciality.getString("speciality");
					labour.setSpeciality(speciality);	
				} catch (Exception e2) {
					e2.printStackTrace();
				}

				try {
					JSONArray jsonArrayPreferedArea = jsonArrayMainWorker.getJSONArray(3);
					JSONObject jsonObjectPreferedArea = jsonArrayPreferedArea.getJSONObject(0);
					String preferedArea =jsonObjectPreferedArea.getString("area");
					labour.setPreferedArea(preferedArea);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				
				// Each friend is parsed in its own try, so a malformed entry is skipped and the
				// others are kept. First and last names are joined with a tab character.
				if(jsonArrayFriends.length()>0){
					for (int i = 0; i < jsonArrayFriends.length(); i++) {
						try {
							JSONObject json_data = jsonArrayFriends.getJSONObject(i);
							if(json_data!=null){
								LabourDetails friend = new LabourDetails();
								int id 				= json_data.getInt("id");
								String name 		= json_data.getString("firstname") +"\t"+json_data.getString("lastname")  ;
								String photoURL 	= json_data.getString("photo");
								float rating 		= (float)json_data.getDouble("rating");
								friend.setId(id);
								friend.setName(name);
								friend.setPhotoURL(photoURL);
								friend.setRating(rating);
								frindList.add(friend);
							}
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					}
				}

				// set labour data
				if(jsonObjectWorker!=null){
					// All fields are read before any setter runs. A single missing key therefore
					// throws to the outer catch with none of the worker's fields set, and the
					// comment loop below is skipped as well.
					int id 				= jsonObjectWorker.getInt("id");
					String labourName 	= jsonObjectWorker.getString("firstname") +"\t"+jsonObjectWorker.getString("lastname")  ;
					String photoURL 	= jsonObjectWorker.getString("photo");
					String registrationDate 	= jsonObjectWorker.getString("registrationdate");
					String majorJobs 			= jsonObjectWorker.getString("majorjobs");
					int completedJobs 			= jsonObjectWorker.getInt("completedjobs");
					String phoneNo 				= jsonObjectWorker.getString("phoneno");
					float rating 				= (float)jsonObjectWorker.getDouble("rating");
					String intro 				= jsonObjectWorker.getString("intro");
					String ratePerHour			= jsonObjectWorker.getString("rateperhour");
					labour.setId(id);
					labour.setName(labourName);
					labour.setPhotoURL(photoURL);
					labour.setRegistrationDate(registrationDate);
					labour.setMajorJobs(majorJobs);
					labour.setCompletedJobs(completedJobs);
					labour.setPhoneNo(phoneNo);
					labour.setRating(rating);	
					labour.setRatePerHour(ratePerHour);
				}
				
				if(jsonArrayComment.length()>0){
					
					// Comments and their photos are paired by index i. If the photo array is
					// shorter, getJSONObject throws at the first missing index, and only the
					// comments before it are kept.
					for (int i = 0; i < jsonArrayComment.length(); i++) {
						CommentModel comment = new CommentModel();
						JSONObject jsonObjectComment = jsonArrayComment.getJSONObject(i);
						JSONObject jsonObjectCommentPhoto = jsonArrayCommentPhoto.getJSONObject(i);
						int id 				= jsonObjectComment.getInt("userid");
						String commentText 	= jsonObjectComment.getString("comment");
						String commentDate 	= jsonObjectComment.getString("datetime");
						String commentUserPhotoURL = jsonObjectCommentPhoto.getString("photo");
						comment.setId(id+"");
						comment.setComments(commentText);
						comment.setDate(commentDate);
						comment.setPhotoURL(commentUserPhotoURL);
						// Each comment is inserted at index 0, which reverses the server order, so
						// A, B, C arrives as C, B, A. They go into the task's own list rather than
						// commentList, because the adapter's list must only change on the main
						// thread.
						downloadedComments.add(0, comment);
					}	
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;

		}
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			// addAll appends, so a comment posted by AddComments before the download finished
			// stays above the downloaded ones.
			commentList.addAll(downloadedComments);
			commentAdapter.notifyDataSetChanged();
			SmartImageView ivLabourProfileImage 	= (SmartImageView)labourProfileLayout.findViewById(R.id.ivLabourProfileImage);
			TextView tvLabourSpeciality 			= (TextView)labourProfileLayout.findViewById(R.id.tvLabourSpeciality);
			TextView tvRegistrationDate 			= (TextView)labourProfileLayout.findViewById(R.id.tvRegistrationDate);
			TextView tvJobsCompleted 				= (TextView)labourProfileLayout.findViewById(R.id.tvJobsCompleted);
			TextView tvTotalFiends 					= (TextView)labourProfileLayout.findViewById(R.id.tvTotalFiends);
			TextView tvRatePerHour 					= (TextView)labourProfileLayout.findViewById(R.id.tvRatePerHour);
			TextView tvMajorJobs 					= (TextView)labourProfileLayout.findViewById(R.id.tvMajorJobs);
			TextView tvPreferedAreas 				= (TextView)labourProfileLayout.findViewById(R.id.tvPreferedAreas);
			
			float labourRating = labour.getRating();
			
			// Rounds the rating to the nearest whole-star image, with .5 rounding up. For example
			// 3.4 shows three stars, 3.5 shows four, and anything below 0.5, negatives included,
			// shows zero.
			if(labourRating<0.5)
				ivLabourRatingBar.setImageResource(R.drawable.img_ratting_0);
			else if (labourRating >= 0.5 && labourRating < 1.5)
				ivLabourRatingBar.setImageResource(R.drawable.img_ratting_1);
			else if (labourRating >= 1.5 && labourRating < 2.5)
				ivLabourRatingBar.setImageResource(R.drawable.img_ratting_2);
			else if (labourRating >= 2.5 && labourRating < 3.5)
				ivLabourRatingBar.setImageResource(R.drawable.img_ratting_3);
			else if (labourRating >= 3.5 && labourRating < 4.5)
				ivLabourRatingBar.setImageResource(R.drawable.img_ratting_4);
			else if (labourRating >= 4.5)
				ivLabourRatingBar.setImageResource(R.drawable.img_ratting_5);
			
			// A rounded 100×100 placeholder is shown first. When the worker has a photo URL, that
			// URL is then handed to the view.
			Bitmap bmp=BitmapFactory.decodeResource(getResources(), R.drawable.img_dummy_profile);
			Bitmap resizedBmp=ScalingUtils.getResizedBitmap(bmp, 100, 100);
			Bitmap roundBitmap=ScalingUtils.getRoundedRectBitmap(resizedBmp, 100);
			ivLabourProfileImage.setImageBitmap(roundBitmap);
			
			if(!StringUtills.isEmpty(labour.getPhotoURL())){
				ivLabourProfileImage.setImageUrl(labour.getPhotoURL());
			}
			// Names contain the tab joined in during parsing.
			tvLabourName.setText(labour.getName());
			tvLabourSpeciality.setText(labour.getSpeciality());
			tvRegistrationDate.setText(labour.getRegistrationDate());
			tvJobsCompleted.setText(labour.getCompletedJobs()+"");
			tvTotalFiends.setText(frindList.size()+"");
			tvFriendNetwork.setText("Network of friends ("+frindList.size()+")");
			tvRatePerHour.setText(labour.getRatePerHour());
			tvMajorJobs.setText(labour.getMajorJobs());
			tvPreferedAreas.setText(labour.getPreferedArea());
			
			
			// Empty values are replaced with field labels after the texts are set, so a failed or
			// partial download still shows readable captions.
			if(labour.getName().length()<1)
				tvLabourName.setText("Labour Name");
			if(labour.getSpeciality().length()<1)
				tvLabourSpeciality.setText("Speciality");
			if(labour.getRegistrationDate().length()<1)
				tvRegistrationDate.setText("Date");
			if(labour.getRatePerHour().length()<1)
				tvRatePerHour.setText("Rate per hour");
			if(labour.getMajorJobs().length()<1)
				tvMajorJobs.setText("Major jobs");
			if(labour.getPreferedArea().length()<1)
				tvPreferedAreas.setText("Prefered areas");
			
			// The friend strip belongs to the activity layout, not to the list header, so it is
			// looked up through the activity.
			LinearLayout horizontalLayoutFriendDisplay = (LinearLayout)findViewById(R.id.horizontalLayoutFriendDisplay);

			for(int i = 0; i < frindList.size(); i++){

				LabourDetails labour = frindList.get(i);

				// Integer arithmetic. For example a screen 1080 px wide gives 1080 × 33 / 100 =
				// 356 px per tile, so about three tiles fit across the screen.
				int percent33OfScreenWidth = deviceScreenWidth * 33 / 100;
				// Create LinearLayout

				LayoutParams layoutParam = new LayoutParams(percent33OfScreenWidth, LayoutParams.WRAP_CONTENT);
				layoutParam.gravity = Gravity.CENTER;
				
				LinearLayout layoutFriendDisplay = new LinearLayout(mContext);
				layoutFriendDisplay.setOrientation(LinearLayout.VERTICAL);
				layoutFriendDisplay.setLayoutParams(layoutParam);

				SmartImageView ivProfilePhoto = new SmartImageView(mContext);
				// The tag holds the index into frindList. The click handler reads it back to find
				// the friend's id, since this loop's variable cannot be used inside the listener.
				ivProfilePhoto.setTag(i);

				// Builds the same rounded placeholder as the header, scaled here with
				// createScaledBitmap, and replaces it with the friend's photo URL when one is
				// present.
				Bitmap bmpDummy = BitmapFactory.decodeResource(getResources(), R.drawable.img_dummy_profile);
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmpDummy, 100, 100, true);
				Bitmap roundedBitmap = ScalingUtils.getRoundedRectBitmap(scaledBitmap, 100);
				ivProfilePhoto.setImageBitmap(roundedBitmap);

				if(!StringUtills.isEmpty(labour.getPhotoURL()))
					ivProfilePhoto.setImageUrl(labour.getPhotoURL());
				

				ivProfilePhoto.setOnClickListener(new OnClickListener() {					
					public void onClick(View v) {

						int position = (Integer)v.getTag(); 
						int id 		 = frindList.get(position).getId();
						
						// Opens a new instance of this activity for the friend's id on top of the
						// current one.
						Intent intent = new Intent(mContext, LabourProfileActivity.class);
						Bundle bundle = new Bundle();
						bundle.putInt(Constant.EXTRAS_LABOUR_ID, id);
						intent.putExtras(bundle);
						// Request code WORKER_PROFILE_ACTIVITY is matched in onActivityResult, which plays the reverse
						// slide when the user comes back.
						startActivityForResult(intent, Constant.WORKER_PROFILE_ACTIVITY);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				});
				
				// create the text view and its parameters
				TextView tvLabourName = new TextView(mContext);
				Typeface light = Typeface.createFromAsset(mContext.getAssets(),"fonts/TitilliumText22L001-webfont.ttf");
				tvLabourName.setTypeface(light);
				tvLabourName.setText(labour.getName());
				tvLabourName.setLayoutParams(layoutParam);
				tvLabourName.setGravity(Gravity.CENTER_HORIZONTAL);
				tvLabourName.setTextSize(12);
				tvLabourName.setTextColor(Color.BLACK);
				tvLabourName.setPadding(8, 8, 8, 8);
				tvLabourName.setLines(1);
				
								
				// create the rating bar
				ImageView ivLabourRatting = new ImageView(mContext);
				// Uses the same nearest-star buckets as the header rating, applied to this
				// friend's rating.
				if(labour.getRating()<0.5)
					ivLabourRatting.setImageResource(R.drawable.img_ratting_0);
				else if (labour.getRating() >= 0.5 && labour.getRating() < 1.5)
					ivLabourRatting.setImageResource(R.drawable.img_ratting_1);
				else if (labour.getRating() >= 1.5 && labour.getRating() < 2.5)
					ivLabourRatting.setImageResource(R.drawable.img_ratting_2);
				else if (labour.getRating() >= 2.5 && labour.getRating() < 3.5)
					ivLabourRatting.setImageResource(R.drawable.img_ratting_3);
				else if (labour.getRating() >= 3.5 && labour.getRating() < 4.5)
					ivLabourRatting.setImageResource(R.drawable.img_ratting_4);
				else if (labour.getRating() >= 4.5)
					ivLabourRatting.setImageResource(R.drawable.img_ratting_5);

				// Add all view to parent layout
				layoutFriendDisplay.addView(ivProfilePhoto);
				layoutFriendDisplay.addView(tvLabourName);
				layoutFriendDisplay.addView(ivLabourRatting);

				// Tiles are added in frindList order, which is the order the server sent the
				// friends.
				horizontalLayoutFriendDisplay.addView(layoutFriendDisplay);

			}

			// Dismissed only after every view is filled, so the screen stays blocked until the
			// whole profile is shown.
			progressDialogDownload.dismiss();
		};
	}
	
	

	/**
	 * Plays the reverse slide when a friend profile opened with WORKER_PROFILE_ACTIVITY returns.
	 * Other request codes do nothing here.
	 */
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
	 * Sends the favourite request and returns the server's "status" text. A network or JSON
	 * failure leaves it as an empty string.
	 */
	private class AddToFavorite extends AsyncTask<String, Void, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... url) {
			String status = "";
			try {

				String serveerResponse = CustomHttpClient.executeHttpGet(url[0]);
				JSONObject jsonResponse = new JSONObject(serveerResponse);

				// getString throws when the key is missing, which also leaves status empty.
				status  = jsonResponse.getString("status");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// A status containing "Already" is shown as the server sent it. Any other status
			// without "Added", an empty one from a failed request included, saved nothing.
			if(result.contains("Already")){
				Toast.makeText(mContext, ""+result, Toast.LENGTH_SHORT).show();
			}
			else if(result.contains("Added")){
				Toast.makeText(mContext, "Added to Favourites.", Toast.LENGTH_SHORT).show();

			}
			else{
				Toast.makeText(mContext, "Not Added to Favourites", Toast.LENGTH_SHORT).show();
			}
		};
	}
	
	
	
	/**
	 * Sends the report request. Only a status that contains "Saved" counts as success; an empty
	 * status from a failure shows "Not Reported".
	 */
	private class AddReport extends AsyncTask<String, Void, String> {

		@Override
		protected String doInBackground(String... url) {
			String status = "";
			try {

				String serveerResponse = CustomHttpClient.executeHttpGet(url[0]);
				JSONObject jsonResponse = new JSONObject(serveerResponse);

				status  = jsonResponse.getString("status");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			if(result.contains("Saved")){
				Toast.makeText(mContext, "Worker Reported.", Toast.LENGTH_SHORT).show();

			}
			else{
				Toast.makeText(mContext, "Not Reported", Toast.LENGTH_SHORT).show();
			}
		};
	}
	
	
	
	
	
	/**
	 * Holds the locally built comment and inserts it at the top of the list only after the
	 * server's status contains "comment Saved". The match is case-sensitive.
	 */
	private class AddComments extends AsyncTask<String, Void, String> {
		ProgressDialog progressDialog = new ProgressDialog(mContext);
		CommentModel mComment;
		
		private  AddComments(CommentModel comment) {
			this.mComment = comment;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog.setMessage("Saving..");
			// The dialog can be dismissed by the user, but that does not stop the request, and
			// onPostExecute still runs and shows its toast.
			progressDialog.setCancelable(true);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... url) {
			String status = "";
			try {

				String serveerResponse = CustomHttpClient.executeHttpGet(url[0]);
				JSONObject jsonResponse = new JSONObject(serveerResponse);

				status  = jsonResponse.getString("status");

			} catch (Exception e) {
				e.printStackTrace();
			}
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			progressDialog.dismiss();

			if(result.contains("comment Saved")){
				// Index 0 matches the newest-first order the download produced.
				commentList.add(0, mComment);
				commentAdapter.notifyDataSetChanged();
				Toast.makeText(mContext, "Comment Saved.", Toast.LENGTH_SHORT).show();

			}
			else{
				Toast.makeText(mContext, "Comment Not Saved", Toast.LENGTH_SHORT).show();
			}
		};
	}


}
