// Stand-in for Qigsaw's split-load tracker (com.iqiyi.android.qigsaw, not served; the code names it
// by its obfuscated name a_2): a(tag, message) logs, c(name, status, type) logs a load event.
package com.iqiyi.android.qigsaw.core.splitload.track;

import android.util.Log;

public class a_2 {
    public static void a(String tag, String message) {
        Log.i(tag, message);
    }

    public static void a(Throwable error, String message) {
        Log.w("SplitLoadTrack", message, error);
    }

    public static void c(String name, String status, String type) {
        Log.i("SplitLoadTrack", name + " " + status + " (" + type + ")");
    }
}
