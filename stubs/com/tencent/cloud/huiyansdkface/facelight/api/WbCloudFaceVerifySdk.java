// Stand-in for the Tencent cloud face SDK's entry (com.tencent.cloud.huiyansdkface, not served).
// A face capture is a device and the SDK's own server: neither is here. Starting checks the input
// the app hands over; the capture then ends as a user who left before finishing (code 41000), so
// the app's own failure path runs.
package com.tencent.cloud.huiyansdkface.facelight.api;

import android.content.Context;
import android.os.Bundle;

import com.tencent.cloud.huiyansdkface.facelight.api.callback.a_2;
import com.tencent.cloud.huiyansdkface.facelight.api.callback.b_2;
import com.tencent.cloud.huiyansdkface.facelight.api.model.c_2;
import com.tencent.cloud.huiyansdkface.facelight.process.FaceVerifyStatus;

import java.io.Serializable;

public class WbCloudFaceVerifySdk {

    public static final String USER_CANCEL_CODE = "41000";

    private static final WbCloudFaceVerifySdk INSTANCE = new WbCloudFaceVerifySdk();

    private InputData input;

    public static WbCloudFaceVerifySdk a() {
        return INSTANCE;
    }

    /** Starts the SDK with the "inputData" of the bundle; the callback hears whether it could. */
    public void a(Context context, Bundle bundle, a_2 callback) {
        Object data = bundle == null ? null : bundle.getSerializable("inputData");
        if (!(data instanceof InputData) || isEmpty(((InputData) data).orderNo) || isEmpty(((InputData) data).sign)) {
            input = null;
            callback.a(new com.tencent.cloud.huiyansdkface.facelight.api.model.b_2(
                    "WBFaceErrorDomainParams", "11000", "inputData", "传入参数有误"));
            return;
        }
        input = (InputData) data;
        callback.a();
    }

    /** Runs the capture; with no camera capture here the user leaves before it finishes. */
    public void a(Context context, b_2 callback) {
        if (input == null) {
            callback.a(new c_2(false, new com.tencent.cloud.huiyansdkface.facelight.api.model.b_2(
                    "WBFaceErrorDomainParams", "11000", "not started", "未初始化"), null));
            return;
        }
        input = null;
        callback.a(new c_2(false, new com.tencent.cloud.huiyansdkface.facelight.api.model.b_2(
                "WBFaceErrorDomainNativeProcess", USER_CANCEL_CODE, "user cancel", "用户取消"), null));
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static class InputData implements Serializable {
        public final String faceId;
        public final String orderNo;
        public final String appId;
        public final String version;
        public final String nonce;
        public final String userId;
        public final String sign;
        public final FaceVerifyStatus.Mode mode;
        public final String licence;

        public InputData(String faceId, String orderNo, String appId, String version, String nonce,
                         String userId, String sign, FaceVerifyStatus.Mode mode, String licence) {
            this.faceId = faceId;
            this.orderNo = orderNo;
            this.appId = appId;
            this.version = version;
            this.nonce = nonce;
            this.userId = userId;
            this.sign = sign;
            this.mode = mode;
            this.licence = licence;
        }

        public InputData(String orderNo, String appId, String version, String nonce, String userId,
                         String sign, FaceVerifyStatus.Mode mode, String licence) {
            this(null, orderNo, appId, version, nonce, userId, sign, mode, licence);
        }
    }
}
