/*
 * Streams an uncompressed wave file to an AudioTrack on a background thread. start parses the
 * file, sizes a buffer from the track's minimum buffer size, builds the track and starts a thread
 * running run. run writes chunks until the file ends or stopPlaying clears the flag, then releases
 * the track and calls the listener. The volatile playing and pause flags are shared between the
 * caller and that thread.
 */
package nl.ixdevan.multimedia.audio.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;

public class WavePlayer implements Runnable, AudioPlayer {
    private WaveFile file;
    private AudioTrack audioPlayer;
    private String path;
    private int bufferSizeInBytes;
    private volatile boolean playing = false;
    private volatile boolean pause = false;
    private int bufferSizeInShorts; // if audio format is 16 bits the data is stored in short not in bytes
    private PlayerCompletationListiner listiner;

    public WavePlayer(String path, PlayerCompletationListiner listiner) {
        this.listiner = listiner;
        this.path = path;
    }

    public boolean isPlaying() {
        return playing;
    }

    @Override
    public void run() {
        if (audioPlayer.getPlayState() != AudioTrack.PLAYSTATE_PLAYING) {
            audioPlayer.play();
        }

        // Sized in bytes, so it has twice the room of the shorts getData fills per call.
        short[] data = new short[bufferSizeInBytes];

        while (playing) {
            if (pause) {
                // Busy-waits; also checking playing lets stopPlaying end a pause.
                while (pause && playing) {
                    // do nothing while paused
                }
            }

            // False means end of file or a read error, and either ends playback.
            if (file.getData(data, bufferSizeInBytes)) {
                audioPlayer.write(data, 0, bufferSizeInShorts);
            } else {
                break;
            }
        }
        // Runs after a stop or end of file; a released track cannot be played again.
        playing = false;
        audioPlayer.pause();
        audioPlayer.flush();
        audioPlayer.release();
        listiner.completed();
    }

    /**
     * Method to stop playing
     */
    @Override
    public void stopPlaying() {
        playing = false;
    }

    /**
     * Method to pause and resume the song.
     */
    @Override
    public void togglePause() {
        pause = !pause;
        // The track's state, not the pause flag, decides whether to pause or resume.
        if (audioPlayer.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
            audioPlayer.pause();
        } else if (audioPlayer.getPlayState() == AudioTrack.PLAYSTATE_PAUSED) {
            audioPlayer.play();
        }
    }

    /**
     * Starts playing wave file
     */
    @Override
    public void start() {

        file = new WaveFile(path);
        playing = true;

        bufferSizeInBytes = AudioTrack.getMinBufferSize(
                file.getSampleRate(),
                file.getChannelConfig(),
                file.getAudioFormat());

        if (file.getAudioFormat() == AudioFormat.ENCODING_PCM_16BIT) {
            // Two bytes form one short, so 4096 bytes gives 2048 shorts written per chunk.
            bufferSizeInShorts = bufferSizeInBytes / 2;
        } else {
            bufferSizeInShorts = bufferSizeInBytes;
        }

        audioPlayer = new AudioTrack(AudioManager.STREAM_MUSIC,
                file.getSampleRate(),
                file.getChannelConfig(),
                file.getAudioFormat(),
                bufferSizeInBytes,
                AudioTrack.MODE_STREAM);

        // start returns at once, and run plays on the new thread.
        new Thread(this).start();
    }
}
