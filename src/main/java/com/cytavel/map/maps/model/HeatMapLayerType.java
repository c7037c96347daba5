/*
 * Lists the kinds of heat map layer that HeatMapLayerOptions can select.
 */
package com.cytavel.map.maps.model;

public enum HeatMapLayerType {
    /**
     * Ordinals are parceled, so this order must stay stable.
     */
    TYPE_GRID, TYPE_HEXAGON, TYPE_NORMAL
}
