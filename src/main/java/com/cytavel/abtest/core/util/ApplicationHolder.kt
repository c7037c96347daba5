/*
 * Lazily finds the running Application by reflection on android.app.ActivityThread and caches it
 * in a field for later calls. Any failure to obtain it surfaces as a NullPointerException with the
 * message u should init first.
 */
package com.cytavel.abtest.core.util

import android.app.Application

import java.lang.reflect.InvocationTargetException

/**
 * Application持有者
 */
object ApplicationHolder {
    private var application: Application? = null

    @JvmStatic
    fun getApplication(): Application {
        if (application == null) {
            application = loadApplication()
        }
        return application!!
    }

    /**
     * 反射获取
     */
    private fun loadApplication(): Application? {
        var app: Application? = null
        try {
            val atClass = Class.forName("android.app.ActivityThread")
            // currentActivityThread is a static method, so it is invoked with a null receiver.
            val currentActivityThread = atClass.getMethod("currentActivityThread").invoke(null)
            val mIntialApplication = atClass.getMethod("getApplication").invoke(currentActivityThread)
                ?: throw NullPointerException("u should init first")
            app = mIntialApplication as Application
        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        } catch (e: IllegalAccessException) {
            e.printStackTrace()
        } catch (e: InvocationTargetException) {
            e.printStackTrace()
        } catch (e: ClassNotFoundException) {
            e.printStackTrace()
        }
        if (app == null)
            throw NullPointerException("u should init first")
        return app
    }

}
