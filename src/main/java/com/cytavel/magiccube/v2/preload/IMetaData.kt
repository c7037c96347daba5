package com.cytavel.magiccube.v2.preload

import com.cytavel.magiccube.model.StyleModel

/** A preloaded card a page hands the engine: its document's url, data and parsed style. */
interface IMetaData {
    fun getStyleUrl(): String?

    fun getData(): HashMap<String, Any?>?

    fun getStyleModel(): StyleModel?

    fun isPreloaded(): Boolean
}
