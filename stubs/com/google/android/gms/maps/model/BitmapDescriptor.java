// Stand-in for Google Maps' BitmapDescriptor (play-services-maps is not served on Maven Central):
// it only remembers the drawable resource it names.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {

	final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
