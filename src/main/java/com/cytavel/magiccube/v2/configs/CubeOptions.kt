package com.cytavel.magiccube.v2.configs

/**
 * Engine-wide options: the tracker cards report through (when none, the HandlerFactory's).
 */
class CubeOptions private constructor(builder: Builder) {

    val tracker: WKTracker? = builder.tracker

    class Builder {
        var tracker: WKTracker? = null
            private set

        fun setTracker(tracker: WKTracker?): Builder = apply { this.tracker = tracker }

        fun build(): CubeOptions = CubeOptions(this)
    }
}
