/*
 * LiveData that does not replay the value it already holds when an observer subscribes, so
 * observers see only values set later. Each observer is wrapped in SkipInitialObserver, which is
 * told at subscription whether a value exists and, if so, drops its first delivery. Wrapper
 * equality follows the wrapped observer, so removeObserver can find the stored wrapper using a
 * fresh one.
 */
package com.cytavel.hb.web.util

import androidx.annotation.MainThread
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

class WithoutInitValueMutableLiveData<T> : MutableLiveData<T>() {

    /**
     * Set after the first setValue or postValue; with postValue it is set before the posted value
     * is dispatched.
     */
    private var hasValue = false


    private class SkipInitialObserver<V>(private val observer: Observer<in V>,
                                         private val skipInitialValue: Boolean) : Observer<V> {

        private var hasReceived = false

        override fun onChanged(t: V) {
            // The first delivery is dropped only when a value existed at subscription, since
            // LiveData sends that stored value first. Example: observing after setValue(1) skips 1
            // and passes the next setValue(2).
            if (!(skipInitialValue && !hasReceived)) {
                observer.onChanged(t)
            }
            hasReceived = true
        }

        override fun equals(other: Any?): Boolean {
            return other is SkipInitialObserver<*> && other.observer == observer
        }

        override fun hashCode(): Int {
            return observer.hashCode()
        }
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        super.observe(owner, SkipInitialObserver(observer, hasValue))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(SkipInitialObserver(observer, hasValue))
    }

    override fun postValue(value: T) {
        super.postValue(value)
        hasValue = true
    }

    override fun removeObserver(observer: Observer<in T>) {
        // A bare observer is wrapped so the equality-based lookup matches the stored wrapper.
        super.removeObserver(if (observer is SkipInitialObserver<*>) observer else SkipInitialObserver(observer, false))
    }

    @MainThread
    override fun setValue(value: T) {
        super.setValue(value)
        hasValue = true
    }
}
