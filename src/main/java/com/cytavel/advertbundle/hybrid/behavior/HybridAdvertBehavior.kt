package com.cytavel.advertbundle.hybrid.behavior

/**
 * What an operation web dialog's page reports through the MarketingUbtEvent bridge
 * (HybridAdvertService): a module exposure goes to reportUbtEvent, a button click to
 * reportUbtEventWithId.
 */
interface HybridAdvertBehavior {
    fun reportUbtEvent(hashMap: HashMap<String, String>)

    fun reportUbtEventWithId(hashMap: HashMap<String, String>)

    fun moduleExpose(params: HashMap<String, String>?) {
        reportUbtEvent(params ?: HashMap())
    }

    fun clickButton(params: HashMap<String, String>?) {
        reportUbtEventWithId(params ?: HashMap())
    }
}
