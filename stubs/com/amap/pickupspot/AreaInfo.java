// Stand-in for the AMap pick-up-spot SDK's AreaInfo (com.amap.pickupspot, not served by any
// registry): an operating area of a station, by its name.
package com.amap.pickupspot;

public class AreaInfo {
    private String name;

    public AreaInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
