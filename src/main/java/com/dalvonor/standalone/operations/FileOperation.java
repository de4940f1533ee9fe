package com.dalvonor.standalone.operations;

import android.net.Uri;
import android.util.Log;

import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.utils.FileUtils;
import com.dalvonor.standalone.utils.StorageUtils;

import java.io.File;
import java.io.IOException;

public class FileOperation {

	private static void DEBUG_MESSAGE(String msg){
		String TAG = "File Operation";
		Log.d(TAG, msg);
	}

	/*
	 * Method to copy file to media directory
	 * 
	 * @Param
	 * mediaType (1 - image, 2 - video)
	 * sourcePath
	 * 
	 * Return created file path
	 */
	public static String copyFileToMediaDirectory(int mediaType, String sourcePath){
		// get media storage directory
		File mediaStorageDirectory = StorageUtils.getMediaDirectory();
		// Only mediaType 1 or 2 creates a destination. Any other value copies nothing and returns
		// an empty string.
		File distinationFile = null;
		String path = "";

		// create distination media file
		switch(mediaType)
		{
		case Constant.MEDIA_TYPE_IMAGE:
			distinationFile = StorageUtils.craateEmptyFileInDirectory(mediaStorageDirectory, Constant.MEDIA_TYPE_IMAGE);
			break;
		case Constant.MEDIA_TYPE_VIDEO:
			distinationFile = StorageUtils.craateEmptyFileInDirectory(mediaStorageDirectory, Constant.MEDIA_TYPE_VIDEO);
			break;
		}

		// copy file to distination media file
		final File sourcefile = new File(sourcePath);
		final File dst = distinationFile;

		if(distinationFile != null && sourcefile != null){
			// get new created file path
			path = distinationFile.getPath();

			// The copy runs on its own thread and is waited for, so the returned path names a fully
			// written file. A failed copy returns an empty string instead.
			final boolean[] isCopied = { false };
			Thread threadCopyFile = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						FileUtils.copyFile(sourcefile, dst);
						isCopied[0] = true;
					} catch (IOException e) {
						e.printStackTrace();
					}	
				}
			});
			threadCopyFile.start();
			try {
				threadCopyFile.join();
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			if (!isCopied[0]) {
				path = "";
			}
		}
		return path;
	}


	/*
	 * Method to convert path to URI
	 */
	public static  Uri getUriFromPath(String filePath){
		Uri uri = null;
		try {
			// new file
			File file = new File(filePath);
			// uri from file
			uri = Uri.fromFile(file);
		} catch (Exception e) {
			// On failure the method returns null.
			DEBUG_MESSAGE("ERROR- converting path to uri");
		}
		return uri;
	}

	/*
	 * Methid to get file name from path
	 */
	public static String getFileName(String path){
		// For example, "a/b/c.jpg" gives "c.jpg". "a/b/" gives "b", because split drops trailing
		// empty strings.
		String[] tokens = path.split("/");
		return tokens[(tokens.length - 1)];
	}
}
