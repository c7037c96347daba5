/*
 * Runs PoolTask objects on a ThreadPoolExecutor that a subclass supplies, and logs each task's
 * submission, start, finish or cancellation with timing and pool counters. addTask wraps a task in
 * a TimedTask unless it already is one, submits the wrapper, and records the caller's task with
 * its Future in a pending map, which blocks resubmission of an equal task. The shared listener's
 * finish and cancel callbacks unwrap the task and call removeTask, which also cancels the Future
 * and drops it from the executor queue on cancellation. Subclasses must assign executor before
 * addTask does anything.
 */
package com.amap.api.col.core;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

public abstract class ManagedThreadPool {
    /**
     * Stays null until a subclass assigns it; while null, addTask drops tasks and logPoolState
     * logs nothing.
     */
    protected ThreadPoolExecutor executor;

    // Threadpool name used for logging
    protected String name = "";

    public Executor getExecutor() {
        return executor;
    }

    /**
     * Writes one line such as "[io] ctx | pool=2/4/8 | active=1 | queue=3 | pending=4 |
     * completed=10", where pool is current/core/max threads and pending counts tracked tasks,
     * queued or running.
     */
    private void logPoolState(String context) {
        if (executor != null) {
            String poolInfo = "[" + name + "] " + context
                + " | pool=" + executor.getPoolSize()            // current pool size
                + "/" + executor.getCorePoolSize()               // core pool size
                + "/" + executor.getMaximumPoolSize()            // max pool size
                + " | active=" + executor.getActiveCount()       // active thread count
                + " | queue=" + executor.getQueue().size()       // tasks in queue
                + " | pending=" + pending.size()                 // pending tasks (total)
                + " | completed=" + executor.getCompletedTaskCount(); // completed task count
            Logger2.a("AMapThreadPool", poolInfo, false);
        }
    }

    /**
     * Keyed by the caller's original task, never the TimedTask wrapper; entries are added in
     * addTask and taken out only by removeTask. It is a concurrent map because the listener
     * callbacks may reach it from other threads.
     */
    private ConcurrentHashMap<PoolTask, Future<?>> pending = new ConcurrentHashMap<PoolTask, Future<?>>();
    /**
     * One instance shared by every wrapper and inner task; each callback unwraps a TimedTask to
     * its inner task before removeTask, because that is the key pending uses.
     */
    protected PoolTask.TaskListener listener = new PoolTask.TaskListener() {
        public final void onTaskStarted(PoolTask task) {
            if (task instanceof TimedTask) {
                TimedTask timedTask = (TimedTask) task;
                // Start time is set here, not in runTask, so waitTime is startTime minus
                // submitTime: submitted at 1000 and started at 1250 gives waitTime=250ms.
                timedTask.markStarted();
                Logger2.a("AMapThreadPool", 
                    "[" + name + "] Task started executing | task=" + timedTask.getTaskName(), false);
            } else {
                Logger2.a("AMapThreadPool", 
                    "[" + name + "] Task started executing | task=" + task.getClass().getSimpleName(), false);
            }
        }

        public final void onTaskFinished(PoolTask task) {
            String taskName;
            try {
                if (task instanceof TimedTask) {
                    TimedTask timedTask = (TimedTask) task;
                    // Stamps the end time: started at 1250 and finished at 1400 gives
                    // executeTime=150ms.
                    long executeTime = timedTask.endAndGetExecuteTime();
                    taskName = timedTask.getTaskName();
                    String finishInfo = "[" + name + "] Task finished | task=" + taskName
                        + " | waitTime=" + (timedTask.getStartTime() - timedTask.getSubmitTime())
                        + "ms | executeTime=" + executeTime + "ms";
                    Logger2.a("AMapThreadPool", finishInfo, false);
                } else {
                    taskName = task.getClass().getSimpleName();
                    Logger2.a("AMapThreadPool", 
                        "[" + name + "] Task finished | task=" + taskName, false);
                }
            } finally {
                // In finally so the pending entry is dropped even if logging throws; no cancel is
                // needed for a finished task.
                removeTask((task instanceof TimedTask ? ((TimedTask) task).getInnerTask() : task), false);
            }
            // Runs after removal, so the logged pending count no longer includes this task.
            logPoolState("Task completed (" + taskName + ")");
        }

        public final void onTaskCancelled(PoolTask task) {
            String taskName;
            try {
                if (task instanceof TimedTask) {
                    TimedTask timedTask = (TimedTask) task;
                    taskName = timedTask.getTaskName();
                    Logger2.a("AMapThreadPool", 
                        "[" + name + "] Task cancelled | task=" + taskName, false);
                } else {
                    taskName = task.getClass().getSimpleName();
                    Logger2.a("AMapThreadPool", 
                        "[" + name + "] Task cancelled | task=" + taskName, false);
                }
            } finally {
                // cancel is true, so the Future is cancelled with interruption and also taken off
                // the executor queue.
                removeTask((task instanceof TimedTask ? ((TimedTask) task).getInnerTask() : task), true);
            }
            logPoolState("Task cancelled (" + taskName + ")");
        }
    };

    /**
     * Remove the task from the queue, cancelling it if requested
     */
    protected synchronized void removeTask(PoolTask task, boolean cancel) {
        try {
            // Removing first means a repeated call for the same task finds null and cancels
            // nothing.
            Future<?> future = pending.remove(task);
            if (cancel && future != null) {
                // true interrupts the worker thread if the task is already running.
                future.cancel(true);
                if (executor != null && future instanceof Runnable) {
                    // ThreadPoolExecutor.submit queues a Runnable FutureTask, so removing it frees
                    // the queue slot now instead of leaving a cancelled entry for a worker to
                    // skip.
                    executor.remove((Runnable) future);
                }
            }
        } catch (Throwable e) {
            // Any failure is logged and swallowed, so callers always return normally.
            ErrorLogger.a(e, "TPool", "removeQueue");
            e.printStackTrace();
        }
    }

    public synchronized void addTask(PoolTask task) {
        // Wrap with TimedTask to track execution time
        PoolTask timedTask = (task instanceof TimedTask) ? task : new TimedTask(task);
        
        // Both branches yield the caller's class name, since a wrapper reports its inner task's
        // name.
        String taskName = timedTask instanceof TimedTask ? 
            ((TimedTask) timedTask).getTaskName() : timedTask.getClass().getSimpleName();
        
        // Check if task is already queued/running
        if (containsTask(task)) {
            // Reached while a task equal to this one, by PoolTask's own equals, is still pending.
            Logger2.a("AMapThreadPool", 
                "[" + name + "] Task already in queue, skip | task=" + taskName, false);
            return;
        }
        
        // Check if ThreadPool is available
        if (executor == null || executor.isShutdown()) {
            Logger2.b("AMapThreadPool", 
                "[" + name + "] ThreadPool is null or shutdown, skip | task=" + taskName, false);
            return;
        }

        // Set listener for lifecycle callbacks
        timedTask.listener = listener;
        if (task != timedTask) {
            // When a wrapper was created, the inner task gets the listener too, not only the
            // wrapper.
            task.listener = listener;
        }
        
        // Submit task to ThreadPool
        Future<?> future;
        try {
            // Mark submission time
            if (timedTask instanceof TimedTask) {
                ((TimedTask) timedTask).markSubmitted();
            }
            
            // May throw RejectedExecutionException if the pool is saturated or was shut down after
            // the check above.
            future = executor.submit(timedTask);
            
            Logger2.a("AMapThreadPool", 
                "[" + name + "] Task submitted | task=" + taskName + 
                " | queue=" + executor.getQueue().size() + " | pending=" + pending.size(), false);
            if (future == null) {
                return;
            }
            
        } catch (RejectedExecutionException e) {
            Logger2.b("AMapThreadPool", 
                "[" + name + "] Task rejected | task=" + taskName + 
                " | reason=" + e.getMessage(), false);
            logPoolState("Task rejected (" + taskName + ")");
            ErrorLogger.a(e, "TPool", "addTask");
            return;
        }
        
        // Track pending task
        synchronized (this) {
            try {
                // Keyed by the original task so containsTask and the listener's unwrapped
                // removeTask find the same entry.
                pending.put(task, future);
            } catch (Throwable e) {
                ErrorLogger.a(e, "TPool", "addQueue");
                e.printStackTrace();
            }
        }

        // If task already completed, remove immediately
        if (future.isDone()) {
            // Drops the entry at once when the Future is already done by the time it is recorded.
            removeTask(task, false);
        }
        
        // Log pool state after submission
        logPoolState("After task submission (" + taskName + ")");
    }

    protected synchronized boolean containsTask(PoolTask task) {
        boolean contain = false;
        try {
            // A failed lookup is logged and reported as not contained, which lets addTask submit
            // the task.
            contain = pending.containsKey(task);
        } catch (Throwable e) {
            ErrorLogger.a(e, "TPool", "contain");
            e.printStackTrace();
        }
        return contain;
    }
    
    /**
     * Wrapper for PoolTask with timing information
     */
    private static final class TimedTask extends PoolTask {
        /**
         * The caller's task; it supplies the name, hash, equality and string used for this
         * wrapper.
         */
        private final PoolTask task;
        private long submitTime;  // Time when task was submitted to executor
        private long startTime;   // Time when task started executing
        private long endTime;     // Time when task completed

        public TimedTask(PoolTask task) {
            this.task = task;
        }
        
        /**
         * Mark task submission time
         */
        public final void markSubmitted() {
            this.submitTime = System.currentTimeMillis();
        }
        
        /**
         * Mark task start time
         */
        public final void markStarted() {
            this.startTime = System.currentTimeMillis();
        }
        
        /**
         * End execution and get execution time
         * @return execution time in milliseconds
         */
        public final long endAndGetExecuteTime() {
            this.endTime = System.currentTimeMillis();
            // Relies on markStarted having run first; otherwise startTime is 0 and the result is
            // the raw clock value.
            return endTime - startTime;
        }
        
        public final long getSubmitTime() {
            return submitTime;
        }
        
        public final long getStartTime() {
            return startTime;
        }
        
        /**
         * Get the inner (unwrapped) task
         */
        PoolTask getInnerTask() {
            return task;
        }
        
        /**
         * Get task name for logging
         */
        public final String getTaskName() {
            // Uses the inner class, so logs show the caller's type rather than TimedTask.
            return task.getClass().getSimpleName();
        }

        @Override
        public final void runTask() {
            // NOTE: startTime is already set by TaskListener.onTaskStarted()
            task.runTask();
        }

        @Override
        public final int hashCode() {
            return task.hashCode();
        }

        @Override
        public final boolean equals(Object other) {
            // Unwraps another wrapper, so new TimedTask(a).equals(a) and .equals(new TimedTask(a))
            // both reduce to a.equals(a).
            Object otherTask = other instanceof TimedTask ? ((TimedTask) other).task : other;
            return task.equals(otherTask);
        }

        @Override
        public final String toString() {
            return task.toString();
        }
        
        @Override
        protected final void onTaskCancelled() {
            // Passes the cancellation on to the inner task so its own notification runs.
            task.notifyCancelled();
        }
        
        @Override
        protected final void onTaskException(Throwable e) {
            // Passes the exception on to the inner task rather than handling it in the wrapper.
            task.notifyException(e);
        }
    }
}
