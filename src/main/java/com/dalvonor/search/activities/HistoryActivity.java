/*
 * Shows the workers from the signed-in user's history in a list that is loaded once from the
 * server when the screen opens. onCreate sets up the back button and the list, builds the history
 * URL from the stored user ID and starts a background task. The task blocks the screen with a
 * progress dialog, fetches and parses a two-element JSON array off the main thread, and in
 * onPostExecute appends the workers to historyList, which the adapter shares. A tapped row opens
 * that worker's profile by id, with slide animations that are reversed when the profile comes
 * back.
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

public class HistoryActivity extends Activity {


    /**
     * The adapter is built on this same list, so row positions match indexes here; items are added
     * only in onPostExecute on the main thread.
     */
    ArrayList<LabourDetails> historyList = new ArrayList<LabourDetails>();
    FavoriteAdapter historyAdapter;
    Context mContext;


    /**
     * Logs at error level under the fixed tag "History Activity".
     */
    private void DEBUG_MESSAGE(String message) {
        String ACTIVITY_NAME = "History Activity";
        Log.e(ACTIVITY_NAME, message);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Has to come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_history);

        mContext = this;

        Button buttonBackHistory = (Button) findViewById(R.id.buttonBackHistory);
        ListView listViewLabourHistory = (ListView) findViewById(R.id.listViewLabourHistory);

        buttonBackHistory.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Reuses the favorites row adapter for history entries, backed directly by historyList.
        historyAdapter = new FavoriteAdapter(mContext, historyList);
        listViewLabourHistory.setAdapter(historyAdapter);
        listViewLabourHistory.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // Works because the adapter is built on historyList itself; only the worker id is
                // passed to the profile, under EXTRAS_LABOUR_ID.
                int workerId = historyList.get(position).getId();
                Intent intent = new Intent(mContext, LabourProfileActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt(Constant.EXTRAS_LABOUR_ID, workerId);

                intent.putExtras(bundle);
                // Code WORKER_PROFILE_ACTIVITY pairs with the case in onActivityResult, which plays the reverse slide
                // when the profile closes.
                startActivityForResult(intent, Constant.WORKER_PROFILE_ACTIVITY);
                overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
            }
        });



        // The download starts from onCreate, so each new instance of the activity fetches the
        // history again.
        String url = Constant.GET_URL_HISTORY(String.valueOf(MyPreferece.getUserID(mContext)));
        new DownloadHistoryLabour().execute(url);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        switch (requestCode) {
            // Any other request code is ignored and keeps the default transition.
            case Constant.WORKER_PROFILE_ACTIVITY:
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;

        }
    }

    private class DownloadHistoryLabour extends AsyncTask<String, Void, Void> {

        /**
         * Constructed when the task is created in onCreate after mContext is assigned; being
         * non-cancelable, it holds the screen until onPostExecute.
         */
        private ProgressDialog progressDialogDownload = new ProgressDialog(mContext);
        // Filled off the main thread, handed to the adapter's list in onPostExecute.
        private ArrayList<LabourDetails> downloadedList = new ArrayList<LabourDetails>();
        /**
         * Only the outer catch sets this, so malformed single entries never mark the whole load as
         * failed.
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
                // Logs the raw response before either index is read, so it also shows bodies that
                // later fail to parse.
                DEBUG_MESSAGE("History response :" + serveerResponse);

                JSONArray workerArray = outerArray.getJSONArray(0);

                // The result is not kept, but this still throws if the second element is missing
                // or is not an array, which marks the whole load as failed.
                outerArray.getJSONArray(1);

                // An entry with a missing or mistyped field is skipped through the inner catch;
                // the other entries still load.
                for (int i = 0; i < workerArray.length(); i++) {
                    try {
                        JSONObject workerJsonObject = workerArray.getJSONObject(i);

                        LabourDetails labourD = new LabourDetails();

                        int workerID = workerJsonObject.getInt("id");
                        float rating = (float) workerJsonObject.getDouble("rating");
                        // Names are joined with a tab, e.g. "Ana" and "Ruiz" give "Ana\tRuiz".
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

            // Nothing can fail after the loop, so a failed load leaves downloadedList empty.
            historyList.addAll(downloadedList);
            // Failure is tested before emptiness, so a network error shows the retry message
            // rather than "No history found"; [[],[]] from the server shows the empty message.
            if (downloadFailed) {
                DialogBox dialogBox = new DialogBox();
                dialogBox.showDialogMessage(mContext, "History Result", "History could not be loaded. Please try again.");
            } else if (historyList.size() < 1) {
                DialogBox dialogBox = new DialogBox();
                dialogBox.showDialogMessage(mContext, "History Result", "No history found.");
            }

            // Refreshes the rows after the append, then the progress dialog is closed on both
            // paths.
            historyAdapter.notifyDataSetChanged();
            progressDialogDownload.dismiss();

        }

    }

}
