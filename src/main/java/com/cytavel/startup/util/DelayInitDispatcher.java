package com.cytavel.startup.util;

import android.app.Application;
import android.os.Looper;

import com.cytavel.startup.task.Task;

import java.util.LinkedList;
import java.util.Queue;

/**
 * Runs tasks on the main thread while it is idle, one task each time the message queue empties,
 * in the order they were added.
 */
public class DelayInitDispatcher {

    private final Application application;
    private final Queue<Task> tasks = new LinkedList<>();

    public DelayInitDispatcher(Application application) {
        this.application = application;
    }

    public DelayInitDispatcher addTask(Task task) {
        task.setContext(application);
        tasks.add(task);
        return this;
    }

    public void start() {
        Looper.getMainLooper().getQueue().addIdleHandler(() -> {
            Task task = tasks.poll();
            if (task != null) {
                task.run();
            }
            return !tasks.isEmpty();
        });
    }
}
