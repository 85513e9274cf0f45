/*
 * Robolectric test of the QR capture screen, where the camera reads its frame from a PNG file
 * whose path is set in the CameraManager.PICTURE_PROPERTY system property. show encodes text as a
 * 300 by 300 QR code into that file, and scan idles the main looper again and again until the app
 * starts an activity. A code that carries a tone id opens that tone's preview, and any other text
 * opens a screen that shows it. After each test the property is cleared and the file deleted.
 */
package com.norrifen.ranan.ui.qrcapture;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.mining.app.zxing.camera.CameraManager;
import com.norrifen.ranan.R;
import com.norrifen.ranan.RbtTestSupport;
import com.norrifen.ranan.model.ToneContent;
import com.norrifen.ranan.ui.detail.RBTPreviewDetailActivity;
import com.norrifen.ranan.ui.home.SlidingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import stub.rbt.RbtServer;

@RunWith(RobolectricTestRunner.class)
public class QRCodeTest {

	private RbtServer server;
	private File picture;

	@Before
	public void setUp() throws Exception {
		server = RbtTestSupport.startServer();
		// A temporary file; show writes into it before each scan.
		picture = File.createTempFile("qrcode", ".png");
		System.setProperty(CameraManager.PICTURE_PROPERTY, picture.getPath());
	}

	@After
	public void tearDown() throws Exception {
		System.clearProperty(CameraManager.PICTURE_PROPERTY);
		picture.delete();
		server.stop();
	}

	/** What the camera sees: a QR code holding text. */
	private void show(String text) throws Exception {
		// Each module of the bit matrix becomes a black pixel on a white background, so the
		// decoder sees a plain code.
		BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		BufferedImage image = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 300; x++) {
			for (int y = 0; y < 300; y++) {
				image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xFFFFFF);
			}
		}
		ImageIO.write(image, "png", picture);
	}

	/** The scanner reads the next frame and the app answers it; the screen it opens. */
	private Intent scan() throws Exception {
		// Decoding runs off the main thread, so each of up to 300 rounds gives the looper 200 ms
		// and then sleeps 50 ms of real time; that is at least 15 seconds of sleeping before
		// AssertionError.
		for (int i = 0; i < 300; i++) {
			ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (next != null) {
				return next;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("nothing opened");
	}

	@Test
	public void aToneCodeOpensThePreviewAndAnyOtherCodeIsShown() throws Exception {
		SlidingActivity home = RbtTestSupport.home().get();
		show("http://example.invalid/rbt?toneid=6001010");
		RbtTestSupport.clickMenu(home, RbtTestSupport.menuPosition(home, QRCaptureActivity.class));
		QRCaptureActivity qr = (QRCaptureActivity) home.getLocalActivityManager().getCurrentActivity();
		// the preview surface appears: the camera opens and frames are decoded
		SurfaceView surface = qr.findViewById(R.id.preview_view);
		SurfaceHolder holder = surface.getHolder();
		// Robolectric creates no real surface, so the holder's callbacks are called by hand;
		// surfaceCreated is what opens the camera and starts decoding.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(holder);
		}

		// toneid=6001010: search.do type 2, then that tone's preview
		Intent preview = scan();
		// The preview gets the search result as playList, and its first tone is the scanned code.
		assertEquals(RBTPreviewDetailActivity.class.getName(), preview.getComponent().getClassName());
		@SuppressWarnings("unchecked")
		List<ToneContent> list = (List<ToneContent>) preview.getSerializableExtra("playList");
		assertEquals("6001010", list.get(0).getCcode());
		Robolectric.buildActivity(RBTPreviewDetailActivity.class, preview).setup();

		// a code with other text: shown as it reads
		show("Meet at the north gate at 9");
		// Telling the capture handler to restart the preview makes it decode the file again, which
		// now holds the new code.
		qr.getHandler().sendEmptyMessage(R.id.restart_preview);
		Intent info = scan();
		assertEquals(CodeInfoActivity.class.getName(), info.getComponent().getClassName());
		CodeInfoActivity shown = Robolectric.buildActivity(CodeInfoActivity.class, info).setup().get();
		assertEquals("Meet at the north gate at 9", ((TextView) shown.findViewById(R.id.code_info_text)).getText().toString());
	}
}
