// Stand-in for com.mpaas.mriver.api.resource.MriverResource (mPaaS mini-program engine resources), which no registry serves: only the members the app calls.
package com.mpaas.mriver.api.resource;

import com.alibaba.ariver.resource.api.appinfo.UpdateAppCallback;
import com.alibaba.ariver.resource.api.appinfo.UpdateAppException;
import com.alibaba.ariver.resource.api.models.AppModel;

import java.util.Map;

/** The engine's package store. No package server is reachable: updates fail with "no server". */
public final class MriverResource {
    private static volatile boolean verify = true;

    private MriverResource() {
    }

    public static void disableVerify() {
        verify = false;
    }

    public static boolean isVerifyEnabled() {
        return verify;
    }

    public static void updateApp(Map<String, String> apps, UpdateAppCallback callback) {
        if (callback != null) {
            callback.onError(new UpdateAppException("NO_SERVER", "no package server"));
        }
    }

    public static void updateApp(String appId, UpdateAppCallback callback) {
        if (callback != null) {
            callback.onError(new UpdateAppException("NO_SERVER", "no package server"));
        }
    }

    /** The installed package's model; no package is ever installed here. */
    public static AppModel getAppModel(String appId) {
        return null;
    }

    public static void updateAll() {
    }

    public static void deleteApp(String appId) {
    }
}
