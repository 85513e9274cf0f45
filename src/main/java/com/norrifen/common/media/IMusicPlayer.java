package com.norrifen.common.media;

/**
 * 播放器相關接口定義
 */
public interface IMusicPlayer {

    /**
     * Phone狀態變化
     * 
     * @param phoneState
     *        電話狀態
     */
    void phoneStatuChange(int phoneState);

}
