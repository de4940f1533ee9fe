/*
 * Shows the home screen of a worker search. It saves the user ID, phone and CNIC from the
 * launching intent through MyPreferece, sets up a spinner of search modes and specialities, and
 * sends each button tap to another activity. At the end of onCreate it builds a nearest-workers
 * URL from the user ID and current location and runs DownloadLabourData. That task parses the JSON
 * reply off the main thread, then on the UI thread fills the spinner and builds one card per
 * worker. The spinner listener writes specialitySelected, which the Go button reads;
 * labourDetailsList is filled by the task and read by each photo's click listener by index.
 */
package com.dalvonor.search.activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvonor.MapActivity;
import com.dalvonor.R;
import com.dalvonor.custom.httpclient.CustomHttpClient;
import com.dalvonor.smart.imageview.SmartImageView;
import com.dalvonor.standalone.activities.MainActivity;
import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.database.LabourDetails;
import com.dalvonor.standalone.dialog.DialogBox;
import com.dalvonor.standalone.location.provider.CurrentLocation;
import com.dalvonor.standalone.preferences.MyPreferece;
import com.dalvonor.standalone.utils.NetworkUtils;
import com.dalvonor.standalone.utils.ScalingUtils;
import com.dalvonor.standalone.utils.StringUtills;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class HomeActivity extends Activity 
{
	/**
	 * These keys tell SearchActivity which kind of search the Go button chose; at most one of them
	 * is set on each intent.
	 */
	public static String EXTRAS_SEARCH_SPECIALITY = "com.dalvonor.EXTRAS_SPECIALITY";
	public static String EXTRAS_SEARCH_PHONE_NUMBER = "com.dalvonor.EXTRAS_PHONE_NUMBER";
	public static String EXTRAS_SEARCH_SPECIALITY_ALL = "com.dalvonor.EXTRAS_SEARCH_SPECIALITY_ALL";
	
	private Context mContext;
	private CurrentLocation location;
	/**
	 * Only the width is used later: it sizes each worker card as 33% of the screen.
	 */
	private int deviceScreenWidth;
	private int deviceScreenHeight;
	/**
	 * Set only when the intent carries extras, otherwise null; the phone and CNIC are also
	 * forwarded to MainActivity.
	 */
	private String userID;
	private String userCNIC;
	private String userPHON;
	
	ArrayAdapter<String> specialityAdapter;
	/**
	 * Written on the background thread in doInBackground and read on the UI thread in
	 * onPostExecute and in the photo click listeners. It is never cleared, so each run of the task
	 * appends to it.
	 */
	ArrayList<LabourDetails> labourDetailsList = new ArrayList<LabourDetails>();
	/**
	 * Backing list of specialityAdapter; it stays empty, so the spinner shows nothing, until
	 * onPostExecute adds the downloaded entries.
	 */
	ArrayList<String> specilitiesList = new ArrayList<String>();
	Spinner spinnerSearchBySpeciality;
	/**
	 * These three labels are shown as spinner entries and are also the markers the Go button
	 * compares the selection against.
	 */
	private String SEARCH_NUMBER = "Search by Number";
	private String SEARCH_I_NEED_A = "I NEED A...";
	private String SEARCH_ALL = "All";
	/**
	 * Empty until the spinner reports a selection; an empty value matches none of the Go button's
	 * checks and falls into the speciality branch.
	 */
	private String specialitySelected = "";
	/**
	 * Counts taps on the phone field within one 500 ms window; it is reset to 0 each time the
	 * delayed check runs.
	 */
	private int doubleClickCountSearchByPhoneNo = 0;
	
	private void DEBUG_MESSAGE(String msg)
	{
		// Logs at error level under a fixed tag, whatever the message.
		Log.e("Home Activity", msg);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because Android rejects window features requested after
		// the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.activity_home);
		
		mContext = this;
		
		Bundle databundle = getIntent().getExtras();
		// With no extras the three user fields stay null and the preferences are left as they
		// were, so the URL below uses whatever user ID MyPreferece already holds.
		if(databundle != null)
		{
			userID = databundle.getString(LoginActivity.EXTRAS_USER_ID);
			userCNIC = databundle.getString(LoginActivity.EXTRAS_USER_CNIC);
			userPHON = databundle.getString(LoginActivity.EXTRAS_PHONE_NUMBER);
			
			MyPreferece.setUserID(mContext, userID);
			MyPreferece.setUserPhoneNo(mContext, userPHON);
			MyPreferece.setUserCNIC(mContext, userCNIC);
		}
		
		// Declared final because the Go and location button listeners capture it.
		final NetworkUtils networkUtils = new NetworkUtils(mContext);
		location = new CurrentLocation(mContext);
		// The return value is ignored; the call comes before the latitude and longitude are read
		// for the URL at the end of onCreate.
		location.canGetLocation();
		
		DisplayMetrics deviceDisplay = mContext.getResources().getDisplayMetrics();
		deviceScreenWidth = deviceDisplay.widthPixels;
		deviceScreenHeight = deviceDisplay.heightPixels;
		
		Typeface typefaceBebas = Typeface.createFromAsset(mContext.getAssets(), "fonts/bebasneue-webfont.ttf");
		Typeface typefaceLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/TitilliumText22L001-webfont.ttf");
		
		TextView tvLable1 = (TextView) findViewById(R.id.tvLable1);
		TextView tvLable2 = (TextView) findViewById(R.id.tvLable2);
		TextView tvLable3 = (TextView) findViewById(R.id.tvLable3);
		TextView tvLable4 = (TextView) findViewById(R.id.tvLable4);
		
		tvLable1.setTypeface(typefaceBebas);
		tvLable2.setTypeface(typefaceLight);
		tvLable3.setTypeface(typefaceLight);
		tvLable4.setTypeface(typefaceBebas);
		
		spinnerSearchBySpeciality = (Spinner) findViewById(R.id.spinnerSearchBySpeciality);
		final EditText editTextSearchByMobileNumber = (EditText) findViewById(R.id.editTextSearchByMobileNumber);
		Button buttonSearchByLocation = (Button) findViewById(R.id.buttonSearchByLocation);
		Button buttonGo = (Button) findViewById(R.id.buttonGo);
		Button buttonPreferences = (Button) findViewById(R.id.buttonPreferences);
		Button buttonShowFavorites = (Button) findViewById(R.id.buttonShowFavorites);
		Button buttonShowHistory = (Button) findViewById(R.id.buttonShowHistory);
		Button buttonAddLabour = (Button) findViewById(R.id.buttonAddLabour);
		
		/**
		 * Spinner lists the search types and the specialities downloaded from the server
		 */
		specialityAdapter = new ArrayAdapter<String>(mContext, R.layout.list_item_speciality, specilitiesList);
		// The open drop-down uses the platform's item layout, while the closed spinner uses
		// list_item_speciality.
		specialityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerSearchBySpeciality.setAdapter(specialityAdapter);
		
		/**
		 * Spinner Item Selection listener
		 */
		spinnerSearchBySpeciality.setOnItemSelectedListener(new OnItemSelectedListener()
		{

			/* (non-Javadoc)
			 * @see android.widget.AdapterView.OnItemSelectedListener#onItemSelected(android.widget.AdapterView, android.view.View, int, long)
			 */
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
			{
				// Reads the item text instead of using the position, because the checks below and
				// in the Go button compare labels.
				specialitySelected = spinnerSearchBySpeciality.getSelectedItem().toString();
				
				// search by number swaps the spinner for the phone number field
				if(specialitySelected.contains(SEARCH_NUMBER))
				{
					// GONE takes the spinner out of the layout so the phone field takes its place;
					// only a double tap on that field brings the spinner back.
					spinnerSearchBySpeciality.setVisibility(View.GONE);
					editTextSearchByMobileNumber.setVisibility(View.VISIBLE);
				}
			}

			/* (non-Javadoc)
			 * @see android.widget.AdapterView.OnItemSelectedListener#onNothingSelected(android.widget.AdapterView)
			 */
			@Override
			public void onNothingSelected(AdapterView<?> adapter)
			{
				
			}
		});
		
		/**
		 * Double click on the phone number field brings the spinner back
		 */
		editTextSearchByMobileNumber.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v) 
			{
				// Each tap adds one and schedules a check 500 ms later. Example: two taps 200 ms
				// apart make the count 2, so the first check swaps the views back and resets to 0,
				// and the second check finds 0 and only resets. One tap alone reaches 1 and is
				// just reset.
				doubleClickCountSearchByPhoneNo++;
				
				// This Handler is created on the UI thread, so the runnable also runs there and
				// may change view visibility.
				Handler handler = new Handler(); 
			    Runnable runnable = new Runnable() 
			    { 
			         public void run() 
			         {   
			        	 if(doubleClickCountSearchByPhoneNo > 1)
			        	 {
			        		 spinnerSearchBySpeciality.setVisibility(View.VISIBLE);
					         editTextSearchByMobileNumber.setVisibility(View.GONE);
					         doubleClickCountSearchByPhoneNo = 0;
			        	 }
			        	 else
			        	 {
			        		 doubleClickCountSearchByPhoneNo = 0;
			        	 }
			         } 
			    }; 

			    handler.postDelayed(runnable, 500); 
			}                
		});
		
		/**
		 * User Profile button clicked
		 */
		buttonPreferences.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Each navigation uses its own request code, so onActivityResult can play the
				// reverse slide when the user returns.
				Intent intent = new Intent(mContext, UserProfileActivity.class);
				startActivityForResult(intent, Constant.USER_PROFILE_ACTIVITY);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		buttonShowFavorites.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, FavoriteActivity.class);
				startActivityForResult(intent, Constant.FAVORITE_ACTIVITY);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		buttonShowHistory.setOnClickListener(new OnClickListener() 
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(mContext, HistoryActivity.class);
				startActivityForResult(intent, Constant.HISTORY_ACTIVITY);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});

		/**
		 * Add Labour button clicked
		 */
		buttonAddLabour.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				Intent intent = new Intent(HomeActivity.this, MainActivity.class);
				// Forwards the values taken from this activity's intent, not from MyPreferece, so
				// they are null if login passed no extras.
				intent.putExtra(LoginActivity.EXTRAS_PHONE_NUMBER, userPHON);
				intent.putExtra(LoginActivity.EXTRAS_USER_CNIC, userCNIC);
				startActivityForResult(intent, Constant.MAIN_ACTIVITY);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
			}
		});
		
		/**
		 * If the device is online, pass the selected search type to the search activity
		 */
		buttonGo.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// Connectivity is checked on every tap, not once at start.
				if(networkUtils.isNetworkAvailable())
				{
					Intent intent = new Intent(mContext, SearchActivity.class);
					
					// Uses equalsIgnoreCase, while the spinner listener uses contains, so the text
					// must match the label as a whole here.
					if(specialitySelected.equalsIgnoreCase(SEARCH_I_NEED_A))
					{
						intent.putExtra(SEARCH_I_NEED_A, SEARCH_I_NEED_A);
						startActivityForResult(intent, Constant.SEARCH_ACTIVITY);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
					else if(specialitySelected.equalsIgnoreCase(SEARCH_NUMBER))
					{
						String phoneNum = editTextSearchByMobileNumber.getText().toString();
						// Needs at least five characters, e.g. "1234" shows the dialog and "12345"
						// opens the search. No other check is made on the number.
						if(phoneNum.length() > 4)
						{
							intent.putExtra(EXTRAS_SEARCH_PHONE_NUMBER, phoneNum);
							startActivityForResult(intent, Constant.SEARCH_ACTIVITY);
							overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
						}
						else
						{
							String title = getResources().getString(R.string.message_title);
							String message = "Please enter full phone number.";
							
							new DialogBox().showDialogMessage(mContext, title, message);
						}
					}
					else if(specialitySelected.equalsIgnoreCase(SEARCH_ALL))
					{
						// The extra holds the selected text itself, i.e. the "All" label in
						// whatever case it was matched.
						intent.putExtra(EXTRAS_SEARCH_SPECIALITY_ALL, specialitySelected);
						startActivityForResult(intent, Constant.SEARCH_ACTIVITY);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
					else
					{
						// any other selection is a speciality name, passed on to the search activity
						intent.putExtra(EXTRAS_SEARCH_SPECIALITY, specialitySelected);
						startActivityForResult(intent, Constant.SEARCH_ACTIVITY);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				}
				else
				{
					String title = getResources().getString(R.string.message_title);
					String message = "Your device is seems to off line.";
					
					// Nothing is launched while offline; only the dialog is shown.
					new DialogBox().showDialogMessage(mContext, title, message);
				}
			}
		});
		
		/**
		 * Search by Location button active, only if device is online
		 */
		buttonSearchByLocation.setOnClickListener(new OnClickListener()
		{
			
			@Override
			public void onClick(View v)
			{
				// The map search is also blocked when offline, with the same message as the Go
				// button.
				if(networkUtils.isNetworkAvailable())
				{
					Intent intent = new Intent(mContext, MapActivity.class);
					startActivityForResult(intent, Constant.MAP_ACTIVITY);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
				}
				else
				{
					String title = getResources().getString(R.string.message_title);
					String message = "Your device is seems to off line.";
					
					new DialogBox().showDialogMessage(mContext, title, message);
				}
			}
		});
		
		/**
		 * As soon as Home Activity gets started, send request to server for nearest workers
		 */
		String url = Constant.GET_URL_NEAREST
					(MyPreferece.getUserID(mContext)+"", 
					location.getLatitude()+"", 
					location.getLongitude()+"");
		
		// The task runs asynchronously, so onCreate returns and the screen shows before any worker
		// data arrives.
		new DownloadLabourData().execute(url);
	}
	
	/* (non-Javadoc)
	 * @see android.app.Activity#onActivityResult(int, int, android.content.Intent)
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		// Every request code started here plays the same reverse slide; resultCode and data are
		// ignored, and any other code does nothing.
		super.onActivityResult(requestCode, resultCode, data);
		switch(requestCode)
		{
		case Constant.MAIN_ACTIVITY:
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
			
		case Constant.USER_PROFILE_ACTIVITY:
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
			
		case Constant.WORKER_PROFILE_ACTIVITY:
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
			
		case Constant.MAP_ACTIVITY:
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
			
		case Constant.FAVORITE_ACTIVITY:
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
			
		case Constant.SEARCH_ACTIVITY:
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
			
		case Constant.HISTORY_ACTIVITY:
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * @task1: this class will download all the labour details from server in background thread
	 * @task2: and then show its data on home screen
	 */
	private class DownloadLabourData extends AsyncTask<String, Void, Void>
	{
		/**
		 * Built with the activity context when the task object is created, which is just before
		 * execute in onCreate.
		 */
		private ProgressDialog progressDialogDownload = new ProgressDialog(mContext);
		// Filled off the main thread, handed to the spinner's list in onPostExecute.
		private ArrayList<String> downloadedSpecialities = new ArrayList<String>();
		/**
		 * Set in the catch block and read in onPostExecute, because doInBackground cannot show a
		 * dialog itself.
		 */
		private boolean downloadFailed = false;
		
		/* (non-Javadoc)
		 * @see android.os.AsyncTask#onPreExecute()
		 */
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			progressDialogDownload.setMessage("Loading..");
			progressDialogDownload.setCancelable(false);
			// Not cancelable, so the screen stays blocked until onPostExecute dismisses it.
			progressDialogDownload.show();
		}
		
		@Override
		protected Void doInBackground(String...url)
		{
			try
			{
				// Only the first URL given to execute is fetched.
				String serveerResponse = CustomHttpClient.executeHttpGet(url[0]);

				String result = serveerResponse.toString();

				// The reply is expected as an object whose "Prefered Workers" array holds, at
				// index 0, an array of [worker details, specialities]. If the key is missing,
				// optJSONArray returns null and the next line throws, which the catch below turns
				// into downloadFailed.
				JSONObject jsonResponse = new JSONObject(result);
				
				// Now get the Arrays of JSON objects (representing labour details).
				JSONArray jsonArrayPreferedWorkers = jsonResponse.optJSONArray("Prefered Workers");
				JSONArray jsonArrayLabour = jsonArrayPreferedWorkers.getJSONArray(0);
				JSONArray jsonArrayLabourDetails = jsonArrayLabour.getJSONArray(0);
				JSONArray jsonArrayLabourSpecility = jsonArrayLabour.getJSONArray(1);

				/********************************
				 * Getting Labour Specility 
				 ********************************/
				downloadedSpecialities.add(SEARCH_I_NEED_A);
				downloadedSpecialities.add(SEARCH_ALL);
				downloadedSpecialities.add(SEARCH_NUMBER);		
				// The three fixed labels always come first, then the server's specialities in
				// reply order. The contains check drops repeated names and any name equal to a
				// fixed label.
				for(int i = 0; i < jsonArrayLabourSpecility.length(); i++)
				{
					JSONObject json_data = jsonArrayLabourSpecility.getJSONObject(i);
					String speciality = json_data.getString("speciality");
					
					if(! downloadedSpecialities.contains(speciality))
					{
						downloadedSpecialities.add(speciality);
					}
				}	
				
				/********************************
				 * Getting Labour Nearest Details 
				 ********************************/
				
				// Now get details of all the member of the arrays
				if (jsonArrayLabourDetails != null)
				{
					// Now loop throw the JSON objects one by one & map it with their respectives objects in Java class
					for (int i = 0; i < jsonArrayLabourDetails.length(); i++)
					{
						// Any missing key or wrong type in any worker ends the whole loop through
						// the exception, not just that worker.
						JSONObject jsonLabourData = jsonArrayLabourDetails.getJSONObject(i);
						
						int workerId = jsonLabourData.getInt("id");
						// The rating is narrowed from double to float to fit LabourDetails.
						float workerRating = (float)(jsonLabourData.getDouble("rating"));
						// the remaining fields are only read, a missing one fails the parse
						jsonLabourData.getDouble("latitude");
						jsonLabourData.getDouble("longitude");
						// First and last names are joined with a tab character.
						String workerName = jsonLabourData.getString("firstname") + "\t" + jsonLabourData.getString("lastname");
						String workerSpeciality = jsonLabourData.getString("majorjobs");
						String workerPhotoURL = jsonLabourData.getString("photo");
						jsonLabourData.getString("completedjobs");
						jsonLabourData.getString("status");
						jsonLabourData.getString("rateperhour");
						jsonLabourData.getString("gender");
						jsonLabourData.getString("country");
						jsonLabourData.getString("resource");
						jsonLabourData.getString("edu_in_years");
						jsonLabourData.getString("callstoday");
						jsonLabourData.getString("phoneno");
						jsonLabourData.getString("address");
						jsonLabourData.getString("city");
						jsonLabourData.getString("registrationdate");
						jsonLabourData.getString("majorjobs");
						
						
						LabourDetails  labour = new LabourDetails();
						labour.setId(workerId);
						labour.setName(workerName);
						labour.setSpeciality(workerSpeciality);
						labour.setRating(workerRating);
						labour.setPhotoURL(workerPhotoURL);
						
						// Appended on the background thread; AsyncTask runs onPostExecute only
						// after doInBackground returns, so the UI reads the finished list.
						labourDetailsList.add(labour);
					}
				}
				
				DEBUG_MESSAGE("Total " + labourDetailsList.size());
			}
			catch(Exception e)
			{
				// Whatever was parsed before the failure stays in both lists and is still shown,
				// alongside the error dialog.
				downloadFailed = true;
				e.printStackTrace();
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) 
		{
			super.onPostExecute(result);
			
			LinearLayout horizontalLayoutLabourDisplay = (LinearLayout) findViewById(R.id.horizontalLayoutLabourDisplay);
			// The specialities are put in the spinner's list here, on the UI thread. The spinner
			// only shows the new entries after this notification.
			specilitiesList.addAll(downloadedSpecialities);
			// The adapter does not see changes made directly to specilitiesList until it is
			// notified here.
			specialityAdapter.notifyDataSetChanged();
			if(downloadFailed)
			{
				String title = getResources().getString(R.string.message_title);
				String message = "Workers could not be loaded. Please try again.";
				
				new DialogBox().showDialogMessage(mContext, title, message);
			}
			
			/**
			 * Show each labour's photo, name and rating
			 */
			for(int i = 0; i < labourDetailsList.size(); i++)
			{
				/**
				 * Labour information will be stored here
				 * 1. URL for labour profile picture
				 * 2. Name
				 * 3. Rating
				 */
				LabourDetails labour = labourDetailsList.get(i);
				
				/**
				 * Layout parameters for main container
				 */
				int percent33OfScreenWidth = ((deviceScreenWidth * 33) / 100);
				LinearLayout.LayoutParams layoutParam = 
						new LinearLayout.LayoutParams(percent33OfScreenWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParam.gravity = Gravity.CENTER;
				
				LinearLayout layoutLabourDisplay = new LinearLayout(mContext);
				layoutLabourDisplay.setOrientation(LinearLayout.VERTICAL);
				layoutLabourDisplay.setLayoutParams(layoutParam);
				
				/**
				 * Profile Picture
				 */
				SmartImageView ivProfilePhoto = new SmartImageView(mContext);
				// The tag stores this worker's index in labourDetailsList, which the click
				// listener reads back.
				ivProfilePhoto.setTag(i);
				Bitmap profileBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.img_dummy_profile);
				// The placeholder is decoded and scaled to 100 x 100 px again for every worker and
				// shows until a photo URL is given.
				Bitmap roundedBitmap = ScalingUtils.getRoundedRectBitmap(Bitmap.createScaledBitmap(profileBitmap, 100, 100, true), 100);
				ivProfilePhoto.setImageBitmap(roundedBitmap);
				
				if(! StringUtills.isEmpty(labour.getPhotoURL()))
				{
					// Only a non-empty photo URL is passed on; otherwise the placeholder stays.
					ivProfilePhoto.setImageUrl(labour.getPhotoURL());
				}
					
				ivProfilePhoto.setOnClickListener(new OnClickListener() 
				{
					
					@Override
					public void onClick(View view) 
					{
						// The tag comes back as an Integer and is unboxed to look up the worker
						// that was tapped.
						int position = (Integer) view.getTag();
						LabourDetails labour = labourDetailsList.get(position);
						int id = labour.getId();
						
						Intent intent = new Intent(mContext, LabourProfileActivity.class);
						
						Bundle bundle = new Bundle();
						bundle.putInt(Constant.EXTRAS_LABOUR_ID, id);
						
						intent.putExtras(bundle);
						
						// Request code WORKER_PROFILE_ACTIVITY is matched in onActivityResult for the return animation.
						startActivityForResult(intent, Constant.WORKER_PROFILE_ACTIVITY);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
					}
				});
				
				/**
				 * Labour Name
				 */
				TextView tvLabourName = new TextView(mContext);
				// The font file is loaded from assets again for every card.
				Typeface light = Typeface.createFromAsset(mContext.getAssets(), "fonts/TitilliumText22L001-webfont.ttf");
				tvLabourName.setTypeface(light);
				tvLabourName.setText(labour.getName());
				tvLabourName.setLayoutParams(layoutParam);
				tvLabourName.setGravity(Gravity.CENTER_HORIZONTAL);
				tvLabourName.setTextSize(12);
				tvLabourName.setTextColor(Color.BLACK);
				tvLabourName.setPadding(8, 8, 8, 8);
				// Limits the name to one line of height so every card's name row lines up.
				tvLabourName.setLines(1);
				
				
				/**
				 * Labour Rating
				 */
				ImageView ivLabourRatting = new ImageView(mContext);
				// The stars round the rating to the nearest whole number, e.g. 2.4 shows 2 and 2.5
				// shows 3. Below 0.5 shows the empty image.
				if(labour.getRating() < 0.5)
				{
					ivLabourRatting.setImageResource(R.drawable.img_ratting_0);
				}
				else if(labour.getRating() >= 0.5 && labour.getRating() < 1.5)
				{
					ivLabourRatting.setImageResource(R.drawable.img_ratting_1);
				}
				else if(labour.getRating() >= 1.5 && labour.getRating() < 2.5)
				{
					ivLabourRatting.setImageResource(R.drawable.img_ratting_2);
				}
				else if(labour.getRating() >= 2.5 && labour.getRating() < 3.5)
				{
					ivLabourRatting.setImageResource(R.drawable.img_ratting_3);
				}
				else if(labour.getRating() >= 3.5 && labour.getRating() < 4.5)
				{
					ivLabourRatting.setImageResource(R.drawable.img_ratting_4);
				}
				else if(labour.getRating() >= 4.5)
				{
					// A NaN rating fails every comparison above, so no star image is set for it.
					ivLabourRatting.setImageResource(R.drawable.img_ratting_5);
				}
				
				// Added in this order, the vertical card shows photo, then name, then rating.
				layoutLabourDisplay.addView(ivProfilePhoto);
				layoutLabourDisplay.addView(tvLabourName);
				layoutLabourDisplay.addView(ivLabourRatting);
				// Cards are appended to the existing row; nothing removes earlier ones.
				horizontalLayoutLabourDisplay.addView(layoutLabourDisplay);
			}
			// Dismissed only after every card is built, so the blocking dialog stays over the
			// whole layout work.
			progressDialogDownload.dismiss();
			// Checked again after loading; its return value is ignored here as well.
			location.canGetLocation();
		}
	}
}
