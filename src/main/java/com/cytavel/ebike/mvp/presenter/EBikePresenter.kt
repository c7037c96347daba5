package com.cytavel.ebike.mvp.presenter

/**
 * Presenter of an ebike screen: EBikeBaseActivity attaches its view before the screen is set up
 * and detaches it when the screen is destroyed.
 */
open class EBikePresenter<V> {
    protected var view: V? = null
        private set

    fun attachView(view: V) {
        this.view = view
    }

    fun detachView() {
        view = null
    }
}
