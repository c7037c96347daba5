/*
 * Drives the gray (staged) release flow: timing the update dialog, starting the APK download after
 * a permission check, and reporting events to the tracker under category "app_grayness" and event
 * "grayRelease". recordStartTime sets the shared static start time and stamps the dialog-show
 * time. shouldShowGrayDialog later compares that stamp against a configurable interval. The report
 * methods add the elapsed reaction time when a start time exists. onInstallSucceed saves the gray
 * result to shared preferences, and checkInstalledGrayVersion reports once when the running
 * version matches that saved result and then deletes it.
 */
package com.cytavel.userbundle.business.versionupdate.util;

import android.content.Context;
import android.text.TextUtils;

import com.bun.miitmdid.R;
import com.cytavel.ads.utils.AppUtils;
import com.cytavel.configcenterclient.ConfigAccessor;
import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.hiubt.HiUbtManager;
import com.cytavel.publicbundle.sp.SharedPrefsHelper;
import com.cytavel.publicbundle.util.JsonUtils2;
import com.cytavel.userbundle.business.versionupdate.download.ApkDownloader;
import com.cytavel.userbundle.business.versionupdate.model.entity.VersionCheckResult;
import com.cytavel.versionupdate.entity.GraynessResult;
import com.cytavel.versionupdate.entity.UpdateInfo;
import com.cytavel.versionupdate.utils.DownloadChecker;

import java.io.File;
import java.util.HashMap;

public class GraynessUtils {

    /**
     * Held in memory only and shared by every report method; it stays null until recordStartTime
     * runs, so reports sent before that omit reactionTime.
     */
    private static Long startTime;

    /**
     * 记录启动时间点（用户响应时间）
     *
     * @param context context
     */
    public static void recordStartTime(Context context) {
        startTime = System.currentTimeMillis();
        // Also restarts the interval that shouldShowGrayDialog measures, because both times come
        // from the same moment.
        saveDialogShowTime(context);
    }

    /**
     * 安装成功时候的处理
     *
     * @param context context
     */
    public static void onInstallSucceed(Context context, GraynessResult graynessInfo) {
        if (graynessInfo != null) {
            HashMap<String, String> map = new HashMap<>();
            // Without a start time only "result" is sent, because the test id, version and
            // description are put inside this branch only.
            if (startTime != null) {
                long currentTime = System.currentTimeMillis();
                //用户响应时间 = currentTime - startTime
                map.put("reactionTime", String.valueOf(currentTime - startTime)); //用户响应时间
                map.put("testId", graynessInfo.getTestId()); //活动id
                map.put("grayVersion", graynessInfo.getVersion());    //灰度版本号
                map.put("description", graynessInfo.getDesc());   //活动描述
            }
            map.put("result", "2");    //数据返回
            // The report is sent before saving; the saved result is what checkInstalledGrayVersion
            // later matches against the running version.
            HiUbtManager.getInstance().trackWithCategory("app_grayness", "grayRelease", map);

            //保存灰度实验信息
            saveGraynessResult(context, graynessInfo);
        }
    }

    /**
     * 校验已安装的版本是不是灰度版本
     *
     * @param info info
     */
    public static void checkInstalledGrayVersion(Context context, UpdateInfo info) {
        // Continues only when getGrayInProgress is non-null and true; a null Boolean returns early
        // and so avoids an unboxing error.
        if (info == null || info.getGrayInProgress() == null || !info.getGrayInProgress()) {
            return;
        }
        String versionName = AppUtils.INSTANCE.getAppVersionName(context);
        GraynessResult installSucceed = loadGraynessResult(context);
        // Needs an exact match between the running version name and the saved gray version;
        // TextUtils.equals also counts two nulls as equal.
        if (installSucceed != null && TextUtils.equals(versionName, installSucceed.getVersion())) {
            HashMap<String, String> ubtMap = new HashMap<>();
            ubtMap.put("testId", installSucceed.getTestId()); //活动id
            ubtMap.put("grayVersion", installSucceed.getVersion());    //灰度版本号
            ubtMap.put("description", installSucceed.getDesc());   //活动描述
            ubtMap.put("result", "3");    //数据返回
            HiUbtManager.getInstance().trackWithCategory("app_grayness", "grayRelease", ubtMap);

            // Removing the saved result makes this "3" report fire only once per saved install.
            clearGraynessResult(context);
        }
    }

    public static void downloadVersion(final VersionCheckResult result, final Context context, final ApkDownloader.DownloadListener2 downloadListener) {
        if (context == null) {
            return;
        }
        // The APK download starts only from this callback, and checkPermissionAndDownload decides
        // whether and when it runs.
        new DownloadChecker(context) {
            @Override
            public void download() {
                startApkDownload(result, context, downloadListener);
            }
        }.checkPermissionAndDownload();
    }

    /**
     * 上报灰度实验展示的
     *
     * @param graynessInfo graynessInfo
     */
    public static void reportGrayShown(GraynessResult graynessInfo) {
        if (graynessInfo != null) {
            HashMap<String, String> map = new HashMap<>();
            // As in onInstallSucceed, the test fields are sent only when a start time exists.
            if (startTime != null) {
                long currentTime = System.currentTimeMillis();
                //用户响应时间 = currentTime - startTime
                map.put("reactionTime", String.valueOf(currentTime - startTime)); //用户响应时间
                map.put("testId", graynessInfo.getTestId()); //活动id
                map.put("grayVersion", graynessInfo.getVersion());    //灰度版本号
                map.put("description", graynessInfo.getDesc());   //活动描述
            }
            map.put("result", "1");    //数据返回
            HiUbtManager.getInstance().trackWithCategory("app_grayness", "grayRelease", map);
        }
    }

    /**
     * 保存灰度版本信息，当该版本安装成功的时候
     *
     * @param context     context
     * @param graynessVersion graynessVersion
     */
    private static void saveGraynessResult(Context context, GraynessResult graynessVersion) {
        if (graynessVersion != null) {
            SharedPrefsHelper.getInstance(context).putString2("gray_apk_install_succeed_sp_key", JsonUtils2.toJson(graynessVersion));
        }
    }

    /**
     * 汇报灰度实验开始下载灰度包
     *
     * @param graynessInfo graynessInfo
     */
    public static void reportGrayDownloadStarted(GraynessResult graynessInfo) {
        if (graynessInfo != null) {
            HashMap<String, String> map = new HashMap<>();
            // Here only reactionTime depends on startTime; the test fields below are always sent.
            if (startTime != null) {
                long currentTime = System.currentTimeMillis();
                //用户响应时间 = currentTime - startTime
                map.put("reactionTime", String.valueOf(currentTime - startTime)); //用户响应时间
            }
            map.put("testId", graynessInfo.getTestId()); //活动id
            map.put("grayVersion", graynessInfo.getVersion());    //灰度版本号
            map.put("description", graynessInfo.getDesc());   //活动描述
            map.put("downloadStatus", "1");   //下载状态
            map.put("result", "2");    //数据返回
            HiUbtManager.getInstance().trackWithCategory("app_grayness", "grayRelease", map);
        }
    }

    public static boolean shouldShowGrayDialog(Context context) {
        // The default interval is 14 days = 14 * 24 * 60 * 60 * 1000 = 1,209,600,000 ms.
        long timeMillis = 14 * 24 * 60 * 60 * 1000L;//默认14天后再显示
        ConfigAccessor configAccessor = ConfigCenterManager.getInstance().getModuleTweak("Platform");
        if (configAccessor.hasKey("gray_interval_hour")) {
            // The value is in hours, so 48 gives 48 * 3,600,000 = 172,800,000 ms; the 60L makes
            // the product long to avoid int overflow, and intValue truncates fractional hours.
            Number number = configAccessor.getNumber("gray_interval_hour", 14 * 24);
            if (number != null) {
                timeMillis = number.intValue() * 60L * 60 * 1000;
            }
        }

        boolean hasDataSave = SharedPrefsHelper.getInstance(context).contains("gray_dialog_show_sp_key");
        if (hasDataSave) {
            long saveValue = SharedPrefsHelper.getInstance(context).getLongOrZero("gray_dialog_show_sp_key");
            long currentValue = System.currentTimeMillis();
            // A stored zero always gives false. Math.abs means a stamp in the future also passes
            // once the gap reaches the interval; e.g. a stamp 15 days away passes the 14-day
            // default.
            return (saveValue != 0 && Math.abs(currentValue - saveValue) >= timeMillis);
        } else {
            // With no stamp the dialog has never been recorded, so it may show.
            return true;
        }
    }

    private static void saveDialogShowTime(Context context) {
        SharedPrefsHelper.getInstance(context).putLong2("gray_dialog_show_sp_key", System.currentTimeMillis());
    }

    /**
     * 开始apk的下载
     *
     * @param versionCheckResult versionCheckResult
     * @param context            context
     */
    private static void startApkDownload(final VersionCheckResult versionCheckResult,
                                         final Context context, final ApkDownloader.DownloadListener2 downloadListener) {
        // The title is the app name plus the version, and the file name is
        // "Cytavel__<version>.apk". getName keeps only the last path segment, so a version
        // containing "/" is cut down to its tail.
        ApkDownloader apkDownloader = new ApkDownloader(context.getApplicationContext(),
                context.getString(R.string.app_name) + versionCheckResult.getVersion(),
                context.getString(com.cytavel.rentcar.R.string.user_str_msg_downloading),
                new File("Cytavel__" + versionCheckResult.getVersion() + ".apk").getName(),
                versionCheckResult.getUrl());
        apkDownloader.setDownloadListener(downloadListener);
        apkDownloader.start();
    }

    /**
     * 汇报灰度实验下载完成
     *
     * @param graynessInfo graynessInfo
     */
    public static void reportGrayDownloadFinished(GraynessResult graynessInfo) {
        if (graynessInfo != null) {
            HashMap<String, String> map = new HashMap<>();
            // In this report downloadStatus "2" is sent only when a start time exists, while
            // reportGrayDownloadStarted always sends its status.
            if (startTime != null) {
                long currentTime = System.currentTimeMillis();
                //用户响应时间 = currentTime - startTime
                map.put("reactionTime", String.valueOf(currentTime - startTime)); //用户响应时间
                map.put("testId", graynessInfo.getTestId()); //活动id
                map.put("grayVersion", graynessInfo.getVersion());    //灰度版本号
                map.put("description", graynessInfo.getDesc());   //活动描述
                map.put("downloadStatus", "2");   //下载状态
            }
            map.put("result", "2");    //数据返回
            HiUbtManager.getInstance().trackWithCategory("app_grayness", "grayRelease", map);
        }
    }

    private static GraynessResult loadGraynessResult(Context context) {
        String saveData = SharedPrefsHelper.getInstance(context).getStringOrNull("gray_apk_install_succeed_sp_key");
        // Returns null for a missing or empty value without calling the parser.
        if (!TextUtils.isEmpty(saveData)) {
            return JsonUtils2.fromJson(saveData, GraynessResult.class);
        }
        return null;
    }

    private static void clearGraynessResult(Context context) {
        SharedPrefsHelper.getInstance(context).remove("gray_apk_install_succeed_sp_key");
    }
}
