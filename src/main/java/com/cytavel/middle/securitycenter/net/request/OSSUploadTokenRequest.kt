package com.cytavel.middle.securitycenter.net.request

import com.cytavel.networking.http.core.ActionValue
import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 录音文件上传的oss token
 */
@ActionValue(value = "taxi.safe.getOssUploadToken")
@JsonIgnoreProperties(ignoreUnknown = true)
class OSSUploadTokenRequest : SCCommonApiModel()
