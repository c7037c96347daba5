package com.cytavel.actionqueue.action;

import android.content.Context;

/**
 * A deferred startup action: the ActionQueue calls it off the main thread with the application
 * context.
 */
public interface AsyncConfigurationAction extends ActionService {
    void asyncUpdateConfiguration(Context aggregateContext);
}
