/*
 * IOException for an HTTP error response, with the message formatted as code-body.
 */
package com.cytavel.networking.http.exception

import java.io.IOException

class HttpErrorCodeException(val code: Int, val body: String) : IOException("$code-$body")
