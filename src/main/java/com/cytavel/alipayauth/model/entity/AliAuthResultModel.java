package com.cytavel.alipayauth.model.entity;

import android.text.TextUtils;

import java.util.Map;

/**
 * What the Alipay SDK's authorization answered: resultStatus ("9000" finished, "6001" cancelled,
 * ...), memo, and from the result string the result_code ("200" granted) and auth_code.
 */
public class AliAuthResultModel {
    private String resultStatus;
    private String memo;
    private String result;
    private String resultCode;
    private String authCode;

    public AliAuthResultModel(Map<String, String> rawResult) {
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        memo = rawResult.get("memo");
        result = rawResult.get("result");
        if (!TextUtils.isEmpty(result)) {
            for (String pair : result.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) continue;
                String value = pair.substring(eq + 1);
                if (value.startsWith("\"") && value.endsWith("\"") && value.length() > 1) {
                    value = value.substring(1, value.length() - 1);
                }
                String key = pair.substring(0, eq);
                if ("result_code".equals(key)) resultCode = value;
                if ("auth_code".equals(key)) authCode = value;
            }
        }
    }

    /** Granted: finished with result_code 200 and an auth code. */
    public boolean isGranted() {
        return "9000".equals(resultStatus) && "200".equals(resultCode) && !TextUtils.isEmpty(authCode);
    }

    public String getResultStatus() {
        return resultStatus == null ? "" : resultStatus;
    }

    public String getMemo() {
        return memo == null ? "" : memo;
    }

    public String getResult() {
        return result;
    }

    public String getResultCode() {
        return resultCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
