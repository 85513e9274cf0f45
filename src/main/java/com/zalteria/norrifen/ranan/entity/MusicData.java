/*
 * Holds two strings, musicBg and musicHtml, each with a getter and setter; both are null until
 * set.
 */
package com.zalteria.norrifen.ranan.entity;

public class MusicData {

	private String musicBg;
	private String musicHtml;

	public String getMusicBg() {
		return musicBg;
	}

	public void setMusicBg(String musicBg) {
		this.musicBg = musicBg;
	}

	public String getMusicHtml() {
		return musicHtml;
	}

	public void setMusicHtml(String musicHtml) {
		this.musicHtml = musicHtml;
	}

}
