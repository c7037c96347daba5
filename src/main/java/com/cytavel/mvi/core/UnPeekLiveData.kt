/*
 * LiveData that gives a normally registered observer only values set after it registered. Every
 * observer is wrapped in an ObserverWrapper that holds the version current at registration.
 * setValue raises currentVersion, and a wrapper forwards a value only when currentVersion exceeds
 * its stored version; the sticky methods register with -1 so that earlier values replay.
 */
package com.cytavel.mvi.core

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import java.util.concurrent.atomic.AtomicInteger

/**
 * 自定义LiveData，防止数据倒灌
 */
class UnPeekLiveData<T> : LiveData<T> {
    private val currentVersion by lazy { AtomicInteger(INITIAL_VERSION) }

    companion object {
        private const val INITIAL_VERSION = -1
    }

    constructor() : super()

    constructor(value: T) : super(value)



    /**
     * 如果需要数据倒灌，就使用本方法
     */
    fun observeSticky(owner: LifecycleOwner, observer: Observer<T>) {
        // Because currentVersion starts at -1 and only setValue raises it, a stored value is
        // replayed only if setValue has run at least once.
        super.observe(owner, ObserverWrapper(observer, INITIAL_VERSION))
    }

    fun observeForeverSticky(observer: Observer<in T>) {
        super.observeForever(ObserverWrapper(observer, INITIAL_VERSION))
    }

    override fun observe(owner: LifecycleOwner, observer: Observer<in T>) {
        // For example, after two setValue calls currentVersion is 1, so the wrapper stores 1. The
        // value replayed on start is then skipped because 1 > 1 fails, and the next setValue, at
        // version 2, reaches the observer.
        super.observe(owner, ObserverWrapper(observer, currentVersion.get()))
    }

    override fun observeForever(observer: Observer<in T>) {
        super.observeForever(ObserverWrapper(observer, currentVersion.get()))
    }

    override fun removeObserver(observer: Observer<in T>) {
        // Wrappers compare equal by their inner observer, so wrapping a plain observer here
        // matches the wrapper registered for it.
        when (observer.javaClass) {
            ObserverWrapper::class.java -> super.removeObserver(observer)
            else -> super.removeObserver(ObserverWrapper(observer, INITIAL_VERSION))
        }
    }

    public override fun setValue(value: T) {
        currentVersion.getAndIncrement()
        super.setValue(value)
    }

    inner class ObserverWrapper<T>(val observer: Observer<in T>, val version: Int = INITIAL_VERSION) : Observer<T> {
        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (javaClass != other?.javaClass) return false

            other as ObserverWrapper<*>

            if (observer != other.observer) return false
            return true
        }

        override fun hashCode(): Int {
            return observer.hashCode()
        }

        override fun onChanged(t: T) {
            if (currentVersion.get() > version)
                observer.onChanged(t)
        }
    }
}
