/*
 * Holds five independent boolean flags, each with a getter and setter and no other logic. All
 * start false, as Java's default for boolean fields.
 */
package com.zalteria.norrifen.ranan.entity;

public class AlertStatus {
	private boolean isFirstAction;
	private boolean isOpened;
	private boolean isOKSelected;
	private boolean isFirstActionDouble;
	private boolean isThirdActionDouble;

	public boolean isFirstAction() {
		return isFirstAction;
	}

	public void setFirstAction(boolean isFirstAction) {
		this.isFirstAction = isFirstAction;
	}

	public boolean isOpened() {
		return isOpened;
	}

	public void setOpened(boolean isOpened) {
		this.isOpened = isOpened;
	}

	public boolean isOKSelected() {
		return isOKSelected;
	}

	public void setOKSelected(boolean isOKSelected) {
		this.isOKSelected = isOKSelected;
	}

	public boolean isFirstActionDouble() {
		return isFirstActionDouble;
	}

	public void setFirstActionDouble(boolean isFirstActionDouble) {
		this.isFirstActionDouble = isFirstActionDouble;
	}

	public boolean isThirdActionDouble() {
		return isThirdActionDouble;
	}

	public void setThirdActionDouble(boolean isThirdActionDouble) {
		this.isThirdActionDouble = isThirdActionDouble;
	}

}
