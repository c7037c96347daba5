package com.cytavel.taskcenter.loader.widget

/** A DSL media that hands on its card's link taps and events. */
interface IDSLMediaListener {
    fun registerDSLClickListener(listener: DSLContainer.OnDslClickListener)

    fun registerDSLEventListener(listener: IOnDSLMediaEventListener)
}
