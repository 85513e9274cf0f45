/*
 * Plain holder of four int values for an effect, each with a getter and setter. All start at 0,
 * and effectName is an int, not text.
 */
package com.zalteria.norrifen.ranan.entity;

public class Effect {
	private int effectId;
	private int effectName;
	private int effectImage;
	private int effectImageSelected;
	
	public int getEffectImageSelected() {
		return effectImageSelected;
	}

	public void setEffectImageSelected(int effectImageSelected) {
		this.effectImageSelected = effectImageSelected;
	}
	
	public int getEffectId() {
		return effectId;
	}

	public void setEffectId(int effectId) {
		this.effectId = effectId;
	}

	public int getEffectName() {
		return effectName;
	}

	public void setEffectName(int effectName) {
		this.effectName = effectName;
	}

	public int getEffectImage() {
		return effectImage;
	}

	public void setEffectImage(int effectImage) {
		this.effectImage = effectImage;
	}

}
