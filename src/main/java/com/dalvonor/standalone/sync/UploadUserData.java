/*
 * Posts one user's ID, an optional name and an optional photo file as a multipart form to the
 * labour upload URL on a background task. A modal "Please wait..." dialog stays up until the task
 * ends. The reply text is only logged. The "Data not saved" toast appears only when the request
 * threw an exception.
 */
package com.dalvonor.standalone.sync;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.utils.StringUtills;
import com.dalvonor.standalone.utils.ToastUtils;

import java.io.File;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class UploadUserData
{
	private void DEBUG_MESSAGE(String msg)
	{
		String TAG = "Upload User Data";
		Log.i(TAG, msg);
	}

	/**
	 * The task starts on construction, and onPreExecute shows a dialog, so the context must be
	 * able to host one.
	 */
	public UploadUserData(Context context, String userID, String userName, String imagePath)
	{
		UserUploader userUploader = new UserUploader(context, userID, userName, imagePath);
		userUploader.execute();

	}

	public class UserUploader extends AsyncTask<Void, Integer, Boolean> implements UploadProgressListener
	{
		private String mUserID, mUserName, mImagePath;
		private Context mContext;
		private String serverResponse;
		/**
		 * Created in onPreExecute and dismissed in onPostExecute, both of which run on the UI
		 * thread.
		 */
		ProgressDialog progressDialogVarification = null;

		public UserUploader(Context context, String userID, String userName, String imagePath)
		{
			mContext = context;
			mUserID = userID;
			mUserName = userName;
			mImagePath = imagePath;
		}

		@Override
		public void transferred(long num)
		{
			// upload progress is not shown for this upload
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			// Show Progress bar on main UI
			progressDialogVarification = ProgressDialog.show(mContext, "", "Please wait...", true, true);
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			HttpClient httpClient = new DefaultHttpClient();
			try
			{
				File fileImage = new File(mImagePath);

				String urlString = Constant.URL_UPLOAD_LABOUR_DATA;
				HttpPost httpPost = new HttpPost(urlString);

				FileBody binImage = new FileBody(fileImage);

				CustomMultiPartEntity multipartEntity = new CustomMultiPartEntity();

				multipartEntity.addPart("userid", new StringBody(mUserID));

				// The userid part is always sent, but the name part is left out when the name is
				// empty.
				if (!StringUtills.isEmpty(mUserName))
				{
					multipartEntity.addPart("name", new StringBody(mUserName));
				}
				// The photo part is added only when a file exists at the path; otherwise the
				// request goes without it.
				if (fileImage.exists())
				{
					multipartEntity.addPart("photo", binImage);
				}

				// The listener is set, but transferred ignores the counts it receives.
				multipartEntity.setUploadProgressListener(this);

				httpPost.setEntity(multipartEntity);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();

				if (httpEntity != null)
				{
					serverResponse = EntityUtils.toString(httpEntity);
					DEBUG_MESSAGE("Server Response Labour: " + serverResponse);
				}
				else
				{
					serverResponse = "Server Problem...";
					DEBUG_MESSAGE("Server Response Labour: " + serverResponse);
				}
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// This is the only path to the toast; any reply, including the "Server Problem..."
				// placeholder, still returns true.
				return false;
			}
			finally
			{
				httpClient.getConnectionManager().shutdown();
			}
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			// The dialog is dismissed before the result is checked, so it closes on both outcomes.
			progressDialogVarification.dismiss();
			if (!result)
			{
				ToastUtils.showToast(mContext, "Data not saved");
			}
		}
	}
}
