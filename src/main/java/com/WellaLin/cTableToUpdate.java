/*
 * Parses descriptions of reference fields for a table and its sub-table into lists of entries,
 * each holding a source field name, a referenced table name, a referenced field name and a source
 * field index. The constructor does all of the parsing. After that, callers read entries by
 * position and can store an index on each entry through the setters. Each method that takes an
 * index exists twice, once for the main list and once for the sub-table list.
 */
package com.WellaLin;

import com.Account.ChanakyaB2B.Global;

import java.util.ArrayList;

public class cTableToUpdate {
	
	private String tableName = "";
	private String refFldDet = "";
	private String subTabNm = "";
	private String refFldForSubTab = "";
	private int refFldCount;
	ArrayList<cRefFldDet> refFldArray = new ArrayList<cRefFldDet>();
	private cRefFldDet mRefFldObj = null;

	private String refSubFldDet = "";
	private int refSubFldCount;
	ArrayList<cRefFldDet> refSubFldArray = new ArrayList<cRefFldDet>();

	/**
	 * When either field string is empty, its list stays empty and its count stays 0.
	 */
	public cTableToUpdate(String tabNm, String tabRefFlds, String subTabRefTab, String subTabRefFields){
		tableName = tabNm;
		refFldDet = tabRefFlds;
		refSubFldDet = subTabRefFields;
		subTabNm = subTabRefTab;
		// refSubFldDet and refFldForSubTab both hold subTabRefFields, so the sub-table list is
		// built from the same text that getSubRefFldString returns.
		refFldForSubTab = subTabRefFields;
		ArrayList<String> refFldSplit = null;
		if(!refFldDet.equals("")){
			// Each piece separated by ',' becomes one entry, in the same order, so an entry's
			// position matches its position in the string.
			refFldSplit = Global.SplitIntoArray(refFldDet.toString(), ',');
			refFldCount = refFldSplit.size();
			for(int i = 0;i < refFldCount;i++){
				mRefFldObj = new cRefFldDet(refFldSplit.get(i).toString());
				refFldArray.add(mRefFldObj);
			}
		}
		if(!refFldForSubTab.equals("")){
			refFldSplit = Global.SplitIntoArray(refFldForSubTab.toString(), ',');
			refSubFldCount = refFldSplit.size();
			for(int i = 0;i < refSubFldCount;i++){
				mRefFldObj = new cRefFldDet(refFldSplit.get(i).toString());
				refSubFldArray.add(mRefFldObj);
			}
		}
	}

	public String getTableName(){
		return tableName;
	}

	public String getSubTabNm(){
		return subTabNm;
	}

	public int getRefFldCount(){
		return refFldCount;
	}

	public int getSubRefFldCount(){
		return refSubFldCount;
	}

	public String getRefFldString(){
		return refFldDet;
	}

	public String getSubRefFldString(){
		return refSubFldDet;
	}

	/**
	 * refFldIndx must be below getRefFldCount(), or ArrayList throws IndexOutOfBoundsException.
	 */
	public String getFromFldNm(int refFldIndx){
		return refFldArray.get(refFldIndx).getFromFldNm();
	}

	public String getSubFromFldNm(int refFldIndx){
		return refSubFldArray.get(refFldIndx).getFromFldNm();
	}

	public int getFromFldIndx(int refFldIndx){
		return refFldArray.get(refFldIndx).getFromFldIndx();
	}

	public int getSubFromFldIndx(int refFldIndx){
		return refSubFldArray.get(refFldIndx).getFromFldIndx();
	}

	/**
	 * Each entry's index starts at 0 and changes only through these setters.
	 */
	public void setFromFldIndx(int refFldIndx, int Indx){
		refFldArray.get(refFldIndx).setFromFldIndx(Indx);
	}

	public void setSubFromFldIndx(int refFldIndx, int Indx){
		refSubFldArray.get(refFldIndx).setFromFldIndx(Indx);
	}

	public String getRefTableNm(int refFldIndx){
		return refFldArray.get(refFldIndx).getRefTableNm();
	}

	public String getSubRefTableNm(int refFldIndx){
		return refSubFldArray.get(refFldIndx).getRefTableNm();
	}

	public String getRefFldNm(int refFldIndx){
		return refFldArray.get(refFldIndx).getRefFldNm();
	}

	public String getSubRefFldNm(int refFldIndx){
		return refSubFldArray.get(refFldIndx).getRefFldNm();
	}

	private class cRefFldDet{
		private String fromFldNm = "";
		private String refTableNm = "";
		private String refFldNm = "";
		private int fromFldIndx = 0;

		// Parses "fromField-refTable.refField"
		public cRefFldDet(String RefFldDet){
			ArrayList<String> fldDet = null;
			ArrayList<String> tblDet = null;		
			// For example, "CustId-Customer.Id" split on '-' and then '.' gives fromFldNm
			// "CustId", refTableNm "Customer" and refFldNm "Id".
			fldDet = Global.SplitIntoArray(RefFldDet.toString(), '-');
			fromFldNm = fldDet.get(0);
			// If a piece yields fewer than two parts at either split, get(1) throws and the whole
			// constructor fails.
			tblDet = Global.SplitIntoArray(fldDet.get(1).toString(), '.');
			refTableNm = tblDet.get(0);
			refFldNm = tblDet.get(1);
		}

		public String getFromFldNm(){
			return fromFldNm;
		}

		public String getRefTableNm(){
			return refTableNm;
		}

		public String getRefFldNm(){
			return refFldNm;
		}

		public void setFromFldIndx(int Indx){
			fromFldIndx = Indx;
		}

		public int getFromFldIndx(){
			return fromFldIndx;
		}

		public void cRefFldDet(){
		}
	}
}
