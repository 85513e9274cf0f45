/*
 * Turns crash text into a "notify" request of kind "error" and hands it to the shared
 * MessageManager. report() takes it from this app's logcat output, and reportMyException() builds
 * it from a Throwable's description and stack frames. Both paths end in sendError, which stamps
 * the text with the current date and time.
 */
package com.lorrivex.android;

import android.content.Context;
import android.util.Log;

import com.lorrivex.android.help.TraceUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorReporter {
	private static final String TAG = "ErrorReporter";

	/**
	 * Dumps logcat once (-d returns instead of following) in raw format, filtered to
	 * AndroidRuntime errors. It returns an empty string when the command fails, or when the output
	 * lacks either "exception" in any case or the package name.
	 */
	private String readLogs(Context context) {
		String logs = "";
		Process process = null;
		BufferedReader bufferedReader = null;
		try {
			String appName = context.getPackageName();
			ArrayList<String> commands = new ArrayList<String>();
			commands.add("logcat");
			commands.add("-d");
			commands.add("-v");
			commands.add("raw");
			commands.add("-s");
			commands.add("AndroidRuntime:E");
			commands.add("-p");
			commands.add(appName);
			process = Runtime.getRuntime().exec(
					commands.toArray(new String[commands.size()]));
			bufferedReader = new BufferedReader(
					new InputStreamReader(process.getInputStream()), 1024);
			String line = bufferedReader.readLine();
			String tmp = "";
			boolean hasException = false;
			boolean pkgNameFound = false;
			while (line != null) {
				// Lines containing "thread attach failed" are left out of the text but still count
				// toward both checks below.
				if (line.indexOf("thread attach failed") < 0) {
					tmp += line + '\n';
				}
				if (!hasException && line.toLowerCase().indexOf("exception") >= 0) {
					hasException = true;
				}
				if (!pkgNameFound && line.indexOf(appName) >= 0) {
					pkgNameFound = true;
				}
				line = bufferedReader.readLine();
			}
			if (tmp.length() > 0 && hasException && pkgNameFound) {
				logs = tmp;
			}
		} catch (Exception e) {
			Log.e(TAG, "Failed to catch error log");
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (Exception e) {
					Log.e(TAG, "Failed to close log reader");
				}
			}
			if (process != null) {
				process.destroy();
			}
		}
		return logs;
	}

	private void sendError(Context context, String errorContent) {
		String dateTime = TraceUtil.getNowDateTime();
		// The first space splits the timestamp into separate date and time fields, so
		// getNowDateTime must return both parts with a space between them.
		String date = dateTime.split(" ")[0];
		String time = dateTime.split(" ")[1];

		JSONObject json = new JSONObject();
		try {
			json.put("content", errorContent);
			json.put("date", date);
			json.put("time", time);
		} catch (JSONException e) {
			Log.e(TAG, "failed to parse json");
			return;
		}

		RequestMessage message = new RequestMessage(context, json, RequestMessage.MessageType.NOTIFY, "error");
		MessageManager.getInstance().sendMessage(context, message);
	}

	public void report(Context context) {
		String content = readLogs(context);
		if (content == "") { // ignore empty error
			return;
		}

		// For example, 4200 characters of log become the first 3000 plus "...", 3003 characters in
		// all.
		if (content.length() > 3000) {
			String cutted = content.substring(0, 3000);
			cutted += "...";
			content = cutted;
		}
		sendError(context, content);
	}

	public void reportMyException(Context context, Throwable ex) {
		if (ex == null) {
			return;
		}
		
		StringBuffer buffer = new StringBuffer();
		// getMessage返回此 throwable 的详细消息字符串 toString 返回此Throwable 的简短描述
		buffer.append(ex.toString() + "\n ");
		StringBuffer stackTrace = new StringBuffer();

		if (ex.getCause() != null) {
			StackTraceElement[] traceCause = ex.getCause().getStackTrace();
			// The limit is checked before each append, so the cause's frames can run one frame
			// past 1000 characters.
			for (int i = 0; i < traceCause.length && stackTrace.length() <= 1000; i++) {
				stackTrace.append(traceCause[i].toString() + "\n ");
			}
		}

		// With a cause, the main trace is held to 1000 characters to leave room for the cause's
		// frames; without one it may reach 2000.
		int error_report_size = ex.getCause() == null ? 2000 : 1000;

		StackTraceElement[] trace = ex.getStackTrace();
		for (int i = 0; i < trace.length && buffer.length() <= error_report_size; i++) {
			buffer.append(trace[i].toString() + "\n ");
		}

		sendError(context, buffer.append("\n" + 
		(ex.getCause() != null ? ex.getCause().toString() + "\n" : "") + stackTrace).toString());
	}
}
