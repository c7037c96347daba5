package com.cytavel.hiubt.utils;

import com.cytavel.android.component.logger.core.HbLogger;
import com.cytavel.hiubt.proto.JYUbtPb;

/**
 * Readable forms of UBT records for the debug log.
 */
public class LogFormatter {
    public static String format(JYUbtPb.LoggerModel model) {
        return model.toString();
    }

    /** Logs the size and the first bytes of an upload body. */
    public static void dump(byte[] data) {
        StringBuilder hex = new StringBuilder();
        for (int i = 0; i < Math.min(data.length, 64); i++) {
            hex.append(String.format("%02x", data[i]));
        }
        HbLogger.log("UBTLog", data.length + " bytes: " + hex);
    }
}
