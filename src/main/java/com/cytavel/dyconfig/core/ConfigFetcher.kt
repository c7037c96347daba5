/*
 * Contract for turning a ConfigParams request into a ConfigResult synchronously.
 */
package com.cytavel.dyconfig.core

import com.cytavel.dyconfig.core.b.ConfigResult

internal interface ConfigFetcher {
    fun fetch(params: ConfigParams): ConfigResult
}
