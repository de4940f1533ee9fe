/*
 * Carries one labourer's record as twenty-one string fields with plain getters and setters and no
 * validation. FMDatabase passes it to LabourOperations for add and edit, and gets it back from the
 * single and list reads. Every field starts as "", so an unset field reads as an empty string; a
 * setter may still store null, which its getter then returns.
 */
package com.dalvonor.standalone.database;

public class LabourModel {

	/**
	 * Stays "" until the model is filled from a stored record.
	 */
	private String labourID = "";
	/**
	 * The registrar's CNIC, separate from labourCNICNo.
	 */
	private String labourUserCNIC = "";
	private String labourFirstName = "";
	private String labourLastName = "";
	private String labourPhoneNo = "";
	private String labourUserPhoneNo = "";
	private String labourCNICNo = "";
	/**
	 * Coordinates are kept as text, so a caller needing numbers must parse them;
	 * Double.parseDouble throws NumberFormatException on the "" default.
	 */
	private String labourLatitude = "";
	private String labourLongnitude = "";
	private String labourSpeciality = "";
	private String labourFavoriteArea = "";
	private String labourMajorJobs = "";
	private String labourAddress = "";
	private String labourCity = "";
	private String labourCountry = "";
	/**
	 * Held as text like the coordinates; parse before arithmetic, e.g. "250" parses to 250 while
	 * an unset "" does not parse.
	 */
	private String labourRatePerHour = "";
	private String labourGender = "";
	private String labourResource = "";
	/**
	 * Also text; an unset value is "" rather than 0.
	 */
	private String labourEducationInYears = "";
	private String labourImagePath = "";
	private String labourStatus = "";
	
	public String getLabourID() {
		return labourID;
	}
	public void setLabourID(String labourID) {
		this.labourID = labourID;
	}
	public String getLabourFirstName() {
		return labourFirstName;
	}
	public void setLabourFirstName(String labourFirstName) {
		this.labourFirstName = labourFirstName;
	}
	public String getLabourLastName() {
		return labourLastName;
	}
	public void setLabourLastName(String labourLastName) {
		this.labourLastName = labourLastName;
	}
	public String getLabourPhoneNo() {
		return labourPhoneNo;
	}
	public void setLabourPhoneNo(String labourPhoneNo) {
		this.labourPhoneNo = labourPhoneNo;
	}
	public String getLabourCNICNo() {
		return labourCNICNo;
	}
	public void setLabourCNICNo(String labourCNICNo) {
		this.labourCNICNo = labourCNICNo;
	}
	public String getLabourLatitude() {
		return labourLatitude;
	}
	public void setLabourLatitude(String labourLatitude) {
		this.labourLatitude = labourLatitude;
	}
	public String getLabourLongnitude() {
		return labourLongnitude;
	}
	public void setLabourLongnitude(String labourLongnitude) {
		this.labourLongnitude = labourLongnitude;
	}
	public String getLabourSpeciality() {
		return labourSpeciality;
	}
	public void setLabourSpeciality(String labourSpeciality) {
		this.labourSpeciality = labourSpeciality;
	}
	public String getLabourFavoriteArea() {
		return labourFavoriteArea;
	}
	public void setLabourFavoriteArea(String labourFavoriteArea) {
		this.labourFavoriteArea = labourFavoriteArea;
	}
	public String getLabourMajorJobs() {
		return labourMajorJobs;
	}
	public void setLabourMajorJobs(String labourMajorJobs) {
		this.labourMajorJobs = labourMajorJobs;
	}
	public String getLabourAddress() {
		return labourAddress;
	}
	public void setLabourAddress(String labourAddress) {
		this.labourAddress = labourAddress;
	}
	public String getLabourCity() {
		return labourCity;
	}
	public void setLabourCity(String labourCity) {
		this.labourCity = labourCity;
	}
	public String getLabourCountry() {
		return labourCountry;
	}
	public void setLabourCountry(String labourCountry) {
		this.labourCountry = labourCountry;
	}
	public String getLabourRatePerHour() {
		return labourRatePerHour;
	}
	public void setLabourRatePerHour(String labourRatePerHour) {
		this.labourRatePerHour = labourRatePerHour;
	}
	public String getLabourGender() {
		return labourGender;
	}
	public void setLabourGender(String labourGender) {
		this.labourGender = labourGender;
	}
	public String getLabourResource() {
		return labourResource;
	}
	public void setLabourResource(String labourResource) {
		this.labourResource = labourResource;
	}
	public String getLabourEducationInYears() {
		return labourEducationInYears;
	}
	public void setLabourEducationInYears(String labourEducationInYears) {
		this.labourEducationInYears = labourEducationInYears;
	}
	public String getLabourUserCNIC() {
		return labourUserCNIC;
	}
	public void setLabourUserCNIC(String labourUserCNIC) {
		this.labourUserCNIC = labourUserCNIC;
	}
	public String getLabourUserPhoneNo() {
		return labourUserPhoneNo;
	}
	public void setLabourUserPhoneNo(String labourUserPhoneNo) {
		this.labourUserPhoneNo = labourUserPhoneNo;
	}
	public String getLabourImagePath() {
		return labourImagePath;
	}
	public void setLabourImagePath(String labourImagePath) {
		this.labourImagePath = labourImagePath;
	}
	public String getLabourStatus() {
		return labourStatus;
	}
	public void setLabourStatus(String labourStatus) {
		this.labourStatus = labourStatus;
	}	
}
