/*
 * Keeps single values in one SharedPreferences file opened in private mode. Each setter opens a
 * fresh editor, puts one key and commits it synchronously, returning commit's success flag. Each
 * getter reads the key with its type's fixed default, so a stored default cannot be told apart
 * from a missing key.
 */
package com.dalvonor.standalone.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes single values in the app's private preferences file. A key that was never
 * written reads back as "" (String), 0 (float) or false (boolean).
 */
public class PreferencesUtils {

	/**
	 * Every method opens the file with this name, so renaming it leaves values already saved under
	 * the old name unread.
	 */
	public static final String PREFERENCE_NAME = "com.dalvonor";

	private static SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCE_NAME, Context.MODE_PRIVATE);
	}

	public static boolean setString(Context context, String key, String value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putString(key, value);
		// commit writes before it returns and gives false when the write fails, so callers can
		// check the result.
		return editor.commit();
	}

	public static String getString(Context context, String key) {
		return getPreferences(context).getString(key, "");
	}

	public static boolean setFloat(Context context, String key, float value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putFloat(key, value);
		return editor.commit();
	}

	public static float getFloat(Context context, String key) {
		return getPreferences(context).getFloat(key, 0f);
	}

	public static boolean setBoolean(Context context, String key, boolean value) {
		SharedPreferences.Editor editor = getPreferences(context).edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}

	public static boolean getBoolean(Context context, String key) {
		return getPreferences(context).getBoolean(key, false);
	}
}
