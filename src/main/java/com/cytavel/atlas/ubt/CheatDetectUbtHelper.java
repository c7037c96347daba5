/*
 * Sends cheat-detection results as custom events on the "cheatDetect" channel, each tagged with a
 * DetectType. Emulator and virtual-environment events also carry the full detection info as JSON,
 * and those two are sent only when their checks look suspicious.
 */
package com.cytavel.atlas.ubt;

import android.content.Context;

import com.cytavel.bundlelibrary.ubt.UbtUtil;
import com.cytavel.cheatdetection.emulator.EmulatorDetectInfo;
import com.cytavel.cheatdetection.virtual.VirtualDetectInfo;
import com.cytavel.publicbundle.util.JsonUtils2;

import java.util.HashMap;

public class CheatDetectUbtHelper {
    private static final String EVENT_CHANNEL = "cheatDetect";
    /**
     * The private constructor leaves only the static methods for use.
     */
    private CheatDetectUbtHelper() {
    }

    /**
     * 记录本地模拟器关键参数检测数据
     */
    public static void recordEmulatorDetect(Context context, EmulatorDetectInfo info) {
        // Fewer than four suspect signals sends nothing; e.g. a count of 3 returns here, while 4
        // is reported.
        if (info.getSuspectCount() < 4) {
            return;
        }
        HashMap<String, String> attr = new HashMap<>();
        attr.put("DetectType", "DetectEmulator");
        attr.put("detectInfo", JsonUtils2.toJson(info));

        UbtUtil.addPlatformCustomEvent(EVENT_CHANNEL, attr);
    }

    /**
     * 记录模拟位置检测数据
     */
    public static void recordMockLocationDetect(Context context) {
        // This event is always sent and carries no detail beyond its type.
        HashMap<String, String> attr = new HashMap<>();
        attr.put("DetectType", "DetectMockLocation");
        UbtUtil.addPlatformCustomEvent(EVENT_CHANNEL, attr);
    }

    /**
     * 记录虚拟环境运行检测数据
     */
    public static void recordVirtualDetect(Context context, VirtualDetectInfo info) {
        // Reports only when the private path check or the stack trace check is abnormal.
        if (!info.isPrivatePathAbnormal() && !info.isStackTraceAbnormal()) {
            return;
        }

        HashMap<String, String> attr = new HashMap<>();
        attr.put("DetectType", "DetectRunInVirtual");
        attr.put("detectInfo", JsonUtils2.toJson(info));
        UbtUtil.addPlatformCustomEvent(EVENT_CHANNEL, attr);
    }

}
