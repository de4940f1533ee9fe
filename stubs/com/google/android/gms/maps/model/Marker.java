// Stand-in for Google Maps' Marker (play-services-maps is not served on Maven Central). Made by
// the stand-in GoogleMap's addMarker; performInfoWindowClick simulates a tap on its info window.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {

	private final GoogleMap map;
	private final String id;
	private final MarkerOptions options;

	public Marker(GoogleMap map, String id, MarkerOptions options) {
		this.map = map;
		this.id = id;
		this.options = options;
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public LatLng getPosition() {
		return options.position;
	}

	/** Stand-in only: acts as if the user tapped this marker's info window. */
	public void performInfoWindowClick() {
		map.performInfoWindowClick(this);
	}
}
