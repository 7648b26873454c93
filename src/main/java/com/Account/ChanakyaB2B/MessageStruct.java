/*
 * Holds one chat entry: either a message with a type and a path or URL for its media, or a status
 * line built by the two-argument constructor.
 */
package com.Account.ChanakyaB2B;

public class MessageStruct {
	String FromName;
	String message;
	boolean isMine;
	String imgPath;
	enmMsgType msgtype;
	boolean isStatusMessage;
	int list_indx;
	enmmsgStatusAtServerOrClient msgStatusAtServerOrClient;
	

    int msgIdOnServer;
    String FromEmail;
    String FromPhone;
    Integer FromIdOnServer;
    String IsGrpThenMsgFrom;
    boolean isDownloaded;
	
	
	public enum enmMsgType{
		/**
		 * getValue gives 1 to 4, one more than each constant's ordinal.
		 */
		text(1),picture(2),video(3),report(4);
		
		 private final int id;
		 enmMsgType(int id) { this.id = id; }
		    public int getValue() { return id; }
		    }
	
	
	
	public enum enmmsgStatusAtServerOrClient{
		onSender,onServer,onClient;
	}
	
	private String StatusText;
	public MessageStruct(String message,boolean isMine, enmMsgType _msgtype,String _msgUrl) 
	{
		this.message = message;
		this.isMine = isMine;
		this.isStatusMessage = false;
		msgtype = _msgtype;
		imgPath = _msgUrl;
	}
	
	/**
	 * Leaves msgtype and imgPath null, so GetMsgType returns null for status entries.
	 */
	public MessageStruct(boolean isStatusMsg,String str)
	{
		message = str;
		isMine = false;
		isStatusMessage = isStatusMsg;
		
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	public String getStatus() {
		return this.StatusText;
	}
	public void setStatus(String status) {
		this.StatusText = status;
	}
	public enmMsgType GetMsgType() {
		return this.msgtype;
	}
	
	public void setImagePath(String path) {
		this.imgPath = path;
	}
	
	public boolean isMine() {
		return isMine;
	}
	
	public void setMine(boolean isMine) {
		this.isMine = isMine;
	}

	/**
	 * Only this method sets isDownloaded, and it only ever sets it to true.
	 */
	public void SetImgDownloadedComplete() {
		isDownloaded = true;
	}
	public boolean isStatusMessage() {
		return this.isStatusMessage;
	}

	public void setStatusMessage(boolean isStatusMessage) {
		this.isStatusMessage = isStatusMessage;
	}
	
	
	public enum enmDownloadedFileStatus {
		/**
		 * getValue gives 1 to 3, one more than each constant's ordinal.
		 */
		Pending(1), Thumbnail(2), downloaded(3);
		private final int id;

		enmDownloadedFileStatus(int id) {
			this.id = id;
		}

		public int getValue() {
			return id;
		}
	}
	
}
