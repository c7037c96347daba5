/*
 * Tracks whether alarms, location updates and wake locks are active by passing each system
 * service, with its field name mService, to ProxyHook.INSTANCE.hook along with a listener that
 * sees the service's method calls. Each listener reads the called method's name and flips one
 * shared status flag when a start or stop call changes that flag's state, then reports the new
 * state through the caller's callback. If ProxyHook reports a hook failure, the listener records
 * hook_forbid as true through SpHandler. netFlow reads getNetFlow and never returns a negative
 * value.
 */
package com.cytavel.apm.matrix.battery

import android.annotation.SuppressLint
import android.content.Context
import java.lang.reflect.Method

class BatteryApplyClient(var context: Context) {

    /**
     * Lazy, so SpHandler is first built when a hookException callback writes to it, not when the
     * client is created.
     */
    private val sp by lazy {
        SpHandler(context)
    }

    /**
     * These flags are the only state the three listeners and their callers share, and they
     * suppress repeated events. For example, the calls set, set, remove fire callback(true) once
     * and then callback(false) once.
     */
    var alarmSetStatus = false
    var locationWorking = false
    var wakelockStatus = false


    /**
     * Calling this again registers a second listener, but both listeners share alarmSetStatus, so
     * a repeated start call still fires only the first callback.
     */
    @SuppressLint("PrivateApi")
    fun hookAlarmManager(callback: ((Boolean) -> Unit)?) {
        try {
            val mgr = context.applicationContext.getSystemService(Context.ALARM_SERVICE)
            ProxyHook.INSTANCE.hook(
                mgr,
                "mService",
                object : ProxyHook.MethodCalledListener {
                    // Stores hook_forbid as true and does not pass the exception on to the
                    // callback.
                    override fun hookException(e: Exception) {
                        sp.put("hook_forbid", true)
                    }

                    override fun handleMethod(
                        proxy: Any?,
                        method: Method?,
                        args: Array<Any?>?
                    ): Boolean {
                        // A null method gives an empty name and returns early, so that call
                        // changes no flag and fires no callback.
                        val name: String = method?.name ?: ""
                        if (name.isEmpty()) {
                            return false
                        }
                        when (name) {
                            "set" -> {
                                // Only the first set after a stop counts. While the flag is
                                // already true, further set calls return at once without a
                                // callback.
                                if (alarmSetStatus) return false
                                alarmSetStatus = true
                                callback?.invoke(true)
                            }
                            "remove" -> {
                                // A remove call while no alarm is marked active is ignored, so
                                // callback(false) only follows an earlier callback(true).
                                if (!alarmSetStatus) return false
                                alarmSetStatus = false
                                callback?.invoke(false)
                                return false
                            }
                            else -> {
                                return false
                            }
                        }
                        return false
                    }
                }
            )
        } catch (e: Exception) {
            // Failures thrown while installing the hook end here and are only printed. They do not
            // set hook_forbid, which is written only from hookException.
            e.printStackTrace()
        }
    }


    /**
     * Same flow as hookAlarmManager, with requestLocationUpdates and removeUpdates toggling
     * locationWorking.
     */
    @SuppressLint("PrivateApi")
    fun hookLocationManager(callback: ((Boolean) -> Unit)?) {
        try {
            val mgr = context.applicationContext.getSystemService(Context.LOCATION_SERVICE)
            ProxyHook.INSTANCE.hook(
                mgr,
                "mService",
                object : ProxyHook.MethodCalledListener {
                    override fun hookException(e: Exception) {
                        sp.put("hook_forbid", true)
                    }

                    override fun handleMethod(
                        proxy: Any?,
                        method: Method?,
                        args: Array<Any?>?
                    ): Boolean {
                        val name: String = method?.name ?: ""
                        if (name.isEmpty()) {
                            return false
                        }
                        when (name) {
                            "requestLocationUpdates" -> {
                                // Repeated requestLocationUpdates calls while the flag is true are
                                // dropped, so callback(true) fires once per start and stop cycle.
                                if (locationWorking) return false
                                locationWorking = true
                                callback?.invoke(true)
                            }
                            "removeUpdates" -> {
                                if (!locationWorking) return false
                                locationWorking = false
                                callback?.invoke(false)
                                return false
                            }
                            else -> {
                                return false
                            }
                        }
                        return false
                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Same flow as the other hooks, with acquireWakeLock and releaseWakeLock toggling
     * wakelockStatus.
     */
    @SuppressLint("PrivateApi")
    fun hookWakeLock(callback: ((Boolean) -> Unit)?) {
        try {
            val mgr = context.applicationContext.getSystemService(Context.POWER_SERVICE)
            ProxyHook.INSTANCE.hook(
                mgr,
                "mService",
                object : ProxyHook.MethodCalledListener {
                    override fun hookException(e: Exception) {
                        sp.put("hook_forbid", true)
                    }

                    override fun handleMethod(
                        proxy: Any?,
                        method: Method?,
                        args: Array<Any?>?
                    ): Boolean {
                        val name: String = method?.name ?: ""
                        if (name.isEmpty()) {
                            return false
                        }
                        when (name) {
                            "acquireWakeLock" -> {
                                // The flag records only whether any acquire happened since the
                                // last release, not a count. Two acquires followed by one release
                                // end with wakelockStatus false.
                                if (wakelockStatus) return false
                                wakelockStatus = true
                                callback?.invoke(true)
                            }
                            "releaseWakeLock" -> {
                                if (!wakelockStatus) return false
                                wakelockStatus = false
                                callback?.invoke(false)
                                return false
                            }
                            else -> {
                                return false
                            }
                        }
                        return false
                    }
                }
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    /**
     * Recomputed on every read, since the getter calls getNetFlow each time.
     */
    val netFlow: Long
        get() = getNetFlow(context.applicationContext).run {
            // Results of zero or below become 0L. For example, -1 becomes 0 and 2048 stays 2048.
            if (this > 0) {
                this
            } else {
                0L
            }
        }

}
