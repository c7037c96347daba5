package com.cytavel.atlas.application.task;

import com.cytavel.apm.matrix.battery.BatteryMetricManager;
import com.cytavel.startup.task.Task;

/**
 * Starts the APM's battery metrics (BatteryMetricManager): the last run's figures are reported and
 * this run's are collected.
 */
public class ApmTask extends Task {

    private final String envTag;

    public ApmTask(String envTag) {
        this.envTag = envTag;
    }

    @Override
    public void run() {
        BatteryMetricManager.Companion.getInstance(mContext).startMatrix();
    }
}
