/*
 * Callback for location results with an error code and reason, and for named status changes.
 */
package com.tencent.map.geolocation;

public interface LocationListener2 {

    void onLocation(TencentLocation location, int error, String reason);

    void onStatus(String name, int status, String desc);
}
