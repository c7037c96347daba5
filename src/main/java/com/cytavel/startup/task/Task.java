package com.cytavel.startup.task;

import android.app.Application;

import java.util.Collections;
import java.util.List;

/**
 * One step of the startup sequence. StartupManager runs it on a worker thread once every task that
 * dependsOn() names has finished; a task whose needWait() is true holds StartupManager.start() until
 * it is done.
 */
public abstract class Task implements Runnable {

    protected Application mContext;

    public void setContext(Application context) {
        mContext = context;
    }

    public List<Class<? extends Task>> dependsOn() {
        return Collections.emptyList();
    }

    public boolean needWait() {
        return false;
    }

    /**
     * True for tasks that must run on the main thread (MainTask).
     */
    public boolean runOnMainThread() {
        return false;
    }
}
