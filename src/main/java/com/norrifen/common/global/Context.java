/*
 * Process-wide holder that lazily creates one instance on the first getInstance call and keeps an
 * Application and two TaskManager references, all set from outside. init or setApplication must
 * run before getApplication returns anything but null. The task managers stay null until their
 * setters are called. The yanshi flag is static, independent of the instance, and shared by all
 * callers.
 */
package com.norrifen.common.global;

import android.app.Application;

import com.huawei.tep.component.task.TaskManager;

public final class Context
{
    private static Context instance = null;
    
    private Application application;
    
    /**
     * Null until setDownloadTaskManager is called; nothing in this class creates it.
     */
    private TaskManager downloadTaskManager;
    
    private TaskManager httpTaskManager;
    
    /**
     * Static rather than instance state, so isYanShi can read it without calling getInstance.
     */
    private static boolean yanshi = false;
    
    private Context()
    {    
    }
    
    public static Context getInstance()
    {
        if (instance == null)
        {
            instance = new Context();
        }
        return instance;
    }
    
    /**
     * Same effect as getInstance().setApplication(application), and creates the instance if
     * needed.
     */
    public static void init(Application application)
    {
        getInstance().application = application;
    }
    
    /**
     * @return the yanshi
     */
    public static boolean isYanShi()
    {
        return yanshi;
    }

    /**
     * @param yanshi the yanshi to set
     */
    public static void setYanShi(boolean yanshi)
    {
        Context.yanshi = yanshi;
    }

    /**
     * @return the application
     */
    public Application getApplication()
    {
        return application;
    }
    
    /**
     * @return the downloadTaskManager
     */
    public TaskManager getDownloadTaskManager()
    {
        return downloadTaskManager;
    }
    
    /**
     * @return the httpTaskManager
     */
    public TaskManager getHttpTaskManager()
    {
        return httpTaskManager;
    }
    
    /**
     * @param application the application to set
     */
    public void setApplication(Application application)
    {
        this.application = application;
    }
    
    /**
     * @param downloadTaskManager the downloadTaskManager to set
     */
    public void setDownloadTaskManager(TaskManager downloadTaskManager)
    {
        this.downloadTaskManager = downloadTaskManager;
    }
    
    /**
     * @param httpTaskManager the httpTaskManager to set
     */
    public void setHttpTaskManager(TaskManager httpTaskManager)
    {
        this.httpTaskManager = httpTaskManager;
    }
}
