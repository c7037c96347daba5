package com.cytavel.middle.securitycenter.horizontal.model

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * What the capture page is opened with (as JSON in its "params" extra): the shot type ("1" to
 * "5"), whether the frame and the album show ("1" shows), and the presenter's scene, example text,
 * notice and recording length.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class CameraParam(
    var type: String = "",
    var showFrame: String? = null,
    var showAlbum: String? = null,
    var bizScene: String? = null,
    var registerDescribe: String? = null,
    var previewNotice: String? = null,
    var shootTime: Int? = null,
    var notCompress: Boolean = false,
    var cropRatio: Float? = null
)
