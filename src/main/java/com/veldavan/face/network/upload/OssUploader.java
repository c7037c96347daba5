/*
 * Queues files for object-storage upload and sends them in three stages: files whose name starts
 * with the config's chameleon prefix, then required files, then optional ones. startUploads sorts
 * the queued items into the stage lists and calls startStage(0). Each stage uploads its list one
 * file at a time on a background thread, and the starter picks the next stage when a stage
 * completes. If a required file fails, useBackupConfig rotates the upload line and the required
 * stage runs again. The optional stage ends in reportResult, which passes a key/value summary to
 * the listener.
 */
package com.veldavan.face.network.upload;

import android.text.TextUtils;

import com.veldavan.face.config.OSSConfig;
import com.veldavan.face.config.OssDomain;
import com.veldavan.face.thread.AsyncExecutor;
import com.veldavan.face.network.APICallback;
import com.veldavan.face.network.NetworkClient;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class OssUploader {

    /**
     * Eager singleton: every caller of getInstance shares these queues, counters and the current
     * line, so two overlapping runs would share them too.
     */
    private static OssUploader instance = new OssUploader();
    /**
     * 上传列表，待上传文件 等
     */
    private ArrayList<UploadItem> allUploads = new ArrayList<UploadItem>();
    /**
     * Filled by startUploads from allUploads and consumed by startStage; each item lands in
     * exactly one of these three lists.
     */
    private ArrayList<UploadItem> chameleonUploads = new ArrayList<UploadItem>();
    private ArrayList<UploadItem> normalUploads = new ArrayList<UploadItem>();
    private ArrayList<UploadItem> requiredUploads = new ArrayList<UploadItem>(); //必须上传的文件
    /**
     * 上传序列号
     */
    private AtomicInteger sequence = new AtomicInteger(1000);

    /**
     * listLock covers replacing or adding to the queues; domainLock covers ossDomain and its copy
     * into OSSConfig.
     */
    private final Object listLock = new Object();
    private final Object domainLock = new Object();

    //已经完成上传的条数
    private int completedCount = 0;
    //上传失败的 必须上传的文件
    private List<String> failedRequiredFiles = new ArrayList<>();
    //上传失败的 可选文件
    private List<String> failedOptionalFiles = new ArrayList<>();
    //默认为主域名
    private OssDomain ossDomain = OssDomain.MAIN;
    //主线路配置，切换到备份线路前保存
    private String mainBucketName = "";
    /**
     * Saved when leaving MAIN so the MAIN_IP step can return to the main bucket and endpoint after
     * the backup values have been written over the item's OSSConfig.
     */
    private String mainOssEndPoint = "";
    private String mainOssIpAddress = "";

    /**
     * 存储上传内容
     */
    public static class UploadItem {
        /**
         * addUpload moves the shared counter past this id so nextSequence does not hand it out
         * again.
         */
        public int sequenceId;
        public String objectName;
        public String fileName;
        public byte[] fileContent;
        public OSSConfig ossConfig;
        public boolean required;    // 是否为必须上传的文件
        /**
         * Passed unchanged into the upload map and every listener callback.
         */
        public String type;

        public UploadItem(int sequenceId, String objectName, String fileName, byte[] fileContent, OSSConfig ossConfig, boolean required, String type) {
            this.sequenceId = sequenceId;
            this.objectName = objectName;
            this.fileName = fileName;
            this.fileContent = fileContent;
            this.ossConfig = ossConfig;
            this.required = required;
            this.type = type;
        }
    }

    /**
     * 启动上传
     */
    public static interface UploadStarter {
        /**
         * 上一阶段结束后决定下一阶段
         *
         * @param stage       刚结束的阶段
         * @param firstCount  阶段计数，与 secondCount 相等表示本阶段文件全部上传成功
         * @param secondCount 阶段计数
         * @param listener    结果回调
         */
        void start(int stage, int firstCount, int secondCount, UploadListener listener);
    }

    /**
     * 结果回调
     */
    public static interface UploadListener {
        /**
         * 数据回调
         *
         * @param messages 键值交替排列的信息
         */
        void onInfo(String[] messages);


        /**
         * 单个文件上传成功
         *
         * @return true 时不再回调 onComplete
         */
        boolean onFileSuccess(int sequenceId, String objectName, String fileName, String type);

        /**
         * 单个文件上传失败
         *
         * @param errorMsg 错误信息，可能为空
         * @return true 时不再回调 onComplete
         */
        boolean onFileError(int sequenceId, String objectName, String fileName, String errorMsg, String type);

        /**
         * 上传结束
         *
         * @param total      文件总数
         * @param uploaded   上传成功的数量
         * @param bucketName 所用的 bucket 名称
         * @param messages   统计信息，可能为空
         */
        void onComplete(int total, int uploaded, String bucketName, String[] messages);
    }

    /**
     * 上传的标准是 必须上传的文件 是否上传成功 （可选文件可有可无）
     */
    public UploadStarter starter = new UploadStarter() {
        // After stage 0, stage 1 always runs. After stage 1, stage 2 follows when every required
        // file succeeded, when the line is already BACKUP_IP, or when no further line can be set;
        // otherwise stage 1 reruns on the new line. Any other stage number ends the run. Example:
        // 3 required files with 2 uploaded on MAIN gives start(1, 2, 3). useBackupConfig then
        // moves to BACKUP, and all three files are sent again.
        @Override
        public void start(int stage, int firstCount, int secondCount, UploadListener listener) {
            if (stage == 0 || stage == 1) {
                if (stage == 1) {
                    if (firstCount == secondCount) {
                        startStage(2, starter, listener);  //必选文件全部上传成功，继续上传可选文件
                        return;
                    }
                    boolean isBackupIp;
                    synchronized (domainLock) {
                        // Read under domainLock because useBackupConfig writes ossDomain under the
                        // same lock.
                        isBackupIp = ossDomain == OssDomain.BACKUP_IP;
                    }
                    if (isBackupIp) {
                        //必须上传的文件未全部上传成功，但已经是最后一条备份线路
                        startStage(2, starter, listener);
                        return;
                    } else {
                        //有失败的 必选文件，切换oss域名 再次上传必须上传的文件
                        if (!useBackupConfig()) {
                            // This onInfo goes straight to the caller's listener, because the
                            // wrapper built in startStage ignores onInfo.
                            String[] info = {"errMsg", "backup config is null"};
                            listener.onInfo(info);
                            startStage(2, starter, listener);  //备份配置不存在，直接执行上传可选文件
                            return;
                        }
                    }
                }
                startStage(1, starter, listener);
            } else {
                // Reached for stage 2 only when the optional list was empty, as start(2, 0, 0), so
                // the bucket name is an empty string. A non-empty stage 2 calls reportResult from
                // startStage's onComplete with the batch's bucket instead.
                reportResult(listener, "");
            }
        }
    };


    public static OssUploader getInstance() {
        return instance;
    }

    /**
     * 在后台线程中逐个上传文件，每个文件最多等待 20s
     */
    private void uploadBatch(final ArrayList<UploadItem> items, final UploadListener listener) {

        // The lock only covers handing the task to AsyncExecutor; the loop below runs later on the
        // executor thread without holding it.
        synchronized (listLock) {
            AsyncExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Every file in the batch is sent with the first item's OSSConfig, the same
                    // object useBackupConfig rewrites, so switching the line on items.get(0)
                    // switches the whole batch. The list must be non-empty; startStage returns
                    // early on empty lists.
                    OSSConfig preOssConfig = items.get(0).ossConfig;
                    boolean isDefaultInvoke = false;
                    int uploadCount = 0;
                    for (UploadItem item : items) {
                        // Created for each file, so one file's "msg" never carries into the next
                        // file's error report.
                        final Object waitLock = new Object();
                        // Synchronized because the callback may write from another thread while
                        // this loop reads. "result" starts false so that a timeout counts as a
                        // failure.
                        final Map<String, Object> callbackMap = Collections.synchronizedMap(new HashMap<String, Object>());
                        callbackMap.put("result", false);
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("fileName", item.fileName);   // 文件名
                        map.put("fileContent", item.fileContent); // 文件
                        map.put("ossConfig", preOssConfig); // oss配置
                        map.put("type", item.type);
                        // Both the success and error paths end in finish(), which sets "done" and
                        // wakes the loop waiting below.
                        APICallback apiCallback = new APICallback() {
                            public void onResult(Map<String, Object> result) {
                                callbackMap.put("result", true);
                                //通知
                                finish();
                            }

                            public void finish() {
                                //取消阻塞
                                synchronized (waitLock) {
                                    callbackMap.put("done", true);
                                    try {
                                        waitLock.notifyAll();
                                    } catch (Throwable throwable) {

                                    }
                                }
                            }

                            @Override
                            public void onError(String name, String errorMsg, String detailError) {
                                callbackMap.put("result", false);
                                //记录错误信息
                                if (!TextUtils.isEmpty(errorMsg)) {
                                    //保存回调信息
                                    callbackMap.put("msg", errorMsg);
                                }
                                //通知结束
                                finish();
                            }

                            @Override
                            public void onSuccess(Object obj) {
                                // The payload is cast and passed to onResult, which ignores its
                                // content and only records true.
                                onResult((Map<String, Object>) obj);
                            }
                        };
                        map.put("callback", apiCallback); // 回调

                        // The upload is started here, and the loop then blocks below until
                        // finish() runs or the wait times out.
                        NetworkClient.getInstance().uploadFile(map, apiCallback);

                        //阻塞上传
                        synchronized (waitLock) {
                            // Checking "done" under waitLock covers a callback that finished
                            // before this block was entered; that callback's notify has already
                            // passed and would not wake a new wait.
                            if (!callbackMap.containsKey("done")) {
                                try {
                                    //20s 等待结果
                                    waitLock.wait(20000);
                                } catch (Throwable throwable) {
                                }
                            }
                        }
                        Object obj = callbackMap.get("result");
                        if (obj != null && obj instanceof Boolean && ((Boolean) obj)) {
                            uploadCount++;
                            if (listener != null) {
                                // isDefaultInvoke keeps only the value returned for the last file,
                                // so that return alone decides whether onComplete is skipped.
                                isDefaultInvoke = listener.onFileSuccess(item.sequenceId, item.objectName, item.fileName, item.type);
                            }
                        } else {
                            if (listener != null) {
                                isDefaultInvoke = listener.onFileError(item.sequenceId, item.objectName, item.fileName, (String) callbackMap.get("msg"), item.type);
                            }
                        }
                    }
                    if (listener != null && !isDefaultInvoke) {
                        // total is the batch size and uploaded the number of successes; for
                        // example 4 files with one timeout gives onComplete(4, 3, bucket, null).
                        listener.onComplete(items.size(), uploadCount, preOssConfig.BucketName, null);
                    }
                }
            });
        }
    }

    /**
     * 开始分阶段上传
     *
     * @param stage    0：chameleon 文件，1：必须上传的文件，2：可选文件
     * @param starter  阶段结束后调用
     * @param listener 结果回调
     */
    public void startStage(final int stage, final UploadStarter starter, final UploadListener listener) {
        // Any stage other than 0 or 1 uses the optional list. The failure list for the stage about
        // to run is cleared, so after a repeated stage 1 only the last pass's failures are
        // reported.
        ArrayList<UploadItem> assignList = normalUploads;
        if (stage == 0) {
            assignList = chameleonUploads;
        } else {
            if (stage == 1) {
                assignList = requiredUploads;
                failedRequiredFiles.clear();
            } else {
                failedOptionalFiles.clear();
            }
        }
        // An empty stage reaches the starter as (0, 0). The starter treats that as full success
        // and moves on.
        if (assignList == null || assignList.size() == 0) {
            starter.start(stage, 0, 0, listener);
            return;
        }
        uploadBatch(assignList, new UploadListener() {
            @Override
            public void onInfo(String[] messages) {
            }

            @Override
            public boolean onFileSuccess(int sequenceId, String objectName, String fileName, String type) {
                // Both file callbacks return false, so uploadBatch always goes on to call
                // onComplete for these stages.
                listener.onFileSuccess(sequenceId, objectName, fileName, type);
                return false;
            }

            @Override
            public boolean onFileError(int sequenceId, String objectName, String fileName, String errorMsg, String type) {
                if (stage == 2) {
                    listener.onFileError(sequenceId, objectName, fileName, errorMsg, type);
                    failedOptionalFiles.add(fileName);
                } else if (stage == 1) {
                    listener.onFileError(sequenceId, objectName, fileName, errorMsg, type);
                    failedRequiredFiles.add(fileName);
                } else if (stage == 0) {
                    // Stage 0 failures reach the listener but are not recorded, so they never
                    // appear in the summary.
                    listener.onFileError(sequenceId, objectName, fileName, errorMsg, type);
                }
                return false;
            }


            @Override
            public void onComplete(int total, int uploaded, String bucketName, String[] messages) {
                if (stage == 2) {
                    completedCount += uploaded;
                    reportResult(listener, bucketName);
                } else if (stage == 1) {
                    // 统计必须文件上传成功的个数
                    if (total == uploaded) {
                        // Partial required passes add nothing, so a repeated file is not counted
                        // twice; 2 of 3 followed by 3 of 3 adds only 3.
                        completedCount += uploaded;
                    }
                    // Passes uploaded first and total second, the reverse of stage 0. The starter
                    // only compares the two for equality, so the order does not change its
                    // decision.
                    starter.start(stage, uploaded, total, listener);
                } else if (stage == 0) {
                    completedCount += uploaded;
                    starter.start(stage, total, uploaded, listener);
                }
            }
        });
    }

    /**
     * Null items are ignored. When the item's id is larger than the counter, the counter is set
     * one past it. Example: with the counter at 1000, adding id 1005 sets it to 1006, and
     * nextSequence then returns 1007.
     */
    public void addUpload(UploadItem item) {
        if (item == null) {
            return;
        }
        synchronized (listLock) {
            allUploads.add(item);
        }
        //记录最大序列号
        if (item.sequenceId > sequence.get()) {
            sequence.set(item.sequenceId + 1);
        }
    }

    /**
     * 开始上传
     *
     * @param listener 结果回调
     */
    public void startUploads(UploadListener listener) {
        // The count and the line are reset so each run starts on the main line.
        completedCount = 0;
        synchronized (domainLock) {
            ossDomain = OssDomain.MAIN;
        }
        for (UploadItem item : allUploads) {
            OSSConfig ossConfig = item.ossConfig;
            ArrayList<UploadItem> list = null;
            // A null fileName or null prefix skips the chameleon check and falls through to
            // required or optional. ossConfig itself is dereferenced here, so it must not be null.
            if (item.fileName != null && ossConfig.chameleonFileNamePrefix != null
                    && item.fileName.startsWith(ossConfig.chameleonFileNamePrefix)) {
                // chameleon 文件单独上传
                list = chameleonUploads;
            } else {
                // 必须上传文件
                if (item.required) {
                    list = requiredUploads;
                } else {
                    // 可选文件
                    list = normalUploads;
                }
            }
            list.add(item);
        }
        // Only stage 0 is started here. Later stages are chained through the starter and the batch
        // callbacks, so this returns before the first file is sent.
        startStage(0, starter, listener);
    }


    /**
     * Builds ten strings as alternating keys and values. Empty failure lists appear as the text
     * "null", and a null ossDomain is reported as MAIN. The total is allUploads.size(), which
     * includes chameleon files.
     */
    public void reportResult(UploadListener listener, String bucketName) {
        String[] messages = new String[10];
        messages[0] = "optionalsCount";
        messages[1] = String.valueOf(normalUploads.size());
        messages[2] = "requiredsCount";
        messages[3] = String.valueOf(requiredUploads.size());
        messages[4] = "failedRequiredFiles";
        messages[5] = failedRequiredFiles.size() == 0 ? "null" : failedRequiredFiles.toString();
        messages[6] = "failedOptionalFiles";
        messages[7] = failedOptionalFiles.size() == 0 ? "null" : failedOptionalFiles.toString();
        String strDomain;
        synchronized (domainLock) {
            OssDomain domain = ossDomain == null ? OssDomain.MAIN : ossDomain;
            strDomain = domain.getValue();
        }
        messages[8] = "ossDomain";
        messages[9] = strDomain;
        listener.onComplete(allUploads.size(), completedCount, bucketName, messages);
    }


    public void clearQueues() {
        synchronized (listLock) {
            // New lists are assigned rather than cleared, so a list already passed to a running
            // uploadBatch keeps its items. Failure lists, the count and the line are reset by
            // startUploads and startStage instead.
            allUploads = new ArrayList<>();
            chameleonUploads = new ArrayList<>();
            requiredUploads = new ArrayList<>();
            normalUploads = new ArrayList<>();
        }
    }

    public void resetAll() {
        clearQueues();
    }

    public ArrayList<UploadItem> getUploads() {
        return allUploads;
    }

    public int nextSequence() {
        // The atomic increment gives concurrent callers distinct ids.
        return sequence.incrementAndGet();
    }


    /**
     * 切换到下一条上传线路
     *
     * @return 成功切换时返回 true
     */
    public boolean useBackupConfig() {
        String bucketName = "";
        String ossEndPoint = "";
        String ossIpAddress = "";
        //设置上传文件线路
        UploadItem item = requiredUploads != null && !requiredUploads.isEmpty() ? requiredUploads.get(0) : null;
        if (item == null || item.ossConfig == null) {
            return false;
        }
        synchronized (domainLock) {
            if (ossDomain == null) {
                ossDomain = OssDomain.MAIN;
            }
            // Rotation: MAIN moves to BACKUP with the backup bucket and endpoint and an empty IP.
            // BACKUP moves to MAIN_IP, restoring the saved main values and IP. MAIN_IP moves to
            // BACKUP_IP with the backup IP added. BACKUP_IP returns false.
            switch (ossDomain) {
                case MAIN:
                    // Saved before the item's config is overwritten below, because later steps
                    // would otherwise read the backup values from that same object.
                    mainBucketName = item.ossConfig.BucketName;
                    mainOssEndPoint = item.ossConfig.OssEndPoint;
                    mainOssIpAddress = item.ossConfig.ossIpAddress;
                    bucketName = item.ossConfig.backupBucketName;
                    ossEndPoint = item.ossConfig.backupOssEndPoint;
                    ossDomain = OssDomain.BACKUP;
                    break;
                case BACKUP:
                    bucketName = mainBucketName;
                    ossEndPoint = mainOssEndPoint;
                    ossIpAddress = mainOssIpAddress;
                    ossDomain = OssDomain.MAIN_IP;
                    break;
                case MAIN_IP:
                    bucketName = item.ossConfig.backupBucketName;
                    ossEndPoint = item.ossConfig.backupOssEndPoint;
                    ossIpAddress = item.ossConfig.backupOssIpAddress;
                    ossDomain = OssDomain.BACKUP_IP;
                    break;
                case BACKUP_IP:
                    //全部线路都已尝试，不需要重试
                    return false;
                default:
                    break;
            }
        }

        // ossDomain has already advanced when this returns false, so a later call continues from
        // the next step.
        if (TextUtils.isEmpty(bucketName) || TextUtils.isEmpty(ossEndPoint)) {
            //新线路的配置为空
            return false;
        }

        //必须上传线路
        if (item != null && item.ossConfig != null) {
            // Only the first item of each list is rewritten, because uploadBatch uses that item's
            // config for every file in its list.
            item.ossConfig.BucketName = bucketName;
            item.ossConfig.OssEndPoint = ossEndPoint;
            item.ossConfig.ossIpAddress = ossIpAddress;
            synchronized (domainLock) {
                item.ossConfig.ossDomain = ossDomain;
            }
        }
        //可选线路
        item = normalUploads != null && !normalUploads.isEmpty() ? normalUploads.get(0) : null;
        if (item != null && item.ossConfig != null) {
            item.ossConfig.BucketName = bucketName;
            item.ossConfig.OssEndPoint = ossEndPoint;
            item.ossConfig.ossIpAddress = ossIpAddress;
            synchronized (domainLock) {
                item.ossConfig.ossDomain = ossDomain;
            }
        }

        return true;
    }
}
