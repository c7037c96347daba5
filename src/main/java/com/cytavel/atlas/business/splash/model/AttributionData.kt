package com.cytavel.atlas.business.splash.model

/**
 * The install attribution that the Huawei app market hands over (its track id JSON): the delivery
 * channel, the callback and the delivery task id.
 */
class AttributionData {
    var channel: String? = null
    var callback: String? = null
    var taskid: String? = null
}
