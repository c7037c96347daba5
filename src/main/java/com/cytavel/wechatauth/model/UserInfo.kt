package com.cytavel.wechatauth.model

/**
 * The web page's request to sign in with WeChat (the "authService/tripartite" bridge's model): the
 * app id, the scope asked for and the state WeChat hands back.
 */
class UserInfo {
    var appId: String? = null
    var scope: String? = null
    var state: String? = null
}
