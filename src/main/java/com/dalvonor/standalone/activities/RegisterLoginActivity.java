/*
 * Shows a login screen that checks a typed phone number and password against the user stored
 * locally under that phone number. onCreate finds the views and sets two click handlers. The login
 * handler reads the user from FMDatabase, runs validateUser, then writes the remember-me choice,
 * the saved phone number and password, and the login state to preferences. It then finishes this
 * screen and opens MainActivity with the user's name, CNIC and phone number as extras. The
 * register button opens the registration screen, and onActivityResult plays a reverse slide when
 * either child screen returns.
 */
package com.dalvonor.standalone.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.dalvonor.R;
import com.dalvonor.search.activities.LoginActivity;
import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.custom.views.ClearableEditText;
import com.dalvonor.standalone.database.FMDatabase;
import com.dalvonor.standalone.database.UserModel;
import com.dalvonor.standalone.dialog.DialogBox;
import com.dalvonor.standalone.preferences.MyPreferece;

public class RegisterLoginActivity extends Activity{

	/**
	 * Kept as a field so the anonymous click handlers and validateUser can pass it to the
	 * database, the preferences and the dialogs.
	 */
	private Context mContext=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView; Android throws if a feature is
		// requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_user_registration_login);

		// Any exception while finding views or setting handlers is printed and swallowed, so the
		// screen still shows but may have buttons without handlers.
		try {
			mContext = this;

			final ClearableEditText edLoginPhoneNumber=(ClearableEditText)findViewById(R.id.edLoginPhoneNumber);
			final ClearableEditText edLoginPassword=(ClearableEditText)findViewById(R.id.edLoginPassword);
			final CheckBox checkBoxRememberMe=(CheckBox)findViewById(R.id.checkBoxRememberMe);
			Button buttonLogin=(Button)findViewById(R.id.buttonLogin);
			Button buttonRegister=(Button)findViewById(R.id.buttonRegister);

			// ---- Reterive it from Shared Preference and set it to ClearableEditText---
			boolean isCheckedRememberMe=MyPreferece.getRememberLogin(mContext);
			// The fields are pre-filled only when the stored remember flag is true, so an
			// unchecked login leaves them empty on the next visit even though a phone number was
			// saved.
			if(isCheckedRememberMe){//Also Get Phone no/ Password from SharedPreferName
				checkBoxRememberMe.setChecked(isCheckedRememberMe);
				edLoginPhoneNumber.setText(MyPreferece.getLoginSavePhoneNo(mContext));
				edLoginPassword.setText(MyPreferece.getLoginSavePassword(mContext));
			}


			buttonLogin.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					// Index 0 is the phone number and index 1 the password; validateUser and the
					// preference writes below depend on this order.
					String[] arrLaginData = new String[]{
							edLoginPhoneNumber.getText().toString(),
							edLoginPassword.getText().toString()
					};

					FMDatabase database = new FMDatabase(mContext);
					database.getWritableDatabase();

					// Null when no stored user has this phone number; validateUser turns that case
					// into an error dialog.
					UserModel user = database.getSingleUser(arrLaginData[0]);


					boolean isCheckedRememberMe=checkBoxRememberMe.isChecked();
					boolean userValidated=validateUser(user, arrLaginData);

					// On false, validateUser has already shown the reason in a dialog, so the
					// handler does nothing more.
					if(userValidated){
						// Save it SharedPreference
						if(isCheckedRememberMe){
							MyPreferece.setRememberLogin(mContext, isCheckedRememberMe);
							MyPreferece.setLoginSavePhoneNo(mContext, arrLaginData[0]);
							MyPreferece.setLoginSavePassword(mContext, arrLaginData[1]);
						}else{
							MyPreferece.setRememberLogin(mContext, isCheckedRememberMe);
							MyPreferece.setLoginSavePhoneNo(mContext, arrLaginData[0]);
							MyPreferece.setLoginSavePassword(mContext, "");
						}
						// Set Login State/True into Shared Preference
						MyPreferece.setLoginState(mContext, true);

						// Finishing removes this screen from the back stack, so leaving
						// MainActivity does not return to the login form.
						finish();
						Intent intent=new Intent(mContext, MainActivity.class);
						intent.putExtra(Constant.EXTRAS_USER_NAME, user.getUserName());
						intent.putExtra(Constant.EXTRAS_USER_CNIC, user.getUserCNICNo());
						intent.putExtra(LoginActivity.EXTRAS_PHONE_NUMBER, user.getUserPhoneNo());
						startActivityForResult(intent,Constant.MAIN_ACTIVITY);
						// Called straight after starting the activity so that the slide applies to
						// this transition.
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
			});


			buttonRegister.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					Intent intent = new  Intent(mContext,
							RegistrarRegisterationActivity.class);
					startActivityForResult(intent,Constant.REGISTRATION_ACTIVITY);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Return True If user having correct phone number and password
	 * 
	 * @param user - UserModel
	 * @param arrLaginData - String Array having Phone number/Password
	 * 
	 */
	private boolean validateUser(UserModel user,String[] arrLaginData){
		// Checks run in a fixed order and stop at the first failure: empty phone, empty password,
		// no stored user, then an exact match of both stored values. Each failure shows one dialog
		// and returns false. For example, phone "123" with an empty password shows the
		// insert-password dialog, and the database result is never looked at.
		boolean isValid=false;

		String phone=arrLaginData[0];
		String passw=arrLaginData[1];

		if(phone.length()<1){
			DialogBox mDialogBox = new DialogBox();
			String message = getResources().getString(R.string.message_insert_phone);
			String title = getResources().getString(R.string.message_title);
			mDialogBox.showDialogMessage(mContext,title,message);

		}else if(passw.length()<1){
			DialogBox mDialogBox = new DialogBox();
			String message = getResources().getString(R.string.message_insert_password);
			String title = getResources().getString(R.string.message_title);
			mDialogBox.showDialogMessage(mContext,title,message);

		}else if(user==null){
			DialogBox mDialogBox = new DialogBox();
			String message = getResources().getString(R.string.message_invalid_phone_password);
			String title = getResources().getString(R.string.message_title);
			mDialogBox.showDialogMessage(mContext,title,message);

		}else if(user.getUserPassword().equals(passw) &&
				user.getUserPhoneNo().equals(phone)){
			// Reached only when the stored password and phone both equal the typed text under
			// case-sensitive String.equals.
			isValid=true;

		}else{
			DialogBox mDialogBox = new DialogBox();
			String message = getResources().getString(R.string.message_invalid_phone_password);
			String title = getResources().getString(R.string.message_title);
			mDialogBox.showDialogMessage(mContext,title,message);
		}
		return isValid;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both known request codes get the same reverse slide; any other code falls through with
		// no animation.
		switch (requestCode) {
		case Constant.MAIN_ACTIVITY:
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case Constant.REGISTRATION_ACTIVITY:
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		}
	}
}
