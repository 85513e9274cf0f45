/*
 * Holds process-wide static state that the player screens share: the views showing the current
 * track, its progress and its loading indicator, a loading flag, start and duration labels, and a
 * pitch/tempo switch. Every setter just overwrites the stored value, so the last caller wins.
 */
package com.zalteria.norrifen.ranan.utils;

import android.view.View;

public class AppUtil {

    public static final String TAG = "ranan";



    public static boolean enablePitchTempo = true;

    private static View lastPlaying;
    private static View lastPlayingProgress;

    private static View lastLoading;
    /**
     * Set to false by SoundUtil's buffering listener once a streamed track reports more than 1
     * percent buffered.
     */
    private static boolean isLoadingNow;

    public static void setLastPlaying(View v){
        lastPlaying = v;
    }
    
    public static View getLastPlayingProgress() {
        return lastPlayingProgress;
    }

    public static void setLastPlayingProgress(View lastPlayingProgress) {
        AppUtil.lastPlayingProgress = lastPlayingProgress;
    }

    public static View getLastPlaying(){
        return lastPlaying;
    }

    public static boolean isLoadingNow() {
        return isLoadingNow;
    }

    public static void setLoadingNow(boolean loadingNow) {
        isLoadingNow = loadingNow;
    }

    /**
     * Kept as already formatted strings; nothing here parses or checks them.
     */
    private static String startTime;
    private static String durationTime;

    public static String getStartTime() {
        return startTime;
    }

    public static void setStartTime(String startTime) {
        AppUtil.startTime = startTime;
    }

    public static String getDurationTime() {
        return durationTime;
    }

    public static void setDurationTime(String durationTime) {
        AppUtil.durationTime = durationTime;
    }

    public static View getLastLoading() {
        return lastLoading;
    }

    public static void setLastLoading(View loading) {
        lastLoading = loading;
    }

}
