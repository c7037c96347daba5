/*
 * Implements the view engine on Yoga flexbox. It creates MagicYogaLayout containers and bordered
 * image and text views, wraps each child's Yoga node in an INodeAdapter, and turns the string
 * fields of a LayoutViewModel into node properties. bindLayout is the entry point: it reads fields
 * either literally or resolved through a Template, then applies flex, flex layout, size, padding,
 * margin, position type and offsets in that order. Every node write goes through
 * adapter?.getNode(), so a null adapter or an adapter without a node skips all node settings,
 * while view-level writes such as layout params, padding and gravity still happen. Only PIXEL and
 * PERCENT units are applied, and the class keeps no state between calls.
 */
package com.cytavel.magiccube.parser.engine

import android.content.Context
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.facebook.yoga.YogaAlign
import com.facebook.yoga.YogaEdge
import com.facebook.yoga.YogaFlexDirection
import com.facebook.yoga.YogaJustify
import com.facebook.yoga.YogaWrap
import com.facebook.yoga.android.YogaLayout
import com.cytavel.magiccube.model.MagicUnit
import com.cytavel.magiccube.model.MagicValue
import com.cytavel.magiccube.model.contractmodel.LayoutViewModel
import com.cytavel.magiccube.model.contractmodel.StyleViewModel
import com.cytavel.magiccube.model.contractmodel.configs.MagicPosition
import com.cytavel.magiccube.parser.DSLParser
import com.cytavel.magiccube.parser.widget.PropertiesObserver
import com.cytavel.magiccube.utils.parseFloatOrDefault
import com.cytavel.magiccube.utils.parseFloatOrFallback
import com.cytavel.magiccube.v2.template.Template
import com.cytavel.magiccube.widget.BorderImageView
import com.cytavel.magiccube.widget.BorderTextView
import com.cytavel.magiccube.widget.MagicYogaLayout

class YogaFlexViewEngine : IViewEngine {

    // --- 容器 & 适配器 ---
    override fun createContainer(context: Context): ViewGroup = MagicYogaLayout(context)

    /**
     * Only a MagicYogaLayout parent can create a child node. Any other parent gets an adapter
     * around null, so callers always receive an adapter, but every later node setter on it does
     * nothing.
     */
    override fun createNodeAdapter(parent: ViewGroup, child: View): INodeAdapter {
        return if (parent is MagicYogaLayout)
            INodeAdapter.YogaNodeAdapter(parent.createChildNode(child))
        else
            INodeAdapter.YogaNodeAdapter(null)
    }

    // --- 视图创建 ---
    override fun createImageView(context: Context): ImageView = BorderImageView(context)

    /**
     * Text nodes use the bordered text view. The gravity set in bindLayout applies to it unless it
     * is an EditText.
     */
    override fun createTextView(context: Context): TextView = BorderTextView(context)

    // --- 布局规格 ---
    override fun bindLayout(view: View, layout: LayoutViewModel, adapter: INodeAdapter?, template: Template, useTemplate: Boolean, propertiesObserver: PropertiesObserver) {
        // This must run before the size step, because the PIXEL branches write
        // view.layoutParams.width and height without a null check and would throw on a view that
        // has no params yet.
        ensureLayoutParams(view)

        // EditText is excluded so its own gravity is kept. A null textAlign falls back to LEFT,
        // and vertical centring is always OR'd in. For example, textAlign = Gravity.RIGHT gives
        // RIGHT | CENTER_VERTICAL.
        if (view is TextView && view !is EditText) {
            view.gravity = (layout.textAlign ?: Gravity.LEFT) or Gravity.CENTER_VERTICAL
        }

        // Both branches run the same steps in the same order. The template branch differs only in
        // that each field is first turned into text by template.getValue(...).text, and a null
        // text skips that field.
        if (useTemplate) {
            applyFlexWithTemplate(layout, adapter, template)
            // applyFlexLayout reads alignSelf, flexDirection, wrap, justify and align values
            // straight from the model in both branches. These fields are never resolved through
            // the template.
            applyFlexLayout(layout, adapter)
            applySizeWithTemplate(view, layout, adapter, template, propertiesObserver)
            applyPaddingWithTemplate(view, layout, adapter, template)
            applyMarginWithTemplate(layout, adapter, template)
            // The position type is set only when MagicPosition.check accepts layout.position.
            // Otherwise the node keeps whatever position type it already had. Even in the template
            // branch this uses the raw model value, while the edge offsets below go through the
            // template.
            if (MagicPosition.check(layout.position)) {
                adapter?.getNode()?.positionType = YogaFlexConfigs.configs.positionTypeMap()[layout.position]
            }
            applyPositionWithTemplate(layout, adapter, template)
        } else {
            applyFlex(view, layout, adapter)
            applyFlexLayout(layout, adapter)
            applySize(view, layout, adapter, propertiesObserver)
            applyPadding(view, layout, adapter)
            applyMargin(layout, adapter)
            if (MagicPosition.check(layout.position)) {
                adapter?.getNode()?.positionType = YogaFlexConfigs.configs.positionTypeMap()[layout.position]
            }
            applyPosition(layout, adapter)
        }
    }

    // --- 样式 ---
    override fun applyStyle(view: View, style: StyleViewModel, adapter: INodeAdapter?) {
        // Only borderWidth is handled, and it is set on all four edges of the Yoga node. The unit
        // is not checked, and the value goes through intValue() before being widened to Float, so
        // the node border is always a whole number.
        style.borderWidth?.let { borderWidth ->
            adapter?.getNode()?.setBorder(YogaEdge.ALL, DSLParser.parser.parse(borderWidth).intValue() * 1f)
        }
    }

    // --- 视图树操作 ---
    override fun addChild(parent: ViewGroup, child: View) {
        // Plain view insertion with no Yoga node attached. The node-aware variants below fall back
        // to this.
        parent.addView(child)
    }

    override fun addChildAt(parent: ViewGroup, child: View, index: Int) {
        parent.addView(child, index)
    }

    override fun addChildWithNode(parent: ViewGroup, child: View, adapter: INodeAdapter?) {
        // The node the adapter created earlier is attached here, so the properties bindLayout
        // wrote onto it take effect. getNode() is called twice, and the !! depends on it returning
        // the same non-null node both times. Any other parent, or a missing node, falls back to a
        // plain addView.
        if (parent is MagicYogaLayout && adapter?.getNode() != null) {
            parent.addYogaView(child, adapter.getNode()!!)
        } else {
            addChild(parent, child)
        }
    }

    override fun addChildAtWithNode(parent: ViewGroup, child: View, index: Int, adapter: INodeAdapter?) {
        // Same as addChildWithNode, but inserts at index. The index is passed through unchanged in
        // both paths.
        if (parent is MagicYogaLayout && adapter?.getNode() != null) {
            parent.addYogaView(child, adapter.getNode()!!, index)
        } else {
            addChildAt(parent, child, index)
        }
    }

    override fun indexOfChild(parent: ViewGroup, child: View): Int {
        return parent.indexOfChild(child)
    }

    /**
     * These four setters only touch the Yoga node, not the view's layout params, unlike the size
     * step in bindLayout. The view argument is not used, and a null adapter or node makes each
     * call do nothing.
     */
    override fun setNodeWidth(view: View, adapter: INodeAdapter?, width: Float) {
        adapter?.getNode()?.setWidth(width)
    }

    override fun setNodeHeight(view: View, adapter: INodeAdapter?, height: Float) {
        adapter?.getNode()?.setHeight(height)
    }

    override fun setNodeWidthPercent(view: View, adapter: INodeAdapter?, percent: Float) {
        adapter?.getNode()?.setWidthPercent(percent)
    }

    override fun setNodeHeightPercent(view: View, adapter: INodeAdapter?, percent: Float) {
        adapter?.getNode()?.setHeightPercent(percent)
    }

    // --- 私有辅助方法 ---

    private fun ensureLayoutParams(view: View) {
        // Existing params are left as they are. A view with none gets WRAP_CONTENT in both
        // dimensions, which the size step may then overwrite.
        if (view.layoutParams == null) {
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun applyFlex(
        view: View,
        model: LayoutViewModel,
        adapter: INodeAdapter?
    ) {
        // The single flex value is copied into both grow and shrink. Explicit flexGrow and
        // flexShrink are applied afterwards, so they override it. For example, flex "2" with
        // flexShrink "0" ends with grow 2 and shrink 0.
        val flex = parseFloatOrFallback(model.flex, 1f, 0f)
        adapter?.getNode()?.flexGrow = flex
        adapter?.getNode()?.flexShrink = flex

        model.flexGrow?.let { flexGrow ->
            adapter?.getNode()?.flexGrow = parseFloatOrDefault(flexGrow, 0f)
        }
        model.flexShrink?.let { flexShrink ->
            adapter?.getNode()?.flexShrink = parseFloatOrDefault(flexShrink, 0f)
        }
        // A null or blank basis leaves the node's basis as it was. PIXEL uses floatValue() and
        // PERCENT uses the raw value field, while other units are ignored.
        model.flexBasis?.takeIf { it.isNotBlank() }?.also { flexBasis ->
            val magicValue: MagicValue = DSLParser.parser.parse(flexBasis)
            when (magicValue.unit) {
                MagicUnit.PIXEL -> adapter?.getNode()?.setFlexBasis(magicValue.floatValue())
                MagicUnit.PERCENT -> adapter?.getNode()?.setFlexBasisPercent(magicValue.value)
                else -> {}
            }
        }
    }

    private fun applySize(
        view: View,
        model: LayoutViewModel,
        adapter: INodeAdapter?,
        propertiesObserver: PropertiesObserver
    ) {
        // The width is reset to auto on every bind before the model is read, so a width set by an
        // earlier bind of the same node does not survive when the model now has none.
        adapter?.getNode()?.setWidthAuto()
        if (!model.width.isNullOrBlank()) {
            val magicValue: MagicValue = DSLParser.parser.parse(model.width!!)
            when (magicValue.unit) {
                // A pixel width is written both to the node and to layoutParams.width, both taken
                // from intValue(). The view's measured size and the Yoga size therefore agree in
                // whole pixels.
                MagicUnit.PIXEL -> {
                    adapter?.getNode()?.setWidth(magicValue.intValue() * 1f)
                    view.layoutParams.width = magicValue.intValue()
                }

                // A percent width goes to the node as a percentage, and the view params become
                // MATCH_PARENT. The percentage itself is applied by Yoga, not by the params.
                MagicUnit.PERCENT -> {
                    adapter?.getNode()?.setWidthPercent(magicValue.value)
                    view.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                }

                else -> {}
            }
        }
        // The aspect ratio is parsed with toFloatOrNull, not DSLParser, so units are not
        // understood and non-numeric text is skipped silently. For example, "1.5" sets 1.5, while
        // "16:9" gives null and leaves the ratio unchanged.
        if (!model.aspectRatio.isNullOrBlank()) {
            model.aspectRatio!!.toFloatOrNull()?.let {
                adapter?.getNode()?.setAspectRatio(it)
            }
        }
        // Unlike width, max and min width are only null-checked, not blank-checked, so a blank
        // string still reaches the parser. Units other than PIXEL and PERCENT leave the limit
        // unchanged.
        model.maxWidth?.let { maxWidth ->
            val magicValue = DSLParser.parser.parse(maxWidth)
            when (magicValue.unit) {
                MagicUnit.PIXEL -> adapter?.getNode()?.setMaxWidth(magicValue.floatValue())
                MagicUnit.PERCENT -> adapter?.getNode()?.setMaxWidthPercent(magicValue.value)
                else -> {}
            }
        }
        model.minWidth?.let { minWidth ->
            val magicValue = DSLParser.parser.parse(minWidth)
            when (magicValue.unit) {
                MagicUnit.PIXEL -> adapter?.getNode()?.setMinWidth(magicValue.floatValue())
                MagicUnit.PERCENT -> adapter?.getNode()?.setMinWidthPercent(magicValue.value)
                else -> {}
            }
        }
        // Height follows the same rules as width: reset to auto first, then a pixel value goes to
        // both node and params, and a percent value goes to the node with MATCH_PARENT params.
        adapter?.getNode()?.setHeightAuto()
        if (!model.height.isNullOrBlank()) {
            val magicValue: MagicValue = DSLParser.parser.parse(model.height!!)
            when (magicValue.unit) {
                MagicUnit.PIXEL -> {
                    adapter?.getNode()?.setHeight(magicValue.intValue() * 1f)
                    view.layoutParams.height = magicValue.intValue()
                }

                MagicUnit.PERCENT -> {
                    adapter?.getNode()?.setHeightPercent(magicValue.value)
                    view.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                }

                else -> {}
            }
        }
        // Max and min height mirror the width limits: null-checked only, with PIXEL as
        // floatValue() and PERCENT as the raw value.
        model.maxHeight?.let { maxHeight ->
            val magicValue = DSLParser.parser.parse(maxHeight)
            when (magicValue.unit) {
                MagicUnit.PIXEL -> adapter?.getNode()?.setMaxHeight(magicValue.floatValue())
                MagicUnit.PERCENT -> adapter?.getNode()?.setMaxHeightPercent(magicValue.value)
                else -> {}
            }
        }
        model.minHeight?.let { minHeight ->
            val magicValue = DSLParser.parser.parse(minHeight)
            when (magicValue.unit) {
                MagicUnit.PIXEL -> adapter?.getNode()?.setMinHeight(magicValue.floatValue())
                MagicUnit.PERCENT -> adapter?.getNode()?.setMinHeightPercent(magicValue.value)
                else -> {}
            }
        }
    }

    /**
     * Same steps and rules as applySize, but each field is first resolved through
     * template.getValue(...).text. A null result skips that field, and width and height are still
     * reset to auto before resolving.
     */
    private fun applySizeWithTemplate(
        view: View,
        model: LayoutViewModel,
        adapter: INodeAdapter?,
        template: Template,
        propertiesObserver: PropertiesObserver
    ) {
        adapter?.getNode()?.setWidthAuto()
        // Width and height text is blank-checked before parsing, just like the literal path.
        template.getValue(model.width).text?.takeIf { it.isNotBlank() }?.let { width ->
            val magicValue: MagicValue = DSLParser.parser.parse(width)
            when (magicValue.unit) {
                MagicUnit.PIXEL -> {
                    adapter?.getNode()?.setWidth(magicValue.intValue() * 1f)
                    view.layoutParams.width = magicValue.intValue()
                }

                MagicUnit.PERCENT -> {
                    adapter?.getNode()?.setWidthPercent(magicValue.value)
                    view.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                }

                else -> {}
            }
        }
        // The aspect ratio is blank-checked and then converted with toFloatOrNull. Text that does
        // not parse as a float is dropped.
        template.getValue(model.aspectRatio).text?.takeIf { it.isNotBlank() }?.also { aspectRatio ->
            aspectRatio.toFloatOrNull()?.let {
                adapter?.getNode()?.setAspectRatio(it)
            }
        }
        // The resolved max and min texts are only null-checked, so blank resolved text is still
        // parsed.
        template.getValue(model.maxWidth).text?.let { maxWidth ->
            val magicValue = DSLParser.parser.parse(maxWidth)
            when (magicValue.unit) {
                MagicUnit.PIXEL -> adapter?.getNode()?.setMaxWidth(magicValue.floatValue())
                MagicUnit.PERCENT -> adapter?.getNode()?.setMaxWidthPercent(magicValue.value)
                else -> {}
            }
        }
        template.getValue(model.minWidth).text?.let { minWidth ->
            val magicValue = DSLParser.parser.parse(minWidth)
            when (magicValue.unit) {
                MagicUnit.PIXEL -> adapter?.getNode()?.setMinWidth(magicValue.floatValue())
                MagicUnit.PERCENT -> adapter?.getNode()?.setMinWidthPercent(magicValue.value)
                else -> {}
            }
        }
        adapter?.getNode()?.setHeightAuto()
        // The template height follows the same PIXEL and PERCENT split as the template width
        // above.
        template.getValue(model.height).text?.takeIf { it.isNotBlank() }?.let { height ->
            val magicValue: MagicValue = DSLParser.parser.parse(height)
            when (magicValue.unit) {
                MagicUnit.PIXEL -> {
                    adapter?.getNode()?.setHeight(magicValue.intValue() * 1f)
                    view.layoutParams.height = magicValue.intValue()
                }

                MagicUnit.PERCENT -> {
                    adapter?.getNode()?.setHeightPercent(magicValue.value)
                    view.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                }

                else -> {}
            }
        }
        template.getValue(model.maxHeight).text?.let { maxHeight ->
            val magicValue = DSLParser.parser.parse(maxHeight)
            when (magicValue.unit) {
                MagicUnit.PIXEL -> adapter?.getNode()?.setMaxHeight(magicValue.floatValue())
                MagicUnit.PERCENT -> adapter?.getNode()?.setMaxHeightPercent(magicValue.value)
                else -> {}
            }
        }
        template.getValue(model.minHeight).text?.let { minHeight ->
            val magicValue = DSLParser.parser.parse(minHeight)
            when (magicValue.unit) {
                MagicUnit.PIXEL -> adapter?.getNode()?.setMinHeight(magicValue.floatValue())
                MagicUnit.PERCENT -> adapter?.getNode()?.setMinHeightPercent(magicValue.value)
                else -> {}
            }
        }
    }

    /**
     * Each edge is optional and handled on its own: a null field skips that edge, and units other
     * than PIXEL and PERCENT are ignored. Offsets are written only to the Yoga node, so a
     * node-less adapter keeps the view unpositioned.
     */
    private fun applyPosition(model: LayoutViewModel, adapter: INodeAdapter?) {
        model.left?.let {
            val margin = DSLParser.parser.parse(it)
            when (margin.unit) {
                MagicUnit.PIXEL -> adapter?.getNode()?.setPosition(
                    YogaEdge.LEFT,
                    margin.floatValue()
                )

                MagicUnit.PERCENT -> adapter?.getNode()
                    ?.setPositionPercent(YogaEdge.LEFT, margin.floatValue())

                else -> {}
            }
        }
        // The top offset follows the same rules as left.
        model.top?.let {
            val margin = DSLParser.parser.parse(it)
            when (margin.unit) {
                MagicUnit.PIXEL -> adapter?.getNode()?.setPosition(YogaEdge.TOP, margin.floatValue())
                MagicUnit.PERCENT -> adapter?.getNode()
                    ?.setPositionPercent(YogaEdge.TOP, margin.floatValue())

                else -> {}
            }
        }
        // The right offset follows the same rules as left.
        model.right?.let {
            val margin = DSLParser.parser.parse(it)
            when (margin.unit) {
                MagicUnit.PIXEL -> adapter?.getNode()
                    ?.setPosition(YogaEdge.RIGHT, margin.floatValue())

                MagicUnit.PERCENT -> adapter?.getNode()
                    ?.setPositionPercent(YogaEdge.RIGHT, margin.floatValue())

                else -> {}
            }
        }
        // The bottom offset follows the same rules as left.
        model.bottom?.let {
            val margin = DSLParser.parser.parse(it)
            when (margin.unit) {
                MagicUnit.PIXEL -> adapter?.getNode()
                    ?.setPosition(YogaEdge.BOTTOM, margin.floatValue())

                MagicUnit.PERCENT -> adapter?.getNode()
                    ?.setPositionPercent(YogaEdge.BOTTOM, margin.floatValue())

                else -> {}
            }
        }
    }

    private fun applyPositionWithTemplate(
        model: LayoutViewModel,
        adapter: INodeAdapter?,
        template: Template
    ) {
        // All four offsets are resolved through the template first and then applied edge by edge
        // with the same unit rules as applyPosition. A null resolved text skips that edge.
        val left = template.getValue(model.left).text
        val top = template.getValue(model.top).text
        val right = template.getValue(model.right).text
        val bottom = template.getValue(model.bottom).text
        left?.let {
            val margin = DSLParser.parser.parse(it)
            when (margin.unit) {
                MagicUnit.PIXEL -> adapter?.getNode()?.setPosition(
                    YogaEdge.LEFT,
                    margin.floatValue()
                )

                MagicUnit.PERCENT -> adapter?.getNode()
                    ?.setPositionPercent(YogaEdge.LEFT, margin.floatValue())

                else -> {}
            }
        }
        top?.let {
            val margin = DSLParser.parser.parse(it)
            when (margin.unit) {
                MagicUnit.PIXEL -> adapter?.getNode()?.setPosition(YogaEdge.TOP, margin.floatValue())
                MagicUnit.PERCENT -> adapter?.getNode()
                    ?.setPositionPercent(YogaEdge.TOP, margin.floatValue())

                else -> {}
            }
        }
        right?.let {
            val margin = DSLParser.parser.parse(it)
            when (margin.unit) {
                MagicUnit.PIXEL -> adapter?.getNode()
                    ?.setPosition(YogaEdge.RIGHT, margin.floatValue())

                MagicUnit.PERCENT -> adapter?.getNode()
                    ?.setPositionPercent(YogaEdge.RIGHT, margin.floatValue())

                else -> {}
            }
        }
        bottom?.let {
            val margin = DSLParser.parser.parse(it)
            when (margin.unit) {
                MagicUnit.PIXEL -> adapter?.getNode()
                    ?.setPosition(YogaEdge.BOTTOM, margin.floatValue())

                MagicUnit.PERCENT -> adapter?.getNode()
                    ?.setPositionPercent(YogaEdge.BOTTOM, margin.floatValue())

                else -> {}
            }
        }
    }

    /**
     * Each edge defaults to 0f when absent. paddingHorizontal and paddingVertical, when present,
     * replace both of their edges whatever the per-edge fields say. For example, paddingLeft "4"
     * with paddingHorizontal "8" gives left 8 and right 8. The unit is not checked: floatValue()
     * is used as given.
     */
    private fun applyPadding(view: View, model: LayoutViewModel, adapter: INodeAdapter?) {
        var paddingLeft =
            model.paddingLeft?.let { DSLParser.parser.parse(it).floatValue() } ?: 0f
        var paddingRight =
            model.paddingRight?.let { DSLParser.parser.parse(it).floatValue() } ?: 0f
        var paddingTop = model.paddingTop?.let { DSLParser.parser.parse(it).floatValue() } ?: 0f
        var paddingBottom =
            model.paddingBottom?.let { DSLParser.parser.parse(it).floatValue() } ?: 0f
        model.paddingHorizontal?.let { paddingHorizontal ->
            paddingLeft = DSLParser.parser.parse(paddingHorizontal).floatValue()
            paddingRight = DSLParser.parser.parse(paddingHorizontal).floatValue()
        }
        model.paddingVertical?.let { paddingVertical ->
            paddingTop = DSLParser.parser.parse(paddingVertical).floatValue()
            paddingBottom = DSLParser.parser.parse(paddingVertical).floatValue()
        }
        // A YogaLayout container gets padding on its Yoga node, so Yoga insets its children. If
        // that container has no node, no padding is applied at all. Any other view gets ordinary
        // View padding, converted with MagicValue.toInt. All four edges are always written, so an
        // absent value resets that edge to 0.
        if (view is YogaLayout) {
            adapter?.getNode()?.setPadding(YogaEdge.LEFT, paddingLeft)
            adapter?.getNode()?.setPadding(YogaEdge.TOP, paddingTop)
            adapter?.getNode()?.setPadding(YogaEdge.RIGHT, paddingRight)
            adapter?.getNode()?.setPadding(YogaEdge.BOTTOM, paddingBottom)
        } else {
            view.setPadding(
                MagicValue.toInt(paddingLeft),
                MagicValue.toInt(paddingTop),
                MagicValue.toInt(paddingRight),
                MagicValue.toInt(paddingBottom)
            )
        }
    }

    /**
     * The same rules as applyPadding, but all six inputs are resolved through the template first.
     * The horizontal and vertical values still override the per-edge values.
     */
    private fun applyPaddingWithTemplate(
        view: View,
        model: LayoutViewModel,
        adapter: INodeAdapter?,
        template: Template
    ) {
        val left = template.getValue(model.paddingLeft).text
        val right = template.getValue(model.paddingRight).text
        val top = template.getValue(model.paddingTop).text
        val bottom = template.getValue(model.paddingBottom).text
        val paddingHorizontal = template.getValue(model.paddingHorizontal).text
        val paddingVertical = template.getValue(model.paddingVertical).text
        var paddingLeft = left?.let { DSLParser.parser.parse(it).floatValue() } ?: 0f
        var paddingRight =
            right?.let { DSLParser.parser.parse(it).floatValue() } ?: 0f
        var paddingTop = top?.let { DSLParser.parser.parse(it).floatValue() } ?: 0f
        var paddingBottom =
            bottom?.let { DSLParser.parser.parse(it).floatValue() } ?: 0f
        // The resolved horizontal value is parsed once per edge. Both parses read the same string,
        // so left and right end up equal.
        paddingHorizontal?.let {
            paddingLeft = DSLParser.parser.parse(it).floatValue()
            paddingRight = DSLParser.parser.parse(it).floatValue()
        }
        paddingVertical?.let {
            paddingTop = DSLParser.parser.parse(it).floatValue()
            paddingBottom = DSLParser.parser.parse(it).floatValue()
        }

        // The same split as applyPadding: node padding for YogaLayout containers, View padding in
        // whole pixels for everything else.
        if (view is YogaLayout) {
            adapter?.getNode()?.setPadding(YogaEdge.LEFT, paddingLeft)
            adapter?.getNode()?.setPadding(YogaEdge.TOP, paddingTop)
            adapter?.getNode()?.setPadding(YogaEdge.RIGHT, paddingRight)
            adapter?.getNode()?.setPadding(YogaEdge.BOTTOM, paddingBottom)
        } else {
            view.setPadding(
                MagicValue.toInt(paddingLeft),
                MagicValue.toInt(paddingTop),
                MagicValue.toInt(paddingRight),
                MagicValue.toInt(paddingBottom)
            )
        }
    }

    /**
     * Each property is looked up in its YogaFlexConfigs map. A null model field uses a fixed
     * default key, and a key missing from the map falls back to a fixed enum: AUTO, ROW, NO_WRAP,
     * FLEX_START, STRETCH and STRETCH. All six are written on every bind, so nothing from an
     * earlier bind remains. The ROW fallback also replaces Yoga's own column default.
     */
    private fun applyFlexLayout(model: LayoutViewModel, adapter: INodeAdapter?) {
        adapter?.getNode()?.alignSelf =
            YogaFlexConfigs.configs.alignSelfMap()[model.alignSelf ?: -1] ?: YogaAlign.AUTO
        adapter?.getNode()?.flexDirection =
            YogaFlexConfigs.configs.flexDirectionMap()[model.flexDirection ?: 0] ?: YogaFlexDirection.ROW
        adapter?.getNode()?.wrap = YogaFlexConfigs.configs.wrapMap()[model.flexWrap ?: 0] ?: YogaWrap.NO_WRAP
        adapter?.getNode()?.justifyContent =
            YogaFlexConfigs.configs.justifyMap()[model.justifyContent ?: 0] ?: YogaJustify.FLEX_START
        adapter?.getNode()?.alignItems = YogaFlexConfigs.configs.alignItemsMap()[model.alignItems ?: 4] ?: YogaAlign.STRETCH
        adapter?.getNode()?.alignContent =
            YogaFlexConfigs.configs.alignContentMap()[model.alignContent ?: 5] ?: YogaAlign.STRETCH
    }

    /**
     * The same steps as applyFlex, with flex, grow, shrink and basis each resolved through the
     * template. Grow and shrink first take the shared flex value, then any explicit resolved
     * values override it.
     */
    private fun applyFlexWithTemplate(
        model: LayoutViewModel,
        adapter: INodeAdapter?,
        template: Template
    ) {
        val flex = template.getValue(model.flex).text
        val flexValue = parseFloatOrFallback(flex, 1f, 0f)
        adapter?.getNode()?.flexGrow = flexValue
        adapter?.getNode()?.flexShrink = flexValue

        // The resolved grow and shrink texts are only null-checked. Blank text is handed to
        // parseFloatOrDefault with a 0f default.
        template.getValue(model.flexGrow).text?.let { flexGrow ->
            adapter?.getNode()?.flexGrow = parseFloatOrDefault(flexGrow, 0f)
        }
        template.getValue(model.flexShrink).text?.let { flexShrink ->
            adapter?.getNode()?.flexShrink = parseFloatOrDefault(flexShrink, 0f)
        }
        // The resolved basis is blank-checked, then applied as pixels via floatValue() or as a
        // percentage via the raw value. Any other unit leaves the basis unchanged.
        template.getValue(model.flexBasis).text?.takeIf { it.isNotBlank() }
            ?.also { flexBasis ->
                val magicValue: MagicValue = DSLParser.parser.parse(flexBasis)
                when (magicValue.unit) {
                    MagicUnit.PIXEL -> adapter?.getNode()?.setFlexBasis(magicValue.floatValue())
                    MagicUnit.PERCENT -> adapter?.getNode()?.setFlexBasisPercent(magicValue.value)
                    else -> {}
                }
            }
    }

    /**
     * Margins follow the padding rules: each edge defaults to 0f, and the horizontal and vertical
     * values override both of their edges. They are written only to the Yoga node, never to layout
     * params, so a node-less adapter drops them. All four edges are always set.
     */
    private fun applyMargin(model: LayoutViewModel, adapter: INodeAdapter?) {
        var marginLeft = model.marginLeft?.let { DSLParser.parser.parse(it).floatValue() } ?: 0f

        var marginRight = model.marginRight?.let { DSLParser.parser.parse(it).floatValue() } ?: 0f

        var marginTop = model.marginTop?.let { DSLParser.parser.parse(it).floatValue() } ?: 0f

        var marginBottom = model.marginBottom?.let { DSLParser.parser.parse(it).floatValue() } ?: 0f

        // The horizontal and vertical strings are each parsed twice, once per edge. Both results
        // come from the same text.
        model.marginHorizontal?.let { marginLeft = DSLParser.parser.parse(it).floatValue(); marginRight = DSLParser.parser.parse(it).floatValue() }
        model.marginVertical?.let { marginTop = DSLParser.parser.parse(it).floatValue(); marginBottom = DSLParser.parser.parse(it).floatValue() }

        adapter?.getNode()?.setMargin(YogaEdge.LEFT, marginLeft)
        adapter?.getNode()?.setMargin(YogaEdge.TOP, marginTop)
        adapter?.getNode()?.setMargin(YogaEdge.RIGHT, marginRight)
        adapter?.getNode()?.setMargin(YogaEdge.BOTTOM, marginBottom)
    }

    /**
     * Template-resolved version of applyMargin. It resolves all six inputs before computing the
     * edges, then applies the same override order and writes only to the node.
     */
    private fun applyMarginWithTemplate(
        model: LayoutViewModel,
        adapter: INodeAdapter?,
        template: Template
    ) {
        val marginLeft = template.getValue(model.marginLeft).text
        val marginRight = template.getValue(model.marginRight).text
        val marginTop = template.getValue(model.marginTop).text
        val marginBottom = template.getValue(model.marginBottom).text
        val marginHorizontal = template.getValue(model.marginHorizontal).text
        val marginVertical = template.getValue(model.marginVertical).text

        var left = marginLeft?.let { DSLParser.parser.parse(it).floatValue() } ?: 0f

        var right = marginRight?.let { DSLParser.parser.parse(it).floatValue() } ?: 0f

        var top = marginTop?.let { DSLParser.parser.parse(it).floatValue() } ?: 0f

        var bottom = marginBottom?.let { DSLParser.parser.parse(it).floatValue() } ?: 0f

        // The resolved horizontal and vertical margins replace the per-edge values parsed just
        // above, matching the literal path.
        marginHorizontal?.let { left = DSLParser.parser.parse(it).floatValue(); right = DSLParser.parser.parse(it).floatValue() }
        marginVertical?.let { top = DSLParser.parser.parse(it).floatValue(); bottom = DSLParser.parser.parse(it).floatValue() }

        adapter?.getNode()?.setMargin(YogaEdge.LEFT, left)
        adapter?.getNode()?.setMargin(YogaEdge.TOP, top)
        adapter?.getNode()?.setMargin(YogaEdge.RIGHT, right)
        adapter?.getNode()?.setMargin(YogaEdge.BOTTOM, bottom)
    }
}
