/*
 * Stand-in for com.mining.app.zxing.camera.CameraManager (zxing's Android camera code as copied
 * into the mining.app library, not served). A camera is a device: this one films a still
 * picture, the image file (PNG, JPEG, GIF or BMP) named by the system property
 * "qrcapture.camera.picture". When the property is unset or the file is missing, opening the
 * camera fails, as on a device without one.
 */
package com.mining.app.zxing.camera;

import android.content.Context;
import android.view.SurfaceHolder;

import com.google.zxing.LuminanceSource;
import com.google.zxing.RGBLuminanceSource;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class CameraManager {

	public static final String PICTURE_PROPERTY = "qrcapture.camera.picture";

	private static CameraManager cameraManager;

	private File picture;

	private CameraManager() {
	}

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		String path = System.getProperty(PICTURE_PROPERTY);
		if (path == null || !new File(path).isFile()) {
			throw new IOException("No camera: " + PICTURE_PROPERTY + " names no picture file");
		}
		picture = new File(path);
	}

	public void closeDriver() {
		picture = null;
	}

	/** One preview frame: the picture's luminance, or null while the camera is closed. */
	public LuminanceSource readFrame() throws IOException {
		File file = picture;
		if (file == null) {
			return null;
		}
		BufferedImage image = ImageIO.read(file);
		if (image == null) {
			throw new IOException("Not a picture: " + file);
		}
		int width = image.getWidth();
		int height = image.getHeight();
		int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
		return new RGBLuminanceSource(width, height, pixels);
	}
}
