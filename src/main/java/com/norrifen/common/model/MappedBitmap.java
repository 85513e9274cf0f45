/*
 * Pairs a content code with its bitmap; both are set once in the constructor and are read-only
 * afterwards because the setters are private.
 */
package com.norrifen.common.model;

import android.graphics.Bitmap;

public class MappedBitmap {

	public MappedBitmap(String contentCode, Bitmap bitmap) {
		this.setContentCode(contentCode);
		this.setBitmap(bitmap);
	}

	public String getContentCode() {
		return contentCode;
	}

	private void setContentCode(String contentCode) {
		this.contentCode = contentCode;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	private void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}


	private String contentCode;
	private Bitmap bitmap;	
}
