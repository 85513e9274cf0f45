package com.zalteria.ffmpeg;

/**
 * Receives the output lines of an ffmpeg run and its exit code.
 */
public class ShellUtils {

	public interface ShellCallback {
		void shellOut(String shellLine);

		void processComplete(int exitValue);
	}
}
