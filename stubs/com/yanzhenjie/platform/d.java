// Stand-in for the platform permission library's request (com.yanzhenjie.platform, not served; the
// code names it by its obfuscated name d). The runtime request itself is handed on to the served
// AndPermission. While the system asks, the caller's title and content are shown in a banner at
// the top of the activity (the "delay alert"), unless PlatformPermissionConfig closes it.
package com.yanzhenjie.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class d {

    private static final long ALERT_DELAY_MS = 500;
    private static final int SETTING_REQUEST_CODE = 0x7e1;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private View banner;

    public static d b() {
        return new d();
    }

    /**
     * A new request. showSettings: the caller leads the user to the settings after a denial for good
     * (PermissionHelper's dialog); the request itself asks the same way.
     */
    public static d a(boolean showSettings) {
        return b();
    }

    /**
     * Asks for the permissions; the callback hears the outcome (all granted at once: onGranted; else
     * both forms of onDenied) unless c() released the request it returns.
     */
    public d a(final Context context, String title, String content, final e callback, final String... permissions) {
        if (AndPermission.hasPermissions(context, permissions)) {
            callback.onGranted(Arrays.asList(permissions));
            return this;
        }
        final Runnable showAlert = () -> showBanner(context, title, content);
        if (!PlatformPermissionConfig.getOptions().getCloseDelayAlert()) {
            handler.postDelayed(showAlert, ALERT_DELAY_MS);
        }
        AndPermission.with(context).runtime().permission(permissions)
                .rationale((ctx, denied, executor) -> {
                    // The callback hears of the second ask first; then the system asks again.
                    callback.beforeRationaleExec(ctx, denied, executor);
                    executor.execute();
                })
                .onGranted(granted -> {
                    dismissBanner(showAlert);
                    if (released) return;
                    callback.onGranted(granted);
                })
                .onDenied(denied -> {
                    dismissBanner(showAlert);
                    if (released) return;
                    List<String> always = new ArrayList<>();
                    for (String permission : denied) {
                        if (AndPermission.hasAlwaysDeniedPermission(context, permission)) {
                            always.add(permission);
                        }
                    }
                    List<String> granted = new ArrayList<>(Arrays.asList(permissions));
                    granted.removeAll(denied);
                    callback.onDenied(!always.isEmpty(), denied, always);
                    callback.onDenied(denied, granted);
                })
                .start();
        return this;
    }

    private boolean released;

    /** A new request, as b(). */
    public static d a() {
        return b();
    }

    /**
     * Asks for the camera (face verification, code scanning); the callback hears the outcome unless
     * c() released this request first (denied: the denied permissions and those granted).
     */
    public d c(Context context, final e callback) {
        return ask(context, "相机权限", "用于人脸识别和扫码", callback, android.Manifest.permission.CAMERA);
    }

    /** Asks for storage (reading and writing), told as c() tells of the camera. */
    public d b(Context context, final e callback) {
        return ask(context, "存储权限", "用于存储", callback,
                android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private d ask(Context context, String title, String content, final e callback, String... permissions) {
        a(context, title, content, new e() {
            @Override
            public void onGranted(List<String> grantedPermissions) {
                if (!released) callback.onGranted(grantedPermissions);
            }

            @Override
            public void onDenied(boolean alwaysDenied, List<String> deniedPermissionsAll, List<String> deniedPermissionsAlways) {
                if (!released) callback.onDenied(alwaysDenied, deniedPermissionsAll, deniedPermissionsAlways);
            }

            @Override
            public void onDenied(List<String> deniedPermissions, List<String> grantedPermissions) {
                if (!released) callback.onDenied(deniedPermissions, grantedPermissions);
            }
        }, permissions);
        return this;
    }

    /** Asks for the microphone for a recording, told as c() tells of the camera. */
    public d a(Context context, final e callback) {
        return ask(context, "麦克风权限", "用于录音", callback, android.Manifest.permission.RECORD_AUDIO);
    }

    /** Whether the app holds all of the permissions. */
    public static boolean a(Context context, String... permissions) {
        return AndPermission.hasPermissions(context, permissions);
    }

    /** Opens the app's permission settings, with no word of the return. */
    public static void a(Context context) {
        a(context, (g) null);
    }

    /** Releases the request: its callback hears nothing more. */
    public void c() {
        released = true;
        dismissBanner(null);
    }

    /** Opens the app's permission settings; the callback is told when the user comes back. */
    public static void a(Context context, final g callback) {
        if (context instanceof Activity && callback != null) {
            final Activity activity = (Activity) context;
            final Application application = activity.getApplication();
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                private boolean left;

                @Override public void onActivityPaused(Activity a) { if (a == activity) left = true; }
                @Override public void onActivityResumed(Activity a) {
                    if (a == activity && left) {
                        application.unregisterActivityLifecycleCallbacks(this);
                        callback.a();
                    }
                }
                @Override public void onActivityDestroyed(Activity a) {
                    if (a == activity) application.unregisterActivityLifecycleCallbacks(this);
                }
                @Override public void onActivityCreated(Activity a, Bundle b) { }
                @Override public void onActivityStarted(Activity a) { }
                @Override public void onActivityStopped(Activity a) { }
                @Override public void onActivitySaveInstanceState(Activity a, Bundle b) { }
            });
        }
        AndPermission.with(context).runtime().setting().start(SETTING_REQUEST_CODE);
    }

    private void showBanner(Context context, String title, String content) {
        if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
            return;
        }
        ViewGroup root = ((Activity) context).findViewById(android.R.id.content);
        if (root == null) {
            return;
        }
        TextView text = new TextView(context);
        text.setText(title + "\n" + content);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(0xE6333333);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        text.setPadding(padding, padding, padding, padding);
        root.addView(text, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        banner = text;
    }

    private void dismissBanner(Runnable showAlert) {
        handler.removeCallbacks(showAlert);
        if (banner != null && banner.getParent() instanceof ViewGroup) {
            ((ViewGroup) banner.getParent()).removeView(banner);
        }
        banner = null;
    }
}
