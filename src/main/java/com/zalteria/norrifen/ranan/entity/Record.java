/*
 * Holds one record's tone data as a plain mutable bean. Each private field is read and written
 * only through its matching getter and setter, with no validation, conversion or derived values,
 * so whatever a caller sets is returned unchanged.
 */
package com.zalteria.norrifen.ranan.entity;

public class Record {
	/**
	 * Primitive fields start at 0 or false and object fields at null until set, so a fresh Record
	 * reports recordId 0, playTime 0 and enableEdit false rather than a missing value.
	 */
	private int recordId;
	private String status;
	/**
	 * Kept as a String, so no date format is parsed or enforced here.
	 */
	private String recordngDate;
	private String toneName;
	private int playTime;
	private String tonePath;
	private String toneIdAtRBT;
	private String taskId;
	private boolean enableEdit;
	private String cy_id;
	private String providerId;
	private String toneMode;

	public String getToneMode() {
		return toneMode;
	}

	public void setToneMode(String toneMode) {
		this.toneMode = toneMode;
	}

	public String getProviderId() {
		return providerId;
	}

	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	public String getCy_id() {
		return cy_id;
	}

	public void setCy_id(String cy_id) {
		this.cy_id = cy_id;
	}

	public boolean isEnableEdit() {
		return enableEdit;
	}

	public void setEnableEdit(boolean enableEdit) {
		this.enableEdit = enableEdit;
	}

	public String getTaskId() {
		return taskId;
	}

	public void setTaskId(String taskId) {
		this.taskId = taskId;
	}

	public int getPlayTime() {
		return playTime;
	}

	/**
	 * Stored as given with no range check, so a negative or zero play time passes through
	 * unchanged.
	 */
	public void setPlayTime(int playTime) {
		this.playTime = playTime;
	}

	public String getToneName() {
		return toneName;
	}

	public void setToneName(String toneName) {
		this.toneName = toneName;
	}

	public int getRecordId() {
		return recordId;
	}

	public void setRecordId(int recordId) {
		this.recordId = recordId;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getRecordngDate() {
		return recordngDate;
	}

	public void setRecordngDate(String recordngDate) {
		this.recordngDate = recordngDate;
	}

	public String getTonePath() {
		return tonePath;
	}

	public void setTonePath(String tonePath) {
		this.tonePath = tonePath;
	}

	public String getToneIdAtRBT() {
		return toneIdAtRBT;
	}

	public void setToneIdAtRBT(String toneIdAtRBT) {
		this.toneIdAtRBT = toneIdAtRBT;
	}
}
