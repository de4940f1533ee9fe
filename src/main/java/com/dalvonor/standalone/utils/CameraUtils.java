package com.dalvonor.standalone.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.provider.MediaStore;

import com.dalvonor.R;
import com.dalvonor.standalone.constant.Constant;

import java.io.File;

/**
 * Provides functions to capture images and videos from camera. The caller specifies the type of media
 * to capture (1 = image, 2 = video) and a request code to identify the result.
 * 
 *
 */
public class CameraUtils {
	
	
	Activity activity;
	
	public CameraUtils(Activity activity){
		this.activity= activity;
	}

	/**
	 * To capture Image or Video from camera. The caller specifies the type of media to capture
	 * through the first parameter and the request code through the second one.
	 * 
	 * @param mediaType
	 * 		Type of media to get from camera (1 = image, 2 = video).
	 * @param req_code
	 * 		Request code of your choice to identify the result in onActivityResult function.
	 * @return Path to captured file
	 */

	public String captureFromCamera(int mediaType, int req_code) {

		File directory = null;
		File file = null;		
		String path = null;
		Intent CamIntent = null;

		// Expects mediaType 1 or 2 and writable external storage; otherwise the temp directory,
		// file or intent stays null.
		directory = StorageUtils.getTempDirectory(); // Get temporary directory

		switch(mediaType){
		case Constant.MEDIA_TYPE_IMAGE: // To capture Image

			//Create an empty image file
			file = StorageUtils.craateEmptyFileInDirectory(directory, Constant.MEDIA_TYPE_IMAGE); 
			CamIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
			break;

		case Constant.MEDIA_TYPE_VIDEO: // To capture video

			//Create an empty video file
			file = StorageUtils.craateEmptyFileInDirectory(directory, Constant.MEDIA_TYPE_VIDEO);
			CamIntent = new Intent(android.provider.MediaStore.ACTION_VIDEO_CAPTURE);
			break;
		}
		// The file is only a path; the camera app writes the captured media there, so callers read
		// it from this path after the result arrives.
		path = file.getPath(); // Retrieve the path to created file

		//Creating a uri from the file object.
		Uri imagenUri = Uri.fromFile(file);

		CamIntent.putExtra(MediaStore.EXTRA_OUTPUT, imagenUri);

		// These extras go on both intents; they only concern video recording.
		CamIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 20);   // Restricts recording length to 20 seconds

		// 0 requests low quality; 1 would request high quality.
		int videoQuality = 0;
		CamIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, videoQuality);


		CamIntent.putExtra(MediaStore.EXTRA_SCREEN_ORIENTATION, ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //Adding the extra screen oriantation
		// The result reaches the activity's onActivityResult with req_code.
		activity.startActivityForResult(CamIntent, req_code); 
		// Called right after launching so the camera screen slides in from the right.
		activity.overridePendingTransition(R.anim.slide_in_right,
				R.anim.slide_out_left);

		return path;
	}
}
