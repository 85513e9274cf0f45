package com.zalteria.norrifen.ranan.entity;

/**
 * One row of db_2 "tone": the screen a draft was saved at (step) and its mode (type).
 */
public class Tone {
	private int toneId;
	private String step;
	private String type;

	public int getToneId() {
		return toneId;
	}

	public void setToneId(int toneId) {
		this.toneId = toneId;
	}

	public String getStep() {
		return step;
	}

	public void setStep(String step) {
		this.step = step;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
