/*
 * Base for commands that hold a background TaskExecutor and a MainThreadExecutor: submit queues
 * the command's own run on the background executor, execute queues extra work there, and
 * postToMain hands results back to the main thread.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;

import com.cytavel.corebundle.net.command.contract.Command;
import com.cytavel.corebundle.threading.MainThreadExecutor;
import com.cytavel.corebundle.threading.TaskExecutor;

public abstract class AbstractCommand implements Command {
    protected Context appContext;
    protected MainThreadExecutor mainExecutor;
    protected TaskExecutor executor;

    public AbstractCommand(Context context, MainThreadExecutor executor, TaskExecutor taskExecutor) {
        // Keeps only the application context, so a command that outlives a screen does not hold on
        // to that screen's context.
        appContext = context.getApplicationContext();
        this.mainExecutor = executor;
        this.executor = taskExecutor;
    }

    protected void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    @Override
    public void submit() {
        executor.execute(this);
    }

    protected void postToMain(Runnable runnable) {
        mainExecutor.post(runnable);
    }

    protected String getString(int stringId) {
        return appContext.getString(stringId);
    }
}
