package com.Account.ChanakyaB2B;

/**
 * Holds the theme number read from the "themenumber" preference.
 */
public class ThemeApplication {
	/**
	 * Static, so the value lasts for the process rather than one screen.
	 */
	public static int currentPosition;
}
