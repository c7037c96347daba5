package com.cytavel.mapbundle.base;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.pickupspot.RecommendSpotManager;
import com.amap.pickupspot.RecommendSpotOptions;

/**
 * Base type of the map's covers; makes the recommended pick-up spot layer on a map.
 */
public class CoverBase {

    public static RecommendSpotManager createRecommendSpotManager(Context context, AMap aMap, RecommendSpotOptions options) {
        return new RecommendSpotManager(context, aMap, options);
    }
}
