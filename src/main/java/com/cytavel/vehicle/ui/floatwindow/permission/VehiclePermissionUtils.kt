/*
 * Checks and requests the floating-window (draw over other apps) permission across Android
 * versions and vendor ROMs. Each check first detects the ROM through RomUtils. Below Android 6.0
 * it routes to a vendor helper. From 6.0 on, Meizu and Vivo keep their helpers and every other ROM
 * uses Settings.canDrawOverlays. requestPermission calls checkPermission first and adds a
 * permission fragment only when that check fails. requestOverlayPermission starts the system
 * screen for a result under REQUEST_CODE. Several methods return Any because they pass back either
 * Unit or the Int returned by a Log call.
 */
package com.cytavel.vehicle.ui.floatwindow.permission

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.cytavel.vehicle.ui.floatwindow.permission.rom.HuaweiUtils
import com.cytavel.vehicle.ui.floatwindow.permission.rom.MeizuUtils
import com.cytavel.vehicle.ui.floatwindow.permission.rom.MiuiUtils
import com.cytavel.vehicle.ui.floatwindow.permission.rom.OppoUtils
import com.cytavel.vehicle.ui.floatwindow.permission.rom.QikuUtils
import com.cytavel.vehicle.ui.floatwindow.permission.rom.RomUtils
import com.cytavel.vehicle.ui.floatwindow.permission.rom.VivoUtils

object VehiclePermissionUtils {
    @JvmField
    val REQUEST_CODE = 34961
    private val TAG = "PermissionUtils--->"

    /**
     * check whether has necessary permission
     */
    @JvmStatic
    fun requestPermission(activity: AppCompatActivity, result: OnPermissionResult? = null) {
        // When the check already passes, no fragment is added and only the optional callback runs.
        if (checkPermission(activity)) {
            result?.onGranted()
        } else {
            // AppCompatActivity is a FragmentActivity subclass, so Kotlin picks this overload for
            // AppCompatActivity arguments and the PermissionFragmentV2 overload for other
            // FragmentActivity types.
            PermissionFragment.requestPermission(activity, result)
        }

    }

    /**
     * check whether has necessary permission
     */
    @JvmStatic
    fun requestPermission(activity: FragmentActivity, result: OnPermissionResult? = null) {
        if (checkPermission(activity)) {
            result?.onGranted()
        } else {
            PermissionFragmentV2.requestPermission(activity, result)
        }
    }


    /**
     * Below Android 6.0 each ROM has its own overlay permission check.
     */
    @JvmStatic
    fun checkPermission(context: Context): Boolean {
        // The ROMs are tested in a fixed order, Huawei, MIUI, Oppo, Meizu, Qiku, and the first
        // match decides.
        return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomUtils.isHuaweiRom()) {
                checkHuaweiPermission(context)
            } else if (RomUtils.isMiuiRom()) {
                checkMiuiPermission(context)
            } else if (RomUtils.isOppoRom()) {
                checkOppoPermission(context)
            } else if (RomUtils.isMeizuRom()) {
                checkMeizuPermission(context)
            } else if (RomUtils.isQikuRom()) {
                checkQikuPermission(context)
            } else {
                // Stock Android below 6.0 has no runtime overlay check, so unrecognised ROMs count
                // as granted.
                true
            }
        } else {
            checkRomPermission(context)
        }
    }

    private fun checkHuaweiPermission(context: Context): Boolean {
        return HuaweiUtils.checkFloatWindowPermission(context)
    }

    private fun checkMiuiPermission(context: Context): Boolean {
        return MiuiUtils.checkFloatWindowPermission(context)
    }

    private fun checkMeizuPermission(context: Context): Boolean {
        return MeizuUtils.checkFloatWindowPermission(context)
    }

    private fun checkQikuPermission(context: Context): Boolean {
        return QikuUtils.checkFloatWindowPermission(context)
    }

    private fun checkOppoPermission(context: Context): Boolean {
        return OppoUtils.checkFloatWindowPermission(context)
    }

    private fun checkVivoPermission(context: Context): Boolean {
        return VivoUtils.checkFloatWindowPermission(context)
    }

    private fun checkRomPermission(context: Context): Boolean {
        // Meizu and Vivo use their own checks even on 6.0 and above.
        if (RomUtils.isMeizuRom()) {
            return checkMeizuPermission(context)
        } else if (RomUtils.isVivoRom()) {
            return checkVivoPermission(context)
        }

        return checkOverlayPermission(context)
    }

    /**
     * Calls Settings.canDrawOverlays reflectively; assumes granted on failure.
     */
    private fun checkOverlayPermission(context: Context): Boolean {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                val clazz = Settings::class.java
                val canDrawOverlays = clazz.getDeclaredMethod("canDrawOverlays", Context::class.java)
                // The method is static, so it is invoked with a null receiver and its result is
                // cast to Boolean.
                return canDrawOverlays.invoke(null, context) as Boolean
            } catch (e: Exception) {
                Log.e(TAG, Log.getStackTraceString(e))
            }

        }
        return true
    }

    /**
     * Opens the system overlay permission screen; the result arrives in the Fragment's onActivityResult().
     */
    @JvmStatic
    fun requestOverlayPermission(fragment: Fragment): Any {
        // The try expression yields Unit on success or the Int from Log.e on failure, which is why
        // the return type is Any.
        return try {
            val clazz = Settings::class.java
            val field = clazz.getDeclaredField("ACTION_MANAGE_OVERLAY_PERMISSION")

            // The constant is static, so get(null) reads it, and its string value becomes the
            // intent action.
            val intent = Intent(field.get(null).toString())
            // The "package:" data URI points the settings screen at this app's own entry.
            intent.data = Uri.parse("package:" + fragment.activity?.packageName)
            fragment.startActivityForResult(intent, REQUEST_CODE)
        } catch (e: Exception) {
            Log.e(TAG, e.toString())
        }

    }

    /**
     * Meizu and Vivo open their own request flows. Other ROMs on 6.0 and above go to
     * requestOverlayPermission. Below 6.0 this method only logs.
     */
    private fun requestRomPermission(fragment: Fragment): Any {
        if (RomUtils.isMeizuRom()) {
            MeizuUtils.applyPermission(fragment)
        } else if (RomUtils.isVivoRom()) {
            VivoUtils.applyPermission(fragment)
        } else {
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                try {
                    requestOverlayPermission(fragment)
                } catch (e: Exception) {
                    Log.e(TAG, Log.getStackTraceString(e))
                }

            } else {
                Log.d(TAG, "user manually refuse OVERLAY_PERMISSION")
            }
        }
        // The vendor branches fall through to here and return Unit.
        return Unit
    }

    /**
     * Opens the ROM-specific permission settings.
     */
    fun openRomSettings(fragment: Fragment): Any {
        // Below 6.0 the helper is chosen in the same ROM order as checkPermission. Meizu receives
        // the fragment, and the other helpers receive its possibly null activity.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (RomUtils.isHuaweiRom()) {
                HuaweiUtils.applyPermission(fragment.activity)
            } else if (RomUtils.isMiuiRom()) {
                MiuiUtils.applyPermission(fragment.activity)
            } else if (RomUtils.isOppoRom()) {
                OppoUtils.applyPermission(fragment.activity)
            } else if (RomUtils.isMeizuRom()) {
                MeizuUtils.applyPermission(fragment)
            } else if (RomUtils.isQikuRom()) {
                QikuUtils.applyPermission(fragment.activity)
            } else {
                // The log message says stock Android below 6.0 needs no permission request, and
                // the Int from Log.i is returned as the result.
                return Log.i(TAG, "原生 Android 6.0 以下无需权限申请")
            }
            return Unit
        }
        // From 6.0 on the choice moves to requestRomPermission.
        return requestRomPermission(fragment)
    }

}
