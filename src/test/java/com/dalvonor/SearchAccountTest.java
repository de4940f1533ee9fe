/*
 * Exercises the search app's sign-in, additional info, profile and register-as-labour screens
 * against the server at the base URL in the labour.api.url system property. Tests create server
 * state through HTTP calls made with get, including test endpoints that return a verification pin
 * or a user record. They then drive screens under Robolectric and read results back from both the
 * server and MyPreferece. Outcomes that depend on server replies are awaited with waitUntil rather
 * than asserted straight after a click. Media is supplied by answering the camera or gallery
 * intent that pick returns.
 */
package com.dalvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dalvonor.custom.httpclient.CustomHttpClient;
import com.dalvonor.search.activities.AdditionalInfoActivity;
import com.dalvonor.search.activities.CodeVarificationActivity;
import com.dalvonor.search.activities.HomeActivity;
import com.dalvonor.search.activities.LoginActivity;
import com.dalvonor.search.activities.RegisterAsLabourActivity;
import com.dalvonor.search.activities.SearchActivity;
import com.dalvonor.search.activities.UserProfileActivity;
import com.dalvonor.standalone.preferences.MyPreferece;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/** Search app: sign-in, additional info, user profile, register as labour (jobs 1, 2, 12, 13). */
@RunWith(RobolectricTestRunner.class)
public class SearchAccountTest extends WithServer {

	@Test
	public void signInVerifiesANewUserAndLetsAKnownOneStraightOn() throws Exception {
		// A fresh phone number, so the server treats this as a new user.
		String phone = unique();
		LoginActivity login = login(phone, "35202-" + phone);
		CodeVarificationActivity code = next(login, CodeVarificationActivity.class);
		// the code is checked by the server, from what the user types
		type(code, R.id.edAccessCode, "1");
		code.findViewById(R.id.buttonVarificationNext).performClick();
		// A wrong code such as "1" must be refused with a dialog.
		waitUntil(() -> dialogText().contains("The verification code is not correct."));
		// The test endpoint replies with a JSON array whose element 1 holds the pin for this phone
		// and CNIC.
		String pin = new JSONArray(get("test/sendverification.php?phoneno=" + phone + "&cnic=35202-" + phone))
				.getJSONObject(1).getString("pincode");
		type(code, R.id.edAccessCode, pin);
		code.findViewById(R.id.buttonVarificationNext).performClick();
		AdditionalInfoActivity info = next(code, AdditionalInfoActivity.class);
		// The user id arrives as an Intent extra, and the server's record for it must carry the
		// phone used to sign in.
		String id = info.getIntent().getStringExtra(LoginActivity.EXTRAS_USER_ID);
		assertEquals(phone, user(id).getString("phoneno"));
		// verified and named: straight to Home, which keeps the user signed in
		get("addfbdata.php?userid=" + id + "&name=Ali&photo=");
		// Signing in again with the same phone and CNIC skips verification and opens Home.
		next(login(phone, "35202-" + phone), HomeActivity.class);
		// A fresh login screen, with nothing typed, must forward straight to Home for the same
		// user id.
		LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertEquals(id, next(again, HomeActivity.class).getIntent().getStringExtra(LoginActivity.EXTRAS_USER_ID));
	}

	@Test
	public void signInNeedsPhoneAndCnic() {
		// An empty phone gives the phone message; a phone with an empty CNIC gives the CNIC
		// message. Neither starts an activity.
		LoginActivity login = login("", "");
		assertTrue(dialogText().contains("Please enter your phone number"));
		login = login("0300123", "");
		assertTrue(dialogText().contains("Please enter your CNIC number"));
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void additionalInfoSavesNameWithPhotoOrFacebookOrSkipsAsGuest() throws Exception {
		String id = verifiedUser(unique());
		AdditionalInfoActivity info = info(id);
		type(info, R.id.edUserName, "Sara Khan");
		// Item 0 is the camera. The test writes a JPEG where the intent's EXTRA_OUTPUT Uri points,
		// then returns RESULT_OK with no data, as a camera app does.
		Intent camera = pick(info, R.id.buttonImportUserPhoto, 0);
		jpeg(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
		shadowOf(info).receiveResult(camera, Activity.RESULT_OK, null);
		info.findViewById(R.id.buttonDone).performClick();
		next(info, HomeActivity.class);
		// The name is stored on the server and in MyPreferece, and the saved image path must be an
		// existing file.
		assertEquals("Sara Khan", user(id).getString("name"));
		assertFalse(user(id).getString("photo").isEmpty());
		assertEquals("Sara Khan", MyPreferece.getUserName(info));
		assertTrue(new File(MyPreferece.getUserImage(info)).isFile());

		AdditionalInfoActivity fb = info(id);
		// The Facebook button fills the name field later, so the test waits for "Placeholder User"
		// before overriding it.
		fb.findViewById(R.id.buttonFacebook).performClick();
		waitUntil(() -> text(fb, R.id.edUserName).equals("Placeholder User"));
		// The ampersand must reach the server as part of the name instead of splitting the query.
		type(fb, R.id.edUserName, "Ali & Sons");
		fb.findViewById(R.id.buttonDone).performClick();
		next(fb, HomeActivity.class);
		assertEquals("Ali & Sons", user(id).getString("name"));
		assertTrue(user(id).getString("photo").contains("graph.facebook.com"));

		AdditionalInfoActivity skip = info(id);
		// Skipping stores "Guest" as the local user name.
		skip.findViewById(R.id.buttonSkip).performClick();
		next(skip, HomeActivity.class);
		assertEquals("Guest", MyPreferece.getUserName(skip));
	}

	@Test
	public void additionalInfoNeedsNameAndPhoto() {
		AdditionalInfoActivity info = info("1");
		// Done with no name asks for a name; with a name but no photo, it asks for a photo.
		info.findViewById(R.id.buttonDone).performClick();
		assertTrue(dialogText().contains("Please enter your name."));
		type(info, R.id.edUserName, "Sara");
		info.findViewById(R.id.buttonDone).performClick();
		assertTrue(dialogText().contains("No photo is selected."));
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void userProfileShowsUserChangesPictureAndSavesSearchPreference() throws Exception {
		// Two labours with unique CNICs and first names, one in Lahore and one in Karachi, are
		// created through the sync endpoint.
		String phone = unique(), id = signedIn(phone, "Omar"), lahore = "L" + phone, karachi = "K" + phone;
		get("android/labour_synch.php?cnic_no=" + lahore + "&first_name=" + lahore + "&country=Pakistan&city=Lahore");
		get("android/labour_synch.php?cnic_no=" + karachi + "&first_name=" + karachi + "&country=Pakistan&city=Karachi");
		UserProfileActivity profile = Robolectric.buildActivity(UserProfileActivity.class).setup().get();
		// The profile fills its name from the server, so the test waits for it.
		waitUntil(() -> text(profile, R.id.tvUserName).equals("Omar"));
		assertEquals("Tell: " + phone, text(profile, R.id.tvUserPhone));

		// Item 1 is the gallery, answered with a file Uri.
		Intent gallery = pick(profile, R.id.buttonChangePicture, 1);
		File photo = jpeg(new File(Environment.getExternalStorageDirectory(), "DCIM/me.jpg"));
		shadowOf(profile).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Waits for both the server's photo field and the locally saved image file.
		waitUntil(() -> !user(id).getString("photo").isEmpty());
		waitUntil(() -> new File(MyPreferece.getUserImage(profile)).isFile());

		((Spinner) profile.findViewById(R.id.spinnerUserCountry)).setSelection(1);
		// The city list fills only after a country is chosen, and position 10 exists only once
		// more than ten cities have loaded. The assertion expects that position to be Lahore.
		waitUntil(() -> ((Spinner) profile.findViewById(R.id.spinnerUserCity)).getCount() > 10);
		((Spinner) profile.findViewById(R.id.spinnerUserCity)).setSelection(10);
		profile.findViewById(R.id.buttonSaveUserPreferences).performClick();
		waitUntil(() -> "Preferences saved".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Pakistan/Lahore", MyPreferece.getUserCountry(profile) + "/" + MyPreferece.getUserCity(profile));
		// A search for the "All" speciality must list the Lahore labour and not the Karachi one,
		// so the saved city filters the results.
		Intent all = new Intent().putExtra(HomeActivity.EXTRAS_SEARCH_SPECIALITY_ALL, "All");
		ListView list = Robolectric.buildActivity(SearchActivity.class, all).setup().get().findViewById(R.id.listViewLabourSearch);
		waitUntil(() -> list.getAdapter().getCount() > 0);
		String shown = "";
		// Builds each row from the adapter with no convertView, so rows beyond the visible ones
		// are included.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			shown += texts(list.getAdapter().getView(i, null, list));
		}
		assertTrue(shown, shown.contains(lahore) && !shown.contains(karachi));
	}

	@Test
	public void registerAsLabourMakesTheUserAWorker() throws Exception {
		String phone = unique();
		signedIn(phone, "Bilal");
		RegisterAsLabourActivity register = Robolectric.buildActivity(RegisterAsLabourActivity.class).setup().get();
		type(register, R.id.edLabourSpeciality, "P");
		register.findViewById(R.id.buttonRegisterAsLabour).performClick();
		// A one-letter speciality is refused with the app's own message string.
		assertTrue(dialogText().contains(register.getString(R.string.message_insert_speciality)));
		type(register, R.id.edLabourSpeciality, "Pipes & Tiles");
		register.findViewById(R.id.buttonRegisterAsLabour).performClick();
		waitUntil(() -> "Registered as Labour".equals(ShadowToast.getTextOfLatestToast()));
		// The worker record for the phone must hold the speciality as a quoted JSON string with
		// its ampersand intact.
		assertTrue(get("getworkerbymobile.php?phoneno=" + phone).contains("\"Pipes & Tiles\""));
	}

	private static String unique() {
		// "03" plus up to nine digits of nanoTime; for example, 1234567890123 gives "03567890123".
		return "03" + System.nanoTime() % 1000000000L;
	}

	private static String get(String path) throws Exception {
		// Prefixes the server base URL from labour.api.url and returns the reply as text.
		return CustomHttpClient.executeHttpGet(System.getProperty("labour.api.url") + path);
	}

	private static JSONObject user(String id) throws Exception {
		// The record sits three arrays deep, under workers[0][0], as object 0.
		return new JSONObject(get("test/getuser.php?userid=" + id)).getJSONArray("workers").getJSONArray(0)
				.getJSONArray(0).getJSONObject(0);
	}

	/** A user who signed in through the server, as the app's sign-in does. */
	private static String verifiedUser(String phone) throws Exception {
		// Uses "C"+phone as the CNIC, the same value signedIn stores.
		String pin = new JSONArray(get("test/sendverification.php?phoneno=" + phone + "&cnic=C" + phone))
				.getJSONObject(1).getString("pincode");
		// Submitting the pin returns an array whose element 1 holds the new user id.
		return new JSONArray(get("test/verifyuser.php?phoneno=" + phone + "&verification_code=" + pin))
				.getJSONObject(1).getString("userid");
	}

	/** A named, signed-in user with the preferences HomeActivity keeps. */
	private static String signedIn(String phone, String name) throws Exception {
		String id = verifiedUser(phone);
		get("addfbdata.php?userid=" + id + "&name=" + name + "&photo=");
		Context context = RuntimeEnvironment.getApplication();
		// With id, phone and CNIC stored, screens built afterwards treat this user as signed in.
		MyPreferece.setUserID(context, id);
		MyPreferece.setUserPhoneNo(context, phone);
		MyPreferece.setUserCNIC(context, "C" + phone);
		return id;
	}

	private static LoginActivity login(String phone, String cnic) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.edLoginPhoneNumber, phone);
		type(login, R.id.edLoginCNIC, cnic);
		login.findViewById(R.id.buttonLoginNext).performClick();
		return login;
	}

	private static AdditionalInfoActivity info(String id) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), AdditionalInfoActivity.class)
				.putExtra(LoginActivity.EXTRAS_USER_ID, id);
		return Robolectric.buildActivity(AdditionalInfoActivity.class, intent).setup().get();
	}

	/** Taps the photo button and then an item of its QuickAction; returns the camera or gallery intent. */
	private static Intent pick(Activity activity, int button, int item) {
		activity.findViewById(button).performClick();
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Index 0 is the camera and index 1 the gallery.
		menu.getChildAt(item).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private static File jpeg(File file) throws Exception {
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// A blank 40 x 30 bitmap written as a JPEG at quality 90.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file;
	}

	private static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
