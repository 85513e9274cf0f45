/*
 * Maps a JSON track object onto Java fields through Gson, where each @SerializedName gives the
 * JSON key for its field. Renaming a Java field keeps parsing working, but changing an annotation
 * value stops existing input from filling that field. Gson by default fills fields directly by
 * reflection, so the trimming in setProviderId and setTrackCopyRight applies only when code calls
 * those setters, not to parsed JSON.
 */
package com.zalteria.norrifen.ranan.entity;

import com.google.gson.annotations.SerializedName;

public class Track {
	@SerializedName("tsummary_en") private String trackSummeryEn;

	@SerializedName("tsummary_ar") private String trackSummeryAr;

	/**
	 * Held as an int, so a missing tid key leaves the value at 0.
	 */
	@SerializedName("tid") private int trackId;

	@SerializedName("htmlfile") private String trackHtmlFile;

	@SerializedName("tname_en") private String trackTitleEn;

	@SerializedName("tname_ar") private String trackTitleAr;

	/**
	 * The publish date stays a raw String; no date parsing happens here.
	 */
	@SerializedName("pubdate") private String trackPublishDate;

	@SerializedName("image_large") private String trackLargeImage;

	@SerializedName("image_small") private String trackSmallImage;

	@SerializedName("music") private String trackMusicFile;

	@SerializedName("preview") private String trackPreviewFile;

	@SerializedName("copyrights") private String trackCopyRight;

	@SerializedName("category_id") private String categoryId;

	@SerializedName("provider_id") private String providerId;

	public String getProviderId() {
		return providerId;
	}

	/**
	 * Trims surrounding whitespace, so " 12 " is stored as "12"; a null argument throws
	 * NullPointerException from trim.
	 */
	public void setProviderId(String providerId) {
		this.providerId = providerId.trim();
	}

	public String getTrackSummeryEn() {
		return trackSummeryEn;
	}

	public void setTrackSummeryEn(String trackSummeryEn) {
		this.trackSummeryEn = trackSummeryEn;
	}

	public String getTrackSummeryAr() {
		return trackSummeryAr;
	}

	public void setTrackSummeryAr(String trackSummeryAr) {
		this.trackSummeryAr = trackSummeryAr;
	}

	public int getTrackId() {
		return trackId;
	}

	public void setTrackId(int trackId) {
		this.trackId = trackId;
	}

	public String getTrackTitleEn() {
		return trackTitleEn;
	}

	public void setTrackTitleEn(String trackTitleEn) {
		this.trackTitleEn = trackTitleEn;
	}

	public String getTrackTitleAr() {
		return trackTitleAr;
	}

	public void setTrackTitleAr(String trackTitleAr) {
		this.trackTitleAr = trackTitleAr;
	}

	public String getTrackPublishDate() {
		return trackPublishDate;
	}

	public void setTrackPublishDate(String trackPublishDate) {
		this.trackPublishDate = trackPublishDate;
	}

	public String getTrackSmallImage() {
		return trackSmallImage;
	}

	public void setTrackSmallImage(String trackSmallImage) {
		this.trackSmallImage = trackSmallImage;
	}

	public String getTrackLargeImage() {
		return trackLargeImage;
	}

	public void setTrackLargeImage(String trackLargeImage) {
		this.trackLargeImage = trackLargeImage;
	}

	public String getTrackHtmlFile() {
		return trackHtmlFile;
	}

	public void setTrackHtmlFile(String trackHtmlFile) {
		this.trackHtmlFile = trackHtmlFile;
	}

	public String getTrackMusicFile() {
		return trackMusicFile;
	}

	public void setTrackMusicFile(String trackMusicFile) {
		this.trackMusicFile = trackMusicFile;
	}

	public String getTrackPreviewFile() {
		return trackPreviewFile;
	}

	public void setTrackPreviewFile(String trackPreviewFile) {
		this.trackPreviewFile = trackPreviewFile;
	}

	public String getTrackCopyRight() {
		return trackCopyRight;
	}

	/**
	 * Trims the same way as setProviderId: leading and trailing whitespace is removed, and a null
	 * argument throws NullPointerException.
	 */
	public void setTrackCopyRight(String trackCopyRight) {
		this.trackCopyRight = trackCopyRight.trim();
	}

}
