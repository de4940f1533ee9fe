/*
 * Opens one SQLite file through SQLiteOpenHelper and turns each request for users, labourers,
 * friends, media and call history into a call on the matching operations class. Each call passes
 * along the handle from getWritableDatabase. The table schemas live in those classes' CREATE and
 * TABLE constants: onCreate runs the five create statements, and onUpgrade drops the five tables
 * before rerunning them. Reads and writes alike ask for a writable handle, and all the data
 * methods lock the same helper instance.
 */
package com.dalvonor.standalone.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * Single helper for the app's SQLite file. Each public method fetches a handle and hands it to one
 * of the table operation classes, which usually close it when done. getWritableDatabase reopens
 * the file when an earlier call left it closed, so every method asks for a new handle rather than
 * keeping one in a field. The sync tasks call these methods from background threads while the
 * screens call them too, so they are synchronized: one thread's close cannot end another's handle.
 */
public class FMDatabase extends SQLiteOpenHelper {

	/**
	 * Not final: the constructor reads the value when each helper is built, so a change made
	 * before construction points that helper at another file, while helpers built earlier keep
	 * theirs.
	 */
	public static String DATABASE_NAME = "Fori_Mazdoori.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file when it opens it; a file
	 * at 1 opened with 2 triggers onUpgrade(db, 1, 2), which here discards every stored row.
	 */
	private static final int DATABASE_VERSION = 2;

	public FMDatabase(Context context) {
		// The file is not opened here; the first getWritableDatabase call creates or opens it and
		// runs onCreate or onUpgrade as needed. The null factory selects the default cursor.
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the file is first created; the friend and history statements are plain
		// create table with no if-not-exists, so running onCreate on a file that already has those
		// tables fails.
		db.execSQL(UserOperations.CREATE_TABLE_USER);
		db.execSQL(LabourOperations.CREATE_TABLE_LABOUR);
		db.execSQL(FriendOperations.CREATE_TABLE_FRIEND);
		db.execSQL(MediaOperations.CREATE_TABLE_MEDIA);
		db.execSQL(HistoryOperation.CREATE_TABLE_HSITORY);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Both version numbers are ignored: any upgrade drops all five tables with their rows, and
		// onCreate rebuilds them empty.
		db.execSQL("DROP TABLE IF EXISTS " + UserOperations.TABLE_USER);
		db.execSQL("DROP TABLE IF EXISTS " + LabourOperations.TABLE_LABOUR);
		db.execSQL("DROP TABLE IF EXISTS " + FriendOperations.TABLE_FRIEND);
		db.execSQL("DROP TABLE IF EXISTS " + MediaOperations.TABLE_MEDIA);
		db.execSQL("DROP TABLE IF EXISTS " + HistoryOperation.TABLE_HISTORY);

		// Create tables again
		onCreate(db);

	}

	// All userOperations methods

	public synchronized boolean isUserExists(String phoneNo) {

		// synchronized locks on this helper object, so two separate FMDatabase instances do not
		// exclude each other; the result and whether this handle gets closed are decided inside
		// UserOperations.
		SQLiteDatabase db = this.getWritableDatabase();
		return UserOperations.isUserExistInDatabase(db, phoneNo);
	}

	public synchronized void addUser(UserModel userModel) {
		SQLiteDatabase db = this.getWritableDatabase();

		UserOperations.addUserToDatabase(db, userModel);
	}

	public synchronized void deleteUser(String userID) {

		SQLiteDatabase db = this.getWritableDatabase();

		UserOperations.deleteUserFromDatabase(db, userID);
	}

	public synchronized void editUser(UserModel userModel) {

		SQLiteDatabase db = this.getWritableDatabase();
		UserOperations.updateUserInDatabase(db, userModel);

	}

	public synchronized UserModel getSingleUser(String phoneNO) {
		SQLiteDatabase db = this.getWritableDatabase();
		return UserOperations.getSingleUserFromDatabase(db, phoneNO);
	}

	public synchronized ArrayList<UserModel> getAllUsers() {
		SQLiteDatabase db = this.getWritableDatabase();
		return UserOperations.getAllUsersFromDatabase(db);
	}

	// All LabourOperations methods

	public synchronized boolean isLabourExists(String labourCNIC) {
		SQLiteDatabase db = this.getWritableDatabase();
		return LabourOperations.isLabourExistInDatabase(db, labourCNIC);
	}

	public synchronized void addLabour(LabourModel labourModel) {
		SQLiteDatabase db = this.getWritableDatabase();

		LabourOperations.addLabourToDatabase(db, labourModel);
	}

	public synchronized boolean deleteLabour(String labourCNIC) {

		SQLiteDatabase db = this.getWritableDatabase();

		return LabourOperations.deleteLabourFromDatabase(db, labourCNIC);
	}

	public synchronized void editLabour(LabourModel labourModel) {

		SQLiteDatabase db = this.getWritableDatabase();
		LabourOperations.updateLabourInDatabase(db, labourModel);

	}

	public synchronized LabourModel getSingleLabour(String labourCNIC) {
		SQLiteDatabase db = this.getWritableDatabase();
		return LabourOperations.getSingleLabourFromDatabase(db, labourCNIC);
	}

	public synchronized ArrayList<LabourModel> getAllLabours() {
		SQLiteDatabase db = this.getWritableDatabase();
		return LabourOperations.getAllLabourFromDatabase(db);
	}

	// All FriendOperations methods

	public synchronized boolean isFriendsExistOfSingleLabour(String labourCNIC) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The called helper closes the handle only when no friend row matches, so a true result
		// leaves it open for the next call.
		return FriendOperations.isFriendExistOfSinggleLabourInDatabase(db,
				labourCNIC);
	}

	public synchronized boolean isFriendsExists(String phone) {
		SQLiteDatabase db = this.getWritableDatabase();
		return FriendOperations.isFriendExistInDatabase(db, phone);
	}

	public synchronized void addFriend(FriendModel friendModel) {
		SQLiteDatabase db = this.getWritableDatabase();

		// The friend ID in the model is not written; SQLite assigns a new one, and a failed insert
		// is not reported back to the caller.
		FriendOperations.addFriendToDatabase(db, friendModel);
	}

	public synchronized void deleteFriend(String labourCNIC) {

		SQLiteDatabase db = this.getWritableDatabase();

		// Removes every friend row with this CNIC, catches any exception inside the helper and
		// leaves the handle open.
		FriendOperations.deleteFriendFromDatabase(db, labourCNIC);
	}

	public synchronized void editFriend(FriendModel friendModel) {

		SQLiteDatabase db = this.getWritableDatabase();
		FriendOperations.updateFriendInDatabase(db, friendModel);

	}

	public synchronized ArrayList<FriendModel> getSingleLabourFriends(String labourCNIC) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The list holds zero or one entries even when the labourer has several friend rows.
		return FriendOperations.getSingleLabourFriendsFromDatabase(db,
				labourCNIC);
	}

	public synchronized ArrayList<FriendModel> getAllFriends() {
		SQLiteDatabase db = this.getWritableDatabase();
		return FriendOperations.getAllFriendsFromDatabase(db);
	}

	// Media Table

	public synchronized boolean isMediaExists(String labourCNIC) {
		SQLiteDatabase db = this.getWritableDatabase();
		return MediaOperations.isMediaExistInDatabase(db, labourCNIC);
	}

	public synchronized void addMedia(MediaModel mediaModel) {
		SQLiteDatabase db = this.getWritableDatabase();

		MediaOperations.addMediaToDatabase(db, mediaModel);
	}

	public synchronized void deleteMedia(String labourCNIC) {

		SQLiteDatabase db = this.getWritableDatabase();

		MediaOperations.deleteMediaFromDatabase(db, labourCNIC);
	}

	public synchronized void editMedia(MediaModel mediaModel) {

		SQLiteDatabase db = this.getWritableDatabase();
		MediaOperations.updateMediaInDatabase(db, mediaModel);

	}

	public synchronized MediaModel getSingleMedia(String labourCNIC) {
		SQLiteDatabase db = this.getWritableDatabase();
		return MediaOperations.getSingleMediaFromDatabase(db, labourCNIC);
	}

	public synchronized ArrayList<MediaModel> getAllMedias() {
		SQLiteDatabase db = this.getWritableDatabase();
		return MediaOperations.getAllMediaFromDatabase(db);
	}

	// History table

	public synchronized void deleteHistory(String labourId) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The helper returns whether any row was removed, but that result is dropped here; every
		// history row with this id goes, duplicates included.
		HistoryOperation.deleteHistoryFromDatabase(db, labourId);
	}

	public synchronized ArrayList<HistoryModel> getAllHistory() {
		SQLiteDatabase db = this.getWritableDatabase();
		// No ORDER BY is used, so rows come back in whatever order SQLite returns them.
		return HistoryOperation.getAllHistoryFromDatabase(db);
	}

	public synchronized void addHistory(HistoryModel historyModel) {
		SQLiteDatabase db = this.getWritableDatabase();

		// The history table has no key, so adding the same labour id twice keeps two rows.
		HistoryOperation.addHistoryToDatabase(db, historyModel);
	}
}
