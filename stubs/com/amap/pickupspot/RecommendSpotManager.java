// Stand-in for the AMap pick-up-spot SDK's RecommendSpotManager (com.amap.pickupspot, not served by
// any registry). Where the camera stops, it asks AMap's served search SDK for the places within the
// search radius (nearest first, at most the spot count) as the recommended spots, draws them on the
// map and, with auto-attach on, moves the camera onto the nearest one within the attach distance;
// the callback hears what was found and whether the camera is attached to a spot.
package com.amap.pickupspot;

import android.content.Context;

import com.amap.api.maps.AMap;
import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;

import java.util.ArrayList;
import java.util.List;

public class RecommendSpotManager {

    /** What the manager reports; each caller overrides the calls it needs. */
    public interface AttachRecommendSpotCallback {
        default void onAttachedToRecommendSpot(boolean isAttached, RecommendSpotInfo recommendSpot) {
        }

        default void onQueried(List<RecommendSpotInfo> spotInfo, boolean hasSpot) {
        }

        default void onSuccess(RecommendSpotInfo recommendSpotInfo) {
        }

        default void onFarFromSpot(RecommendSpotInfo spotInfo) {
        }

        default void onFail() {
        }
    }

    private final Context context;
    private final AMap aMap;
    private final RecommendSpotOptions options;
    private int recommendSpotSearchRadius = 200;
    private int spotCount = 3;
    private String keyword = "";
    private boolean autoAttachEnable = true;
    private boolean businessAreaAdsorbEnable;
    private int attachDistance;
    private int attachLevel;
    private AttachRecommendSpotCallback callback;
    private boolean attached;
    private boolean destroyed;
    private final List<Circle> circles = new ArrayList<>();
    private final List<Marker> markers = new ArrayList<>();

    public RecommendSpotManager(Context context, AMap aMap, RecommendSpotOptions options) {
        this.context = context;
        this.aMap = aMap;
        this.options = options == null ? new RecommendSpotOptions() : options;
    }

    public int getRecommendSpotSearchRadius() {
        return recommendSpotSearchRadius;
    }

    public void setRecommendSpotSearchRadius(int radius) {
        recommendSpotSearchRadius = radius;
    }

    public int getSpotCount() {
        return spotCount;
    }

    public void setSpotCount(int count) {
        spotCount = count;
    }

    /** What the spots are searched for (any place when empty). */
    public void setKeyword(String keyword) {
        this.keyword = keyword == null ? "" : keyword;
    }

    public boolean isAutoAttachEnable() {
        return autoAttachEnable;
    }

    public void setAutoAttachEnable(boolean enable) {
        autoAttachEnable = enable;
    }

    public boolean isBusinessAreaAdsorbEnable() {
        return businessAreaAdsorbEnable;
    }

    public void setBusinessAreaAdsorbEnable(boolean enable) {
        businessAreaAdsorbEnable = enable;
    }

    /** The distance in metres within which the camera attaches to a spot, and its level. */
    public void setAttachDistance(int distance, int level) {
        attachDistance = distance;
        attachLevel = level;
    }

    public void setAttachRecommendSpotCallback(AttachRecommendSpotCallback callback) {
        this.callback = callback;
    }

    public boolean isAttached() {
        return attached;
    }

    /** The user moves the map: the camera leaves the spot it was attached to. */
    public void onCameraChange(CameraPosition position) {
        attached = false;
    }

    public void onCameraChangeFinish(CameraPosition position) {
        if (destroyed || position == null || position.target == null) return;
        LatLng target = position.target;
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", "");
        query.setPageSize(spotCount);
        query.setDistanceSort(true);
        PoiSearch search;
        try {
            search = new PoiSearch(context, query);
        } catch (AMapException e) {
            report(target, null);
            return;
        }
        search.setBound(new PoiSearch.SearchBound(
                new LatLonPoint(target.latitude, target.longitude), recommendSpotSearchRadius));
        search.setOnPoiSearchListener(new PoiSearch.OnPoiSearchListener() {
            @Override
            public void onPoiSearched(PoiResult result, int code) {
                report(target, code == AMapException.CODE_AMAP_SUCCESS ? result : null);
            }

            @Override
            public void onPoiItemSearched(PoiItem item, int code) {
            }
        });
        search.searchPOIAsyn();
    }

    private void report(LatLng target, PoiResult result) {
        if (destroyed) return;
        clearSpots();
        if (result == null) {
            attached = false;
            if (callback != null) {
                callback.onFail();
                callback.onAttachedToRecommendSpot(false, null);
            }
            return;
        }
        List<RecommendSpotInfo> spots = new ArrayList<>();
        for (PoiItem item : result.getPois()) {
            if (spots.size() >= spotCount || item.getLatLonPoint() == null) break;
            RecommendSpotInfo spot = new RecommendSpotInfo();
            spot.setTitle(item.getTitle());
            spot.setLocation(new LatLng(item.getLatLonPoint().getLatitude(), item.getLatLonPoint().getLongitude()));
            spot.setDistance(Math.round(AMapUtils.calculateLineDistance(target, spot.getLocation())));
            spots.add(spot);
        }
        spots.sort((a, b) -> Integer.compare(a.getDistance(), b.getDistance()));
        for (RecommendSpotInfo spot : spots) {
            circles.add(aMap.addCircle(new CircleOptions().center(spot.getLocation()).radius(8)
                    .fillColor(options.getBreatheCircleColor()).strokeWidth(0)));
            markers.add(aMap.addMarker(new MarkerOptions().position(spot.getLocation()).title(spot.getTitle())));
        }
        if (callback != null) callback.onQueried(spots, !spots.isEmpty());
        RecommendSpotInfo nearest = spots.isEmpty() ? null : spots.get(0);
        attached = nearest != null && autoAttachEnable && nearest.getDistance() <= attachDistance;
        if (attached && nearest.getDistance() > 0) {
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(nearest.getLocation()));
        }
        if (callback == null) return;
        if (attached) {
            callback.onSuccess(nearest);
        } else if (nearest != null) {
            callback.onFarFromSpot(nearest);
        } else {
            callback.onFail();
        }
        callback.onAttachedToRecommendSpot(attached, attached ? nearest : null);
    }

    private void clearSpots() {
        for (Circle circle : circles) circle.remove();
        for (Marker marker : markers) marker.remove();
        circles.clear();
        markers.clear();
    }

    public void destroy() {
        destroyed = true;
        attached = false;
        clearSpots();
    }
}
