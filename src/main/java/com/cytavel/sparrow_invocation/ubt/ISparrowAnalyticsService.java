package com.cytavel.sparrow_invocation.ubt;

import com.cytavel.sparrow_gateway.entity.ServiceEntity;

import java.util.Map;

/** UBT tracking as Flutter calls it. */
public interface ISparrowAnalyticsService {
    void clickEventTrack(String pageName, String pageId, String moduleId, Map<String, String> extends_, ServiceEntity callback);

    void customEventTrack(String name, String pageId, Map<String, String> extends_, ServiceEntity callback);

    void exposeEventTrack(SparrowTrackExposeInfo exposeDetailInfo, Map<String, String> extends_, ServiceEntity callback);

    void pageEnterEventTrack(String pageName, String pageId, Map<String, String> extends_, ServiceEntity serviceEntity);

    void pageOutEventTrack(String pageName, String pageId, Map<String, String> extends_, ServiceEntity serviceEntity);

    void pointEventTrack(String name, String pageId, Map<String, String> extends_, ServiceEntity callback);
}
