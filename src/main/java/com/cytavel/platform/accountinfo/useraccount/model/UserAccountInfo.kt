/*
 * Serializable snapshot of the account, returned by the account query, with helpers that sort its
 * status and deposit-free type into cases. Each deposit-free helper needs both a matching
 * inFreeDeptType and surplusFreeDepDay above zero. The freeze check covers two negative status
 * codes.
 */
package com.cytavel.platform.accountinfo.useraccount.model

import java.io.Serializable

class UserAccountInfo : Serializable {
    var accountStatus = 0
    var certStatus = 0
    var surplusFreeDepDay = 0
    var inFreeDeptType = 0

    var bikeOccupyWarn: String? = null
    var bikeOccupyWarnType = 0
    /**
     * These three are val with defaults, so code here cannot assign them after construction.
     */
    val privilegeToastType: Int = 0
    val inFreeApplyCarType: List<Int?>? = null
    val freezeReturnFault: Boolean = false

    fun isAccountFreeze(): Boolean {
        // True only for -3 and -4. For example, -2 (refunded) gives false.
        return accountStatus == ACCOUNT_STATUS_FREEZE || accountStatus == ACCOUNT_STATUS_ALLFREEZE
    }

    fun isNewStudentFreeDeposit(): Boolean {
        // For example, type 7 with 0 days left gives false, and type 7 with 3 days left gives
        // true.
        return inFreeDeptType == TYPE_FREEDEPOSIT_STUDENT_NEW && surplusFreeDepDay > 0
    }

    fun isWithoutPayFreeDeposit(): Boolean {
        return inFreeDeptType == TYPE_FREEDEPOSIT_0_YUAN && surplusFreeDepDay > 0
    }

    fun isZMXYAvailable(): Boolean {
        return inFreeDeptType == TYPE_FREEDEPOSIT_ZMXY && surplusFreeDepDay > 0
    }

    companion object {
         val ACCOUNT_STATUS_NOACTIVATE = -1 //未激活
         val ACCOUNT_STATUS_ACTIVE = 0 //已激活（注意：0表示激活成功，负数都是账户异常，正数为缴纳押金状态）
         val ACCOUNT_STATUS_REFUND = -2 //押金已退款
         val ACCOUNT_STATUS_FREEZE = -3 //账户已冻结
         val ACCOUNT_STATUS_ALLFREEZE = -4 //账户超期被全额冻结

        val ACCOUNT_STATUS_NOAUTONYM = 1 //未认证
        val ACCOUNT_STATUS_GOING_AUTONYM = 2 //认证中
        val ACCOUNT_STATUS_AUTONYM_FAIL = 3 //认证失败

        val DEPOSIT_VERSION_SECOND = 2 //押金第二版

        /**
         * 免押的类型： 1：正常免押 2、中老年 3、青少年 4、芝麻信用 5、校园宝  6、购卡 7、新生免押 8、0元免押
         */
        var TYPE_FREEDEPOSIT_NO: Int = 0
        /**
         * These type codes are var, so any code can reassign them and change what the helper
         * checks compare against.
         */
        var TYPE_FREEDEPOSIT_NORMAL: Int = 1
        var TYPE_FREEDEPOSIT_MIDDLEOLD: Int = 2
        var TYPE_FREEDEPOSIT_YOUNG: Int = 3
        var TYPE_FREEDEPOSIT_ZMXY: Int = 4
        var TYPE_FREEDEPOSIT_UNDERGRADUATE: Int = 5
        var TYPE_FREEDEPOSIT_BUYCARD: Int = 6
        var TYPE_FREEDEPOSIT_STUDENT_NEW: Int = 7
        var TYPE_FREEDEPOSIT_0_YUAN: Int = 8

        val CERTSTATUS_NOAUTONYM = 0 // 未实名
        val CERTSTATUS_AUTONYM_SUCCESS = 1 // 已实名
    }
}
