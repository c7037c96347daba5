/*
 * Holds PoiModuleConfig objects last-in first-out, shared process-wide through this object.
 */
package com.cytavel.middle.poi_bundle

import com.cytavel.middle.poi_bundle.search.model.PoiModuleConfig
import java.util.Stack

object PoiModuleConfigStack {
    private val configStack = Stack<PoiModuleConfig>()

    /**
     * Returns null on an empty stack instead of letting Stack.pop throw EmptyStackException.
     */
    fun popConfig(): PoiModuleConfig? {
        if (configStack.isEmpty()) {
            return null
        }
        return configStack.pop()
    }

    fun pushConfig(listener: PoiModuleConfig) {
        configStack.push(listener)
    }
}
