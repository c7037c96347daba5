/*
 * Receiver notified with the ConfigResult of a config load.
 */
package com.cytavel.dyconfig.core.a

import com.cytavel.dyconfig.core.b.ConfigResult

interface ConfigListener {
    fun onResult(result: ConfigResult)
}
