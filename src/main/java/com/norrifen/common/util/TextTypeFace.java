/*
 * Loads the app's font files from assets into shared Typeface fields when the class is first
 * initialized. Every field is created through the application instance's AssetManager. This means
 * RBTApplication.getInstance() must already return the application before any field here is read.
 * A missing font file makes Typeface.createFromAsset throw, which fails initialization of the
 * whole class.
 */
package com.norrifen.common.util;

import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.norrifen.ranan.application.RBTApplication;

/**
 * 应用内使用的字体，从assets中加载
 */
public class TextTypeFace {

	/**
	 * This runs once per field during static initialization, so it is called for each font rather
	 * than cached.
	 */
	private static AssetManager getAssets() {
		return RBTApplication.getInstance().getAssets();
	}

	/**
	 * The fields are public and not final, so any caller can replace a shared Typeface for every
	 * later user.
	 */
	public static Typeface fontGeLight = Typeface.createFromAsset(getAssets(),
			"fonts/GE Dinar One Light.otf");

	public static Typeface fontGeLightMedium = Typeface.createFromAsset(
			getAssets(), "fonts/GE Dinar One Light Medium.otf");

	public static Typeface fontGeLightItalic = Typeface.createFromAsset(
			getAssets(), "fonts/GE Dinar One Light Italic.otf");

	public static Typeface fontHeLtBold = Typeface.createFromAsset(getAssets(),
			"fonts/Helvetica Neue LT Bold.ttf");

	public static Typeface fontHeLtRegular = Typeface.createFromAsset(
			getAssets(), "fonts/Helvetica Neue LT Regular.ttf");

	public static Typeface fontHeLtThin = Typeface.createFromAsset(getAssets(),
			"fonts/Helvetica Neue LT Thin.ttf");

	public static Typeface fontHeLtArabicBold = Typeface
			.createFromAsset(getAssets(),
					"fonts/HelveticaNeueLTArabic-Bold.ttf");

	public static Typeface fontHeLtArabicLight = Typeface.createFromAsset(
			getAssets(), "fonts/HelveticaNeueLTArabic-Light.ttf");

	public static Typeface fontHeLtArabicRoman = Typeface.createFromAsset(
			getAssets(), "fonts/HelveticaNeueLTArabic-Roman.ttf");

	public static Typeface fontNeLight = Typeface.createFromAsset(getAssets(),
			"fonts/NeoTech Light.otf");

	public static Typeface fontNeMedium = Typeface.createFromAsset(getAssets(),
			"fonts/NeoTech Medium.otf");

	public static Typeface fontNeRegular = Typeface.createFromAsset(
			getAssets(), "fonts/NeoTech Regular.otf");

}
