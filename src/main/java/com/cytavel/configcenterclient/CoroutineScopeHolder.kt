/*
 * Provides one shared IO-dispatcher coroutine scope for background repository writes.
 */
package com.cytavel.configcenterclient

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

internal object CoroutineScopeHolder {
    val scope = CoroutineScope(Dispatchers.IO)
}
