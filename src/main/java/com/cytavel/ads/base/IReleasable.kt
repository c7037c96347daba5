package com.cytavel.ads.base

/** A view that holds resources (timers, loaders) to free when its ad view goes. */
interface IReleasable {
    fun release()
}
