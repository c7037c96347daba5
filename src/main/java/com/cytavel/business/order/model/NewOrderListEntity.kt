/*
 * Holds one paged list of orders along with its paging state. updateFromNet appends each fetched
 * page and advances pageNo. clear empties the list so loading can start again. refreshTopData
 * overwrites the leading items in place with a fresh top page.
 */
package com.cytavel.business.order.model

import java.io.Serializable

data class NewOrderListEntity(
    var data: ArrayList<NewOrderEntity>? = null,
    var hasNext: Boolean = false, //是否有下一页
    var pageNo: Int = 1,          //页数
    var offset: String = "",      //分页key
    var getColdData: Boolean = false,//false无热数据 true有热数据
    var resetPageNo: Boolean = false,//是否重置pageNo
    var endDesc: String? = null,
    var tip: TipEntity? = null
) : Serializable {

    fun clear() {

        data?.clear()
        // Reset to true so that isLoadEnd reports false and loading can restart.
        hasNext = true
        pageNo = 1
        getColdData = true
    }

    fun isLoadEnd() = !hasNext

    /**
     * 用新的顶部数据逐条更新已有数据
     */
    fun refreshTopData(list: ArrayList<NewOrderEntity>) {
        if (list.isNotEmpty() && !data.isNullOrEmpty()) {
            if (data.isNullOrEmpty()) return
            val firstIterator = list.iterator()
            var oldIterator = data?.iterator()

            // Items are paired by position, and the loop stops at the shorter list. For example, 3
            // new items against 5 old ones update only the first 3.
            while (firstIterator.hasNext() && oldIterator != null && oldIterator.hasNext()) {
                var dataNext = oldIterator.next()
                var topNext = firstIterator.next()
                dataNext.update(topNext)
            }
        }
    }

    fun updateFromNet(entity: NewOrderListEntity) {
        if (data == null) {
            data = entity.data
        } else {
            entity.data?.let { data?.addAll(it) }
        }
        hasNext = entity.hasNext
        pageNo += 1
        if (resetPageNo) {
            pageNo = 1
        }
        getColdData = entity.getColdData
        endDesc = entity.endDesc
    }

}
