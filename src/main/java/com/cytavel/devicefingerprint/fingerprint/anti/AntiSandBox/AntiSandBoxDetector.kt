/*
 * Decides whether the process runs inside a sandbox by combining three checks: the class of
 * ActivityThread's static package manager, the class of its Instrumentation object, and the
 * delegate checker's check(). Both reflection checks log and return false when a lookup fails,
 * throws or yields null, so they lean towards reporting a normal environment. The checks are
 * joined with a short-circuiting OR, so later checks run only while earlier ones report false.
 */
package com.cytavel.devicefingerprint.fingerprint.anti.AntiSandBox

import android.util.Log

object AntiSandBoxDetector {
    @Volatile private var sandboxResult: Boolean = false

    /**
     * Built on first access, which happens only when both reflection checks have returned false.
     */
    private val lazyChecker by lazy { PreferenceLoginPresenter() }

    private fun getChecker(): PreferenceLoginPresenter {
        return lazyChecker
    }

    private fun checkPackageManager(): Boolean {
        return try {
            val clsActivityThread = Class.forName("android.app.ActivityThread")
            val field = clsActivityThread.getDeclaredField("sPackageManager")
            field.isAccessible = true
            val objectResult = field.get(null)
            if (objectResult != null) {
                val strType = objectResult.javaClass.name
                // An unwrapped process holds the Binder proxy class here; any other concrete
                // class, such as a wrapper around the proxy, is reported as a sandbox.
                if (strType != "android.content.pm.IPackageManager\$Stub\$Proxy") {
                    Log.e("AntiCheckMockManager", "check_pms: 检测到沙箱环境")
                    true
                } else false
            } else {
                Log.e("AntiCheckMockManager", "check_pms: sPackageManager is null")
                false
            }
        } catch (e: Exception) {
            Log.e("AntiCheckMockManager", "check_pms failed: ${e.message}")
            false
        }
    }

    private fun checkInstrumentation(): Boolean {
        return try {
            val clsActivityThread = Class.forName("android.app.ActivityThread")
            val field = clsActivityThread.getDeclaredField("sCurrentActivityThread")
            field.isAccessible = true
            val objAtyObj = field.get(null)
            if (objAtyObj != null) {
                val method = clsActivityThread.getDeclaredMethod("getInstrumentation")
                method.isAccessible = true
                val objInstrumentation = method.invoke(objAtyObj)
                if (objInstrumentation != null) {
                    val strType = objInstrumentation.javaClass.name
                    // The class name must match exactly, so even a plain subclass of
                    // Instrumentation counts as a sandbox.
                    if (strType != "android.app.Instrumentation") {
                        Log.e("AntiCheckMockManager", "check_pms: 检测到沙箱环境")
                        true
                    } else false
                } else {
                    Log.e("AntiCheckMockManager", "check_mInstrumentation: objInstrumentation is null")
                    false
                }
            } else {
                Log.e("AntiCheckMockManager", "check_mInstrumentation: sCurrentActivityThread is null")
                false
            }
        } catch (e: Exception) {
            Log.e("AntiCheckMockManager", "check_mInstrumentation failed: ${e.message}")
            false
        }
    }

    fun isSandbox(): Boolean {
        // Recomputed and overwritten on every call; the stored value is never read back as a
        // cache.
        sandboxResult = checkPackageManager() || checkInstrumentation() || getChecker().check()
        if (sandboxResult)
            Log.e("AntiCheckMockManager", "getisAntiSandBox: 检测到沙箱环境")
        else
            Log.i("AntiCheckMockManager", "getisAntiSandBox: 检测到正常环境")
        return sandboxResult
    }
}
