package com.norrifen.common.media;

import android.content.Context;
import android.content.Intent;

/**
 * 手机呼叫状态监听器
 *
 */
public interface PhoneStateChangeListener
{
    /**
     * 处理呼叫状态监听事件
     * @param context 
     * @param intent 对应手机状态是空闲消息ACTION_PHONE_STATE的intent
     */
    void handleEvent(Context context, Intent intent);
}
