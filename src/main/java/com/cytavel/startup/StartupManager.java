package com.cytavel.startup;

import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;

import com.cytavel.startup.task.Task;
import com.cytavel.startup.util.StartupLog;
import com.cytavel.startup.v2.task.inter.ITaskPriority;
import com.cytavel.startup.v2.task.inter.Priority;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the startup tasks. Tasks are ordered by what each one dependsOn() (dependencies that were
 * not added are ignored); MainTasks run on the calling thread in that order, the others on worker
 * threads once their dependencies are done. start() returns when every needWait() task has
 * finished. Tasks of Low priority are kept for startDeferred(), which runs them when the main
 * thread is idle.
 */
public class StartupManager {

    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4);

    private final Application application;
    private final boolean isRelease;
    private final List<Task> tasks = new ArrayList<>();
    private final List<Task> deferredTasks = new ArrayList<>();

    private StartupManager(Application application, boolean isRelease) {
        this.application = application;
        this.isRelease = isRelease;
    }

    public static StartupManager init(Application application, boolean isRelease) {
        AppContextHolder.setAppContext(application);
        return new StartupManager(application, isRelease);
    }

    public StartupManager addTask(Task task) {
        task.setContext(application);
        if (task instanceof ITaskPriority && ((ITaskPriority) task).getPriority() == Priority.Low) {
            deferredTasks.add(task);
        } else {
            tasks.add(task);
        }
        return this;
    }

    public void start() {
        runAll(tasks);
    }

    public void startDeferred() {
        final List<Task> deferred = new ArrayList<>(deferredTasks);
        deferredTasks.clear();
        if (deferred.isEmpty()) {
            return;
        }
        Looper.myQueue().addIdleHandler(() -> {
            runAll(deferred);
            return false;
        });
    }

    private void runAll(List<Task> list) {
        Map<Class<?>, Task> byClass = new LinkedHashMap<>();
        for (Task task : list) {
            byClass.put(task.getClass(), task);
        }
        List<Task> ordered = new ArrayList<>();
        Map<Task, Integer> state = new HashMap<>();
        for (Task task : list) {
            visit(task, byClass, state, ordered);
        }
        final Map<Class<?>, CountDownLatch> done = new HashMap<>();
        for (Task task : ordered) {
            done.put(task.getClass(), new CountDownLatch(1));
        }
        final List<Throwable> failures = new ArrayList<>();
        for (final Task task : ordered) {
            if (task.runOnMainThread()) {
                execute(task, byClass, done, failures);
            } else {
                EXECUTOR.execute(() -> execute(task, byClass, done, failures));
            }
        }
        for (Task task : ordered) {
            if (task.needWait()) {
                await(done.get(task.getClass()));
            }
        }
        synchronized (failures) {
            if (!failures.isEmpty()) {
                throw new RuntimeException("startup task failed", failures.get(0));
            }
        }
    }

    private void execute(Task task, Map<Class<?>, Task> byClass, Map<Class<?>, CountDownLatch> done, List<Throwable> failures) {
        try {
            for (Class<? extends Task> dependency : task.dependsOn()) {
                if (byClass.containsKey(dependency)) {
                    await(done.get(dependency));
                }
            }
            long start = SystemClock.uptimeMillis();
            task.run();
            if (!isRelease) {
                StartupLog.i(task.getClass().getSimpleName() + " " + (SystemClock.uptimeMillis() - start) + "ms");
            }
        } catch (Throwable t) {
            synchronized (failures) {
                failures.add(t);
            }
        } finally {
            done.get(task.getClass()).countDown();
        }
    }

    private static void visit(Task task, Map<Class<?>, Task> byClass, Map<Task, Integer> state, List<Task> ordered) {
        Integer s = state.get(task);
        if (s != null) {
            if (s == 1) {
                throw new IllegalStateException("startup tasks depend on each other: " + task.getClass().getName());
            }
            return;
        }
        state.put(task, 1);
        for (Class<? extends Task> dependency : task.dependsOn()) {
            Task dep = byClass.get(dependency);
            if (dep != null) {
                visit(dep, byClass, state, ordered);
            }
        }
        state.put(task, 2);
        ordered.add(task);
    }

    private static void await(CountDownLatch latch) {
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
