package com.cytavel.facebundle.model.api

/**
 * @param aes 加密aes密钥
 * @param encrypt 是否加密
 * @param riskInfo 风控信息
 * @param userImageString 人脸图片数据
 * @param userVideoString 人脸视频数据
 */
class AuthProcessExtInfo {
    var aes: String? = null
    /**
     * An Int flag rather than Boolean; null leaves it unset in the request.
     */
    var encrypt: Int? = null
    var reqKey: String? = null
    var riskInfo: String? = null
    var userImageString: String? = null
    var userVideoString: String? = null


    //字节跳动sdk
    var sdkData: String? = null
    var faceId: String? = null
    var videoStr:String? = null
    var userEncryptAESKey:String?= null

    /**
     * Nullable like every field here, so any subset may be sent.
     */
    var bytedToken: String? = null

}
