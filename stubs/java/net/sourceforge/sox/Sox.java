/*
 * Replacement for android-sox's net.sourceforge.sox.Sox (not served). Instead of a sox binary
 * shipped in the app, it runs the host's sox (Debian package sox, /usr/bin/sox). Callers put
 * SoxBin() first in the argument list, as the program to run.
 */
package net.sourceforge.sox;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class Sox {

	private static final String SOX_BIN = "/usr/bin/sox";

	public Sox(Context context) {
	}

	public String SoxBin() {
		return SOX_BIN;
	}

	/**
	 * Runs the command without a shell, hands each line it prints (stdout and stderr) to the
	 * callback, waits for it to end and returns its exit code.
	 */
	public int execSox(List<String> cmd, ShellUtils.ShellCallback sc) throws IOException, InterruptedException {
		Process process = new ProcessBuilder(cmd).redirectErrorStream(true).start();
		BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
		try {
			String line;
			while ((line = reader.readLine()) != null) {
				if (sc != null) {
					sc.shellOut(line);
				}
			}
		} finally {
			reader.close();
		}
		int exitValue = process.waitFor();
		if (sc != null) {
			sc.processComplete(exitValue);
		}
		return exitValue;
	}
}
