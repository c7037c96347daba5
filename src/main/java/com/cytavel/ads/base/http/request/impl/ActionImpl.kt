package com.cytavel.ads.base.http.request.impl

/** A request that takes its gateway action. */
interface ActionImpl {
    fun setAction(action: String?)
}
