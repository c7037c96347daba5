/*
 * Serializable holder for one experiment result. Every field is nullable and defaults to null, so
 * only some of them need to be filled.
 */
package com.cytavel.middlemoped.absdk

import java.io.Serializable

data class AbResult(
    /**
     * 实验ID,需要上报
     */
    var experimentId: String? = null,

    /**
     * 实验名称
     */
    var experimentName: String? = null,

    /**
     * 实验版本ID,需要上报
     */
    var versionId: String? = null,

    /**
     * 实验版本名称
     */
    var versionName: String? = null,

    /**
     * 实验版本参数
     */
    var versionArgs: Map<String, Any>? = null
) : Serializable
