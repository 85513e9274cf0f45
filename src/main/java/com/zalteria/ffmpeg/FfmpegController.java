package com.zalteria.ffmpeg;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs the machine's ffmpeg for the conversions of the recording module. Every call waits for
 * ffmpeg to finish.
 */
public class FfmpegController {

	private static final String TAG = "FfmpegController";
	private final String ffmpegBin = "ffmpeg";

	public FfmpegController(Context context) {
	}

	/** Decodes Utility.inputPath into a 44.1 kHz PCM wav at Utility.outputPath. */
	public void ConvertToWav() {
		runQuietly(CommandHelper.commandConvertToWav(ffmpegBin));
	}

	/** Writes in as a +5 dB, mono, 8 kHz, unsigned 8-bit wav at out. */
	public void NormailzeWav(String in, String out) {
		runQuietly(CommandHelper.normalizeWav(ffmpegBin, in, out));
	}

	/**
	 * Writes an mp4 at out with the video of videoIn, repeated as long as the audio lasts, and the
	 * audio of audioIn.
	 */
	public void combineAudioAndVideo(Clip videoIn, Clip audioIn, Clip out, ShellUtils.ShellCallback callback)
			throws IOException, InterruptedException {
		List<String> cmd = new ArrayList<String>(Arrays.asList(ffmpegBin, "-y", "-i", videoIn.path,
				"-i", audioIn.path, "-filter_complex",
				"[0:v]loop=loop=-1:size=32767:start=0,setpts=N/FRAME_RATE/TB[v]", "-map", "[v]",
				"-map", "1:a:0", "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", "-shortest",
				"-fflags", "+shortest", "-max_interleave_delta", "0", out.path));
		execute(cmd, callback);
	}

	/** Command lines of CommandHelper are shell lines (they may quote), so a shell runs them. */
	private void runQuietly(String commandLine) {
		try {
			execute(Arrays.asList("sh", "-c", commandLine), null);
		} catch (IOException e) {
			Log.e(TAG, "ffmpeg failed: " + commandLine, e);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private int execute(List<String> cmd, ShellUtils.ShellCallback callback) throws IOException, InterruptedException {
		Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		process.getOutputStream().close();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		String line;
		while ((line = reader.readLine()) != null) {
			if (callback != null)
				callback.shellOut(line);
		}
		int exitValue = process.waitFor();
		if (exitValue != 0)
			Log.e(TAG, "ffmpeg exit " + exitValue + ": " + cmd);
		if (callback != null)
			callback.processComplete(exitValue);
		return exitValue;
	}
}
