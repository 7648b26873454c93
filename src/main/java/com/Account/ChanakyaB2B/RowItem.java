/*
 * Mutable holder of one upload row: title, image path and server entry id are fixed at
 * construction, while the description and the progress pair change as the upload runs.
 */
package com.Account.ChanakyaB2B;

/**
 * One upload row: title (the order id), description, the image file and the upload progress
 * counted in chunks.
 */
public class RowItem {
	private String title;
	private String desc;
	private String imagePath;
	private String serverEntryId;
	private int progress;
	/**
	 * Starts at 1 rather than 0, so progress and maximum form a defined ratio before
	 * setMaxProgressVal is called.
	 */
	private int maxProgressVal = 1;

	public RowItem(String title, String desc, String imagePath, String serverEntryId) {
		this.title = title;
		this.desc = desc;
		this.imagePath = imagePath;
		this.serverEntryId = serverEntryId;
	}

	public String getTitle() {
		return title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getImagePath() {
		return imagePath;
	}

	public String GetServerEntryId() {
		return serverEntryId;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int GetMaxProgressVal() {
		return maxProgressVal;
	}

	public void setMaxProgressVal(int maxProgressVal) {
		this.maxProgressVal = maxProgressVal;
	}
}
