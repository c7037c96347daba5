package com.cytavel.bifrost.jsbridge.bean

/**
 * A mini-program's shareTinyAppMsg parameters. shareType lists the channels to offer
 * (1 WeChat friends, 2 WeChat moments).
 */
class BiFrostShareBean {
    var title: String? = null
    var content: String? = null
    var shareUrl: String? = null
    var imageUrl: String? = null
    var shareImageUrl: String? = null
    var desc: String? = null
    var miniProgramPath: String? = null
    var miniProgramType: Int = 0
    var miniProgramUserName: String? = null
    var shareType: List<Int>? = null
}
