/*
 * Records the number of result queries and their elapsed time in milliseconds.
 */
package com.cytavel.allpay.sign.model.entity

class QueryResultInfo {
    /** 查询次数 */
    var queryTimes: Int = 0
    /** 查询耗时(ms) */
    var queryDuration: Long = 0
}
