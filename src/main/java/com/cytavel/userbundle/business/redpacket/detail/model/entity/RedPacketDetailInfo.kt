package com.cytavel.userbundle.business.redpacket.detail.model.entity

/**
 * One row of the red packet records: type 1 an award (awardStatus 0 pending, 1 credited, 2 expired,
 * with the reason and the rules' link), 2 a withdrawal to Alipay (status 2 failed, 3 done, 5
 * cancelled, else processing), 3 a move to the balance. time is in ms.
 */
class RedPacketDetailInfo {
    var type: Int = 0
    var awardStatus: Int = 0
    var status: Int = 0
    var desc: String? = null
    var amount: String? = null
    var failReason: String? = null
    var ruleUrl: String? = null
    var time: Long = 0
}
