/*
 * Builds a template engine over card data and fills the HTTP template result's emptyToast
 * expression against it, so that buildResult can later read that filled value as a string.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.v2.ViewContext
import com.cytavel.magiccube.v2.data.CardData
import com.cytavel.magiccube.v2.template.http.HttpClient

class DataTemplate(
    viewContext: ViewContext?,
    private val data: CardData,
    private val http: HttpClient,
) : TemplateEngine() {

    init {
        viewContext?.let { setCardContext(it) }
        setDataSource(data)
        // Any Throwable from filling is swallowed, so construction never fails on a bad template.
        try {
            validateSource()
        } catch (e: Throwable) { /* ignore */
        }
    }

    private fun validateSource() {
        val emptyToast = http.templateResult?.emptyToast
        if (!emptyToast.isNullOrBlank()) {
            fillValue(emptyToast)
        }
    }

    fun buildResult(): String? {
        return getValue(http.templateResult?.emptyToast)
            .stringValue
    }
}
