/*
 * Declares the controls a player offers: start, run, stop and pause toggling.
 */
package nl.ixdevan.multimedia.audio.player;

public interface AudioPlayer {

    void run();
    void stopPlaying();
    void togglePause();
    void start();

}
