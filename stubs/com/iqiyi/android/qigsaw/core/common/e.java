// Stand-in for Qigsaw's file helper (com.iqiyi.android.qigsaw.core.common, not served; obfuscated
// name e): closes a stream or reader, ignoring a failure to close.
package com.iqiyi.android.qigsaw.core.common;

import java.io.Closeable;
import java.io.IOException;

public final class e {
    public static void a(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
            // already closed or broken: nothing left to release
        }
    }
}
