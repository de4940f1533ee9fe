package com.dalvonor.standalone.utils;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import com.dalvonor.R;
import com.dalvonor.standalone.constant.Constant;

/**
 * Lets the user pick an image or a video from the gallery, and turns the Uri the gallery returns
 * into a file path. The caller specifies the type of media (1 = image, 2 = video) and a request
 * code to identify the result.
 */
public class GalleryUtils {

	private static void DEBUG_MESSAGE(String msg) {
		final String TAG = "Gallery Utils";
		Log.d(TAG, msg);
	}

	Activity activity;

	public GalleryUtils(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Opens the gallery. The chosen item's Uri reaches the activity's onActivityResult with
	 * req_code, as the data of the returned Intent.
	 *
	 * @param mediaType
	 * 		Type of media to pick (1 = image, 2 = video).
	 * @param req_code
	 * 		Request code to identify the result in onActivityResult.
	 */
	public void chooseFromGallery(int mediaType, int req_code) {
		Intent galleryIntent;
		if (mediaType == Constant.MEDIA_TYPE_VIDEO) {
			galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
			galleryIntent.setType("video/*");
		} else {
			galleryIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			galleryIntent.setType("image/*");
		}
		activity.startActivityForResult(galleryIntent, req_code);
		activity.overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
	}

	/**
	 * File path of a picked image, or null when the Uri names no file.
	 */
	public static String getPathGalleryImage(Context context, Uri uri) {
		return getPath(context, uri, MediaStore.Images.Media.DATA);
	}

	/**
	 * File path of a picked video, or null when the Uri names no file.
	 */
	public static String getPathGalleryVideo(Context context, Uri uri) {
		return getPath(context, uri, MediaStore.Video.Media.DATA);
	}

	/**
	 * A file Uri gives its path; a content Uri gives the file that the media store names for it.
	 */
	private static String getPath(Context context, Uri uri, String dataColumn) {
		if (uri == null) {
			return null;
		}
		if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
			return uri.getPath();
		}

		String path = null;
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { dataColumn }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(dataColumn);
				if (columnIndex >= 0) {
					path = cursor.getString(columnIndex);
				}
			}
		} catch (Exception e) {
			DEBUG_MESSAGE("Media store query failed: " + e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		DEBUG_MESSAGE("Path of " + uri + ": " + path);
		return path;
	}
}
