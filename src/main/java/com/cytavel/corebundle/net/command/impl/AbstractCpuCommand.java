/*
 * Command base whose constructor creates a new CpuThreadPool and main-thread handler for each
 * instance, unlike the shared I/O pool.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;

import com.cytavel.corebundle.threading.pool.CpuThreadPool;
import com.cytavel.corebundle.threading.pool.HandlerMainExecutor;

public abstract class AbstractCpuCommand extends AbstractCommand {
    public AbstractCpuCommand(Context context) {
        super(context, new HandlerMainExecutor(), new CpuThreadPool());
    }
}
