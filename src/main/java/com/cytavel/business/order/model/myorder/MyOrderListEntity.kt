/*
 * Holds a paged order list and its paging cursor. clear() resets the cursor for a fresh load, and
 * each updateFromNet() call appends one fetched page and takes that page's cursor and display
 * text.
 */
package com.cytavel.business.order.model.myorder

import com.cytavel.business.order.adapter.myorder.MyOrderCardTypes
import com.cytavel.business.order.model.TipEntity
import java.io.Serializable

data class MyOrderListEntity(
    //订单
    var data: ArrayList<MyOrderEntity>? = null,
    // 是否有下一页
    var hasNext: Boolean = false,
    //当前页
    var pageNo: Int = 1,
    var offset: String = "",
    var getColdData: Boolean = false,
    // 结束文案
    var endDesc: String?=null,
    var tip: TipEntity? =null,
    var emptyDescStart: String?=null,
    var emptyDescEnd: String?=null,
    var emptyActionUrl: String?=null,
    var bizOrderType: BizOrderType? = null
) : Serializable {

    fun clear() {
        data?.clear()
        // Unlike the constructor default of false, a cleared list reports that a next page exists.
        hasNext = true
        pageNo = 1
        offset = ""
        getColdData = false
    }

    fun updateFromNet(entity: MyOrderListEntity) {
        // 只套入本次需要显示的card
        val temp = (entity.data)?.filter {
            // Cards whose cardType is not in showCards() are dropped, so the list can grow by
            // fewer items than the page returned.
            MyOrderCardTypes.showCards().contains(it.cardType)
        }
        // Created on demand so a list built with null data can still take pages. A null incoming
        // list adds nothing, but the cursor still advances.
        if (data == null) {
            data = arrayListOf()
        }
        if (temp != null) {
            data?.addAll(temp)
        }
        hasNext = entity.hasNext
        offset = entity.offset
        // Counts pages applied here rather than copying a server value. After clear(), the first
        // update makes it 2.
        pageNo += 1
        getColdData = entity.getColdData
        endDesc = entity.endDesc
        tip = entity.tip
        emptyDescEnd = entity.emptyDescEnd
        emptyDescStart = entity.emptyDescStart
        emptyActionUrl = entity.emptyActionUrl
        bizOrderType = entity.bizOrderType
    }
}
