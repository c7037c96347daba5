/*
 * Runs the supplied action when the observed lifecycle reaches ON_DESTROY, which
 * addLifecycleListener uses to drop a state listener.
 */
package com.cytavel.platform.scan.v2.booltooth

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

/**
 * 简单LifecycleObserver封装类 不用检测ownerIsAlive 只在onDestroy时候触发 onDestroyAction方法
 */

internal class SimpleLifecycleObserver(private val onDestroyAction: () -> Unit) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        onDestroyAction()
    }

}
