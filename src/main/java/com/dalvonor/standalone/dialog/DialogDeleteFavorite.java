/*
 * Asks the user to confirm removing one worker from a favorites list shown by an adapter. On Yes,
 * it sends a removal request built from the current user id and the item's id. It then removes the
 * row from the list and refreshes the adapter right away. RemoveFavorite reports the server's
 * answer only by toast, so the list changes whatever that answer is.
 */
package com.dalvonor.standalone.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dalvonor.R;
import com.dalvonor.custom.httpclient.CustomHttpClient;
import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.database.LabourDetails;
import com.dalvonor.standalone.labour.adapter.FavoriteAdapter;
import com.dalvonor.standalone.preferences.MyPreferece;

import java.util.ArrayList;

import org.json.JSONObject;

public class DialogDeleteFavorite {

	public void showDialogDeleteFavorite(final Context context, final FavoriteAdapter favoriteAdaptar, final ArrayList<LabourDetails> favoriteList, final int position) {

		final Dialog dialog = new Dialog(context, R.style.DialogSlideAnim);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.setContentView(R.layout.dialog_delete_favorite);
		dialog.setCancelable(false);
		dialog.show();
		

		TextView tvMessage = (TextView)dialog.findViewById(R.id.tvMessage);
		// The message names the entry at position, so position must index favoriteList when the
		// dialog opens.
		tvMessage.setText("Do you really want to delete\" " + favoriteList.get(position).getName() +" \" from favorite list?");
		
		
		Button buttonDialogNo = (Button)dialog.findViewById(R.id.buttonDialogNo);
		buttonDialogNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		
		
		Button buttonDialogYes = (Button)dialog.findViewById(R.id.buttonDialogYes);
		buttonDialogYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An out-of-range position or other failure is caught and printed; if it happens
				// before the removal, the list stays as it was.
				try{
					dialog.cancel();
					
					String url = Constant.GET_URL_REMOVE_FAVORITE(MyPreferece.getUserID(context) + "", favoriteList.get(position).getId() + "");
					new RemoveFavorite(context).execute(url);
					
					favoriteList.remove(position);
					favoriteAdaptar.notifyDataSetChanged();
				} catch (Exception e){
					e.printStackTrace();
				}
			}
		});
	}
	
	private class RemoveFavorite extends AsyncTask<String, Void, String> {
		private Context mContext;
		
		private RemoveFavorite(Context context){
			mContext = context;
		}
		
		@Override
		protected String doInBackground(String... params) {
			String status = "";
			try {
				String response = CustomHttpClient.executeHttpGet(params[0]);
				JSONObject jsonObject = new JSONObject(response);
				// Network, parse or missing-field failures leave status empty, which onPostExecute
				// reports as not removed.
				status = jsonObject.getString("status");
				
				Log.d("Status", status);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return status;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			// Any status containing "Removed" counts as success; the toast is the only effect.
			if (result.contains("Removed")) {
				Toast.makeText(mContext, "Worker Removed.", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(mContext, "Worker Not Removed",Toast.LENGTH_SHORT).show();
			}
		}
	}
}
