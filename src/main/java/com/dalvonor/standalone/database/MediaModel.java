/*
 * Holds one media row as five strings (id, video path, labour CNIC, labour phone and status)
 * behind plain getters and setters that do no checking.
 */
package com.dalvonor.standalone.database;

public class MediaModel
{
	private String mediaID;
	private String mediaVideoPath;
	private String mediaLabourCNIC;
	private String mediaLabourPhone;
	private String mediaStatus;
	
	/**
	 * Starts every field as an empty string rather than null. A model left unfilled can therefore
	 * still be written to the media table's not null text columns.
	 */
	public MediaModel()
	{
		mediaID = "";
		mediaStatus = "";
		mediaVideoPath = "";
		mediaLabourCNIC = "";
		mediaLabourPhone = "";
	}
	
	public String getMediaVideoPath()
	{
		return mediaVideoPath;
	}
	
	public void setMediaVideoPath(String mediaVideoPath)
	{
		this.mediaVideoPath = mediaVideoPath;
	}

	public String getMediaLabourCNIC()
	{
		return mediaLabourCNIC;
	}

	public void setMediaLabourCNIC(String mediaLabourCNIC)
	{
		this.mediaLabourCNIC = mediaLabourCNIC;
	}

	public String getMediaID()
	{
		return mediaID;
	}

	public void setMediaID(String mediaID)
	{
		this.mediaID = mediaID;
	}

	public String getMediaLabourPhone()
	{
		return mediaLabourPhone;
	}

	public void setMediaLabourPhone(String mediaLabourPhone)
	{
		this.mediaLabourPhone = mediaLabourPhone;
	}

	public String getMediaStatus()
	{
		return mediaStatus;
	}

	public void setMediaStatus(String mediaStatus)
	{
		this.mediaStatus = mediaStatus;
	}
}
