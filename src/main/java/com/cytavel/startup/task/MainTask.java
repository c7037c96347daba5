package com.cytavel.startup.task;

/**
 * A startup task that runs on the main thread, in the order it was added, once its dependencies
 * are done.
 */
public abstract class MainTask extends Task {

    @Override
    public boolean runOnMainThread() {
        return true;
    }
}
