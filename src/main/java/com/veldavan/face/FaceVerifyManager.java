/*
 * Keeps the state of a face verification session in one lazily created singleton: the protocol and
 * the client, document, OSS and navigation config read from it, host callbacks and fragment
 * classes, a config JSON string, and many flags and codes. Most getters read
 * protocol.protocolContent on each call, so they return defaults until setProtocol runs; a few
 * cache their first result (session id, OSS expiry, near/far liveness). getEnrichedConfigJson
 * rewrites configJson in place with a guard token and camera capability fields. reset clears
 * per-session fields, while protocol, configJson and appContext stay set.
 */
package com.veldavan.face;

import android.content.Context;
import android.content.res.AssetManager;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.zoloz.toyger.SgomInfoManager;
import com.alipay.zoloz.toyger.blob.FaceDataFrameInfo;
import com.veldavan.face.api.IDTFragment;
import com.veldavan.face.api.IDTLoadingFragment;
import com.veldavan.face.api.IDTUIListener;
import com.veldavan.face.guard.GuardTokenProvider;
import com.veldavan.face.config.AndroidClientConfig;
import com.veldavan.face.config.AndroidDocConfig;
import com.veldavan.face.config.Coll;
import com.veldavan.face.config.CustomUIConfig;
import com.veldavan.face.config.NavigatePage;
import com.veldavan.face.config.OSSConfig;
import com.veldavan.face.config.Protocol;
import com.veldavan.face.config.ProtocolContent;
import com.veldavan.face.config.SDKAction;
import com.veldavan.face.config.SceneEnv;
import com.veldavan.face.config.SolutionConfig;
import com.veldavan.face.config.WishConfig;
import com.veldavan.face.log.RecordService;
import com.veldavan.face.network.model.NetworkEnv;
import com.veldavan.face.ui.ContextHolder;
import com.veldavan.face.ui.UiConfigManager;
import com.veldavan.face.utils.ClientConfigUtil;
import com.veldavan.face.utils.CustomUiUtil;
import com.veldavan.face.utils.FeedbackUtil;
import com.veldavan.face.utils.IdUtil;
import com.veldavan.face.utils.StreamUtil;
import com.veldavan.face.verify.IFlowCheck;
import com.veldavan.face.verify.IOcrResultCallback;
import com.veldavan.face.verify.IVerifyResultCallBack;

import baseverify.CameraHelper;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

public class FaceVerifyManager {
    // ── Singleton ──
    private static volatile FaceVerifyManager instance;

    /**
     * Double-checked locking; the volatile field makes a fully constructed instance visible to
     * other threads once it is published.
     */
    public static FaceVerifyManager getInstance() {
        if (instance == null) {
            synchronized (FaceVerifyManager.class) {
                if (instance == null) {
                    instance = new FaceVerifyManager();
                }
            }
        }
        return instance;
    }

    // ── UI Listeners ──
    private IDTUIListener uiListener;
    /**
     * Built together with the manager and never cleared by reset, unlike uiListener, which reset
     * sets back to null.
     */
    private IDTUIListener defaultUiListener = new UiConfigManager();

    public IDTUIListener getDefaultUiListener() {
        return defaultUiListener;
    }

    // ── Fragment classes ──
    private Class<? extends IDTFragment> livenessFragmentClass;
    private Class<? extends IDTFragment> verifyFragmentClass;
    private Class<? extends IDTFragment> resultFragmentClass;
    private Class<? extends IDTLoadingFragment> loadingFragmentClass;

    // ── Custom UI config ──
    private CustomUIConfig customUiConfig;
    private WishConfig wishConfig;

    // ── Session & callbacks ──
    private String sessionId;
    private IFlowCheck flowCheck;
    private IOcrResultCallback ocrCallback;
    private IVerifyResultCallBack verifyCallback;

    public IOcrResultCallback getOcrCallback() {
        return ocrCallback;
    }

    // ── Context ──
    private Context appContext;
    private WeakReference<Context> contextRef;

    // ── Configuration ──
    private String clientVersion;
    private String clientBuild;
    private volatile String configJson;

    /**
     * appendGuardToken must run first: it stores the token in configJson, and buildConfigJson then
     * parses that updated string, so the result carries the token and the camera fields.
     */
    public String getEnrichedConfigJson() {
        appendGuardToken();
        return buildConfigJson();
    }

    /**
     * Returns configJson unchanged when it is null or empty. Otherwise parses it, probes the
     * camera if either capability is still unknown, writes both capability fields (an empty string
     * while a value is unknown) and stores the re-serialized JSON. Any parse or camera failure is
     * recorded, and the last stored configJson is returned.
     */
    public String buildConfigJson() {
        if (TextUtils.isEmpty(configJson)) {
            return configJson;
        }
        try {
            JSONObject obj = JSONObject.parseObject(configJson);
            if (obj != null) {
                // Check camera zoom/whitebalance support
                boolean zoomReady = false;
                boolean wbReady = false;
                // Probing is skipped only when both capability values are already known.
                if (zoomSupport != null && whiteBalanceSupport != null) {
                    zoomReady = true;
                    wbReady = true;
                }
                if (!zoomReady || !wbReady) {
                    CameraHelper helper = CameraHelper.getInstance();
                    int camId = CameraHelper.getCameraId(1);
                    if (camId == -1) camId = 1;
                    if (camId == -1) {
                        getInstance().setZoomSupport(false);
                        getInstance().setWhiteBalanceSupport(false);
                    } else {
                        // The camera is opened only to hand its parameters to
                        // CameraHelper.checkParameters; the fields written below are whatever
                        // values exist after that call.
                        Camera cam = null;
                        try {
                            cam = Camera.open(camId);
                            if (cam != null) {
                                Camera.Parameters p = cam.getParameters();
                                helper.checkParameters(p);
                            }
                        } catch (Throwable t) {
                            // ignore
                        } finally {
                            // Releasing in finally frees the device even when reading the
                            // parameters throws; a failed open leaves cam null with nothing to
                            // release.
                            if (cam != null) {
                                cam.release();
                            }
                        }
                    }
                }
                if (zoomSupport != null) {
                    obj.put("zoomSupport", zoomSupport);
                } else {
                    obj.put("zoomSupport", "");
                }
                if (whiteBalanceSupport != null) {
                    obj.put("whiteBalanceSupport", whiteBalanceSupport);
                } else {
                    obj.put("whiteBalanceSupport", "");
                }
                String json = obj.toJSONString();
                if (json != null) {
                    // The write is synchronized like setConfigJson and appendGuardToken, so all
                    // three stores of configJson share one lock.
                    synchronized (this) {
                        configJson = json;
                    }
                }
            }
        } catch (Throwable e) {
            RecordService.getInstance().recordException(e);
        }
        return configJson;
    }

    // ── Protocol data ──
    private Protocol protocol;
    private OSSConfig ossConfig;
    private String certifyId;
    private String sceneCode;
    private String bucketName;
    private NetworkEnv networkEnv;

    // ── Flags ──
    private boolean initialized;
    private boolean skipLiveness;
    private boolean featureEnabled;
    private boolean offlineMode = false;
    private boolean legacyMode = false;
    private boolean verifyCompleted = false;
    /**
     * Tri-state cache for isNearFarLiveness: -1 not yet decided, 1 yes, 0 no.
     */
    private int nearFarLiveness = -1;

    // ── State ──
    private String zoomSupport = null;
    private String whiteBalanceSupport = null;
    private Map<String, String> extraParams = new HashMap<>();
    private String lastErrorMsg = "";
    /**
     * -1 means the expiry has not been computed; setProtocol and reset set it back to -1.
     */
    private long ossExpireTime = -1;
    private boolean recording = false;
    private String currentStage = "";
    private String bizCode = "0";
    private String bizSubCode = "0";
    private String bizExtCode = "0";
    private String faceInfo = "";
    private long startTime = 0;
    private String actionType = "";
    private int themeColor;
    private boolean beautyEnabled = false;

    // ── Frame config ──
    private int minFrameCount = 20;
    private int maxFrameCount = 20;
    private boolean encryptionEnabled = true;

    // ── Init state ──
    private AtomicBoolean initStarted = new AtomicBoolean(false);

    // ── Frame buffer ──
    private List<byte[]> frameBuffers;

    // ── Additional metadata ──
    private String guardToken;
    private JSONObject extraInfo;
    private String bizId;
    private Class<? extends IDTFragment> nextActivityClass;

    private FaceVerifyManager() {}

    /**
     * Falls back to the ContextHolder context when none was set and keeps its application context.
     * The flag is set before sendErrorToCallback runs because that method calls getContext again,
     * and the flag stops the nested call from reporting twice. If the holder has no context, null
     * is returned.
     */
    public Context getContext() {
        if (appContext == null) {
            Context ctx = ContextHolder.getInstance().getContext();
            setContext(ctx);
            if (!initStarted.getAndSet(true)) {
                sendErrorToCallback("", null);
            }
        }
        return appContext;
    }

    public AndroidDocConfig getDocConfig() {
        if (protocol != null && protocol.protocolContent != null
                && protocol.protocolContent.docConfig != null) {
            return protocol.protocolContent.docConfig;
        }
        return null;
    }

    public NetworkEnv getNetworkEnv() {
        return this.networkEnv;
    }

    /**
     * True only when the document config's coll has opType exactly "NFC"; any missing link in the
     * chain gives false.
     */
    public boolean isNfcOperation() {
        if (protocol == null || protocol.protocolContent == null
                || protocol.protocolContent.docConfig == null) {
            return false;
        }
        AndroidDocConfig docConfig = protocol.protocolContent.docConfig;
        return docConfig.getColl() != null && "NFC".equals(docConfig.getColl().opType);
    }

    /**
     * Returns per-session fields to their defaults so the same singleton can run another session.
     * protocol, configJson, appContext, the fragment classes for verify and result, offlineMode
     * and initialized are left as they are.
     */
    public void reset() {
        flowCheck = null;
        ocrCallback = null;
        frameBuffers = null;
        verifyCallback = null;
        uiListener = null;
        customUiConfig = null;
        sessionId = null;
        extraInfo = null;
        loadingFragmentClass = null;
        livenessFragmentClass = null;
        wishConfig = null;
        CustomUiUtil.clear();
        extraParams.clear();
        try {
            // Only the referent is cleared: getAppContext returns null afterwards until
            // setWeakContext installs a new reference.
            if (contextRef != null) {
                contextRef.clear();
            }
        } catch (Throwable t) {
            // ignore
        }
        ClientConfigUtil.clear();
        legacyMode = false;
        verifyCompleted = false;
        // certifyId becomes an empty string rather than null, so checkCertifyExpired then treats
        // any non-empty incoming id as expired.
        certifyId = "";
        nearFarLiveness = -1;
        ossExpireTime = -1;
        sceneCode = null;
        currentStage = "";
        bizCode = "0";
        bizSubCode = "0";
        bizExtCode = "0";
        faceInfo = "";
        startTime = 0;
        ossConfig = null;
        beautyEnabled = false;
    }

    public int getMinFrameCount() {
        return minFrameCount;
    }

    public int getMaxFrameCount() {
        return maxFrameCount;
    }

    public boolean isEncryptionEnabled() {
        return encryptionEnabled;
    }

    /**
     * Encryption follows the inverse of the upload config's encryptionDegrade; without a client or
     * upload config, the current value (true by default) is kept.
     */
    public void refreshEncryptionFlag() {
        AndroidClientConfig config = getAndroidClientConfig();
        if (config == null || config.getUpload() == null) {
            return;
        }
        this.encryptionEnabled = !config.getUpload().encryptionDegrade;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public String getClientBuild() {
        return clientBuild;
    }

    /**
     * Fetches a new guard token and writes it into configJson under the "guardToken" key. The
     * token is returned even when configJson is empty or the JSON rewrite fails, in which case the
     * failure is only recorded.
     */
    public String appendGuardToken() {
        String token = refreshGuardToken();
        String json = configJson;
        if (!TextUtils.isEmpty(json)) {
            try {
                JSONObject obj = JSONObject.parseObject(json);
                obj.put("guardToken", token);
                String newJson = obj.toJSONString();
                synchronized (this) {
                    configJson = newJson;
                }
            } catch (Throwable e) {
                RecordService.getInstance().recordException(e);
            }
        }
        return token;
    }

    public boolean isFeatureEnabled() {
        return featureEnabled;
    }

    /**
     * Generated lazily on first request; reset nulls it, so the next session gets a new id unless
     * setSessionId provides one.
     */
    public String getSessionId() {
        if (sessionId == null) {
            sessionId = IdUtil.generateId();
        }
        return sessionId;
    }

    public JSONObject getExtraInfo() {
        return extraInfo;
    }

    public Class<? extends IDTLoadingFragment> getLoadingFragmentClass() {
        return loadingFragmentClass;
    }

    public boolean isOfflineMode() {
        return offlineMode;
    }

    public boolean isVerifyCompleted() {
        return verifyCompleted;
    }

    public boolean isLegacyMode() {
        return legacyMode;
    }

    public boolean isInteractive() {
        return offlineMode || isLegacyMode();
    }

    /**
     * Defaults to 30; a positive configured value is raised to at least 10, so 5 gives 10 and 40
     * gives 40, while zero or a negative value keeps 30.
     */
    public int getCaptureFrameLimit() {
        int limit = 30;
        AndroidClientConfig config = getAndroidClientConfig();
        if (config != null) {
            Coll coll = config.getColl();
            if (coll != null) {
                int fromConfig = coll.getCaptureFrameLimit();
                if (fromConfig > 0) {
                    limit = Math.max(fromConfig, 10);
                }
            }
        }
        return limit;
    }

    /**
     * Unlike getContext, this reads the weak reference, so it can be null after garbage
     * collection, after reset, or before setWeakContext.
     */
    public Context getAppContext() {
        if (contextRef != null) {
            return contextRef.get();
        }
        return null;
    }

    /**
     * An explicitly set OSS config wins. Otherwise the protocol's dtOSSConfig is returned and its
     * bucket name copied into bucketName on every call, but it is not stored in ossConfig, so
     * getCachedOssConfig still returns null.
     */
    public OSSConfig getOssConfig() {
        if (ossConfig != null) {
            return ossConfig;
        }
        OSSConfig fromProtocol = getOssConfigFromProtocol();
        if (fromProtocol != null) {
            bucketName = fromProtocol.BucketName;
        }
        return fromProtocol;
    }

    /**
     * Only the first non-null context is taken, and its application context is stored; later calls
     * are ignored and reset does not clear it.
     */
    public FaceVerifyManager setContext(Context context) {
        if (appContext == null && context != null) {
            appContext = context.getApplicationContext();
        }
        return this;
    }

    public FaceVerifyManager setFlowCheck(IFlowCheck check) {
        this.flowCheck = check;
        return this;
    }

    public FaceVerifyManager setOcrCallback(IOcrResultCallback callback) {
        this.ocrCallback = callback;
        return this;
    }

    public FaceVerifyManager setVerifyCallback(IVerifyResultCallBack callback) {
        this.verifyCallback = callback;
        return this;
    }

    /**
     * The event is recorded before parsing; a parsed config replaces customUiConfig only when
     * valid, and the parser's error message is returned either way.
     */
    public String applyCustomContent(int paramType, String contentType) {
        RecordService.getInstance().recordEvent(2, "customContent",
                "type", "", "paramType", String.valueOf(paramType));
        CustomUIConfig config = CustomUiUtil.parseConfig(paramType, contentType);
        if (config.isValid()) {
            this.customUiConfig = config;
        }
        return config.getErrMsg();
    }

    public void setMinFrameCount(int count) {
        if (count > 0) {
            this.minFrameCount = count;
        }
    }

    /**
     * Only the first non-zero time is kept until reset sets it back to 0; passing 0 leaves the
     * field open for a later call.
     */
    public void setStartTime(long time) {
        if (startTime == 0) {
            startTime = time;
        }
    }

    /**
     * Merges into one lazily created object, so a key given again overwrites the earlier value.
     */
    public void putExtraInfo(JSONObject obj) {
        if (extraInfo == null) {
            extraInfo = new JSONObject();
        }
        extraInfo.putAll(obj);
    }

    public void setUiListener(IDTUIListener listener) {
        this.uiListener = listener;
    }

    /**
     * config must be non-null, since its bucket name is read before it is stored.
     */
    public void setOssConfig(OSSConfig config) {
        bucketName = config.BucketName;
        this.ossConfig = config;
    }

    /**
     * The OSS expiry is cleared so getOssExpireTime recomputes it from the new protocol's sysTime.
     * The token copied into FaceDataFrameInfo.info_cache comes from the client config when it is
     * non-empty, otherwise from protocolContent.token; with a null protocol the cache is left
     * unchanged.
     */
    public void setProtocol(Protocol proto) {
        ossExpireTime = -1;
        this.protocol = proto;
        if (protocol != null && protocol.protocolContent != null) {
            AndroidClientConfig config = protocol.protocolContent.androidClientConfig;
            if (config != null && !TextUtils.isEmpty(config.token)) {
                FaceDataFrameInfo.info_cache = protocol.protocolContent.androidClientConfig.token;
            } else if (protocol != null && protocol.protocolContent != null) {
                FaceDataFrameInfo.info_cache = protocol.protocolContent.token;
            }
        }
        applySgomFlags();
    }

    /**
     * A non-null wish config clears the CustomUiUtil state before being stored.
     */
    public void setWishConfig(WishConfig config) {
        if (config != null) {
            CustomUiUtil.clear();
        }
        this.wishConfig = config;
    }

    public void setNetworkEnv(NetworkEnv env) {
        this.networkEnv = env;
    }

    public void setLivenessFragmentClass(Class<? extends IDTFragment> fragmentClass) {
        this.livenessFragmentClass = fragmentClass;
        if (fragmentClass != null) {
            RecordService.getInstance().recordEvent(2, "customContent",
                    "type", "liveness", "msg", fragmentClass.getName());
        }
    }

    public void setSuitableType(String type) {
        AndroidClientConfig config = getAndroidClientConfig();
        if (config != null) {
            config.suitable.put("suitableType", type);
        }
    }

    /**
     * Records the error and flushes the log when file logging is off. The callback always runs on
     * the main thread, posted there from other threads. The posted Runnable reads verifyCallback
     * only when it runs, so a reset in between means nothing is delivered.
     */
    public void sendErrorToCallback(final String errorCode, final String errorMsg) {
        if ("".equals(errorCode)) {
            FeedbackUtil.record(getInstance().getContext(), "FACE");
        } else if ("".equals(errorCode)) {
            FeedbackUtil.record(getInstance().getContext(), "MOUTH");
        }
        RecordService.getInstance().recordEvent(2, "sendErrorCode", "errCode", errorCode);
        if (!RecordService.NEED_FILE_LOG) {
            RecordService.getInstance().flush(true);
        }
        if (Looper.getMainLooper() != Looper.myLooper()) {
            Handler mainHandler = new Handler(Looper.getMainLooper());
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (verifyCallback != null) {
                        verifyCallback.sendResAndExit(errorCode, errorMsg);
                    }
                }
            });
        } else if (verifyCallback != null) {
            verifyCallback.sendResAndExit(errorCode, errorMsg);
        }
    }

    public void setInitialized(boolean flag) {
        this.initialized = flag;
    }

    /**
     * Without a flow check installed the flow never advances, so the result is false.
     */
    public boolean gotoNextFlow(Context context, String currentStep, String nextStep,
                                Map<String, Object> params) {
        boolean canGo = false;
        if (flowCheck != null) {
            canGo = flowCheck.gotoNextFlow(context, currentStep, nextStep, params);
        }
        return canGo;
    }

    public boolean checkExpired(String certifyId, String actionName, long startTime) {
        return checkCertifyExpired(certifyId, actionName, startTime, null);
    }

    /**
     * Expired only when a non-empty incoming id differs, ignoring case, from the stored one: "ABC"
     * against "abc" is not expired, while any non-empty id against an empty or null stored id is.
     * An empty or null incoming id is never expired. The startTime argument is logged as "cost" as
     * given.
     */
    public boolean checkCertifyExpired(String newCertifyId, String actionName,
                                       long startTime, String errorMsg) {
        boolean expired = false;
        if (!TextUtils.isEmpty(newCertifyId) && !newCertifyId.equalsIgnoreCase(getCertifyId())) {
            expired = true;
            RecordService.getInstance().recordEvent(4, "expiredCertification",
                    "certifyId", newCertifyId,
                    "actionName", actionName,
                    "cost", String.valueOf(startTime),
                    "errMsg", TextUtils.isEmpty(errorMsg) ? "NULL" : errorMsg);
        }
        return expired;
    }

    /**
     * The answer is cached only once the client config has an algorithm object. Until then it
     * stays -1, false is returned, and the next call checks again; reset restores -1, but
     * setProtocol does not.
     */
    public boolean isNearFarLiveness() {
        if (nearFarLiveness == -1) {
            FaceVerifyManager mgr = getInstance();
            AndroidClientConfig config = mgr.getAndroidClientConfig();
            if (config != null) {
                JSONObject algorithm = config.getAlgorithm();
                if (algorithm != null) {
                    JSONArray combination = algorithm.getJSONArray("liveness_combination");
                    if (combination != null && combination.contains("NearFarLiveness")) {
                        nearFarLiveness = 1;
                    } else {
                        nearFarLiveness = 0;
                    }
                }
            }
        }
        return nearFarLiveness == 1;
    }

    public String getLastErrorMsg() {
        return lastErrorMsg;
    }

    /**
     * sysTime is read as milliseconds, and the expiry is that time in seconds plus 900: sysTime
     * "120000" gives 120 + 900 = 1020. A zero or unparsable value is recorded and not cached, so
     * later calls retry, and -1 is returned while no expiry can be derived.
     */
    public long getOssExpireTime() {
        if (ossExpireTime != -1) {
            return ossExpireTime;
        }
        AndroidClientConfig config = getAndroidClientConfig();
        if (config != null) {
            SceneEnv sceneEnv = config.getSceneEnv();
            if (sceneEnv != null) {
                try {
                    long sysTime = Long.parseLong(sceneEnv.sysTime);
                    if (sysTime != 0L) {
                        ossExpireTime = 900L + (sysTime / 1000);
                    } else {
                        RecordService.getInstance().recordEvent(3,
                                "ossExpiresException", "errMsg", "sysTime is null");
                    }
                } catch (Throwable e) {
                    String stack = RecordService.getStackTraceString(e);
                    RecordService.getInstance().recordEvent(3,
                            "ossExpiresException", "errMsg", stack);
                }
            }
        }
        return ossExpireTime;
    }

    public String getBucketName() {
        return bucketName;
    }

    public String getSceneCode() {
        return sceneCode;
    }

    public boolean isRecording() {
        return recording;
    }

    /**
     * An empty stage is replaced by "init" and stored, so the getter never returns an empty
     * string.
     */
    public String getCurrentStage() {
        if (TextUtils.isEmpty(currentStage)) {
            currentStage = "init";
        }
        return currentStage;
    }

    public String getBizCode() {
        return bizCode;
    }

    public String getBizSubCode() {
        return bizSubCode;
    }

    public String getBizExtCode() {
        return bizExtCode;
    }

    public long getStartTime() {
        return startTime;
    }

    public boolean isActionTypeEmpty() {
        return actionType.equals("");
    }

    public int getThemeColor() {
        return themeColor;
    }

    /**
     * Overwritten only when the client config has faceBeauty (exactly "true" enables it);
     * otherwise the last value is kept, and reset sets it back to false.
     */
    public boolean isBeautyEnabled() {
        AndroidClientConfig config = getAndroidClientConfig();
        if (config != null && config.faceBeauty != null) {
            beautyEnabled = "true".equals(config.faceBeauty);
        }
        return beautyEnabled;
    }

    public void setMaxFrameCount(int count) {
        if (count > 0) {
            this.maxFrameCount = count;
        }
    }

    /**
     * Drops the referent of the previous weak reference before replacing it.
     */
    public void setWeakContext(Context context) {
        if (contextRef != null) {
            contextRef.clear();
        }
        contextRef = new WeakReference<>(context);
    }

    public void setVerifyFragmentClass(Class<? extends IDTFragment> fragmentClass) {
        this.verifyFragmentClass = fragmentClass;
    }

    public void setCertifyId(String id) {
        this.certifyId = id;
    }

    /**
     * Null keys are ignored; these values override asset messages in getErrorMessage when the key
     * is an error code.
     */
    public void putParam(String key, String value) {
        if (key != null) {
            extraParams.put(key, value);
        }
    }

    public void setZoomSupport(boolean supported) {
        zoomSupport = supported ? "" : "";
    }

    public boolean isCustomUiStyle() {
        AndroidClientConfig config = getAndroidClientConfig();
        return config != null && config.getUi() == 993;
    }

    public AndroidClientConfig getAndroidClientConfig() {
        return protocol != null && protocol.protocolContent != null
                && protocol.protocolContent.androidClientConfig != null
                ? protocol.protocolContent.androidClientConfig : null;
    }

    public void setNextActivityClass(Class cls) {
        this.nextActivityClass = cls;
    }

    public void setBizId(String id) {
        this.bizId = id;
    }

    public void setWhiteBalanceSupport(boolean supported) {
        whiteBalanceSupport = supported ? "" : "";
    }

    public FaceVerifyManager setLoadingFragmentClass(Class<? extends IDTLoadingFragment> fragmentClass) {
        this.loadingFragmentClass = fragmentClass;
        if (fragmentClass != null) {
            RecordService.getInstance().recordEvent(2, "customContent",
                    "type", "guide", "msg", fragmentClass.getName());
        }
        return this;
    }

    public FaceVerifyManager setConfigJson(String json) {
        synchronized (this) {
            this.configJson = json;
            return this;
        }
    }

    public AndroidDocConfig getDocConfigRaw() {
        return protocol != null && protocol.protocolContent != null
                && protocol.protocolContent.docConfig != null
                ? protocol.protocolContent.docConfig : null;
    }

    public void setSkipLiveness(boolean flag) {
        this.skipLiveness = flag;
    }

    public ProtocolContent getProtocolContent() {
        return protocol != null ? protocol.protocolContent : null;
    }

    public void setClientVersion(String ver) {
        this.clientVersion = ver;
    }

    public void setFeatureEnabled(boolean enabled) {
        this.featureEnabled = enabled;
    }

    /**
     * The solution config's navigation page takes precedence; the client config's page is used
     * only when the first is absent.
     */
    public NavigatePage getNavigatePage() {
        NavigatePage navi = null;
        if (protocol != null && protocol.protocolContent != null) {
            if (protocol.protocolContent.solutionConfig != null) {
                navi = protocol.protocolContent.solutionConfig.navi;
            }
            if (navi == null && protocol.protocolContent.androidClientConfig != null) {
                navi = protocol.protocolContent.androidClientConfig.getNavi();
            }
        }
        return navi;
    }

    public void setClientBuild(String build) {
        this.clientBuild = build;
    }

    public void setOfflineMode(boolean flag) {
        this.offlineMode = flag;
    }

    /**
     * Simple-flag detection is disabled only when the client config's simple flags contain
     * "enable" set to false; no config, no flags or no "enable" key all leave it enabled.
     */
    public void applySgomFlags() {
        AndroidClientConfig config = getAndroidClientConfig();
        if (config == null) {
            SgomInfoManager.setSimpleFlagsDetect(true);
            return;
        }
        JSONObject flags = config.getSimpleFlags();
        if (flags != null && flags.containsKey("enable") && !flags.getBooleanValue("enable")) {
            SgomInfoManager.setSimpleFlagsDetect(false);
        } else {
            SgomInfoManager.setSimpleFlagsDetect(true);
        }
    }

    public FaceVerifyManager setSessionId(String sid) {
        this.sessionId = sid;
        return this;
    }

    public void setVerifyCompleted(boolean flag) {
        this.verifyCompleted = flag;
    }

    public FaceVerifyManager setLegacyMode(boolean flag) {
        this.legacyMode = flag;
        return this;
    }

    public OSSConfig getCachedOssConfig() {
        return ossConfig;
    }

    public String getExtraParam(String key) {
        return extraParams.get(key);
    }

    public OSSConfig getOssConfigFromProtocol() {
        return protocol != null && protocol.protocolContent != null
                && protocol.protocolContent.dtOSSConfig != null
                ? protocol.protocolContent.dtOSSConfig : null;
    }

    /**
     * errCode must be non-null. A leading "VerifyError|" is removed, so "VerifyError|Z1001" is
     * looked up as "Z1001". The lookup order is an override from putParam, then the asset key as
     * given, then the key with "-Android" appended; a found template is followed by the code and a
     * closing parenthesis. Any failure (no app context, missing asset) is swallowed and the
     * override value is returned.
     */
    public String getErrorMessage(String errCode) {
        if (errCode.startsWith("VerifyError|")) {
            errCode = errCode.replace("VerifyError|", "");
        }
        FaceVerifyManager mgr = getInstance();
        String msg = mgr.getExtraParam(errCode);
        if (!TextUtils.isEmpty(msg)) {
            return msg;
        }
        try {
            AssetManager assets = appContext.getResources().getAssets();
            InputStream is = assets.open("dtf_code_config.json");
            String json = StreamUtil.readString(is);
            JSONObject codeConfig = JSONObject.parseObject(json);
            if (codeConfig.containsKey(errCode)) {
                String template = codeConfig.getString(errCode);
                msg = template + "" + errCode + ")";
            } else if (codeConfig.containsKey(errCode + "-Android")) {
                String template = codeConfig.getString(errCode + "-Android");
                msg = template + "" + errCode + ")";
            } else {
                RecordService.getInstance().recordEvent(4,
                        "errConfigParseError", "msg",
                        errCode + "'s reason is not exist.");
            }
        } catch (Throwable t) {
            // ignore
        }
        return msg;
    }

    public void setRecording(boolean flag) {
        this.recording = flag;
    }

    public void setLastErrorMsg(String msg) {
        this.lastErrorMsg = msg;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setSceneCode(String code) {
        this.sceneCode = code;
    }

    public boolean hasZoomAndWhiteBalance() {
        return !TextUtils.isEmpty(zoomSupport) && !TextUtils.isEmpty(whiteBalanceSupport);
    }

    public WishConfig getWishConfig() {
        return wishConfig;
    }

    public void setCurrentStage(String stage) {
        this.currentStage = stage;
    }

    /**
     * The theme color depends on whether the type is empty; the type must be non-null, since
     * isActionTypeEmpty calls equals on it.
     */
    public void setActionType(String type) {
        this.actionType = type;
        themeColor = isActionTypeEmpty()
                ? com.cytavel.rentcar.R.color.dtf_ant_default_theme_color
                : com.cytavel.rentcar.R.color.dtf_default_theme_color;
    }

    /**
     * Scans the client config's SDK actions and stops at the first case-insensitive name match; no
     * config or an empty list gives false.
     */
    public boolean containsSdkAction() {
        boolean found = false;
        AndroidClientConfig config = getAndroidClientConfig();
        if (config == null) {
            return found;
        }
        ArrayList<SDKAction> actions = config.getSdkActionList();
        if (actions != null && actions.size() > 0) {
            for (SDKAction action : actions) {
                if ("".equalsIgnoreCase(action.actionName)) {
                    found = true;
                    break;
                }
            }
        }
        return found;
    }

    /**
     * Falls back to "0" when the client config, its suitable map or the key is missing.
     */
    public String getSuitableType() {
        AndroidClientConfig config = getAndroidClientConfig();
        if (config != null && config.suitable != null
                && config.suitable.containsKey("suitableType")) {
            return config.suitable.get("suitableType");
        }
        return "0";
    }

    public boolean isOssUsedAsPossible() {
        return ossConfig != null && ossConfig.useOSSAsPossible;
    }

    public IDTUIListener getUIListener() {
        return uiListener;
    }

    public Class<? extends IDTFragment> getLivenessFragmentClass() {
        return livenessFragmentClass;
    }

    public Class<? extends IDTFragment> getVerifyFragmentClass() {
        return verifyFragmentClass;
    }

    public Class<? extends IDTFragment> getResultFragmentClass() {
        return resultFragmentClass;
    }

    public Class getNextActivityClass() {
        return nextActivityClass;
    }

    public boolean isSkipLiveness() {
        return skipLiveness;
    }

    public String getCertifyId() {
        return certifyId;
    }

    public String getBizId() {
        return bizId;
    }

    /**
     * Stores whatever fetchGuardToken yields, which is the previous token when the provider
     * returns nothing.
     */
    public String refreshGuardToken() {
        guardToken = fetchGuardToken();
        return guardToken;
    }

    /**
     * The provider is asked for the current certifyId; a null or empty answer leaves the cached
     * token, possibly null, in place.
     */
    public String fetchGuardToken() {
        String token = GuardTokenProvider.getToken(certifyId);
        if (token != null && !token.isEmpty()) {
            guardToken = token;
        }
        return guardToken;
    }
}
