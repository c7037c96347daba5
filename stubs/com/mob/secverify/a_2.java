// Stand-in for MobTech SecVerify's entry (com.mob.secverify, not served; obfuscated name a_2), a
// carrier one-click login service. The carrier's gateway is not here: after the keys are given,
// the pre-verify and the verify end without a number or token (code 6119140), so the app falls
// back to its SMS-code login.
package com.mob.secverify;

import android.content.Context;

import com.mob.secverify.common.exception.VerifyException;
import com.mob.secverify.pure.entity.PreVerifyResult;
import com.mob.secverify.pure.entity.VerifyResult;

public class a_2 {
    static final int CODE_NO_GATEWAY = 6119140;
    private static String appKey;

    /** Gives the app's key and secret. */
    public static void a(Context context, String key, String secret) {
        appKey = key;
    }

    /** Debug logging on or off. */
    public static void a(boolean debug) {
    }

    /** Asks the carrier for the login token. */
    public static void a(com.mob.secverify.common.a.a_2<VerifyResult> callback) {
        callback.onFailure(failure());
    }

    /** Asks the carrier for the masked phone number of the SIM. */
    public static void a(com.mob.secverify.common.a.a_2<PreVerifyResult> callback, boolean cached) {
        callback.onFailure(failure());
    }

    private static VerifyException failure() {
        return appKey == null ? new VerifyException(6119002, "appkey not set")
                : new VerifyException(CODE_NO_GATEWAY, "operator gateway unreachable");
    }
}
