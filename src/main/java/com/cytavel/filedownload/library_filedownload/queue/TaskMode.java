package com.cytavel.filedownload.library_filedownload.queue;

/** How a task was queued: one after another (serial queue) or all at once. */
public enum TaskMode {
    SERIAL, PARALLEL
}
