// Stand-in for Tinker's ShareTinkerLog (com.tencent.tinker.loader.shareutil), which the served
// Tinker 1.9.14 lacks: Tinker's log, written to the Android log with the message formatted from
// its arguments.
package com.tencent.tinker.loader.shareutil;

import android.util.Log;

public class ShareTinkerLog {

    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void i(String tag, String msg, Object... args) {
        Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        Log.w(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        Log.e(tag, format(msg, args));
    }
}
