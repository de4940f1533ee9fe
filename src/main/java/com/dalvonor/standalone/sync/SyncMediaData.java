/*
 * Uploads videos for media records that are not yet synced and that have a video path, using one
 * background task per record. Each task posts the labour CNIC, the file name and, if the file
 * exists, the video itself as a multipart form to a fixed upload URL. While the body is sent, the
 * multipart entity reports byte counts through the UploadProgressListener callback, and the task
 * turns them into a percentage and a size readout in that record's list row. When the task ends,
 * it compares the server's reply text with known constants. Only on the upload-success reply does
 * it mark the record synced and save it to the database.
 */
package com.dalvonor.standalone.sync;

import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dalvonor.R;
import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.database.FMDatabase;
import com.dalvonor.standalone.database.MediaModel;
import com.dalvonor.standalone.labour.adapter.AdapterViews;
import com.dalvonor.standalone.labour.adapter.LabourAdapter;
import com.dalvonor.standalone.operations.FileOperation;
import com.dalvonor.standalone.utils.StringUtills;

import java.io.File;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SyncMediaData
{
	private void DEBUG_MESSAGE(String msg)
	{
		String TAG = "Sync Media Data";
		Log.d(TAG, msg);
	}

	/**
	 * Holds only the most recently started task, because each new task in uploadMediaData replaces
	 * the reference.
	 */
	static public MediaUploader mediaUploaderAsync = null;

	/**
	 * Construction starts the uploads at once; there is no separate start call.
	 */
	public SyncMediaData(FMDatabase database, LabourAdapter labourAdapter, ArrayList<MediaModel> unregisterMedia)
	{
		uploadMediaData(database, labourAdapter, unregisterMedia);
	}

	private void uploadMediaData(FMDatabase database, LabourAdapter labourAdapter, ArrayList<MediaModel> unregisterMedia)
	{
		// count is also passed to the task as the adapter position, so each task updates the list
		// row at the same index as its record in this list.
		for (int count = 0; count < unregisterMedia.size(); count++)
		{
			MediaModel media = unregisterMedia.get(count);

			if (!media.getMediaStatus().equals(Constant.STATUS_SYNCED))
			{
				if (!StringUtills.isEmpty(media.getMediaVideoPath()))
				{
					mediaUploaderAsync = new MediaUploader(database, labourAdapter, media, count);
					// execute() returns without waiting, so the loop starts every qualifying task
					// before any of them finishes.
					mediaUploaderAsync.execute();
				}
			}
			DEBUG_MESSAGE("Count   : " + count);
		}
	}

	/**
	 * Uploads one record's video and acts as its own progress listener, so byte counts from the
	 * entity feed its progress callbacks.
	 */
	public class MediaUploader extends AsyncTask<Void, Integer, Boolean> implements UploadProgressListener
	{
		private MediaModel media;

		private ProgressBar progressBarVideo;

		private FMDatabase database;
		private LabourAdapter labourAdapter;
		private int position;

		private String serverResponse;
		private String mediaPath;

		private TextView tvMediaSyncStatus, tvProgressVideoUpdate;

		/**
		 * These are written in transferred while the body is being sent and read on the UI thread
		 * in onProgressUpdate and onPostExecute, hence volatile.
		 */
		private volatile long uploadedBytes = 0;
		private volatile long uploadedPercent = 0;
		/**
		 * Holds the length of the whole multipart body, form fields included, and is set in
		 * doInBackground before sending starts.
		 */
		private long mediaSize;

		private MediaUploader(FMDatabase database, LabourAdapter labourAdapter, MediaModel media, int position)
		{
			this.database = database;
			this.labourAdapter = labourAdapter;
			this.media = media;
			this.position = position;
		}

		@Override
		public void transferred(long num)
		{
			// The multiplication comes first so integer division does not round to 0; for example,
			// 512000 of 2048000 bytes gives 100*512000/2048000 = 25.
			long dataUploaded = 100L * num / mediaSize;
			uploadedBytes = num;
			uploadedPercent = dataUploaded;
			publishProgress((int) dataUploaded);
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			try
			{
				mediaPath = media.getMediaVideoPath();
				// Rebuilds this position's row from the cached convertView and parent so the task
				// holds that row's widgets; an exception here is only printed, and the widget
				// fields stay unset.
				View view = labourAdapter.getView(position, AdapterViews.convertView.get(position), AdapterViews.parent.get(position));

				progressBarVideo = (ProgressBar) view.findViewById(R.id.progressBarVideo);
				tvProgressVideoUpdate = (TextView) view.findViewById(R.id.tvProgressVideoUpdate);
				tvMediaSyncStatus = (TextView) view.findViewById(R.id.tvMediaSyncStatus);

				tvProgressVideoUpdate.setVisibility(View.VISIBLE);
				progressBarVideo.setVisibility(View.VISIBLE);

				DEBUG_MESSAGE("View No : " + position);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected Boolean doInBackground(Void... params)
		{
			HttpClient httpClient = new DefaultHttpClient();
			try
			{
				// mediaPath was captured in onPreExecute, which runs before doInBackground.
				File fileVideo = new File(mediaPath);

				String urlString = Constant.URL_UPLOAD_MEDIA_DATA;
				HttpPost httpPost = new HttpPost(urlString);

				FileBody binVideo = new FileBody(fileVideo);

				CustomMultiPartEntity multipartEntity = new CustomMultiPartEntity();

				multipartEntity.addPart("cnic_no", new StringBody(media.getMediaLabourCNIC()));
				multipartEntity.addPart("video_name", new StringBody(FileOperation.getFileName(mediaPath)));

				// If no file is found at the path, only the two text parts are sent, and the
				// server's reply decides which branch onPostExecute takes.
				if (fileVideo.exists())
				{
					multipartEntity.addPart("video_file", binVideo);
				}
				// The length is read after all parts are added, so the percentages in transferred
				// are measured against the full body, not just the video.
				mediaSize = multipartEntity.getContentLength();
				multipartEntity.setUploadProgressListener(this);

				DEBUG_MESSAGE("CNIC: " + media.getMediaLabourCNIC());
				DEBUG_MESSAGE("Video Name: " + FileOperation.getFileName(mediaPath));
				DEBUG_MESSAGE("Video Path: " + mediaPath);

				httpPost.setEntity(multipartEntity);
				HttpResponse httpResponse = httpClient.execute(httpPost);
				HttpEntity httpEntity = httpResponse.getEntity();

				if (httpEntity != null)
				{
					// The reply body text is what onPostExecute matches against the upload
					// constants.
					serverResponse = EntityUtils.toString(httpEntity);
					DEBUG_MESSAGE("Server Response Media: " + serverResponse);
				}
				else
				{
					serverResponse = "Server Problem...";
					DEBUG_MESSAGE("Server Response Media: " + serverResponse);
				}
			}
			catch (Exception e)
			{
				DEBUG_MESSAGE("Failed Video Upload");
				e.printStackTrace();
				// The same placeholder as a missing reply, so onPostExecute shows the failure text.
				serverResponse = "Server Problem...";
				return false;
			}
			finally
			{
				// Runs on success and on failure, releasing the connections of this task's own
				// client.
				httpClient.getConnectionManager().shutdown();
			}
			return true;
		}

		@Override
		protected void onProgressUpdate(Integer... progress)
		{
			super.onProgressUpdate(progress);
			try
			{
				progressBarVideo.setProgress(progress[0]);

				// If the size is under 1 KB, none of the branches below apply, so the values stay
				// as raw byte counts and the postfix stays the NUL character.
				float uploaded = uploadedBytes;
				float total = mediaSize;
				char postfix = '\0';

				int GB = 1024 * 1024 * 1024;
				int MB = (1024 * 1024);
				int KB = 1024;

				// For example, a mediaSize of 5242880 is at least MB, so with 2621440 bytes sent
				// the text reads "video uploaded 50%  2.50 of 5.00 MB".
				if (mediaSize >= GB)
				{
					postfix = 'G';
					uploaded = (float) uploadedBytes / GB;
					total = (float) mediaSize / GB;
				}
				else if (mediaSize >= MB)
				{
					postfix = 'M';
					uploaded = (float) uploadedBytes / MB;
					total = (float) mediaSize / MB;
				}
				else if (mediaSize >= KB)
				{
					postfix = 'k';
					uploaded = (float) uploadedBytes / KB;
					total = (float) mediaSize / KB;
				}
				String uploadProgress = "video uploaded " + uploadedPercent + "%" + String.format("  %.2f of %.2f %cB", uploaded, total, postfix);
				tvProgressVideoUpdate.setText(uploadProgress);
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);

			try
			{
				// The reply must equal the success constant, ignoring case, before the record is
				// saved as STATUS_SYNCED; uploadMediaData skips records with that status.
				if (serverResponse.equalsIgnoreCase(Constant.VIDEO_UPLADED))
				{
					DEBUG_MESSAGE("Video Uploaded Successfully");
					tvMediaSyncStatus.setVisibility(View.VISIBLE);

					tvProgressVideoUpdate.setVisibility(View.GONE);
					progressBarVideo.setVisibility(View.GONE);

					media.setMediaStatus(Constant.STATUS_SYNCED);
					database.editMedia(media);
				}
				else if (serverResponse.equalsIgnoreCase(Constant.VIDEO_NO_VIDEO))
				{
					tvProgressVideoUpdate.setText("No video to upload");
					progressBarVideo.setProgress(0);
				}
				else
				{
					tvProgressVideoUpdate.setText("Server Problem...");
					progressBarVideo.setProgress(0);
				}

				// This check runs last, so its message replaces whatever text the branches above
				// set, while any status saved above is kept; for example, with mediaSize 1000 and
				// 995 bytes reported, 995 < 990 is false and no message is shown.
				if (uploadedBytes < mediaSize - 10)
				{
					tvProgressVideoUpdate.setText("Server Problem: uploading failed");
					progressBarVideo.setProgress(0);
				}
			}
			catch (Exception e)
			{
				DEBUG_MESSAGE("Failed Video Upload");
				e.printStackTrace();
			}
		}
	}
}
