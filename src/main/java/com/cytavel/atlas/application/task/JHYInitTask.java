package com.cytavel.atlas.application.task;

import com.cytavel.startup.task.Task;

/**
 * The "JHY" startup step that CytaVelApp adds with the release flag and the env tag. The tree names
 * no work for it (no class, call, resource or setting says what JHY sets up), so its run does
 * nothing.
 */
public class JHYInitTask extends Task {
    public JHYInitTask(boolean isRelease, String envTag) {
    }

    @Override
    public void run() {
    }
}
