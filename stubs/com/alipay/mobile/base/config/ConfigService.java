// Stand-in for com.alipay.mobile.base.config.ConfigService (mPaaS config service), which no registry serves: only the members the app calls.
package com.alipay.mobile.base.config;

import java.util.Map;

/** The container's switches, set by the host app. */
public interface ConfigService {
    void saveConfigs(Map<String, String> configs);

    String getConfig(String key);
}
