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

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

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
		if (mediaType == 2) {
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
	 * File path of a picked image, or null when the Uri cannot be turned into a readable file.
	 */
	public static String getPathGalleryImage(Context context, Uri uri) {
		return getPath(context, uri, MediaStore.Images.Media.DATA, 1);
	}

	/**
	 * File path of a picked video, or null when the Uri cannot be turned into a readable file.
	 */
	public static String getPathGalleryVideo(Context context, Uri uri) {
		return getPath(context, uri, MediaStore.Video.Media.DATA, 2);
	}

	/**
	 * A file Uri gives its path. A content Uri gives the file the media store names for it; when
	 * the store names no readable file, its content is copied into the app's cache directory (not
	 * under "FM Media", which the callers refuse) and that copy's path is returned.
	 */
	private static String getPath(Context context, Uri uri, String dataColumn, int mediaType) {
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

		if (path == null || !new File(path).canRead()) {
			path = copyToCacheDirectory(context, uri, mediaType);
		}
		DEBUG_MESSAGE("Path of " + uri + ": " + path);
		return path;
	}

	private static String copyToCacheDirectory(Context context, Uri uri, int mediaType) {
		File file = StorageUtils.craateEmptyFileInDirectory(StorageUtils.getCacheDirectory(context), mediaType);
		if (file == null) {
			return null;
		}
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			if (in == null) {
				return null;
			}
			try {
				OutputStream out = new FileOutputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int length;
					while ((length = in.read(buffer)) > 0) {
						out.write(buffer, 0, length);
					}
				} finally {
					out.close();
				}
			} finally {
				in.close();
			}
			return file.getPath();
		} catch (Exception e) {
			DEBUG_MESSAGE("Copy of " + uri + " failed: " + e);
			file.delete();
			return null;
		}
	}
}
