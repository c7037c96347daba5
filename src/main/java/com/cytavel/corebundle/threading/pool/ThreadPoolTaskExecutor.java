/*
 * Adapts a ThreadPoolExecutor to TaskExecutor; both execute overloads submit to the same pool, so
 * commands and plain runnables share its threads and its queue.
 */
package com.cytavel.corebundle.threading.pool;

import com.cytavel.corebundle.net.command.contract.Command;
import com.cytavel.corebundle.threading.TaskExecutor;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ThreadPoolTaskExecutor implements TaskExecutor {
    //线程队列
    private final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<>();
    private ThreadPoolExecutor executor;

    protected ThreadPoolTaskExecutor(int corePoolSize,
                                     int maxPoolSize,
                                     int keepAliveTime,
                                     TimeUnit timeUnit,
                                     ThreadFactory factory) {
        // Tasks beyond the busy core threads wait in the unbounded workQueue; ThreadPoolExecutor
        // starts threads above corePoolSize only when the queue refuses a task, which an unbounded
        // queue does not do.
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime,
                timeUnit, workQueue, factory);
    }

    protected ThreadPoolTaskExecutor(int corePoolSize,
                                     int maxPoolSize,
                                     int keepAliveTime,
                                     TimeUnit timeUnit) {
        // Without a factory, the executor falls back to its default thread factory.
        executor = new ThreadPoolExecutor(corePoolSize, maxPoolSize, keepAliveTime,
                timeUnit, workQueue);
    }

    @Override
    public void execute(Command command) {
        // submit wraps the task in a Future that is dropped here, so an exception thrown by the
        // command is held in it rather than reaching the thread's uncaught-exception handler.
        executor.submit(command);
    }

    @Override
    public void execute(Runnable runnable) {
        executor.submit(runnable);
    }
}
