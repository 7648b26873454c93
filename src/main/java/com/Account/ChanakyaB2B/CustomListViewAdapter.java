/*
 * Shows each RowItem as a list row with a title, a description, an image loaded from a file path
 * and a progress bar. Row views are reused: on first inflation a ViewHolder with the found child
 * views is stored in the view's tag, and reused rows read it back, so findViewById runs once per
 * row view.
 */
package com.Account.ChanakyaB2B;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.util.List;

public class CustomListViewAdapter extends ArrayAdapter<RowItem> {
	Context context;

	public CustomListViewAdapter(Context context, int resourceId,
			List<RowItem> items) {
		super(context, resourceId, items);
		this.context = context;
	}

	private class ViewHolder {
		TextView txtTitle;
		TextView txtDesc;
		ImageView imageView;
		ProgressBar PrgBar;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		RowItem rowItem = getItem(position);

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A null convertView means there is no recycled row, so the layout is inflated and its
		// child views are cached.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.list_item, null);
			holder = new ViewHolder();
			holder.txtDesc = (TextView) convertView.findViewById(R.id.desc);
			holder.txtTitle = (TextView) convertView.findViewById(R.id.title);
			holder.imageView = (ImageView) convertView.findViewById(R.id.icon);
			holder.PrgBar = (ProgressBar) convertView.findViewById(R.id.progressBar1);			
			convertView.setTag(holder);
		} else
			holder = (ViewHolder) convertView.getTag();

		holder.txtDesc.setText(rowItem.getDesc());
		holder.txtTitle.setText(rowItem.getTitle());

		// The bitmap is decoded from the whole file on every getView call for this row.
		File f = new File(rowItem.getImagePath());
		if (f.exists()) {
			holder.imageView.setImageBitmap(BitmapFactory.decodeFile(f.getAbsolutePath()));
		}
		// The maximum is set before the progress so the value is clamped against this row's own
		// maximum; max 10 with progress 4 shows 40%.
		holder.PrgBar.setMax(rowItem.GetMaxProgressVal());
		holder.PrgBar.setProgress(rowItem.getProgress());
		return convertView;
	}
}
