package com.cytavel.okdownload;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;

/**
 * Reduced listener covering only start, resume from breakpoint, restart from the beginning, and
 * end. Unlike DownloadListener2, it has no per-block connect or fetch callbacks.
 */
public interface SimpleDownloadListener {

    /**
     * Task started
     *
     * @param task The task to download
     */
    void taskStart(DownloadTask task);


    /**
     * Resume downloading from the breakpoint information
     *
     * @param task The task to download
     * @param info old breakpoint information
     */
    void downloadFromBreakpoint(DownloadTask task,
                                BreakpointInfo info);

    /**
     * Start downloading again
     *
     * @param task The task to download
     * @param info old breakpoint information
     * @param cause recovery failure cause
     */
    void downloadFromBeginning(DownloadTask task,
                               BreakpointInfo info, ResumeFailedCause cause);


    /**
     * Download completed
     *
     * @param task      The task to download
     * @param cause     end cause
     * @param realCause Download exception, if there is one
     */
    void taskEnd(DownloadTask task, EndCause cause, Exception realCause);
}
