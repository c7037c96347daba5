// Stand-in for the mPaaS mini-program engine entry (com.mpaas.mriver.api.engine.MriverEngine),
// which no registry serves: only the members that the app calls. It keeps the user-agent suffix
// that the engine's pages would send and the bridge extensions the host registers; no engine runs
// here, so no page renders and an event sent to one gets no answer.
package com.mpaas.mriver.api.engine;

import com.alibaba.ariver.app.api.Page;
import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class MriverEngine {
    private static volatile String userAgent = "";
    private static volatile boolean debugConsole;
    private static final List<Class<?>> BRIDGES = new CopyOnWriteArrayList<>();

    private MriverEngine() {
    }

    public static void setUserAgent(String suffix) {
        userAgent = suffix == null ? "" : suffix;
    }

    public static String getUserAgent() {
        return userAgent;
    }

    public static void enableDebugConsole() {
        debugConsole = true;
    }

    /** Bridge extensions whose @ActionFilter methods the engine's pages call. */
    public static void registerBridge(Class<?> extension) {
        if (!BRIDGES.contains(extension)) {
            BRIDGES.add(extension);
        }
    }

    public static List<Class<?>> getRegisteredBridges() {
        return BRIDGES;
    }

    public static void sendToRender(Page page, String event, JSONObject data, RenderCallback callback) {
    }

    public interface RenderCallback {
        void onResult(JSONObject result);
    }
}
