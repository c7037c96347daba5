package com.cytavel.taskcenter.loader.listener

/** A view or media that holds resources until it is released. */
interface Releasable {
    fun release()
}
