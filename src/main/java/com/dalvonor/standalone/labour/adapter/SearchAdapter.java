/*
 * Binds a list of LabourDetails to search result rows that show a round photo, name, speciality,
 * today's calls and a star-rating image. The constructor sets up the shared Universal Image Loader
 * singleton through initImageLoader, then builds the display options that every row uses. getView
 * reuses recycled rows through a ViewHolder kept in the view tag. It then fills the text fields,
 * starts an asynchronous photo load and picks the rating drawable through setRating.
 */
package com.dalvonor.standalone.labour.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvonor.R;
import com.dalvonor.standalone.custom.views.CircleImageView;
import com.dalvonor.standalone.database.LabourDetails;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The list is stored by reference, not copied, so getCount and getView read the caller's
	 * current list; after changing it the caller must call notifyDataSetChanged.
	 */
	private ArrayList<LabourDetails> mSearchList;
	private LayoutInflater mInflater;
	private ImageLoader imageLoader;
	DisplayImageOptions options;

	/**
	 * initImageLoader must run before getInstance is used here so that the loader is configured.
	 * The options show the dummy profile image while loading and for an empty URI, cache in memory
	 * and on disk, and decode as RGB_565, which uses two bytes per pixel instead of four.
	 */
	public SearchAdapter(Context context, ArrayList<LabourDetails> searchList) {
		mContext = context;
		mSearchList = searchList;
		// inflater
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// init image loader
		initImageLoader();

		// initialise image loader
		imageLoader = ImageLoader.getInstance();

		// set imageloader default options
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.img_dummy_profile)
		.showImageForEmptyUri(R.drawable.img_dummy_profile)
		.cacheInMemory()
		.cacheOnDisc()
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public int getCount() {
		return mSearchList.size();
	}

	@Override
	public Object getItem(int position) {
		return mSearchList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so an id does not stay with a labour when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A null convertView means no recycled row is available, so one is inflated and its child
		// views are looked up once; recycled rows reuse the holder from their tag.
		if(convertView == null){
			convertView = mInflater.inflate(R.layout.list_item_search, null);

			viewHolder = new ViewHolder();

			// layout elements
			viewHolder.ivLabourImage = (CircleImageView)convertView.findViewById(R.id.ivLabourImage);
			viewHolder.ivLabourRating = (ImageView)convertView.findViewById(R.id.ivLabourRating);
			viewHolder.tvLabourName = (TextView)convertView.findViewById(R.id.tvLabourName);
			viewHolder.tvLabourSpeciality = (TextView)convertView.findViewById(R.id.tvLabourSpeciality);
			viewHolder.tvLabourCalls = (TextView)convertView.findViewById(R.id.tvLabourCalls);

			// The font is read from assets only when a row is inflated; recycled rows keep the
			// typeface already set.
			Typeface typefaceBebas = Typeface.createFromAsset(mContext.getAssets(), "fonts/bebasneue-webfont.ttf");
			viewHolder.tvLabourName.setTypeface(typefaceBebas);

			convertView.setTag(viewHolder);
		}else {
			viewHolder = (ViewHolder)convertView.getTag();
		}

		LabourDetails labour = mSearchList.get(position);
		viewHolder.tvLabourName.setText(labour.getName());
		viewHolder.tvLabourSpeciality.setText(labour.getSpeciality());
		viewHolder.tvLabourCalls.setText(labour.getTodayCalls());
		// The photo loads asynchronously, and the stub drawable shows in the meantime.
		imageLoader.displayImage(labour.getPhotoURL(), viewHolder.ivLabourImage, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				super.onLoadingComplete(imageUri, view, loadedImage);
			}
		});
		// This runs on every bind, not only on inflation, so a recycled row gets the current
		// labour's stars.
		setRating(viewHolder.ivLabourRating, labour.getRating());

		return convertView;
	}


	private static class ViewHolder {
		CircleImageView ivLabourImage;
		ImageView ivLabourRating;
		TextView tvLabourName;
		TextView tvLabourSpeciality;
		TextView tvLabourCalls;
	}

	/*
	 * method to initialise image loader
	 */
	private void initImageLoader() {

		int memoryCacheSize;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {			
			int memClass = ((ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();			
			// This uses integer division: a 64 MB memory class gives 8 * 1024 * 1024 = 8388608
			// bytes, and 20 MB gives 2 MB, since 20 / 8 is 2.
			memoryCacheSize = (memClass / 8) * 1024 * 1024;     
		} else {
			memoryCacheSize = 2 * 1024 * 1024;        
		}

		// There are five loader threads at below-normal priority, and LIFO order serves the newest
		// requests first. The FIFO memory cache is capped 1,000,000 bytes below memoryCacheSize,
		// so 8388608 becomes 7388608.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(mContext)
		.threadPoolSize(5)
		.threadPriority(Thread.NORM_PRIORITY - 2)
		.memoryCacheSize(memoryCacheSize)
		.memoryCache(new FIFOLimitedMemoryCache(memoryCacheSize - 1000000))
		.denyCacheImageMultipleSizesInMemory()
		.discCacheFileNameGenerator(new Md5FileNameGenerator())
		.tasksProcessingOrder(QueueProcessingType.LIFO)
		.enableLogging()
		.build();

		// This configures the process-wide singleton that the constructor then fetches with
		// getInstance.
		ImageLoader.getInstance().init(config);
	}



	/*
	 * Method to set rating on imageview
	 * 
	 * Rating - 5 
	 * 
	 *  0 - 0.4
	 *
	 *  0.5 - 1.4
	 *  1.5 - 2.4
	 *  2.5 - 3.4 
	 *  3.5 - 4.4 
	 *  4.5 - 5.0
	 */
	private void setRating(ImageView imageView, float rating){
		// Bands are half-open and round to the nearest star. For example, 2.49 shows two stars and
		// 2.5 shows three. Anything below 0.5 selects the empty image.
		if(rating < 0.5){
			imageView.setImageResource(R.drawable.img_ratting_0);
		}else if(rating >= 0.5 && rating < 1.5){
			imageView.setImageResource(R.drawable.img_ratting_1);
		}else if(rating >= 1.5 && rating < 2.5){
			imageView.setImageResource(R.drawable.img_ratting_2);
		}else if(rating >= 2.5 && rating < 3.5){
			imageView.setImageResource(R.drawable.img_ratting_3);
		}else if(rating >= 3.5 && rating < 4.5){
			imageView.setImageResource(R.drawable.img_ratting_4);
		}else if(rating >= 4.5){
			// Any rating at or above 4.5, including values above 5, shows five stars.
			imageView.setImageResource(R.drawable.img_ratting_5);
		}
	}
}
