package com.norrifen.common;

import android.content.Context;

/**
 * 初始化管理器，包括客户端、组件、插件等初始化实现
 *
 */
public interface IInitManager {

    /** 启动客户端程序
     * @param context 应用程序Context
     */
    public void initClient(final Context context);
}
