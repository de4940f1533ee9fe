/*
 * Uploads each labour record not yet marked synced, starting a separate background task per
 * record. Before each task starts, on the UI thread, it finds the record's image and video paths
 * and the progress views in that record's list row. It then posts the record's fields and, if
 * present, its photo as a counting multipart entity, turning byte counts into a percentage for the
 * row's progress bar. When the reply equals the synced status, the record is marked synced in the
 * database and in the shared LabourList, and the row shows its synced label. Shared state includes
 * the static last-started task and AdapterViews row lists indexed by position.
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
import com.dalvonor.standalone.database.LabourModel;
import com.dalvonor.standalone.labour.adapter.AdapterViews;
import com.dalvonor.standalone.labour.adapter.LabourAdapter;
import com.dalvonor.standalone.labour.adapter.LabourList;
import com.dalvonor.standalone.operations.FileOperation;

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

public class SyncLabourData
{
	/**
	 * Overwritten on each start, so it refers only to the most recently created uploader.
	 */
	public static LabourUploader labourUploaderAsync=null;
	private void DEBUG_MESSAGE(String msg)
	{
		String TAG = "Sync Labour Data";
		Log.i(TAG, msg);
	}
	public SyncLabourData(FMDatabase database,LabourAdapter labourAdapter,ArrayList<LabourModel> labourList)
	{
		uploadLabourData(database,labourAdapter,labourList);
	}
	private void uploadLabourData(FMDatabase database,LabourAdapter labourAdapter,ArrayList<LabourModel> labourList)
	{
		// The index here doubles as the row position, used both to find the row's views and to
		// replace the entry in LabourList.labourList. These lists must therefore share the same
		// order.
		for(int count=0;count<labourList.size();count++)
		{
			LabourModel labour			= labourList.get(count);
			String status						= labour.getLabourStatus();
			if(!status.equals(Constant.STATUS_SYNCED))
			{
				labourUploaderAsync	= new LabourUploader(database,labourAdapter,labour,count);
				labourUploaderAsync.execute();
			}
			DEBUG_MESSAGE("Count  : "+count);
		}
	}
	public class LabourUploader extends AsyncTask<Void, Integer, Boolean> implements UploadProgressListener
	{
		/**
		 * Total request size, set just before upload and used as the divisor for progress.
		 */
		private long dataSize;
		private FMDatabase database;
		private LabourAdapter labourAdapter;
		private String serverResponse;
		private LabourModel labour;
		private int position;
		
		private String imagePath;
		private String videoPath;
		private ProgressBar progressBarData;
		private TextView tvDataSyncStatus;
		
		private LabourUploader(FMDatabase database,LabourAdapter labourAdapter,LabourModel labour,int position)
		{
			this.database								= database;
			this.labourAdapter							= labourAdapter;
			this.labour									= labour;
			this.position								= position;
		}
		@Override
        public void transferred(long num)
        {
			// Converts bytes written into a whole percentage: with dataSize 2000 and num 500,
			// 100*500/2000 gives 25. Multiplying by 100 before dividing keeps small fractions from
			// dropping to zero.
			long dataUploaded=100L*num/dataSize;
			publishProgress((int)dataUploaded);
        }
		@Override
        protected void onPreExecute()
        {
                super.onPreExecute();
                
                try
                {
                	imagePath	= labour.getLabourImagePath();
                	// The video path comes from the media record stored under the labour's CNIC;
                	// only its file name is sent later.
                	videoPath=database.getSingleMedia(labour.getLabourCNICNo()).getMediaVideoPath();
                	// The row view is obtained again through the adapter, using the convertView
                	// and parent saved for this position, so the progress bar and label updated
                	// later belong to this record's row.
                	View listItem=labourAdapter.getView(position, AdapterViews.convertView.get(position), AdapterViews.parent.get(position));
                	progressBarData=(ProgressBar)listItem.findViewById(R.id.progressBarData);
                	tvDataSyncStatus=(TextView)listItem.findViewById(R.id.tvDataSyncStatus);
                	progressBarData.setVisibility(View.VISIBLE);
                	
                }
                catch (Exception exception)
                {
                	exception.printStackTrace();
                }
        }

		@Override
        protected Boolean doInBackground(Void... params)
        {
			HttpClient httpClient 								= new DefaultHttpClient();
			try
			{
				File fileImage 										= new File(imagePath);
				String urlString 									= Constant.URL_UPLOAD_LABOUR_DATA;
				HttpPost httpPost 									= new HttpPost(urlString);
				FileBody binImage									= new FileBody(fileImage);
				CustomMultiPartEntity multipartEntity 				= new CustomMultiPartEntity();
				
				multipartEntity.addPart("cnic_no",new StringBody(labour.getLabourCNICNo()));
				multipartEntity.addPart("reg_cnic",new StringBody(labour.getLabourUserCNIC()));
				
                multipartEntity.addPart("first_name",new StringBody(labour.getLabourFirstName()));
                multipartEntity.addPart("last_name",new StringBody(labour.getLabourLastName()));
                multipartEntity.addPart("phone_no",new StringBody(labour.getLabourPhoneNo()));
                multipartEntity.addPart("reg_phoneno",new StringBody(labour.getLabourUserPhoneNo()));
                
                multipartEntity.addPart("jobs",new StringBody(labour.getLabourMajorJobs()));
                multipartEntity.addPart("speciality",new StringBody(labour.getLabourSpeciality()));
                multipartEntity.addPart("favorite_area",new StringBody(labour.getLabourFavoriteArea()));
                
                multipartEntity.addPart("address",new StringBody(labour.getLabourAddress()));
                multipartEntity.addPart("city",new StringBody(labour.getLabourCity()));
                multipartEntity.addPart("rate_hour",new StringBody(labour.getLabourRatePerHour()));
                multipartEntity.addPart("resource",new StringBody(labour.getLabourResource()));
                
                multipartEntity.addPart("education",new StringBody(labour.getLabourEducationInYears()));
                multipartEntity.addPart("gender",new StringBody(labour.getLabourGender()));
                
                multipartEntity.addPart("country",new StringBody(labour.getLabourCountry()));
                
                multipartEntity.addPart("latitude",new StringBody(labour.getLabourLatitude()));
                multipartEntity.addPart("longnitude",new StringBody(labour.getLabourLongnitude()));
                
                // Only the image and video file names are sent as text; the image file itself is
                // attached below, and only when it exists on disk.
                multipartEntity.addPart("labour_image_name",new StringBody(FileOperation.getFileName(imagePath)));
                multipartEntity.addPart("video_name",new StringBody(FileOperation.getFileName(videoPath)));
                if(fileImage.exists())
                {
                	multipartEntity.addPart("photo", binImage);
                }
                
                // Measured after every part is added, so the percentage base matches the bytes
                // writeTo will produce.
                dataSize									= multipartEntity.getContentLength();
                // The listener has to be attached before execute, since the entity picks it up
                // when writeTo starts writing.
                multipartEntity.setUploadProgressListener(this);
                DEBUG_MESSAGE("CNIC: "+labour.getLabourCNICNo());
                DEBUG_MESSAGE("First Name: "+labour.getLabourFirstName());
                DEBUG_MESSAGE("Image Name: "+FileOperation.getFileName(imagePath));
                DEBUG_MESSAGE("Image Path: "+imagePath);
                
                httpPost.setEntity(multipartEntity);
                
                HttpResponse httpResponse = httpClient.execute(httpPost);
                HttpEntity httpEntity = httpResponse.getEntity();
                if (httpEntity != null)
                {
                	serverResponse = EntityUtils.toString(httpEntity);
                	DEBUG_MESSAGE("Server Response Labour: "+serverResponse);
                }
                else
                {
                	// The same marker text is set when there is no reply body and when an
                	// exception occurs; onPostExecute compares it with STATUS_SYNCED.
                	serverResponse="Server Problem...";
                	DEBUG_MESSAGE("Server Response Labour: "+serverResponse);
                }
			}
			catch (Exception e)
			{
				DEBUG_MESSAGE("ERROR-Upload Labour Data");
				e.printStackTrace();
				serverResponse="Server Problem...";
				// The Boolean result is passed to onPostExecute, but that method decides by
				// serverResponse, not by this value.
				return false;
			}
			finally
			{
				httpClient.getConnectionManager().shutdown();
			}
			return true;
        }
		@Override
        protected void onProgressUpdate(Integer... values)
        {
                super.onProgressUpdate(values);
                
                try
                {
                	// values[0] is the percentage from transferred; the try block keeps a missing
                	// progress bar from stopping the task.
                	progressBarData.setProgress(values[0]);
                }
                catch (Exception error)
                {
                	error.printStackTrace();
                }
        }
        @Override
        protected void onPostExecute(Boolean uploaded)
        {
                super.onPostExecute(uploaded);
                try
                {
                	// The comparison ignores case, and only this reply marks the record synced;
                	// any other reply just hides the progress bar.
                	if(serverResponse.equalsIgnoreCase(Constant.STATUS_SYNCED))
            		{
                		tvDataSyncStatus.setVisibility(View.VISIBLE);
                		progressBarData.setVisibility(View.GONE);
                		
            			labour.setLabourStatus(Constant.STATUS_SYNCED);
            			database.editLabour(labour);
            			
            			// Removing and then adding at the same index swaps in the updated record
            			// without changing the list's order.
            			LabourList.labourList.remove(position);
						LabourList.labourList.add(position, labour);
            		}
                	else
                	{
                		progressBarData.setVisibility(View.GONE);
                	}
                }
                catch (Exception error)
                {
                	error.printStackTrace();
                }
        }
	}
}
