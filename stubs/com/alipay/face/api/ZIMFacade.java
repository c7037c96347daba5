// Stand-in for the Alipay ZIM face SDK (com.alipay.face.api, not served). The face capture is a
// device and the SDK's server: neither is here. The device's meta info is built from the device;
// a verification ends as a user who left before finishing (code 1003), so the app's own failure
// path runs.
package com.alipay.face.api;

import android.content.Context;
import android.os.Build;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

public class ZIMFacade {

    public static final int CODE_SUCCESS = 1000;
    public static final int CODE_USER_EXIT = 1003;

    private static Context installed;

    public static void install(Context context) {
        installed = context.getApplicationContext();
    }

    /** The device's description that the server's init call takes (JSON). */
    public static String getMetaInfos(Context context) {
        JSONObject meta = new JSONObject();
        try {
            meta.put("deviceType", "android");
            meta.put("appName", context.getPackageName());
            meta.put("osVersion", Build.VERSION.RELEASE);
            meta.put("deviceModel", Build.MODEL);
            meta.put("zimVer", "stand-in");
        } catch (JSONException e) {
            // only string values are put
        }
        return meta.toString();
    }

    ZIMFacade() {
    }

    /** Verifies the certification; without a face capture here the user leaves before the end. */
    public void verify(String certifyId, boolean useMsgBox, Map<String, String> extParams, ZIMCallback callback) {
        if (certifyId == null || certifyId.isEmpty()) {
            callback.response(new ZIMResponse(1001, "certifyId empty"));
            return;
        }
        callback.response(new ZIMResponse(CODE_USER_EXIT, installed == null ? "not installed" : "user exit"));
    }
}
