package com.huawei.tep.component.task;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 任务管理器：在固定数目的工作线程上按提交顺序执行任务，多出的任务排队等待
 * 
 */
public class TaskManager
{
    private ExecutorService mExecutor;
    
    /**
     * @param workerCount
     *            工作线程数，为1时任务逐个执行
     */
    public TaskManager(int workerCount)
    {
        mExecutor = Executors.newFixedThreadPool(workerCount);
    }
    
    /**
     * 提交任务
     * 
     * @param task
     *            任务
     */
    public void runTask(ITask task)
    {
        mExecutor.execute(task);
    }
}
