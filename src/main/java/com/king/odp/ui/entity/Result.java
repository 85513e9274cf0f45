/*
 * Serializable bare pair of a result code and result description.
 */
package com.king.odp.ui.entity;

import java.io.Serializable;

public class Result implements Serializable {
	public String resultCode;
	public String resultDesc;
}
