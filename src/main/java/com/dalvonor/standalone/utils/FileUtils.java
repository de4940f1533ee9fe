package com.dalvonor.standalone.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies and deletes files.
 */
public class FileUtils {

	private static void DEBUG_MESSAGE(String msg) {
		final String TAG = "File Utils";
		Log.d(TAG, msg);
	}

	/**
	 * Copies the bytes of source into destination, replacing what destination held.
	 */
	public static void copyFile(File source, File destination) throws IOException {
		InputStream in = new FileInputStream(source);
		try {
			OutputStream out = new FileOutputStream(destination);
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
		DEBUG_MESSAGE("Copied " + source.getPath() + " to " + destination.getPath());
	}

	/**
	 * Deletes the file; returns true when it was there and is gone.
	 */
	public static boolean deleteFile(File file) {
		boolean isDeleted = false;
		if (file != null && file.isFile()) {
			isDeleted = file.delete();
		}
		DEBUG_MESSAGE("Delete " + file + ": " + isDeleted);
		return isDeleted;
	}

	/**
	 * Deletes every file directly inside the directory; sub-directories are left alone.
	 */
	public static void deleteAllFilesFromDirectory(File directory) {
		if (directory == null) {
			return;
		}
		File[] files = directory.listFiles();
		if (files == null) {
			return;
		}
		for (File file : files) {
			deleteFile(file);
		}
	}
}
