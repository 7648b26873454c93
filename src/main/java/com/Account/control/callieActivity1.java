package com.Account.control;

import android.content.Context;

/**
 * Holds the Context of the screen that starts another screen from a control, so the started
 * screen can reach back to it (TakePicture1 finds its uc_Pic there).
 */
public class callieActivity1 {
	/**
	 * Created on first use and holds a single Context.
	 */
	private static callieActivity1 instance;
	private Context myContext;

	public static callieActivity1 getInstance() {
		if (instance == null)
			instance = new callieActivity1();
		return instance;
	}

	/**
	 * Each call replaces the screen set before.
	 */
	public void setMyContext(Context context) {
		myContext = context;
	}

	public Context getMyContext() {
		return myContext;
	}
}
