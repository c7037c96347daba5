/*
 * Records how a login input was entered, when, and whether it was deleted. The constants below are
 * the allowed codes, with typed input and not deleted as the defaults.
 */
package com.cytavel.userbundle.business.login.model.entity

import java.io.Serializable

/**
 * 登录输入等track信息
 */
data class UserLoginOperateTrackInfo(
    /**1 输入 2 粘贴*/
    var inputType: Int = TYPE_INPUT,
    /** 输入时间*/
    var inputTime: Long = 0,
    /** 1 已删除 2 未删除*/
    var inputBack: Int = TYPE_NO_DELETE
) : Serializable {

    companion object {
        const val TYPE_INPUT = 1

        const val TYPE_PASTE = 2

        const val TYPE_HAS_DELETE = 1

        const val TYPE_NO_DELETE = 2
    }
}
