package com.Account.control.listView.adapters;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import com.Account.control.columnStruct1;

import java.util.ArrayList;
import java.util.List;

/**
 * Cells of a TableFixHeaders. Row -1 is the header row, row -2 the footer row and column -1 the
 * fixed first column; getViewTypeCount must exceed every getItemViewType.
 */
public abstract class BaseTableAdapter {
	private final DataSetObservable mDataSetObservable = new DataSetObservable();

	/**
	 * Observers added here are called on each notifyDataSetChanged until they are unregistered.
	 */
	public void registerDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.registerObserver(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		mDataSetObservable.unregisterObserver(observer);
	}

	// tells the table to draw its cells again
	public void notifyDataSetChanged() {
		mDataSetObservable.notifyChanged();
	}

	public abstract void setColumnHeader(ArrayList<columnStruct1> col_headers);

	public abstract void setColumnHeader(ArrayList<String> col_header, List<Integer> indices);

	public abstract int getRowCount();

	public abstract int getColumnCount();

	/**
	 * Row may be -1 for the header or -2 for the footer, and column -1 for the fixed column.
	 * convertView is null or an earlier cell to reuse.
	 */
	public abstract View getView(int row, int column, View convertView, ViewGroup parent);

	public abstract int getWidth(int column);

	public abstract int getHeight(int row);

	/**
	 * Must return a value from 0 to getViewTypeCount() - 1 for every cell, headers and footer
	 * included.
	 */
	public abstract int getItemViewType(int row, int column);

	public abstract int getViewTypeCount();
}
