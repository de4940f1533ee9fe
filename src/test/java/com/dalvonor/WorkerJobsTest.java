/*
 * Tests the worker profile, favourites and history screens against the test server. signIn creates
 * a fresh user through the test verification endpoints and stores it in MyPreferece as the current
 * user; syncWorker creates a worker through the registrar sync request and returns the server's
 * record. profile opens LabourProfileActivity for a worker id and waits for its loading dialog to
 * close, and header returns the list's first row, where the action buttons are. Tests tap those
 * controls and check toasts, dialogs, the local FMDatabase and what the server returns.
 */
package com.dalvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvonor.custom.httpclient.CustomHttpClient;
import com.dalvonor.search.activities.FavoriteActivity;
import com.dalvonor.search.activities.HistoryActivity;
import com.dalvonor.search.activities.LabourProfileActivity;
import com.dalvonor.standalone.database.FMDatabase;
import com.dalvonor.standalone.database.HistoryModel;
import com.dalvonor.standalone.preferences.MyPreferece;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WorkerJobsTest extends WithServer {

	Context ctx = RuntimeEnvironment.getApplication();

	static String api(String path) throws Exception {
		return CustomHttpClient.executeHttpGet(System.getProperty("labour.api.url") + path);
	}

	/**
	 * fields alternate name and value; an odd count makes fields[i + 1] throw
	 * ArrayIndexOutOfBoundsException.
	 */
	static String post(String path, String... fields) throws Exception {
		MultipartEntity entity = new MultipartEntity();
		for (int i = 0; i < fields.length; i += 2)
			entity.addPart(fields[i], new StringBody(fields[i + 1]));
		HttpPost post = new HttpPost(System.getProperty("labour.api.url") + path);
		post.setEntity(entity);
		return EntityUtils.toString(new DefaultHttpClient().execute(post).getEntity());
	}

	static String phone() {
		// Always 03 plus nine digits when the clock is non-negative: a remainder of 5 gives
		// 03100000005.
		return "03" + (100000000 + System.nanoTime() % 900000000);
	}

	/** A user signs in (pincode from sendverification) and is stored as HomeActivity stores it. */
	String signIn() throws Exception {
		String phone = phone(), cnic = "35202" + phone;
		// The test endpoint answers with an array whose element 1 carries the pin code that
		// verifyuser then accepts.
		String pin = new JSONArray(api("test/sendverification.php?phoneno=" + phone + "&cnic=" + cnic)).getJSONObject(1).getString("pincode");
		// Appending an empty string turns the userid into text whatever JSON type it arrives as.
		String id = new JSONArray(api("test/verifyuser.php?phoneno=" + phone + "&verification_code=" + pin)).getJSONObject(1).get("userid") + "";
		// Each call overwrites the stored user, so a second signIn makes the screens act for a new
		// user.
		MyPreferece.setUserID(ctx, id);
		MyPreferece.setUserPhoneNo(ctx, phone);
		MyPreferece.setUserCNIC(ctx, cnic);
		return id;
	}

	/** A worker from a registrar's sync, with the fields SyncLabourData sends; returns the server's worker object. */
	static JSONObject syncWorker(String name, String phone) throws Exception {
		// The CNIC is derived from the phone, so each fresh phone also gives a fresh worker CNIC;
		// the registrar fields are the same for every worker.
		assertEquals("Sync", post("android/labour_synch.php", "cnic_no", "61101" + phone, "reg_cnic", "3520100000001",
				"first_name", name, "last_name", "Khan", "phone_no", phone, "reg_phoneno", "03000000001", "jobs", "Pipes",
				"speciality", "Plumber", "favorite_area", "Gulberg", "address", "1 Mall Road", "city", "Lahore",
				"rate_hour", "500", "resource", "Registrar", "education", "10", "gender", "Male", "country", "Pakistan",
				"latitude", "31.5", "longnitude", "74.3", "labour_image_name", "", "video_name", ""));
		return worker(phone);
	}

	static JSONObject worker(String phone) throws Exception {
		return new JSONObject(api("getworkerbymobile.php?phoneno=" + phone)).getJSONArray("workers")
				.getJSONArray(0).getJSONArray(0).getJSONObject(0);
	}

	/** The profile as HomeActivity/SearchActivity open it when a worker is tapped, once loaded. */
	LabourProfileActivity profile(int workerId) throws Exception {
		Intent intent = new Intent(ctx, LabourProfileActivity.class).putExtra("com.fori.mazdoori.constant.EXTRAS_LABOUR_ID", workerId);
		LabourProfileActivity a = Robolectric.buildActivity(LabourProfileActivity.class, intent).setup().get();
		// The profile shows a dialog while it loads; once it is no longer showing, the worker's
		// data is on screen.
		waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
		return a;
	}

	static View header(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listViewLabourProfile);
		// Row 0 of the profile list is built on demand with no view to reuse; it holds the details
		// and the action buttons.
		return list.getAdapter().getView(0, null, list);
	}

	static void toast(String text) throws Exception {
		// Polls because the toast follows a server reply on another thread.
		waitUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static String rows(Activity a, int listId) {
		ListView list = (ListView) a.findViewById(listId);
		// Makes the ListView create its row views so texts() can read them.
		shadowOf(list).populateItems();
		return texts(list);
	}

	@Test
	public void profileShowsDetailsCommentsAndFriendNetwork() throws Exception {
		signIn();
		String phone = phone(), friendPhone = phone();
		int id = syncWorker("Asif", phone).getInt("id");
		syncWorker("Babar", friendPhone);
		// Links Babar's phone to Asif as a friend, which the profile must then show as a network
		// of one.
		assertEquals("Friend Added into Friends", post("android/friend_sync.php", "friend_name", "Babar",
				"friend_contact_no", friendPhone, "cnic_no", "61101" + phone, "phone_no", phone));
		// The comment is written by a second, freshly signed-in user, whose id the inner signIn
		// returns.
		api("addcomment.php?userid=" + signIn() + "&workerid=" + id + "&comment=Neat%20work&datetime=2024-01-02");

		LabourProfileActivity a = profile(id);
		String details = texts(header(a));
		assertTrue(details, details.contains("Asif\tKhan\nPlumber\n"));
		assertTrue(details, details.contains("500\nPipes\nGulberg\n"));
		assertEquals("Network of friends (1)", ((TextView) a.findViewById(R.id.tvFriendNetwork)).getText().toString());
		assertEquals("Babar\tKhan\n", texts(a.findViewById(R.id.horizontalLayoutFriendDisplay)));
		assertTrue(rows(a, R.id.listViewLabourProfile).contains("Neat work\n2024-01-02"));
	}

	@Test
	public void ratingIsKeptPerUserAndWorkerAndShownAgain() throws Exception {
		int id = syncWorker("Rashid", phone()).getInt("id");
		String user = signIn();
		LabourProfileActivity a = profile(id);

		// Tapping the stars opens the rating dialog; setting 4 there saves it, which the toast
		// confirms.
		header(a).findViewById(R.id.ivLabourRatingBar).performClick();
		((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar)).setRating(4);
		toast("Rating Saved.");
		// The local rating is read with user id and worker id joined as one string, e.g. user 7
		// and worker 12 give 712.
		assertEquals(4f, MyPreferece.getUserRating(a, user + id), 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonDone).performClick();
		header(a).findViewById(R.id.ivLabourRatingBar).performClick();
		assertEquals(4f, ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar)).getRating(), 0);
		// A new user gives a different joined key, so the reopened dialog must start at 0.
		signIn();
		header(a).findViewById(R.id.ivLabourRatingBar).performClick();
		assertEquals(0f, ((RatingBar) ShadowDialog.getLatestDialog().findViewById(R.id.ratingBar)).getRating(), 0);
	}

	@Test
	public void hireStoresHistoryTellsServerAndCallsWorker() throws Exception {
		signIn();
		String phone = phone();
		int id = syncWorker("Hamid", phone).getInt("id");
		LabourProfileActivity a = profile(id);

		header(a).findViewById(R.id.buttonHireLabour).performClick();
		assertTrue(dialogText().contains("Contact Number\n" + phone));
		// Calling must store a history row, raise the worker's completed jobs and calls today on
		// the server, and start a call to the worker's number.
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonCall).performClick();
		toast("Worker Hired.");
		HistoryModel row = new FMDatabase(a).getAllHistory().get(0);
		assertEquals(id + "", row.getId());
		assertEquals("Hamid\tKhan", row.getName());
		JSONObject server = worker(phone);
		// The worker is fresh, so one hire must leave both counters at exactly 1.
		assertEquals(1, server.getInt("completedjobs"));
		assertEquals(1, server.getInt("callstoday"));
		Intent call = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:" + phone, call.getDataString());
	}

	@Test
	public void favouriteReportAndComment() throws Exception {
		String user = signIn(), phone = phone();
		int id = syncWorker("Faisal", phone).getInt("id");
		LabourProfileActivity a = profile(id);
		View header = header(a);

		header.findViewById(R.id.buttonAddToFavorites).performClick();
		toast("Added to Favourites.");
		// The trailing comma stops a match on a longer id that merely starts with this one.
		assertTrue(api("getfavourite.php?userid=" + user).contains("\"id\":" + id + ","));
		header.findViewById(R.id.tvReport).performClick();
		toast("Worker Reported.");

		TextView comment = (TextView) header.findViewById(R.id.edComment);
		comment.setText("x");
		header.findViewById(R.id.buttonComment).performClick();
		// A one-letter comment is refused at once, so this toast is read without waiting.
		assertEquals("Please write a comment", ShadowToast.getTextOfLatestToast());
		// The ampersand must survive the request, since the server copy is compared character for
		// character.
		comment.setText("good work & fair rate");
		header.findViewById(R.id.buttonComment).performClick();
		toast("Comment Saved.");
		assertTrue(rows(a, R.id.listViewLabourProfile).contains("good work & fair rate\n"));
		assertTrue(api("getworker.php?workerid=" + id).contains("\"comment\":\"good work & fair rate\""));

		// a worker the server no longer has: nothing is saved, and the user is told so
		header(profile(Integer.MAX_VALUE)).findViewById(R.id.buttonAddToFavorites).performClick();
		toast("Not Added to Favourites");
	}

	@Test
	public void favouritesListAndDeleteOne() throws Exception {
		String user = signIn();
		int first = syncWorker("Fahad", phone()).getInt("id"), second = syncWorker("Gul", phone()).getInt("id");
		api("addfavourite.php?userid=" + user + "&workerid=" + first);
		api("addfavourite.php?userid=" + user + "&workerid=" + second);
		FavoriteActivity a = Robolectric.buildActivity(FavoriteActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listViewLabourFavorite);
		waitUntil(() -> list.getCount() == 2);
		assertTrue(rows(a, R.id.listViewLabourFavorite).startsWith("Fahad\tKhan\n"));

		// getChildAt works because rows() above populated the list's views; the row's delete
		// button asks for confirmation first.
		list.getChildAt(0).findViewById(R.id.buttonDeleteFavorite).performClick();
		assertTrue(dialogText().contains("Fahad\tKhan"));
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonDialogYes).performClick();
		toast("Worker Removed.");
		assertEquals(1, list.getCount());
		assertTrue(rows(a, R.id.listViewLabourFavorite).startsWith("Gul\tKhan\n"));
		// getfavourite returns an array whose element 0 is the user's list; only the second worker
		// may remain.
		JSONArray left = new JSONArray(api("getfavourite.php?userid=" + user)).getJSONArray(0);
		assertEquals(1, left.length());
		assertEquals(second, left.getJSONObject(0).getInt("id"));
	}

	@Test
	public void historyListsHiredWorkers() throws Exception {
		String user = signIn();
		int id = syncWorker("Imran", phone()).getInt("id");
		// The hire is recorded only on the server, not in the local database, yet the history list
		// must show it.
		api("addtohire.php?userid=" + user + "&workerid=" + id + "&datetime=2024-01-02");
		HistoryActivity a = Robolectric.buildActivity(HistoryActivity.class).setup().get();
		ListView list = (ListView) a.findViewById(R.id.listViewLabourHistory);
		waitUntil(() -> list.getCount() == 1);
		assertTrue(rows(a, R.id.listViewLabourHistory).startsWith("Imran\tKhan\n"));
	}
}
