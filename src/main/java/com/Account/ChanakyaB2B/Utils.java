package com.Account.ChanakyaB2B;

import android.app.Activity;

/**
 * Applies the theme chosen by the "themenumber" preference; Login sets it once with InitTheme and
 * every screen applies it before setContentView.
 */
public class Utils {

	/**
	 * 0 until InitTheme runs, which picks the default AppTheme.
	 */
	private static int sTheme;

	public static void InitTheme(int theme) {
		sTheme = theme;
	}

	/**
	 * Call before setContentView; views already inflated keep the old theme.
	 */
	public static void onActivityCreateSetTheme(Activity activity) {
		switch (sTheme) {
		case 1:
			activity.setTheme(R.style.AppTheme_Green);
			break;
		case 2:
			activity.setTheme(R.style.AppTheme_Dark);
			break;
		default:
			activity.setTheme(R.style.AppTheme);
			break;
		}
	}
}
