/*
 * Each getter returns its field as stored, and each setter overwrites it with no check. A setter
 * given null stores null, so the empty-string default holds only for fields never set. Numeric
 * fields start at 0, including latitude and longnitude.
 */
package com.dalvonor.standalone.database;

/**
 * Plain holder for one worker as the server sends it (search, home, profile and map screens).
 * Every String field starts as an empty string, so fields that were never set read back as "".
 */
public class LabourDetails {

	/**
	 * The worker id that the map screen passes to the profile screen as its extra.
	 */
	private int id;
	/**
	 * The map screen stores the first and last name here, joined by a tab.
	 */
	private String name = "";
	/**
	 * The map screen fills this from the server's majorjobs value, apart from majorJobs below.
	 */
	private String speciality = "";
	/**
	 * Kept as a float; the map screen narrows the server's double rating.
	 */
	private float rating;
	private String photoURL = "";
	private String todayCalls = "";
	private String phoneNo = "";
	private String registrationDate = "";
	private String majorJobs = "";
	/**
	 * Kept as a number, while todayCalls and ratePerHour are kept as text.
	 */
	private int completedJobs;
	private String ratePerHour = "";
	private String preferedArea = "";
	/**
	 * Filled, together with longnitude, from the server's latitude and longitude values as
	 * doubles.
	 */
	private double latitude;
	private double longnitude;
	/** Id of the map marker that shows this worker, set by MapOperation. */
	private String markerID = "";

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getSpeciality() {
		return speciality;
	}
	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}
	public float getRating() {
		return rating;
	}
	public void setRating(float rating) {
		this.rating = rating;
	}
	public String getPhotoURL() {
		return photoURL;
	}
	public void setPhotoURL(String photoURL) {
		this.photoURL = photoURL;
	}
	public String getTodayCalls() {
		return todayCalls;
	}
	public void setTodayCalls(String todayCalls) {
		this.todayCalls = todayCalls;
	}
	public String getPhoneNo() {
		return phoneNo;
	}
	public void setPhoneNo(String phoneNo) {
		this.phoneNo = phoneNo;
	}
	public String getRegistrationDate() {
		return registrationDate;
	}
	public void setRegistrationDate(String registrationDate) {
		this.registrationDate = registrationDate;
	}
	public String getMajorJobs() {
		return majorJobs;
	}
	public void setMajorJobs(String majorJobs) {
		this.majorJobs = majorJobs;
	}
	public int getCompletedJobs() {
		return completedJobs;
	}
	public void setCompletedJobs(int completedJobs) {
		this.completedJobs = completedJobs;
	}
	public String getRatePerHour() {
		return ratePerHour;
	}
	public void setRatePerHour(String ratePerHour) {
		this.ratePerHour = ratePerHour;
	}
	public String getPreferedArea() {
		return preferedArea;
	}
	public void setPreferedArea(String preferedArea) {
		this.preferedArea = preferedArea;
	}
	public double getLatitude() {
		return latitude;
	}
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	public double getLongnitude() {
		return longnitude;
	}
	public void setLongnitude(double longnitude) {
		this.longnitude = longnitude;
	}
	public String getMarkerID() {
		return markerID;
	}
	/**
	 * The map's info-window listener compares this value with the tapped marker's id to find which
	 * worker's profile to open.
	 */
	public void setMarkerID(String markerID) {
		this.markerID = markerID;
	}
}
