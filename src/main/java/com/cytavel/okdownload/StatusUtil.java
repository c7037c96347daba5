/*
 * Works out where an okdownload task stands by combining two sources. The breakpoint store,
 * checked against files on disk, decides COMPLETED, IDLE or UNKNOWN. The dispatcher's download
 * store decides PENDING or RUNNING. getStatus merges the two with completion taking priority,
 * while isCompleted looks only at the breakpoint store and the disk.
 */
package com.cytavel.okdownload;

import com.cytavel.okdownload.core.dispatcher.DownloadStore;
import com.cytavel.okdownload.core.breakpoint.BreakpointInfo;
import com.cytavel.okdownload.core.breakpoint.BreakpointStore;

import java.io.File;

public class StatusUtil {
    public enum Status {
        PENDING, RUNNING, COMPLETED,
        IDLE,

        /**
         * The status is unknown.
         */
        UNKNOWN
    }

    public static boolean exists2(DownloadTask task) {
        return OkDownload.getInstance().getDownloadStore().findSameTask(task) != null;
    }

    public static Status getStatus(DownloadTask task) {
        Status status = getStatusFromStore(task);
        // A finished task is reported as COMPLETED even if the dispatcher still lists it.
        if (status == Status.COMPLETED) return Status.COMPLETED;

        DownloadStore store = OkDownload.getInstance().getDownloadStore();
        if (store.isPending(task)) {
            return Status.PENDING;
        } else if (store.isRunning(task)) {
            return Status.RUNNING;
        }

        return status;
    }

    public static boolean isCompleted(DownloadTask task) {
        return getStatusFromStore(task) == Status.COMPLETED;
    }

    public static Status getStatusFromStore(DownloadTask task) {
        final BreakpointStore store = OkDownload.getInstance().getBreakpointStore();
        final BreakpointInfo info = store.get(task.getId());

        final String filename = task.getFilename();
        final File parentFile = task.getParentFile();
        final File file = task.getFile();

        if (info != null) {
            // A non-chunked download with no known length cannot be judged complete, so its status
            // is UNKNOWN.
            if (!info.isChunked() && info.getTotalLength() <= 0) return Status.UNKNOWN;
            // Example: with totalLength 1000, totalOffset 1000, and the task file matching the
            // recorded file and present on disk, the result is COMPLETED; with offset 400 it falls
            // through to IDLE.
            if (file != null && file.equals(info.getFile()) && file.exists()
                    && info.getTotalOffset() == info.getTotalLength()) {
                // Has already completed downloading.
                return Status.COMPLETED;
            }

            if (filename == null && info.getFile() != null && info.getFile().exists()) {
                // Filename not known yet, but the recorded file already exists.
                return Status.IDLE;
            }

            if (file != null && file.equals(info.getFile()) && file.exists()) {
                return Status.IDLE;
            }
        } else {
            // Without a breakpoint record, an unreliable or dirty store makes the disk checks
            // meaningless, so the result is UNKNOWN.
            if (store.isUnreliable() || store.isDirty(task.getId())) return Status.UNKNOWN;

            if (file != null && file.exists()) {
                return Status.COMPLETED;
            }


            // Falls back to the filename recorded from the server response for this URL, looked up
            // in the task's parent directory.
            String tempFilename = store.getResponseFilename(task.getUrl());
            if (tempFilename != null && new File(parentFile, tempFilename).exists()) {
                return Status.COMPLETED;
            }
        }

        return Status.UNKNOWN;
    }
}
