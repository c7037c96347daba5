package com.cytavel.allpay.base.mvp.presenter

/** A pay screen's presenter, told of its activity's lifecycle. */
interface PayPresenter {
    fun onCreate() {}
    fun onResume() {}
    fun onPause() {}
    fun onStop() {}
    fun onDestroy() {}
    fun onLowMemory() {}
}
