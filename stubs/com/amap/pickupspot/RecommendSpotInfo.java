// Stand-in for the AMap pick-up-spot SDK's RecommendSpotInfo (com.amap.pickupspot, not served by
// any registry): a recommended pick-up spot, its title, position and distance in metres.
package com.amap.pickupspot;

import com.amap.api.maps.model.LatLng;

public class RecommendSpotInfo {
    private String title;
    private LatLng location;
    private int distance;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public LatLng getLocation() {
        return location;
    }

    public void setLocation(LatLng location) {
        this.location = location;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
