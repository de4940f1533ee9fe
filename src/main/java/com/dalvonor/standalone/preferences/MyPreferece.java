/*
 * Keeps the signed-in user's profile, login choices and search setting in shared preferences
 * through static pass-through calls to PreferencesUtils, with no in-memory state. Each setter and
 * its getter share one fixed string key, so a value written by one is what the other returns.
 * Ratings are the exception: they are stored under whatever key the caller passes. Registration
 * status is not stored on its own; it is worked out from the saved user ID.
 */
package com.dalvonor.standalone.preferences;

import android.content.Context;

import com.dalvonor.standalone.utils.PreferencesUtils;
import com.dalvonor.standalone.utils.StringUtills;

public class MyPreferece
{
	public static void setUserID(Context context,String userID)
	{
		PreferencesUtils.setString(context, "com.fori.mazdoori.USER_ID", userID);
	}
	public static String getUserID(Context context)
	{
		return PreferencesUtils.getString(context, "com.fori.mazdoori.USER_ID");
	}
	/**
	 * Registration is inferred rather than stored: the result is true unless StringUtills.isEmpty
	 * reports the saved user ID as empty, so clearing the ID also makes the user unregistered.
	 */
	public static boolean isUserRegistered(Context context)
	{
		String userID=getUserID(context);
		return (StringUtills.isEmpty(userID))?false:true;
	}
	public static void setUserName(Context context,String usreName)
	{
		PreferencesUtils.setString(context, "com.fori.mazdoori.USER_NAME", usreName);
	}
	public static String getUserName(Context context)
	{
		return PreferencesUtils.getString(context, "com.fori.mazdoori.USER_NAME");
	}
	public static void setUserPhoneNo(Context context,String phoneNo)
	{
		PreferencesUtils.setString(context, "com.fori.mazdoori.USER_PHONE_NO", phoneNo);
	}
	/**
	 * Reads the same key that setUserPhoneNo writes, despite the shorter method name.
	 */
	public static String getUserPhone(Context context)
	{
		return PreferencesUtils.getString(context, "com.fori.mazdoori.USER_PHONE_NO");
	}
	public static void setUserCNIC(Context context,String cnic)
	{
		PreferencesUtils.setString(context, "com.fori.mazdoori.USER_CNIC", cnic);
	}
	public static String getUserCNIC(Context context)
	{
		return PreferencesUtils.getString(context, "com.fori.mazdoori.USER_CNIC");
	}
	/**
	 * The caller's string is used as the preference key as it is, with no prefix, so each distinct
	 * string holds one rating. It must not equal any of the fixed keys in this class, or it would
	 * overwrite that entry.
	 */
	public static void setUserRating(Context context,String userIDandLabourID,float rating)
	{
		PreferencesUtils.setFloat(context, userIDandLabourID, rating);
	}
	public static float getUserRating(Context context,String userIDandLabourID)
	{
		float rating=PreferencesUtils.getFloat(context, userIDandLabourID);
		return rating;
	}
	/**
	 * The flag saved here is the one isSearchByCurrentLocation reads.
	 */
	public static void setPreferencesCurrentLocation(Context context,boolean preferences)
	{
		PreferencesUtils.setBoolean(context, "com.fori.mazdoori.USER_CURRENT_LOCATION", preferences);
	}
	public static boolean isSearchByCurrentLocation(Context context)
	{
		 boolean preferences=PreferencesUtils.getBoolean(context, "com.fori.mazdoori.USER_CURRENT_LOCATION");
		 return preferences;
	}
	public static void setUserCountry(Context context,String country)
	{
		PreferencesUtils.setString(context, "com.fori.mazdoori.USER_COUNTRY", country);
	}
	public static String getUserCountry(Context context)
	{
		return PreferencesUtils.getString(context, "com.fori.mazdoori.USER_COUNTRY");
	}
	public static void setUserCity(Context context,String city)
	{
		PreferencesUtils.setString(context, "com.fori.mazdoori.USER_CITY", city);
	}
	public static String getUserCity(Context context)
	{
		return PreferencesUtils.getString(context, "com.fori.mazdoori.USER_CITY");
	}
	public static void setUserImage(Context context,String imagePath)
	{
		PreferencesUtils.setString(context, "com.fori.mazdoori.USER_IMAGE", imagePath);
	}
	public static String getUserImage(Context context)
	{
		return PreferencesUtils.getString(context, "com.fori.mazdoori.USER_IMAGE");
	}
	/**
	 * Login state is a separate flag from the remember-login choice below; setting one does not
	 * change the other.
	 */
	public static void setLoginState(Context context,boolean value)
	{
		PreferencesUtils.setBoolean(context, "com.fori.mazdoori.LOGIN_STATE", value);
	}
	public static boolean getLoginState(Context context)
	{
		 boolean preferences=PreferencesUtils.getBoolean(context, "com.fori.mazdoori.LOGIN_STATE");
		 return preferences;
	}
	//Login Preferences
	public static void setRememberLogin(Context context,boolean value)
	{
		PreferencesUtils.setBoolean(context, "com.fori.mazdoori.REMEMBER_LOGIN", value);
	}
	public static boolean getRememberLogin(Context context)
	{
		 boolean preferences=PreferencesUtils.getBoolean(context, "com.fori.mazdoori.REMEMBER_LOGIN");
		 return preferences;
	}
	/**
	 * Uses its own key, apart from the profile phone number, so the remembered login number and
	 * the profile number can differ.
	 */
	public static void setLoginSavePhoneNo(Context context,String phoneNo)
	{
		PreferencesUtils.setString(context, "com.fori.mazdoori.LOGIN_PHONE_NO", phoneNo);
	}
	public static String getLoginSavePhoneNo(Context context)
	{
		return PreferencesUtils.getString(context, "com.fori.mazdoori.LOGIN_PHONE_NO");
	}
	/**
	 * Saved under the USER_PASSWORD key, which getLoginSavePassword reads back.
	 */
	public static void setLoginSavePassword(Context context,String password)
	{
		PreferencesUtils.setString(context, "com.fori.mazdoori.USER_PASSWORD", password);
	}
	public static String getLoginSavePassword(Context context)
	{
		return PreferencesUtils.getString(context, "com.fori.mazdoori.USER_PASSWORD");
	}
	
}
