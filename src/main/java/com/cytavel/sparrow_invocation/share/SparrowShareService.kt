package com.cytavel.sparrow_invocation.share

import com.cytavel.sparrow_gateway.entity.ServiceEntity

/** Sharing as Flutter pages ask for it; each answers through the entity's callback. */
interface SparrowShareService {
    fun singleShare(shareContent: SparrowShareContent, channel: String, serviceEntity: ServiceEntity)

    fun shareWXMini(miniContent: SparrowWXMiniContent, serviceEntity: ServiceEntity)

    fun qrcode(qrShare: String, serviceEntity: ServiceEntity)

    fun showPanel(shareContent: SparrowShareContent?, channels: List<String>, serviceEntity: ServiceEntity)
}
