/*
 * Command base that runs on the shared IoThreadPool singleton and gets a new main-thread handler
 * per instance.
 */
package com.cytavel.corebundle.net.command.impl;

import android.content.Context;

import com.cytavel.corebundle.threading.pool.HandlerMainExecutor;
import com.cytavel.corebundle.threading.pool.IoThreadPool;

public abstract class AbstractIOCommand extends AbstractCommand {
    public AbstractIOCommand(Context context) {
        super(context, new HandlerMainExecutor(), IoThreadPool.getInstance());
    }
}
