package com.zalteria.ffmpeg;

/**
 * A media file taken by an ffmpeg run, named by its path.
 */
public class Clip {
	public String path;

	public Clip(String path) {
		this.path = path;
	}
}
