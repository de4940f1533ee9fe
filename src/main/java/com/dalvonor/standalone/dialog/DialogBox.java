/*
 * Builds and shows custom dialogs that share the same setup: the slide-animation style, no title
 * bar, a transparent window background and no cancelling by back press or outside touch, so only
 * the buttons close them. Several button handlers cast the passed Context to a specific activity
 * and finish it, so each such method must be called from that activity. The labour delete dialog
 * removes image and video files, database rows and in-memory list entries in a fixed order. The
 * rating dialog sends each nonzero rating to the server through SaveRating, which caches it in
 * preferences only after the server confirms.
 */
package com.dalvonor.standalone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvonor.R;
import com.dalvonor.custom.httpclient.CustomHttpClient;
import com.dalvonor.standalone.activities.AddLabourFriend;
import com.dalvonor.standalone.activities.RegistrarRegisterationActivity;
import com.dalvonor.standalone.activities.ViewLabourActivity;
import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.database.FMDatabase;
import com.dalvonor.standalone.database.LabourModel;
import com.dalvonor.standalone.database.MediaModel;
import com.dalvonor.standalone.labour.adapter.LabourList;
import com.dalvonor.standalone.preferences.MyPreferece;
import com.dalvonor.standalone.utils.DateUtils;
import com.dalvonor.standalone.utils.FileUtils;

import java.io.File;

import org.json.JSONObject;

public class DialogBox {

	/**
	 * Logs at info level under the tag "Dialog Box".
	 */
	private void DEBUG_MESSAGE(String message){
		String TAG = "Dialog Box";
		Log.i(TAG, message);
	}
	
	public void showSettingsDialog(final Context context, String title, String message) {

		final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_two_buttons);
		dialog.setCancelable(false);
		dialog.show();

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
		tvTitle.setText(title);
		tvMessage.setText(message);
		
		Button buttonCancelLocationSettings = (Button) dialog .findViewById(R.id.buttonDialogNo);
		buttonCancelLocationSettings.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
					 }
		});

		Button buttonOperLocationSettings = (Button) dialog .findViewById(R.id.buttonDialogYes);
		buttonOperLocationSettings.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							
							// Yes starts the system location-source settings screen and then
							// closes the dialog.
							Intent myIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
							context.startActivity(myIntent);
	
							dialog.cancel();
						}
					});
	}
	

	/**
	 * Plain message dialog whose single OK button only closes it, leaving the caller's screen as
	 * it was.
	 */
	public void showDialogMessage(Context context, String title, String message) {

		final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_one_button);
		dialog.setCancelable(false);
		dialog.show();

		TextView tvMessageTitle = (TextView) dialog.findViewById(R.id.tvMessageTitle);
		TextView tvMessageBody = (TextView) dialog.findViewById(R.id.tvMessageBody);
		
		tvMessageTitle.setText(title);
		tvMessageBody.setText(message);
		
		Button buttonOKMessage = (Button) dialog .findViewById(R.id.buttonOKMessage);
		buttonOKMessage.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								dialog.cancel();
							}

						});
	}

	public void showDialogSuccessfullRegistration(final Context context, String title, String message) {

		final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_one_button);
		dialog.setCancelable(false);
		dialog.show();

		TextView tvMessageTitle = (TextView) dialog.findViewById(R.id.tvMessageTitle);
		TextView tvMessageBody = (TextView) dialog.findViewById(R.id.tvMessageBody);

		tvMessageTitle.setText(title);
		tvMessageBody.setText(message);

		Button buttonOKMessage = (Button) dialog.findViewById(R.id.buttonOKMessage);
		buttonOKMessage.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.cancel();

				// The cast throws ClassCastException if the dialog was shown from any other
				// activity, so this method belongs to the registration screen only.
				RegistrarRegisterationActivity registrarsActivity = (RegistrarRegisterationActivity) context;
				registrarsActivity.finish();
			}

		});

	}
	
	
	/**
	 * Asks for confirmation before deleting one worker identified by CNIC; No closes the dialog
	 * without touching anything.
	 */
	public void showDialogDeleteLabour(final Context context, final FMDatabase fmDatabase, final String labourCNIC, String title, String message) {

		final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_two_buttons);
		dialog.setCancelable(false);
		dialog.show();

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvMessage = (TextView) dialog.findViewById(R.id.tvMessage);
		tvTitle.setText(title);
		tvMessage.setText(message);
		
		Button buttonNoDeleteLabour = (Button) dialog .findViewById(R.id.buttonDialogNo);
		buttonNoDeleteLabour.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
					 }
		});

		Button buttonYesDeleteLabour = (Button) dialog .findViewById(R.id.buttonDialogYes);
		buttonYesDeleteLabour.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							
							// Both records are read before anything is deleted, because the image
							// and video paths they hold are needed to remove the files once the
							// rows are gone.
							MediaModel media = fmDatabase.getSingleMedia(labourCNIC);
							
							LabourModel labour = fmDatabase.getSingleLabour(labourCNIC);
							boolean isDeleted = false;
							
							if(labour != null){
								String image = labour.getLabourImagePath();
								File f = new File(image);
								FileUtils.deleteFile(f);
							} else {
								DEBUG_MESSAGE("Labour is null");
							}
							
							if(media != null){
								String video = media.getMediaVideoPath();
								File f = new File(video);
								FileUtils.deleteFile(f);
							} else {
								DEBUG_MESSAGE("Media is null");
							}
							
							// Media and friend rows and in-memory entries are removed only when
							// the labour row itself was deleted, keeping the database and the
							// shared static list in step.
							if(fmDatabase.isLabourExists(labourCNIC)){
								isDeleted = fmDatabase.deleteLabour(labourCNIC);
								if(isDeleted){
									fmDatabase.deleteMedia(labourCNIC);
									fmDatabase.deleteFriend(labourCNIC);
									
									// Walks the shared LabourList.labourList and drops entries
									// whose CNIC equals the deleted one.
									for(int i = 0; i < LabourList.labourList.size(); i++){
										if(labourCNIC.equals(LabourList.labourList.get(i).getLabourCNICNo())){
											LabourList.labourList.remove(i);
										}
									} 
								}
							} else {
								DEBUG_MESSAGE("Labour does not exists in database to delete");
							}
							
							// Runs even when no labour row existed or its delete failed, so a
							// leftover media row for this CNIC is still cleared.
							if(fmDatabase.isMediaExists(labourCNIC)){
								fmDatabase.deleteMedia(labourCNIC);
							} else {
								DEBUG_MESSAGE("Media does not exists in database to delete");
							}
							
							dialog.cancel();

							// Finishes the viewing screen, since the worker it showed has been
							// deleted; the context must be a ViewLabourActivity.
							ViewLabourActivity labourActivity = (ViewLabourActivity)context;
							labourActivity.finish();
							
						}

					});

	}
	
	public void showDialogFriendAdded(final Context context, String title, String message) {

		final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_two_buttons);
		dialog.setCancelable(false);
		dialog.show();

		TextView tvTitle = (TextView) dialog.findViewById(R.id.tvTitle);
		TextView tvMessage =(TextView) dialog.findViewById(R.id.tvMessage);
		Button buttonNo = (Button) dialog .findViewById(R.id.buttonDialogNo);
		Button buttonYes = (Button) dialog .findViewById(R.id.buttonDialogYes);
		
		tvTitle.setText(title);
		tvMessage.setText(message);
		
		// Yes only closes the dialog and keeps the AddLabourFriend screen open; No also finishes
		// that activity, so the context must be one.
		buttonYes.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dialog.cancel();
					}
		});

		buttonNo.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							
							dialog.cancel();

							AddLabourFriend activity = (AddLabourFriend) context;
							activity.finish();
						}
					});

	}
	
	public void showRatingDialog(final Context context, final String userID, final String labourID) {

		final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_ratting);
		dialog.setCancelable(false);
		dialog.show();

		final RatingBar ratingBar = (RatingBar)dialog.findViewById(R.id.ratingBar);
		// The saved rating is restored before the change listener is attached, so setting it here
		// sends no request. The preference key joins the two ids, e.g. userID "12" and labourID
		// "7" give "127".
		ratingBar.setRating(MyPreferece.getUserRating(context, userID + labourID));
		
		Button buttonDone = (Button)dialog.findViewById(R.id.buttonDone);
        
        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				
				// A rating of zero prints as "0.0" and is skipped; a value such as 3.5 is sent as
				// the string "3.5" together with the current date and time and both ids.
				if(!("" + rating).contains("0.0")){
					
					String url = Constant.GET_URL_LABOUR_RATING("" + rating, DateUtils.getCurrentDateAndTime(), userID, labourID);
					new SaveRating(context, userID + labourID, rating).execute(url);
				}
				
	        }
		});
        
        
        buttonDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
	}
	
	
	/**
	 * Sends one rating request off the main thread and reports the result with a toast.
	 */
	private class SaveRating extends AsyncTask<String, Void, String> {
		private Context mContext;
		private float mRating;
		/**
		 * Preference key under which mRating is stored once the server confirms.
		 */
		private String ratingKey;
		
		private SaveRating(Context context, String userIDandLabourID,float rating){
			mContext = context;
			ratingKey = userIDandLabourID;
			mRating = rating;
		}
		
		@Override
		protected String doInBackground(String... params) {
			String status = "";
			try {
				String response = CustomHttpClient.executeHttpGet(params[0]);
				JSONObject jsonObject = new JSONObject(response);
				// Any failure, whether in the request, the JSON parse or a missing "status" field,
				// leaves status as the empty string, which onPostExecute treats as not saved.
				status = jsonObject.getString("status");
				
				Log.d("Status", status);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return status;
		}

		@Override
		protected void onPostExecute(final String status) {
			super.onPostExecute(status);
			// Only a reply containing "Rating Saved" updates the cached rating, so reopening the
			// dialog shows the last value the server accepted.
			if (status.contains("Rating Saved")) {
				Toast.makeText(mContext, "Rating Saved.", Toast.LENGTH_SHORT).show();
				MyPreferece.setUserRating(mContext, ratingKey, mRating);
			} else {
				Toast.makeText(mContext, "Rating Not Saved",Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	
}
