/*
 * Uploads the user's locally saved friends to the server as soon as it is constructed. A
 * background task walks the list in order and posts each friend not yet marked synced as a
 * multipart form. When the reply matches one of the accepted server replies, the friend is marked
 * synced and saved back through the database. Friends that get any other reply keep their status.
 */
package com.dalvonor.standalone.sync;

import android.os.AsyncTask;
import android.util.Log;

import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.database.FMDatabase;
import com.dalvonor.standalone.database.FriendModel;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class SyncFriendData
{
	private void DEBUG_MESSAGE(String msg)
	{
		String TAG = "Sync Friend Data";
		Log.i(TAG, msg);
	}
	/**
	 * Construction alone starts the upload, and the task holds its own references, so the caller
	 * does not need to keep this object.
	 */
	public SyncFriendData(FMDatabase db,ArrayList<FriendModel> friendList)
	{
		new UploadFriendData(db,friendList).execute();
	}
	public class UploadFriendData extends AsyncTask<Void, Void, Void>
	{
		String serverResponse 					= null;
		FMDatabase database 							= null;
		ArrayList<FriendModel> friendList 		= null;
		
		/**
		 * Index of the next friend to process; it moves forward once per friend, whether or not
		 * that friend was uploaded.
		 */
		private int count 						= 0;
		
		public UploadFriendData(FMDatabase db,ArrayList<FriendModel> frindList)
		{
			this.database								= db;
			this.friendList						= frindList;
		}
		@Override
        protected void onPreExecute()
        {
        }
		@Override
        protected Void doInBackground(Void... arg0)
        {
        	try
        	{
        		while(count<friendList.size())
        		{
        			FriendModel friend		= friendList.get(count);
        			String status				= friend.getFriendStatus();
        			
        			// Entries already marked synced are skipped without a request, so running the
        			// task again only resends friends that still need it.
        			if(!status.equals(Constant.STATUS_SYNCED))
        			{
        				// On failure this returns an empty string, which matches none of the
        				// replies below, so the friend stays unsynced.
        				serverResponse		= upLoadToServer(friend);
        				
        				// All four accepted replies (a new or existing friend, registered or not)
        				// lead to the same result: mark synced and save.
        				if(serverResponse.equals(Constant.FRIEND_ADDED_FRIENDS))
        				{
        					friend.setFriendStatus(Constant.STATUS_SYNCED);
        					database.editFriend(friend);
        				}
        				else if(serverResponse.equals(Constant.FRIEND_ADDED_UNREGISTER))
        				{
        					friend.setFriendStatus(Constant.STATUS_SYNCED);
        					database.editFriend(friend);
        				}
        				else if(serverResponse.equals(Constant.FRIEND_EXIST_FRIENDS))
        				{
        					friend.setFriendStatus(Constant.STATUS_SYNCED);
        					database.editFriend(friend);
        				}
        				else if(serverResponse.equals(Constant.FRIEND_EXIST_UNREGISTER))
        				{
        					friend.setFriendStatus(Constant.STATUS_SYNCED);
        					database.editFriend(friend);
        				}
        			}
        			count++;
        		}
        		return null;
        	}
        	catch (Exception error)
        	{
        		error.printStackTrace();
        	}
			return null;
        }
		@Override
		protected void onProgressUpdate(Void... unused) 
		{
		}
        
        @Override
        protected void onPostExecute(Void unused)
        {
        }
	}
	/*****************************************
	 * Name: upLoadToServer(FriendModel friend)
	 * Description: This method is used to upload the friend data to server.
	 * Parameters: 
	 * @friend - the friend whose data is uploaded
	 * @return - returns the server response, or an empty string on failure
	 ******************************************/
	private String upLoadToServer(FriendModel friend)
	{
		String response_str = "";
		//Creating the Http connection to the particular link
		String urlString = Constant.URL_UPLOAD_FRIEND_DATA;
		// A new client is made for each friend and shut down in finally, so no connection is
		// reused across uploads.
		HttpClient client = new DefaultHttpClient();
		try 
        { 
            HttpPost post = new HttpPost(urlString);
            MultipartEntity reqEntity = new MultipartEntity();
            // The friend's own name and number come first, then the labour record they are linked
            // to, keyed by its CNIC and phone.
            reqEntity.addPart("friend_name",new StringBody(friend.getFriendName()));
            reqEntity.addPart("friend_contact_no",new StringBody(friend.getFriendPhoneNO()));

            reqEntity.addPart("cnic_no",new StringBody(friend.getFriendLabourCNIC()));
            reqEntity.addPart("phone_no",new StringBody(friend.getFriendLabourPhone()));
            
            DEBUG_MESSAGE("CNIC: "+friend.getFriendLabourCNIC());
            DEBUG_MESSAGE("PHON: "+friend.getFriendLabourPhone());
            
            DEBUG_MESSAGE("Friend Name: "+friend.getFriendName());
            DEBUG_MESSAGE("Friend Phon: "+friend.getFriendPhoneNO());
            
            post.setEntity(reqEntity);

            HttpResponse response = client.execute(post);
            HttpEntity resEntity = response.getEntity();
            response_str = EntityUtils.toString(resEntity);
            if (resEntity != null)
            {
            		DEBUG_MESSAGE("Server Response Friend: "+response_str);
            }
        }
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
        }
		finally
		{
			client.getConnectionManager().shutdown();
		}
		return response_str;
	}
}
