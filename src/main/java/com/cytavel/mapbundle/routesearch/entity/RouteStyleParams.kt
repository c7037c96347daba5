/*
 * Route line style whose color, texture flag, width and texture start from OverlayStyleConfig's
 * shared instance.
 */
package com.cytavel.mapbundle.routesearch.entity

import com.cytavel.mapbundle.overlay.OverlayStyleConfig

class RouteStyleParams {
    var color=OverlayStyleConfig.getInstance().getRouteColor()
    var isUseTexture=OverlayStyleConfig.getInstance().isRouteUseTexture()
    var width=OverlayStyleConfig.getInstance().getRouteWidth()
    var texture=OverlayStyleConfig.getInstance().getRouteTexture()
}
