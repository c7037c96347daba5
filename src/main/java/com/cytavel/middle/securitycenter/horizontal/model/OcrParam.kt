/*
 * Carries an OCR type code and a photo path, which default to -1 and an empty string.
 */
package com.cytavel.middle.securitycenter.horizontal.model

import java.io.Serializable

import org.codehaus.jackson.annotate.JsonIgnoreProperties

/**
 * Unknown JSON fields are skipped instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
class OcrParam(
        var type: Int = -1,
        var photoPath: String = ""
) : Serializable
