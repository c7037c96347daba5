package com.cytavel.map.maps.model;

/**
 * How a circle's dashed stroke is drawn (CircleOverlay.setStrokeDottedLineType): square dashes or
 * round dots, the two dotted-line kinds of the map SDK (AMapPara.DOTTEDLINE_TYPE_SQUARE and
 * DOTTEDLINE_TYPE_CIRCLE).
 */
public enum DottedLineType {
    SQUARE,
    CIRCLE
}
