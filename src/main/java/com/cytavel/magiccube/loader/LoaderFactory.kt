/*
 * Creates loaders as an InsertLoader built from the context and an optional callback, returned
 * through the InsertListenerAware type.
 */
package com.cytavel.magiccube.loader

import android.content.Context
import com.cytavel.magiccube.loader.insert.InsertListenerAware
import com.cytavel.magiccube.loader.insert.InsertLoadCallback
import com.cytavel.magiccube.loader.insert.InsertLoader

internal object LoaderFactory {

    fun createLoader(context: Context, callback: InsertLoadCallback?): InsertListenerAware {
        return InsertLoader(context, callback)
    }

}
