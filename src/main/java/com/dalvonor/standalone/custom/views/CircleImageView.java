/*
 * onDraw takes the drawable's bitmap, fits a circle inside the padded area and fills it through a
 * shader whose matrix scales and shifts the bitmap. The ring is drawn over the outer edge only
 * when the border width is above zero. The setters only store values and invalidate, so all
 * geometry is worked out again on each draw.
 */
package com.dalvonor.standalone.custom.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that draws its picture as a circle (centre-cropped), with an optional ring
 * around it.
 */
public class CircleImageView extends ImageView {

	private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Matrix mShaderMatrix = new Matrix();
	private int mBorderWidth = 0;

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mBorderPaint.setStyle(Paint.Style.STROKE);
		mBorderPaint.setColor(Color.BLACK);
	}

	public void setBorderWidth(int borderWidth) {
		mBorderWidth = borderWidth;
		mBorderPaint.setStrokeWidth(borderWidth);
		invalidate();
	}

	public void setBorderColor(int borderColor) {
		mBorderPaint.setColor(borderColor);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		Bitmap bitmap = getBitmapFromDrawable(getDrawable());
		if (bitmap == null) {
			super.onDraw(canvas);
			return;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		int height = getHeight() - getPaddingTop() - getPaddingBottom();
		// With no room inside the padding nothing is drawn, not even the plain ImageView output.
		if (width <= 0 || height <= 0) {
			return;
		}
		float centerX = getPaddingLeft() + width / 2f;
		float centerY = getPaddingTop() + height / 2f;
		float radius = Math.min(width, height) / 2f;
		float imageRadius = radius - mBorderWidth;

		// centre-crop the bitmap onto the circle
		float diameter = 2 * imageRadius;
		// The larger ratio makes the shorter bitmap side fill the diameter. For example, a 100x80
		// view with border 4 has radius 40, image radius 36 and diameter 72, so a 200x100 bitmap
		// gets scale 0.72, size 144x72 and offset (-22, 4).
		float scale = Math.max(diameter / bitmap.getWidth(), diameter / bitmap.getHeight());
		mShaderMatrix.setScale(scale, scale);
		mShaderMatrix.postTranslate(centerX - bitmap.getWidth() * scale / 2f,
				centerY - bitmap.getHeight() * scale / 2f);
		BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
		shader.setLocalMatrix(mShaderMatrix);
		mBitmapPaint.setShader(shader);

		canvas.drawCircle(centerX, centerY, imageRadius, mBitmapPaint);
		if (mBorderWidth > 0) {
			// A stroke is centred on its path, so radius minus half the width keeps the ring
			// between the image edge and the outer radius (36 to 40 in the example above).
			canvas.drawCircle(centerX, centerY, radius - mBorderWidth / 2f, mBorderPaint);
		}
	}

	/**
	 * Any non-null drawable is expected to be a BitmapDrawable; null gives null, so onDraw falls
	 * back to the plain ImageView drawing.
	 */
	private static Bitmap getBitmapFromDrawable(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		return ((BitmapDrawable) drawable).getBitmap();
	}
}
