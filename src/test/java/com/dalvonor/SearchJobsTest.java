/*
 * Tests the worker search screens against the test server. Each test first creates workers through
 * the registrar's multipart sync request, then drives HomeActivity's cards, speciality spinner,
 * search list and map, checking which workers appear, in what order, and which profile a tap
 * opens. worker() posts the sync and reads the new id back by phone; home() starts HomeActivity
 * and waits for its cards; go() picks a spinner entry and taps Go; listed() and profileOpened()
 * follow the intents the screens start. Names and specialities carry the per-test tag, so other
 * workers on the shared server are filtered out.
 */
package com.dalvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvonor.custom.httpclient.CustomHttpClient;
import com.dalvonor.search.activities.HomeActivity;
import com.dalvonor.search.activities.LabourProfileActivity;
import com.dalvonor.search.activities.LoginActivity;
import com.dalvonor.search.activities.SearchActivity;
import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.preferences.MyPreferece;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.Marker;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class SearchJobsTest extends WithServer {

	static final String API = System.getProperty("labour.api.url");
	/**
	 * JUnit makes a new instance per test method, so each test gets its own prefix, and assertions
	 * find their workers by names starting with it.
	 */
	final String tag = "T2" + System.nanoTime();

	/** A registrar syncs a labour (as SyncLabourData posts it); returns the worker's id. */
	static int worker(String name, String speciality, double lat, String phone) throws Exception {
		String cnic = "C" + System.nanoTime();
		// Alternating field name and value. The last name is always T2, which row checks look for
		// after a tab; longitude is fixed at 0, so only the latitude argument separates workers by
		// distance.
		String[] f = {"cnic_no", cnic, "reg_cnic", "R1", "first_name", name, "last_name", "T2", "phone_no", phone,
				"reg_phoneno", "0300", "jobs", speciality, "speciality", speciality, "favorite_area", "", "address", "",
				"city", "", "rate_hour", "", "resource", "", "education", "", "gender", "Male", "country", "",
				"latitude", "" + lat, "longnitude", "0", "labour_image_name", "", "video_name", ""};
		MultipartEntity entity = new MultipartEntity();
		for (int i = 0; i < f.length; i += 2) {
			entity.addPart(f[i], new StringBody(f[i + 1]));
		}
		HttpPost post = new HttpPost(API + "android/labour_synch.php");
		post.setEntity(entity);
		assertEquals("Sync", EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity()));
		// Finds the just-synced worker by phone and takes the id from the first object in
		// workers[0][0], so the phone must not belong to any other worker on the server.
		return new JSONObject(get("getworkerbymobile.php?phoneno=" + phone)).getJSONArray("workers")
				.getJSONArray(0).getJSONArray(0).getJSONObject(0).getInt("id");
	}

	static String get(String path) throws Exception {
		return CustomHttpClient.executeHttpGet(API + path);
	}

	static String phone() {
		// Keeps the last nine digits of the clock behind 03, e.g. a nanoTime of 123456789012 gives
		// 03456789012; smaller remainders give shorter numbers.
		return "03" + System.nanoTime() % 1000000000;
	}

	static HomeActivity home() throws Exception {
		Intent intent = new Intent().putExtra(LoginActivity.EXTRAS_USER_ID, "41")
				.putExtra(LoginActivity.EXTRAS_PHONE_NUMBER, "03001234567").putExtra(LoginActivity.EXTRAS_USER_CNIC, "4210112345671");
		final HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
		// The cards arrive from the server asynchronously; waiting for one child keeps callers
		// from reading an empty row.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return cards(home).getChildCount() > 0;
			}
		});
		return home;
	}

	static ViewGroup cards(Activity home) {
		return (ViewGroup) home.findViewById(R.id.horizontalLayoutLabourDisplay);
	}

	/** The worker id of the profile the activity opened. */
	static int profileOpened(Activity from) throws Exception {
		// getNextStartedActivity also removes the intent, so a second call reports the screen
		// opened after it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no screen opened", intent != null);
		assertEquals(LabourProfileActivity.class.getName(), intent.getComponent().getClassName());
		return intent.getIntExtra("com.fori.mazdoori.constant.EXTRAS_LABOUR_ID", -1);
	}

	static void go(HomeActivity home, String choice) {
		Spinner spinner = (Spinner) home.findViewById(R.id.spinnerSearchBySpeciality);
		// Selects every entry equal to choice in turn, so the last match wins; with no match the
		// selection stays as it was.
		for (int i = 0; i < spinner.getCount(); i++) {
			if (spinner.getItemAtPosition(i).equals(choice)) {
				spinner.setSelection(i);
			}
		}
		shadowOf(android.os.Looper.getMainLooper()).idle();
		home.findViewById(R.id.buttonGo).performClick();
	}

	/**
	 * Waits for the search screen the last tap opened, then checks the list holds exactly the
	 * given workers in the given order, each row containing the name, a tab and T2 in one
	 * TextView.
	 */
	static SearchActivity listed(HomeActivity home, String... names) throws Exception {
		final SearchActivity search = next(home, SearchActivity.class);
		final ListView list = (ListView) search.findViewById(R.id.listViewLabourSearch);
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getAdapter().getCount() > 0;
			}
		});
		assertEquals(names.length, list.getAdapter().getCount());
		for (int i = 0; i < names.length; i++) {
			assertTrue(texts(list.getAdapter().getView(i, null, list)).contains(names[i] + "\tT2\n"));
		}
		return search;
	}

	@Test
	public void homeAndAllSearchShowNearestWorkersFirstWithTheirSpecialities() throws Exception {
		// Both workers sit on the equator at latitudes 0.001 and 0.002; with the device at 0.003
		// below, Near is 0.001 degrees away and Far 0.002, so Near must come first.
		worker(tag + "Far", tag + "Mason", 0.001, phone());
		worker(tag + "Near", tag + "Plumber", 0.002, phone());
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(0.003);
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(here);
		HomeActivity home = home();
		String shown = texts(cards(home));
		assertTrue(shown, shown.indexOf(tag + "Near\tT2") >= 0 && shown.indexOf(tag + "Near") < shown.indexOf(tag + "Far"));
		Spinner spinner = (Spinner) home.findViewById(R.id.spinnerSearchBySpeciality);
		String items = "";
		for (int i = 0; i < spinner.getCount(); i++) {
			items += spinner.getItemAtPosition(i) + ";";
		}
		assertTrue(items, items.startsWith("I NEED A...;All;Search by Number;") && items.contains(";" + tag + "Mason;")
				&& items.contains(";" + tag + "Plumber;"));
		// Turns on the current-location preference before searching All, since the list below is
		// checked for the same near-first order as the cards.
		MyPreferece.setPreferencesCurrentLocation(home, true);
		go(home, "All");
		final ListView list = (ListView) next(home, SearchActivity.class).findViewById(R.id.listViewLabourSearch);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		String rows = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			rows += texts(list.getAdapter().getView(i, null, list));
		}
		assertTrue(rows, rows.indexOf(tag + "Near\tT2") >= 0 && rows.indexOf(tag + "Near") < rows.indexOf(tag + "Far"));
	}

	@Test
	public void specialitySearchListsItsWorkersAndOpensTheTappedOne() throws Exception {
		// A and B share the tagged Welder speciality and C is a Painter, so the Welder search must
		// list A then B only.
		int first = worker(tag + "A", tag + "Welder", 0.001, phone());
		int second = worker(tag + "B", tag + "Welder", 0.002, phone());
		worker(tag + "C", tag + "Painter", 0.001, phone());
		HomeActivity home = home();
		go(home, tag + "Welder");
		SearchActivity search = listed(home, tag + "A", tag + "B");
		ListView list = (ListView) search.findViewById(R.id.listViewLabourSearch);
		// Tapping position 1 and then 0 checks that each row opens its own worker, not merely the
		// first.
		list.performItemClick(null, 1, 0);
		assertEquals(second, profileOpened(search));
		list.performItemClick(null, 0, 0);
		assertEquals(first, profileOpened(search));
	}

	@Test
	public void mapShowsAMarkerPerWorkerOpeningThatWorker() throws Exception {
		// Each Cook's name ends in its index in ids, which the marker loop uses to find the
		// expected id.
		int[] ids = {worker(tag + "M0", tag + "Cook", 0.1, phone()), worker(tag + "M1", tag + "Cook", 0.2, phone()),
				worker(tag + "M2", tag + "Cook", 0.3, phone())};
		HomeActivity home = home();
		home.findViewById(R.id.buttonSearchByLocation).performClick();
		MapActivity map = next(home, MapActivity.class);
		final GoogleMap[] googleMap = new GoogleMap[1];
		((MapView) ((ViewGroup) map.findViewById(android.R.id.content)).getChildAt(0)).getMapAsync(new OnMapReadyCallback() {
			public void onMapReady(GoogleMap m) {
				googleMap[0] = m;
			}
		});
		// Waits until markers exist and there is exactly one per worker in the map activity's
		// list.
		waitUntil(new Callable<Boolean>() {
			public Boolean call() {
				int n = Constant.markers.size();
				return n > 0 && n == MapActivity.labourDetailsListForMap.size();
			}
		});
		int found = 0;
		for (Marker marker : Constant.markers) {
			String title = marker.getTitle();
			if (title.startsWith(tag + "M")) {
				googleMap[0].performInfoWindowClick(marker);
				// The digit after the tag and M indexes ids: a title of tag plus M2 gives '2'
				// minus '0' = 2, so its info window must open the third worker.
				assertEquals(ids[title.charAt(tag.length() + 1) - '0'], profileOpened(map));
				found++;
			}
		}
		assertEquals(3, found);
	}

	@Test
	public void searchByNumberNeedsFiveDigits() throws Exception {
		// Five digits from 10000 to 99999, e.g. a remainder of 4321 gives 14321; the worker gets
		// this as its phone.
		String number = "" + (10000 + System.nanoTime() % 90000);
		worker(tag + "N", tag + "Driver", 0.001, number);
		HomeActivity home = home();
		go(home, "Search by Number");
		((TextView) home.findViewById(R.id.editTextSearchByMobileNumber)).setText(number.substring(0, 4));
		// Only four digits are entered, so Go must show the full-number dialog and start no
		// screen.
		home.findViewById(R.id.buttonGo).performClick();
		assertTrue(dialogText().contains("Please enter full phone number."));
		assertEquals(null, shadowOf(home).peekNextStartedActivity());
		((TextView) home.findViewById(R.id.editTextSearchByMobileNumber)).setText(number);
		home.findViewById(R.id.buttonGo).performClick();
		listed(home, tag + "N");
	}

	@Test
	public void homeCardsShowTheRatingBand() throws Exception {
		// Ratings posted for worker Ri, each by a different user; row i expects drawable band[i],
		// and row 0, with no ratings, expects the zero band.
		String[][] rated = {{}, {"1", "0"}, {"1", "2"}, {"3", "2"}, {"4", "3"}, {"5", "4"}};
		int[] band = {R.drawable.img_ratting_0, R.drawable.img_ratting_1, R.drawable.img_ratting_2,
				R.drawable.img_ratting_3, R.drawable.img_ratting_4, R.drawable.img_ratting_5};
		for (int i = 0; i < rated.length; i++) {
			int id = worker(tag + "R" + i, tag + "Rated", 0.001, phone());
			for (int u = 0; u < rated[i].length; u++) {
				// User ids 90 and 91 keep a worker's two ratings apart; the server must
				// acknowledge each with Rating Saved.
				assertTrue(get("laborRating.php?userid=" + (90 + u) + "&workerid=" + id + "&rating=" + rated[i][u]
						+ "&datetime=2024-01-01").contains("Rating Saved"));
			}
		}
		ViewGroup cards = cards(home());
		int found = 0;
		for (int c = 0; c < cards.getChildCount(); c++) {
			LinearLayout card = (LinearLayout) cards.getChildAt(c);
			String name = ((TextView) card.getChildAt(1)).getText().toString();
			if (name.startsWith(tag + "R")) {
				// The digit after tag and R picks the expected band, e.g. tag plus R3 expects
				// band[3].
				int i = name.charAt(tag.length() + 1) - '0';
				ImageView stars = (ImageView) card.getChildAt(2);
				assertEquals(name, band[i], shadowOf(stars.getDrawable()).getCreatedFromResId());
				found++;
			}
		}
		assertEquals(6, found);
	}
}
