/*
 * Decides whether network location applies: yes when the option enables it, or when the cache
 * strategy is anything other than "network_coarse" (case ignored), including null.
 */
package com.amap.api.col.core;

import com.amap.api.location.AMapLocationClientOption;

final class LocationOptionUtil {

    static boolean isNetworkLocationEnabled(AMapLocationClientOption options) {
        return options != null && options.isSysNetworkLocEnable();
    }

    static boolean shouldUseNetworkLocation(AMapLocationClientOption options, String cacheStrategy) {
        return isNetworkLocationEnabled(options) || !"network_coarse".equalsIgnoreCase(cacheStrategy);
    }
}
