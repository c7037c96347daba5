/*
 * Receives a startLocation result: an error code and message, or the fix.
 */
package com.cytavel.mapbundle;

import com.amap.api.location.AMapLocation;

public interface LocationCallback {
    void onLocationFail(int errorCode, String errorInfo);

    void onLocationSuccess(AMapLocation location);

}
