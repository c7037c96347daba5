package com.cytavel.bifrost.jsbridge.bean

/** The signed-in user's ticket, guid and token, read from the stored login JSON. */
class BifrostUserInfo {
    var ticket: String? = null
    var guid: String? = null
    var token: String? = null
}
