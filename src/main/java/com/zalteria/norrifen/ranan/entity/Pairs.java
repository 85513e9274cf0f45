/*
 * Ties an Effect to an effectTime and an x value.
 */
package com.zalteria.norrifen.ranan.entity;

public class Pairs {
	private Effect effect;
	private int effectTime;
	private int x;

	public int getX() {
		return x;
	}

	public void setX(int x) {
		this.x = x;
	}

	public void setEffect(Effect effect) {
		this.effect = effect;
	}

	/**
	 * As the only constructor, it requires all three values up front; the setters can change them
	 * later.
	 */
	public Pairs(Effect effect, int effectTime, int x) {
		this.effect = effect;
		this.effectTime = effectTime;
		this.x = x;
	}

	public Effect getEffect() {
		return effect;
	}

	public void setEffectTime(int effectTime) {
		this.effectTime = effectTime;
	}

	public int getEffectTime() {
		return effectTime;
	}

}
