/*
 * Bundles a status block, the binaryDataBase64 list, a token and a client config string for a
 * request.
 */
package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Every field defaults to null, so callers must handle each one being absent; unknown JSON keys
 * are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class VolcRequestData(
        val algorithmBaseResp: VolcRequestAlgorithmBaseResp? = null,
        val binaryDataBase64: List<String>? = null,
        val bytedToken: String? = null,
        val clientConfig: String? = null,
) : Serializable
