/*
 * Binds favourite LabourDetails rows, showing the name in a custom font, the speciality, a remote
 * photo and a star image rounded from the rating. The constructor configures the global
 * ImageLoader singleton before taking the instance and the display options that every getView
 * uses. Each row's delete button opens DialogDeleteFavorite with this adapter, the backing list
 * and the row's position.
 */
package com.dalvonor.standalone.labour.adapter;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalvonor.R;
import com.dalvonor.standalone.custom.views.CircleImageView;
import com.dalvonor.standalone.database.LabourDetails;
import com.dalvonor.standalone.dialog.DialogDeleteFavorite;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.FIFOLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

import java.util.ArrayList;

public class FavoriteAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<LabourDetails> mFavoriteList;

	public FavoriteAdapter(Context context, ArrayList<LabourDetails> favorites)
	{
		mContext = context;
		mFavoriteList = favorites;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		// Must run before ImageLoader.getInstance() is used for display, because it initialises
		// the singleton's configuration.
		initImageLoader();
		
		imageLoader = ImageLoader.getInstance();
		// The placeholder shows while loading and for an empty URI. Images are cached in memory
		// and on disk, and RGB_565 stores 2 bytes per pixel instead of ARGB_8888's 4.
		options = new DisplayImageOptions.Builder()
	        .showStubImage(R.drawable.img_dummy_profile)
	        .showImageForEmptyUri(R.drawable.img_dummy_profile)
	        .cacheInMemory()
	        .cacheOnDisc()
	        .bitmapConfig(Bitmap.Config.RGB_565)
	        .build();
	}
	
	@Override
	public int getCount()
	{
		return mFavoriteList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return mFavoriteList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	private ImageLoader imageLoader;
	DisplayImageOptions options;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		
		if(convertView == null)
		{
			convertView = mInflater.inflate(R.layout.list_item_favorite, null);
			
			holder = new ViewHolder();
			
			holder.imLabourImage = (CircleImageView) convertView.findViewById(R.id.ivLabourImage);
			holder.ivLabourRating = (ImageView) convertView.findViewById(R.id.ivLabourRating);
			holder.tvLabourName = (TextView) convertView.findViewById(R.id.tvLabourName);
			holder.tvLabourSpeciality = (TextView) convertView.findViewById(R.id.tvLabourSpeciality);
			holder.buttonDeleteFavorite = (Button) convertView.findViewById(R.id.buttonDeleteFavorite);
			

			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		final LabourDetails favorite = mFavoriteList.get(position);
		
		holder.tvLabourName.setText(favorite.getName());
		holder.tvLabourSpeciality.setText(favorite.getSpeciality());
		// The font is read from assets on every bind, not once per row.
		Typeface typefaceBebas = Typeface.createFromAsset(mContext.getAssets(), "fonts/bebasneue-webfont.ttf");
		holder.tvLabourName.setTypeface(typefaceBebas);
		
		imageLoader.displayImage(favorite.getPhotoURL(), holder.imLabourImage, options, new SimpleImageLoadingListener() {
		    @Override
		    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		        super.onLoadingComplete(imageUri, view, loadedImage);
		    }
		});
		
		// The listener is reattached on every bind so that it captures the current position; a
		// recycled row then acts on the item it now shows.
		holder.buttonDeleteFavorite.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				DialogDeleteFavorite dialog = new DialogDeleteFavorite();
				
				dialog.showDialogDeleteFavorite(mContext, FavoriteAdapter.this, mFavoriteList, position);
			}   
		});
		
		setRating(holder.ivLabourRating, favorite.getRating());
		
		return convertView;
	}

	private static class ViewHolder
	{
		TextView tvLabourName;
		TextView tvLabourSpeciality;
		CircleImageView imLabourImage;
		Button buttonDeleteFavorite;
		ImageView ivLabourRating;
	}
	
	private void initImageLoader()
	{
		int memoryCacheSize;
		
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR)
		{
			int memClass = ((ActivityManager)mContext.getSystemService(
		            Context.ACTIVITY_SERVICE)).getMemoryClass();
			// Uses one eighth of the app's memory class, in bytes, with integer division first.
			// For example, memClass 64 gives 8 × 1024 × 1024 = 8,388,608 bytes, and memClass 12
			// gives 1 MB.
			memoryCacheSize = (((memClass/8) * 1024) * 1024);
		}
		else
		{
			// Fixed 2 MB (2,097,152 bytes) on platforms before ECLAIR.
			memoryCacheSize = 2 * 1024 * 1024;
		}
		
		// Five loader threads run below normal priority, with LIFO order so the most recently
		// requested images (the rows just scrolled into view) load first. Disk-cache file names
		// are MD5 hashes of the URI.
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
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Rounds to the nearest star image: below 0.5 gives 0, [0.5, 1.5) gives 1, and so on up to ≥
	 * 4.5 giving 5, so every rating sets an image.
	 */
	private void setRating(ImageView ivRatting, float ratting)
	{
		if(ratting < 0.5)
		{
			ivRatting.setImageResource( R.drawable.img_ratting_0 );
		}
		else if(ratting >= 0.5 && ratting < 1.5)
		{
			ivRatting.setImageResource(R.drawable.img_ratting_1);
		}
		else if(ratting >= 1.5 && ratting < 2.5)
		{
			ivRatting.setImageResource(R.drawable.img_ratting_2);
		}
		else if(ratting >= 2.5 && ratting < 3.5)
		{
			ivRatting.setImageResource(R.drawable.img_ratting_3);
		}
		else if(ratting >= 3.5 && ratting < 4.5)
		{
			ivRatting.setImageResource(R.drawable.img_ratting_4);
		}
		else if(ratting >= 4.5)
		{
			ivRatting.setImageResource(R.drawable.img_ratting_5);
		}
	}
}
