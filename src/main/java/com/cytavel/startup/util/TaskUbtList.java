package com.cytavel.startup.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Collects the timings of startup tasks until the startup trace reports them.
 */
public class TaskUbtList {

    private static final TaskUbtList INSTANCE = new TaskUbtList();

    private final List<TaskUbtBean> taskUbt = new ArrayList<>();

    public static TaskUbtList getInstance() {
        return INSTANCE;
    }

    public synchronized void addTaskUbt(String name, String duration, String phase, String type) {
        taskUbt.add(new TaskUbtBean(name, duration, phase, type));
    }

    public synchronized List<TaskUbtBean> getTaskUbt() {
        return new ArrayList<>(taskUbt);
    }
}
