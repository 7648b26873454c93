package com.Account.control;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * One column of a list: its query column name, caption, width, alignment (-1 automatic, 0 left,
 * 1 centre, 2 right) and whether its total shows at the bottom. type and str_value serve the
 * print setting rows of prt_prop.
 */
public class columnStruct1 {
	// the fields that uc_lst_my writes to a .rpt file and reads back
	public static final ArrayList<String> PropNameList = new ArrayList<String>(Arrays.asList(
			"name", "caption", "width", "alignment", "IsTotalAtBottom", "isVisible"));

	public String name = "";
	public String caption = "";
	public int width;
	/**
	 * -1, automatic, until set.
	 */
	public int alignment = -1;
	public int type;
	public String str_value = "";
	public boolean IsTotalAtBottom;
	public boolean isVisible = true;
	/**
	 * Running total built by addTotVal and reset by ClearTot; it is not in PropNameList, so it is
	 * not saved.
	 */
	public double colTot;

	public columnStruct1() {
	}

	public columnStruct1(String name, int width, boolean IsTotalAtBottom) {
		this.name = name;
		// The caption starts as the query column name.
		this.caption = name;
		this.width = width;
		this.IsTotalAtBottom = IsTotalAtBottom;
	}

	public double getColTot() {
		return colTot;
	}

	public void ClearTot() {
		colTot = 0;
	}

	public void addTotVal(double val) {
		colTot = colTot + val;
	}

	public void setTotTrue(boolean isTot) {
		IsTotalAtBottom = isTot;
	}
}
