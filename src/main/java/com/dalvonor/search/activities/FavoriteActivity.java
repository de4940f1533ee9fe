/*
 * Shows the signed-in user's favorite workers in a list that is loaded once from the server when
 * the screen is created. onCreate sets up the back button and the list, builds the request URL
 * from the stored user ID and starts a background task. That task shows a blocking progress
 * dialog, then fetches and parses a two-element JSON array off the main thread into its own list.
 * Back on the main thread it appends the results to favoriteList, which the adapter shares, and
 * refreshes the adapter. Tapping a row opens that worker's profile by id, and the slide animation
 * is reversed when the profile returns with the matching request code.
 */
package com.dalvonor.search.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.dalvonor.R;
import com.dalvonor.custom.httpclient.CustomHttpClient;
import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.database.LabourDetails;
import com.dalvonor.standalone.dialog.DialogBox;
import com.dalvonor.standalone.labour.adapter.FavoriteAdapter;
import com.dalvonor.standalone.preferences.MyPreferece;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FavoriteActivity extends Activity {


    /**
     * Backs favoriteAdapter directly, so list view rows and indexes here stay in step; it is only
     * changed on the main thread, in onPostExecute.
     */
    ArrayList<LabourDetails> favoriteList = new ArrayList<LabourDetails>();
    FavoriteAdapter favoriteAdapter;
    Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before setContentView, or Android throws because window features can no longer
        // be requested.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_favorite);

        mContext = this;

        Button buttonBackFavorite = (Button) findViewById(R.id.buttonBackFavorite);
        ListView listViewLabourFavorite = (ListView) findViewById(R.id.listViewLabourFavorite);

        buttonBackFavorite.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The adapter holds this same list, so the screen shows no rows until the download appends
        // to it.
        favoriteAdapter = new FavoriteAdapter(mContext, favoriteList);
        listViewLabourFavorite.setAdapter(favoriteAdapter);
        listViewLabourFavorite.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Position indexes favoriteList directly because the adapter is built on that
                // list; only the worker's id is sent on, under EXTRAS_LABOUR_ID.
                int workerId = favoriteList.get(position).getId();
                Intent intent = new Intent(mContext, LabourProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(Constant.EXTRAS_LABOUR_ID, workerId);

                intent.putExtras(bundle);
                // Request code WORKER_PROFILE_ACTIVITY is matched in onActivityResult to play the reverse slide on
                // return.
                startActivityForResult(intent, Constant.WORKER_PROFILE_ACTIVITY);
                // Called right after starting the profile so its slide-in from the right replaces
                // the default transition.
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });



        // Runs in every onCreate, so each new instance of the activity downloads the favorites
        // again.
        String url = Constant.GET_URL_GET_FAVORITE(String.valueOf(MyPreferece.getUserID(mContext)));
        new DownloadFavoriteLabour().execute(url);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Other request codes fall through and keep the default transition.
        switch (requestCode) {
            case Constant.WORKER_PROFILE_ACTIVITY:
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;

        }
    }

    private class DownloadFavoriteLabour extends AsyncTask<String, Void, Void> {

        /**
         * Built when the task is constructed in onCreate, after mContext is set; it is not
         * cancelable, so the screen is blocked until onPostExecute dismisses it.
         */
        private ProgressDialog progressDialogDownload = new ProgressDialog(mContext);
        // Filled off the main thread, handed to the adapter's list in onPostExecute.
        private ArrayList<LabourDetails> downloadedList = new ArrayList<LabourDetails>();
        /**
         * Set only by the outer catch; a single malformed worker does not set it.
         */
        private boolean downloadFailed = false;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialogDownload.setMessage("Loading..");
            progressDialogDownload.setCancelable(false);
            progressDialogDownload.show();

        }

        @Override
        protected Void doInBackground(String... url) {


            try {
                String response = CustomHttpClient.executeHttpGet(url[0]);

                String serveerResponse = response.toString();

                // Index 0 holds the workers, index 1 their specialities
                JSONArray outerArray = new JSONArray(serveerResponse);

                // getJSONArray throws when the index is missing or is not an array, which sends
                // control to the outer catch and marks the load as failed.
                JSONArray workerArray = outerArray.getJSONArray(0);

                JSONArray specilityArray = outerArray.getJSONArray(1);

                // Each worker is parsed on its own, so an entry missing a key such as "photo" is
                // skipped by the inner catch while the rest are kept.
                for (int i = 0; i < workerArray.length(); i++) {
                    try {
                        JSONObject workerJsonObject = workerArray.getJSONObject(i);

                        LabourDetails labourD = new LabourDetails();

                        int workerID = workerJsonObject.getInt("id");
                        float rating = (float) workerJsonObject.getDouble("rating");
                        // First and last names are joined with a tab, so "Ana" and "Ruiz" become
                        // "Ana\tRuiz".
                        String workerName = workerJsonObject.getString("firstname") + "\t" + workerJsonObject.getString("lastname");
                        String workerPhotoUrl = workerJsonObject.getString("photo");


                        labourD.setId(workerID);
                        labourD.setRating(rating);
                        labourD.setName(workerName);
                        labourD.setPhotoURL(workerPhotoUrl);

                        downloadedList.add(labourD);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                Log.e("Outter Speciality Array", specilityArray.length() + "");

            } catch (Exception e) {
                // Network or parse failures are reported as a failed load in onPostExecute.
                downloadFailed = true;
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            // Failures can only happen before the loop, so on a failed load this list is empty and
            // adds nothing.
            favoriteList.addAll(downloadedList);
            // Failure is checked first so that a failed load is not reported as "No favorite
            // found"; a response of [[],[]], or one where every worker is malformed, takes the
            // empty branch.
            if (downloadFailed) {
                DialogBox dialogBox = new DialogBox();
                dialogBox.showDialogMessage(mContext, "Favorite Result", "Favorites could not be loaded. Please try again.");
            } else if (favoriteList.size() < 1) {
                DialogBox dialogBox = new DialogBox();
                dialogBox.showDialogMessage(mContext, "Favorite Result", "No favorite found.");
            }

            // The adapter shares favoriteList, so it only needs notifying once the downloaded
            // workers are added.
            favoriteAdapter.notifyDataSetChanged();
            // Dismissed on both paths, after the adapter refresh.
            progressDialogDownload.dismiss();

        }

    }

}
