/*
 * Collects a phone number, password, password confirmation, CNIC number and name for a new local
 * user. After validating them, it stores the user in FMDatabase with the unregistered status.
 * onCreate opens one FMDatabase instance, which the register handler and validateUser share and
 * onDestroy closes. Each failed check shows exactly one dialog. A successful insert shows a
 * success dialog, and cancel simply finishes the screen.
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
import com.dalvonor.standalone.database.UserModel;
import com.dalvonor.standalone.dialog.DialogBox;

public class RegistrarRegisterationActivity extends Activity {

	private Context mContext;
	/**
	 * Assigned in onCreate after the views are found, then used by the click handler, by
	 * validateUser for the duplicate check, and by onDestroy.
	 */
	private FMDatabase database;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Fixes the screen in portrait, so rotation does not recreate the activity while the form
		// is being filled.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_registrar_registeration);

		try {
			mContext = this;

			Button buttonCancelRegistration=(Button)findViewById(R.id.buttonCancelRegistration);
			Button buttonRegisterNewUser=(Button)findViewById(R.id.buttonRegisterNewUser);
			final ClearableEditText edRegistrationPhoneNumber=(ClearableEditText)findViewById(R.id.edRegistrationPhoneNumber);
			final ClearableEditText edRegistrationPassword=(ClearableEditText)findViewById(R.id.edRegistrationPassword);
			final ClearableEditText edRegistrationConfirmPassword=(ClearableEditText)findViewById(R.id.edRegistrationConfirmPassword);
			final ClearableEditText edRegistrationCNICNumber=(ClearableEditText)findViewById(R.id.edRegistrationCNICNumber);
			final ClearableEditText edRegistrationName=(ClearableEditText)findViewById(R.id.edRegistrationName);

			buttonCancelRegistration.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});

			// One instance serves the whole life of the screen, so the duplicate check and the
			// insert go through the same connection.
			database = new FMDatabase(mContext);
			database.getWritableDatabase();

			buttonRegisterNewUser.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String phone=edRegistrationPhoneNumber.getText().toString();
					String password=edRegistrationPassword.getText().toString();
					String confirmPassword=edRegistrationConfirmPassword.getText().toString();
					String cnicNo=edRegistrationCNICNumber.getText().toString();
					String name=edRegistrationName.getText().toString();

					// The five strings are passed in the same order as validateUser's parameters;
					// swapping two of them would run the wrong emptiness checks.
					boolean userValidated=validateUser(database, phone, password, confirmPassword, cnicNo, name);
					if(userValidated){
						UserModel user = new UserModel();
						user.setUserPhoneNo(phone);
						user.setUserPassword(password);
						user.setUserCNICNo(cnicNo);
						user.setUserName(name);
						// Every new user starts with the unregistered status string from Constant.
						user.setUserRegistrationStatus(Constant.REGISTERAR_UNREGISTER);
						database.addUser(user);

						String title = getResources().getString(R.string.message_title);
						String message = getResources().getString(R.string.message_successfully_registered);
						DialogBox dialog = new DialogBox();
						// The handler does not finish the screen itself after a successful insert.
						dialog.showDialogSuccessfullRegistration(mContext,title,message);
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
		// Closes the instance opened in onCreate, so each screen instance opens and closes its own
		// connection.
		database.close();
	}

	/**
	 * Return True/False after validation *
	 * @param db - Database Object
	 * @param phone 
	 * @param password
	 * @param confirmPassword
	 * @param cnicNo
	 * @param name
	 * 
	 */
	private boolean validateUser(FMDatabase db,
			String phone,String password,String confirmPassword, String cnicNo, String name){
		// Checks stop at the first failure, in this order: phone, password and confirmation
		// present, password matches confirmation, CNIC, name, then no existing user with this
		// phone. The database is queried only after every field passes. For example, password
		// "abc" with confirmation "abd" shows the mismatch dialog, and CNIC and name are never
		// checked.
		boolean isValid =false;

		if(phone.length()<1){
			DialogBox mDialogBox = new DialogBox();
			String message = getResources().getString(R.string.message_insert_phone);
			String title = getResources().getString(R.string.message_title);
			mDialogBox.showDialogMessage(mContext,title,message);

		}else if(password.length()<1){
			DialogBox mDialogBox = new DialogBox();
			String message = getResources().getString(R.string.message_insert_password);
			String title = getResources().getString(R.string.message_title);
			mDialogBox.showDialogMessage(mContext,title,message);

		}else if(confirmPassword.length()<1){
			DialogBox mDialogBox = new DialogBox();
			String message = getResources().getString(R.string.message_insert_confirm_password);
			String title = getResources().getString(R.string.message_title);
			mDialogBox.showDialogMessage(mContext,title,message);

		}else if(!password.equals(confirmPassword)){
			DialogBox mDialogBox = new DialogBox();
			String message = getResources().getString(R.string.message_password_not_match);
			String title = getResources().getString(R.string.message_title);
			mDialogBox.showDialogMessage(mContext,title,message);

		}else if(cnicNo.length()<1){
			DialogBox mDialogBox = new DialogBox();
			String message = getResources().getString(R.string.message_insert_cnic);
			String title = getResources().getString(R.string.message_title);
			mDialogBox.showDialogMessage(mContext,title,message);

		}else if(name.length()<1){
			DialogBox mDialogBox = new DialogBox();
			String message = getResources().getString(R.string.message_insert_name);
			String title = getResources().getString(R.string.message_title);
			mDialogBox.showDialogMessage(mContext,title,message);

		}else if(db.isUserExists(phone)){
			DialogBox mDialogBox = new DialogBox();
			String message = getResources().getString(R.string.message_user_exist);
			String title = getResources().getString(R.string.message_title);
			mDialogBox.showDialogMessage(mContext,title,message);

		}else{
			isValid=true;
		}
		return isValid;
	}
}
