// Stand-in for the mPaaS mini-program engine entry (com.mpaas.mriver.api.engine.MriverEngine),
// which no registry serves: only the members that the app calls. It keeps the user-agent suffix
// that the engine's pages would send; no engine runs here.
package com.mpaas.mriver.api.engine;

public final class MriverEngine {
    private static volatile String userAgent = "";

    private MriverEngine() {
    }

    public static void setUserAgent(String suffix) {
        userAgent = suffix == null ? "" : suffix;
    }
}
