/*
 * Callback contract for an insert's show and dismiss events, with an adapter whose empty overrides
 * let callers implement only what they need.
 */
package com.cytavel.magiccube.loader.insert

interface InsertListener {
    fun onShow()

    // dismissByClickX: 是否是X关闭
    fun onDismiss(dismissByClickX: Boolean)

    open class InsertListenerAdapter : InsertListener {
        override fun onShow() {

        }

        /**
         * dismissByClickX: 是否是Click导致的dismiss
         */

        override fun onDismiss(dismissByClickX: Boolean) {

        }

    }
}
