/*
 * Sends locally stored user registrations to the server, one at a time and in list order, on a
 * single background task. Each user goes out as a URL-encoded form post. A reply of "registered"
 * or "already exists" marks the user as registered and saves the user to the database. Any other
 * reply, including the error marker that upLoadToServer returns when the request throws, leaves
 * the record unchanged.
 */
package com.dalvonor.standalone.sync;

import android.os.AsyncTask;
import android.util.Log;

import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.database.FMDatabase;
import com.dalvonor.standalone.database.UserModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * Class uploads data of Other than Media
 */
public class SyncUserData
{
	private void DEBUG_MESSAGE(String msg)
	{
		String TAG = "Sync User Data";
		Log.d(TAG, msg);
	}

	public SyncUserData(FMDatabase database, ArrayList<UserModel> unregisterRserList)
	{
		// The single task starts as soon as the object is built.
		new UploadUserData(database, unregisterRserList).execute();
	}

	/**
	 * Class uploads data of User
	 */
	private class UploadUserData extends AsyncTask<Void, Void, Void>
	{
		ArrayList<UserModel> unregisterRserList;
		FMDatabase database;
		/**
		 * Index of the next record to send; it advances after each record whatever the reply.
		 */
		private int count = 0;
		String serverResponse = null;

		public UploadUserData(FMDatabase database, ArrayList<UserModel> unregisterRserList)
		{
			this.database = database;
			this.unregisterRserList = unregisterRserList;
		}

		@Override
		protected void onPreExecute()
		{
			// nothing to do here
		}

		@Override
		protected Void doInBackground(Void... arg0)
		{
			// Because the try surrounds the whole loop, an exception thrown outside
			// upLoadToServer, such as from editUser, stops the remaining records from being sent.
			try
			{
				while (count < unregisterRserList.size())
				{
					UserModel user = unregisterRserList.get(count);
					serverResponse = upLoadToServer(user);

					// Both replies count as success, so a user who already exists on the server is
					// also stored as registered locally.
					if (serverResponse.equals(Constant.REGISTERAR_REGISTERED) || serverResponse.equals(Constant.REGISTERAR_EXIST))
					{
						user.setUserRegistrationStatus(Constant.REGISTERAR_REGISTERED);
						database.editUser(user);

						DEBUG_MESSAGE("++++++++++++++++++++++  User Uploaded  +++++++++++++++++++++++++");
						DEBUG_MESSAGE("================= Name:" + user.getUserName() + "==================");
						DEBUG_MESSAGE("++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
					}
					else
					{
						DEBUG_MESSAGE("+++++++++++++++++++  Failed: User Uploaded  ++++++++++++++++++++");
						DEBUG_MESSAGE("================= Name:" + user.getUserName() + "==================");
						DEBUG_MESSAGE("++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++");
					}
					count++;
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onProgressUpdate(Void... unused)
		{
			// nothing to do here
		}

		@Override
		protected void onPostExecute(Void result)
		{
			// nothing to do here
		}
	}

	/**
	 * This function used to upload User to server
	 */

	private String upLoadToServer(UserModel user)
	{
		String responseMessage;
		// Each user gets a new client, which is shut down in the finally block.
		HttpClient httpclient = new DefaultHttpClient();

		try
		{
			HttpPost httppost = new HttpPost(Constant.URL_UPLOAD_USER_DATA);
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);

			nameValuePairs.add(new BasicNameValuePair("reg_name", user.getUserName()));
			nameValuePairs.add(new BasicNameValuePair("reg_cnic", user.getUserCNICNo()));
			nameValuePairs.add(new BasicNameValuePair("reg_password", user.getUserPassword()));
			nameValuePairs.add(new BasicNameValuePair("reg_phoneno", user.getUserPhoneNo()));

			DEBUG_MESSAGE("================== Upload User ==================");
			DEBUG_MESSAGE("User Name:" + user.getUserName());
			DEBUG_MESSAGE("User CNIC:" + user.getUserCNICNo());
			DEBUG_MESSAGE("User Pass:****");
			DEBUG_MESSAGE("User Phon:" + user.getUserPhoneNo());
			DEBUG_MESSAGE("==================================================");

			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			DEBUG_MESSAGE("URL data encoded");

			// Making HTTP Request
			ResponseHandler<String> responseHandler = new BasicResponseHandler();

			// BasicResponseHandler returns the body as a string, and it throws for statuses of 300
			// and above, which ends in the catch below.
			responseMessage = httpclient.execute(httppost, responseHandler);
			DEBUG_MESSAGE("Server Response User: " + responseMessage);
		}
		catch (Exception e)
		{
			DEBUG_MESSAGE("ERROR-Upload User Data");
			e.printStackTrace();
			// Returned in place of a reply, so the caller always gets a non-null string to
			// compare.
			responseMessage = "Exception-Araised";
		}
		finally
		{
			httpclient.getConnectionManager().shutdown();
		}

		return responseMessage;
	}

}
