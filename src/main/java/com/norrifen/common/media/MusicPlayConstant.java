/*
 * Integer codes exchanged between MusicPlayControl and MusicPlayHandler: a PlayEvent goes in a
 * Message's what, and a PlayErrorCode goes in arg1 of an error event. The groups reuse values such
 * as 257, so compare a code only within its own group.
 */
package com.norrifen.common.media;

public interface MusicPlayConstant
{

    interface PlayEvent
    {
        int PLAY_EVENT_IDLE = 256;
        int PLAY_EVENT_STARTED = 257;
        int PLAY_EVENT_PROGRESS = 258;
        int PLAY_EVENT_PAUSE = 259;
        int PLAY_EVENT_COMPLETE = 260;
        int PLAY_EVENT_ERROR = 261;
    }

    interface PlayState
    {
        int PLAY_STATE_BUFFER = 257;
        int PLAY_STATE_PLAYING = 258;
        int PLAY_STATE_PAUSE = 259;
        int PLAY_STATE_IDLE = 260;
    }

    interface PlayErrorCode
    {
        int PLAY_URL_IS_NULL_ERROR = 257;
        int PLAY_NETWORK_CONNECT_ERROR = 258;
        int PLAY_NO_CONNECT_ERROR = 259;
    }
}
