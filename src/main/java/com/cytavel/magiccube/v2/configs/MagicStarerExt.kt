/*
 * Holds the tracker used for event reporting and, on register(), installs itself as
 * MagicCube.starerExt.
 */
package com.cytavel.magiccube.v2.configs

class MagicStarerExt private constructor(builder: Builder) {

    var tracker: IWKTracker? = null

    init {
        tracker = builder.tracker
    }

    /**
     * A later registration overwrites any instance registered earlier.
     */
    fun register() {
        MagicCube.starerExt = this
    }

    class Builder {

        var tracker: IWKTracker? = null

        fun bindTracker(tracker: IWKTracker): Builder {
            this.tracker = tracker
            return this
        }

        fun build(): MagicStarerExt {
            // Without a bound tracker, a WKDefaultTracker is used, so every built instance starts
            // with a non-null tracker.
            if (tracker == null) {
                tracker = WKDefaultTracker()
            }
            return MagicStarerExt(this)
        }
    }
}
