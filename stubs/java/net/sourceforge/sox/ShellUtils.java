/*
 * Replacement for android-sox's net.sourceforge.sox.ShellUtils (not served): the callback that
 * receives a command's output.
 */
package net.sourceforge.sox;

public class ShellUtils {

	public interface ShellCallback {
		void shellOut(String shellLine);

		void processComplete(int exitValue);
	}
}
