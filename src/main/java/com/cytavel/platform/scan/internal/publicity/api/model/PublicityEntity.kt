/*
 * Mutable data holder of three nullable strings, each defaulting to null.
 */
package com.cytavel.platform.scan.internal.publicity.api.model

data class PublicityEntity(var picUrl: String? = null,
                           var crossBizType: String? = null,
                           var jumpUrl: String? = null)
