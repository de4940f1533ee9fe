/*
 * Binds LabourModel rows, showing the name, the speciality and a local image or placeholder. Two
 * badges appear only when status equals Constant.STATUS_SYNCED: one for the labour record, one for
 * its media. Media status comes from a database lookup by CNIC number on every bind, using an
 * FMDatabase opened once in the constructor. Newly inflated rows and their parent are also
 * recorded in the static AdapterViews lists.
 */
package com.dalvonor.standalone.labour.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dalvonor.R;
import com.dalvonor.standalone.constant.Constant;
import com.dalvonor.standalone.custom.views.CircleImageView;
import com.dalvonor.standalone.database.FMDatabase;
import com.dalvonor.standalone.database.LabourModel;
import com.dalvonor.standalone.database.MediaModel;
import com.dalvonor.standalone.operations.FileOperation;
import com.dalvonor.standalone.utils.StringUtills;

import java.util.List;

public class LabourAdapter extends BaseAdapter
{
	private List<LabourModel> labourList;
 	private Context mContext;
	private LayoutInflater inflater;
	private FMDatabase database;
	
	public LabourAdapter(Context ctx, List<LabourModel> labours)
	{
		mContext = ctx;
		labourList = labours;
		// A single writable database handle is opened here and reused by every getView query.
		database = new FMDatabase(mContext);
		database.getWritableDatabase();
		inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount()
	{
		return labourList.size();
	}

	@Override
	public Object getItem(int position)
	{
		return labourList.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder = null;
		
		if(convertView == null)
		{
			convertView = inflater.inflate(R.layout.list_item_labour, null);
			
			holder = new ViewHolder();
			
			holder.tvLabourName = (TextView) convertView.findViewById(R.id.tvLabourName);
			holder.tvLabourSpeciality = (TextView) convertView.findViewById(R.id.tvLabourSpeciality);
			holder.tvDataSyncStatus = (TextView) convertView.findViewById(R.id.tvDataSyncStatus);
			holder.tvMediaSyncStatus = (TextView) convertView.findViewById(R.id.tvMediaSyncStatus);
			holder.ivLabourImage = (CircleImageView) convertView.findViewById(R.id.labourImage);
			holder.ivLabourImage.setBorderWidth(2);
			holder.ivLabourImage.setBorderColor(Color.DKGRAY);
			
			// This happens only on inflation, so each row view is recorded once, at the index of
			// the position it was first built for; recycling does not add it again.
			AdapterViews.convertView.add(position, convertView);
			AdapterViews.parent.add(position, parent);
			
			// The font is applied only when a row is inflated, and it stays on the TextView when
			// the row is reused.
			Typeface typefaceBebas = Typeface.createFromAsset(mContext.getAssets(), "fonts/bebasneue-webfont.ttf");
			
			holder.tvLabourName.setTypeface(typefaceBebas);
			
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) convertView.getTag();
		}
		
		LabourModel labour = labourList.get(position);
		// One database query per bind, keyed on the labour's CNIC number.
		MediaModel media = database.getSingleMedia(labour.getLabourCNICNo());
		
		String fName = labour.getLabourFirstName();
		String lName = labour.getLabourLastName();
		String speciality = labour.getLabourSpeciality();
		String imgPath = labour.getLabourImagePath();
		
		holder.tvLabourName.setText(fName + "\t" + lName);
		holder.tvLabourSpeciality.setText(speciality);
		
		// Both branches set an image, so a recycled row never keeps the previous labour's picture;
		// an empty path falls back to the placeholder.
		if(!StringUtills.isEmpty(imgPath))
		{
			Uri uri = FileOperation.getUriFromPath(imgPath);
			holder.ivLabourImage.setImageURI(uri);
		}
		else
		{
			holder.ivLabourImage.setImageResource(R.drawable.img_dummy_profile);
		}
		
		// Visibility is set in both branches for the same recycling reason; the media badge below
		// follows the same pattern.
		if(labour.getLabourStatus().equals(Constant.STATUS_SYNCED))
		{
			holder.tvDataSyncStatus.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.tvDataSyncStatus.setVisibility(View.GONE);
		}
		
		if(media.getMediaStatus().equals(Constant.STATUS_SYNCED))
		{
			holder.tvMediaSyncStatus.setVisibility(View.VISIBLE);
		}
		else
		{
			holder.tvMediaSyncStatus.setVisibility(View.GONE);
		}
		
		return convertView;
	}

	private static class ViewHolder
	{
		TextView tvLabourName;
		TextView tvLabourSpeciality;
		CircleImageView ivLabourImage;
		TextView tvDataSyncStatus;
		TextView tvMediaSyncStatus;
	}
}
