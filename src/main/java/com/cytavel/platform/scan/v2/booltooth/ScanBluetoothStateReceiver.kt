/*
 * Registers itself with the Application for Bluetooth state-change broadcasts as soon as it is
 * constructed. It passes each state, mapped to ScanBluetoothState, to every registered listener on
 * the main thread. Adding, removing and dispatching all share one lock.
 */
package com.cytavel.platform.scan.v2.booltooth

import android.app.Application
import android.bluetooth.BluetoothAdapter
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper

/**
 * 监听系统蓝牙状态广播，并在主线程分发给已注册的监听者
 */
internal class ScanBluetoothStateReceiver(application: Application) : BroadcastReceiver() {
    private val listeners = ArrayList<(ScanBluetoothState) -> Unit>()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val lock = Any()

    init {
        application.registerReceiver(
            this,
            IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED)
        )
    }

    private fun dispatchState(state: Int) {
        synchronized(lock) {
            try {
                // Listeners run from a copy while the lock is held, so one may remove itself,
                // which re-enters the same lock on this thread. A throwing listener does not stop
                // the rest.
                val snapshot = listeners.toCollection(ArrayList())
                snapshot.forEach {
                    try {
                        it.invoke(ScanBluetoothState.findByValue(state))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                snapshot.clear()
            } catch (e: Exception) {

            }
        }
    }

    fun addListener(listener: (ScanBluetoothState) -> Unit) {
        synchronized(lock) {
            listeners.add(listener)
        }
    }

    fun removeListener(listener: (ScanBluetoothState) -> Unit) {
        synchronized(lock) {
            try {
                val iterator = listeners.iterator()
                while (iterator.hasNext()) {
                    // Every equal entry is removed, so a listener added twice is fully dropped.
                    if (iterator.next() == listener) {
                        iterator.remove()
                    }
                }
            }catch (e:Exception){

            }
        }
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent is ignored. A missing extra gives -1, which findByValue maps to STATE_OFF,
        // as it does any unknown value.
        val state: Int =
            intent?.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1) ?: return
        mainHandler.post {
            dispatchState(state)
        }
    }
}
