package com.zalteria.ffmpeg;

public class CommandHelper {
	
	public static String commandConvertToWav(String ffmpegPath)
	{
		String command = "";
		
		// The "-vn" parameter specifies that we are not putting any video to the output file.
		// The "-ar" parameter specifies the sample rate for the audio data.
		
		 command = ffmpegPath +" -y -i "+Utility.inputPath + " -vn -ar 44100 " + Utility.outputPath;
		 
		 return command;
	}

	public static String commandConvertToWavForUpload(String ffmpegPath,String inputMediaPath, String outputMediaPath)
	{
		String command = "";
		
		command = ffmpegPath +" -i "+inputMediaPath + " -ac 1 -ab 64000 -ar 8000 -acodec pcm_u8 "  + outputMediaPath;
		 
		 return command;
	}
	
	public static String normalizeWav(String ffmpegPath,String inputMediaPath, String outputMediaPath)
	{
		String command = "";
		
		// Raises the volume by 5dB and writes mono 8kHz unsigned 8-bit PCM.
		command = ffmpegPath +" -i "+inputMediaPath + " -af "+ " \"volume=5dB\" " + "-b:v 64k -bufsize 64k -ac 1 -ab 64000 -ar 8000 -acodec pcm_u8 "  + outputMediaPath;
		
		return command;
	}
	
	public static String commandChangeFilePermissionForExecuting(String targetFile) {
		return "chmod 777 " + targetFile;
	}

	  private native long setup(int channels, // #0
	                           int sampleRate, // #1
	                           float targetDB, // #2
	                           int gateDB); // #3

	  // size should be the input size in bytes.
	  private static native void process(int size, // #0
	                             byte[] input, // #1
	                             byte[] output); // #2
}
