/*
 * Main-thread startup task that makes RxJava's io scheduler a wrapper around HelloThreadPool's
 * executor, ignoring the default io scheduler it is handed.
 */
package com.cytavel.atlas.application.rx

import com.cytavel.startup.task.MainTask
import com.cytavel.thread.pool.HelloThreadPool

import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.Schedulers

class RxPlugin : MainTask() {
    override fun run() {
        RxJavaPlugins.setIoSchedulerHandler {
            Schedulers.from(HelloThreadPool.executor())
        }
    }

    override fun runOnMainThread(): Boolean {
        return true
    }
}
