/*
 * Follows the same pattern for the media table: schema constants plus static helpers that move
 * MediaModel values to and from rows through a SQLiteDatabase the caller passes in. Media rows are
 * tied to a labour by CNIC, which is the key for the existence check, lookups, updates and
 * deletes; the id is only ever read back. Adding, updating and both reads close the handle.
 * Deleting leaves it open, and the existence check closes it only when it finds nothing.
 */
package com.dalvonor.standalone.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class MediaOperations
{
	public static String TABLE_MEDIA = "media";
	public static String COLUMN_MEDIA_ID = "media_id";	
	public static String COLUMN_MEDIA_STATUS = "media_status";
	public static String COLUMN_MEDIA_VIDEO_PATH = "media_video_path";
	public static String COLUMN_MEDIA_LABOUR_CNIC = "media_labour_cnic";
	public static String COLUMN_MEDIA_LABOUR_PHONE = "media_labour_phone";
	
	/**
	 * All four data columns are not null text. The labour CNIC has no unique constraint, so one
	 * labour can have several media rows.
	 */
	public static final String CREATE_TABLE_MEDIA = "create table " + TABLE_MEDIA + "(" + COLUMN_MEDIA_ID + " integer primary key autoincrement, " + COLUMN_MEDIA_STATUS + " text not null," + COLUMN_MEDIA_VIDEO_PATH + " text not null," + COLUMN_MEDIA_LABOUR_CNIC + " text not null," + COLUMN_MEDIA_LABOUR_PHONE + " text not null);";
	
	/**
	 * A true result leaves the database open.
	 */
	public static boolean isMediaExistInDatabase(SQLiteDatabase db, String labourCNIC)
	{
		boolean isAvailable = true;
		// As in the labour lookup, a null CNIC becomes the text "null" through the "" append.
		Cursor cursor = db.rawQuery("select * from " + TABLE_MEDIA + " WHERE " + COLUMN_MEDIA_LABOUR_CNIC + "=?", new String[]{labourCNIC + ""});
		if(cursor.getCount() != 0)
		{
			if(!cursor.moveToFirst())
				isAvailable = false;
		}
		else
			isAvailable = false;
		
		cursor.close();
		// the database is only closed when no media was found
		if(!isAvailable)
		{
			db.close();
		}
		
		return isAvailable;
	}
	
	/**
	 * Writes status, video path, CNIC and phone. The id is left for SQLite to autoincrement. The
	 * handle is closed after the insert.
	 */
	public static void addMediaToDatabase(SQLiteDatabase db, MediaModel mediaModel)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_MEDIA_STATUS, mediaModel.getMediaStatus());
		contentValues.put(COLUMN_MEDIA_VIDEO_PATH, mediaModel.getMediaVideoPath());
		contentValues.put(COLUMN_MEDIA_LABOUR_CNIC, mediaModel.getMediaLabourCNIC());
		contentValues.put(COLUMN_MEDIA_LABOUR_PHONE, mediaModel.getMediaLabourPhone());
		
		db.insert(TABLE_MEDIA, null, contentValues);
		db.close();
	}
	
	/**
	 * Removes every media row with the given CNIC. It returns nothing, only logs the count, and
	 * leaves the database open for the caller to close.
	 */
	public static void deleteMediaFromDatabase(SQLiteDatabase db, String labourCNIC)
	{
		try
		{
			 String[] whereArg = new String[] {labourCNIC};
			 int count = db.delete(TABLE_MEDIA, COLUMN_MEDIA_LABOUR_CNIC + "=?", whereArg);
			 Log.e("Database", "Media deletion status: " + count);
		}catch(Exception ex){}
	}
	
	/**
	 * Rewrites only the status and video path. The CNIC is the match key, so every row sharing
	 * that CNIC gets the same two values, while the phone stays as stored. The handle is closed
	 * afterwards.
	 */
	public static void updateMediaInDatabase(SQLiteDatabase db, MediaModel mediaModel)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_MEDIA_STATUS, mediaModel.getMediaStatus());
		contentValues.put(COLUMN_MEDIA_VIDEO_PATH, mediaModel.getMediaVideoPath());
		
		db.update(TABLE_MEDIA, contentValues, COLUMN_MEDIA_LABOUR_CNIC + "=?", new String[]{mediaModel.getMediaLabourCNIC() + ""});
		db.close();
	}
	
	/**
	 * Returns the first media row for the CNIC, or null when there is none. The cursor and the
	 * database are always closed before returning.
	 */
	public static MediaModel getSingleMediaFromDatabase(SQLiteDatabase db, String labourCNIC)
	{
		MediaModel mediaModel = null;
		Cursor cursor = db.rawQuery("select * from " + TABLE_MEDIA + " WHERE " + COLUMN_MEDIA_LABOUR_CNIC + "=?", new String[]{labourCNIC + ""});
		if(cursor.getCount() != 0)
		{
			if(cursor.moveToFirst())
			{
				mediaModel = new MediaModel();
				
				mediaModel.setMediaID(cursor.getString(cursor.getColumnIndex(COLUMN_MEDIA_ID)));
				mediaModel.setMediaStatus(cursor.getString(cursor.getColumnIndex(COLUMN_MEDIA_STATUS)));
				mediaModel.setMediaVideoPath(cursor.getString(cursor.getColumnIndex(COLUMN_MEDIA_VIDEO_PATH)));
				mediaModel.setMediaLabourCNIC(cursor.getString(cursor.getColumnIndex(COLUMN_MEDIA_LABOUR_CNIC)));
				mediaModel.setMediaLabourPhone(cursor.getString(cursor.getColumnIndex(COLUMN_MEDIA_LABOUR_PHONE)));
			}
		}
		
		cursor.close();
		db.close();
		
		return mediaModel;
	}
	
	/**
	 * Returns every media row in cursor order, or an empty list for an empty table. The handle is
	 * closed before returning.
	 */
	public static ArrayList<MediaModel> getAllMediaFromDatabase(SQLiteDatabase db)
	{
		ArrayList<MediaModel> mediaList = new ArrayList<>();
		MediaModel mediaModel;
		
		// Passing null as the arguments is fine because the query has no placeholders.
		Cursor cursor = db.rawQuery("select * from " + TABLE_MEDIA, null);
		if(cursor.getCount() != 0)
		{
			if(cursor.moveToFirst())
			{
				do
				{
					mediaModel = new MediaModel();
					mediaModel.setMediaID(cursor.getString(cursor.getColumnIndex(COLUMN_MEDIA_ID)));
					mediaModel.setMediaStatus(cursor.getString(cursor.getColumnIndex(COLUMN_MEDIA_STATUS)));
					mediaModel.setMediaVideoPath(cursor.getString(cursor.getColumnIndex(COLUMN_MEDIA_VIDEO_PATH)));
					mediaModel.setMediaLabourCNIC(cursor.getString(cursor.getColumnIndex(COLUMN_MEDIA_LABOUR_CNIC)));
					mediaModel.setMediaLabourPhone(cursor.getString(cursor.getColumnIndex(COLUMN_MEDIA_LABOUR_PHONE)));
					
					mediaList.add(mediaModel);
				}while(cursor.moveToNext());
			}
		}
		
		cursor.close();
		db.close();
		
		return mediaList;
	}
}
