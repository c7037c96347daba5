package com.cytavel.allpay.base.ext

import com.cytavel.allpay.paycomponent.model.entity.PayTypeBean

/**
 * 在支付渠道列表中查找匹配 [channelCode] 的支付渠道实体。
 *
 * 查找策略（按顺序）：
 * 1. 在传入的渠道列表中直接按 channelCode 精确匹配。
 * 2. 未命中时，遍历所有父项的直系子渠道列表（subChannelList），将扁平化后的子渠道集合
 *    中查找 [channelCode]，支持以嵌套（sub-channel）形式存储的支付方式。
 * 3. 仍未找到则返回 null。
 *
 * @receiver 支付渠道列表，可为 null 或空集合。
 * @param channelCode 目标渠道编码，用于精确匹配 [PayTypeBean.channelCode]。
 * @return 匹配到的 [PayTypeBean]，未找到时为 null。
 *
 */
fun List<PayTypeBean>?.findPayType(channelCode: String?): PayTypeBean? {
    if (this.isNullOrEmpty()) return null
    if (channelCode.isNullOrEmpty()) return null
    // 第一轮：在父级列表中直接匹配 channelCode
    val payType = find { it.channelCode == channelCode }
    if (payType != null) return payType
    // 第二轮：在父级列表中所有渠道的直系 subChannelList 中查找
    val subOpenOptionList = arrayListOf<PayTypeBean>()
    forEach { apiChannel -> subOpenOptionList.addAll(apiChannel.subChannelList.orEmpty()) }
    return subOpenOptionList.find { it.channelCode == channelCode }
}
