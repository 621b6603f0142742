/*
 * Stand-in for Google Play services' SupportMapFragment (Google Maps Android API v2, not on Maven Central).
 * Maps are a renderer: this fragment shows an empty view and hands out a GoogleMap that keeps state.
 */
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class SupportMapFragment extends Fragment {

	private GoogleMap map = new GoogleMap();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return new FrameLayout(inflater.getContext());
	}

	public GoogleMap getMap() {
		return map;
	}
}
