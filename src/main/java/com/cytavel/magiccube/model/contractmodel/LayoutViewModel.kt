package com.cytavel.magiccube.model.contractmodel

import com.cytavel.magiccube.model.TargetParser
import com.cytavel.magiccube.model.property.BooleanProperty
import com.cytavel.magiccube.model.property.IntProperty
import com.cytavel.magiccube.model.property.StringProperty
import com.cytavel.magiccube.parser.LayoutParser

/**
 * A container node, and also the flex layout block of any node: sizes, paddings, margins,
 * offsets and flex settings, read as document strings ("20rpx", "50%").
 */
@TargetParser(targetClazz = LayoutParser::class)
open class LayoutViewModel : BaseViewModel() {
    @StringProperty var flex: String? = null
    @StringProperty var flexGrow: String? = null
    @StringProperty var flexShrink: String? = null
    @StringProperty var flexBasis: String? = null
    @StringProperty var flexDirection: String? = null
    @StringProperty var flexWrap: String? = null
    @StringProperty var justifyContent: String? = null
    @StringProperty var alignItems: String? = null
    @StringProperty var alignContent: String? = null
    @StringProperty var alignSelf: String? = null
    @StringProperty var width: String? = null
    @StringProperty var height: String? = null
    @StringProperty var maxWidth: String? = null
    @StringProperty var maxHeight: String? = null
    @StringProperty var minWidth: String? = null
    @StringProperty var minHeight: String? = null
    @StringProperty var aspectRatio: String? = null
    @StringProperty var paddingLeft: String? = null
    @StringProperty var paddingTop: String? = null
    @StringProperty var paddingRight: String? = null
    @StringProperty var paddingBottom: String? = null
    @StringProperty var paddingHorizontal: String? = null
    @StringProperty var paddingVertical: String? = null
    @StringProperty var marginLeft: String? = null
    @StringProperty var marginTop: String? = null
    @StringProperty var marginRight: String? = null
    @StringProperty var marginBottom: String? = null
    @StringProperty var marginHorizontal: String? = null
    @StringProperty var marginVertical: String? = null
    @StringProperty var left: String? = null
    @StringProperty var top: String? = null
    @StringProperty var right: String? = null
    @StringProperty var bottom: String? = null
    @StringProperty var position: String? = null
    @StringProperty var visibility: String? = null

    // background
    @StringProperty var backgroundImage: String? = null
    @StringProperty var activeBackgroundImage: String? = null

    // list
    @StringProperty var listData: String? = null
    @StringProperty var itemKey: String? = null
    @StringProperty var itemType: String? = null
    @StringProperty var scopePrefixName: String? = null
    @StringProperty var scopeIndexPrefixName: String? = null
    @StringProperty var initialScrollOffset: String? = null
    /** A list's direction ("column": vertical, else horizontal), its version, nested scrolling, and whether it shows from its top. */
    @StringProperty var orientation: String = "row"
    @StringProperty var version: String? = null
    @BooleanProperty var nestedScrolling: Boolean = false
    @BooleanProperty var scrollTop: Boolean? = null
    @StringProperty var enableScrollAnimation: String? = null

    // banner
    @StringProperty var pageSpacing: String? = null
    @StringProperty var pageScale: String? = null
    @StringProperty var pageAlpha: String? = null
    @BooleanProperty var infiniteLoop: Boolean? = null
    @StringProperty var interval: String? = null
    @StringProperty var headEdgeWidth: String? = null
    @StringProperty var tailEdgeWidth: String? = null
    @BooleanProperty var alignEndSide: Boolean? = null
    /** A banner's time on a page and time to turn to the next (ms), and whether it turns by itself. */
    @IntProperty var loopTime: Int? = null
    @IntProperty var scrollTime: Int? = null
    @BooleanProperty var autoLoop: Boolean? = null

    // counting
    @StringProperty var countingType: String? = null
    @StringProperty var deadline: String? = null
    @StringProperty var clockOffset: String? = null
    @StringProperty var step: String? = null
    @StringProperty var stop: String? = null

    /** Root settings: retry failed images, lay the card out again when its content changes. */
    @BooleanProperty var enableImageRetry: Boolean? = null
    @BooleanProperty var enableDynamicLayout: Boolean? = null

    /** Gravity of the text in a text node, from the style's textAlign. */
    var textAlign: Int? = null

    /** The document's layout engine name (root only). */
    var engine: String? = null

    /** Shared resources of the document (root only): strings, images by key. */
    var resources: Map<String, Any>? = null

    var configuration: ConfigurationViewModel? = null

    var onPageSelected: String? = null

    /** The script of the document (root only), run by its JS engine. */
    var logicScript: String? = null

    /** Child nodes, in document order. */
    var children: ArrayList<BaseViewModel> = ArrayList()

    /** Item templates of a list: one per itemType. */
    var childList: ArrayList<BaseViewModel>? = null

    fun getLogic(): String? = logicScript

    /** The card's script gets its lifecycle calls when the configuration asks for them. */
    fun enableJSLifecycle(): Boolean = configuration?.jsLifecycle == true
}
