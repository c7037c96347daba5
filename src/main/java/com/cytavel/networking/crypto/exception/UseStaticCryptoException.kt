package com.cytavel.networking.crypto.exception

import java.io.IOException

/**
 * 强制使用静态秘钥
 */
class UseStaticCryptoException(message: String): IOException(message) {
}
