/*
 * Plays one audio URL at a time through a single shared MediaPlayer and reports its life cycle as
 * PlayEvent messages to a caller-supplied MusicPlayHandler. initPlay checks the network and the
 * URL, releases any previous player, arms a 30-second timeout and prepares asynchronously.
 * onPrepared then cancels the timeout and starts playback, while a background thread posts the
 * duration and position once a second. The player field is used by caller threads, the progress
 * thread and the release thread, so every access to it holds one lock object. releasePlay cancels
 * the timeout, frees the player, stops the progress thread and finishes by sending IDLE.
 */
package com.norrifen.common.media;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import com.huawei.tep.utils.Logger;
import com.norrifen.common.media.MusicPlayConstant.PlayErrorCode;
import com.norrifen.common.media.MusicPlayConstant.PlayEvent;
import com.norrifen.common.util.Utils;

public class MusicPlayControl implements OnPreparedListener,
        OnBufferingUpdateListener, OnCompletionListener, OnSeekBarChangeListener
{
    private static final String TAG = "MusicPlayControl";

    /**
     * Milliseconds allowed for a prepare attempt to end in onPrepared, an error or completion
     * before it is abandoned.
     */
    private static final int TIME_OUT_TIME = 30000;

    /**
     * The only message code this timeout handler receives; every cancel passes it to
     * removeMessages.
     */
    private static final int TIME_OUT_MSG_WHAT = 512;

    /**
     * Lazily created instance shared by all callers; getInstance is synchronized, so concurrent
     * first calls still create only one.
     */
    private static MusicPlayControl mMusicPlayControl;

    private MediaPlayer mMediaPlayer;

    private MusicPlayProgress mMusicPlayProgress;

    /**
     * Receives all events and is replaced on each initPlay; while it is null, events are dropped.
     */
    private MusicPlayHandler mMusicPlayHandler;

    // 超时消息
    public Handler mTimeoutHandler = new Handler()
    {
        // Runs on the Looper of the thread that constructed the singleton, because the Handler is
        // built without an explicit Looper. On timeout it reports PLAY_NETWORK_CONNECT_ERROR, and
        // releasePlay then frees the unprepared player and adds an IDLE event.
        public void handleMessage(Message msg)
        {
            if (TIME_OUT_MSG_WHAT == msg.what)
            {
                doSendPlayErrorMsg();
                releasePlay();
            }
        }
    };

    /**
     * Guards mMediaPlayer against the caller threads, the progress thread and the thread started
     * by releasePlayAsyn.
     */
    private final Object mediaPalySyncObject = new Object();

    private MusicPlayControl(Context context)
    {

    }

    /**
     * 获取MusicPlayControl
     * 
     * @param context
     *            Context
     * @return MusicPlayControl
     */
    public static synchronized MusicPlayControl getInstance(Context context)
    {
        if (null == mMusicPlayControl)
        {
            mMusicPlayControl = new MusicPlayControl(context);
        }
        return mMusicPlayControl;
    }

    /**
     * 初始化音频资源，并开始播放
     * 
     * @param playUrl
     *            音频地址
     * @param musicPlayHandler
     *            musicPlayHandler
     */
    public void initPlay(String playUrl, MusicPlayHandler musicPlayHandler)
    {
        // Stored before the checks so that the error events below reach this new handler.
        mMusicPlayHandler = musicPlayHandler;

        if (!Utils.isOnline())
        {
            doSendPlayNoNetError();
            return;
        }

        // The URL must be non-empty and must end with a supported extension; see
        // MusicPlayUtils.checkUrl.
        if (!MusicPlayUtils.checkUrl(playUrl))
        {
            doSendPlayUrlIsNullError();
            return;
        }

        //播放新歌之前先释放上次的歌曲
        releasePlay();
        // Posted after releasePlay because releasePlay removes pending timeout messages; in the
        // reverse order the new timeout would be cancelled at once.
        mTimeoutHandler.sendEmptyMessageDelayed(TIME_OUT_MSG_WHAT,
                TIME_OUT_TIME);
        createPlayer(playUrl);
    }

    /**
     * 释放音乐播放handler，防止内存泄漏
     */
    public void removePlayHandler()
    {
        // Events sent after this are dropped, but playback continues until the player is released.
        mMusicPlayHandler = null;
    }

    private void doSendPlayUrlIsNullError()
    {
        Message msg = new Message();
        msg.what = PlayEvent.PLAY_EVENT_ERROR;
        msg.arg1 = PlayErrorCode.PLAY_URL_IS_NULL_ERROR;
        sendMessage(msg);
    }

    private void doSendPlayNoNetError()
    {
        Message msg = new Message();
        msg.what = PlayEvent.PLAY_EVENT_ERROR;
        msg.arg1 = PlayErrorCode.PLAY_NO_CONNECT_ERROR;
        sendMessage(msg);
    }

    /**
     * 异常发生时，抛出播放异常消息
     */
    private void doSendPlayErrorMsg()
    {
        // The timeout, a failed setDataSource or prepareAsync, MediaPlayer errors and start or
        // pause exceptions all send this same code, so the code alone does not tell them apart.
        Message msg = new Message();
        msg.what = PlayEvent.PLAY_EVENT_ERROR;
        msg.arg1 = PlayErrorCode.PLAY_NETWORK_CONNECT_ERROR;
        sendMessage(msg);
    }
    
    /**
     * 异步线程中调用releasePlay()
     */
    public void releasePlayAsyn()
    {
        // Moves the possibly blocking lock wait and the stop and release calls off the caller's
        // thread; Handler removeMessages and send calls may be made from any thread.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                releasePlay();
            }
            
        }).start();
    }

    /**
     * 创建音频播放器
     * 
     * @param playUrl
     *            音频地址
     */
    private void createPlayer(String playUrl)
    {
        synchronized (mediaPalySyncObject)
        {
            // A new player is created for each initPlay, and its listeners are attached before
            // prepareAsync so the prepared and error callbacks are not missed.
            mMediaPlayer = new MediaPlayer();
            addMediaPlayListener();
        }
        try
        {
            Logger.i(TAG, "createPlayer, playUrl = " + playUrl);
            synchronized (mediaPalySyncObject)
            {
                mMediaPlayer.setDataSource(playUrl);
                // Returns at once; the result arrives later in onPrepared, the error listener or
                // the timeout.
                mMediaPlayer.prepareAsync();
                // Started only after setDataSource and prepareAsync have succeeded, so a failure
                // leaves no progress thread running.
                mMusicPlayProgress = new MusicPlayProgress();
                mMusicPlayProgress.start();
            }
        }
        catch (Exception e)
        {
            Logger.e(TAG, "createPlayer, exception occurs:", e);
            // The player stays assigned here until the next releasePlay. The timeout posted by
            // initPlay is cancelled so this error is reported only once.
            mTimeoutHandler.removeMessages(TIME_OUT_MSG_WHAT);
            doSendPlayErrorMsg();
        }
    }

    /**
     * 添加媒体播放监听器
     */
    private void addMediaPlayListener()
    {
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnBufferingUpdateListener(this);
        mMediaPlayer.setOnErrorListener(new OnErrorListener()
        {
            public boolean onError(MediaPlayer mp, int what, int extra)
            {
                mTimeoutHandler.removeMessages(TIME_OUT_MSG_WHAT);
                doSendPlayErrorMsg();
                // Returning false makes MediaPlayer also call onCompletion, so the handler
                // receives ERROR followed by COMPLETE.
                return false;
            }
        });
    }

    /**
     * 开始播放
     */
    public void startPlay()
    {
        Logger.i(TAG, "startPlay, start");
        try
        {
            synchronized (mediaPalySyncObject)
            {
                // With no player there is nothing to start, so IDLE is reported instead.
                if (null == mMediaPlayer)
                {
                    Logger.i(TAG, "startPlay, mMediaPlayer is null");
                    sendEmptyMessage(PlayEvent.PLAY_EVENT_IDLE);
                    return;
                }
                else if (mMediaPlayer.isPlaying())
                {
                    // Already playing, so no second STARTED event is sent.
                    return;
                }
                mMediaPlayer.start();
                sendEmptyMessage(PlayEvent.PLAY_EVENT_STARTED);
            }
        }
        catch (Exception e)
        {
            Logger.e(TAG, "startPlay, Exception occurs, e = ", e);
            doSendPlayErrorMsg();
        }
        Logger.i(TAG, "startPlay, end");
    }

    /**
     * 暂停播放
     */
    public void pausePlay()
    {
        Logger.i(TAG, "pausePlay, start");
        try
        {
            synchronized (mediaPalySyncObject)
            {
                if (mMediaPlayer != null)
                {
                    if (mMediaPlayer.isPlaying())
                    {
                        mMediaPlayer.pause();
                    }
                }
            }
        }
        catch (Exception e)
        {
            Logger.e(TAG, "pausePlay, Exception occurs, e = ", e);
            doSendPlayErrorMsg();
        }
        finally
        {
            // PAUSE is sent on every path, even when nothing was playing, the player was null, or
            // an ERROR was just sent.
            sendEmptyMessage(PlayEvent.PLAY_EVENT_PAUSE);
        }
        Logger.i(TAG, "pausePlay, end");
    }
    
    /**
     * Pauses like pausePlay but sends no PAUSE or ERROR event; failures are only logged.
     */
    public void pausePlayOnBackground()
    {
        Logger.i(TAG, "pausePlayOnBackground, start");
        try
        {
            synchronized (mediaPalySyncObject)
            {
                if (mMediaPlayer != null)
                {
                    if (mMediaPlayer.isPlaying())
                    {
                        mMediaPlayer.pause();
                    }
                }
            }
        }
        catch (Exception e)
        {
            Logger.e(TAG, "pausePlayOnBackground, Exception occurs, e = ", e);
        }
        Logger.i(TAG, "pausePlayOnBackground, end");
    }
    
    /**
     * Stops playback without releasing it: the player, its listeners and the progress thread stay
     * in place and no event is sent, so releasePlay is still needed to free them.
     */
    public void stopPlay()
    {
        try
        {
            synchronized (mediaPalySyncObject)
            {
                if (mMediaPlayer != null)
                {
                    mMediaPlayer.stop();
                }
            }
        }
        catch (Exception e)
        {
            Logger.e(TAG, "pausePlayOnBackground, Exception occurs, e = ", e);
        }
    }

    /**
     * 释放播放器资源
     */
    private void releasePlay()
    {
        Logger.i(TAG, "releasePlay, start");
        MusicPlayProgress musicPlayProgress;
        // Cancelled first so a pending timeout cannot fire later and release a player created
        // after this call.
        mTimeoutHandler.removeMessages(TIME_OUT_MSG_WHAT);
        try
        {
            synchronized (mediaPalySyncObject)
            {
                if (null == mMediaPlayer)
                {
                    Logger.i(TAG, "releasePlay, mMediaPlayer is null");
                    // This return still runs the finally block, which sends IDLE.
                    return;
                }
                
                // stop is called only while playing; MediaPlayer.release may be called from any
                // state.
                if (mMediaPlayer.isPlaying())
                {
                    mMediaPlayer.stop();
                }
                mMediaPlayer.release();
                mMediaPlayer = null;
            }
        }
        catch (Exception e)
        {
            Logger.e(TAG, "releasePlay, Exception occurs, e = ", e);
        }
        finally
        {
            // Read into a local because the field is reset below. stopProgress only sets a flag,
            // so the thread may finish its current one-second sleep, and it then finds
            // mMediaPlayer null under the lock and sends nothing.
            musicPlayProgress = mMusicPlayProgress;
            if (null != musicPlayProgress)
            {
                musicPlayProgress.stopProgress();
                mMusicPlayProgress = null;
            }
            Logger.i(TAG, "releasePlay, end");
            sendEmptyMessage(PlayEvent.PLAY_EVENT_IDLE);
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp)
    {
        Logger.i(TAG, "onCompletion");
        // The player is kept after completion. The progress thread stops posting because isPlaying
        // is false, but it keeps looping until releasePlay.
        sendEmptyMessage(PlayEvent.PLAY_EVENT_COMPLETE);
        mTimeoutHandler.removeMessages(TIME_OUT_MSG_WHAT);
    }

    // 缓冲进度更新
    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent)
    {
        Logger.i(TAG, "onBufferingUpdate, percent = " + percent);
    }

    @Override
    public void onPrepared(android.media.MediaPlayer mp)
    {
        Logger.i(TAG, "onPrepared");
        mTimeoutHandler.removeMessages(TIME_OUT_MSG_WHAT);
        // Playback starts as soon as the player is prepared, and a STARTED event follows.
        startPlay();
    }

    private void sendEmptyMessage(int eventCode)
    {
        // Copied to a local so that a concurrent removePlayHandler between the null check and the
        // send cannot cause a NullPointerException.
        MusicPlayHandler musicPlayHandler = mMusicPlayHandler;
        if (null != musicPlayHandler)
        {
            musicPlayHandler.sendEmptyMessage(eventCode);
        }
    }

    private void sendMessage(Message msg)
    {
        // Uses the same local-copy guard as sendEmptyMessage; with no handler the message is
        // dropped.
        MusicPlayHandler musicPlayHandler = mMusicPlayHandler;
        if (null != musicPlayHandler)
        {
            musicPlayHandler.sendMessage(msg);
        }
    }

    /**
     * 更新进度条上的播放进度
     * 
     */
    private class MusicPlayProgress extends Thread
    {
        /**
         * volatile so that the flag set by stopProgress on another thread is seen by the loop in
         * run.
         */
        private volatile boolean isStop = false;

        private static final long PROGRESS_INTERVAL = 1000L;

        @Override
        public void run()
        {
            // Each pass waits 1000 ms and then, only while playing, posts the duration as arg1 and
            // the position as arg2, both in milliseconds; for example, 3:25 into a 4:00 track
            // gives arg1 240000 and arg2 205000.
            while (!isStop)
            {
                try
                {
                    sleep(PROGRESS_INTERVAL);
                    synchronized (mediaPalySyncObject)
                    {
                        if (null != mMediaPlayer && mMediaPlayer.isPlaying())
                        {
                            Message message = Message.obtain();
                            message.what = PlayEvent.PLAY_EVENT_PROGRESS;
                            message.arg1 = mMediaPlayer.getDuration();
                            message.arg2 = mMediaPlayer.getCurrentPosition();
                            sendMessage(message);
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any exception, including an interrupted sleep, is logged and the loop goes
                    // on; only stopProgress ends the thread.
                    Logger.i(TAG, "MusicPlayProgress, exception occurs, e = ", e);
                }
            }
        }

        public void stopProgress()
        {
            isStop = true;
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromUser)
    {
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
    }
}
