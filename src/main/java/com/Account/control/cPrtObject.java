package com.Account.control;

/**
 * One line for the receipt printer with its text and style.
 */
public class cPrtObject {
	/**
	 * valueOf(int) sits beside the enum's own valueOf(String).
	 */
	public enum align {
		left, center, right;

		// same numbers as padString: 1 right, 2 centre, anything else left
		public static align valueOf(int alignment) {
			if (alignment == 1)
				return right;
			if (alignment == 2)
				return center;
			return left;
		}
	}

	public String toPrt = "";
	public boolean isBold;
	public boolean isUnderLine;
	public boolean isDoubleHeight;
	public boolean isFontItalic;
	/**
	 * A new line is plain, unstyled and left-aligned.
	 */
	public align alignMent = align.left;
}
