/*
 * Holds one friend row in memory as six strings, filled by FriendOperations from the friend table
 * and read back when writing to it.
 */
package com.dalvonor.standalone.database;

public class FriendModel {

	/**
	 * Starts as "" and stays so until the model is filled from a row; the integer id column is
	 * read into it with getString.
	 */
	private String friendID = "";
	private String friendName = "";
	private String friendStatus = "";
	private String friendPhoneNo = "";
	private String friendLabourCNIC = "";
	private String friendLabourPhone = "";

	public String getFriendID() {
		return friendID;
	}

	public void setFriendID(String friendID) {
		this.friendID = friendID;
	}

	public String getFriendName() {
		return friendName;
	}

	public void setFriendName(String friendName) {
		this.friendName = friendName;
	}

	/**
	 * Supplies friendPhoneNo, which FriendOperations stores in the friend_contact column.
	 */
	public String getFriendPhoneNO() {
		return friendPhoneNo;
	}

	public void setFriendPhoneNo(String friendPhoneNo) {
		this.friendPhoneNo = friendPhoneNo;
	}

	public String getFriendLabourCNIC() {
		return friendLabourCNIC;
	}

	public void setFriendLabourCNIC(String friendLabourCNIC) {
		this.friendLabourCNIC = friendLabourCNIC;
	}

	public String getFriendLabourPhone() {
		return friendLabourPhone;
	}

	public void setFriendLabourPhone(String friendLabourPhone) {
		this.friendLabourPhone = friendLabourPhone;
	}

	public String getFriendStatus() {
		return friendStatus;
	}

	public void setFriendStatus(String friendStatus) {
		this.friendStatus = friendStatus;
	}
}
