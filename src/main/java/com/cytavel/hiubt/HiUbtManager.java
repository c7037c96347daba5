package com.cytavel.hiubt;

import com.cytavel.android.component.logger.core.HbLogger;
import com.cytavel.hiubt.event.BaseUbtEvent;
import com.cytavel.hiubt.event.UbtPointEvent;
import com.cytavel.hiubt.impl.HiUBTImpl;
import com.cytavel.publicbundle.log.LogUtils;

import java.util.HashMap;

public class HiUbtManager {

    private static HiUbtManager instance;

    private HiUBTImpl impl;

    private HiUbtManager(UbtConfig config) {
        impl = new HiUBTImpl(config);
    }

    /**
     * Throws until init has run. Every caller, including BaseBasicInfoProvider.getBasicInfo,
     * depends on init coming first.
     */
    public static HiUbtManager getInstance() {
        if (instance == null) {
            throw new RuntimeException("HiUBT has not been initialized");
        }
        return instance;
    }

    /**
     * Must be called exactly once; a second call throws. The time taken by construction and by
     * flushLogs is written to HbLogger.
     */
    public static void init(UbtConfig config) {
        if(instance != null) {
            throw new RuntimeException("HiUBT can only be  initialized once!");
        }
        long lastTime = System.currentTimeMillis();
        instance = new HiUbtManager(config);
        long l = System.currentTimeMillis();
        HbLogger.log("initUbt cost", "HiUBT,init 11:" + (l-lastTime));
        // This runs after instance is assigned, so getInstance already succeeds from here on.
        instance.impl.flushLogs();
        HbLogger.log("initUbt cost", "HiUBT,init 99:" + (System.currentTimeMillis()-l));
    }

    /**
     * isConsoleOnly decides whether the event goes to impl.logEvent or only to the local console
     * log. The console path drops categoryId.
     */
    private void routeEvent(String eventId, HashMap<String, String> tempBaseParams, HashMap<String, String> detailProperties, HashMap<String, String> businessInfo, String categoryId) {
        if (!impl.shouldRecord(eventId, detailProperties)) {
            // category 是公共参数没有根据eventid 存储 所以直接传入
            impl.logEvent(eventId, tempBaseParams, detailProperties, businessInfo, categoryId);
        } else {
            // 不需要保存的数据只走控制台埋点
            logEvent(eventId, tempBaseParams, detailProperties, businessInfo);
        }
    }

    /**
     * Null or empty maps are left out of the line. For example, the output is just "eventId = x"
     * when all three maps are empty.
     */
    private void logEvent(String eventId, HashMap<String, String> tempBaseParams, HashMap<String, String> detailProperties, HashMap<String, String> businessInfo) {
        StringBuilder builder = new StringBuilder("eventId = " + eventId);

        if (null != tempBaseParams && !tempBaseParams.isEmpty()){
            builder.append(", tempBaseParams = ").append(tempBaseParams);
        }

        if (null != detailProperties && !detailProperties.isEmpty()){
            builder.append(", detailProperties = ").append(detailProperties);
        }

        if (null != businessInfo && !businessInfo.isEmpty()){
            builder.append(", businessInfo = ").append(businessInfo);
        }
        LogUtils.logInfo(builder.toString());
    }


    public <T extends BaseUbtEvent> void trackEvent(T event) {
        // Base parameters are always null on this path, and the event's extra type is passed as
        // categoryId.
        routeEvent(event.getEventID(), null, event.getDetailProperties(), event.getBusinessInfo(), event.getExtraType());
    }

    public <T extends UbtPointEvent> void trackEvent(T event) {
        // A null event is ignored here.
        if (event != null)
            routeEvent(event.getEventType(), null, event.getDetailProperties(), event.getBusinessInfo(), event.getExtraType());

    }

    /**
     * 不通过map传值 调用方直接传数据
     */
    public void trackEventFields(String key, String key2, String referrer, String time, String referSpmc) {
        impl.setPtmParams(key, key2, referrer, time, referSpmc);
    }

    /**
     * @param eventId  事件Id
     * @param category 类型id
     * @param anyProp  任意埋点的数据
     */
    public void trackWithCategory(String eventId, String category, HashMap<String, String> anyProp) {
        HashMap<String, String> eventProp = new HashMap<>();
        // The category travels inside detailProperties under "categoryId", not as the categoryId
        // argument, which stays null.
        eventProp.put("categoryId", category);

        routeEvent(eventId, (HashMap<String, String>) null, eventProp, anyProp, null);
    }

    public void routeEventWithCategory(String eventId, String category, HashMap<String, String> tempBaseParams, HashMap<String, String> detailProperties, HashMap<String, String> businessInfo) {
        routeEvent(eventId, tempBaseParams, detailProperties, businessInfo, category);
    }

    public void routeEventWithParams(String eventId, HashMap<String, String> tempBaseParams, HashMap<String, String> detailProperties, HashMap<String, String> businessInfo) {
        routeEvent(eventId, tempBaseParams, detailProperties, businessInfo, null);
    }

    /** The user, device and location fields the app gave in its UbtConfig (null if none). */
    public BasicInfoProvider getBasicInfoProvider() {
        return impl.getBasicInfoProvider();
    }

    /**
     * 是否开启AppListReporting
     */
    public void setAppListReporting(boolean enable) {
        impl.setEnabled(enable);
    }

    /**
     * 不通过map传值 调用方直接传数据
     */
    public void trackEventRaw(String key, String key2, String referrer, String time, String referSpmc) {
        impl.setUtmParams(key, key2, referrer, time, referSpmc);
    }

    public void trackPoint(String eventId, String category, HashMap<String, String> anyProp) {
        HashMap<String, String> eventProp = new HashMap<>();
        eventProp.put("categoryId", category);
        eventProp.put("pointId", eventId);
        // Every point is routed under the fixed event ID "others". The caller's ID goes into
        // detailProperties as "pointId".
        routeEvent("others", (HashMap<String, String>) null, eventProp, anyProp, null);
    }


    public boolean isSuppressed() {
        return impl.isEnabled();
    }

    public final boolean isDebugMode() {
        return impl.isDebug();
    }

    public final boolean isUploadEnabled() {
        return impl.isConsoleLogEnabled();
    }

    public final boolean isBusinessDisabled() {
        return impl.isVerboseLogEnabled();
    }

}
