package com.zalteria.norrifen.ranan;

import android.content.Context;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;

/**
 * What the recording tests need from Robolectric's media: MediaPlayer durations read from the real
 * files (made by sox/ffmpeg), and a microphone that gives a set number of seconds of tone.
 */
public final class RecordingTestSupport {

	private RecordingTestSupport() {
	}

	/**
	 * The module keeps state in static fields (the shared player, the database handlers and their
	 * context, the session); a new test starts them afresh.
	 */
	public static void resetModuleState() throws Exception {
		setStatic(com.zalteria.norrifen.ranan.utils.SingleMediaPlayer.class, "instance", null);
		setStatic(com.zalteria.norrifen.database.DatabaseHandler.class, "instance", null);
		setStatic(com.zalteria.norrifen.database.ToneDatabaseHandler.class, "instance", null);
		App.recordingSession = new com.zalteria.norrifen.ranan.entity.RecordingSession();
		App.draggedEffectsList = new java.util.ArrayList<>();
		App.setAlertStatus(null);
		App.setRenamedName(null);
		App.setSaveAsDraft(false);
		App.setSessionExpired(false);
		App.setUnsubscribedUser(false);
		App.setFinishMain(false);
		App.setCategory(null);
		App.setSubCategories(null);
		App.setSelectedTrack(null);
		App.setCurrentMode(null);
		App.setEffectChanged(0);
	}

	/**
	 * A user enters the module: number opens the RBT service on the subscribe screen (subscribe) or
	 * logs in on the sign-in screen, then the home screen's side-menu entry hands the module the
	 * portal of the settings (the running portal stand-in) and the session.
	 */
	public static void enter(stub.rbt.RbtServer rbt, String number, boolean subscribe) throws Exception {
		com.norrifen.ranan.application.RBTApplication.getInstance().getSystemConfig().setPortalUrl(stub.portal.PortalServer.address());
		com.norrifen.ranan.ui.home.SlidingActivity home = com.norrifen.ranan.RbtTestSupport.home().get();
		if (subscribe)
			com.norrifen.ranan.RbtTestSupport.subscribe(rbt, number);
		else
			com.norrifen.ranan.RbtTestSupport.login(rbt, number);
		com.norrifen.ranan.RbtTestSupport.clickMenu(home, com.norrifen.ranan.RbtTestSupport.menuPosition(home, FirstActivity.class));
	}

	/** A tone made by sox: seconds of 440 Hz at 44.1 kHz mono 16-bit, as the recorder leaves a take. */
	public static String soxTone(File wav, int seconds) throws Exception {
		Process sox = new ProcessBuilder("sox", "-n", "-r", "44100", "-c", "1", "-b", "16", wav.getPath(),
				"synth", String.valueOf(seconds), "sine", "440", "vol", "0.3").inheritIO().start();
		if (sox.waitFor() != 0)
			throw new IllegalStateException("sox failed");
		return wav.getPath();
	}

	/** On the recording screen a user starts a take of the given seconds from the microphone and ends it. */
	public static org.robolectric.android.controller.ActivityController<NormalRecordingActivity> record(double seconds) throws Exception {
		microphoneSeconds(seconds);
		org.robolectric.android.controller.ActivityController<NormalRecordingActivity> controller =
				org.robolectric.Robolectric.buildActivity(NormalRecordingActivity.class).setup();
		NormalRecordingActivity activity = controller.get();
		java.util.List<String> before = java.util.Arrays.asList(activity.getFilesDir().list());
		activity.findViewById(R.id.tv_start_record).performClick();
		File take = activity.getFilesDir().listFiles((d, n) -> n.matches("\\d+\\.wav") && !before.contains(n))[0];
		idleUntil(() -> take.length() >= 44 + (long) (seconds * 44100) * 2);
		activity.findViewById(R.id.iv_end_record).performClick();
		return controller;
	}

	/**
	 * A user records an entertainment take of the given seconds, proceeds and names it on the rename
	 * screen; the recording screen stores the record and goes on to the effects. Returns the record.
	 */
	public static com.zalteria.norrifen.ranan.entity.Record recordTake(double seconds, String name) throws Exception {
		App.setCurrentMode(App.ENTERTAINMENT);
		org.robolectric.android.controller.ActivityController<NormalRecordingActivity> controller = record(seconds);
		controller.get().findViewById(R.id.tv_proceed).performClick();
		android.content.Intent intent = awaitStarted(controller.get(), RenameToneActivity.class);
		controller.pause();
		RenameToneActivity rename = org.robolectric.Robolectric.buildActivity(RenameToneActivity.class, intent).setup().get();
		((android.widget.EditText) rename.findViewById(R.id.et_tonename)).setText(name);
		com.norrifen.ranan.RbtTestSupport.clickText(rename.getWindow().getDecorView(), rename.getString(R.string.save));
		controller.resume();
		return stored(awaitStarted(controller.get(), BackgroundEffectsActivity.class).getIntExtra("recordId", 0));
	}

	/** The record of that id as the module's database holds it, or null. */
	public static com.zalteria.norrifen.ranan.entity.Record stored(int recordId) {
		for (com.zalteria.norrifen.ranan.entity.Record record : com.zalteria.norrifen.database.DatabaseHandler
				.getInstance(RuntimeEnvironment.getApplication()).Get_RECORDS())
			if (record.getRecordId() == recordId)
				return record;
		return null;
	}

	/** Runs the main looper (and lets worker threads go on) until the condition holds. */
	public static void idleUntil(java.util.function.BooleanSupplier condition) throws Exception {
		for (int i = 0; i < 3000; i++) {
			if (condition.getAsBoolean())
				return;
			Thread.sleep(20);
			org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		throw new AssertionError("condition not reached");
	}

	/** The next screen the activity started of the given class (others it started are skipped), or null. */
	public static android.content.Intent started(android.app.Activity activity, Class<?> type) {
		org.robolectric.shadows.ShadowActivity shadow = org.robolectric.Shadows.shadowOf(activity);
		for (android.content.Intent next; (next = shadow.getNextStartedActivity()) != null;) {
			if (next.getComponent().getClassName().equals(type.getName()))
				return next;
		}
		return null;
	}

	/** Waits for the activity to start a screen of the given class. */
	public static android.content.Intent awaitStarted(android.app.Activity activity, Class<?> type) throws Exception {
		android.content.Intent[] found = new android.content.Intent[1];
		idleUntil(() -> (found[0] = started(activity, type)) != null);
		return found[0];
	}

	/** Clicks the tile at the position of an effects grid (the adapters keep each tile they made). */
	public static void clickTile(android.widget.GridView grid, int position) {
		grid.getAdapter().getView(0, null, grid);
		grid.getAdapter().getView(position, null, grid).findViewById(R.id.effectLayout).performClick();
	}

	/**
	 * A drop at x, y on the view, handed to the drag listener the screen set on it as the system would
	 * (DragEvent.obtain and the listener are hidden).
	 */
	public static boolean drop(android.view.View view, float x, float y) throws Exception {
		java.lang.reflect.Method info = android.view.View.class.getDeclaredMethod("getListenerInfo");
		info.setAccessible(true);
		Object listeners = info.invoke(view);
		Field field = listeners.getClass().getDeclaredField("mOnDragListener");
		field.setAccessible(true);
		return ((android.view.View.OnDragListener) field.get(listeners)).onDrag(view, drop(x, y));
	}

	private static android.view.DragEvent drop(float x, float y) throws Exception {
		java.lang.reflect.Method obtain = null;
		for (java.lang.reflect.Method m : android.view.DragEvent.class.getDeclaredMethods())
			if (m.getName().equals("obtain") && (obtain == null || m.getParameterCount() > obtain.getParameterCount()))
				obtain = m;
		Class<?>[] types = obtain.getParameterTypes();
		Object[] args = new Object[types.length];
		boolean action = false;
		int floats = 0;
		for (int i = 0; i < types.length; i++) {
			if (types[i] == int.class) {
				args[i] = action ? 0 : android.view.DragEvent.ACTION_DROP;
				action = true;
			} else if (types[i] == float.class) {
				args[i] = floats == 0 ? x : floats == 1 ? y : 0f;
				floats++;
			} else if (types[i] == boolean.class) {
				args[i] = false;
			}
		}
		obtain.setAccessible(true);
		return (android.view.DragEvent) obtain.invoke(null, args);
	}

	private static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}

	/** MediaPlayer sources are measured as the device's decoder would: files, raw resources, URLs. */
	public static void realMediaDurations() {
		DataSource.setFileDescriptorTransform((fd, offset) -> "file:" + pathOf(fd));
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(durationMs(nameOf(source)), 0));
	}

	/** The microphone gives this many seconds of a 440 Hz tone (44.1 kHz mono 16-bit), then silence stops. */
	public static void microphoneSeconds(double seconds) {
		final long total = (long) (seconds * 44100) * 2;
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			long given;

			@Override
			public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
				int n = (int) Math.min(sizeInBytes & ~1, total - given);
				if (n <= 0) {
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						Thread.currentThread().interrupt();
					}
					return 0;
				}
				for (int i = 0; i < n; i += 2) {
					long sample = (given + i) / 2;
					short v = (short) (8000 * Math.sin(2 * Math.PI * 440 * sample / 44100.0));
					audioData[offsetInBytes + i] = (byte) v;
					audioData[offsetInBytes + i + 1] = (byte) (v >> 8);
				}
				given += n;
				return n;
			}

			@Override
			public int readInDirectBuffer(ByteBuffer buffer, int sizeInBytes, boolean isBlocking) {
				return 0;
			}
		});
	}

	private static String nameOf(DataSource source) {
		try {
			Field field = DataSource.class.getDeclaredField("dataSource");
			field.setAccessible(true);
			return (String) field.get(source);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	static int durationMs(String source) {
		try (InputStream in = open(source)) {
			AudioFileFormat format = AudioSystem.getAudioFileFormat(new BufferedInputStream(in));
			return (int) (format.getFrameLength() * 1000L / (long) format.getFormat().getFrameRate());
		} catch (Exception e) {
			return 0;
		}
	}

	private static InputStream open(String source) throws Exception {
		if (source.startsWith("file:"))
			return new ByteArrayInputStream(Files.readAllBytes(Paths.get(source.substring(5))));
		if (source.startsWith("android.resource:")) {
			Context context = RuntimeEnvironment.getApplication();
			return context.getResources().openRawResource(Integer.parseInt(Uri.parse(source).getLastPathSegment()));
		}
		if (source.startsWith("http"))
			return new URL(source).openStream();
		return new ByteArrayInputStream(Files.readAllBytes(new File(source).toPath()));
	}

	/** The file behind a descriptor, through /proc (the descriptor's number is private to the JDK). */
	private static String pathOf(FileDescriptor fd) {
		try {
			Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
			unsafeField.setAccessible(true);
			sun.misc.Unsafe unsafe = (sun.misc.Unsafe) unsafeField.get(null);
			int number = unsafe.getInt(fd, unsafe.objectFieldOffset(FileDescriptor.class.getDeclaredField("fd")));
			return Files.readSymbolicLink(Paths.get("/proc/self/fd/" + number)).toString();
		} catch (Exception e) {
			return fd.toString();
		}
	}
}
