/*
 * Property delegate that holds its value only through a WeakReference, so reads return null once
 * the value is collected; each assignment replaces the reference.
 */
package com.cytavel.bifrost.jsbridge.hybrid.screenshot.utils

import java.lang.ref.WeakReference

import kotlin.reflect.KProperty

class Weak<T : Any?>(initializer: () -> T?) {
    private var weakReference : WeakReference<T?> = WeakReference(initializer())

    constructor() : this({ null })

    operator fun getValue(thisRef: Any?, property: KProperty<*>): T? {
        return weakReference.get()
    }

    operator fun setValue(thisRef: Any?, property: KProperty<*>, value: T?) {
        weakReference = WeakReference(value)
    }
}
