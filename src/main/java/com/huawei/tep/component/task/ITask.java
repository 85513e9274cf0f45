package com.huawei.tep.component.task;

/**
 * 可由TaskManager执行的任务
 * 
 */
public interface ITask extends Runnable
{
    /**
     * 任务状态
     */
    enum State
    {
        START, RUNNING, PAUSE, CANCEL, FINISH, ERROR;
    }
    
    /**
     * 获取任务状态
     * 
     * @return 任务状态
     */
    State getState();
    
    /**
     * 设置任务状态，任务在执行中读取它来暂停或取消
     * 
     * @param state
     *            任务状态
     */
    void setState(State state);
}
