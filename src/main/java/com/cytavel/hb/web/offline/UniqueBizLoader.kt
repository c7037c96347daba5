/*
 * Pairs a bundle's front-end version, deployment environment and deploy version with the
 * interceptor that serves its resources.
 */
package com.cytavel.hb.web.offline

import com.cytavel.hb.web.WebResourceInterceptor

data class UniqueBizLoader(
    val version: String?,//前端版本
    val env: String?, //前端部署环境
    val deployVersion: String?, //部署版本
    val loader: WebResourceInterceptor // 离线注入资源的拦截，具体去查看拦截原理
)
