// Stand-in for the AMap same-route (SCTX) SDK's WayPointInfo (com.amap.sctx, not served by any
// registry): one stop of a shared ride on the driver's route — its kind (0 pick-up, 1 drop-off),
// the passenger order it belongs to, and where it is.
package com.amap.sctx;

import com.amap.api.maps.model.LatLng;

public class WayPointInfo {

    private final int type;
    private final String orderId;
    private final LatLng position;

    public WayPointInfo(int type, String orderId, LatLng position) {
        this.type = type;
        this.orderId = orderId;
        this.position = position;
    }

    public int getType() {
        return type;
    }
}
