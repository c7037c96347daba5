package com.cytavel.cheatdetection.virtual;

import android.content.Context;

/**
 * Signs that the app runs inside a virtual container (a cloned-app host or a hook framework):
 * its private files lie outside its own data folder, or foreign hook classes stand on the stack.
 */
public class VirtualDetectInfo {

    private static final String[] HOOK_CLASSES = {"de.robv.android.xposed", "com.lody.virtual",
            "com.saurik.substrate"};

    private final String filesPath;
    private final boolean privatePathAbnormal;
    private final boolean stackTraceAbnormal;

    public VirtualDetectInfo(Context context) {
        filesPath = context.getFilesDir().getAbsolutePath();
        String packageName = context.getPackageName();
        privatePathAbnormal = !filesPath.startsWith("/data/data/" + packageName + "/")
                && !filesPath.matches("/data/user/\\d+/" + java.util.regex.Pattern.quote(packageName) + "/.*");
        boolean hooked = false;
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            for (String hook : HOOK_CLASSES) {
                hooked |= element.getClassName().startsWith(hook);
            }
        }
        stackTraceAbnormal = hooked;
    }

    public boolean isPrivatePathAbnormal() {
        return privatePathAbnormal;
    }

    public boolean isStackTraceAbnormal() {
        return stackTraceAbnormal;
    }
}
