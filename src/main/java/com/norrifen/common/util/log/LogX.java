/*
 * Sends each log call to a replaceable LogAction, or to android.util.Log when none is set, and
 * then may append the same message as a timestamped line to log.txt. All settings sit in static
 * fields set through the prepare and set methods, so the one shared instance and every caller see
 * the same settings. A line reaches the file only when writing is allowed and both a directory
 * path and a LogAction are set, and the LogAction can still refuse each line through check.
 */
package com.norrifen.common.util.log;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志入口：输出到LogAction（未设置时直接到android.util.Log），允许时再追加到日志目录下的文件
 * 
 */
public final class LogX {

	private static final String LOG_FILE_NAME = "log.txt";

	private static final LogX INSTANCE = new LogX();

	/**
	 * Null until prepareLogAction is called; while it is null, messages go to android.util.Log and
	 * writeFile writes nothing.
	 */
	private static LogAction logAction;

	private static String logPath;

	private static boolean allowWriteLogFile;

	private LogX() {
	}

	public static LogX getInstance() {
		return INSTANCE;
	}

	public static void prepareLogAction(LogAction action) {
		logAction = action;
	}

	/**
	 * @param path the directory that holds the log file
	 */
	public static void prepareLogPath(String path) {
		logPath = path;
	}

	public static void setAllowWriteLogFile(boolean allow) {
		allowWriteLogFile = allow;
	}

	public void debug(String tag, String msg) {
		if (logAction != null) {
			logAction.debug(tag, msg);
		} else {
			Log.d(tag, msg);
		}
		// The file copy comes after the console output and passes a null Throwable, so no stack
		// trace is added.
		writeFile("D", tag, msg, null);
	}

	public void debug(String tag, String msg, Throwable tr) {
		if (logAction != null) {
			logAction.debug(tag, msg, tr);
		} else {
			Log.d(tag, msg, tr);
		}
		writeFile("D", tag, msg, tr);
	}

	public void verbose(String tag, String msg) {
		if (logAction != null) {
			logAction.verbose(tag, msg);
		} else {
			Log.v(tag, msg);
		}
		writeFile("V", tag, msg, null);
	}

	public void info(String tag, String msg) {
		if (logAction != null) {
			logAction.info(tag, msg);
		} else {
			Log.i(tag, msg);
		}
		writeFile("I", tag, msg, null);
	}

	public void warn(String tag, String msg) {
		if (logAction != null) {
			logAction.warn(tag, msg);
		} else {
			Log.w(tag, msg);
		}
		writeFile("W", tag, msg, null);
	}

	public void error(String tag, String msg) {
		if (logAction != null) {
			logAction.error(tag, msg);
		} else {
			Log.e(tag, msg);
		}
		writeFile("E", tag, msg, null);
	}

	public void error(String tag, String msg, Throwable tr) {
		if (logAction != null) {
			logAction.error(tag, msg, tr);
		} else {
			Log.e(tag, msg, tr);
		}
		writeFile("E", tag, msg, tr);
	}

	/**
	 * Appends one line to the log file when writing is allowed, a path is set and the action
	 * accepts the bytes (e.g. enough free space).
	 */
	private static synchronized void writeFile(String level, String tag, String msg, Throwable tr) {
		if (!allowWriteLogFile || logPath == null || logAction == null) {
			return;
		}
		// Locale.US keeps the digits of the timestamp the same whatever the device locale is.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
		// A line reads like "<time> E/Tag: msg". When tr is given, the stack trace follows on its
		// own lines, and the line always ends in a newline.
		String line = time + " " + level + "/" + tag + ": " + msg
				+ (tr == null ? "" : "\n" + Log.getStackTraceString(tr)) + "\n";
		byte[] data = line.getBytes();
		if (!logAction.check(data)) {
			return;
		}
		FileOutputStream out = null;
		try {
			// The true flag opens the file in append mode, so lines from every call add up in one
			// file.
			out = new FileOutputStream(new File(logPath, LOG_FILE_NAME), true);
			out.write(data);
		} catch (IOException e) {
			// Errors go straight to android.util.Log rather than through LogX, so a failing write
			// does not call writeFile again.
			Log.w("LogX", "cannot write log file", e);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					Log.w("LogX", "cannot close log file", e);
				}
			}
		}
	}
}
