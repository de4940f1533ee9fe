/*
 * Defines the call-history table and the static methods to insert a row, list every row and delete
 * rows by labour id, mapping rows to and from HistoryModel. All six columns are not-null text,
 * including rating and call date, and there is no primary key. Insert and list close the handle
 * passed in; delete leaves it open.
 */
package com.dalvonor.standalone.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class HistoryOperation {

	public static String TABLE_HISTORY = "history";

	public static String COLUMN_LABOUR_ID = "labour_id";
	public static String COLUMN_LABOUR_NAME = "labour_name";
	public static String COLUMN_LABOUR_RATING = "labour_rating";
	public static String COLUMN_LABOUR_CALL_DATE = "labour_call_date";
	public static String COLUMN_LABOUR_PHOTO = "labour_photo";
	public static String COLUMN_LABOUR_SPECIALITY= "labour_speciality";

	public final static String CREATE_TABLE_HSITORY = "create table "
			+ TABLE_HISTORY + "(" + COLUMN_LABOUR_ID + " text not null, "
			+ COLUMN_LABOUR_NAME + " text not null,"
			+ COLUMN_LABOUR_RATING + " text not null," + COLUMN_LABOUR_CALL_DATE
			+ " text not null," + COLUMN_LABOUR_PHOTO
			+ " text not null," + COLUMN_LABOUR_SPECIALITY + " text not null);";

	/**
	 * Returns true when at least one row was removed: an id stored on two rows gives a count of 2
	 * and true, and an unknown id gives 0 and false. Any exception is printed and also yields
	 * false.
	 */
	public static boolean deleteHistoryFromDatabase(SQLiteDatabase db,
			String labourId) {

		boolean isRecordDeleted = false;
		try {
			String[] whereArgs = { labourId };
			int countRecordsDeleted = db.delete(TABLE_HISTORY,
					COLUMN_LABOUR_ID + "=?", whereArgs);
			Log.e("Database", "Labour deletion status: " + countRecordsDeleted);
			if (countRecordsDeleted > 0) {
				isRecordDeleted = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return isRecordDeleted;

	}

	public static ArrayList<HistoryModel> getAllHistoryFromDatabase(
			SQLiteDatabase db) {
		ArrayList<HistoryModel> historyList = new ArrayList<HistoryModel>();

		Cursor cursor = db.rawQuery("select * from " + TABLE_HISTORY, null);

		// getCount and moveToFirst both guard the loop, so an empty table returns an empty list
		// and still closes both cursor and handle.
		if (cursor.getCount() != 0) {

			if (cursor.moveToFirst()) {
				do {
					HistoryModel historyModel = new HistoryModel();
					historyModel.setId(cursor.getString(cursor
							.getColumnIndex(COLUMN_LABOUR_ID)));
					historyModel.setName(cursor.getString(cursor
							.getColumnIndex(COLUMN_LABOUR_NAME)));
					historyModel.setRating(cursor.getString(cursor
							.getColumnIndex(COLUMN_LABOUR_RATING)));
					historyModel.setCallDate(cursor.getString(cursor
							.getColumnIndex(COLUMN_LABOUR_CALL_DATE)));
					historyModel.setPhotoUrl(cursor.getString(cursor
							.getColumnIndex(COLUMN_LABOUR_PHOTO)));
					historyModel.setSpeciality(cursor.getString(cursor
							.getColumnIndex(COLUMN_LABOUR_SPECIALITY)));
					
					historyList.add(historyModel);
				} while (cursor.moveToNext());

			}

		}

		cursor.close();
		db.close();

		return historyList;
	}
	
	/**
	 * A null field in the model breaks a not-null column; insert then returns -1, which is
	 * discarded here.
	 */
	public static void addHistoryToDatabase(SQLiteDatabase db,
			HistoryModel historytModel) {

		ContentValues values = new ContentValues();

		values.put(COLUMN_LABOUR_ID, historytModel.getId());
		values.put(COLUMN_LABOUR_NAME, historytModel.getName());
		values.put(COLUMN_LABOUR_RATING, historytModel.getRating());
		values.put(COLUMN_LABOUR_CALL_DATE, historytModel.getCallDate());
		values.put(COLUMN_LABOUR_PHOTO, historytModel.getPhotoUrl());
		values.put(COLUMN_LABOUR_SPECIALITY, historytModel.getSpeciality());
		
		db.insert(TABLE_HISTORY, null, values);
		db.close();

	}
	
	

}
