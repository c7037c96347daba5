package com.cytavel.hiubt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import com.cytavel.hiubt.event.CustomUbtEvent;

import java.util.Calendar;
import java.util.List;

/**
 * 判断本季度有无发送过applist 没有的话 判断当前时间是否在 晚上八点到早上八点 是的话发送数据
 */
public class AppListReporter {
    private Context context;
    private static AppListReporter instance;

    private AppListReporter(Context context) {
        // Keeps the application context, so the singleton does not hold on to an Activity.
        this.context = context.getApplicationContext();
    }

    /**
     * 获取单例
     */
    public static AppListReporter getInstance(Context context) {
        // Creates the instance on the first call. Later calls ignore the context they are given.
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    private boolean isQuarterSaved(int quarter) {
        if (context == null) {
            return true;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ui_ubt_app_list", Context.MODE_PRIVATE);
        // The default of 0 never matches a quarter (1 to 4), so a fresh install counts as not yet
        // reported. Only the quarter number is stored, not the year.
        int localQuarter = sharedPreferences.getInt("ui_ubt_app_list_quarter", 0);
        return localQuarter == quarter;
    }

    private void saveQuarter(int quarter) {
        if (context == null) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ui_ubt_app_list", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putInt("ui_ubt_app_list_quarter", quarter);
        editor.apply();
    }

    public static void init(Context context) {
        if (instance != null) {
            return;
        }

        instance = new AppListReporter(context);
    }

    private boolean isQuietHours() {
        Calendar calendar = Calendar.getInstance();
        int hourOfDay = calendar.get(Calendar.HOUR_OF_DAY);
        // True from 20:00 through 08:59 local time, because hour 8 is included.
        return hourOfDay >= 20 || hourOfDay <= 8;
    }

    public int getCurrentMonth() {
        // Calendar.MONTH is 0-based, so January gives 1.
        return Calendar.getInstance().get(Calendar.MONTH) + 1;
    }

    /**
     * 上报安装的app
     *
     * @param isCollect 是否收集
     */
    @Deprecated
    public void reportInstalledApps(boolean isCollect) {
        if (isCollect && context != null) {
            // Returns without reporting on Android 8.1 (API 27) and above.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
                return;
            }
            try {
                // Maps months 1 to 12 onto quarters 1 to 4. For example, May gives (5 + 2) / 3 =
                // 2.
                int quarter = (getCurrentMonth() + 2) / 3;
                // 先获取季度；再和缓存季度和做下判断
                if (!isQuarterSaved(quarter)) {
                    // 满足时间需求才走埋点
                    if (isQuietHours()) {
                        if (context == null) {
                            return;
                        }
                        PackageManager packageManager = context.getPackageManager();
                        Intent mainIntent = new Intent();
                        mainIntent.setAction(Intent.ACTION_MAIN);
                        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
                        List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(mainIntent, 0);
                        // When no launcher activities are found, nothing is sent or saved, so a
                        // later call tries again.
                        if (resolveInfoList != null && resolveInfoList.size() > 0) {
                            StringBuilder appNameList = new StringBuilder();
                            for (int i = 0; i < resolveInfoList.size(); i++) {
                                String label = resolveInfoList.get(i).loadLabel(packageManager).toString();
                                if (i < resolveInfoList.size() - 1) {
                                    label += ",";
                                }
                                appNameList.append(label);
                            }
                            CustomUbtEvent event = new CustomUbtEvent("applist", "platform");
                            event.putBusinessInfo("appCount", resolveInfoList.size());
                            event.putBusinessInfo("appNameList", appNameList.toString());
                            HiUbtManager.getInstance().trackEvent(event);
                            // The quarter is saved only after trackEvent returns. An exception
                            // before this point leaves it unsaved, and a later call retries.
                            saveQuarter(quarter);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
