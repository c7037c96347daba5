/*
 * Decides whether the current process is the app's main one by comparing the process name with the
 * package name.
 */
package com.cytavel.atlas.utils;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import java.lang.reflect.Method;

public class ProcessChecker {

    public static boolean isMainProcess(Context context) {
        try {
            // On API 28 and up the public Application.getProcessName is used; older versions reach
            // the hidden static ActivityThread.currentProcessName by reflection.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                String processName = Application.getProcessName();
                return processName.equals(context.getPackageName());
            }
            Class<?> activityThread = Class.forName("android.app.ActivityThread", false, Application.class.getClassLoader());
            Method method = activityThread.getDeclaredMethod("currentProcessName", new Class<?>[0]);
            method.setAccessible(true);
            Object invoke = method.invoke(null, new Object[0]);
            String processName = null;
            if (invoke instanceof String) {
                processName = (String) invoke;
            }
            if (null != processName && processName.equals(context.getPackageName())) {
                return true;
            }
        } catch (Throwable throwable) {
            // Any failure, such as the reflective lookup throwing, counts as the main process, so
            // callers run main-process setup rather than skip it.
            throwable.printStackTrace();
            // 获取失败时按主进程处理
            return true;
        }
        // Reached below API 28 when the reflected name is null, is not a String, or differs from
        // the package name.
        return false;
    }
}
