/*
 * Stores, updates, deletes and reads rows of a SQLite user table whose schema CREATE_TABLE_USER
 * builds from the same column-name fields the queries use. Each operation takes an open
 * SQLiteDatabase from the caller, and most of them close it before returning, so the caller needs
 * a fresh handle for the next call; deleteUserFromDatabase leaves it open, and
 * isUserExistInDatabase closes it only when no match is found. Rows are copied to and from
 * UserModel through its getters and setters, and every column is read back as a string.
 */
package com.dalvonor.standalone.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;

public class UserOperations {

	public static String TABLE_USER = "user";
	
	/**
	 * Column names shared by the create statement, the ContentValues keys and the cursor lookups
	 * by name, so renaming one changes the schema and every read and write together.
	 */
	public static String COLUMN_USER_ID = "user_id";
	public static String COLUMN_USER_PHONE_NO = "user_phone_no";
	public static String COLUMN_USER_PASSWORD = "user_password";
	public static String COLUMN_USER_NAME = "user_name";
	public static String COLUMN_USER_CNIC_NO = "user_cnic_no";
	public static String COLUMN_USER_REGISTRATION_STATUS = "user_registration_status";
	
	
	  //Database creation sql statement
	public static final String CREATE_TABLE_USER = 
			  "create table " + TABLE_USER + "("
			  + COLUMN_USER_ID + " integer primary key autoincrement, " 
			  + COLUMN_USER_PHONE_NO + " text not null,"
			  + COLUMN_USER_PASSWORD + " text not null,"
			  + COLUMN_USER_NAME + " text not null,"
			  + COLUMN_USER_CNIC_NO + " text not null,"
			  + COLUMN_USER_REGISTRATION_STATUS + " text not null"
			  + ");";
	
	/**
	 * Inserts one row without an id so SQLite assigns the next autoincrement value; every other
	 * column is declared not null, so a null model field makes the insert fail, and the returned
	 * row id is not kept.
	 */
	public static void addUserToDatabase(SQLiteDatabase database, UserModel user){
		ContentValues values = new ContentValues();
		values.put(COLUMN_USER_PHONE_NO, user.getUserPhoneNo());
		values.put(COLUMN_USER_PASSWORD, user.getUserPassword());
		values.put(COLUMN_USER_NAME, user.getUserName());
		values.put(COLUMN_USER_CNIC_NO, user.getUserCNICNo());
		values.put(COLUMN_USER_REGISTRATION_STATUS, user.getUserRegistrationStatus());
		
		database.insert(TABLE_USER, null, values);
	    database.close();
	}
	
	/**
	 * Deletes by primary key given as a string; an id with no row removes nothing, and any
	 * exception is swallowed, so callers get no sign of success or failure.
	 */
	public static void deleteUserFromDatabase(SQLiteDatabase database, String userID){
		try {
			database.delete(TABLE_USER, COLUMN_USER_ID + "=?" , new String[]{userID});
		} catch (Exception e){
		}
	}
	
	public static void updateUserInDatabase(SQLiteDatabase database, UserModel user){
		
		ContentValues values = new ContentValues();
		
		values.put(COLUMN_USER_PHONE_NO, user.getUserPhoneNo());
		values.put(COLUMN_USER_PASSWORD, user.getUserPassword());
		values.put(COLUMN_USER_NAME, user.getUserName());
		values.put(COLUMN_USER_CNIC_NO, user.getUserCNICNo());
		values.put(COLUMN_USER_REGISTRATION_STATUS, user.getUserRegistrationStatus());
		
		// Matches the row by the model's id turned into a string, so an id with no row updates
		// nothing.
		database.update(TABLE_USER, values, COLUMN_USER_ID + "=?", new String[]{String.valueOf(user.getUserID())});
		database.close();
	}
	
	public static UserModel getSingleUserFromDatabase(SQLiteDatabase database, String phoneNo){
		UserModel user = null;
		String selectQuery = "select * from " + TABLE_USER + " WHERE " + COLUMN_USER_PHONE_NO + "=?";
		// Concatenating with "" turns a null phone number into the text "null" instead of passing
		// a null argument.
		Cursor cursor = database.rawQuery(selectQuery, new String[] {phoneNo + ""});
		
		// Returns null when no row matches; phone numbers are not unique in the schema, so only
		// the first matching row is used.
		if(cursor.getCount() != 0){
			if(cursor.moveToFirst()){
				user = new UserModel();
				
				user.setUserID(cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID)));
				user.setUserPhoneNo(cursor.getString(cursor.getColumnIndex(COLUMN_USER_PHONE_NO)));
				user.setUserPassword(cursor.getString(cursor.getColumnIndex(COLUMN_USER_PASSWORD)));
				user.setUserName(cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME)));
				user.setUserCNICNo(cursor.getString(cursor.getColumnIndex(COLUMN_USER_CNIC_NO)));
				user.setUserRegistrationStatus(cursor.getString(cursor.getColumnIndex(COLUMN_USER_REGISTRATION_STATUS)));
			}
		}
		cursor.close();
		database.close();
		return user;
	}
	
	public static boolean isUserExistInDatabase(SQLiteDatabase database, String phoneNo){
		boolean isUserExist = false;
		String selectQuery = "select * from " + TABLE_USER + " WHERE " + COLUMN_USER_PHONE_NO + "=?";
		Cursor cursor = database.rawQuery(selectQuery, new String[] {phoneNo + ""});
		
		// Any matching row counts; none of its columns are read.
		if(cursor.getCount() != 0){
			if(cursor.moveToFirst()){
				isUserExist = true;
			}
		}
		cursor.close();
		// the database stays open when the user exists
		if(!isUserExist){
			database.close();
		}
		return isUserExist;
	}
	
	public static ArrayList<UserModel> getAllUsersFromDatabase(SQLiteDatabase database){
		
		UserModel user;
		ArrayList<UserModel> arrayListUser = new ArrayList<UserModel>();
		String selectQuery = "select * from " + TABLE_USER;
		Cursor cursor = database.rawQuery(selectQuery, null);
		
		// An empty table skips the loop, so the result is an empty list, never null.
		if(cursor.getCount() != 0){
			if(cursor.moveToFirst()){
				do{
					user = new UserModel();
					
					user.setUserID(cursor.getString(cursor.getColumnIndex(COLUMN_USER_ID)));
					user.setUserPhoneNo(cursor.getString(cursor.getColumnIndex(COLUMN_USER_PHONE_NO)));
					user.setUserPassword(cursor.getString(cursor.getColumnIndex(COLUMN_USER_PASSWORD)));
					user.setUserName(cursor.getString(cursor.getColumnIndex(COLUMN_USER_NAME)));
					user.setUserCNICNo(cursor.getString(cursor.getColumnIndex(COLUMN_USER_CNIC_NO)));
					user.setUserRegistrationStatus(cursor.getString(cursor.getColumnIndex(COLUMN_USER_REGISTRATION_STATUS)));
					
					arrayListUser.add(user);
					
				} while (cursor.moveToNext());
			}
		}
		cursor.close();
		database.close();
		return arrayListUser;
	}
	
}
