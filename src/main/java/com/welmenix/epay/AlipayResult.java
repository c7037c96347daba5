/*
 * Copies the resultStatus, result and memo entries of an Alipay result map into fields and ignores
 * all other keys, so a null map leaves all three null. The payment activity reads resultStatus
 * directly, and toString formats all three.
 */
package com.welmenix.epay;

import android.text.TextUtils;

import java.util.Map;

public final class AlipayResult {
    private String result;
    private String memo;
    String resultStatus;

    public AlipayResult(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        for (String key : rawResult.keySet()) {
            if (TextUtils.equals(key, "resultStatus")) {
                resultStatus = rawResult.get(key);
            } else if (TextUtils.equals(key, "result")) {
                this.result = rawResult.get(key);
            } else if (TextUtils.equals(key, "memo")) {
                memo = rawResult.get(key);
            }
        }
    }

    @Override
    public final String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + this.result + "}";
    }
}
