package com.cmic.sso.sdk.auth;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for China Mobile's quick-login SDK entry (com.cmic.sso.sdk, not served): getNetworkType
 * tells which carrier the SIM belongs to ("operatortype": "1" China Mobile, "2" China Unicom,
 * "3" China Telecom, "0" other or none, from the SIM's MCC+MNC) and how the phone is online
 * ("networktype": "0" offline, "1" mobile data, "2" Wi-Fi). The carrier's login gateway is not
 * here: loginAuth and getPhoneInfo answer why no token or number came.
 */
public class AuthnHelper {
    private static volatile AuthnHelper instance;
    private Context context;

    public static AuthnHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (AuthnHelper.class) {
                if (instance == null) {
                    instance = new AuthnHelper();
                    instance.context = context.getApplicationContext();
                }
            }
        }
        return instance;
    }

    public JSONObject getNetworkType(Context context) {
        JSONObject result = new JSONObject();
        try {
            result.put("operatortype", operatorType(context));
            result.put("networktype", networkType(context));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    /**
     * Asks the carrier's gateway for a login token. The gateway is not here: the answer says why
     * no token came (200027 no mobile data; 102102 the gateway could not be reached).
     */
    public void loginAuth(String appId, String appKey, TokenListener listener) {
        listener.onGetTokenComplete(noGateway(appId, appKey));
    }

    /** Asks the carrier's gateway for the SIM's masked number; as loginAuth, none comes. */
    public void getPhoneInfo(String appId, String appKey, TokenListener listener) {
        listener.onGetTokenComplete(noGateway(appId, appKey));
    }

    private JSONObject noGateway(String appId, String appKey) {
        JSONObject result = new JSONObject();
        try {
            if (appId == null || appKey == null) {
                result.put("resultCode", "102203").put("desc", "appId or appKey missing");
            } else if (!"1".equals(networkType(context))) {
                result.put("resultCode", "200027").put("desc", "未开启数据网络");
            } else {
                result.put("resultCode", "102102").put("desc", "网络异常");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return result;
    }

    private static String operatorType(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = telephony == null ? null : telephony.getSimOperator();
        if (operator == null) {
            return "0";
        }
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "1";
            case "46001": case "46006": case "46009":
                return "2";
            case "46003": case "46005": case "46011":
                return "3";
            default:
                return "0";
        }
    }

    private static String networkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "0";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "2" : "1";
    }
}
