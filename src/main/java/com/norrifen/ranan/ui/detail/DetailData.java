/*
 * Holds process-wide static play state: a tone list, a current position, and a last recorded
 * position used to tell whether the current one has moved.
 */
package com.norrifen.ranan.ui.detail;

import com.norrifen.ranan.model.ToneContent;

import java.util.ArrayList;
import java.util.List;

public abstract class DetailData {
	public static List<ToneContent> mPlayDetailList = new ArrayList<ToneContent>();

	private static int currentPosition = 0;
	private static int lastPosition;

	public static int getCurrentPosition() {
		return currentPosition;
	}

	/**
	 * Passing true also records the position as last, so isPositionChanged stays false until
	 * current moves again.
	 */
	public static void setCurrentPosition(int position, boolean isLastUpdate) {
		if (isLastUpdate) {
			lastPosition = position;
		}
		currentPosition = position;
	}

	public static void addCurrentPositionSelf(int add) {
		currentPosition += add;
	}

	public static boolean isPositionChanged() {
		return currentPosition != lastPosition;
	}

	public static ToneContent getCurrentTone() {
		return mPlayDetailList.get(currentPosition);
	}

}
