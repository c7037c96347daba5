package com.cytavel.networking.crypto.exception

import java.io.IOException

/**
 * 无效的指纹信息，由服务器验证判断
 */
class InvalidFingerprintByServerException(message: String): IOException(message) {
}
