package com.cytavel.versionupdate.view.activity.state;

/**
 * The class name of the activity in front, kept by AppLifecycleCallbacks.
 */
public class AppState {

    private static final AppState INSTANCE = new AppState();

    private String topActivity;

    public static AppState getInstance() {
        return INSTANCE;
    }

    public String getTopActivity() {
        return topActivity;
    }

    public void setTopActivity(String topActivity) {
        this.topActivity = topActivity;
    }
}
