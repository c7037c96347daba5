package com.cytavel.networking.http.exception

import java.io.IOException

/**
 * A response body that could not be read into the declared response type.
 */
class DataErrorException(message: String?) : IOException(message)
