package com.cytavel.component.dynamic;

import android.content.Context;

import com.cytavel.component.dynamic.download.DownloadTaskRunner;
import com.cytavel.filedownload.library_filedownload.FileDownLoadManager;
import com.cytavel.filedownload.library_filedownload.listener.FileDownloadListener;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;
import com.iqiyi.android.qigsaw.core.splitdownload.DownloadCallback;
import com.iqiyi.android.qigsaw.core.splitdownload.DownloadRequest;
import com.iqiyi.android.qigsaw.core.splitdownload.Downloader;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ComponentDownloader implements Downloader {

    /**
     * One runner is shared by every batch started on this instance.
     */
    private DownloadTaskRunner downloader = new DownloadTaskRunner();

    @Override
    public long calculateDownloadSize(List<DownloadRequest> downloadRequests, long downloadSize) {
        // Returns the size passed in unchanged; the requests are not inspected.
        return downloadSize;
    }

    @Override
    public boolean cancelDownloadSync(int sessionId) {
        // Returns true for any session id without touching a running task.
        return true;
    }

    @Override
    public void deferredDownload(int sessionId, List<DownloadRequest> downloadRequests, final DownloadCallback callback, final boolean usingMobileDataPermitted) {
        String[] urls = new String[downloadRequests.size()];
        String[] dirs = new String[downloadRequests.size()];
        String[] names = new String[downloadRequests.size()];
        HashMap<String, String> pendingTasks = new HashMap<>();
        int index = 0;
        for (DownloadRequest request : downloadRequests) {
            if (index == downloadRequests.size()) {
                break;
            }
            // Here the assets test uses the bare prefix "assets".
            if (request.getUrl().startsWith("assets") || request.getUrl().startsWith("native://")) {
                continue;
            }

            dirs[index] = request.getFileDir();
            names[index] = request.getFileName();
            urls[index] = request.getUrl();
            // Keyed by URL, so two requests with the same URL share one pending entry.
            pendingTasks.put(request.getUrl(), request.getFileName());
            index++;
        }

        // Kept requests fill from slot 0, so slot 0 is null only when every request was skipped.
        if (urls[0] == null) {
            callback.b();
            return;
        }

        com.iqiyi.android.qigsaw.core.splitload.track.a_2.a("ComponentDownloader", "mDownloadListener begin:......");
        downloader.enqueueParallel(dirs, urls, names, new DownloadTaskListener(callback, pendingTasks));
    }

    @Override
    public long getDownloadSizeThresholdWhenUsingMobileData() {
        // 10 * 1024 * 1024 = 10,485,760 bytes.
        return 10 * 1024 * 1024L;
    }

    @Override
    public boolean isDeferredDownloadOnlyWhenUsingWifiData() {
        return true;
    }

    @Override
    public void startDownload(int sessionId, List<DownloadRequest> downloadRequests, final DownloadCallback callback, Context context) {
        String[] urls = new String[downloadRequests.size()];
        String[] dirs = new String[downloadRequests.size()];
        String[] names = new String[downloadRequests.size()];
        // Collects module names of kept requests only, for the choice of start mode below.
        HashSet<String> moduleNames = new HashSet<>();
        HashMap<String, String> pendingTasks = new HashMap<>();
        int index = 0;

        for (DownloadRequest request : downloadRequests) {
            if (index == downloadRequests.size()) {
                break;
            }
            if (request.getUrl().startsWith("assets://") || request.getUrl().startsWith("native://")) {
                continue;
            }

            dirs[index] = request.getFileDir();
            names[index] = request.getFileName();
            urls[index] = request.getUrl();
            moduleNames.add(request.getModuleName());
            index++;

            pendingTasks.put(request.getUrl(), request.getFileName());
        }
        if (urls[0] == null) {
            callback.b();
            return;
        }
        // If any kept request belongs to module wbcloud_ocr, the whole batch goes through
        // startNow; otherwise it is queued with enqueueParallel.
        if (moduleNames.contains("wbcloud_ocr")) {
            com.iqiyi.android.qigsaw.core.splitload.track.a_2.a("ComponentDownloader", "mDownloadListener startTaskNow begin:......");
            downloader.startNow(dirs, urls, names, new DownloadTaskListener(callback, pendingTasks));
        } else {
            com.iqiyi.android.qigsaw.core.splitload.track.a_2.a("ComponentDownloader", "mDownloadListener enqueueTaskParallel begin:......");
            downloader.enqueueParallel(dirs, urls, names, new DownloadTaskListener(callback, pendingTasks));
        }
    }

    /**
     * One instance per batch, so pendingTasks and finished are shared by every task in that batch.
     */
    class DownloadTaskListener extends FileDownloadListener {
        DownloadCallback callback;
        HashMap<String, String> pendingTasks;

        public DownloadTaskListener(DownloadCallback callback, HashMap<String, String> pendingTasks) {
            this.callback = callback;
            this.pendingTasks = pendingTasks;
        }

        @Override
        public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {

        }

        @Override
        public void progress(DownloadTask task, long currentOffset, long totalLength) {
            // Forwards the offset of the single task that reported, not a total across the batch.
            com.iqiyi.android.qigsaw.core.splitload.track.a_2.a("ComponentDownloader", "mDownloadListener fetchProgress:......" + currentOffset);
            if (callback != null) {
                callback.onProgress(currentOffset);
            }
        }

        @Override
        public void retry(DownloadTask task, ResumeFailedCause cause) {

        }

        // Set once the callback has been told the outcome, so it is reported only once.
        boolean finished = false;

        @Override
        public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
            String message = "";
            if (realCause != null) {
                message = "EndCause=" + cause + "realCause=" + realCause.getMessage();
            }
            com.iqiyi.android.qigsaw.core.splitload.track.a_2.a("ComponentDownloader", "mDownloadListener taskEnd:......" + pendingTasks.get(task.i()) + "----" + message);

            // A cancelled task keeps its entry, so the map stays non-empty and the completion call
            // below is not reached for that batch unless another task removes the same key.
            if (!cause.equals(EndCause.CANCELED)) {
                pendingTasks.remove(task.i());
            }
            // These four causes count as failure: onError gets the cause's ordinal, the task is
            // enqueued again with flag true, and finished stops any later report from this batch.
            if (cause.equals(EndCause.ERROR) ||
                    cause.equals(EndCause.FILE_BUSY) ||
                    cause.equals(EndCause.SAME_TASK_BUSY) ||
                    cause.equals(EndCause.PRE_ALLOCATE_FAILED)) {

                if (callback != null && !finished) {
                    callback.onError(cause.ordinal());
                    FileDownLoadManager.Companion.getInstance().enqueueWithFlag(task, true);
                    finished = true;
                }
            }
            // Worked case: two URLs both ending COMPLETED: after the first the map holds one entry
            // and nothing is reported; after the second it is empty and b() runs once. If the
            // first had ended with ERROR, onError would have run and the second end would report
            // nothing.
            if (callback != null) {
                if (pendingTasks.isEmpty() && !finished) {
                    callback.b();
                    finished = true;
                }
            }
        }

        @Override
        public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
            com.iqiyi.android.qigsaw.core.splitload.track.a_2.a("ComponentDownloader", "mDownloadListener taskStart:......" + task.i());
            // Runs for each task start, so a batch of n tasks calls a() n times.
            if (callback != null) {
                callback.a();
            }
        }
    }
}
