package com.cytavel.startup.util;

/**
 * Time one startup task took, with the phase it ran in, for the startup trace.
 */
public class TaskUbtBean {

    public static final String TASK_PHASE_HOMEPAGE_START = "homepage_start";

    public final String name;
    public final String duration;
    public final String phase;
    public final String type;

    public TaskUbtBean(String name, String duration, String phase, String type) {
        this.name = name;
        this.duration = duration;
        this.phase = phase;
        this.type = type;
    }
}
