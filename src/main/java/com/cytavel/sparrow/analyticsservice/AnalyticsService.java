/*
 * Sparrow service registered as "analytics" that turns tracking requests into hiubt events and
 * sends them through the UbtTracker singleton. Each method builds one event kind from page, module
 * or content ids, merges the extends_ map into it, and tracks it; none reads its callback or
 * ServiceEntity argument or returns a result.
 */
package com.cytavel.sparrow.analyticsservice;

import com.cytavel.hiubt.UbtTracker;
import com.cytavel.hiubt.event.ClickButtonEvent;
import com.cytavel.hiubt.event.CustomUbtEvent;
import com.cytavel.hiubt.event.ExposeEvent;
import com.cytavel.hiubt.event.PageViewEvent;
import com.cytavel.hiubt.event.PageViewOutEvent;
import com.cytavel.hiubt.event.UbtEvent;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.sparrow_gateway.bases.BaseSparrowService;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;
import com.cytavel.sparrow_invocation.ubt.ISparrowAnalyticsService;
import com.cytavel.sparrow_invocation.ubt.SparrowTrackExposeInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * sparrow-android
 * <p>
 * [AnalyticsService]
 * <p>
 * 埋点Ubt相关
 */
@SparrowService("analytics")
public class AnalyticsService extends BaseSparrowService implements ISparrowAnalyticsService {

    @Override
    public void clickEventTrack(
            String pageName,
            String pageId,
            String moduleId,
            Map<String, String> extends_,
            ServiceEntity callback) {
        // The constructor takes pageId before pageName, the reverse of this method's parameter
        // order.
        ClickButtonEvent clickButtonEvent = new ClickButtonEvent(
                pageId,
                pageName,
                moduleId
        );
        // The cast requires extends_ to be a HashMap at runtime; any other Map implementation
        // throws ClassCastException. The same cast is used by every method below.
        clickButtonEvent.putAllBusinessInfo((HashMap<String, String>) extends_);
        UbtTracker.getInstance().track(clickButtonEvent);
    }

    @Override
    public void customEventTrack(
            String name,
            String pageId,
            Map<String, String> extends_,
            ServiceEntity callback) {
        CustomUbtEvent customUbtEvent = new CustomUbtEvent(
                name,
                pageId
        );
        customUbtEvent.putAllBusinessInfo((HashMap<String, String>) extends_);
        UbtTracker.getInstance().track(customUbtEvent);
    }

    @Override
    public void exposeEventTrack(
            SparrowTrackExposeInfo exposeDetailInfo,
            Map<String, String> extends_,
            ServiceEntity callback) {
        // Exposure times arrive as a string and are parsed here, so "3" becomes 3 while null or
        // non-numeric text throws NumberFormatException before anything is tracked.
        ExposeEvent exposeEvent = new ExposeEvent(
                exposeDetailInfo.getCategoryId(),
                exposeDetailInfo.getPageId(),
                exposeDetailInfo.getModuleId(),
                exposeDetailInfo.getContentId(),
                Integer.parseInt(exposeDetailInfo.getExposureTimes()));
        exposeEvent.putAllBusinessInfo((HashMap<String, String>) extends_);
        UbtTracker.getInstance().track(exposeEvent);
    }

    @Override
    public void pageEnterEventTrack(
            String pageName,
            String pageId,
            Map<String, String> extends_,
            ServiceEntity serviceEntity) {
        // As with the click event, pageId is passed before pageName.
        PageViewEvent pageViewEvent = new PageViewEvent(pageId, pageName);
        pageViewEvent.putAllBusinessInfo((HashMap<String, String>) extends_);
        UbtTracker.getInstance().track(pageViewEvent);
    }

    @Override
    public void pageOutEventTrack(
            String pageName,
            String pageId,
            Map<String, String> extends_,
            ServiceEntity serviceEntity) {
        // Page-out events take their arguments in the same pageId, pageName order as page-enter
        // events.
        PageViewOutEvent pageViewOutEvent = new PageViewOutEvent(pageId, pageName);
        pageViewOutEvent.putAllBusinessInfo((HashMap<String, String>) extends_);
        UbtTracker.getInstance().track(pageViewOutEvent);
    }

    @Override
    public void pointEventTrack(String name,
                                String pageId,
                                Map<String, String> extends_,
                                ServiceEntity callback) {
        // Unlike the other methods, extras go in as params rather than business info, and the
        // event is sent through trackUbtEvent instead of track.
        UbtEvent ubtEvent = new UbtEvent(name, pageId);
        ubtEvent.putAllParams((HashMap<String, String>) extends_);
        UbtTracker.getInstance().trackUbtEvent(ubtEvent);
    }
}
