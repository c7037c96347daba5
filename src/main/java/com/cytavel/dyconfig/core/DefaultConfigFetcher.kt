/*
 * Synchronously looks up a cached config bean in the repository held by AppStarter and wraps the
 * outcome in a BeanResult. Every outcome except a missing repository is recorded in that
 * repository before it is returned.
 */
package com.cytavel.dyconfig.core

import com.cytavel.dyconfig.core.b.BeanResult
import com.cytavel.dyconfig.core.b.ConfigResult
import com.cytavel.dyconfig.core.b.ErrorInfo
import com.cytavel.dyconfig.core.c.ConfigReporter
import com.cytavel.dyconfig.starter.AppStarter

/**
 * 配置加载的实现
 */
internal class DefaultConfigFetcher : ConfigFetcher {

    override fun fetch(params: ConfigParams): ConfigResult {
        val depository = AppStarter.repository()
        val br: BeanResult
        // Without a repository there is nowhere to record the result, so this case reports and
        // returns early.
        if (depository == null) {
            val error = ErrorInfo(-2002, "初始化没有完成")
            br = BeanResult(params, null, error)
            ConfigReporter.reportError(3002, "初始化异常", params, br)
            return br
        }

        val busCode = params.bizCode
        val key = params.key

        if (busCode.isEmpty() || key.isEmpty()) {
            val error = ErrorInfo(-2001, "参数无效")
            br = BeanResult(params, null, error)
            ConfigReporter.reportError(3001, "参数无效", params, br)
        } else {
            val bean = depository.getConfig(busCode, key)
            // A cache miss is returned as an error result but, unlike the other failures, it is
            // not reported.
            br = if (bean == null) {
                val error = ErrorInfo(-2003, "没有缓存")
                BeanResult(params, null, error)
            } else {
                BeanResult(params, bean)
            }
        }
        depository.record(br)
        return br
    }


}
