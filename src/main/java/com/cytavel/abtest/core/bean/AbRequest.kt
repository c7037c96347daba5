package com.cytavel.abtest.core.bean

/**
 * A request to the A/B server for the user's experiments: one experiment's assignment when
 * [experimentId] is set, else all of them. The repository fills in the location fields.
 */
class AbRequest(
    var channel: String? = null,
    var platform: String? = null,
    var appId: String? = null,
    var userId: String? = null,
    var cacheTimeStamp: Long = 0,
    var experimentId: String? = null,
    var cacheVersion: String? = null,
    var cacheTime: Long = 0
) {
    var customVariable: Map<String, String>? = null
    var defaultArgs: Map<String, String>? = null
    var newLoad: Boolean = false
    var configVersion: Int = 0
    var adCode: String = ""
    var cityCode: String = ""
    var lat: Float = 0f
    var lng: Float = 0f

    /** The gateway action, by what is asked (the request converter keeps a given action). */
    val action: String
        get() = if (experimentId.isNullOrEmpty()) ACTION_EXPERIMENTS else ACTION_EXPERIMENT

    companion object {
        const val ACTION_EXPERIMENTS = "galileo.abtest.experiments"
        const val ACTION_EXPERIMENT = "galileo.abtest.experiment"
    }
}
