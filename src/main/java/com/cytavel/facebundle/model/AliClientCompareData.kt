package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * 传给阿里的Data节点
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class AliClientCompareData(
    var audit: String? = "",
    var code: String? = ""
) : Serializable {
}
