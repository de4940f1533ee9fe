/*
 * Defines the friend table and the static methods that insert, update, delete and query its rows
 * by labourer CNIC or contact number, converting between cursor rows and FriendModel. Each method
 * works on a handle the caller passes in. Insert, update and both list reads close it before
 * returning. The two existence checks close it only when nothing matches, and delete leaves it
 * open.
 */
package com.dalvonor.standalone.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class FriendOperations {

	public static String TABLE_FRIEND = "friend";

	public static String COLUMN_FRIEND_ID = "friend_id";
	public static String COLUMN_FRIEND_NAME = "friend_name";
	public static String COLUMN_FRIEND_STATUS = "friend_status";
	public static String COLUMN_FRIEND_CONTACT = "friend_contact";
	public static String COLUMN_FRIEND_LABOUR_CNIC = "friend_labour_cnic";
	public static String COLUMN_FRIEND_LABOUR_PHONE = "friend_labour_phone";

	/**
	 * friend_id is assigned by SQLite on insert; the other five columns are not null, so a model
	 * with a null field makes insert fail, which SQLiteDatabase.insert reports by returning -1
	 * rather than throwing.
	 */
	public final static String CREATE_TABLE_FRIEND = "create table "
			+ TABLE_FRIEND + "(" + COLUMN_FRIEND_ID
			+ " integer primary key autoincrement, " + COLUMN_FRIEND_NAME
			+ " text not null," + COLUMN_FRIEND_STATUS + " text not null,"
			+ COLUMN_FRIEND_CONTACT + " text not null,"
			+ COLUMN_FRIEND_LABOUR_CNIC + " text not null,"
			+ COLUMN_FRIEND_LABOUR_PHONE + " text not null);";

	public static boolean isFriendExistOfSinggleLabourInDatabase(
			SQLiteDatabase db, String labourCNIC) {

		boolean isFriendExists = true;
		// Appending "" turns a null argument into the text "null", so a null CNIC searches for
		// that string instead of failing at bind time.
		Cursor cursor = db.rawQuery("select * from " + TABLE_FRIEND
				+ " WHERE " + COLUMN_FRIEND_LABOUR_CNIC + "=?",
				new String[] { labourCNIC + "" });
		// getCount() == 0 short-circuits before moveToFirst; the handle is closed on this path
		// only, so a found friend leaves the handle open.
		if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
			db.close();
			isFriendExists = false;
		}
		cursor.close();

		return isFriendExists;

	}

	public static boolean isFriendExistInDatabase(SQLiteDatabase db,
			String mobileNo) {

		boolean isFriendExists = true;
		Cursor cursor = db
				.rawQuery("select * from " + TABLE_FRIEND + " WHERE "
						+ COLUMN_FRIEND_CONTACT + "=?",
						new String[] { mobileNo + "" });
		// Same rule as the CNIC check, matched on friend_contact: a contact number stored on two
		// rows returns true with the handle still open.
		if (cursor.getCount() == 0 || !cursor.moveToFirst()) {
			db.close();
			isFriendExists = false;
		}
		cursor.close();

		return isFriendExists;

	}

	/**
	 * Method to add a new Friend in the database
	 */
	public static void addFriendToDatabase(SQLiteDatabase db,
			FriendModel friendModel) {

		ContentValues values = new ContentValues();
		values.put(COLUMN_FRIEND_NAME, friendModel.getFriendName());
		values.put(COLUMN_FRIEND_STATUS, friendModel.getFriendStatus());
		values.put(COLUMN_FRIEND_CONTACT, friendModel.getFriendPhoneNO());
		values.put(COLUMN_FRIEND_LABOUR_CNIC, friendModel.getFriendLabourCNIC());
		values.put(COLUMN_FRIEND_LABOUR_PHONE,
				friendModel.getFriendLabourPhone());

		// The new row id, or -1, is discarded, so callers cannot tell whether the row was stored.
		db.insert(TABLE_FRIEND, null, values);
		db.close();

	}

	/**
	 * Method to delete the Friends of a labour in the database
	 */

	public static void deleteFriendFromDatabase(SQLiteDatabase db,
			String labourCNIC) {

		try {
			String[] whereArgs = { labourCNIC };
			// Removes all friends linked to this CNIC at once; the handle is not closed here.
			int countRecordsDeleted = db.delete(TABLE_FRIEND,
					COLUMN_FRIEND_LABOUR_CNIC + "=?", whereArgs);
			// Logged at error level even on success; a count of 0 means the labourer had no friend
			// rows.
			Log.e("Database", "Friend deletion status: " + countRecordsDeleted);
		} catch (Exception e) {

		}
	}

	/**
	 * Method to edit the current Friend in the database
	 */
	public static void updateFriendInDatabase(SQLiteDatabase db,
			FriendModel friendModel) {
		ContentValues values;

		values = new ContentValues();

		// The WHERE clause uses the model's friend ID as text; an ID never set stays "" and the
		// update changes no row.
		values.put(COLUMN_FRIEND_NAME, friendModel.getFriendName());
		values.put(COLUMN_FRIEND_STATUS, friendModel.getFriendStatus());
		values.put(COLUMN_FRIEND_CONTACT, friendModel.getFriendPhoneNO());

		// The labour CNIC and labour phone columns are left unchanged.
		db.update(TABLE_FRIEND, values, COLUMN_FRIEND_ID + "=?",
				new String[] { String.valueOf(friendModel.getFriendID()) });
		db.close();

	}

	/**
	 * Method returns the first Friend of the labour with the given CNIC
	 */

	public static ArrayList<FriendModel> getSingleLabourFriendsFromDatabase(
			SQLiteDatabase db, String labourCNIC) {
		ArrayList<FriendModel> FriendsList = new ArrayList<FriendModel>();

		Cursor cursor = db.rawQuery("select * from " + TABLE_FRIEND
				+ " WHERE " + COLUMN_FRIEND_LABOUR_CNIC + "=?",
				new String[] { labourCNIC + "" });

		// Only moveToFirst is called, with no loop: a CNIC with three friend rows still yields a
		// list of size one, and none yields an empty list.
		if (cursor.getCount() != 0) {

			if (cursor.moveToFirst()) {
				FriendModel friendModel = new FriendModel();
				// getColumnIndex finds each column by name, so the mapping holds whatever column
				// order select * returns.
				friendModel.setFriendID(cursor.getString(cursor
						.getColumnIndex(COLUMN_FRIEND_ID)));
				friendModel.setFriendName(cursor.getString(cursor
						.getColumnIndex(COLUMN_FRIEND_NAME)));
				friendModel.setFriendStatus(cursor.getString(cursor
						.getColumnIndex(COLUMN_FRIEND_STATUS)));
				friendModel.setFriendPhoneNo(cursor.getString(cursor
						.getColumnIndex(COLUMN_FRIEND_CONTACT)));
				friendModel.setFriendLabourCNIC(cursor.getString(cursor
						.getColumnIndex(COLUMN_FRIEND_LABOUR_CNIC)));
				friendModel.setFriendLabourPhone(cursor.getString(cursor
						.getColumnIndex(COLUMN_FRIEND_LABOUR_PHONE)));

				FriendsList.add(friendModel);

			}
		}

		cursor.close();
		// The cursor is closed before the handle that produced it.
		db.close();

		return FriendsList;
	}

	public static ArrayList<FriendModel> getAllFriendsFromDatabase(
			SQLiteDatabase db) {
		ArrayList<FriendModel> FriendsList = new ArrayList<FriendModel>();

		// No WHERE or ORDER BY: every friend row comes back, in the order SQLite returns them, and
		// an empty table gives an empty list.
		Cursor cursor = db.rawQuery("select * from " + TABLE_FRIEND, null);

		if (cursor.getCount() != 0) {

			if (cursor.moveToFirst()) {
				// moveToFirst has already placed the cursor on the first row, so a do-while reads
				// that row before moveToNext advances; a plain while on moveToNext would skip it.
				do {
					FriendModel friendModel = new FriendModel();
					friendModel.setFriendID(cursor.getString(cursor
							.getColumnIndex(COLUMN_FRIEND_ID)));
					friendModel.setFriendName(cursor.getString(cursor
							.getColumnIndex(COLUMN_FRIEND_NAME)));
					friendModel.setFriendStatus(cursor.getString(cursor
							.getColumnIndex(COLUMN_FRIEND_STATUS)));
					friendModel.setFriendPhoneNo(cursor.getString(cursor
							.getColumnIndex(COLUMN_FRIEND_CONTACT)));
					friendModel.setFriendLabourCNIC(cursor.getString(cursor
							.getColumnIndex(COLUMN_FRIEND_LABOUR_CNIC)));
					friendModel.setFriendLabourPhone(cursor.getString(cursor
							.getColumnIndex(COLUMN_FRIEND_LABOUR_PHONE)));

					FriendsList.add(friendModel);

				} while (cursor.moveToNext());

			}

		}

		cursor.close();
		db.close();

		return FriendsList;
	}

}
