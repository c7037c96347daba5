/*
 * Serializable model telling whether the Alipay agreement is open, defaulting to false.
 */
package com.cytavel.platform.accountinfo.autopay.model

import java.io.Serializable

data class AutoPayInfo(val aliPayAgreementOpen: Boolean = false) : Serializable
