package com.zalteria.ffmpeg;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Holds the input and output paths of the next conversion (see CommandHelper) and copies files
 * into the app's internal storage.
 */
public class Utility {
	public static String inputPath;
	public static String outputPath;

	private Context context;

	public Utility(Context context) {
		this.context = context;
	}

	public void saveFileToAppInternalStorage(InputStream inputStream, String fileName) {
		File outputFile = new File(context.getFilesDir(), fileName);
		try {
			OutputStream outputStream = new FileOutputStream(outputFile);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = inputStream.read(buffer)) > 0) {
				outputStream.write(buffer, 0, length);
			}
			outputStream.close();
			inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
			outputFile.delete();
		}
	}
}
