/*
 * Resolves the text of an HTTP config against a fixed data set. The constructor attaches the
 * optional card context and the data, then fills the config text once. Any Throwable thrown during
 * that fill is swallowed, so construction does not fail. getText then reads the cached result, and
 * gets the empty wrapper's string if the text was blank or the fill failed.
 */
package com.cytavel.magiccube.v2.template

import com.cytavel.magiccube.v2.CardContext
import com.cytavel.magiccube.v2.data.Data
import com.cytavel.magiccube.v2.data.SafeMap
import com.cytavel.magiccube.v2.template.config.HttpConfigTemplateResult
import com.cytavel.magiccube.v2.template.config.HttpTemplateResult

/**
 * 用固定数据解析接口配置中的表达式
 */
internal class HttpDataMergedTemplate : BaseTemplate {

    private val httpTemplateResult: HttpTemplateResult
    private val updatedData: Data

    constructor(cardContext: CardContext?, data: Data, result: HttpTemplateResult) {
        this.updatedData = data
        this.httpTemplateResult = result
        cardContext?.let {
            attachCardContext(it)
        }
        attachData(data)

        try {
            initializeTemplate()
        } catch (ignored: Throwable) {
        }
    }

    /**
     * Returns the same Data instance that was passed to the constructor.
     */
    fun getUpdatedData(): Data {
        return updatedData
    }

    private fun initializeTemplate() {
        val config: HttpConfigTemplateResult? = httpTemplateResult.config
        val text: String? = config?.text
        if (!text.isNullOrBlank()) {
            fillValue(text)
        }
    }

    fun getText():String? {
        val safeMap: SafeMap = getValue(httpTemplateResult.config?.text)
        return safeMap.getString()
    }
}
