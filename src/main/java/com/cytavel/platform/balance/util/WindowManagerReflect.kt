/*
 * Exposes the window manager's list of root views and the matching list of window layout params,
 * both read by reflection. The class, the singleton and both fields are each looked up once and
 * then kept. Each getter reads its field from the singleton on every call. When a lookup or read
 * fails, the getter logs the message and returns an empty list.
 */
package com.cytavel.platform.balance.util

import android.view.View
import android.view.WindowManager
import com.cytavel.allpay.utils.PayLogger
import java.lang.reflect.Field

// Reads the views and layout params held by the hidden android.view.WindowManagerGlobal via reflection
object WindowManagerReflect {

    /**
     * LazyThreadSafetyMode.NONE does no locking, so first access from several threads at once may
     * run an initializer more than once.
     */
    private val globalClass by lazy(LazyThreadSafetyMode.NONE) {
        try {
            Class.forName("android.view.WindowManagerGlobal")
        } catch (e: Throwable) {
            // A null class makes the instance and both field lookups null as well, so both getters
            // return empty lists.
            null
        }
    }

    /**
     * Exceptions from getMethod or invoke are not caught here; they reach the getters' catch
     * blocks, and the lazy retries on the next access.
     */
    private val globalInstance by lazy(LazyThreadSafetyMode.NONE) {
        globalClass?.getMethod("getInstance")?.invoke(null)
    }

    private val viewsField: Field? by lazy(LazyThreadSafetyMode.NONE) {
        globalClass?.getDeclaredField("mViews")?.apply { isAccessible = true }
    }

    private val paramsField: Field? by lazy(LazyThreadSafetyMode.NONE) {
        globalClass?.getDeclaredField("mParams")?.apply { isAccessible = true }
    }

    fun getViews(): List<View> {
        try {
            val instance = globalInstance
            if (instance != null) {
                val field = viewsField
                if (field != null) {
                    // The cast is unchecked because of erasure; a non-List value falls back to an
                    // empty mutable list.
                    return (field.get(instance) as? List<View>) ?: mutableListOf()
                }
            }
        } catch (throwable: Throwable) {
            PayLogger.log("WindowManager getViews error = ${throwable.message}")
        }
        return emptyList()
    }

    fun getLayoutParamsList(): List<WindowManager.LayoutParams> {
        try {
            val instance = globalInstance
            if (instance != null) {
                val field = paramsField
                if (field != null) {
                    // A non-List value becomes an empty list; element types are not checked.
                    return (field.get(instance) as? List<WindowManager.LayoutParams>)
                        ?: emptyList()
                }
            }
        } catch (throwable: Throwable) {
            PayLogger.log("WindowManager getParams error = ${throwable.message}")
        }
        return emptyList()
    }

}
