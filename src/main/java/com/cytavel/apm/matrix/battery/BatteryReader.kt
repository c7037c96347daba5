package com.cytavel.apm.matrix.battery

import android.content.Context
import android.net.TrafficStats
import android.os.BatteryManager
import android.os.Process
import java.io.File

/** Bytes this app sent and received since boot, in KB (negative where the device does not count them). */
fun getNetFlow(context: Context): Long {
    val uid = context.applicationInfo?.uid ?: Process.myUid()
    val rx = TrafficStats.getUidRxBytes(uid)
    val tx = TrafficStats.getUidTxBytes(uid)
    if (rx < 0 || tx < 0) return -1L
    return (rx + tx) / 1024
}

/** The current the battery gives now, in mA (0 when the kernel does not say). */
fun getElectricityNow(): Int =
    (readPowerSupply("current_now") / 1000).toInt().let { if (it < 0) -it else it }

/** The battery's temperature in °C (0 when the kernel does not say). */
fun getBatteryTemp(): Float = readPowerSupply("temp") / 10f

/** The charge left, in percent. */
fun getBatteryLeft(batteryManager: BatteryManager): Int =
    batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)

private fun readPowerSupply(name: String): Long = try {
    File("/sys/class/power_supply/battery/$name").readText().trim().toLong()
} catch (e: Exception) {
    0L
}
