/*
 * Maps a JSON element onto a RingProgressViewModel through this parser's property map.
 */
package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.contractmodel.RingProgressViewModel
import com.cytavel.magiccube.model.scanProperty

object RingProgressParser : BaseParser<RingProgressViewModel>() {
    init {
        scanProperty(RingProgressViewModel::class, this)
    }

    override fun parse(ele: JSONObject): RingProgressViewModel {
        val viewModel = RingProgressViewModel()
        // The catch takes Throwable rather than only Exception, so errors are printed too and the
        // model built so far is still returned.
        try {
            val map = propertyMaps[this]
            map?.let {
                parseProperties(viewModel, ele, it)
            }
        } catch (e: Throwable) {
            (e as java.lang.Throwable).printStackTrace()
        }
        return viewModel
    }
}
