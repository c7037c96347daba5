package com.cytavel.magiccube.loader.insert

import com.cytavel.magiccube.loader.LoaderConfig

/**
 * Implemented by the loaders that load an insert as a LoaderConfig describes it.
 */
interface InsertListenerAware {
    fun load(params: LoaderConfig)
}
