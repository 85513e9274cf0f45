/*
 * Public fields for one audio item; volume starts at 0.5 and startTime at 0.
 */
package com.zalteria.norrifen.ranan.entity;

public class AudioItem {
	public float volume = 0.5f;
	public String filePath;
	public int startTime = 0;
	public int fileRawId;
}
