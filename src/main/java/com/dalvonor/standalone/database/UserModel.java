/*
 * Each of the six fields has a getter and a setter that store and return the value unchanged, with
 * no checks, so a null can replace the empty-string default.
 */
package com.dalvonor.standalone.database;

/**
 * Plain holder for one registrar (user) record. Every field starts as an empty string.
 */
public class UserModel {

	/**
	 * Ids and the phone and CNIC numbers are all kept as text, so leading zeros and formatting
	 * stay as given.
	 */
	private String userID = "";
	private String userPhoneNo = "";
	private String userPassword = "";
	private String userName = "";
	private String userCNICNo = "";
	/**
	 * The status is free text; no set of allowed values is enforced here.
	 */
	private String userRegistrationStatus = "";

	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getUserPhoneNo() {
		return userPhoneNo;
	}
	public void setUserPhoneNo(String userPhoneNo) {
		this.userPhoneNo = userPhoneNo;
	}
	public String getUserPassword() {
		return userPassword;
	}
	public void setUserPassword(String userPassword) {
		this.userPassword = userPassword;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserCNICNo() {
		return userCNICNo;
	}
	public void setUserCNICNo(String userCNICNo) {
		this.userCNICNo = userCNICNo;
	}
	public String getUserRegistrationStatus() {
		return userRegistrationStatus;
	}
	public void setUserRegistrationStatus(String userRegistrationStatus) {
		this.userRegistrationStatus = userRegistrationStatus;
	}
}
