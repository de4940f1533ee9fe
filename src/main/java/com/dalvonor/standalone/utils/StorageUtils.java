package com.dalvonor.standalone.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.dalvonor.standalone.constant.Constant;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Contains the functions to create and get handles to directory.
 * 
 *
 */

public class StorageUtils {
	
	/**
	 * All file operation messages share one log tag.
	 */
	private static void DEBUG_MESSAGE(String msg) {
		final String TAG = "File Operation";
		Log.d(TAG, msg);		
	}
	

	/**
	 * Returns the handle to media directory in which media is either saved or retrieved.
	 * 
	 * @return File handle to Media Directory
	 */
	public static File getMediaDirectory(){						
		File directory = null;
		// "FM Media" sits at the external storage root; null is returned if it is missing and
		// cannot be created.
		File mediaFolder = new File(Environment.getExternalStorageDirectory().getPath(), Constant.MEDIA_DIRECTORY);

		if (!mediaFolder.exists()) {

			if (mediaFolder.mkdirs()) {
				directory = mediaFolder;
			}

			else {
				DEBUG_MESSAGE("Failed to create directory: " + Constant.MEDIA_DIRECTORY);
			}
		}

		else {
			directory = mediaFolder;
		}

		return directory;
	}	

	/**
	 * Returns the handle to temporary directory in which captured media is temporarily stored for processing before deleting it.
	 *   
	 * @return File handle to Temp Directory
	 */

	public static File getTempDirectory(){						
		File directory = null;
		// A null media folder also means a null temp folder.
		File mediaFolder = getMediaDirectory(); //Retrieve the media folder handle

		if (mediaFolder != null) { 
			File tempFolder = new File(mediaFolder.getPath(), Constant.TEMP_DIRECTORY);

			if (!tempFolder.exists()) {

				// If mkdirs fails, null is returned, so callers must check it.
				if (tempFolder.mkdirs()) {
					directory = tempFolder;
				}

				else {
					DEBUG_MESSAGE("Failed to create directory: " + Constant.TEMP_DIRECTORY);
				}
			}

			else {
				directory = tempFolder;
			}
		}
		return directory;
	}	

	public static File getCacheDirectory(Context context){						
		File directory = null;
		
		directory = context.getCacheDir();

		return directory;
	}	

	/**
	 *  Creates an empty image or video file handle in the specified directory depending upon the type.
	 *  
	 * @param directory
	 * 			Handle to a directory in which the file is to be created. (Ideally it should be FM Media: Temp directory)
	 * @param mediaType
	 * 			Type of file to create (1 = Image, 2 = Video).
	 * @return Handler to the created file.
	 */

	public static File craateEmptyFileInDirectory(File directory, int mediaType){

		File newFile = null;

		// Only a path is built; nothing is written to disk here.
		if(directory != null) //If the directory exists 
		{
			// The timestamp has one-second resolution, so two calls of the same type in one second
			// get the same name.
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			String fileName = "";

			switch(mediaType){
			case Constant.MEDIA_TYPE_IMAGE: //Image file

				fileName = "IMG_"+ timeStamp + Constant.IMAGE_EXTENSION; //The formatted file name

				// Create new image
				newFile = new File(directory.getPath() + File.separator + fileName); //Retrieve the image file handle
				DEBUG_MESSAGE("Image File created: " + fileName);

				break;

			case Constant.MEDIA_TYPE_VIDEO: //Video file

				fileName = "VID_"+ timeStamp + Constant.VIDEO_EXTENSION; //The formatted file name

				// Create new video file
				newFile = new File(directory.getPath() + File.separator + fileName); //Retrieve the video file handle
				DEBUG_MESSAGE("Video File created: " + fileName);

				break;
			// Any type other than 1 or 2 yields null.
			default: //Default case
				DEBUG_MESSAGE("No media file created");
				newFile = null;
				break;

			}
		}
		return newFile;

	}


	public static long getFileSizeKB(String imagePath) {

		long lenght = 0;
		try {
			File file = new File(imagePath);
			lenght = file.length();
			// Integer division rounds down: 1500 bytes gives 1, under 1024 bytes gives 0.
			lenght /= 1024L;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lenght;
	}
	
	public static long getFileSizeMB(String imagePath) {

		long lenght = 0;
		try {
			File file = new File(imagePath);
			lenght = file.length();
			// 1048576 is 1024 × 1024; anything under 1 MB reports 0.
			lenght /= 1048576L;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lenght;
	}
	
	
}
