// Stand-in for the JPush SDK's entry point (cn.jpush, not served by any registry): the members
// the app calls. There is no JPush server here; it keeps its state and the reports it was given.
package cn.jpush.android.api;

import android.content.Context;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class JPushInterface {

    private static boolean debugMode;
    private static Context initContext;
    private static final List<String> reports = new ArrayList<>();
    private static String alias;
    private static final Set<String> tags = new LinkedHashSet<>();

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        initContext = context == null ? null : context.getApplicationContext();
    }

    /** A wake-up of the app by the JPush SDK (from the account authenticator). */
    public static void reportWakedData(Context context, Bundle bundle, int type) {
        synchronized (reports) {
            reports.add("waked:" + type);
        }
    }

    /** A notification of the message msgId, sent through the given ROM channel, was opened. */
    public static void reportNotificationOpened(Context context, String msgId, byte romType) {
        synchronized (reports) {
            reports.add("opened:" + msgId + ":" + romType);
        }
    }

    /** Binds this device to an alias (the app's client id) that pushes can be addressed to. */
    public static void setAlias(Context context, int sequence, String alias) {
        JPushInterface.alias = alias;
    }

    /** Replaces the tags that pushes to groups of devices are targeted by. */
    public static void setTags(Context context, int sequence, Set<String> tags) {
        synchronized (JPushInterface.tags) {
            JPushInterface.tags.clear();
            JPushInterface.tags.addAll(tags);
        }
    }
}
