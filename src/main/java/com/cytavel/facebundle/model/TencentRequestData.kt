/*
 * Holds the parameters of a request as an immutable, serializable data class that Jackson can read
 * from JSON.
 */
package com.cytavel.facebundle.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Every parameter has a default, so Kotlin also generates a no-argument constructor; keys absent
 * from the JSON keep these defaults, and unknown keys are skipped instead of failing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
data class TencentRequestData(val appId: String = "",
                              val version: String = "",
                              val nonce: String = "",
                              val userId: String = "",
                              val sign: String = "",
                              val orderNo:String = "",
                              val uploadImage:Boolean = false,
                              val videoMode:Int = 0,
                              val videoPublicKey:String = "",
                              val videoEncryptIV: String = "",
                              val faceId: String = "") : Serializable
