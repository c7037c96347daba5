/*
 * Error callback contract, plus an open no-op implementation that subclasses can override
 * selectively.
 */
package com.cytavel.rewardad.loader

interface LoadListener {

    fun onError(code: Int, message: String?)

    open class EmptyLoadListener : LoadListener {

        override fun onError(code: Int, message: String?) = Unit
    }
}
