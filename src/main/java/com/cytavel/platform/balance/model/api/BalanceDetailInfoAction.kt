/*
 * Request parameters for one bill's detail, identified by guid, direction, apply number and
 * original creation date.
 */
package com.cytavel.platform.balance.model.api

class BalanceDetailInfoAction: BaseBalanceAction() {
    /**
     * 账单guid
     */
    var guid: String? = null

    /**
     * 流水方向
     */
    var direction: Int? = null

    /**
     * 账单详情的code
     */
    var applyNo: String? = null

    /**
     * 原始创建日期
     */
    var createDate: String? = null
}
