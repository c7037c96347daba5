/*
 * Serializable pair of an integer error code and its message.
 */
package com.cytavel.map.model.base

import java.io.Serializable

data class HLLBSErrorInfo(
    var errorCode: Int = 0,
    var errorMsg: String = ""
) : Serializable {
}
