package com.norrifen.common.receiver;

/**
 * 系统广播接收自动机的observer
 * observer of system receiver
 * 
 */
public interface SysRecObserver {
    /**
     * 观察到变化
     * change
     * 
     * @param data data
     */
    void update(Object data);
}
