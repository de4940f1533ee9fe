package com.dalvonor.standalone.database;

/**
 * Plain holder for one row of the hire history. Every field starts as an empty string; the
 * rating is kept as text, like the history table stores it.
 */
public class HistoryModel {

	private String id = "";
	private String name = "";
	private String rating = "";
	private String callDate = "";
	private String photoUrl = "";
	private String speciality = "";

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRating() {
		return rating;
	}
	public void setRating(String rating) {
		this.rating = rating;
	}
	public String getCallDate() {
		return callDate;
	}
	public void setCallDate(String callDate) {
		this.callDate = callDate;
	}
	public String getPhotoUrl() {
		return photoUrl;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public String getSpeciality() {
		return speciality;
	}
	public void setSpeciality(String speciality) {
		this.speciality = speciality;
	}
}
