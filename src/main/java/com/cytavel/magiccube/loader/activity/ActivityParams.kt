/*
 * Holds a target url and two optional extras maps, copied from ActivityParamsBuilder in the
 * private constructor. The builder's fields all have private setters; url starts empty and both
 * maps start null.
 */
package com.cytavel.magiccube.loader.activity

import java.io.Serializable

class ActivityParams private constructor(builder: ActivityParamsBuilder) {
    val url = builder.url
    val serializableExtras = builder.serializableExtras
    private val extras = builder.extras


    class ActivityParamsBuilder {
        var url = ""
            private set
        var extras: HashMap<String, Any>? = null
            private set
        var serializableExtras: HashMap<String, Serializable>? = null
            private set
    }

    companion object ActivityParamsCompanion
}
