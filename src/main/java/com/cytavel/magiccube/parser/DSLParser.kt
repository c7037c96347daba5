package com.cytavel.magiccube.parser

import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONArray
import com.alibaba.fastjson.JSONObject
import com.cytavel.magiccube.model.MagicValue
import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.contractmodel.BannerIndicatorModel
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.CustomerViewModel
import com.cytavel.magiccube.model.contractmodel.DatePickerModel
import com.cytavel.magiccube.model.contractmodel.EditTextModel
import com.cytavel.magiccube.model.contractmodel.ImageViewModel
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.LineViewModel
import com.cytavel.magiccube.model.contractmodel.LottieViewModel
import com.cytavel.magiccube.model.contractmodel.ProgressViewModel
import com.cytavel.magiccube.model.contractmodel.QRCodeModel
import com.cytavel.magiccube.model.contractmodel.RichTextLabelVM
import com.cytavel.magiccube.model.contractmodel.RingProgressViewModel
import com.cytavel.magiccube.model.contractmodel.RollingTextModel
import com.cytavel.magiccube.model.contractmodel.SafeBottomModel
import com.cytavel.magiccube.model.contractmodel.SpanViewModel
import com.cytavel.magiccube.model.contractmodel.TextViewModel
import com.cytavel.magiccube.model.contractmodel.WebViewVM

/**
 * Reads a layout document: a JSON object whose root is a container node. Each node names its
 * "type"; containers hold "children" (and a list its "childList" item templates); every node may
 * carry "nodeId", "layout", "style", "activeStyle", "action", "for" and "if". The node's own fields
 * are read by the parser its view model names with TargetParser. Also reads sizes ("20rpx",
 * "50%") into values.
 */
object DSLParser {

    object ErrorCode {
        const val INVALID_URL = 2001
        const val INVALID_DATA = 2002
        const val INVALID_LAYOUT = 2003
        const val NODE_ERROR = 2004
        const val RENDER_ERROR = 2005
        const val httpError = 2006
        const val JS_INIT_ERROR = 2007
        const val LAYOUT_MODEL_MISSING = 2008

        object DEFAULT {
            const val code = ParserErrors.ErrorCode.DEFAULT
        }

        fun jsInitError() = JS_INIT_ERROR
        fun layoutModelMissing() = LAYOUT_MODEL_MISSING
    }

    /** Reads a size into a value (see DisplayScale). */
    object ValueParser {
        fun parse(text: String): MagicValue = DisplayScale.parseValue(text)
    }

    val parser = ValueParser

    /** Pixels of one density pixel. */
    val dp: Float
        get() = DisplayScale.density

    fun parseValue(text: String): MagicValue = DisplayScale.parseValue(text)

    fun dp2px(text: String): Int = DisplayScale.toPx(text)

    fun dp2pxWithFull(text: String): Float = DisplayScale.toPxFloat(text)

    /** Node types that are not containers; any other type is a container (LayoutViewModel). */
    val nodeTypes: Map<String, Class<out BaseViewModel>> = hashMapOf(
        "text" to TextViewModel::class.java,
        "span" to SpanViewModel::class.java,
        "richText" to RichTextLabelVM::class.java,
        "image" to ImageViewModel::class.java,
        "lottie" to LottieViewModel::class.java,
        "progress" to ProgressViewModel::class.java,
        "ringProgress" to RingProgressViewModel::class.java,
        "line" to LineViewModel::class.java,
        "safeBottom" to SafeBottomModel::class.java,
        "qrcode" to QRCodeModel::class.java,
        "datePicker" to DatePickerModel::class.java,
        "input" to EditTextModel::class.java,
        "custom" to CustomerViewModel::class.java,
        "bannerIndicator" to BannerIndicatorModel::class.java,
        "rollingText" to RollingTextModel::class.java,
        "webView" to WebViewVM::class.java,
    )

    /**
     * Parses a whole document. Text that is no JSON object, or a root that is not a container,
     * throws DSLParseException with ParserErrors.ErrorCode.PARSE_ERROR.
     */
    fun parseDocument(document: String?): LayoutViewModel {
        val json = try {
            JSON.parseObject(document)
        } catch (e: Exception) {
            throw DSLParseException("invalid document: ${e.message}")
        } ?: throw DSLParseException("empty document")
        return parseNode(json) as? LayoutViewModel
            ?: throw DSLParseException("the root node is no container: ${json.getString("type")}")
    }

    /** Parses one node and, for a container, its children. */
    fun parseNode(json: JSONObject): BaseViewModel {
        val type = json.getString("type")
        val clazz = nodeTypes[type] ?: LayoutViewModel::class.java
        val parserClass = clazz.getAnnotation(TargetParser::class.java)?.targetClazz
            ?: throw DSLParseException("no parser for node type $type")
        // Parsers are Kotlin objects: their INSTANCE field (no kotlin-reflect at run time).
        val parser = parserClass.java.getField("INSTANCE").get(null) as BaseParser<*>
        val model = parser.parse(json) as? BaseViewModel
            ?: throw DSLParseException("node type $type not read")
        model.type = type
        json.getJSONObject("layout")?.let { model.layout = LayoutParser.parse(it) }
        json.getJSONObject("style")?.let { style ->
            model.style = StyleParser.parse(style)
            style.getString("textAlign")?.let { model.layout = (model.layout ?: LayoutViewModel()).apply { textAlign = gravityOf(it) } }
        }
        json.getJSONObject("activeStyle")?.let { model.activeStyle = StyleParser.parse(it) }
        json.getJSONObject("action")?.let { if (it.isNotEmpty()) model.action = ActionParser.parse(it) }
        model.mFor = json.getString("for")
        model.mIf = json.getString("if")
        if (model is LayoutViewModel) {
            model.logicScript = json.getString("logic")
            children(json.getJSONArray("children"))?.let { model.children.addAll(it) }
            model.childList = children(json.getJSONArray("childList"))
        }
        return model
    }

    private fun children(array: JSONArray?): ArrayList<BaseViewModel>? {
        array ?: return null
        val list = ArrayList<BaseViewModel>()
        for (item in array) {
            list.add(parseNode(item as? JSONObject ?: throw DSLParseException("a child is no node: $item")))
        }
        return list
    }

    private fun gravityOf(textAlign: String): Int = when (textAlign) {
        "center" -> android.view.Gravity.CENTER_HORIZONTAL
        "right" -> android.view.Gravity.RIGHT
        else -> android.view.Gravity.LEFT
    }

    class DSLParseException(message: String) : RuntimeException(message) {
        val code = ParserErrors.ErrorCode.PARSE_ERROR
    }
}
