package nl.ixdevan.multimedia.audio.player;

import android.media.AudioFormat;
import android.util.Log;

import java.io.FileInputStream;

/**
 * Class that contains relevant data of a wave file and can decode a wave file so it can be played by {@link android.media.AudioTrack}
 * It is assumed that the wave file is not compressed.
 */
public class WaveFile
{
    /* size of the wave header in bytes */
    public static int HEADER_SIZE = 44;

    /* "RIFF" chunk descriptor */
    String chunkID; // should contain "RIFF"
    int chunkSize; // size of entire file in bytes
    String format; // should contain "WAVE"

    /* "fmt" sub-chunk */
    String subchunkID; // should contain "fmt"
    int subchunkSize; // should be 16 if file is PCM, if 18 there are extra params
    int audioFormat; // PCM = 1
    int numChannels; // Mono = 1, Stereo = 2, etc.
    int sampleRate; // 8000, 44100, etc.
    int byteRate; // == SampleRate * NumChannels * BitsPerSample/8
    int blockAlign; // == NumChannels * BitsPerSample/8
    int bitsPerSample; // 8 bits = 8, 16 bits = 16, etc.

    /* "data" sub-chunk */
    String subchunk2ID; // should contain "data"
    int subchunk2Size; // == NumSamples * NumChannels * BitsPerSample/8

    FileInputStream file;
    byte[] byteBuffer;

    /**
     * Constructor
     * opens the wave file and parses its header
     */
    public WaveFile(String path)
    {
        try {
            file = new FileInputStream(path);

            // The header is read as a fixed 44 bytes, which assumes a 16-byte "fmt" sub-chunk
            // followed directly by "data". This leaves the stream at the first sample byte, where
            // getData continues.
            byteBuffer = new byte[HEADER_SIZE];
            file.read(byteBuffer, 0, HEADER_SIZE);

            chunkID = bytesToString(byteBuffer, 0, 4);
            // Multi-byte fields are little-endian. Sizes and rates take 4 bytes; format, channels,
            // alignment and bit depth take 2.
            chunkSize = bytesToInt(byteBuffer, 4, 4);
            format = bytesToString(byteBuffer, 8, 4);
            subchunkID = bytesToString(byteBuffer, 12, 4);
            subchunkSize = bytesToInt(byteBuffer, 16, 4);
            audioFormat = bytesToInt(byteBuffer, 20, 2);
            numChannels = bytesToInt(byteBuffer, 22, 2);
            sampleRate = bytesToInt(byteBuffer, 24, 4);
            byteRate = bytesToInt(byteBuffer, 28, 4);
            blockAlign = bytesToInt(byteBuffer, 32, 2);
            bitsPerSample = bytesToInt(byteBuffer, 34, 2);
            subchunk2ID = bytesToString(byteBuffer, 36, 4);
            subchunk2Size = bytesToInt(byteBuffer, 40, 4);

        }
        catch ( Exception e ) {
            // On failure the fields keep their defaults (0 or null) and file may be null. getData
            // then catches the resulting exception and returns false.
            Log.e("WaveFile","Unable to open wave file at: "+path);
        }
    }

    private static int bytesToInt(byte[] b, int offset, int length)
    {
        int sum = 0;

        for (int i = 0; i < length; i++)
        {
            // Byte i is shifted by 8*i, so the bytes 44 AC 00 00 give 0xAC44 = 44100. Masking with
            // 0xFF stops negative bytes from sign-extending.
            sum += (b[i+offset] & 0xFF) << (8 * i);
        }

        return sum;
    }

    private static String bytesToString(byte[] b, int offset, int length)
    {
        char[] chars = new char[length];

        for(int i = 0; i < length; i++)
        {
            // Each byte becomes one char, which is enough for ASCII tags such as "RIFF".
            chars[i] += b[i+offset];
        }

        return new String(chars);
    }

    /**
     * Builds a signed 16-bit little-endian sample. For example, bytes 0x34, 0x12 give 0x1234.
     */
    private static short bytesToShort(byte[] bytes, int offset) {
        return (short)(((bytes[offset+1] & 0xFF) << 8) +
                        (bytes[offset] & 0xFF));
    }

    /**
     * Checks if file at a given path is a wav file.
     * @return true if wav file, else false
     */
    public static boolean isWaveFile(String path)
    {
        try {
            FileInputStream fs = new FileInputStream(path);
            byte[] byteBuffer = new byte[WaveFile.HEADER_SIZE];
            // Only the first 12 bytes are needed: "RIFF" at offset 0 and "WAVE" at offset 8. The
            // size field between them is not checked.
            fs.read(byteBuffer,0,12);
            fs.close();
            String chunkID = bytesToString(byteBuffer, 0, 4);
            String format = bytesToString(byteBuffer, 8, 4);

            if ( chunkID.equals("RIFF") && format.equals("WAVE") ) {
                return true;
            }
        }
        catch (Exception e)
        {
            Log.e("WaveFile", "Failed to open wave file at: "+path);
        }
        return false;
    }

    /**
     * Reads requested amount of data from the file
     * @param sBuffer Buffer to fill with the data; every two bytes read are stored
     *                as one short, so size / 2 values are filled
     * @param size amount of data to read in bytes
     * @return false if data could not be read from the file
     *         otherwise true
     */
    public boolean getData(short[] sBuffer, int size)
    {
        // A fresh array is allocated on every call, so any bytes past a short read stay zero.
        byteBuffer = new byte[size];

        try
        {
            // read returns -1 only at end of stream. A partial read still converts all size bytes.
            if (file.read(byteBuffer, 0, size) == -1)
            {
                file.close();
                return false;
            }

            // size should be even and sBuffer at least size/2 long. An out-of-range index is
            // caught below, and the method returns false.
            for (int i = 0; i < size; i += 2)
            {
                sBuffer[i/2] = bytesToShort(byteBuffer, i);
            }

            return true;
        }
        catch ( Exception e )
        {
            Log.e("WaveFile", "Unable to get data from file");
            return false;
        }
    }

    public int getSampleRate()
    {
        return sampleRate;
    }

    /**
     * Gets audio format of wave file encoded correctly for AudioTrack
     * @return audio format of wave file
     */
    public int getAudioFormat()
    {
        // Any depth other than 8 or 16 falls back to the default encoding.
        switch (bitsPerSample)
        {
            case 8:
                return AudioFormat.ENCODING_PCM_8BIT;
            case 16:
                return AudioFormat.ENCODING_PCM_16BIT;
            default:
                return AudioFormat.ENCODING_DEFAULT;
        }
    }

    /**
     * Gets channel configuration of wave file encoded correctly for AudioTrack
     * @return audio channel configuration of wave file
     */
    public int getChannelConfig()
    {
        // Channel counts other than 1 or 2 fall back to the default configuration.
        switch (numChannels)
        {   case 1:
            return AudioFormat.CHANNEL_OUT_MONO;
            case 2:
                return AudioFormat.CHANNEL_OUT_STEREO;
            default:
                return AudioFormat.CHANNEL_CONFIGURATION_DEFAULT;
        }
    }

}
