/*
 * Keeps a process-wide registry, keyed by string, of callbacks waiting for a certification result,
 * each with a reference count. Entries are added through the map returned by callbacks(), and
 * retain raises a key's count. resolve invokes the callback with the request code and an
 * AutonymInfo built from the result code, then decrements the count. An entry is removed when its
 * count reaches zero, and the map is set back to null whenever it empties, so each accessor
 * recreates it on demand.
 */
package com.cytavel.userbundle.business.autonym.listener

import com.cytavel.user.service.services.alipayauth.model.AutonymInfo
import java.util.concurrent.atomic.AtomicInteger
import kotlin.jvm.JvmStatic

class AutonymPendingCallbacks {
    companion object {
        /**
         * Null whenever no entry is pending. The AtomicInteger holds how many releases the key
         * still needs before it is removed.
         */
        var callbacks: HashMap<String, Pair<((Int, AutonymInfo) -> Unit)?, AtomicInteger>>? = null

        /** The registry itself, as callers name it (instance / getInstance()). */
        @get:JvmName("instance")
        val instance: Companion
            get() = this

        @JvmStatic
        fun getInstance(): Companion = this

        /** The pending callbacks, created when there are none. */
        fun callbacks(): HashMap<String, Pair<((Int, AutonymInfo) -> Unit)?, AtomicInteger>>? {
            ensureCallbacks()
            return callbacks
        }

        /** Drops every pending callback. */
        fun clear() {
            callbacks = null
        }

        /** Drops the callback under [key] whatever its count. */
        fun clearCallback(key: String?) {
            key?.let { callbacks?.remove(it) }
            if (callbacks?.size == 0) callbacks = null
        }

        /** Hands the result to the callback under [key], then releases the key once. */
        @JvmStatic
        fun resolve(key: String?, requestCode: Int, resultCode: Int) {
            dispatch(key, requestCode, resultCode)
            release(key)
        }
        fun ensureCallbacks() {
            if (callbacks == null) {
                callbacks = hashMapOf()
            }
        }

        // 如果key已经注册，则其引用计数加1
        @JvmStatic
        fun retain(key: String?) {
            key?.run {
                ensureCallbacks()
                // A key without an entry stays unregistered; only existing counts go up.
                callbacks?.get(this)?.second?.run {
                    incrementAndGet()
                }
            }


        }

        @JvmStatic
        fun dispatch(key: String?, requestCode: Int, resultCode: Int) {
            key?.run {
                ensureCallbacks()
                callbacks?.get(this)?.first?.run {
                    // A null key, a missing entry or a null callback makes this call do nothing.
                    this(requestCode, AutonymInfo(resultCode))
                }

            }

        }

        @JvmStatic
        fun release(key: String?) {
            key?.run keyRun@{
                ensureCallbacks()
                // ensureCallbacks has just run, so the map is non-null here.
                callbacks!![this]?.second?.run {
                    // Example: an entry stored with count 1 and retained once holds 2. The first
                    // resolve leaves 1 and keeps the entry; the second reaches 0 and removes it.
                    if (decrementAndGet() == 0) {
                        callbacks?.remove(this@keyRun)
                        if (callbacks?.size == 0) callbacks = null
                    }
                }
            }

        }
    }
}
