/*
 * Sets map display and location defaults at startup. The walk route is drawn as a solid line of
 * width 10.0 in the resource color, and the map style ID comes from manifest meta-data. Location
 * debug mode is on exactly when the build is not a release.
 */
package com.cytavel.atlas.application.task.asyn;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.MetaDataUtils;
import com.cytavel.mapbundle.LocationManager2;
import com.cytavel.mapbundle.MapStyleConfig;
import com.cytavel.mapbundle.MapStyleManager;
import com.cytavel.mapbundle.overlay.WalkRouteOverlayStyle;
import com.cytavel.rentcar.R;
import com.cytavel.startup.task.Task;

public class MapTask extends Task {

    /**
     * Inverted to set LocationManager2's debug mode.
     */
    private final boolean isRelease;

    public MapTask(boolean isRelease) {
        this.isRelease = isRelease;
    }

    @Override
    public void run() {
        initMap();
    }

    private void initMap() {
        WalkRouteOverlayStyle.getInstance().setDotted(false).setWidth(10.0F)
                .setColor(ContextCompat.getColor(mContext, R.color.color_walk_route));
        //map style config
        MapStyleConfig mapStyleConfig = new MapStyleConfig();
        mapStyleConfig.setStyleId(MetaDataUtils.getMetaDataInApp("MAP_STYLE_ID_KEY"));
        MapStyleManager.getInstance().setStyle(mapStyleConfig);
        LocationManager2.getInstance().setDebugMode(!isRelease);
    }

}
