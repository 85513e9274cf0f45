/*
 * Subclasses the Maps SupportMapFragment, returning the parent's view unchanged; it adds a static
 * factory and a settable callback field holding an OnMapReadyListener that receives a GoogleMap.
 */
package com.norrifen.ranan.ui.prayer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;

public class CustomMapFragment extends SupportMapFragment {
	 
	@Override 
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	  View view = super.onCreateView(inflater, container, savedInstanceState);
	  return view;
	}
	 
	public static CustomMapFragment newInstance() {
	  return new CustomMapFragment();
	}
	 
	/**
	 * Holds whatever listener was last passed to setOnMapReadyListener; null until then.
	 */
	private OnMapReadyListener mMapReadyListener;
	 
	public interface OnMapReadyListener {
	  void onMapReady(GoogleMap map);
	}
	 
	public void setOnMapReadyListener(OnMapReadyListener listener) {
	  mMapReadyListener = listener;
	}
}
