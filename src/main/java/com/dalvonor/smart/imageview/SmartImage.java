/*
 * Declares one method that produces a Bitmap from an Android Context.
 */
package com.dalvonor.smart.imageview;

import android.content.Context;
import android.graphics.Bitmap;

public interface SmartImage {
	public Bitmap getBitmap(Context context);
}
