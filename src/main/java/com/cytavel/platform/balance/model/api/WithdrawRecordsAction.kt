/*
 * Request parameters for a page of withdrawal records, filtered by business line, apply type, date
 * range and a list of status codes such as those in WithdrawStatus. Page size defaults to 10, and
 * paging uses either pageIndex or the last record's id and creation time.
 */
package com.cytavel.platform.balance.model.api

class WithdrawRecordsAction: BaseBalanceAction() {
    /**
     * 默认10
     */
    var pageSize: Int = 10

    var bizLineCode: String? = null

    /**
     * 资金类型
     */
    var applyType: Int? = null

    /**
     * 开始日期
     */
    var startDate: String? = null

    /**
     * 结束日期
     */
    var endDate: String? = null

    /**
     * 提现记录状态
     */
    var applyStatus: List<Int>? = null

    /**
     * 起始页
     */
    var pageIndex: Int? = null

    /**
     * 分页起点数据的id
     */
    var lastGuid: String? = null

    /**
     * 分页起点数据的创建时间
     */
    var lastCreateDate: String? = null
}
