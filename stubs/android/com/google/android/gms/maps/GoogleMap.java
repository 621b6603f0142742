/*
 * Stand-in for Google Maps Android API v2's GoogleMap (not on Maven Central). Nothing is drawn:
 * the map keeps its markers, camera and listeners, and longClick / clickInfoWindow play a user's gestures.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	private final List<Marker> markers = new ArrayList<Marker>();
	private boolean myLocationEnabled;
	private CameraUpdate camera;
	private OnMapLongClickListener onMapLongClickListener;
	private OnInfoWindowClickListener onInfoWindowClickListener;

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void moveCamera(CameraUpdate update) {
		camera = update;
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(options, markers);
		markers.add(marker);
		return marker;
	}

	public void clear() {
		markers.clear();
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		onMapLongClickListener = listener;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		onInfoWindowClickListener = listener;
	}

	/**
	 * The Maps API has no getMarkers, longClick or clickInfoWindow. This method returns a copy of
	 * the markers added since the last clear().
	 */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(markers);
	}

	public void longClick(LatLng point) {
		if (onMapLongClickListener != null) onMapLongClickListener.onMapLongClick(point);
	}

	public void clickInfoWindow(Marker marker) {
		if (onInfoWindowClickListener != null) onInfoWindowClickListener.onInfoWindowClick(marker);
	}
}
