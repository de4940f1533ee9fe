package com.dalvonor.smart.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * An ImageView that can show a picture from a web address. The picture is loaded off the main
 * thread through a SmartImage; until it arrives, and when it cannot be loaded, the view keeps
 * whatever image it had.
 */
public class SmartImageView extends ImageView {

	private static final int LOADING_THREADS = 4;
	private static final ExecutorService threadPool = Executors.newFixedThreadPool(LOADING_THREADS,
			new ThreadFactory() {
				@Override
				public Thread newThread(Runnable runnable) {
					Thread thread = new Thread(runnable, "SmartImageView");
					thread.setDaemon(true);
					return thread;
				}
			});
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	/** The image asked for last; a load that finishes after a newer request is dropped. */
	private SmartImage currentImage;

	public SmartImageView(Context context) {
		super(context);
	}

	public SmartImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setImageUrl(String url) {
		setImage(new WebImage(url));
	}

	/**
	 * An image set directly replaces any picture still loading, so a late load cannot cover it.
	 */
	@Override
	public void setImageBitmap(Bitmap bitmap) {
		currentImage = null;
		super.setImageBitmap(bitmap);
	}

	private void setImage(final SmartImage image) {
		currentImage = image;
		final Context context = getContext().getApplicationContext();
		threadPool.execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = image.getBitmap(context);
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (bitmap != null && currentImage == image) {
							SmartImageView.super.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
