/*
 * Screen that adds a friend record tied to the labour whose CNIC and phone arrive as intent
 * extras. onCreate opens the FMDatabase helper, reads the extras and wires two buttons. Cancel
 * finishes the screen. Add reads the name and phone fields, checks them through validateData,
 * stores a FriendModel with status STATUS_ADDED, shows a confirmation dialog and clears the fields
 * for the next entry. The helper is shared by the handlers and closed in onDestroy.
 */
package com.dalvonor.standalone.activities;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.dalvonor.R;
import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.custom.views.ClearableEditText;
import com.dalvonor.standalone.database.FMDatabase;
import com.dalvonor.standalone.database.FriendModel;
import com.dalvonor.standalone.dialog.DialogBox;

public class AddLabourFriend extends Activity {
	
	private Context mContext = null;
	/**
	 * Filled from the intent extras; when the intent has no extras both stay null and are set as
	 * null on each FriendModel built below.
	 */
	String labourCNIC = null;
	String labourPHON = null;
	FMDatabase database;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_add_friend);

		// Any exception while wiring the screen is only printed, so the buttons wired after the
		// failing step get no handler.
		try {
			mContext = this;
			
			final Button buttonCancelAddFriend = (Button)findViewById(R.id.buttonCancelAddFriend);
			final Button buttonAddFriend = (Button)findViewById(R.id.buttonAddFriend);
			final ClearableEditText edAddFriendPhoneNumber = (ClearableEditText)findViewById(R.id.edAddFriendPhoneNumber);
			final ClearableEditText edAddFriendName = (ClearableEditText)findViewById(R.id.edAddFriendName);
			database = new FMDatabase(mContext);
			// Called up front so the database is ready before any click handler queries or
			// inserts; the returned handle is not kept, and the helper is closed in onDestroy.
			database.getWritableDatabase();
			
			Bundle mBundle = getIntent().getExtras();
			if(mBundle != null) {
				labourCNIC = mBundle.getString(Constant.EXTRAS_LABOUR_CNIC);
				labourPHON = mBundle.getString(Constant.EXTRAS_LABOUR_PHON);
			}
			
			
			buttonCancelAddFriend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			
			buttonAddFriend.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					String name = edAddFriendName.getText().toString();
					String phone = edAddFriendPhoneNumber.getText().toString();
					// validateData shows its own dialog when a check fails, so a false result
					// needs no further handling here.
					boolean isValidateData = validateData(database, name, phone);
					if(isValidateData) {
						FriendModel friendModel = new FriendModel();
						friendModel.setFriendName(name);
						friendModel.setFriendPhoneNo(phone);
						friendModel.setFriendLabourCNIC(labourCNIC);
						friendModel.setFriendLabourPhone(labourPHON);
						friendModel.setFriendStatus(Constant.STATUS_ADDED);
						database.addFriend(friendModel);
						
						String title = getResources().getString(R.string.title_friend_added);
						String message = getResources().getString(R.string.message_friend_added);
						new DialogBox().showDialogFriendAdded(mContext, title, message);
						// The fields are cleared and focus goes back to the name so another friend
						// can be entered without leaving the screen.
						edAddFriendName.setText("");
						edAddFriendPhoneNumber.setText("");
						edAddFriendName.requestFocus();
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
	 * The checks run in order and stop at the first failure: empty name, then empty phone, then a
	 * phone that isFriendsExists reports as present. Each failure shows a dialog and returns
	 * false. For example, name "Ali" with an empty phone shows the phone message and never queries
	 * the database. A value of only spaces has length above zero and passes.
	 */
	private boolean validateData(FMDatabase database, String name, String phone) {
		boolean validate = false;
		if(name.length() < 1) {
			String title = getResources().getString(R.string.message_title);
			String message = getResources().getString(R.string.message_friend_name);
			new DialogBox().showDialogMessage(mContext, title, message);
		} else if(phone.length() < 1) {
			String title = getResources().getString(R.string.message_title);
			String message = getResources().getString(R.string.message_friend_phone);
			new DialogBox().showDialogMessage(mContext, title, message);
		} else if(database.isFriendsExists(phone)) {
			String title = getResources().getString(R.string.message_title);
			String message = getResources().getString(R.string.message_friend_exist);
			new DialogBox().showDialogMessage(mContext, title, message);
		} else {
			validate = true;
		}
		return validate;
	}
}
