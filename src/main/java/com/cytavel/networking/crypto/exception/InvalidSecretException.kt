/*
 * Raised when a secret response is empty, rejected or malformed.
 */
package com.cytavel.networking.crypto.exception

import java.io.IOException

class InvalidSecretException(message: String): IOException(message) {
}
