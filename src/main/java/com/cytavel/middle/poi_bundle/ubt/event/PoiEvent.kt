package com.cytavel.middle.poi_bundle.ubt.event

/**
 * The POI pages' UBT events (click, expose, page in/out) that PoiMiddleUbt reports.
 */
abstract class PoiEvent
