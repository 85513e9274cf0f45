package com.huawei.tep.component.task;

/**
 * 任务基类，保存任务状态；新任务的状态为START
 * 
 */
public abstract class BaseTask implements ITask
{
    /**
     * 其他线程设置的状态要让执行线程立即看到
     */
    private volatile State mState = State.START;
    
    @Override
    public State getState()
    {
        return mState;
    }
    
    @Override
    public void setState(State state)
    {
        mState = state;
    }
}
