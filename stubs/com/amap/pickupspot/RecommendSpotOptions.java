// Stand-in for the AMap pick-up-spot SDK's RecommendSpotOptions (com.amap.pickupspot, not served by
// any registry): how the recommended spots are drawn, their label colour and the colour of the
// circle around each spot.
package com.amap.pickupspot;

public class RecommendSpotOptions {
    private int textColor = 0xFF333333;
    private int breatheCircleColor = 0x800278FF;

    public RecommendSpotOptions textColor(int color) {
        textColor = color;
        return this;
    }

    public RecommendSpotOptions breatheCircleColor(int color) {
        breatheCircleColor = color;
        return this;
    }

    public int getTextColor() {
        return textColor;
    }

    public int getBreatheCircleColor() {
        return breatheCircleColor;
    }
}
