package com.cytavel.thread.pool

/**
 * Runs tasks on the app's shared pool.
 */
class ThreadPoolManager private constructor() {

    fun execute(task: Runnable) {
        HelloThreadPool.getLazyInstance().execute(task)
    }

    companion object {
        private val instance = ThreadPoolManager()

        @JvmStatic
        fun getInstance(): ThreadPoolManager = instance
    }
}
