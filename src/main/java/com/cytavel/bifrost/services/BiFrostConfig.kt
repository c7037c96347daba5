/*
 * Holds shared settings (two feature flags, an app id and a string whitelist that addWhiteList
 * only appends to) in one companion instance.
 */
package com.cytavel.bifrost.services

class BiFrostConfig {

    var mPaaSH5 = true
    var mPaaSPermission = true
    var wxId = "YOUR_WX_APP_ID"

    companion object {
        val instance: BiFrostConfig =
            BiFrostConfig()
    }

    val whiteList = arrayListOf<String>()

    fun addWhiteList(list: ArrayList<String>) {
        whiteList.addAll(list)
    }
}
