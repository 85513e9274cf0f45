/*
 * Data holder for effect settings with no logic of its own. It has two flags, then an effect id,
 * an original path, an effect path and a volume for each of the Back, Rec and Sou groups. It also
 * has a list of Pairs and a width. Strings and the list are null, and ints 0, until set.
 */
package com.zalteria.norrifen.ranan.entity;

import java.util.ArrayList;

public class EffectsStatus {

	/**
	 * The name is spelled isNoraml here and in its accessors.
	 */
	private boolean isNoraml;
	private boolean isIslamic;
	/**
	 * The Back, Rec and Sou fields form three parallel groups, so a change to one group usually
	 * needs matching changes in the others.
	 */
	private int effectIdBack;
	private String originalBackPath;
	private String effectBackPath;
	private int effectIdRec;
	private String originalRecPath;
	private String effectRecPath;
	private String originalSouPath;
	private String effectSouPath;

	/**
	 * The volumes are ints, unlike AudioItem's float volume.
	 */
	private int effectBackVolume;
	private int effectRecVolume;
	private int effectSouVolume;
	/**
	 * Each Pairs entry holds an Effect with its effectTime and x value.
	 */
	private ArrayList<Pairs> draggedSoundEffectsList;
	private int soundseekWidth;

	public int getEffectBackVolume() {
		return effectBackVolume;
	}

	public void setEffectBackVolume(int effectBackVolume) {
		this.effectBackVolume = effectBackVolume;
	}

	public int getEffectRecVolume() {
		return effectRecVolume;
	}

	public void setEffectRecVolume(int effectRecVolume) {
		this.effectRecVolume = effectRecVolume;
	}

	public int getEffectSouVolume() {
		return effectSouVolume;
	}

	public void setEffectSouVolume(int effectSouVolume) {
		this.effectSouVolume = effectSouVolume;
	}

	/**
	 * The list itself is returned, so changes the caller makes are seen here.
	 */
	public ArrayList<Pairs> getDraggedSoundEffectsList() {
		return draggedSoundEffectsList;
	}

	/**
	 * The given list is stored as is, not copied.
	 */
	public void setDraggedSoundEffectsList(ArrayList<Pairs> draggedSoundEffectsList) {
		this.draggedSoundEffectsList = draggedSoundEffectsList;
	}

	public boolean isNoraml() {
		return isNoraml;
	}

	public void setNoraml(boolean isNoraml) {
		this.isNoraml = isNoraml;
	}

	public int getEffectIdBack() {
		return effectIdBack;
	}

	public void setEffectIdBack(int effectIdBack) {
		this.effectIdBack = effectIdBack;
	}

	public String getOriginalBackPath() {
		return originalBackPath;
	}

	public void setOriginalBackPath(String originalBackPath) {
		this.originalBackPath = originalBackPath;
	}

	public String getEffectBackPath() {
		return effectBackPath;
	}

	public void setEffectBackPath(String effectBackPath) {
		this.effectBackPath = effectBackPath;
	}

	public int getEffectIdRec() {
		return effectIdRec;
	}

	public void setEffectIdRec(int effectIdRec) {
		this.effectIdRec = effectIdRec;
	}

	public String getOriginalRecPath() {
		return originalRecPath;
	}

	public void setOriginalRecPath(String originalRecPath) {
		this.originalRecPath = originalRecPath;
	}

	public String getEffectRecPath() {
		return effectRecPath;
	}

	public void setEffectRecPath(String effectRecPath) {
		this.effectRecPath = effectRecPath;
	}

	public String getOriginalSouPath() {
		return originalSouPath;
	}

	public void setOriginalSouPath(String originalSouPath) {
		this.originalSouPath = originalSouPath;
	}

	public String getEffectSouPath() {
		return effectSouPath;
	}

	public void setEffectSouPath(String effectSouPath) {
		this.effectSouPath = effectSouPath;
	}

	public int getSoundseekWidth() {
		return soundseekWidth;
	}

	public void setSoundseekWidth(int soundseekWidth) {
		this.soundseekWidth = soundseekWidth;
	}

	public boolean isIslamic() {
		return isIslamic;
	}

	public void setIslamic(boolean isIslamic) {
		this.isIslamic = isIslamic;
	}

}
