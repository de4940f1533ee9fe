/*
 * Binds CommentModel entries to comment rows, reusing inflated rows through a ViewHolder kept in
 * the view tag. Each row shows the comment text and date. It also shows a rounded placeholder
 * avatar, which is replaced by the remote photo when the comment has a photo URL.
 */
package com.dalvonor.standalone.labour.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvonor.R;
import com.dalvonor.smart.imageview.SmartImageView;
import com.dalvonor.standalone.database.CommentModel;
import com.dalvonor.standalone.utils.ScalingUtils;
import com.dalvonor.standalone.utils.StringUtills;

import java.util.ArrayList;

public class CommentAdapter extends BaseAdapter {
	
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<CommentModel> mCommentList;
	
	public CommentAdapter(Context context, ArrayList<CommentModel> comments) {
		mContext = context;
		mCommentList = comments;
		mInflater = ( LayoutInflater ) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
	}
	
	@Override
	public int getCount() 
	{
		return mCommentList.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return mCommentList.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// Ids are simply list positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		ViewHolder holder;
		
		// Views are looked up only when a row is first inflated; recycled rows get their holder
		// back from the tag.
		if(convertView == null)
		{
			convertView = mInflater.inflate( R.layout.list_item_comment, null );
			
			holder = new ViewHolder();
			
			holder.ivCommetnPhoto = (SmartImageView) convertView.findViewById( R.id.ivUserCommentImage );
			holder.tvUserCommentText = (TextView) convertView.findViewById( R.id.tvUserCommentText );
			holder.tvUserCommentDate = (TextView) convertView.findViewById( R.id.tvUserCommentDate );
			
			convertView.setTag( holder );
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		CommentModel comment = mCommentList.get(position);
		
		holder.tvUserCommentText.setText( comment.getComments() );
		holder.tvUserCommentDate.setText( comment.getDate() );
		
		// The placeholder is decoded, scaled to 100×100 and rounded on every bind. This resets a
		// recycled row so it never keeps the previous comment's photo, and comments without a URL
		// keep the placeholder.
		Bitmap photo = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.img_dummy_profile);
		Bitmap scale = Bitmap.createScaledBitmap(photo, 100, 100, true);
		
		Bitmap roundedImage = ScalingUtils.getRoundedRectBitmap(scale, 100);
		holder.ivCommetnPhoto.setImageBitmap(roundedImage);
		
		// An empty or missing URL skips the remote load, leaving the placeholder set above.
		if( ! StringUtills.isEmpty( comment.getPhotoURL() ) )
		{
			holder.ivCommetnPhoto.setImageUrl( comment.getPhotoURL() );
		}
		
		return convertView;
	}

	
	private static class ViewHolder
	{
		SmartImageView ivCommetnPhoto;
		TextView tvUserCommentText;
		TextView tvUserCommentDate;
	}
}
