/*
 * Thrown when the locally obtained device fingerprint is empty.
 */
package com.cytavel.networking.crypto.exception

import java.io.IOException

class InvalidFingerprintException(message: String): IOException(message) {
}
