package com.cytavel.startup.v2.task.inter;

/**
 * Implemented by startup tasks that state their priority.
 */
public interface ITaskPriority {
    Priority getPriority();
}
