/*
 * Single creation point for NpsEngine: create builds a new NpsEngineImpl on each call and passes
 * the context, input parameters and callback straight through.
 */
package com.rentatix.sinan.nps.engine.core

import android.content.Context
import com.rentatix.sinan.nps.engine.EngineCallback
import com.rentatix.sinan.nps.entity.InputParams

object EngineFactory {
    fun create(context: Context, inputParams: InputParams, callback: EngineCallback): NpsEngine{
        return NpsEngineImpl(context, inputParams, callback)
    }
}
