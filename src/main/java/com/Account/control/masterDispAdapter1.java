/*
 * Feeds a list of masterList1 rows to an Android list widget and shows only each row's name. The
 * constructor keeps the caller's list itself, so getCount and getView always read its current
 * contents.
 */
package com.Account.control;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Shows the name of each pick list row.
 */
public class masterDispAdapter1 extends BaseAdapter {
	private Context mContext;
	private ArrayList<masterList1> itmDetArray;

	public masterDispAdapter1(Context context, ArrayList<masterList1> itmDetArray) {
		this.mContext = context;
		this.itmDetArray = itmDetArray;
	}

	@Override
	public int getCount() {
		return itmDetArray.size();
	}

	@Override
	public masterList1 getItem(int position) {
		return itmDetArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id follows the slot, not the row, when rows are
		// inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused as it is and only a missing one is inflated from
		// master_list_row. The cast below needs that layout's root to be a TextView.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.master_list_row, parent, false);
		}
		((TextView) convertView).setText(itmDetArray.get(position).getName());
		return convertView;
	}
}
