/*
 * Home screen that lists stored labours in reverse of database order and starts their sync.
 * onCreate empties the temp directory and loads labours into the static LabourList.labourList that
 * backs the LabourAdapter. It also restores per-row progress visibility that onSaveInstanceState
 * saved through the row views recorded in AdapterViews. The sync button reads labours, media and
 * friends and starts SyncLabourData, SyncFriendData and SyncMediaData unless a sync is running or
 * everything is synced, then hands unregistered users to SyncUserData. isSycingInProgress checks
 * the static uploader tasks of the sync classes, and the back key uses it to decide between
 * finishing and moving to the background.
 */
package com.dalvonor.standalone.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvonor.R;
import com.dalvonor.search.activities.LoginActivity;
import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.database.FMDatabase;
import com.dalvonor.standalone.database.FriendModel;
import com.dalvonor.standalone.database.LabourModel;
import com.dalvonor.standalone.database.MediaModel;
import com.dalvonor.standalone.database.UserModel;
import com.dalvonor.standalone.dialog.DialogBox;
import com.dalvonor.standalone.labour.adapter.AdapterViews;
import com.dalvonor.standalone.labour.adapter.LabourAdapter;
import com.dalvonor.standalone.labour.adapter.LabourList;
import com.dalvonor.standalone.sync.SyncFriendData;
import com.dalvonor.standalone.sync.SyncLabourData;
import com.dalvonor.standalone.sync.SyncMediaData;
import com.dalvonor.standalone.sync.SyncUserData;
import com.dalvonor.standalone.utils.FileUtils;
import com.dalvonor.standalone.utils.NetworkUtils;
import com.dalvonor.standalone.utils.StorageUtils;
import com.dalvonor.standalone.utils.StringUtills;
import com.dalvonor.standalone.utils.ToastUtils;

import java.io.File;
import java.util.ArrayList;

public class MainActivity extends Activity {

	/**
	 * Bundle keys for the three per-row visibility arrays, written in onSaveInstanceState and read
	 * back in onCreate.
	 */
	private String INSTANCE_KEY_DATA_PROGRESSBAR_VISIBILITY = "INSTANCE_KEY_DATA_PROGRESSBAR_VISIBILITY";
	private String INSTANCE_KEY_MEDIA_PROGRESSBAR_VISIBILITY = "INSTANCE_KEY_MEDIA_PROGRESSBAR_VISIBILITY";
	private String INSTANCE_KEY_MEDIA_UPDATE_VISIBILITY = "INSTANCE_KEY_MEDIA_UPDATE_VISIBILITY";
	
	private Context mContext = null;
	
	/**
	 * CNIC and phone of the logged-in user from the LoginActivity extras; both must be non-null
	 * before AddLabourActivity can be opened.
	 */
	private String userCNIC = null;
	private String userPHON = null;

	
	LabourAdapter listAdapter;
	FMDatabase database;
	/**
	 * Logs at error level, tagged with the class's simple name.
	 */
	private void DEBUG_MESSAGE(String message) {
		final String TAG = MainActivity.class.getSimpleName();
		Log.e(TAG, message);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_main);

		try {
			mContext = this;
			database = new FMDatabase(mContext);
			database.getWritableDatabase();
			// Captured by the sync click handler, so this local must stay effectively final.
			NetworkUtils networkUtils = new NetworkUtils(mContext);
			// Runs on every onCreate, so the temporary directory is also emptied when the activity
			// is recreated.
			File externalDir = StorageUtils.getTempDirectory();
			FileUtils.deleteAllFilesFromDirectory(externalDir);
			
			final Button buttonAddLabour = (Button)findViewById(R.id.buttonAddLabour);
			final Button buttonBackAddLabour = (Button)findViewById(R.id.buttonBackAddLabour);
			final Button buttonSync = (Button)findViewById(R.id.buttonSync);
			
			Bundle extras = getIntent().getExtras();
			if(extras != null) {
				userCNIC = extras.getString(LoginActivity.EXTRAS_USER_CNIC);
				userPHON = extras.getString(LoginActivity.EXTRAS_PHONE_NUMBER);
			}

			ListView listViewLabour = (ListView)findViewById(R.id.listViewLabour);

			// The static list is shared by the adapter, the item click handler and the state save
			// and restore. Positions follow reversed database order, so position 0 holds the last
			// row that getAllLabours returned.
			LabourList.labourList = getLabourListInReverseOrder(database.getAllLabours());
			listAdapter = new LabourAdapter(mContext, LabourList.labourList);
			listViewLabour.setAdapter(listAdapter);
			
			// Restore the progress indicators of each row after recreation
			if(savedInstanceState != null) {
				// Only rows with a view recorded in AdapterViews can be restored; a new process has
				// none recorded yet.
				int sizeOfList = Math.min(LabourList.labourList.size(), AdapterViews.convertView.size());
				// onSaveInstanceState stores all three arrays at the same length, so the loop
				// bound taken from the data array also covers the other two.
				int[] arrayDataProgbarVisibility = savedInstanceState.getIntArray(INSTANCE_KEY_DATA_PROGRESSBAR_VISIBILITY);
				int[] arrayVideoProgbarVisibility = savedInstanceState.getIntArray(INSTANCE_KEY_MEDIA_PROGRESSBAR_VISIBILITY);
				int[] arrayMediaUpdateVisibility = savedInstanceState.getIntArray(INSTANCE_KEY_MEDIA_UPDATE_VISIBILITY);
				// The saved arrays are indexed by position and can end before the list, as when
				// labours were added since the save. Only rows saved as
				// visible are switched on, the rest keep what getView set.
				for(int i=0; i<sizeOfList && i<arrayDataProgbarVisibility.length; i++) {
					// Rebinds row i through the adapter, using the view and parent recorded in
					// AdapterViews, so the indicators switched on below land on that recorded
					// view.
					View mView = listAdapter.getView(i, AdapterViews.convertView.get(i), AdapterViews.parent.get(i));
					ProgressBar progressBarData = (ProgressBar)mView.findViewById(R.id.progressBarData);
					ProgressBar progressBarVideo = (ProgressBar)mView.findViewById(R.id.progressBarVideo);
					TextView tvProgressVideoUpdate = (TextView)mView.findViewById(R.id.tvProgressVideoUpdate);
					if(arrayDataProgbarVisibility[i] == View.VISIBLE) {
						progressBarData.setVisibility(View.VISIBLE);
					}
					if(arrayVideoProgbarVisibility[i] == View.VISIBLE) {
						progressBarVideo.setVisibility(View.VISIBLE);
					}
					
					if(arrayMediaUpdateVisibility[i] == View.VISIBLE) {
						tvProgressVideoUpdate.setVisibility(View.VISIBLE);
					}
					DEBUG_MESSAGE("Restore Data Visibility: " + arrayDataProgbarVisibility[i]);
					DEBUG_MESSAGE("Restore Vide Visibility: " + arrayVideoProgbarVisibility[i]);
					DEBUG_MESSAGE("Restore Vide Visibility: " + arrayMediaUpdateVisibility[i]);
				}
				// Asks the list to redraw from the adapter after the rows were changed.
				listAdapter.notifyDataSetChanged();
			}
			
			listViewLabour.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int listPosition, long arg3) {
					// listPosition indexes the reversed static list, so the CNIC belongs to the
					// tapped row; the position itself is also passed on as EXTRAS_LABOUR_POSI.
					String labourCNIC = LabourList.labourList.get(listPosition).getLabourCNICNo();
					Intent intent = new Intent(mContext, ViewLabourActivity.class);
					intent.putExtra(Constant.EXTRAS_LABOUR_CNIC, labourCNIC);
					intent.putExtra(Constant.EXTRAS_LABOUR_POSI, listPosition);
					// Request code VIEW_LABOUR_ACTIVITY is matched in onActivityResult to play the reverse slide.
					startActivityForResult(intent, Constant.VIEW_LABOUR_ACTIVITY);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					DEBUG_MESSAGE("Labour CNIC: " + labourCNIC);
					DEBUG_MESSAGE("List posi: " + listPosition);
				}
			});
			
			buttonBackAddLabour.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			buttonSync.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Sync is tried only when NetworkUtils reports a connection; otherwise a toast
					// tells the user.
					if(networkUtils.isNetworkAvailable()) {
						DEBUG_MESSAGE("Internet connected");
						// With no labours, labour, friend and media sync are all skipped even if
						// friend or media rows exist, but user sync still runs below.
						if(LabourList.labourList.size() > 0) {
							syncData();
						} else {
							ToastUtils.showToast(mContext, "No data to sync");
						}
						// Started after syncData has read the tables, so its upload queues behind theirs.
						syncUserData(database);
					} else {
						ToastUtils.showToast(mContext,"Not connected");
						DEBUG_MESSAGE("Internet disconnected");
					}
				}
			});
			
			buttonAddLabour.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// When either value is missing from the login extras, the user is asked to log
					// in again instead of opening the add screen.
					if(userCNIC != null && userPHON != null) {
						Intent intent = new Intent(mContext, AddLabourActivity.class);
						intent.putExtra(Constant.EXTRAS_USER_CNIC, userCNIC);
						intent.putExtra(Constant.EXTRAS_USER_PHONE, userPHON);
						// Request code ADD_LABOUR_ACTIVITY is matched in onActivityResult to play the reverse slide.
						startActivityForResult(intent, Constant.ADD_LABOUR_ACTIVITY);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					} else {
						String title = getResources().getString(R.string.message_title);
						String message = "Please logout the app and then login again";
						new DialogBox().showDialogMessage(mContext, title, message);
					}
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// The handlers after the failure are not attached, so the user is asked to start again.
			String title = getResources().getString(R.string.message_title);
			String message = "Please logout the app and then login again";
			new DialogBox().showDialogMessage(mContext, title, message);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Redraws the rows on return from AddLabourActivity or ViewLabourActivity. The catch
			// also covers listAdapter being null when onCreate failed before creating it.
			listAdapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads all three tables fresh and reverses each one to match display order. The busy check
	 * comes before the synced check, so a pending or running upload reports "Data is syncing"
	 * rather than "Data has been synced".
	 */
	private void syncData() {
		ArrayList<LabourModel> labourList = getLabourListInReverseOrder(database.getAllLabours());
		ArrayList<MediaModel> mediaList = getMediaListInReverseOrder(database.getAllMedias());
        ArrayList<FriendModel> friendList = getFriendListInReverseOrder(database.getAllFriends());
		if(isSycingInProgress()) {
			ToastUtils.showToast(mContext, "Data is syncing");
		} else {
			if(isSynced(labourList, mediaList, friendList)) {
				ToastUtils.showToast(mContext, "Data has been synced");
			} else {
				// The sync objects are not kept. isSycingInProgress later reads the static
				// uploader tasks of SyncLabourData and SyncMediaData, so friend sync plays no part
				// in that check.
				new SyncLabourData(database, listAdapter, labourList);
				new SyncFriendData(database, friendList);
				new SyncMediaData(database, listAdapter, mediaList);
				ToastUtils.showToast(mContext, "Sync started");
			}
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores each row's getVisibility() value (VISIBLE 0, INVISIBLE 4, GONE 8); the restore in
		// onCreate acts only on VISIBLE. Only rows with a view recorded in AdapterViews are stored, as a
		// long list records only the rows that were inflated.
		int sizeOfList = Math.min(LabourList.labourList.size(), AdapterViews.convertView.size());
		int[] arrayDataProgbarVisibility = new int[sizeOfList];
		int[] arrayVideoProgbarVisibility = new int[sizeOfList];
		int[] arrayMediaUpdateVisibility = new int[sizeOfList];
		
		for(int i=0; i<sizeOfList; i++) {
			// Binds row i through the adapter with its recorded view and parent so the visibility
			// read below comes from that row's current view.
			View mView = listAdapter.getView(i, AdapterViews.convertView.get(i), AdapterViews.parent.get(i));
			ProgressBar progressBarData = (ProgressBar)mView.findViewById(R.id.progressBarData);
			ProgressBar progressBarVideo = (ProgressBar)mView.findViewById(R.id.progressBarVideo);
			TextView tvProgressVideoUpdate = (TextView)mView.findViewById(R.id.tvProgressVideoUpdate);
			arrayDataProgbarVisibility[i] = progressBarData.getVisibility();
			arrayVideoProgbarVisibility[i] = progressBarVideo.getVisibility();
			arrayMediaUpdateVisibility[i] = tvProgressVideoUpdate.getVisibility();
			DEBUG_MESSAGE("Save In Data Visibility: " + arrayDataProgbarVisibility[i]);
			DEBUG_MESSAGE("Save In Vide Visibility: " + arrayVideoProgbarVisibility[i]);
			DEBUG_MESSAGE("Save In Upda Visibility: " + arrayMediaUpdateVisibility[i]);
		}
		outState.putIntArray(INSTANCE_KEY_DATA_PROGRESSBAR_VISIBILITY, arrayDataProgbarVisibility);
		outState.putIntArray(INSTANCE_KEY_MEDIA_PROGRESSBAR_VISIBILITY, arrayVideoProgbarVisibility);
		outState.putIntArray(INSTANCE_KEY_MEDIA_UPDATE_VISIBILITY, arrayMediaUpdateVisibility);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here; every other key goes to the default handling.
		boolean isKeyHandled = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Keep the app alive in the background while a sync is running
			if(isSycingInProgress()) {
				// Sends the whole task to the background without finishing this activity.
				moveTaskToBack(true);
			} else {
				finish();
			}
			isKeyHandled = true;
		} else {
			isKeyHandled = super.onKeyDown(keyCode, event);
		}
		return isKeyHandled;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		// ADD_LABOUR_ACTIVITY and VIEW_LABOUR_ACTIVITY both play the reverse slide when the child screen returns.
		case Constant.ADD_LABOUR_ACTIVITY:
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case Constant.VIEW_LABOUR_ACTIVITY:
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Builds a new list by inserting each element at index 0, so [a, b, c] becomes [c, b, a] and
	 * the input list is left as it was. Each insert shifts the elements already added, so the cost
	 * grows with the square of the list size.
	 */
	private ArrayList<LabourModel> getLabourListInReverseOrder(ArrayList<LabourModel> labourList) {
		ArrayList<LabourModel> newLabourList = new ArrayList<LabourModel>();
		for(int i=0; i<labourList.size(); i++){
			newLabourList.add(0, labourList.get(i));
		}
		DEBUG_MESSAGE("Number of Labours: " + newLabourList.size());
		return newLabourList;
	}
	
	/**
	 * Same reversal by front insertion as getLabourListInReverseOrder, applied to media rows.
	 */
	private ArrayList<MediaModel> getMediaListInReverseOrder(ArrayList<MediaModel> mediaList) {
		ArrayList<MediaModel> newMediaList = new ArrayList<MediaModel>();
		for(int i=0; i<mediaList.size(); i++){
			newMediaList.add(0, mediaList.get(i));
		}
		DEBUG_MESSAGE("Number of Medias: " + newMediaList.size());
		return newMediaList;
	}
	
	/**
	 * Same reversal by front insertion as getLabourListInReverseOrder, applied to friend rows.
	 */
	private ArrayList<FriendModel> getFriendListInReverseOrder(ArrayList<FriendModel> friendList) {
		ArrayList<FriendModel> newFriendList = new ArrayList<FriendModel>();
		for(int i=0; i<friendList.size(); i++){
			newFriendList.add(0, friendList.get(i));
		}
		DEBUG_MESSAGE("Number of Friends: " + newFriendList.size());
		return newFriendList;
	}
	
	/**
	 * Returns false at the first labour or friend whose status is not STATUS_SYNCED, and at the
	 * first media row that has a video path but is not synced. Media without a video path never
	 * blocks, and empty lists count as synced. For example, one synced labour plus one media row
	 * with an empty path and an unsynced status returns true.
	 */
	private boolean isSynced(ArrayList<LabourModel> labourList, ArrayList<MediaModel> mediaList, ArrayList<FriendModel> friendList) {
		boolean isAllSynced = true;
		for(int i=0; i<labourList.size(); i++) {
			if(!labourList.get(i).getLabourStatus().equals(Constant.STATUS_SYNCED)) {
				isAllSynced = false;
				return false;
			}
		}
		
		for(int i=0; i<mediaList.size(); i++) {
			if(!StringUtills.isEmpty(mediaList.get(i).getMediaVideoPath())) {
				if(!mediaList.get(i).getMediaStatus().equals(Constant.STATUS_SYNCED)) {
					isAllSynced = false;
					return false;
				}
			}
		}
		
		for(int i=0; i<friendList.size(); i++) {
			if(!friendList.get(i).getFriendStatus().equals(Constant.STATUS_SYNCED)) {
				isAllSynced = false;
				return false;
			}
		}
		return isAllSynced;
	}

	/**
	 * True while the labour or the media uploader task is PENDING or RUNNING. False when each
	 * existing task is in any other state, or when neither task has been created. Each null
	 * combination is checked separately, so getStatus is only called on a task that exists. For
	 * example, a finished labour task with a pending media task gives true, because the media
	 * checks follow the labour ones.
	 */
	private boolean isSycingInProgress() {
		boolean syncing = true;
		if(SyncLabourData.labourUploaderAsync != null && SyncMediaData.mediaUploaderAsync != null) {
			if(SyncLabourData.labourUploaderAsync.getStatus() == AsyncTask.Status.RUNNING) {
				syncing = true;
				DEBUG_MESSAGE("labourUploaderAsync is running");
			} else if(SyncLabourData.labourUploaderAsync.getStatus() == AsyncTask.Status.PENDING){
				syncing = true;
				DEBUG_MESSAGE("labourUploaderAsync is pending");
			} else if(SyncMediaData.mediaUploaderAsync.getStatus() == AsyncTask.Status.RUNNING) {
				syncing = true;
				DEBUG_MESSAGE("mediaUploaderAsync is running");
			} else if(SyncMediaData.mediaUploaderAsync.getStatus() == AsyncTask.Status.PENDING){
				syncing = true;
				DEBUG_MESSAGE("mediaUploaderAsync is pending");
			} else {
				syncing = false;
			}
		} else if(SyncLabourData.labourUploaderAsync != null && SyncMediaData.mediaUploaderAsync == null) {
			if(SyncLabourData.labourUploaderAsync.getStatus() == AsyncTask.Status.RUNNING) {
				syncing = true;
				DEBUG_MESSAGE("labourUploaderAsync is running");
			} else if(SyncLabourData.labourUploaderAsync.getStatus() == AsyncTask.Status.PENDING){
				syncing = true;
				DEBUG_MESSAGE("labourUploaderAsync is pending");
			} else {
				syncing = false;
			}
		} else if(SyncLabourData.labourUploaderAsync == null && SyncMediaData.mediaUploaderAsync != null) {
			if(SyncMediaData.mediaUploaderAsync.getStatus() == AsyncTask.Status.RUNNING) {
				syncing = true;
				DEBUG_MESSAGE("mediaUploaderAsync is running");
			} else if(SyncMediaData.mediaUploaderAsync.getStatus() == AsyncTask.Status.PENDING){
				syncing = true;
				DEBUG_MESSAGE("mediaUploaderAsync is pending");
			} else {
				syncing = false;
			}
		}else {
			DEBUG_MESSAGE("Scycing are null");
			syncing = false;
		}
		return syncing;
		
	}
	
	/**
	 * Sorts stored users by registration status, logging each one, and passes the unregistered
	 * ones to SyncUserData. Any exception is caught and dropped, so the sync click always returns
	 * normally.
	 */
	private void syncUserData(FMDatabase database) {
		try {
			ArrayList<UserModel> userList = database.getAllUsers();
			ArrayList<UserModel> unregisterList = new ArrayList<UserModel>();
			for(int i=0; i<userList.size(); i++) {
				if(userList.get(i).getUserRegistrationStatus().equals(Constant.REGISTERAR_UNREGISTER)) {
					unregisterList.add(userList.get(i));
					DEBUG_MESSAGE("============= Unregistered =============");
					DEBUG_MESSAGE("Name: \t" + userList.get(i).getUserName());
					DEBUG_MESSAGE("CNIC: \t" + userList.get(i).getUserCNICNo());
					DEBUG_MESSAGE("Phon: \t" + userList.get(i).getUserPhoneNo());
					// The password itself is never logged; a fixed mask is printed in its place.
					DEBUG_MESSAGE("Pass: \t" + "****");
					DEBUG_MESSAGE("======================================");
				} else {
					DEBUG_MESSAGE("============== Registered ==============");
					DEBUG_MESSAGE("Name: \t" + userList.get(i).getUserName());
					DEBUG_MESSAGE("CNIC: \t" + userList.get(i).getUserCNICNo());
					DEBUG_MESSAGE("Phon: \t" + userList.get(i).getUserPhoneNo());
					DEBUG_MESSAGE("Pass: \t" + "****");
					DEBUG_MESSAGE("======================================");
				}
				
				if(unregisterList.size() > 0) {
					DEBUG_MESSAGE("Unregistered users " + unregisterList.size());
					new SyncUserData(database, unregisterList);
				} else {
					DEBUG_MESSAGE("All users in DB are registered");
				}
			}
		} catch (Exception e) {
		}
	}
}
