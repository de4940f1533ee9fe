/*
 * Shows a non-cancelable hire dialog with the worker's phone number and runs the hire flow when
 * Call is pressed. Call closes the dialog, saves a history entry to the local database and sends
 * the hire request on a background task. It then starts a direct phone call, with a call-state
 * listener that stops listening once the call returns to idle. The database is opened when the
 * dialog appears, and either button closes it.
 */
package com.dalvonor.standalone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvonor.R;
import com.dalvonor.custom.httpclient.CustomHttpClient;
import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.database.FMDatabase;
import com.dalvonor.standalone.database.HistoryModel;
import com.dalvonor.standalone.database.LabourDetails;
import com.dalvonor.standalone.utils.DateUtils;

import org.json.JSONObject;

public class DialogHireLabour
{
	public void showDialogHireLabour(final Context context, final String userID, final LabourDetails labour)
	{
		final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_hire);
		dialog.setCancelable(false);
		dialog.show();
		
		// Opened writable here and kept open while the dialog is up, so both button handlers must
		// close it.
		final FMDatabase database = new FMDatabase(context);
		database.getWritableDatabase();
		
		final HistoryModel history = new HistoryModel();
		history.setId(labour.getId() + "");
		history.setName(labour.getName());
		history.setPhotoUrl(labour.getPhotoURL());
		history.setRating(labour.getRating() + "");
		history.setSpeciality(labour.getSpeciality());
		// Any %20 in the helper's date text becomes a space for the stored call date, while the
		// hire URL below takes the helper's text unreplaced.
		history.setCallDate(DateUtils.getCurrentDateAndTime().replace("%20", " "));
		
		TextView tvMessageBody = (TextView) dialog.findViewById(R.id.tvMessageBody);
		tvMessageBody.setText("Contact Number\n" + labour.getPhoneNo());
		
		Button buttonCall = (Button) dialog.findViewById(R.id.buttonCall);
		Button buttonCancel = (Button) dialog.findViewById(R.id.buttonCancel);
		
		buttonCancel.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View arg0)
			{
				dialog.cancel();
				database.close();
			}
		});
		
		buttonCall.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				try
				{
					// The history entry is saved and the database closed before the network
					// request and the call start, so a later exception (only printed by the catch)
					// still leaves the history recorded.
					dialog.cancel();
					database.addHistory(history);
					database.close();
					String url = Constant.GET_URL_HIRE_LABOUR(userID, labour.getId() + "", DateUtils.getCurrentDateAndTime());
					// The GET runs off the UI thread, and the outcome appears as a toast in
					// onPostExecute.
					new SaveHiringStatus(context).execute(url);
					
					final PhoneCallListener phoneListener = new PhoneCallListener();
					TelephonyManager telephonyManager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE));
					// Each press of Call registers another listener, which unregisters itself when the
					// call ends.
					phoneListener.telephonyManager = telephonyManager;
					telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
					
					Intent callIntent = new Intent(Intent.ACTION_CALL);
					callIntent.setData(Uri.parse("tel:" + labour.getPhoneNo()));
					// ACTION_CALL dials directly rather than opening the dialer, which needs the
					// CALL_PHONE permission.
					context.startActivity(callIntent);

				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Registration delivers an immediate IDLE callback; isPhoneCalling stays false until OFFHOOK,
	 * so only an IDLE that follows an answered or placed call unregisters the listener.
	 */
	private class PhoneCallListener extends PhoneStateListener
	{
		private boolean isPhoneCalling = false;
		TelephonyManager telephonyManager;
		String LOG_TAG = "LOGGING 123";
		
		@Override
		public void onCallStateChanged(int state, String incomingNumber)
		{
			if (TelephonyManager.CALL_STATE_RINGING == state)
			{
				// phone ringing
				Log.i(LOG_TAG, "RINGING, number: " + incomingNumber);
			}
			
			if (TelephonyManager.CALL_STATE_OFFHOOK == state)
			{
				// active
				Log.i(LOG_TAG, "OFFHOOK");
				isPhoneCalling = true;
			}
			
			if (TelephonyManager.CALL_STATE_IDLE == state)
			{
				// run when class initial and phone call ended,
				// need detect flag from CALL_STATE_OFFHOOK
				Log.i(LOG_TAG, "IDLE");
				if (isPhoneCalling)
				{
					isPhoneCalling = false;
					// Relies on telephonyManager having been assigned before listen was called.
					telephonyManager.listen(this, PhoneStateListener.LISTEN_NONE);
				}
			}
		}
	}

	private class SaveHiringStatus extends AsyncTask<String, Void, String>
	{
		private Context mContext;
		
		public SaveHiringStatus(Context context)
		{
			mContext = context;
		}
		
		@Override
		protected String doInBackground(String... url)
		{
			// A failed request, bad JSON or a missing "status" key leaves this empty, and
			// onPostExecute then shows the already-hired toast.
			String status = "";
			
			try
			{
				String jsonResponse = CustomHttpClient.executeHttpGet(url[0]);
				JSONObject jsonObject = new JSONObject(jsonResponse);
				status = jsonObject.getString("status");
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			
			return status;
		}
		
		@Override
		protected void onPostExecute(String result)
		{
			super.onPostExecute(result);
			
			// Substring match: any status containing "Hired" counts as success; everything else,
			// including "", gets the other message.
			if (result.contains("Hired"))
				Toast.makeText(mContext, "Worker Hired.", Toast.LENGTH_SHORT).show();
			else
				Toast.makeText(mContext, "Worker Already Hired", Toast.LENGTH_SHORT).show();
		}
	}
}
