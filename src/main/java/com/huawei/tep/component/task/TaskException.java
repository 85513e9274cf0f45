package com.huawei.tep.component.task;

/**
 * 任务异常，消息为错误码
 * 
 */
public class TaskException extends Exception
{
    private static final long serialVersionUID = 1L;
    
    /**
     * @param code
     *            错误码
     */
    public TaskException(int code)
    {
        super(String.valueOf(code));
    }
}
