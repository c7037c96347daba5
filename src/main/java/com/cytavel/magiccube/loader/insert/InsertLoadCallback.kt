/*
 * Reports a WKInsert load's start, success with the insert, or failure with a code and message;
 * the adapter supplies empty defaults.
 */
package com.cytavel.magiccube.loader.insert

interface InsertLoadCallback {
    fun onStart()
    fun onLoaded(wkInsert: WKInsert)
    fun onError(code: Int, msg: String?)

    open class InsertLoadCallbackAdapter : InsertLoadCallback {
        override fun onStart() {}

        override fun onLoaded(wkInsert: WKInsert) {

        }

        override fun onError(code: Int, msg: String?) {

        }
    }
}
