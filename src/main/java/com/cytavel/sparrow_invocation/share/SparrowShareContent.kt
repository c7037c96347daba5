package com.cytavel.sparrow_invocation.share

/**
 * What a Flutter page shares through the "share" sparrow service: the text, link and images, and
 * for a WeChat mini-program card its id, path and type.
 */
open class SparrowShareContent(
    var title: String? = null,
    var desc: String? = null,
    var content: String? = null,
    var shareUrl: String? = null,
    var shareImageUrl: String? = null,
    var qrShareImg: String? = null,
    var programId: String? = null,
    var programPath: String? = null,
    var programType: Int = 0
)
