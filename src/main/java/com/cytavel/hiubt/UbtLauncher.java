package com.cytavel.hiubt;

import android.content.Context;

import com.cytavel.hiubt.appevent.AppStartEvent;
import com.cytavel.hiubt.appevent.ForegroundEvent;

public class UbtLauncher {

    public static void sendStartupEvent(Context context) {
        // Requires HiUbtManager.init to have run; otherwise getInstance throws.
        ForegroundEvent foregroundEvent = new ForegroundEvent(); // 上报app拉起事件
        HiUbtManager.getInstance().trackEvent(foregroundEvent);

    }

    public static void sendLifecycleEvent(Context context, boolean isFirst, boolean resumeFromBackground) {
        AppStartEvent startEvent = new AppStartEvent(); // 上报app拉起事件
        // Both flags are set on the AppStartEvent before it is tracked.
        startEvent.setIsFirst(isFirst);
        startEvent.setResumeFromBackground(resumeFromBackground);
        HiUbtManager.getInstance().trackEvent(startEvent);
    }

}
