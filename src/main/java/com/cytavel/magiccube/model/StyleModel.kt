package com.cytavel.magiccube.model

import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.parser.DSLParser

/**
 * A loaded layout document: its text, where it came from, and the view model tree parsed from it.
 */
class StyleModel {

    @get:JvmName("styleStringValue")
    @set:JvmName("styleStringValue")
    var styleString: String? = null

    @get:JvmName("styleUrlValue")
    @set:JvmName("styleUrlValue")
    var styleUrl: String? = null

    var styleId: String? = null

    /** The app version the document asks for at least (its supportVersion). */
    var versionLimit: String? = null

    var isFromCache: Boolean = false

    @get:JvmName("layoutModelValue")
    @set:JvmName("layoutModelValue")
    var layoutModel: LayoutViewModel? = null

    /** A document with text to parse. */
    val isValid: Boolean
        get() = !styleString.isNullOrBlank()

    /** A document already parsed into its view model tree. */
    @get:JvmName("hasValidViewModel")
    val isValidViewModel: Boolean
        get() = layoutModel != null

    fun isValidViewModel(): Boolean = isValidViewModel

    fun getStyleString(): String? = styleString

    fun setStyleString(value: String?) {
        styleString = value
    }

    fun getStyleUrl(): String? = styleUrl

    fun setStyleUrl(value: String?) {
        styleUrl = value
    }

    fun getLayoutModel(): LayoutViewModel? = layoutModel

    fun setLayoutModel(value: LayoutViewModel?) {
        layoutModel = value
    }

    /** Parses the document text; a malformed document throws DSLParser.DSLParseException. */
    fun parseViewModel(): LayoutViewModel = DSLParser.parseDocument(styleString)
}
