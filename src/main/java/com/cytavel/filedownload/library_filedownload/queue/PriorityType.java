package com.cytavel.filedownload.library_filedownload.queue;

/** Why a download was given priority in the queue (reported): a page asked for it now. */
public enum PriorityType {
    DEMAND
}
