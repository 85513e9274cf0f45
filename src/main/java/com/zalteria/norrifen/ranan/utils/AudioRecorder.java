/*
 * prepare() opens the recorder and the file, truncates the file and writes a header with zero
 * sizes. start() launches a thread that appends each chunk it reads and counts the bytes in
 * payloadSize. stop() ends that loop, joins the thread, releases the recorder and rewrites the
 * header with the counted size before closing the file. The calls must come in that order. start()
 * does nothing if prepare() failed, and once the recorder is released stop() returns at once,
 * leaving the file untouched.
 */
package com.zalteria.norrifen.ranan.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * Records from an audio source into a PCM WAV file. The 44-byte header is written by prepare()
 * and its sizes are filled in by stop(). stop() may be called more than once, or before start().
 */
public class AudioRecorder {

	private final int audioSource;
	private final int sampleRate;
	private final int channelConfig;
	private final int audioFormat;
	private File outputFile;
	private AudioRecord audioRecord;
	private RandomAccessFile randomAccessWriter;
	private Thread recordingThread;
	private volatile boolean recording;
	/**
	 * Written only by the recording thread and read by stop() after join(), and join() makes the
	 * last value visible.
	 */
	private int payloadSize;

	public AudioRecorder(boolean uncompressed, int audioSource, int sampleRate, int channelConfig, int audioFormat) {
		this.audioSource = audioSource;
		this.sampleRate = sampleRate;
		this.channelConfig = channelConfig;
		this.audioFormat = audioFormat;
	}

	public void setOutputFile(File directory, String fileName) {
		outputFile = new File(directory, fileName);
	}

	/**
	 * Only the two stereo constants give 2 channels; any other configuration is treated as mono.
	 */
	private short getChannels() {
		return (short) (channelConfig == AudioFormat.CHANNEL_IN_STEREO
				|| channelConfig == AudioFormat.CHANNEL_CONFIGURATION_STEREO ? 2 : 1);
	}

	private short getBitsPerSample() {
		// Only 8-bit PCM gives 8; every other encoding is described as 16 bits.
		return (short) (audioFormat == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16);
	}

	public void prepare() {
		try {
			int bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
			// getMinBufferSize returns a negative error code for unsupported settings. In that
			// case a tenth of a second of audio is used: 44100 Hz mono 16-bit gives
			// 44100*1*16/8/10 = 8820 bytes.
			if (bufferSize <= 0)
				bufferSize = sampleRate * getChannels() * getBitsPerSample() / 8 / 10;
			audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize * 2);
			randomAccessWriter = new RandomAccessFile(outputFile, "rw");
			// Truncating removes any earlier recording in the same file before the new header is
			// written.
			randomAccessWriter.setLength(0);
			writeHeader(0);
			payloadSize = 0;
		} catch (IOException e) {
			Log.e("AudioRecorder", "prepare failed", e);
			if (audioRecord != null)
				audioRecord.release();
			audioRecord = null;
			if (randomAccessWriter != null) {
				try {
					randomAccessWriter.close();
				} catch (IOException ignored) {
				}
			}
			randomAccessWriter = null;
		}
	}

	public void start() {
		if (audioRecord == null || randomAccessWriter == null)
			return;
		audioRecord.startRecording();
		recording = true;
		recordingThread = new Thread(new Runnable() {
			@Override
			public void run() {
				// One tenth of a second per read, by the same formula as the fallback buffer size.
				byte[] buffer = new byte[sampleRate * getChannels() * getBitsPerSample() / 8 / 10];
				while (recording) {
					int read = audioRecord.read(buffer, 0, buffer.length);
					if (read > 0) {
						try {
							randomAccessWriter.write(buffer, 0, read);
							payloadSize += read;
						} catch (IOException e) {
							// A failed write is logged and the loop keeps reading; those bytes are
							// not added to payloadSize.
							Log.e("AudioRecorder", "write failed", e);
						}
					}
				}
			}
		}, "AudioRecorder");
		recordingThread.start();
	}

	public void stop() {
		if (audioRecord == null)
			return;
		if (recording) {
			recording = false;
			try {
				// Joining before audioRecord.stop() makes sure the thread's last read and write
				// have finished before the recorder stops and the header is rewritten.
				recordingThread.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			audioRecord.stop();
		}
		audioRecord.release();
		audioRecord = null;
		try {
			// 88200 bytes of data give a RIFF size of 36 + 88200 = 88236 and a data size of 88200.
			writeHeader(payloadSize);
			randomAccessWriter.close();
		} catch (IOException e) {
			Log.e("AudioRecorder", "closing the wav failed", e);
		}
	}

	/** The canonical 44-byte RIFF/WAVE header for PCM data of the given size. */
	private void writeHeader(int dataSize) throws IOException {
		short channels = getChannels();
		short bits = getBitsPerSample();
		randomAccessWriter.seek(0);
		randomAccessWriter.writeBytes("RIFF");
		// WAV fields are little-endian, while RandomAccessFile writes big-endian, hence every
		// reverseBytes.
		randomAccessWriter.writeInt(Integer.reverseBytes(36 + dataSize));
		randomAccessWriter.writeBytes("WAVE");
		randomAccessWriter.writeBytes("fmt ");
		randomAccessWriter.writeInt(Integer.reverseBytes(16));
		randomAccessWriter.writeShort(Short.reverseBytes((short) 1));
		randomAccessWriter.writeShort(Short.reverseBytes(channels));
		randomAccessWriter.writeInt(Integer.reverseBytes(sampleRate));
		// Byte rate: 44100 Hz stereo 16-bit gives 44100*2*16/8 = 176400; the next field, the block
		// align, is 4 bytes per frame.
		randomAccessWriter.writeInt(Integer.reverseBytes(sampleRate * channels * bits / 8));
		randomAccessWriter.writeShort(Short.reverseBytes((short) (channels * bits / 8)));
		randomAccessWriter.writeShort(Short.reverseBytes(bits));
		randomAccessWriter.writeBytes("data");
		randomAccessWriter.writeInt(Integer.reverseBytes(dataSize));
		// Moves the file pointer back to the end so the recording thread keeps appending after the
		// data.
		randomAccessWriter.seek(randomAccessWriter.length());
	}
}
