/*
 * Holds one stack of detached views per view type: addRecycledView pushes a view, and
 * getRecycledView pops the latest one or returns null when that type has none.
 */
package com.Account.control.listView;

import android.view.View;

import java.util.EmptyStackException;
import java.util.Stack;

public class Recycler {
	private Stack<View>[] views;

	@SuppressWarnings("unchecked")
	public Recycler(int viewTypeCount) {
		views = new Stack[viewTypeCount];
		for (int k = 0; k < viewTypeCount; k++) {
			views[k] = new Stack<View>();
		}
	}

	public void addRecycledView(View v, int viewType) {
		views[viewType].push(v);
	}

	public View getRecycledView(int viewType) {
		try {
			return views[viewType].pop();
		} catch (EmptyStackException e) {
			return null;
		}
	}
}
