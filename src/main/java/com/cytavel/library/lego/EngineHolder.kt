package com.cytavel.library.lego

import com.cytavel.library.lego.engine.EngineApi

object EngineHolder {

    // Only the first non-null assignment is kept
    var engine:EngineApi? = null
        set(value) {
            // Later assignments, null included, are ignored, so the engine cannot be cleared.
            if (field == null) {
                field = value
            }
        }
}
