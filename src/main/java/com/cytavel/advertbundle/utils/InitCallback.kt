package com.cytavel.advertbundle.utils

/** Told when the app's last activity has gone, so the advert bundle can shut down. */
interface InitCallback {
    fun onAppQuit()
}
