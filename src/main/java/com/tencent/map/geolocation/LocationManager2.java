/*
 * Contract for requesting continuous or single location updates delivered to LocationListener2
 * callbacks on a given Looper, adding and removing listeners, and reading the last location.
 */
package com.tencent.map.geolocation;

import android.os.Looper;

public interface LocationManager2 {

    int startUpdates(LocationRequest request, LocationListener2 listener, Looper looper);

    void addListener(LocationListener2 listener);

    void addStatusListener(LocationListener2 listener);

    int startSingleUpdate(LocationRequest request, LocationListener2 listener, Looper looper);

    TencentLocation getLastLocation();

    void removeListener(LocationListener2 listener);

}
