/* Stand-in for Google Maps Android API v2's Marker: a marker kept on its map until removed. */
package com.google.android.gms.maps.model;

import java.util.List;

public class Marker {

	private final MarkerOptions options;
	private final List<Marker> map;

	public Marker(MarkerOptions options, List<Marker> map) {
		this.options = options;
		this.map = map;
	}

	public LatLng getPosition() {
		return options.position;
	}

	public String getTitle() {
		return options.title;
	}

	public String getSnippet() {
		return options.snippet;
	}

	public BitmapDescriptor getIcon() {
		return options.icon;
	}

	public void remove() {
		map.remove(this);
	}
}
