/*
 * Contract for a suspending loader that fetches the resource described by a WKPreloadVM and
 * reports a Result.
 */
package com.cytavel.magiccube.v2.preload.v2

import android.content.Context
import com.cytavel.magiccube.model.Result
import com.cytavel.magiccube.model.contractmodel.WKPreloadVM

interface IWKInnerResourcePreloader {

    suspend fun preloadResource(context: Context, template: PreloadTemplate, vm: WKPreloadVM): Result<Any>
}
