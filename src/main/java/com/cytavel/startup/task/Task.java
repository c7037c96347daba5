package com.cytavel.startup.task;

import android.app.Application;

import com.cytavel.startup.AppContextHolder;

import java.util.Collections;
import java.util.List;

/**
 * One step of the startup sequence. StartupManager runs it on a worker thread once every task that
 * dependsOn() names has finished; a task whose needWait() is true holds StartupManager.start() until
 * it is done.
 */
public abstract class Task implements Runnable {

    /**
     * The app's, until StartupManager (or the task's maker) sets it: a task that a later job builds
     * and runs itself (InitClientTask's PushTask) has it too.
     */
    protected Application mContext = AppContextHolder.getApplication();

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
