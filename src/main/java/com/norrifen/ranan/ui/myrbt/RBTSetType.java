package com.norrifen.ranan.ui.myrbt;

/**
 * Setting types. The ordinal is the settype number of the server (2 default, 3 group, 4
 * personal, 6 profile), so the order of the constants must not change.
 */
public enum RBTSetType {
	/** 0: the tone is in no setting. */
	EMPTY,
	/** 1: no setting type has this number. */
	UNUSED,
	DEFAULT,
	GROUP,
	PERSONAL,
	SMSRBT,
	PROFILE;

	public int getValue() {
		return ordinal();
	}
}
