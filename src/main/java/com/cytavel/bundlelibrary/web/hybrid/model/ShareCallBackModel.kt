/*
 * Serializable share callback payload pairing a method string with optional share info.
 */
package com.cytavel.bundlelibrary.web.hybrid.model

import java.io.Serializable

class ShareCallBackModel(
        var method: String? = null,
        var shareInfo: CallBackShareInfo? = null
) : Serializable
