/*
 * Animates an AMap camera one zoom level closer over 300 ms while keeping its current centre, so
 * zoom 15 at a point becomes zoom 16 there.
 */
package com.cytavel.mapbundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.model.CameraPosition;

public class MapCameraHelper {

    /**
     * 放大相机当前的地图缩放级别，使地图在视觉上变大。
     *
     * @param aMap 地图实例。
     */
    public static void zoomInCamera(AMap aMap) {
        // 获取当前相机位置
        CameraPosition currentPosition = aMap.getCameraPosition();
        // A map with no camera position yet is left as is.
        if (currentPosition == null) {
            return;
        }
        // 将相机缩放级别增加一个单位，实现放大效果
        aMap.animateCamera(
                CameraUpdateFactory.newLatLngZoom(currentPosition.target, currentPosition.zoom + 1),
                300,
                null
        );
    }

}
