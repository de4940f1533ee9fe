// Stand-in for Google Maps' Marker (play-services-maps is not served on Maven Central). Made by
// the stand-in GoogleMap's addMarker.
package com.google.android.gms.maps.model;

public final class Marker {

	private final String id;
	private final MarkerOptions options;

	public Marker(String id, MarkerOptions options) {
		this.id = id;
		this.options = options;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return options.title;
	}
}
