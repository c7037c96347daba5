/*
 * Result of a WeChat login; every field is a nullable string and stays null unless set.
 */
package com.cytavel.userbundle.business.login.model.entity

import java.io.Serializable

class WeChatLoginResult(
        var mobile: String? = null,
        var guid: String? = null,
        var token: String? = null,
        /**
         * 登录票据
         */
        var ticket: String? = null,
        var unionId: String? = null
) : Serializable
