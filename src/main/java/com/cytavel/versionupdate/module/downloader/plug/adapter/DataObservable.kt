package com.cytavel.versionupdate.module.downloader.plug.adapter

import android.database.Observable

internal class DataObservable : Observable<IObserver>() {

    fun notifyChanged() {
        synchronized(mObservers) {
            // since onChanged() is implemented by the app, it could do anything, including
            // removing itself from{@link mObservers} - and that could cause problems if
            // an iterator is used on the ArrayList {@link mObservers}.
            // to avoid such problems, just march thru the list in the reverse order.
            for (i in mObservers.indices.reversed()) {
                mObservers[i].onChanged()
            }
        }
    }

    /**
     * Walks the observers in reverse under the same lock as notifyChanged, so an observer that
     * unregisters itself inside onException does not skip others.
     */
    fun notifyException(e: Exception) {
        synchronized(mObservers) {
            for (i in mObservers.indices.reversed()) {
                mObservers[i].onException(e)
            }
        }
    }

}
