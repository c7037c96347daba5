/*
 * Polling settings for a result query: delay before the first query, interval, count, and three
 * status texts; any may be null.
 */
package com.cytavel.allpay.init.entity

/**
 * 查询配置
 */
class QueryConfig {

    /**
     * 过多久开始查询
     * 单位毫秒(ms)
     */
    var firstQueryDelayMillisecond: Long? = null

    /**
     * 间隔多久查询
     * 单位毫秒(ms)
     */
    var intervalMillisecond: Long? = null

    /**
     * 总共查询几次
     */
    var retryCount: Int? = null

    var loadingText: String? = null
    var successText: String? = null
    var failText: String? = null
}
