package com.cytavel.map.maps.model;

/**
 * The options a polyline of the HL map was drawn with, as its overlay hands them back
 * (PolylineOverlay.getOptions, Polyline.getOptions).
 */
public final class PolylineOptions {
}
