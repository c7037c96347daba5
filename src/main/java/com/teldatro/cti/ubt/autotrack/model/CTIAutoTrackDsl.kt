package com.teldatro.cti.ubt.autotrack.model

/** Marks the auto-tracking configuration's classes, which the page's config builds nested. */
@DslMarker
annotation class CTIAutoTrackDsl
