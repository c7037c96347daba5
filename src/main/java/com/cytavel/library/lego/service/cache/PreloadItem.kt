/*
 * Describes one pending layout inflation: the key it is stored under, the layout resource, an
 * optional parent that supplies layout params, and the resulting view. The loading and inflated
 * flags are read and written under synchronized(this), so the worker thread and other callers see
 * each other's updates.
 */
package com.cytavel.library.lego.service.cache

import android.view.View
import android.view.ViewGroup

class PreloadItem @JvmOverloads constructor(val inflateKey : String, val layoutResId : Int, val parent : ViewGroup ?= null) {
    var view : View ?= null
        internal set

    private var loadingFlag = false
    var loading : Boolean
        get() = synchronized(this) {
            loadingFlag
        }
        set(value) = synchronized(this) {
            loadingFlag = value
        }

    private var inflatedFlag = false
    var inflated : Boolean
        get() = synchronized(this) {
            inflatedFlag
        }
        internal set(value) = synchronized(this) {
            inflatedFlag = value
        }
}
