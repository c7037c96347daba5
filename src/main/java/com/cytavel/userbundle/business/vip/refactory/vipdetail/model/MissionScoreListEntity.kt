/*
 * Accumulates pages of mission score records and whether more remain.
 */
package com.cytavel.userbundle.business.vip.refactory.vipdetail.model

data class MissionScoreListEntity(var pageData: MutableList<MissionScoreEntity> = mutableListOf(), var hasMore: Boolean = false) {

    val lastId: String?
        get() = if (pageData.isEmpty()) {
            null
        } else {
            pageData.last().guid
        }

    /**
     * Appends the page's records after the existing ones, then adopts that page's hasMore flag.
     */
    fun addList(entity: MissionScoreListEntity) {
        entity.pageData.forEach {
            this.pageData.add(it)
        }
        hasMore = entity.hasMore
    }


}
