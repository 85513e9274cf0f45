/*
 * Stand-in for com.mining.app.zxing.decoding.CaptureActivityHandler (zxing's Android capture
 * code as copied into the mining.app library, not served). It takes a frame from the stand-in
 * camera 100 ms after the camera opens and after each R.id.restart_preview, decodes it with
 * zxing core on this handler's (main) thread, and gives a found code to
 * QRCaptureActivity.handleDecode. A frame without a code is dropped; the still picture would
 * give the same answer, so the next frame waits for the next restart.
 */
package com.mining.app.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.mining.app.zxing.camera.CameraManager;
import com.norrifen.ranan.R;
import com.norrifen.ranan.ui.qrcapture.QRCaptureActivity;

import java.io.IOException;
import java.util.EnumMap;
import java.util.Map;
import java.util.Vector;

public final class CaptureActivityHandler extends Handler {

	private static final long FRAME_INTERVAL_MS = 100;

	private final QRCaptureActivity activity;
	private final MultiFormatReader reader = new MultiFormatReader();
	private final Runnable decodeFrame = new Runnable() {
		@Override
		public void run() {
			decodeFrame();
		}
	};
	private boolean quit;

	public CaptureActivityHandler(QRCaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		super(Looper.getMainLooper());
		this.activity = activity;
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		if (decodeFormats != null && !decodeFormats.isEmpty()) {
			hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);
		}
		if (characterSet != null) {
			hints.put(DecodeHintType.CHARACTER_SET, characterSet);
		}
		reader.setHints(hints);
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		if (message.what == R.id.restart_preview) {
			restartPreviewAndDecode();
		}
	}

	public void quitSynchronously() {
		quit = true;
		removeCallbacksAndMessages(null);
	}

	private void restartPreviewAndDecode() {
		if (quit) {
			return;
		}
		removeCallbacks(decodeFrame);
		postDelayed(decodeFrame, FRAME_INTERVAL_MS);
		activity.drawViewfinder();
	}

	private void decodeFrame() {
		LuminanceSource source;
		try {
			source = CameraManager.get().readFrame();
		} catch (IOException e) {
			return;
		}
		if (source == null) {
			return;
		}
		Result result;
		try {
			result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException e) {
			return;
		} finally {
			reader.reset();
		}
		activity.handleDecode(result, greyscaleBitmap(source));
	}

	private static Bitmap greyscaleBitmap(LuminanceSource source) {
		int width = source.getWidth();
		int height = source.getHeight();
		byte[] luminance = source.getMatrix();
		int[] pixels = new int[width * height];
		for (int i = 0; i < pixels.length; i++) {
			int grey = luminance[i] & 0xff;
			pixels[i] = 0xff000000 | (grey * 0x00010101);
		}
		return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
	}
}
