/*
 * Request parameters for a page of balance flow records, filtered by business line, direction,
 * money type and date range. Page size defaults to 20, and paging uses either pageIndex or the id
 * and creation time of the last record.
 */
package com.cytavel.platform.balance.model.api

class BalanceRecordsAction: BaseBalanceAction() {
    /**
     * 默认20
     */
    var pageSize: Int = 20

    var bizLineCode: String? = null

    /**
     * 流水方向
     */
    var direction: Int? = null

    /**
     * 资金类型
     */
    var moneyType: Int? = null

    /**
     * 开始日期
     */
    var startDate: String? = null

    /**
     * 结束日期
     */
    var endDate: String? = null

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
