package com.norrifen.common.util;

import android.util.Log;

import com.norrifen.common.media.OutputAuidoFormat;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 音频格式转换工具: mono little-endian PCM (as AudioRecord gives it) to WAVE, 8-bit PCM and A-law.
 * A failed conversion is logged and leaves what was written so far.
 */
public final class AudioUtils {

    private static final String TAG = "AudioUtils";

    private static final int WAVE_FORMAT_PCM = 1;

    private static final int WAVE_FORMAT_ALAW = 6;

    private AudioUtils() {
    }

    /**
     * Milliseconds of mono 8 kHz audio that the given number of sample bytes hold in that format.
     */
    public static long caculateTimeLength(long byteLength, OutputAuidoFormat format) {
        long bytesPerSecond;
        switch (format) {
            case PCM_RAW_8K_16BIT:
            case PCM_WAVE_8K_16BIT:
                bytesPerSecond = 16000;
                break;
            default:
                bytesPerSecond = 8000;
                break;
        }
        return byteLength * 1000 / bytesPerSecond;
    }

    /**
     * Wraps the raw samples (bitsPerSample 8 or 16) into a WAVE file.
     */
    public static void pcmRaw2Wave(String rawPath, String wavePath, int sampleRate, int bufferSize,
            int bitsPerSample) {
        convert(rawPath, wavePath, sampleRate, bufferSize, bitsPerSample, bitsPerSample, WAVE_FORMAT_PCM);
    }

    /**
     * 16-bit samples to unsigned 8-bit samples, no header.
     */
    public static void pcm16bitRawToPcm8bitRaw(String rawPath, String destPath, int sampleRate, int bufferSize) {
        convert(rawPath, destPath, sampleRate, bufferSize, 16, 8, 0);
    }

    /**
     * 16-bit samples to an 8-bit PCM WAVE file.
     */
    public static void pcm16bitRawToPcm8bitWave(String rawPath, String destPath, int sampleRate, int bufferSize) {
        convert(rawPath, destPath, sampleRate, bufferSize, 16, 8, WAVE_FORMAT_PCM);
    }

    /**
     * 8 kHz 16-bit samples to an A-law (G.711) WAVE file.
     */
    public static void pcm8k16bitRaw2AlawWave(String rawPath, String destPath) {
        convert(rawPath, destPath, 8000, 4096, 16, 8, WAVE_FORMAT_ALAW);
    }

    /**
     * waveFormat 0 writes no header; 8-bit output from 16-bit input is unsigned PCM, or A-law when
     * waveFormat is WAVE_FORMAT_ALAW.
     */
    private static void convert(String srcPath, String destPath, int sampleRate, int bufferSize, int inBits,
            int outBits, int waveFormat) {
        InputStream in = null;
        OutputStream out = null;
        try {
            ByteArrayOutputStream data = new ByteArrayOutputStream();
            in = new BufferedInputStream(new FileInputStream(srcPath));
            byte[] buffer = new byte[Math.max(bufferSize, 2)];
            int carry = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                if (inBits == outBits) {
                    data.write(buffer, 0, read);
                    continue;
                }
                for (int i = 0; i < read; i++) {
                    if (carry < 0) {
                        carry = buffer[i] & 0xff;
                        continue;
                    }
                    short sample = (short) ((buffer[i] << 8) | carry);
                    carry = -1;
                    data.write(waveFormat == WAVE_FORMAT_ALAW ? linearToAlaw(sample) : (sample >> 8) + 128);
                }
            }
            out = new BufferedOutputStream(new FileOutputStream(new File(destPath)));
            if (waveFormat != 0) {
                writeWaveHeader(out, data.size(), sampleRate, outBits, waveFormat);
            }
            data.writeTo(out);
        } catch (IOException e) {
            Log.e(TAG, "audio conversion failed: " + e.getMessage(), e);
        } finally {
            close(in);
            close(out);
        }
    }

    private static void writeWaveHeader(OutputStream out, int dataLength, int sampleRate, int bits, int format)
            throws IOException {
        int blockAlign = bits / 8;
        boolean alaw = format == WAVE_FORMAT_ALAW;
        // A-law: an 18-byte fmt chunk (with cbSize) and a fact chunk, as non-PCM WAVE files need.
        int fmtLength = alaw ? 18 : 16;
        int headerRest = 4 + 8 + fmtLength + (alaw ? 12 : 0) + 8;
        out.write(new byte[] { 'R', 'I', 'F', 'F' });
        writeInt(out, headerRest + dataLength);
        out.write(new byte[] { 'W', 'A', 'V', 'E', 'f', 'm', 't', ' ' });
        writeInt(out, fmtLength);
        writeShort(out, format);
        writeShort(out, 1);
        writeInt(out, sampleRate);
        writeInt(out, sampleRate * blockAlign);
        writeShort(out, blockAlign);
        writeShort(out, bits);
        if (alaw) {
            writeShort(out, 0);
            out.write(new byte[] { 'f', 'a', 'c', 't' });
            writeInt(out, 4);
            writeInt(out, dataLength / blockAlign);
        }
        out.write(new byte[] { 'd', 'a', 't', 'a' });
        writeInt(out, dataLength);
    }

    /**
     * G.711 A-law encoding of one 16-bit sample.
     */
    private static int linearToAlaw(short sample) {
        int pcm = sample >> 3;
        int mask;
        if (pcm >= 0) {
            mask = 0xD5;
        } else {
            mask = 0x55;
            pcm = -pcm - 1;
        }
        int seg = 0;
        while (seg < 8 && pcm > (0x20 << seg) - 1) {
            seg++;
        }
        if (seg >= 8) {
            return 0x7F ^ mask;
        }
        int aval = seg << 4;
        aval |= (seg < 2 ? pcm >> 1 : pcm >> seg) & 0x0F;
        return aval ^ mask;
    }

    private static void writeInt(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
        out.write((value >> 16) & 0xff);
        out.write((value >> 24) & 0xff);
    }

    private static void writeShort(OutputStream out, int value) throws IOException {
        out.write(value & 0xff);
        out.write((value >> 8) & 0xff);
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                Log.e(TAG, e.getMessage(), e);
            }
        }
    }
}
