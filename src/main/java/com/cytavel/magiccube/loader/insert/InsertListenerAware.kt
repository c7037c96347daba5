package com.cytavel.magiccube.loader.insert

import com.cytavel.magiccube.loader.LoaderConfig

/**
 * Implemented by components that take their listener from a LoaderConfig.
 */
interface InsertListenerAware {
    fun setListener(params: LoaderConfig)
}
