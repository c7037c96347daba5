package com.cytavel.startup.v2.task.inter;

/**
 * Priority of a startup task: High and Normal tasks run in StartupManager.start(), Low ones are
 * deferred to StartupManager.startDeferred().
 */
public enum Priority {
    High, Normal, Low
}
