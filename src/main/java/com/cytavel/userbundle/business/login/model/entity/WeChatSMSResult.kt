/*
 * Result of a WeChat SMS verification; false unless set to true.
 */
package com.cytavel.userbundle.business.login.model.entity

import java.io.Serializable

class WeChatSMSResult(
        var verificationResult: Boolean = false
) : Serializable
