/*
 * MapManager reports each intermediate camera position, then the final one, with the map.
 */
package com.cytavel.mapbundle;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.CameraPosition;

public interface CameraMoveCallback {
    void onCameraMoving(AMap map, CameraPosition position);

    void onCameraMoveFinish(AMap map, CameraPosition position);
}
