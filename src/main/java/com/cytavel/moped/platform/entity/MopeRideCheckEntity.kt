/*
 * Holds the server's answer on whether a ride order is still open, parsed by Jackson with unknown
 * fields ignored, and derives simple yes/no checks from its status and tag fields. When a field is
 * not set, the defaults describe a ride that has been reported over, a tag that is not free ride,
 * and a power status that matches none of the power checks.
 */
package com.cytavel.moped.platform.entity

import com.cytavel.android.moped.middle.api.net.base.MopedBaseBean

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 判断骑行中是否有订单 entity
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class MopeRideCheckEntity : MopedBaseBean() {
    companion object {
        // 骑行状态，0：预设状态，1：骑行状态，2：临时锁定状态，3：骑行结束，4：上报结束
        const val RIDE_STATUS_PRESET = 0
        const val RIDE_STATUS_RIDING = 1
        const val RIDE_STATUS_RIDE_TEMP = 2
        const val RIDE_STATUS_RIDE_OVER = 3
        const val RIDE_STATUS_REPORT_OVER = 4
        const val RIDE_FREELY_CHANGMOPED_LOCKSUCCESS = 5

    }

    var bikeNo: String? = null
    var checkGreen: Boolean? = null
    /**
     * Defaults to report-over, so an entity without this field is never taken as temp-locked.
     */
    var rideStatus: Int? = RIDE_STATUS_REPORT_OVER
    var rideGuid: String? = ""
    var bikeType: Int? = 0
    var newOrder: Int? = 0
    var orderType: Int? = 0
    var pageType: Int? = 0
    var createTime: Long? = 0L
    var tradeId: String? = ""// 助力车流程号
    var happyRideTag: String? = ""//1开心骑行单
    var breakPowerStatus: Int = -1

    /**
     * 是否是普通单车订单
     */
    fun isShareOrder() = orderType != 1

    /**
     * 是否是老订单
     * true:是， false:否
     */
    fun isOldOrder(): Boolean {
        // Only a value of exactly 1 counts; null or any other number gives false.
        return if (newOrder == 1) {
            true
        } else {
            false
        }
    }

    /**
     * 是否是临时锁车
     * true:是， false:否
     */
    fun isTempLock(): Boolean {
        return rideStatus == RIDE_STATUS_RIDE_TEMP
    }

    /**
     * 是否免费骑行
     */
    fun isFreeRideOrder(): Boolean {
        // Compared as a string, so a null tag or "01" is not free ride.
        return happyRideTag == "1"
    }

    /**
     * The default -1 matches none of the three power checks.
     */
    fun isRestorePower(): Boolean =
        breakPowerStatus == 3 || breakPowerStatus == 5


    fun isOutAreaPowerOff(): Boolean =
        breakPowerStatus == 2 || breakPowerStatus == 4 || breakPowerStatus == 6


    /**
     * Codes 4 and 6 satisfy both this check and isOutAreaPowerOff.
     */
    fun isOutAreaPowerOffAgain(): Boolean =
        breakPowerStatus == 4 || breakPowerStatus == 6
}
