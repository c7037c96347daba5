/*
 * Contract for loading the resource of one preload item, with its fields resolved through the
 * dispatcher. It suspends until a Result is ready.
 */
package com.cytavel.magiccube.v2.preload.v2

import android.content.Context

import com.cytavel.magiccube.model.Result
import com.cytavel.magiccube.model.contractmodel.WKPreloadVM

interface ResourceLoader {
    suspend fun loadResource(
        context: Context,
        dispatcher: WKPreloadDispatcher,
        vm: WKPreloadVM
    ): Result<Any?>
}
