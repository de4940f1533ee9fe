/*
 * Drives MainActivity's Sync button with a registrar, a labour, its photo, video and two friends
 * stored locally, then checks local row statuses and what the test server now holds. @Before
 * stores the registrar in FMDatabase and sends AsyncTask background work into the background list
 * instead of running it. finishTasks later runs that list and idles the main looper, so a test can
 * tap several times while uploads are still pending. The static uploader fields are saved before
 * each test and put back after it.
 */
package com.dalvonor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.dalvonor.custom.httpclient.CustomHttpClient;
import com.dalvonor.search.activities.LoginActivity;
import com.dalvonor.standalone.activities.MainActivity;
import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.database.FMDatabase;
import com.dalvonor.standalone.database.FriendModel;
import com.dalvonor.standalone.database.LabourModel;
import com.dalvonor.standalone.database.MediaModel;
import com.dalvonor.standalone.database.UserModel;
import com.dalvonor.standalone.sync.SyncLabourData;
import com.dalvonor.standalone.sync.SyncMediaData;
import com.dalvonor.standalone.utils.StorageUtils;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

/** Job 20: MainActivity's Sync button. Native graphics, so the list row can decode the labour's photo. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SyncJobTest extends WithServer {

	/** The AsyncTasks' background work, run by finishTasks after the taps, as a slow network would. */
	private final ArrayList<Runnable> background = new ArrayList<Runnable>();
	private SyncLabourData.LabourUploader labourTask;
	private SyncMediaData.MediaUploader mediaTask;
	private FMDatabase db;
	private String id, api;

	@Before
	public void storeRegistrar() {
		labourTask = SyncLabourData.labourUploaderAsync;
		mediaTask = SyncMediaData.mediaUploaderAsync;
		// AsyncTask work is only queued here; nothing uploads until finishTasks runs it.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		db = new FMDatabase(RuntimeEnvironment.getApplication());
		// Eight digits with leading zeros kept: a remainder of 4567 gives 100004567, and dropping
		// the leading 1 leaves 00004567.
		id = String.valueOf(System.nanoTime() % 100000000L + 100000000L).substring(1);
		api = System.getProperty("labour.api.url");
		// as RegistrarRegisterationActivity stores it
		UserModel user = new UserModel();
		// Every number shares id and differs by prefix: 031 and 31 for the registrar, 032 and 35
		// for the labour, 033 and 034 for the friends.
		user.setUserPhoneNo("031" + id);
		user.setUserPassword("secret");
		user.setUserCNICNo("31" + id);
		user.setUserName("Reg " + id);
		user.setUserRegistrationStatus(Constant.REGISTERAR_UNREGISTER);
		db.addUser(user);
	}

	@After
	public void restoreUploaders() {
		SyncLabourData.labourUploaderAsync = labourTask;
		SyncMediaData.mediaUploaderAsync = mediaTask;
	}

	@Test
	public void syncUploadsRegistrarLabourFriendsAndVideo() throws Exception {
		File[] media = storeLabour();
		MainActivity main = openMain();
		tapSync(main);
		// The toast comes from the tap itself, before any queued upload has run.
		assertEquals("Sync started", ShadowToast.getTextOfLatestToast());
		finishTasks();

		assertEquals("Sync", db.getSingleLabour("35" + id).getLabourStatus());
		assertEquals("Sync", db.getSingleMedia("35" + id).getMediaStatus());
		HashSet<String> friends = new HashSet<String>();
		for (FriendModel friend : db.getAllFriends()) {
			assertEquals("Sync", friend.getFriendStatus());
			friends.add(friend.getFriendName() + " " + friend.getFriendPhoneNO());
		}
		assertEquals(new HashSet<String>(Arrays.asList("Ali 033" + id, "Babar 034" + id)), friends);
		assertEquals(Constant.REGISTERAR_REGISTERED, db.getSingleUser("031" + id).getUserRegistrationStatus());

		assertEquals("Registrar Exist", get("android/registrar_synch.php?reg_phoneno=031" + id));
		JSONObject worker = new JSONObject(get("getworkerbymobile.php?phoneno=032" + id))
				.getJSONArray("workers").getJSONArray(0).getJSONArray(0).getJSONObject(0);
		assertEquals("Karim Khan", worker.getString("firstname") + " " + worker.getString("lastname"));
		String photoUrl = worker.getString("photo");
		// The greedy pattern strips everything up to the last slash, digits and underscore, e.g.
		// .../17_IMG_00004567.JPEG leaves IMG_00004567.JPEG, which must be the stored photo's
		// name.
		assertEquals(media[0].getName(), photoUrl.replaceAll(".*/\\d+_", ""));
		// Cutting the base URL's length off the front lets get() add it back and download the
		// uploaded file for comparison with the local copy.
		assertEquals(read(media[0]), get(photoUrl.substring(api.length())));
		assertEquals(read(media[1]), get(worker.getString("video").substring(api.length())));
		// Re-sending each friend must be refused as already existing, which shows both were
		// uploaded.
		for (String contact : new String[] { "033" + id, "034" + id }) {
			assertEquals("Friend Already Exist in Unregistered",
					get("android/friend_sync.php?cnic_no=35" + id + "&phone_no=032" + id + "&friend_contact_no=" + contact));
		}
	}

	@Test
	public void noLaboursMeansNoDataToSync() throws Exception {
		// No labour is stored, so the tap reports there is nothing to sync; finishTasks still
		// drains anything queued.
		tapSync(openMain());
		assertEquals("No data to sync", ShadowToast.getTextOfLatestToast());
		finishTasks();
	}

	@Test
	public void tapWhileUploadingSaysSyncingAndAfterAllSyncedSaysSynced() throws Exception {
		storeLabour();
		MainActivity main = openMain();
		tapSync(main);
		// The first tap's uploads are still queued, so the second tap must say a sync is running.
		tapSync(main);
		assertEquals("Data is syncing", ShadowToast.getTextOfLatestToast());
		finishTasks();
		// Once everything is uploaded, a tap only reports that and queues no new work.
		tapSync(main);
		assertEquals("Data has been synced", ShadowToast.getTextOfLatestToast());
		assertTrue(background.isEmpty());
	}

	/** SyncFriendData edits friends on a background thread while the screen reads labours through the same helper. */
	@Test
	public void friendEditsOnAnotherThreadLeaveLabourReadsWorking() throws Exception {
		storeLabour();
		FriendModel friend = db.getAllFriends().get(0);
		// The editor thread's throwable is kept here and rethrown after join, because a failure on
		// that thread would not fail the test by itself.
		Throwable[] failure = new Throwable[1];
		Thread editor = new Thread(() -> {
			try {
				for (int i = 0; i < 50; i++) {
					db.editFriend(friend);
				}
			} catch (Throwable e) {
				failure[0] = e;
			}
		});
		editor.start();
		for (int i = 0; i < 50; i++) {
			// Reads on the test thread while the editor writes; each must still see the one stored
			// labour.
			assertEquals(1, db.getAllLabours().size());
		}
		editor.join();
		if (failure[0] != null) {
			throw new AssertionError(failure[0]);
		}
	}

	/**
	 * A labour with a photo and a video in the media folder (where AddLabourActivity keeps its copies), its
	 * media row and two friends, stored as AddLabourActivity and AddLabourFriend store them.
	 */
	private File[] storeLabour() throws Exception {
		File dir = StorageUtils.getMediaDirectory();
		File[] files = { new File(dir, "IMG_" + id + ".JPEG"), new File(dir, "VID_" + id + ".MP4") };
		FileOutputStream out = new FileOutputStream(files[0]);
		// A real, decodable 4x4 JPEG at quality 90; the video below is plain text bytes, compared
		// later as a string.
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		Files.write(files[1].toPath(), ("video " + id).getBytes("UTF-8"));
		LabourModel labour = new LabourModel();
		labour.setLabourFirstName("Karim");
		labour.setLabourLastName("Khan");
		labour.setLabourPhoneNo("032" + id);
		labour.setLabourCNICNo("35" + id);
		labour.setLabourUserPhoneNo("031" + id);
		labour.setLabourUserCNIC("31" + id);
		labour.setLabourSpeciality("Plumber");
		labour.setLabourCity("Lahore");
		labour.setLabourLatitude("31.5");
		labour.setLabourLongnitude("74.3");
		labour.setLabourGender("Male");
		labour.setLabourCountry("Pakistan");
		labour.setLabourImagePath(files[0].getPath());
		labour.setLabourStatus("Added");
		db.addLabour(labour);
		MediaModel media = new MediaModel();
		media.setMediaVideoPath(files[1].getPath());
		media.setMediaLabourCNIC("35" + id);
		media.setMediaLabourPhone("032" + id);
		media.setMediaStatus("Added");
		db.addMedia(media);
		for (String friendName : new String[] { "Ali 033", "Babar 034" }) {
			FriendModel friend = new FriendModel();
			// Splits e.g. Ali 033 into the name Ali and the phone 033 followed by id.
			friend.setFriendName(friendName.split(" ")[0]);
			friend.setFriendPhoneNo(friendName.split(" ")[1] + id);
			friend.setFriendLabourCNIC("35" + id);
			friend.setFriendLabourPhone("032" + id);
			friend.setFriendStatus("Added");
			db.addFriend(friend);
		}
		return files;
	}

	/** MainActivity with the extras RegisterLoginActivity starts it with. */
	private MainActivity openMain() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
				.putExtra(Constant.EXTRAS_USER_NAME, "Reg " + id)
				.putExtra(Constant.EXTRAS_USER_CNIC, "31" + id)
				.putExtra(LoginActivity.EXTRAS_PHONE_NUMBER, "031" + id);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	private static void tapSync(MainActivity main) {
		// performClick returns true only when the view has a click listener, so this also checks
		// Sync is wired.
		assertTrue(main.findViewById(R.id.buttonSync).performClick());
	}

	/** Runs the background work the taps started, in order, then the results it posted to the main looper. */
	private void finishTasks() {
		// Runs queued work oldest first; emptiness is rechecked on every pass, so work queued by a
		// running task runs too.
		while (!background.isEmpty()) {
			background.remove(0).run();
		}
		// Then delivers what that work posted to the main looper, such as completion callbacks.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String read(File file) throws Exception {
		return new String(Files.readAllBytes(file.toPath()), "UTF-8");
	}

	private String get(String path) throws Exception {
		// Trimmed so exact-match assertions ignore surrounding whitespace in server replies.
		return CustomHttpClient.executeHttpGet(api + path).trim();
	}
}
