package com.cytavel.filedownload.library_filedownload.queue;

/** Why a task runs: a normal request, or resumed after the network came back. */
public enum TaskType {
    NORMAL, NETWORK_CHANGE_RESUME
}
