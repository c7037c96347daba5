package com.cytavel.magiccube.v2

import com.cytavel.magiccube.model.StyleModel
import java.util.concurrent.ConcurrentHashMap

/**
 * Parsed documents in memory, by url: a document loaded once renders again without parsing.
 */
object StyleRepository {

    private val models = ConcurrentHashMap<String, StyleModel>()

    fun getStyleModel(url: String?): StyleModel? = url?.let { models[it] }

    fun saveStyleModel(url: String?, model: StyleModel) {
        if (!url.isNullOrBlank()) models[url] = model
    }

    fun hasCache(url: String?): Boolean = getStyleModel(url)?.isValidViewModel() == true
}
