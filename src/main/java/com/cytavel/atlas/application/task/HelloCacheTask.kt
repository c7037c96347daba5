/*
 * Main-thread startup task that initializes HelloCache with the task context and a config whose
 * version is set to 31457280.
 */
package com.cytavel.atlas.application.task

import com.cytavel.component.cache.HelloCache
import com.cytavel.component.cache.HelloCacheConfig
import com.cytavel.startup.task.MainTask

class HelloCacheTask: MainTask() {
    override fun run() {
        val config = HelloCacheConfig.Builder().setVersion(1024*1024*30).build()
        HelloCache.init(mContext,config)
    }
}
