package com.cytavel.magiccube.parser.engine

import android.content.Context
import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.parser.DSLParser

/**
 * Set up once by MagicCube.init: keeps the application context and registers the property maps of
 * every node parser, so the first document parses without scanning.
 */
object ParserEngine {

    var context: Context? = null
        private set

    fun init(context: Context) {
        this.context = context.applicationContext ?: context
        for (clazz in DSLParser.nodeTypes.values) {
            // Reading the parser object runs its init block, which scans the view model.
            clazz.getAnnotation(TargetParser::class.java)?.targetClazz?.java?.getField("INSTANCE")?.get(null)
        }
    }
}
