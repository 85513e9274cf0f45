package nl.ixdevan.multimedia.audio.player;

/**
 * Called on the player's own thread, after its AudioTrack is released.
 */
public interface PlayerCompletationListiner {
    /**
     * This method is called when playing is completed by AudioPlayers
     */
    void completed();
}
