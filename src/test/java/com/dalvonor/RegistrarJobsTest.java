/*
 * Drives the registrar screens under Robolectric and checks what they leave in the SQLite
 * database, read back through FMDatabase. Tests create rows directly with seed and user, then move
 * through screens with click, type, pick and cancelCamera. Both click and pick idle the main
 * looper, so posted work and dialogs exist before the assertions run. Results are read back by
 * keys built from the per-instance id. Media choices are answered by delivering activity results
 * for files written to external storage. closesCursors reopens the database with a recording
 * cursor factory to show that a lookup closes its cursor.
 */
package com.dalvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;

import com.dalvonor.search.activities.HomeActivity;
import com.dalvonor.search.activities.LoginActivity;
import com.dalvonor.standalone.activities.AddLabourActivity;
import com.dalvonor.standalone.activities.AddLabourFriend;
import com.dalvonor.standalone.activities.MainActivity;
import com.dalvonor.standalone.activities.RegisterLoginActivity;
import com.dalvonor.standalone.activities.RegistrarRegisterationActivity;
import com.dalvonor.standalone.activities.ViewLabourActivity;
import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.database.FMDatabase;
import com.dalvonor.standalone.database.FriendOperations;
import com.dalvonor.standalone.database.LabourOperations;
import com.dalvonor.standalone.database.LabourModel;
import com.dalvonor.standalone.database.MediaModel;
import com.dalvonor.standalone.database.UserModel;
import com.dalvonor.standalone.labour.adapter.AdapterViews;
import com.dalvonor.standalone.preferences.MyPreferece;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import javax.imageio.ImageIO;

/** The registrar app's own jobs, offline on its SQLite database, from its launcher on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistrarJobsTest extends WithServer {

	/**
	 * The database helper and the MyPreferece checks both use this application context.
	 */
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Seeds rows and reads back what the screens saved.
	 */
	private final FMDatabase db = new FMDatabase(context);
	/**
	 * A numeric suffix of at most eight digits; for example, a nanoTime of 1234567890123 gives
	 * "67890123". JUnit builds a new instance for each test, so each test gets its own phone
	 * "03"+id, CNIC "35202"+id and labour CNICs such as "4"+id.
	 */
	private final String id = "" + System.nanoTime() % 100000000;

	@Test
	public void registersRegistrarLocally() throws Exception {
		Activity login = Robolectric.buildActivity(RegisterLoginActivity.class).setup().get();
		click(login, R.id.buttonRegister);
		Activity register = next(login, RegistrarRegisterationActivity.class);
		type(register, R.id.edRegistrationPhoneNumber, "03" + id);
		type(register, R.id.edRegistrationPassword, "secret");
		type(register, R.id.edRegistrationConfirmPassword, "secret");
		type(register, R.id.edRegistrationCNICNumber, "35202" + id);
		type(register, R.id.edRegistrationName, "Asad");
		click(register, R.id.buttonRegisterNewUser);
		// The assertion joins name, password, CNIC and status, so the stored status must read
		// "Registrar Unregister".
		assertTrue(dialogText().contains("You have been registered successfully"));
		UserModel user = db.getSingleUser("03" + id);
		assertEquals("Asad secret 35202" + id + " Registrar Unregister", user.getUserName() + " " + user.getUserPassword()
				+ " " + user.getUserCNICNo() + " " + user.getUserRegistrationStatus());
		// Pressing OK in the success dialog is what finishes the registration screen.
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonOKMessage).performClick();
		assertTrue(register.isFinishing());
	}

	@Test
	public void registrarLogsInRemembered() throws Exception {
		MainActivity main = login(true);
		// A remembered login leaves the login state set.
		assertTrue(MyPreferece.getLoginState(context));
		Robolectric.buildActivity(HomeActivity.class, new Intent().putExtra(LoginActivity.EXTRAS_PHONE_NUMBER, "0399")).create();
		// After a remembered login, a new launcher screen comes back with the phone number and
		// password already filled in.
		Activity again = Robolectric.buildActivity(RegisterLoginActivity.class).setup().get();
		assertEquals("03" + id + "\nsecret\n", text(again, R.id.edLoginPhoneNumber) + text(again, R.id.edLoginPassword));
		// From the list, the Add button must open AddLabourActivity with its first name field
		// shown.
		click(main, R.id.buttonAddLabour);
		AddLabourActivity add = next(main, AddLabourActivity.class);
		assertTrue(add.findViewById(R.id.edLabourFirstName).isShown());
	}

	@Test
	public void labourListShowsNewestFirstWithSyncMarks() throws Exception {
		// Seeded in this order: "Old" marked Sync, then "New" marked Added, both without a photo.
		seed("Old", "1" + id, "Sync", "");
		seed("New", "2" + id, "Added", "");
		MainActivity main = login(false);
		ListView list = main.findViewById(R.id.listViewLabour);
		waitUntil(() -> list.getChildCount() == 2);
		// The newest row comes first. Only the Sync row carries the "Data: Sync" and "Video: Sync"
		// lines; the Added row shows name, surname and speciality alone.
		assertEquals("New\tLast\nPlumber\n", texts(list.getChildAt(0)));
		assertEquals("Old\tLast\nPlumber\nData: Sync\nVideo: Sync\n", texts(list.getChildAt(1)));
		// State is saved from one list screen, a third labour is seeded, and a fresh screen is
		// restored from that bundle. The restored list must still load all three rows from the
		// database.
		Bundle saved = new Bundle();
		Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().saveInstanceState(saved);
		seed("Newer", "3" + id, "Added", "");
		MainActivity again = Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup(saved).get();
		ListView rows = again.findViewById(R.id.listViewLabour);
		waitUntil(() -> rows.getChildCount() == 3);
		// Row 0 holds the newest labour, so tapping it must open ViewLabourActivity with CNIC
		// "3"+id.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		assertEquals("3" + id, next(again, ViewLabourActivity.class).getIntent().getStringExtra(Constant.EXTRAS_LABOUR_CNIC));
		// Adds eight more labours, CNICs "4"+id to "11"+id, for eleven in all.
		for (int i = 4; i < 12; i++) {
			seed("More", i + id, "Added", "");
		}
		// As in a new process no row is recorded yet, and the list holds more labours than the screen shows.
		AdapterViews.convertView.clear();
		AdapterViews.parent.clear();
		Robolectric.buildActivity(MainActivity.class, main.getIntent()).setup().saveInstanceState(new Bundle());
	}

	@Test
	public void addsLabour() throws Exception {
		// The add screen must copy this simulated GPS location, 31.5 and 74.25, into the labour's
		// latitude and longitude.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(31.5);
		here.setLongitude(74.25);
		ShadowLocationManager locations = shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE));
		locations.simulateLocation(here);
		MainActivity main = login(false);
		click(main, R.id.buttonAddLabour);
		AddLabourActivity add = next(main, AddLabourActivity.class);
		fillLabour(add, "4" + id);
		// Position 1 of each spinner, which the assertion below expects to be Female and Pakistan.
		add.<Spinner>findViewById(R.id.spinnerLabourGender).setSelection(1);
		add.<Spinner>findViewById(R.id.spinnerLabourCountry).setSelection(1);
		// A gallery photo is chosen first; the camera capture cancelled afterwards must not clear
		// it.
		pick(add, R.id.buttonUploadPhoto, jpeg());
		cancelCamera(add, R.id.buttonUploadPhoto);
		click(add, R.id.buttonSaveLabourData);
		assertTrue(add.isFinishing());
		LabourModel labour = db.getSingleLabour("4" + id);
		assertEquals("Ali Khan 0300" + id + " Plumber Female Pakistan 31.5 74.25 03" + id + " 35202" + id + " Added",
				labour.getLabourFirstName() + " " + labour.getLabourLastName() + " " + labour.getLabourPhoneNo() + " "
						+ labour.getLabourSpeciality() + " " + labour.getLabourGender() + " " + labour.getLabourCountry()
						+ " " + labour.getLabourLatitude() + " " + labour.getLabourLongnitude() + " "
						+ labour.getLabourUserPhoneNo() + " " + labour.getLabourUserCNIC() + " " + labour.getLabourStatus());
		// The saved image path lies under an "FM Media" directory, not at the DCIM file that was
		// picked. No video was chosen, so the media row's video path stays empty.
		assertTrue(labour.getLabourImagePath().contains("FM Media"));
		assertEquals("", db.getSingleMedia("4" + id).getMediaVideoPath());
		// A second location followed by an idle must find no listener still registered, so the
		// screen has removed its updates by then.
		locations.simulateLocation(here);
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void viewsEditsAndDeletesLabour() throws Exception {
		// A real JPEG path is stored as the labour's image, so the view screen has a file to load.
		String photo = jpeg().getPath();
		seed("Ali", "5" + id, "Sync", photo);
		MainActivity main = login(false);
		ListView list = main.findViewById(R.id.listViewLabour);
		waitUntil(() -> list.getChildCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		ViewLabourActivity view = next(main, ViewLabourActivity.class);
		EditText first = view.findViewById(R.id.edLabourFirstName);
		// Sends a touch-up at the field's right edge, one pixel from the top. Outside edit mode
		// the first name must still read "Ali".
		first.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, first.getWidth() - 1, 1, 0));
		assertEquals("Ali\n", text(view, R.id.edLabourFirstName));
		click(view, R.id.buttonEditLabour);
		type(view, R.id.edLabourFirstName, "Aslam");
		// Cancelling the photo and video captures must keep the seeded photo path and the empty
		// video path.
		cancelCamera(view, R.id.buttonUploadPhoto);
		cancelCamera(view, R.id.buttonUploadVideo);
		click(view, R.id.buttonUpdateLabourData);
		assertEquals("Updated successfully", ShadowToast.getTextOfLatestToast());
		// The labour status becomes "Edited" while the image path stays the seeded photo. The
		// media video path "" joins the media status with no space, so the string ends "photo
		// Sync".
		assertEquals("Aslam Edited " + photo + " Sync", db.getSingleLabour("5" + id).getLabourFirstName() + " "
				+ db.getSingleLabour("5" + id).getLabourStatus() + " " + db.getSingleLabour("5" + id).getLabourImagePath()
				+ " " + db.getSingleMedia("5" + id).getMediaVideoPath() + db.getSingleMedia("5" + id).getMediaStatus());
		// Reopens the same row from the original list to edit again, this time attaching a video.
		list.performItemClick(list.getChildAt(0), 0, 0);
		view = next(main, ViewLabourActivity.class);
		click(view, R.id.buttonEditLabour);
		pick(view, R.id.buttonUploadVideo, file(new File(Environment.getExternalStorageDirectory(), "edit.mp4"), 48));
		click(view, R.id.buttonUpdateLabourData);
		// The stored video path must point at a file of the full 48 MiB, 50331648 bytes, the
		// largest size accepted in videoOver48MbAndFilesFromFmMediaAreRefused.
		assertEquals(48 * 1048576L, new File(db.getSingleMedia("5" + id).getMediaVideoPath()).length());
		list.performItemClick(list.getChildAt(0), 0, 0);
		view = next(main, ViewLabourActivity.class);
		// Delete asks for confirmation; answering yes removes the labour and finishes the screen.
		click(view, R.id.buttonDeletLabour);
		assertTrue(dialogText().contains("Do you really want to delete this labour"));
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonDialogYes).performClick();
		assertFalse(db.isLabourExists("5" + id));
		assertTrue(view.isFinishing());
	}

	@Test
	public void addsFriendsToLabour() throws Exception {
		seed("Ali", "6" + id, "Added", "");
		// Opens the view screen directly with the seeded CNIC instead of going through the list.
		Intent intent = new Intent(context, ViewLabourActivity.class).putExtra(Constant.EXTRAS_LABOUR_CNIC, "6" + id);
		ViewLabourActivity view = Robolectric.buildActivity(ViewLabourActivity.class, intent).setup().get();
		click(view, R.id.buttonAddFriends);
		AddLabourFriend friends = next(view, AddLabourFriend.class);
		type(friends, R.id.edAddFriendName, "Bilal");
		type(friends, R.id.edAddFriendPhoneNumber, "0311" + id);
		click(friends, R.id.buttonAddFriend);
		assertTrue(dialogText().contains("The friend has been added"));
		// The friend row records the labour's own phone "0300"+id, set by seed, next to the
		// friend's name and phone.
		assertEquals("Bilal 0311" + id + " 0300" + id, db.getSingleLabourFriends("6" + id).get(0).getFriendName() + " "
				+ db.getSingleLabourFriends("6" + id).get(0).getFriendPhoneNO() + " "
				+ db.getSingleLabourFriends("6" + id).get(0).getFriendLabourPhone());
		// Entering the same phone again must be refused and leave a single friend row.
		type(friends, R.id.edAddFriendName, "Bilal");
		type(friends, R.id.edAddFriendPhoneNumber, "0311" + id);
		click(friends, R.id.buttonAddFriend);
		assertTrue(dialogText().contains("A friend with this phone number already exists."));
		assertEquals(1, db.getSingleLabourFriends("6" + id).size());
		// Each lookup must return true and open exactly one cursor, which it closes.
		assertTrue(closesCursors(raw -> FriendOperations.isFriendExistInDatabase(raw, "0311" + id)));
		assertTrue(closesCursors(raw -> FriendOperations.isFriendExistOfSinggleLabourInDatabase(raw, "6" + id)));
	}

	@Test
	public void registrationAndAddLabourCheckFieldsInOrder() throws Exception {
		// Registers "03"+id first so the registration walk ends on "already registered".
		user();
		Activity register = Robolectric.buildActivity(RegistrarRegisterationActivity.class).setup().get();
		// Traced: an empty form gives "enter the phone" and the phone is typed; then "enter the
		// password", typed "pw"; "confirm the password", typed "px"; the mismatch gives "do not
		// match" and "pw" corrects it; "enter the CNIC", typed "1"; "enter the name", typed
		// "Asad". The last click meets the existing user.
		steps(register, R.id.buttonRegisterNewUser,
				new int[] { R.id.edRegistrationPhoneNumber, R.id.edRegistrationPassword, R.id.edRegistrationConfirmPassword,
						R.id.edRegistrationConfirmPassword, R.id.edRegistrationCNICNumber, R.id.edRegistrationName },
				new String[] { "03" + id, "pw", "px", "pw", "1", "Asad" },
				"enter the phone", "enter the password", "confirm the password", "do not match", "enter the CNIC",
				"enter the name", "already registered");
		// "7"+id already exists, so the first CNIC typed is refused and "8"+id replaces it. Even
		// with speciality "Mason" filled in, the screen still asks for a photo.
		seed("Ali", "7" + id, "Added", "");
		Activity add = Robolectric.buildActivity(AddLabourActivity.class).setup().get();
		steps(add, R.id.buttonSaveLabourData,
				new int[] { R.id.edLabourFirstName, R.id.edLabourLastName, R.id.edLabourPhoneNumber, R.id.edLabourCNICNumber,
						R.id.edLabourCNICNumber, R.id.edLabourSpeciality },
				new String[] { "Ali", "Khan", "0300", "7" + id, "8" + id, "Mason" },
				"first name", "last name", "enter the phone", "enter the CNIC", "CNIC number already exists",
				"speciality", "add a photo");
		// The walk never gets past the photo check, so no row exists for "8"+id.
		assertFalse(db.isLabourExists("8" + id));
		assertTrue(closesCursors(raw -> LabourOperations.isLabourExistInDatabase(raw, "7" + id)));
	}

	@Test
	public void loginRefusesWrongPasswordAndForgetsWhenNotRemembered() throws Exception {
		user();
		Activity login = Robolectric.buildActivity(RegisterLoginActivity.class).setup().get();
		type(login, R.id.edLoginPhoneNumber, "03" + id);
		type(login, R.id.edLoginPassword, "wrong");
		click(login, R.id.buttonLogin);
		// A wrong password brings up an error dialog and leaves the login state unset.
		assertTrue(dialogText().contains("Invalid phone number or password."));
		assertFalse(MyPreferece.getLoginState(context));
		// A remembered login followed by a plain one must clear both the saved password and the
		// remember flag.
		login(true);
		login(false);
		assertEquals("", MyPreferece.getLoginSavePassword(context));
		assertFalse(MyPreferece.getRememberLogin(context));
	}

	@Test
	public void videoOver48MbAndFilesFromFmMediaAreRefused() throws Exception {
		Activity add = Robolectric.buildActivity(AddLabourActivity.class).setup().get();
		File dir = Environment.getExternalStorageDirectory();
		// 49 MiB is one over the limit. The dialog states the size in whole MB, and the status
		// background stays on the unselected drawable.
		pick(add, R.id.buttonUploadVideo, file(new File(dir, "big.mp4"), 49));
		assertTrue(dialogText().contains("Your selected video file size is 49-MB and you can upload video file maximum upto 48-MB"));
		assertEquals(R.drawable.img_media_unselected, videoMark(add));
		// Exactly 48 MiB is accepted and switches the mark to the selected drawable.
		pick(add, R.id.buttonUploadVideo, file(new File(dir, "ok.mp4"), 48));
		assertEquals(R.drawable.img_media_selected, videoMark(add));
		// Files under "FM Media" are refused for both video and photo whatever their size; the
		// photo here is empty.
		pick(add, R.id.buttonUploadVideo, file(new File(dir, "FM Media/v.mp4"), 1));
		assertTrue(dialogText().contains("Please select video from another directory. FM Media contains the videos"));
		pick(add, R.id.buttonUploadPhoto, file(new File(dir, "FM Media/p.jpg"), 0));
		assertTrue(dialogText().contains("Please select photo from another directory. FM Media contains the photos"));
	}

	/** Runs a check that holds on the app's database and tells whether it closed every cursor it opened. */
	private boolean closesCursors(Predicate<SQLiteDatabase> check) {
		// Every cursor the factory builds, in creation order.
		List<Cursor> cursors = new ArrayList<>();
		// Opens a separate read-write handle on the app's database file. Its factory records each
		// cursor it hands out, so the check's cursors can be inspected afterwards.
		SQLiteDatabase raw = SQLiteDatabase.openDatabase(context.getDatabasePath(FMDatabase.DATABASE_NAME).getPath(),
				(database, driver, table, query) -> {
					cursors.add(new SQLiteCursor(driver, table, query));
					return cursors.get(cursors.size() - 1);
				}, SQLiteDatabase.OPEN_READWRITE);
		// The check itself must succeed, for example by finding the record it looks for.
		assertTrue(check.test(raw));
		// Closes the handle only if the check left it open.
		if (raw.isOpen()) {
			raw.close();
		}
		// True only when exactly one cursor was opened and it is now closed. Two queries, or one
		// cursor left open, both give false.
		return cursors.size() == 1 && cursors.get(0).isClosed();
	}

	private int videoMark(Activity activity) {
		// The resource id the status view's background drawable was created from, compared with
		// the selected and unselected drawables.
		return shadowOf(activity.findViewById(R.id.tvVideoSelectionStatus).getBackground()).getCreatedFromResId();
	}

	/** Clicks, expects messages[i], then fills fields[i] with values[i]; the last message ends it. */
	private void steps(Activity activity, int button, int[] fields, String[] values, String... messages) {
		// messages holds one more entry than fields, so the last click is checked after every
		// field is filled. values must line up with fields.
		for (int i = 0; i < messages.length; i++) {
			click(activity, button);
			assertTrue(messages[i], dialogText().contains(messages[i]));
			if (i < fields.length) {
				type(activity, fields[i], values[i]);
			}
		}
	}

	private void fillLabour(Activity add, String cnic) {
		type(add, R.id.edLabourFirstName, "Ali");
		type(add, R.id.edLabourLastName, "Khan");
		type(add, R.id.edLabourPhoneNumber, "0300" + id);
		type(add, R.id.edLabourCNICNumber, cnic);
		type(add, R.id.edLabourSpeciality, "Plumber");
	}

	/** Taps a media button, "Choose from Gallery" in its menu, and returns the file from the gallery. */
	private void pick(Activity activity, int button, File file) {
		click(activity, button);
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// Index 1 of the popup's content view is the gallery item; index 0, the camera, is used by
		// cancelCamera.
		menu.getChildAt(1).performClick();
		// Answers the request the menu started with RESULT_OK and a file Uri, as a gallery app
		// would.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(file)));
		// Runs the work posted from handling the result before the caller checks it.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps a media button, the camera in its menu, and cancels the capture. */
	private void cancelCamera(Activity activity, int button) {
		click(activity, button);
		ViewGroup menu = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.getChildAt(0).performClick();
		// A cancelled capture carries no data Intent.
		shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_CANCELED, null);
	}

	private File jpeg() throws Exception {
		// A 64 x 48 all-black JPEG in DCIM on external storage, outside "FM Media", so picking it
		// is allowed.
		File file = new File(Environment.getExternalStorageDirectory(), "DCIM/labour.jpg");
		file.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "jpg", file);
		return file;
	}

	private File file(File file, int megabytes) throws Exception {
		file.getParentFile().mkdirs();
		RandomAccessFile out = new RandomAccessFile(file, "rw");
		// Sets the size to megabytes MiB without writing any data; for example, 48 gives 50331648
		// bytes. The long literal keeps the product in long.
		out.setLength(megabytes * 1048576L);
		out.close();
		return file;
	}

	private void user() {
		UserModel user = new UserModel();
		user.setUserPhoneNo("03" + id);
		user.setUserPassword("secret");
		user.setUserCNICNo("35202" + id);
		user.setUserName("Asad");
		user.setUserRegistrationStatus(Constant.REGISTERAR_UNREGISTER);
		db.addUser(user);
	}

	/** Logs the registrar in through the launcher and returns the labour list it opens. */
	private MainActivity login(boolean remember) throws Exception {
		// Creates the user only when absent, so one test can log in more than once.
		if (!db.isUserExists("03" + id)) {
			user();
		}
		Activity login = Robolectric.buildActivity(RegisterLoginActivity.class).setup().get();
		type(login, R.id.edLoginPhoneNumber, "03" + id);
		type(login, R.id.edLoginPassword, "secret");
		// Sets the box both ways, so login(false) also unchecks a remembered box.
		login.<CheckBox>findViewById(R.id.checkBoxRememberMe).setChecked(remember);
		click(login, R.id.buttonLogin);
		return next(login, MainActivity.class);
	}

	/**
	 * Adds a labour and a media row sharing the same CNIC and status, with an empty video path.
	 * The phone "0300"+id, surname "Last" and speciality "Plumber" are the values the list and
	 * friend assertions expect.
	 */
	private void seed(String name, String cnic, String status, String image) {
		LabourModel labour = new LabourModel();
		labour.setLabourFirstName(name);
		labour.setLabourLastName("Last");
		labour.setLabourPhoneNo("0300" + id);
		labour.setLabourCNICNo(cnic);
		labour.setLabourSpeciality("Plumber");
		labour.setLabourGender("Male");
		labour.setLabourCountry("Pakistan");
		labour.setLabourImagePath(image);
		labour.setLabourStatus(status);
		db.addLabour(labour);
		MediaModel media = new MediaModel();
		media.setMediaLabourCNIC(cnic);
		media.setMediaVideoPath("");
		media.setMediaStatus(status);
		db.addMedia(media);
	}

	private static void type(Activity activity, int field, String value) {
		activity.<EditText>findViewById(field).setText(value);
	}

	private static String text(Activity activity, int field) {
		return texts(activity.findViewById(field));
	}

	private static void click(Activity activity, int button) {
		View view = activity.findViewById(button);
		view.performClick();
		// Runs what the click posted to the main looper, such as dialogs and started activities,
		// before the caller looks.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
