/*
 * Keeps the labour table's schema as string constants and offers static helpers that add, find,
 * change, remove and list labour rows through a SQLiteDatabase the caller passes in. Each row is a
 * flat set of text columns copied to or from a LabourModel through its getters and setters, and
 * the autoincrement id is the only integer column. Most helpers close the passed database before
 * returning, so a caller needs a fresh handle for each call. The delete helper leaves the handle
 * open, and so does a true result from the existence check. Lookups, the existence check and
 * deletes match on the CNIC column, while updates match on the id column.
 */
package com.dalvonor.standalone.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;

public class LabourOperations
{
	/**
	 * The table and column names are public but not final, so other code can reassign them.
	 * CREATE_TABLE_LABOUR is built from them once, when the class loads, so a later reassignment
	 * changes the queries but not the schema text.
	 */
	public static String TABLE_LABOUR = "labour";
	public static String COLUMN_LABOUR_ID = "labour_id";	
	public static String COLUMN_LABOUR_USER_CNIC = "labour_user_cnic";
	public static String COLUMN_LABOUR_FIRST_NAME = "labour_first_name";
	public static String COLUMN_LABOUR_LAST_NAME = "labour_last_name";
	public static String COLUMN_LABOUR_PHONE_NO = "labour_phone_no";
	public static String COLUMN_LABOUR_USER_PHONE_NO = "labour_user_phone_no";
	public static String COLUMN_LABOUR_CNIC_NO = "labour_cnic_no";
	public static String COLUMN_LABOUR_LATITUDE = "labour_latitude";
	public static String COLUMN_LABOUR_LONGNITUDE = "labour_longnitude";
	public static String COLUMN_LABOUR_SPECIALITY = "labour_speciality";
	public static String COLUMN_LABOUR_FAVORITE_AREA = "labour_favorite_area";
	public static String COLUMN_LABOUR_MAJOR_JOBS = "labour_major_jobs";
	public static String COLUMN_LABOUR_ADDRESS = "labour_address";
	public static String COLUMN_LABOUR_CITY = "labour_city";
	public static String COLUMN_LABOUR_COUNTRY = "labour_country";
	public static String COLUMN_LABOUR_RATE_PER_HOUR = "labour_rate_per_hour";
	public static String COLUMN_LABOUR_GENDER = "labour_gender";
	public static String COLUMN_LABOUR_RESOURCE = "labour_resource";
	public static String COLUMN_LABOUR_EDUCATION_YEAR = "labour_education_in_year";
	public static String COLUMN_LABOUR_IMAGE_PATH = "labour_image_path";
	public static String COLUMN_LABOUR_STATUS = "labour_status";
	
	/**
	 * Declares an autoincrement integer key followed by twenty text columns, each not null, so
	 * SQLite rejects an insert that leaves any of them out or puts a null in one. The CNIC column
	 * has no unique constraint, so several rows can share one CNIC.
	 */
	public static final String CREATE_TABLE_LABOUR = "create table " + TABLE_LABOUR + "(" + COLUMN_LABOUR_ID + " integer primary key autoincrement, " + COLUMN_LABOUR_CNIC_NO + " text not null," + COLUMN_LABOUR_USER_CNIC + " text not null," + COLUMN_LABOUR_FIRST_NAME + " text not null," + COLUMN_LABOUR_LAST_NAME + " text not null," + COLUMN_LABOUR_PHONE_NO + " text not null," + COLUMN_LABOUR_USER_PHONE_NO + " text not null," + COLUMN_LABOUR_LATITUDE + " text not null," + COLUMN_LABOUR_LONGNITUDE + " text not null," + COLUMN_LABOUR_SPECIALITY + " text not null," + COLUMN_LABOUR_FAVORITE_AREA + " text not null," + COLUMN_LABOUR_MAJOR_JOBS + " text not null," + COLUMN_LABOUR_ADDRESS + " text not null," + COLUMN_LABOUR_CITY + " text not null," + COLUMN_LABOUR_COUNTRY + " text not null," + COLUMN_LABOUR_RATE_PER_HOUR + " text not null," + COLUMN_LABOUR_GENDER + " text not null," + COLUMN_LABOUR_RESOURCE + " text not null," + COLUMN_LABOUR_EDUCATION_YEAR + " text not null," + COLUMN_LABOUR_IMAGE_PATH + " text not null," + COLUMN_LABOUR_STATUS + " text not null);";
	
	/**
	 * Returns true when at least one row has the given CNIC. After a true result the caller owns
	 * the still-open handle and must close it.
	 */
	public static boolean isLabourExistInDatabase(SQLiteDatabase db, String labourCNIC)
	{
		// Starts as true and is cleared by either kind of miss: a count of zero, or a cursor that
		// cannot move to its first row.
		boolean isAvailable = true;
		// Appending "" turns a null CNIC into the four-letter text "null", which is then bound and
		// matched like any other value.
		Cursor cursor = db.rawQuery("select * from " + TABLE_LABOUR + " WHERE " + COLUMN_LABOUR_CNIC_NO + "=?", new String[]{labourCNIC + ""});
		if(cursor.getCount() != 0)
		{
			if(!cursor.moveToFirst())
				isAvailable = false;
		}
		else
			isAvailable = false;
		
		// The cursor is closed on both paths, before the database may be closed.
		cursor.close();
		// the database is only closed when no labour was found
		if(!isAvailable)
		{
			db.close();
		}
		
		return isAvailable;
	}
	
	/**
	 * Copies all twenty text fields from the model. The id is left out, so SQLite assigns the next
	 * autoincrement value, and the model's own id is not set from it. The row id that insert
	 * returns, or -1 when an insert fails (for example, a null field hitting a not null column),
	 * is not passed back to the caller.
	 */
	public static void addLabourToDatabase(SQLiteDatabase db, LabourModel labourModel)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_LABOUR_CNIC_NO, labourModel.getLabourCNICNo());
		contentValues.put(COLUMN_LABOUR_USER_CNIC, labourModel.getLabourUserCNIC());
		contentValues.put(COLUMN_LABOUR_FIRST_NAME, labourModel.getLabourFirstName());
		contentValues.put(COLUMN_LABOUR_LAST_NAME, labourModel.getLabourLastName());
		contentValues.put(COLUMN_LABOUR_PHONE_NO, labourModel.getLabourPhoneNo());
		contentValues.put(COLUMN_LABOUR_USER_PHONE_NO, labourModel.getLabourUserPhoneNo());
		contentValues.put(COLUMN_LABOUR_LATITUDE, labourModel.getLabourLatitude());
		contentValues.put(COLUMN_LABOUR_LONGNITUDE, labourModel.getLabourLongnitude());
		contentValues.put(COLUMN_LABOUR_SPECIALITY, labourModel.getLabourSpeciality());
		contentValues.put(COLUMN_LABOUR_FAVORITE_AREA, labourModel.getLabourFavoriteArea());
		contentValues.put(COLUMN_LABOUR_MAJOR_JOBS, labourModel.getLabourMajorJobs());
		contentValues.put(COLUMN_LABOUR_ADDRESS, labourModel.getLabourAddress());
		contentValues.put(COLUMN_LABOUR_CITY, labourModel.getLabourCity());
		contentValues.put(COLUMN_LABOUR_COUNTRY, labourModel.getLabourCountry());
		contentValues.put(COLUMN_LABOUR_RATE_PER_HOUR, labourModel.getLabourRatePerHour());
		contentValues.put(COLUMN_LABOUR_GENDER, labourModel.getLabourGender());
		contentValues.put(COLUMN_LABOUR_RESOURCE, labourModel.getLabourResource());
		contentValues.put(COLUMN_LABOUR_EDUCATION_YEAR, labourModel.getLabourEducationInYears());
		contentValues.put(COLUMN_LABOUR_IMAGE_PATH, labourModel.getLabourImagePath());
		contentValues.put(COLUMN_LABOUR_STATUS, labourModel.getLabourStatus());
		
		db.insert(TABLE_LABOUR, null, contentValues);
		// The handle is closed whether or not the insert succeeded, so the caller cannot reuse it.
		db.close();
	}
	
	/**
	 * Deletes every row whose CNIC equals the argument and returns true when at least one row
	 * went. This helper leaves the database open. Any exception from the delete is caught and
	 * printed, and the result stays false.
	 */
	public static boolean deleteLabourFromDatabase(SQLiteDatabase db, String labourCNIC)
	{
		boolean isDeleted = false;
		
		try
		{
			 String[] whereArg = new String[] {labourCNIC};
			 // delete returns the number of rows removed. For example, two rows sharing the CNIC
			 // give a count of 2 and a result of true, and no match gives 0 and false.
			 int count = db.delete(TABLE_LABOUR, COLUMN_LABOUR_CNIC_NO + "=?", whereArg);
			 // Logged at error level for every outcome, including a successful delete.
			 Log.e("Database", "Labour deletion status: " + count);
			if (count > 0) 
			{
				isDeleted = true;
			}
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
		
		return isDeleted;
	}
	
	/**
	 * Overwrites the row chosen by its id, not by its CNIC, so the model must carry the id read
	 * back from the table. The CNIC itself can be changed here. The user CNIC and user phone
	 * columns are not in the values, so they keep their stored contents. If the id matches no row,
	 * nothing changes and the caller gets no sign of it.
	 */
	public static void updateLabourInDatabase(SQLiteDatabase db, LabourModel labourModel)
	{
		ContentValues contentValues = new ContentValues();
		contentValues.put(COLUMN_LABOUR_CNIC_NO, labourModel.getLabourCNICNo());
		contentValues.put(COLUMN_LABOUR_FIRST_NAME, labourModel.getLabourFirstName());
		contentValues.put(COLUMN_LABOUR_LAST_NAME, labourModel.getLabourLastName());
		contentValues.put(COLUMN_LABOUR_PHONE_NO, labourModel.getLabourPhoneNo());
		contentValues.put(COLUMN_LABOUR_LATITUDE, labourModel.getLabourLatitude());
		contentValues.put(COLUMN_LABOUR_LONGNITUDE, labourModel.getLabourLongnitude());
		contentValues.put(COLUMN_LABOUR_SPECIALITY, labourModel.getLabourSpeciality());
		contentValues.put(COLUMN_LABOUR_FAVORITE_AREA, labourModel.getLabourFavoriteArea());
		contentValues.put(COLUMN_LABOUR_MAJOR_JOBS, labourModel.getLabourMajorJobs());
		contentValues.put(COLUMN_LABOUR_ADDRESS, labourModel.getLabourAddress());
		contentValues.put(COLUMN_LABOUR_CITY, labourModel.getLabourCity());
		contentValues.put(COLUMN_LABOUR_COUNTRY, labourModel.getLabourCountry());
		contentValues.put(COLUMN_LABOUR_RATE_PER_HOUR, labourModel.getLabourRatePerHour());
		contentValues.put(COLUMN_LABOUR_GENDER, labourModel.getLabourGender());
		contentValues.put(COLUMN_LABOUR_RESOURCE, labourModel.getLabourResource());
		contentValues.put(COLUMN_LABOUR_EDUCATION_YEAR, labourModel.getLabourEducationInYears());
		contentValues.put(COLUMN_LABOUR_IMAGE_PATH, labourModel.getLabourImagePath());
		contentValues.put(COLUMN_LABOUR_STATUS, labourModel.getLabourStatus());
		
		// The id string is bound as the argument; for example, "7" selects the row whose labour_id
		// is 7. The handle is closed right after.
		db.update(TABLE_LABOUR, contentValues, COLUMN_LABOUR_ID + "=?", new String[]{labourModel.getLabourID() + ""});
		db.close();
	}
	
	/**
	 * Returns the first row with the given CNIC as a new model, or null when no row matches. Both
	 * the cursor and the database are closed before returning, on either outcome.
	 */
	public static LabourModel getSingleLabourFromDatabase(SQLiteDatabase db, String labourCNIC)
	{
		LabourModel labourModel = null;
		Cursor cursor = db.rawQuery("select * from " + TABLE_LABOUR + " WHERE " + COLUMN_LABOUR_CNIC_NO + "=?", new String[]{labourCNIC + ""});
		if(cursor.getCount() != 0)
		{
			if(cursor.moveToFirst())
			{
				// The model is only created once a row is known to exist, which is how a miss
				// yields null.
				labourModel = new LabourModel();
				
				// Every field is read with getString, so the integer id comes back as text (7
				// becomes "7"). Columns are found by name, so their order in the table does not
				// matter.
				labourModel.setLabourID(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_ID)));
				labourModel.setLabourCNICNo(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_CNIC_NO)));
				labourModel.setLabourUserCNIC(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_USER_CNIC)));
				labourModel.setLabourFirstName(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_FIRST_NAME)));
				labourModel.setLabourLastName(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_LAST_NAME)));
				labourModel.setLabourPhoneNo(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_PHONE_NO)));
				labourModel.setLabourUserPhoneNo(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_USER_PHONE_NO)));
				labourModel.setLabourLatitude(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_LATITUDE)));
				labourModel.setLabourLongnitude(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_LONGNITUDE)));
				labourModel.setLabourSpeciality(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_SPECIALITY)));
				labourModel.setLabourFavoriteArea(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_FAVORITE_AREA)));
				labourModel.setLabourMajorJobs(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_MAJOR_JOBS)));
				labourModel.setLabourAddress(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_ADDRESS)));
				labourModel.setLabourCity(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_CITY)));
				labourModel.setLabourCountry(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_COUNTRY)));
				labourModel.setLabourRatePerHour(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_RATE_PER_HOUR)));
				labourModel.setLabourGender(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_GENDER)));
				labourModel.setLabourResource(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_RESOURCE)));
				labourModel.setLabourEducationInYears(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_EDUCATION_YEAR)));
				labourModel.setLabourImagePath(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_IMAGE_PATH)));
				labourModel.setLabourStatus(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_STATUS)));
			}
		}
		
		cursor.close();
		db.close();
		
		return labourModel;
	}
	
	/**
	 * Builds one model per row, in cursor order. An empty table gives an empty list, never null.
	 * The cursor and the database are both closed before returning.
	 */
	public static ArrayList<LabourModel> getAllLabourFromDatabase(SQLiteDatabase db)
	{
		ArrayList<LabourModel> labourList = new ArrayList<>();
		LabourModel labourModel;
		
		Cursor cursor = db.rawQuery("select * from " + TABLE_LABOUR, null);
		if(cursor.getCount() != 0)
		{
			if(cursor.moveToFirst())
			{
				// A do-while is used because moveToFirst has already placed the cursor on the
				// first row. moveToNext returns false after the last row, which ends the loop.
				do
				{
					// A new model is made for each row so that list entries never share one
					// object.
					labourModel = new LabourModel();
					
					labourModel.setLabourID(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_ID)));
					labourModel.setLabourCNICNo(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_CNIC_NO)));
					labourModel.setLabourUserCNIC(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_USER_CNIC)));
					labourModel.setLabourFirstName(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_FIRST_NAME)));
					labourModel.setLabourLastName(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_LAST_NAME)));
					labourModel.setLabourPhoneNo(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_PHONE_NO)));
					labourModel.setLabourUserPhoneNo(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_USER_PHONE_NO)));
					labourModel.setLabourLatitude(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_LATITUDE)));
					labourModel.setLabourLongnitude(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_LONGNITUDE)));
					labourModel.setLabourSpeciality(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_SPECIALITY)));
					labourModel.setLabourFavoriteArea(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_FAVORITE_AREA)));
					labourModel.setLabourMajorJobs(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_MAJOR_JOBS)));
					labourModel.setLabourAddress(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_ADDRESS)));
					labourModel.setLabourCity(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_CITY)));
					labourModel.setLabourCountry(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_COUNTRY)));
					labourModel.setLabourRatePerHour(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_RATE_PER_HOUR)));
					labourModel.setLabourGender(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_GENDER)));
					labourModel.setLabourResource(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_RESOURCE)));
					labourModel.setLabourEducationInYears(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_EDUCATION_YEAR)));
					labourModel.setLabourImagePath(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_IMAGE_PATH)));
					labourModel.setLabourStatus(cursor.getString(cursor.getColumnIndex(COLUMN_LABOUR_STATUS)));
					
					labourList.add(labourModel);
				}while(cursor.moveToNext());
			}
		}
		
		// The handle is closed here too, so listing cannot be followed by another call on the same
		// db.
		cursor.close();
		db.close();
		
		return labourList;
	}
}
