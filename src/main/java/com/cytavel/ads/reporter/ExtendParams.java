package com.cytavel.ads.reporter;

import java.util.HashMap;

/**
 * Options of one event report: whether a click counts only once, whether it is sent at once,
 * whether a feedback goes to the server, the extra business fields and, for exposures, the page,
 * module and content ids that replace the defaults.
 */
public class ExtendParams {
    public boolean reportOnce = true;
    public boolean realTime = true;
    public boolean reportFeedback = true;
    public HashMap<String, String> busInfo;
    public String pageId;
    public String moduleId;
    public String contentId;

    public boolean isReportOnce() {
        return reportOnce;
    }

    public void setReportOnce(boolean reportOnce) {
        this.reportOnce = reportOnce;
    }

    public boolean isRealTime() {
        return realTime;
    }

    public void setRealTime(boolean realTime) {
        this.realTime = realTime;
    }

    public boolean isReportFeedback() {
        return reportFeedback;
    }

    public void setReportFeedback(boolean reportFeedback) {
        this.reportFeedback = reportFeedback;
    }

    public HashMap<String, String> getBusInfo() {
        return busInfo;
    }

    public void setBusInfo(HashMap<String, String> busInfo) {
        this.busInfo = busInfo;
    }
}
