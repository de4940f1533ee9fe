package com.dalvonor.standalone.operations;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.utils.StorageUtils;

import java.io.File;
import java.io.FileOutputStream;

public class ImageOperation {

	/** The longer side of a compressed image is brought down to about this many pixels. */
	private static final int MAX_IMAGE_SIDE = 1024;
	private static final int JPEG_QUALITY = 70;

	private static void DEBUG_MESSAGE(String msg) {
		String TAG = "Image Operation";
		Log.d(TAG, msg);
	}

	/**
	 * Writes a smaller JPEG copy of the image at imagePath into the temp directory and returns
	 * it. The original file is left as it is. Returns null when the image cannot be read or the
	 * copy cannot be written.
	 */
	public static File compressImageFile(String imagePath) {
		try {
			// read only the size first, then decode at a power-of-two reduction
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(imagePath, options);
			if (options.outWidth <= 0 || options.outHeight <= 0) {
				DEBUG_MESSAGE("Not an image: " + imagePath);
				return null;
			}
			int sampleSize = 1;
			while (Math.max(options.outWidth, options.outHeight) / (sampleSize * 2) >= MAX_IMAGE_SIDE) {
				sampleSize *= 2;
			}
			options = new BitmapFactory.Options();
			options.inSampleSize = sampleSize;
			Bitmap bitmap = BitmapFactory.decodeFile(imagePath, options);
			if (bitmap == null) {
				DEBUG_MESSAGE("Cannot decode: " + imagePath);
				return null;
			}

			// a name of its own, so the copy never overwrites the camera file it was made from
			File directory = StorageUtils.getTempDirectory();
			if (directory == null) {
				directory = new File(imagePath).getParentFile();
			}
			File compressedFile = new File(directory, "IMG_C_" + System.currentTimeMillis() + Constant.IMAGE_EXTENSION);

			FileOutputStream out = new FileOutputStream(compressedFile);
			try {
				bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out);
				out.flush();
			} finally {
				out.close();
				bitmap.recycle();
			}
			DEBUG_MESSAGE("Compressed " + imagePath + " (" + StorageUtils.getFileSizeKB(imagePath) + " KB) to "
					+ compressedFile.getPath() + " (" + StorageUtils.getFileSizeKB(compressedFile.getPath()) + " KB)");
			return compressedFile;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
