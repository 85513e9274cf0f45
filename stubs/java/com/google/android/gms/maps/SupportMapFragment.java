/*
 * Stand-in for Google Maps' com.google.android.gms.maps.SupportMapFragment, on the support
 * library's Fragment (the served play-services-maps needs androidx). Its view is a plain empty
 * area; getMapAsync hands over the fragment's GoogleMap on the main thread once the view exists.
 */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SupportMapFragment extends Fragment {

	private final GoogleMap map = new GoogleMap();
	private final List<OnMapReadyCallback> pending = new ArrayList<OnMapReadyCallback>();
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static SupportMapFragment newInstance() {
		return new SupportMapFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		FrameLayout view = new FrameLayout(inflater.getContext());
		view.setBackgroundColor(Color.rgb(0xE5, 0xE3, 0xDF));
		for (OnMapReadyCallback callback : pending) {
			deliver(callback);
		}
		pending.clear();
		return view;
	}

	public void getMapAsync(OnMapReadyCallback callback) {
		if (getView() != null) {
			deliver(callback);
		} else {
			pending.add(callback);
		}
	}

	private void deliver(final OnMapReadyCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onMapReady(map);
			}
		});
	}
}
