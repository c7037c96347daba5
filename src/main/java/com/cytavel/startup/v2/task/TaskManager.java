package com.cytavel.startup.v2.task;

import android.content.Context;

/**
 * Holds the switch of the V2 task engine, which changes the dependencies some tasks declare.
 */
public class TaskManager {

    private static final TaskManager INSTANCE = new TaskManager();

    private boolean v2Enable;

    public static TaskManager getInstance() {
        return INSTANCE;
    }

    public static void initialize(Context context, boolean v2Enable) {
        INSTANCE.v2Enable = v2Enable;
    }

    public boolean isV2Enable() {
        return v2Enable;
    }
}
