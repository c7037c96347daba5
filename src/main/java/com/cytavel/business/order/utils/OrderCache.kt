package com.cytavel.business.order.utils

/**
 * What the order lists keep for their requests: the A/B version id the order list and tab requests
 * send as "galileo". No order experiment is named anywhere in the app, so there is none to send.
 */
object OrderCache {

    @JvmStatic
    fun getAbVersionId(): String? = null
}
