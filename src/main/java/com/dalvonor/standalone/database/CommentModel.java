package com.dalvonor.standalone.database;

/**
 * Plain holder for one comment on a worker. Every field starts as an empty string.
 */
public class CommentModel {

	/** Id of the user who wrote the comment. */
	private String id = "";
	private String comments = "";
	private String date = "";
	/** Photo of the user who wrote the comment. */
	private String photoURL = "";

	public void setId(String id) {
		this.id = id;
	}
	public String getComments() {
		return comments;
	}
	public void setComments(String comments) {
		this.comments = comments;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getPhotoURL() {
		return photoURL;
	}
	public void setPhotoURL(String photoURL) {
		this.photoURL = photoURL;
	}
}
