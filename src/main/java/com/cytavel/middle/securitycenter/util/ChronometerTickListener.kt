package com.cytavel.middle.securitycenter.util

import android.os.SystemClock
import android.widget.Chronometer

/**
 * 录音计时：自计时器的 base 起经过的时长，mm:ss，满一小时为 HH:mm:ss。
 */
class ChronometerTickListener : Chronometer.OnChronometerTickListener {
    override fun onChronometerTick(chronometer: Chronometer) {
        val seconds = ((SystemClock.elapsedRealtime() - chronometer.base) / 1000).coerceAtLeast(0)
        val hours = seconds / 3600
        chronometer.text = if (hours > 0) {
            String.format("%02d:%02d:%02d", hours, seconds % 3600 / 60, seconds % 60)
        } else {
            String.format("%02d:%02d", seconds / 60, seconds % 60)
        }
    }
}
