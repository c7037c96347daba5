/*
 * Holds Tencent and Ali face-auth results in mutable nullable fields; as a plain class it lacks
 * data-class equals and copy.
 */
package com.cytavel.facebundle.model

import java.io.Serializable
import org.codehaus.jackson.annotate.JsonIgnoreProperties

@JsonIgnoreProperties(ignoreUnknown = true)
class ResponseData(var tencentResponseData: TencentResponseData? = null,
                   var aliClientCompareData: AliClientCompareData? = null)
    : Serializable
