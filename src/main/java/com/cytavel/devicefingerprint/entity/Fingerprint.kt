package com.cytavel.devicefingerprint.entity

/**
 * The device fingerprint that the secret-key exchange sends.
 */
class Fingerprint {
    var fingerprint: String = ""
}
