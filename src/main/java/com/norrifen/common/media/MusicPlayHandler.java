/*
 * Turns PlayEvent codes from MusicPlayControl into calls on protected hooks that subclasses
 * override; by default each hook only logs. The Handler is built without an explicit Looper, so
 * the hooks run on the thread that created it.
 */
package com.norrifen.common.media;

import android.os.Handler;
import android.os.Message;

import com.norrifen.common.media.MusicPlayConstant.PlayEvent;
import com.norrifen.common.util.log.LogX;

public class MusicPlayHandler extends Handler
{
    private static final String TAG = "MusicPlayHandler";

    @Override
    public void handleMessage(Message msg)
    {
        switch (msg.what)
        {
            case PlayEvent.PLAY_EVENT_IDLE:
                handlerMusicIdle();
                break;

            case PlayEvent.PLAY_EVENT_STARTED:
                handlerMusicStarted();
                break;

            case PlayEvent.PLAY_EVENT_PROGRESS:
                // arg1 is the duration and arg2 is the current position, both in milliseconds.
                handlerMusicProgress(msg.arg1, msg.arg2);
                break;

            case PlayEvent.PLAY_EVENT_PAUSE:
                handlerMusicPause();
                break;

            case PlayEvent.PLAY_EVENT_COMPLETE:
                handlerMusicComplete();
                break;

            case PlayEvent.PLAY_EVENT_ERROR:
                // arg1 holds a PlayErrorCode value.
                handlerMusicError(msg.arg1);
                break;

            // Codes outside PlayEvent are ignored.
            default:
                break;
        }
    }

    protected void handlerMusicStarted()
    {
        LogX.getInstance().info(TAG, "handlerMusicStarted");
    }

    protected void handlerMusicProgress(int duration, int currentPosition)
    {
        LogX.getInstance().info(TAG, "handlerMusicProgress");
    }

    protected void handlerMusicPause()
    {
        LogX.getInstance().info(TAG, "handlerMusicPause");
    }

    protected void handlerMusicComplete()
    {
        LogX.getInstance().info(TAG, "handlerMusicComplete");
    }

    protected void handlerMusicIdle()
    {
        LogX.getInstance().info(TAG, "handlerMusicIdle");
    }

    protected void handlerMusicError(int error)
    {
        LogX.getInstance().info(TAG, "handlerMusicError, errorCode = " + error);
    }
    
}
