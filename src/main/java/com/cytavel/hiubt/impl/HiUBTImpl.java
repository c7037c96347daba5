/*
 * Records analytics events as protobuf LoggerModel records and uploads them. logEvent queues a
 * RecordTask on a single background thread. That task builds the record from the event maps,
 * session data, base and extra parameters and any UTM and PTM values. It then notifies registered
 * sinks and appends the bytes to LogStorage, and once ten writes have accumulated it reads the
 * stored batch back and uploads it, deleting it on success. Sampling rules are loaded from the
 * config center at construction and on each refresh, and shouldRecord applies them.
 */
package com.cytavel.hiubt.impl;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.protobuf.Any;
import com.google.protobuf.Timestamp;
import com.cytavel.android.component.logger.core.HbLogger;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.ConfigListener;
import com.cytavel.hiubt.BasicInfoProvider;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.hiubt.LogSink;
import com.cytavel.hiubt.ParamsSource;
import com.cytavel.hiubt.UBTExtraGlobalProperties;
import com.cytavel.hiubt.UbtConfig;
import com.cytavel.hiubt.UbtLauncher;
import com.cytavel.hiubt.proto.JYUbtPb;
import com.cytavel.hiubt.rule.ClientLimitRule;
import com.cytavel.hiubt.startup.StartupChecker;
import com.cytavel.hiubt.storage.LogBatch;
import com.cytavel.hiubt.storage.LogStorage;
import com.cytavel.hiubt.upload.ChunkEncoder;
import com.cytavel.hiubt.upload.LogUploader;
import com.cytavel.hiubt.utils.LogFormatter;
import com.cytavel.hiubt.utils.MapConverter;
import com.cytavel.hiubt.utils.NamedThreadFactory;
import com.raizlabs.android.dbflow.StringUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HiUBTImpl {
    /**
     * Has one core and one maximum thread with an unbounded queue, so RecordTasks run one at a
     * time in submission order and their pendingCount updates never overlap each other; being
     * static, it is shared by all instances.
     */
    private static final ThreadPoolExecutor executor =
            new ThreadPoolExecutor(1, 1, 5L, TimeUnit.MINUTES,
                    new LinkedBlockingQueue<Runnable>(), new NamedThreadFactory("HiUbtRecordExecutor"));

    /**
     * Counts the writes since the last upload attempt; it is compared with flushThreshold after
     * each stored record.
     */
    private int pendingCount = 0;
    private int flushThreshold = 10;
    /**
     * Copy-on-write, so iteration in notifyListeners works on a snapshot and is not disturbed by
     * concurrent changes to the list.
     */
    private List<LogSink> listeners = new CopyOnWriteArrayList<>();

    private LogStorage logStorage;
    private LogUploader uploader;
    private UbtConfig config;
    private boolean enabled = true;
    private boolean debugEnabled;
    private boolean consoleLogEnabled;
    private boolean verboseLogEnabled;
    /**
     * Null until loadRules parses a non-empty rule string; while it is null or empty, shouldRecord
     * returns false for every event.
     */
    private List<ClientLimitRule> rules;
    private Context context;
    private HashMap<String, String> utmParams;
    private HashMap<String, String> ptmParams;
    private UBTExtraGlobalProperties globalProperties;
    private ParamsSource propertyProvider;

    public HiUBTImpl(UbtConfig config) {
        init(config);
    }

    /**
     * Assembles one record: a TrackModel holding the session ID, sequence number, event ID and the
     * detail, business, extra, UTM and PTM maps. That TrackModel is packed as Any inside a
     * LoggerModel, which also carries the type "ubt", the extra type, the timestamp, a fresh log
     * ID and the base params. Null maps become empty entries rather than being skipped.
     */
    private JYUbtPb.LoggerModel buildLoggerModel(String eventId, HashMap<String, String> extraProperty,
                                                 HashMap<String, String> detailProperties,
                                                 HashMap<String, String> businessInfo,
                                                 long timestamp,
                                                 String extraType
    ) {
        long start = System.currentTimeMillis();
        // getSessionId is evaluated before nextSequence in this chain, so when the session rolls
        // over the sequence is reset first and the new session starts at 1.
        JYUbtPb.TrackModel.Builder data = JYUbtPb.TrackModel.newBuilder()
                .setSessionId(SessionTracker.INSTANCE.getSessionId())
                .setSequenceId(SessionTracker.INSTANCE.nextSequence())
                .setEventId(eventId);
        if (detailProperties != null) {
            data.putAllDetailProperties(MapConverter.convert(detailProperties));
        } else {
            data.putAllDetailProperties(Collections.<String, String>emptyMap());
        }
        if (businessInfo != null) {
            data.putAllBusinessInfo(MapConverter.convert(businessInfo));
        } else {
            data.putAllBusinessInfo(Collections.<String, String>emptyMap());
        }

        BasicInfoProvider basicInfoProvider = config.getBasicInfoProvider();
        HashMap<String, String> baseParams = basicInfoProvider != null ? basicInfoProvider.getBaseParams() : null;
        HashMap<String, String> basicInfo;
        if (baseParams != null) {
            basicInfo = MapConverter.convert(baseParams);
        } else {
            basicInfo = new HashMap<>();
        }
        // Keys from extraProperty are added after the provider's base params, so they win on a
        // clash; with no provider, or null params, only extraProperty is sent.
        if (extraProperty != null && extraProperty.size() > 0) {
            basicInfo.putAll(extraProperty);
        }

        HashMap<String, String> extraProperties = buildExtraProperties();
        if (extraProperties != null) {
            data.putAllExtraProperties(MapConverter.convert(extraProperties));
        } else {
            data.putAllExtraProperties(Collections.<String, String>emptyMap());
        }
        // Read under the same lock as setUtmParams and setPtmParams, which clear and refill these
        // maps, so a record never sees a half-written set.
        synchronized (this) {
            if (utmParams != null)
                data.putAllUtm(utmParams);
            if (ptmParams != null)
                data.putAllPtm(ptmParams);
        }

        JYUbtPb.TrackModel track = data.build();
        // Milliseconds are split into seconds and nanos: 1234567 ms gives 1234 s and 567 ×
        // 1,000,000 = 567000000 ns. A null extraType is sent as an empty string.
        JYUbtPb.LoggerModel model = JYUbtPb.LoggerModel.newBuilder().setLogerType("ubt")
                .setExtraType((extraType == null) ? "" : extraType)
                .setTimestamp(Timestamp.newBuilder().setSeconds(timestamp / 1000).setNanos((int) (timestamp % 1000) * 1000000).build())
                .setLogid(
                        SessionTracker.INSTANCE.newLogId()
                ).setInfo(Any.pack(track))
                .putAllBaseparams(basicInfo).build();
        long current = System.currentTimeMillis();
        if (HiUbtManager.getInstance().isDebugMode()) {
            HbLogger.log("UBTLog_PERFORMANCE", "构造loggerModel耗时" + (current - start));
        }
        return model;
    }

    public BasicInfoProvider getBasicInfoProvider() {
        return config.getBasicInfoProvider();
    }

    /**
     * Storage is built before the uploader because the uploader is handed that storage;
     * registerConfigListener runs last and loads the first rule set.
     */
    private void init(UbtConfig config) {
        this.context = config.getContext();
        this.logStorage = new HLogStorageImpl(config.getContext());
        this.config = config;
        this.uploader = new LogUploader(context, config.getChannelId(), logStorage);
        debugEnabled = config.isDebug();
        // The console and verbose flags are taken from the config's privacy and offline settings.
        consoleLogEnabled = config.isPrivacyMode();
        verboseLogEnabled = config.isOfflineMode();
        this.registerConfigListener();
    }

    private void notifyListeners(JYUbtPb.LoggerModel model) {
        for (LogSink sink :
                this.listeners) {
            sink.handleLoggerModel(model);
        }
    }

    /**
     * Drops the event when recording is disabled. The queued path stamps the time at submission,
     * so waiting in the executor queue does not shift the recorded time; the immediate path uses
     * the time of writing.
     */
    private void dispatch(String eventId, HashMap<String, String> extraProperty, HashMap<String, String> detailProperties,
                          HashMap<String, String> businessInfo
            , boolean immediate, String extraType) {
        if (!enabled) {
            return;
        }

        if (immediate) {
            writeNow(eventId,extraProperty,detailProperties,businessInfo, extraType);
        } else {
            // 提交到线程执行
            executor.submit(new RecordTask(eventId, System.currentTimeMillis(), extraProperty, detailProperties,businessInfo, extraType));
        }
    }

    /**
     * Draws a number from 1 to 100 and accepts when it is at most sampleRate: a rate of 30 passes
     * for 30 of the 100 values, 0 always fails and 100 or more always passes.
     */
    private boolean shouldSample(int sampleRate) {
        Random rand = new Random();
        int num = rand.nextInt(100) + 1;
        return sampleRate != 0 && num <= sampleRate;
    }

    /**
     * Builds and uploads a single record right away instead of storing it first; only if that
     * upload fails are the bytes appended to storage for a later batch.
     */
    private void writeNow(String eventId, HashMap<String, String> extraProperty,
                          HashMap<String, String> detailProperties, HashMap<String, String> businessInfo
            , String extraType) {
        long startTime = System.currentTimeMillis();
        JYUbtPb.LoggerModel model = buildLoggerModel(eventId, extraProperty, detailProperties, businessInfo,
                System.currentTimeMillis(), extraType);
        long buildTime = System.currentTimeMillis();
        HbLogger.log("UBTLog_PERFORMANCE", "构造loggerModel耗时" + (buildTime - startTime));
        // Final so the failure callback can capture the bytes and store them.
        final byte[] data = model.toByteArray();
        long convertTime = System.currentTimeMillis();
        HbLogger.log("UBTLog_PERFORMANCE", "转成字节耗时" + (convertTime - buildTime));
        HbLogger.log("UBTLog", "写入日志==============>\n" + LogFormatter.format(model) + "\n                                                                 <================");
        //notify listeners
        notifyListeners(model);
        uploader.upload(data, new LogUploader.UploadCallback() {
            @Override
            public void onSuccess() {

            }

            @Override
            public void onFailure(int responseCode) {
                //上传失败，需要把本条消息添加到发送队列
                logStorage.writeLog(data);
            }
        });
    }

    private void registerConfigListener() {
        try {
            ConfigCenterManager.getInstance().addModuleListener("TianqiEvent",
                    new ConfigListener() {
                        @Override
                        public void refresh() {
                            // While rules load, the global flag is switched off, so a refresh
                            // arriving meanwhile returns here at once; the finally block turns it
                            // back on even if parsing throws.
                            if (!ConfigCenterManager.isEnabled()) return;
                            ConfigCenterManager.setEnabled(false);
                            try {
                                loadRules();
                            } finally {
                                ConfigCenterManager.setEnabled(true);
                            }
                        }

                        @Override
                        public void reset() {

                        }
                    });

            // Loads the rules once at construction, without waiting for a refresh.
            loadRules();

        } catch (Exception e) {
            e.printStackTrace();
            ConfigCenterManager.setEnabled(true);
        }
    }

    private void loadRules() {
        // With an empty default, a missing key leaves the current rules in place.
        String ruleJson = ConfigCenterManager.getInstance().getModuleTweak("TianqiEvent").getString("TianqiClientLimitFlow", "");
        if (StringUtils.isNotNullOrEmpty(ruleJson)) {
            Type listType = new TypeToken<List<ClientLimitRule>>() {
            }.getType();

            Gson gson = new Gson();
            rules = gson.fromJson(ruleJson, listType);
        }

    }

    /**
     * Starts from a copy of globalProperties, or an empty map, and adds the provider's extra
     * params on top so they win on a clash; returns null when neither source is set.
     */
    private HashMap<String, String> buildExtraProperties() {
        if (globalProperties == null && propertyProvider == null) {
            return null;
        }
        HashMap<String, String> map = null;
        if (globalProperties != null) {
            map = new HashMap(globalProperties);
        } else {
            map = new HashMap<>();
        }
        map.putAll(propertyProvider.getExtraParams());
        return map;
    }


    /**
     * Sends the startup event when StartupChecker reports it is due; stored logs are uploaded by
     * RecordTask, not here.
     */
    public void flushLogs() {


        if (StartupChecker.shouldSendStartup(context)) {
            UbtLauncher.sendStartupEvent(context);
        }
    }

    /**
     * Replaces the whole UTM set: the map is cleared on each call and only non-null arguments are
     * added, so omitted values do not carry over from earlier calls.
     */
    public synchronized void setUtmParams(String medium, String source, String content, String campaign, String term) {
        if (utmParams == null) {
            utmParams = new LinkedHashMap<>();
        } else {
            utmParams.clear();
        }
        if (medium != null) utmParams.put("utm_medium", medium);
        if (source != null) utmParams.put("utm_source", source);
        if (content != null) utmParams.put("utm_content", content);
        if (campaign != null) utmParams.put("utm_campaign", campaign);
        if (term != null) utmParams.put("utm_term", term);
    }

    public void logEvent(String eventType, HashMap<String, String> extraProperty,
                         HashMap<String, String> detailProperty, HashMap<String, String> businessInfo
            , String extraType) {

        dispatch(eventType, extraProperty, detailProperty, businessInfo, false, extraType);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Walks the rules in order. An "ALL" rule decides at once by sampling alone. A rule whose
     * eventId equals extraType compares its targetId with the data key chosen by event type, and
     * returns true on a match that also passes sampling; otherwise the next rule is tried. No
     * rules, no match or any exception give false.
     */
    public boolean shouldRecord(String extraType, HashMap<String, String> collectionData) {
        try {
            if (rules != null && rules.size() > 0) {
                for (ClientLimitRule rule :
                        rules) {
                    // Null IDs are replaced on the rule objects themselves, so later calls see
                    // empty strings.
                    if (rule.eventId == null) {
                        rule.eventId = "";
                    }
                    if (rule.targetId == null) {
                        rule.targetId = "";
                    }
                    if ("ALL".equals(rule.eventId)) {
                        return shouldSample(rule.sampleRate);
                    } else if (rule.eventId.equals(extraType)) {

                        String compareType = "";
                        // Types not listed keep compareType as "", so only a rule with an empty or
                        // missing targetId can match them.
                        switch (extraType) {
                            case "pageview":
                            case "pageviewOut":
                                compareType = collectionData.get("pageId");
                                break;
                            case "clickButton":
                                compareType = collectionData.get("buttonName");
                                break;
                            case "moduleExpose":
                                compareType = collectionData.get("moduleId");
                                break;
                            case "others":
                                //打点的情况，直接用pointID
                                compareType = collectionData.get("pointId");
                                break;
                            default:
                        }
                        if (rule.targetId.equals(compareType) && shouldSample(rule.sampleRate)) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception ignored) {
            ignored.printStackTrace();
        }
        return false;
    }

    /**
     * As in setUtmParams the map is cleared first, but the four category-to-point values are put
     * even when null; only ptm_content is skipped when null.
     */
    public synchronized void setPtmParams(String ptm_category, String ptm_page, String ptm_block, String ptm_point,
                             String ptm_content) {
        if (ptmParams == null) {
            ptmParams = new LinkedHashMap<>();
        } else {
            ptmParams.clear();
        }

        ptmParams.put("ptm_category", ptm_category);
        ptmParams.put("ptm_page", ptm_page);
        ptmParams.put("ptm_block", ptm_block);
        ptmParams.put("ptm_point", ptm_point);

        if (ptm_content != null)
            ptmParams.put("ptm_content", ptm_content);
    }

    public boolean isEnabled() {
        return this.enabled;
    }

    public boolean isDebug() {
        return this.debugEnabled;
    }

    public boolean isConsoleLogEnabled() {
        return this.consoleLogEnabled;
    }

    public boolean isVerboseLogEnabled() {
        return this.verboseLogEnabled;
    }


    @Retention(RetentionPolicy.SOURCE)
    public @interface EVENT_LEVEL {
    }

    /**
     * Unit of work for the background thread: it carries one event's data and its submission time,
     * so the record is built on the executor thread.
     */
    private class RecordTask implements Runnable {
        private String eventId;
        private long timestamp;
        private HashMap<String, String> extraProperties;
        private HashMap<String, String> detailProperties;
        private HashMap<String, String> businessInfo;
        private final String extraType;

        public RecordTask(String eventId,
                          long timestamp, HashMap<String, String> extraProperty,
                          HashMap<String, String> detailProperties,
                          HashMap<String, String> businessInfo
                , String extraType) {
            this.eventId = eventId;
            this.timestamp = timestamp;
            this.extraProperties = extraProperty;
            this.detailProperties = detailProperties;
            this.businessInfo = businessInfo;
            this.extraType = extraType;
        }

        @Override
        public void run() {

            JYUbtPb.LoggerModel model = buildLoggerModel(eventId, extraProperties, detailProperties,
                    businessInfo, timestamp, extraType);
            final byte[] data = model.toByteArray();


            if (HiUbtManager.getInstance().isDebugMode()) {
                HbLogger.log("UBTLog", "写入日志==============>\n" + LogFormatter.format(model) + "\n                                                                 <================");
            }
            //notify listeners
            notifyListeners(model);

            // Every record is stored before any upload, so a batch read below includes this one.
            logStorage.writeLog(data);
            pendingCount++;
            //最多10条就释放一次。
            if (pendingCount >= flushThreshold) {
                pendingCount = 0;
                // deleteLogs, which HLogStorageImpl implements as a flush of the ubtLog log, runs
                // before the batch is read.
                logStorage.deleteLogs();
                LogBatch logs = logStorage.readLogs(-1);
                int logCount = logs.getCount();
                if (debugEnabled) {
                    HbLogger.log("UBTLog", "当前日志数量"
                            + logCount);
                }
                final long startTime = System.currentTimeMillis();
                // Skips the upload while another is in progress or nothing is stored; the records
                // stay in storage, and because pendingCount was already reset, the next attempt
                // comes only after ten more writes.
                if (!uploader.isUploading() && logCount > 0) {
                    byte[] buuf = ChunkEncoder.encode(logs);
                    if (debugEnabled) {
                        HbLogger.log("UBTLog", "开始上传--》字节大小" + buuf.length);
                        LogFormatter.dump(buuf);
                    }
                    uploader.upload(buuf, new LogUploader.UploadCallback() {
                        @Override
                        public void onSuccess() {
                            if (debugEnabled) {
                                HbLogger.log("UBTLog", "上传成功，删除chunk");
                                HbLogger.log("UBTLog_PERFORMANCE", "上传日志api调用耗时" + (System.currentTimeMillis() - startTime));
                            }
                            // Chunks are deleted only after a successful upload; a failed upload
                            // leaves them in storage.
                            logs.markSent();

                        }


                        @Override
                        public void onFailure(int responseCode) {

                            // On a 429 response the counter is zeroed again, so ten writes must
                            // pass from this point before the next attempt.
                            if (responseCode == 429) {
                                //被限流（429）时重置pendingCount
                                pendingCount = 0;
                            }

                            if (debugEnabled) {
                                HbLogger.log("UBTLog", "上传失败");
                            }

                        }
                    });
                }

            }


        }
    }


}
