/*
 * Stand-in for Google Maps' com.google.android.gms.maps.GoogleMap. A map renderer can't run
 * here: this map draws nothing and keeps what it is told (camera, map type, layers, UI settings).
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public final class GoogleMap {

	public static final int MAP_TYPE_NORMAL = 1;

	private final UiSettings uiSettings = new UiSettings();
	private CameraPosition cameraPosition;
	private int mapType = MAP_TYPE_NORMAL;
	private boolean myLocationEnabled;
	private boolean indoorEnabled = true;
	private boolean trafficEnabled;

	GoogleMap() {
	}

	public void animateCamera(CameraUpdate update) {
		cameraPosition = update.position;
	}

	public CameraPosition getCameraPosition() {
		return cameraPosition;
	}

	public void setMapType(int type) {
		mapType = type;
	}

	public int getMapType() {
		return mapType;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public boolean isMyLocationEnabled() {
		return myLocationEnabled;
	}

	public void setIndoorEnabled(boolean enabled) {
		indoorEnabled = enabled;
	}

	public boolean isIndoorEnabled() {
		return indoorEnabled;
	}

	public void setTrafficEnabled(boolean enabled) {
		trafficEnabled = enabled;
	}

	public boolean isTrafficEnabled() {
		return trafficEnabled;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}
}
