/*
 * A plain data holder: each setter stores its argument as given and each getter returns it, with
 * no checks, so unset fields keep Java's defaults of zero and null.
 */
package com.zalteria.norrifen.ranan.entity;

/**
 * One row of db_2 "audio_item": an audio part of a saved tone.
 */
public class ToneItem {
	private int toneId;
	private String type;
	/**
	 * rawId and path are held side by side; nothing here chooses between them or requires either
	 * one to be set.
	 */
	private int rawId;
	private String path;
	private float volume;
	private int startTime;

	public int getToneId() {
		return toneId;
	}

	public void setToneId(int toneId) {
		this.toneId = toneId;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getRawId() {
		return rawId;
	}

	public void setRawId(int rawId) {
		this.rawId = rawId;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public float getVolume() {
		return volume;
	}

	public void setVolume(float volume) {
		this.volume = volume;
	}

	public int getStartTime() {
		return startTime;
	}

	public void setStartTime(int startTime) {
		this.startTime = startTime;
	}
}
