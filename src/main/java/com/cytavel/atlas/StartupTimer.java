/*
 * Collects wall-clock marks taken along the startup path and turns them into per-phase costs.
 * Other code writes the public static fields as each phase finishes. reportStartup then hands five
 * of the marks to the APM library and logs the full breakdown outside production. Every mark stays
 * 0 until assigned, so a phase whose mark was never recorded yields a meaningless difference.
 */
package com.cytavel.atlas;

import com.cytavel.android.component.logger.core.HbLogger;
import com.cytavel.apm.matrix.HuskyAPM;
import com.cytavel.apm.matrix.bean.LaunchInfo;
import com.cytavel.gateway.GatewayConfig;

public class StartupTimer {

    /**
     * Base mark: every "total cost" in the log is measured from this value.
     */
    public static long attachBaseContextMillis;
    public static long appCreateMillis;
    public static long appEndMillis;
    public static long mainCreateMillis;
    public static long homeTabCreateMillis;
    public static long homeTabEndMillis;
    public static long mainResumeEndMillis;
    public static long mainEndMillis;

    /** 保存启动耗时并打印 */
    public static void reportStartup(){
        saveLaunchInfo();
        // Passing false means production builds only save the launch info and skip the log.
        logTimings(false);
    }

    /**
     * Logs only when asked or when the gateway environment isn't "pro". Each line shows a phase
     * cost (this mark minus the previous one) and a running total from attachBaseContextMillis.
     * E.g. attach 1000, app create 1150, app end 1400, main create 1600: Application_End costs 250
     * with total 400, and Main_Create costs 200 with total 600.
     */
    public static void logTimings(boolean needLog){
        //非生产环境，打印耗时
        if(needLog || !"pro".equals(GatewayConfig.getInstance().getEnv())){
            long spentTime = appCreateMillis - attachBaseContextMillis;
            HbLogger.log("UpRecordU", "Application_Create cost:" + spentTime + "，total cost = " + (appCreateMillis - attachBaseContextMillis));

            spentTime = appEndMillis - appCreateMillis;
            HbLogger.log("UpRecordU", "Application_End cost:" + spentTime + "，total cost = " + (appEndMillis - attachBaseContextMillis));

            spentTime = mainCreateMillis - appEndMillis;
            HbLogger.log("UpRecordU", "Main_Create cost:" + spentTime + "，total cost = " + (mainCreateMillis - attachBaseContextMillis));

            spentTime = homeTabCreateMillis - mainCreateMillis;
            HbLogger.log("UpRecordU", "Home_Tab_Create cost:" + spentTime + "，total cost = " + (homeTabCreateMillis - attachBaseContextMillis));

            spentTime = homeTabEndMillis - homeTabCreateMillis;
            HbLogger.log("UpRecordU", "Home_Tab_End cost:" + spentTime + "，total cost = " + (homeTabEndMillis - attachBaseContextMillis));

            spentTime = mainResumeEndMillis - homeTabEndMillis;
            HbLogger.log("UpRecordU", "Main_Resume_End cost:" + spentTime + "，total cost = " + (mainResumeEndMillis - attachBaseContextMillis));

            spentTime = mainEndMillis - mainResumeEndMillis;
            HbLogger.log("UpRecordU", "Main_End cost:" + spentTime + "，total cost = " + (mainEndMillis - attachBaseContextMillis));
        }
    }

    /**
     * Only five marks reach LaunchInfo; the home-tab marks are log-only. firstActivityEndMillis
     * takes the resume-end mark, not mainEndMillis.
     */
    private static void saveLaunchInfo() {
        LaunchInfo launchInfo = new LaunchInfo();
        launchInfo.applicationBeginMillis = appCreateMillis;
        launchInfo.applicationEndMillis = appEndMillis;
        launchInfo.firstActivityCreateMillis = mainCreateMillis;
        launchInfo.firstActivityEndMillis = mainResumeEndMillis;
        launchInfo.launchEndMillis = mainEndMillis;
        HuskyAPM.saveLaunchInfo(launchInfo);
    }
}
