/*
 * Shows the uncaught-exception prompt as a long toast from a fresh thread while a crash is being
 * handled.
 */
package com.king.odp.ui;

import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.king.odp.R;

final class CrashToastThread extends Thread {
    final CrashHandler crashHandler;

    CrashToastThread(CrashHandler ch) {
        this.crashHandler = ch;
    }

    @Override
    public final void run() {
        try {
            // A Toast needs a Looper on the calling thread; loop() then processes it so the toast
            // appears, and keeps this thread alive until CrashHandler kills the process.
            Looper.prepare();
            Toast.makeText(crashHandler.application.getApplicationContext(), crashHandler.application.getApplicationContext().getString(R.string.prompt_uncaughtException), Toast.LENGTH_LONG)
                    .show();
            Looper.loop();
        }
        catch (Throwable e) {
            Log.e("GlobalExcpHandler|handleException", "catch Throwable when handle uncaughtException", e);
        }
    }
}
