// Stand-in for com.alibaba.ariver.permission.service.LocalAuthPermissionManager (mini-program engine (mPaaS/ariver) permissions), which no registry serves: only the members the app calls.
package com.alibaba.ariver.permission.service;

import java.util.HashMap;
import java.util.Map;

/** The Android permissions each API key needs (the engine's table; empty here, no engine). */
public final class LocalAuthPermissionManager {
    public static final Map<String, String[]> b = new HashMap<>();

    private LocalAuthPermissionManager() {
    }
}
