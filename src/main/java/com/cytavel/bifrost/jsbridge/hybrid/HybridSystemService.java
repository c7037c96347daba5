/*
 * Serves device and app information and phone dialing to the web page under the service name
 * "system". Each bridge method runs inside its own try block. It answers with callbackOk on
 * success, and with callbackFail plus traceException on an exception. This way the page gets a
 * failure callback instead of the exception escaping the bridge method.
 */
package com.cytavel.bifrost.jsbridge.hybrid;

import android.text.TextUtils;

import com.dalbelio.hybrid.BaseHybridService;
import com.dalbelio.hybrid.JsCallProto;
import com.carykey.hybrid.annotation.HybridMethod;
import com.carykey.hybrid.annotation.HybridService;
import com.cytavel.bundlelibrary.util.AppInfoUtils;
import com.cytavel.publicbundle.sp.SharedPrefsHelper;
import com.cytavel.publicbundle.util.SystemUtils;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 系统信息，设备信息相关
 */
@HybridService(name = "system")
@Deprecated
public class HybridSystemService extends BaseHybridService {

    /**
     * 打开电话
     */
    @HybridMethod
    public void callTelephone(final JsCallProto jsCallProto) {
        try {
            // The model must be a JSON string with a "tel" key. getString throws when the key is
            // missing, which ends in callbackFail without dialing.
            JSONObject jsonObject = new JSONObject(jsCallProto.getModel());
            String telephone = jsonObject.getString("tel");
            SystemUtils.dialPhone(getActivity(), telephone);
            // Success is reported with an empty string once dialPhone has returned.
            getJsCallbackHandler().callbackOk("", jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:callTelephone");
        }
    }

    /**
     * 获取App版本信息
     */
    @HybridMethod
    public void getAppVersion(final JsCallProto jsCallProto) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("appVersion", AppInfoUtils.getVersionName(getActivity()));
            getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:getAppVersion");
        }
    }

    /**
     * 获取手机SSID
     */
    @HybridMethod
    public void getDeviceInfo(final JsCallProto jsCallProto) {
        try {
            // A null activity is answered with callbackFail, since the preference store is reached
            // through it.
            if (getActivity() != null) {
                String mAppSSID = SharedPrefsHelper.getInstance(getActivity()).getStringOrNull("sp_app_ssid");
                // isEmpty treats both a missing (null) and an empty stored value as absent, so
                // either case generates a new identifier.
                if (TextUtils.isEmpty(mAppSSID)) {
                    // A random UUID string has 36 characters; removing its four hyphens leaves 32
                    // hex characters. Storing the result under sp_app_ssid makes later calls
                    // return the same value.
                    mAppSSID = UUID.randomUUID().toString().replace("-", "");
                    SharedPrefsHelper.getInstance(getActivity()).putString2("sp_app_ssid", mAppSSID);
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("identifier", mAppSSID);
                getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
            } else {
                getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            }

        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:getDeviceInfo");
        }
    }

    /**
     * 获取手IMEI
     */
    @HybridMethod
    public void getImei(final JsCallProto jsCallProto) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The value comes from getDeviceIdCompat and is returned under the key imei.
            jsonObject.put("imei", SystemUtils.getDeviceIdCompat(getActivity()));
            getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:getAppVersion");
        }
    }

    /**
     * 获取SubscriberId
     */
    @HybridMethod
    public void getSubscriberId(final JsCallProto jsCallProto) {
        try {
            JSONObject jsonObject = new JSONObject();
            // The subscriber id is fetched by getSubscriberIdSafe and returned under subscriberId.
            // Failures follow the same fail-and-trace path as the other methods.
            jsonObject.put("subscriberId", SystemUtils.getSubscriberIdSafe(getActivity()));
            getJsCallbackHandler().callbackOk(jsonObject, jsCallProto.getCallbackId());
        } catch (Exception e) {
            getJsCallbackHandler().callbackFail(jsCallProto.getCallbackId());
            traceException(e, "HybridMethod:getAppVersion");
        }
    }
}
