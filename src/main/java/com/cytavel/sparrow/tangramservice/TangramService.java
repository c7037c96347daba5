/*
 * Exposes A/B test and gray-release switches from the config center to gateway callers under the
 * "tangram" service name. Each method reads a tweak by key from the shared config center instance.
 * A missing value becomes false or the caller's fallback.
 */
package com.cytavel.sparrow.tangramservice;

import com.cytavel.configcenterclient.ConfigCenterManager;
import com.cytavel.configcenterclient.abtest.Tweak;
import com.cytavel.sparrow_annotation.SparrowService;
import com.cytavel.sparrow_gateway.bases.BaseSparrowService;
import com.cytavel.sparrow_gateway.entity.ServiceEntity;
import com.cytavel.sparrow_invocation.tangram.ISparrowTangramService;

import org.json.JSONException;

/**
 * 注册数据中心协议
 */
@SparrowService("tangram")
public class TangramService extends BaseSparrowService implements ISparrowTangramService {

    @Override
    public boolean getABTestIsEnable(String tweakKey, ServiceEntity serviceEntity) {
        // False is passed as the tweak default, so an absent key falls back on that default.
        return ConfigCenterManager.getInstance().getABTest().getBooleanTweak(tweakKey, false).getValue();
    }

    @Override
    public String getABTestValue(String tweakKey, String fallBackValue, ServiceEntity serviceEntity) throws JSONException {
        Tweak<String> stringTweak = ConfigCenterManager.getInstance().getABTest().getStringTweak(tweakKey, fallBackValue);
        // Checking hasValue keeps the caller's fallback when the tweak holds nothing.
        if (stringTweak.hasValue()) {
            return stringTweak.getValue();
        } else {
            return fallBackValue;
        }
    }

    @Override
    public boolean getGrayReleaseIsEnable(String tweakKey, ServiceEntity serviceEntity) {
        Tweak<Boolean> booleanTweak = ConfigCenterManager.getInstance().getGrayRelease().getReleaseTweak(tweakKey, false);
        // The short-circuit reads the value only when one exists, so an absent tweak yields false.
        return booleanTweak.hasValue() && booleanTweak.getValue();
    }

}
