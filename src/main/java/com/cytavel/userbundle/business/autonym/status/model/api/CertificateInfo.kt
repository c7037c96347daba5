/*
 * Holds one certificate type as a nullable code and its display text.
 */
package com.cytavel.userbundle.business.autonym.status.model.api

class CertificateInfo {
    var value: Int? = null

    var info: String = ""
}
