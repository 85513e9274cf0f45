/*
 * Stand-in for Google Maps' com.google.android.gms.maps.OnMapReadyCallback (play-services-maps;
 * the served versions are androidx-based and don't fit).
 */
package com.google.android.gms.maps;

public interface OnMapReadyCallback {

	void onMapReady(GoogleMap map);
}
