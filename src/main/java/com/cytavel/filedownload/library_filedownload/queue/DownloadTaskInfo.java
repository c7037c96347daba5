package com.cytavel.filedownload.library_filedownload.queue;

import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;

import java.util.concurrent.CopyOnWriteArrayList;

/** What the queue keeps per task: mode, type, times, how it ended, and its callers' listeners. */
public class DownloadTaskInfo {
    private TaskMode taskMode = TaskMode.PARALLEL;
    private TaskType taskType = TaskType.NORMAL;
    private EndCause endCause;
    private Long enqueueTime;
    private Long startTime;
    private Long endTime;
    private boolean autoRetry = true;
    private CopyOnWriteArrayList<DownloadListener1> listener = new CopyOnWriteArrayList<>();

    public TaskMode getTaskMode() {
        return taskMode;
    }

    public void setTaskMode(TaskMode taskMode) {
        this.taskMode = taskMode;
    }

    public TaskType getTaskType() {
        return taskType;
    }

    public void setTaskType(TaskType taskType) {
        this.taskType = taskType;
    }

    public EndCause getEndCause() {
        return endCause;
    }

    public void setEndCause(EndCause endCause) {
        this.endCause = endCause;
    }

    public Long getEnqueueTime() {
        return enqueueTime;
    }

    public void setEnqueueTime(Long enqueueTime) {
        this.enqueueTime = enqueueTime;
    }

    public Long getStartTime() {
        return startTime;
    }

    public void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public Long getEndTime() {
        return endTime;
    }

    public void setEndTime(Long endTime) {
        this.endTime = endTime;
    }

    public boolean isAutoRetry() {
        return autoRetry;
    }

    public void setAutoRetry(boolean autoRetry) {
        this.autoRetry = autoRetry;
    }

    public CopyOnWriteArrayList<DownloadListener1> getListener() {
        return listener;
    }

    public void setListener(CopyOnWriteArrayList<DownloadListener1> listener) {
        this.listener = listener;
    }
}
