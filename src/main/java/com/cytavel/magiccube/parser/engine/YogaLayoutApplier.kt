/*
 * Lays out views with Yoga flexbox nodes. Containers are MagicYogaLayout instances, and each child
 * gets a node from its parent through createYogaNode. That node travels wrapped in a NodeAdapter
 * into applyLayout, applyStyle and the add-child calls. applyLayout turns a LayoutViewModel's
 * string values into node settings: flex, alignment, size, padding, margin and position. It reads
 * the strings directly, or passes each through ViewTemplate.resolve first when withTemplate is
 * set. Each string goes through DisplayScale.parseValue and is routed by MagicUnit to the pixel or
 * percent form of the Yoga setter. Every node write goes through adapter?.node?, so a view whose
 * parent is not a MagicYogaLayout gets only its Android layout params, padding and gravity.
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
import com.cytavel.magiccube.parser.DisplayScale
import com.cytavel.magiccube.parser.widget.PropertiesObserver
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.v2.template.ViewTemplate
import com.cytavel.magiccube.widget.BorderImageView
import com.cytavel.magiccube.widget.BorderTextView
import com.cytavel.magiccube.widget.MagicYogaLayout

/**
 * YogaLayoutApplier
 * Engine for Yoga layout strategy.
 */
class YogaLayoutApplier : LayoutEngine {

    /**
     * Every container built by this engine is a MagicYogaLayout, which is the parent type that
     * createYogaNode and the add-child methods check for before they touch Yoga nodes.
     */
    override fun createContainer(context: Context): ViewGroup {
        return MagicYogaLayout(context)
    }

    /**
     * Always returns a Wrapper, never null. The node inside is null when the parent is not a
     * MagicYogaLayout, which turns every later adapter?.node?. write for this child into a no-op
     * and sends addYogaChild and addYogaChildAtIndex down their plain addView path.
     */
    override fun createYogaNode(parent: ViewGroup, child: View): NodeAdapter {
        return if (parent is MagicYogaLayout) {
            NodeAdapter.Wrapper(parent.createChildNode(child))
        } else {
            NodeAdapter.Wrapper(null)
        }
    }

    /**
     * Applies one LayoutViewModel to a view and its node. Both branches run the same steps in the
     * same order: flex, alignment, size, padding, margin, position type, then position offsets.
     * The only difference is whether a value is read straight from the model or resolved against
     * the template first. With a null adapter or a null node, only the Android-side changes take
     * effect: layout params, text gravity and plain View padding.
     */
    override fun applyLayout(
        view: View,
        layout: LayoutViewModel,
        adapter: NodeAdapter?,
        template: ViewTemplate,
        withTemplate: Boolean,
        propertiesObserver: PropertiesObserver
    ) {
        // Must run before the size helpers, because their pixel branches write
        // view.layoutParams.width and .height without a null check, so a view with no params would
        // throw there.
        ensureLayoutParams(view)
        
        // Text alignment
        if (view is TextView && view !is EditText) {
            val textAlign = layout.textAlign
            // A missing textAlign falls back to Gravity.LEFT, and vertical centering is OR-ed on
            // in every case; for example Gravity.RIGHT (0x05) becomes 0x15.
            val gravity = if (textAlign == null) Gravity.LEFT else textAlign
            view.gravity = gravity or Gravity.CENTER_VERTICAL
        }

        // In this branch every value except the alignment keys is passed through
        // template.resolve(...).asString() before parsing. A resolution that yields null is
        // treated like an absent value.
        if (withTemplate) {
            applyFlexWithTemplate(layout, adapter, template)
            // Alignment reads the model's keys directly in both branches; those keys are never
            // template-resolved.
            applyAlignmentProperties(layout, adapter)
            applySizeWithTemplate(view, layout, adapter, template, propertiesObserver)
            applyPaddingProperties(view, layout, adapter, template)
            applyMarginWithTemplate(layout, adapter, template)
            
            // The position type is only changed when MagicPosition.check accepts layout.position;
            // otherwise the node keeps whatever type it already had. When accepted, the same key
            // selects the value from YogaEnumMaps.positionTypes().
            if (MagicPosition.check(layout.position)) {
                val positionType = YogaEnumMaps.positionTypes()[layout.position]
                adapter?.node?.positionType = positionType
            }
            // Only offset edges present after resolution are written. An edge left out keeps any
            // offset the node already had, unlike margins, which are rewritten on all four edges
            // on every call.
            applyPositionWithTemplate(layout, adapter, template)
        } else {
            applyFlexProperties(view, layout, adapter)
            applyAlignmentProperties(layout, adapter)
            applySizeProperties(view, layout, adapter, propertiesObserver)
            applyPaddingValues(view, layout, adapter)
            applyMarginProperties(layout, adapter)

            if (MagicPosition.check(layout.position)) {
                val positionType = YogaEnumMaps.positionTypes()[layout.position]
                adapter?.node?.positionType = positionType
            }
            applyPositionProperties(layout, adapter)
        }
    }

    /**
     * Of the style model, only borderWidth reaches Yoga. It is parsed with DisplayScale and set on
     * all four edges as intValue().toFloat(), so the node receives a whole number. A null
     * borderWidth, adapter or node leaves the border as it was.
     */
    override fun applyStyle(view: View, style: StyleViewModel, adapter: NodeAdapter?) {
        style.run {
            borderWidth?.let {
                adapter?.node?.setBorder(
                    YogaEdge.ALL,
                    DisplayScale.parseValue(it).intValue().toFloat()
                )
            }
        }
    }

    /**
     * Plain Android insertion. It is used for parents without Yoga support and as the fallback of
     * addYogaChildAtIndex.
     */
    override fun addChildAtIndex(parent: ViewGroup, child: View, index: Int) {
        parent.addView(child, index)
    }

    /**
     * The Yoga-aware insert needs both a MagicYogaLayout parent and a non-null node. If either is
     * missing, the child is still added at the index, just without a Yoga node, so the view is not
     * dropped in either case.
     */
    override fun addYogaChildAtIndex(parent: ViewGroup, child: View, index: Int, adapter: NodeAdapter?) {
        val ref = adapter?.node
        if (parent is MagicYogaLayout && ref != null) {
            parent.addYogaView(child, ref, index)
        } else {
            addChildAtIndex(parent, child, index)
        }
    }

    // --- Private Helpers: ensureLayoutParams ---

    private fun ensureLayoutParams(view: View) {
        // Existing params are kept; only a view with none gets WRAP_CONTENT in both directions.
        // The size helpers may then overwrite these with pixel sizes or MATCH_PARENT.
        if (view.layoutParams == null) {
            view.layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    // --- Private Helpers: applyFlexProperties ---

    private fun applyFlexProperties(
        view: View,
        model: LayoutViewModel,
        adapter: NodeAdapter?
    ) {
        // flex sets grow and shrink to one shared value, parsed with 1f and 0f as the two
        // fallbacks SafeUtils.parseFloatOrElse takes. Explicit flexGrow and flexShrink below
        // override it; for example flex "2" with flexGrow "3" ends as grow 3 and shrink 2.
        val flex = SafeUtils.parseFloatOrElse(model.flex, 1f, 0f)
        adapter?.node?.apply {
            flexGrow = flex
            flexShrink = flex
        }

        // Any non-null flexGrow replaces the value from flex, with 0f as the parse fallback.
        if (model.flexGrow != null) {
            adapter?.node?.flexGrow = SafeUtils.parseFloatOr(model.flexGrow, 0f)
        }

        if (model.flexShrink != null) {
            adapter?.node?.flexShrink = SafeUtils.parseFloatOr(model.flexShrink, 0f)
        }

        // A null or blank flexBasis leaves the node's basis unchanged. Pixel values go through
        // floatValue(), while percent values pass the raw value field to setFlexBasisPercent.
        if (!model.flexBasis.isNullOrBlank()) {
            val flexBasisModelValue = DisplayScale.parseValue(model.flexBasis!!)
            // PIXEL and PERCENT are the only units acted on; any other unit from DisplayScale
            // leaves the basis as it was.
            when (flexBasisModelValue.unit) {
                MagicUnit.PIXEL ->
                    adapter?.node?.setFlexBasis(flexBasisModelValue.floatValue())

                MagicUnit.PERCENT ->
                    adapter?.node?.setFlexBasisPercent(flexBasisModelValue.value)
                else -> {
                    // Unknown unit, ignore
                }
            }
        }
    }

    // --- Private Helpers: applySizeProperties ---

    private fun applySizeProperties(
        view: View,
        model: LayoutViewModel,
        adapter: NodeAdapter?,
        observer: PropertiesObserver
    ) {
        // Width is reset to auto on every call. A blank width, or one with an unrecognized unit,
        // therefore leaves the node auto-sized instead of keeping a width from an earlier apply.
        adapter?.node?.setWidthAuto()

        if (!model.width.isNullOrBlank()) {
            val widthModelValue = DisplayScale.parseValue(model.width!!)
            when (widthModelValue.unit) {
                // Pixel widths go to both the node and the Android params, each as intValue(). The
                // params write depends on ensureLayoutParams having run.
                MagicUnit.PIXEL -> {
                    adapter?.node?.setWidth(
                        widthModelValue.intValue().toFloat()
                    )
                    view.layoutParams.width = widthModelValue.intValue()
                }
                // A percent width gives the node the percentage and gives the params MATCH_PARENT.
                MagicUnit.PERCENT -> {
                    adapter?.node?.setWidthPercent(widthModelValue.value)
                    view.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
                else -> {
                    // Unknown unit, ignore
                }
            }
        }

        // Blank or non-numeric ratios are skipped; "1.5" becomes setAspectRatio(1.5f).
        model.aspectRatio?.takeIf { it.isNotBlank() }
            ?.let { ratioStr ->
                val ratio = ratioStr.toFloatOrNull()
                ratio?.let { adapter?.node?.setAspectRatio(it) }
            }

        // Min and max bounds are not reset first, so when the model omits one, the node keeps any
        // bound set earlier. Pixel bounds use floatValue(), not the intValue() used for width and
        // height.
        model.maxWidth?.let { mw ->
            val modelValue = DisplayScale.parseValue(mw)
            when (modelValue.unit) {
                MagicUnit.PIXEL -> {
                    adapter?.node?.setMaxWidth(modelValue.floatValue())
                }
                MagicUnit.PERCENT -> {
                    adapter?.node?.setMaxWidthPercent(modelValue.value)
                }
                else -> {
                    // Unknown unit, ignore
                }
            }
        }

        // The minimum width uses the same unit routing as the maximum, and both can be set
        // together.
        model.minWidth?.let { mw ->
            val modelValue = DisplayScale.parseValue(mw)
            when (modelValue.unit) {
                MagicUnit.PIXEL -> {
                    adapter?.node?.setMinWidth(modelValue.floatValue())
                }
                MagicUnit.PERCENT -> {
                    adapter?.node?.setMinWidthPercent(modelValue.value)
                }
                else -> {
                    // Unknown unit, ignore
                }
            }
        }

        // Height follows the same reset-to-auto rule as width, so a blank or unrecognized height
        // leaves the node auto-sized.
        adapter?.node?.setHeightAuto()

        if (!model.height.isNullOrBlank()) {
            val heightModelValue = DisplayScale.parseValue(model.height!!)
            when (heightModelValue.unit) {
                // As with width, a pixel height sets the node and the params together, and the
                // params access needs ensureLayoutParams to have run.
                MagicUnit.PIXEL -> {
                    adapter?.node?.setHeight(
                        heightModelValue.intValue().toFloat()
                    )
                    view.layoutParams.height = heightModelValue.intValue()
                }
                MagicUnit.PERCENT -> {
                    adapter?.node?.setHeightPercent(heightModelValue.value)
                    view.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                else -> {
                    // Unknown unit, ignore
                }
            }
        }

        model.maxHeight?.let { mh ->
            val modelValue = DisplayScale.parseValue(mh)
            when (modelValue.unit) {
                MagicUnit.PIXEL -> {
                    adapter?.node?.setMaxHeight(modelValue.floatValue())
                }
                MagicUnit.PERCENT -> {
                    adapter?.node?.setMaxHeightPercent(modelValue.value)
                }
                else -> {
                    // Unknown unit, ignore
                }
            }
        }

        // Minimum height uses floatValue() for pixels and the raw value field for percent.
        model.minHeight?.let { mh ->
            val modelValue = DisplayScale.parseValue(mh)
            when (modelValue.unit) {
                MagicUnit.PIXEL -> {
                    adapter?.node?.setMinHeight(modelValue.floatValue())
                }
                MagicUnit.PERCENT -> {
                    adapter?.node?.setMinHeightPercent(modelValue.value)
                }
                else -> {
                    // Unknown unit, ignore
                }
            }
        }
    }

    // --- Private Helpers: applySizeWithTemplate ---

    private fun applySizeWithTemplate(
        view: View,
        model: LayoutViewModel,
        adapter: NodeAdapter?,
        template: ViewTemplate,
        observer: PropertiesObserver
    ) {
        // Runs the same steps as applySizeProperties, but each value comes from
        // template.resolve(...).asString(), and a null resolution counts as absent.
        adapter?.node?.setWidthAuto()

        val width = template.resolve(model.width).asString()
        // A blank resolution is skipped like a missing one, leaving the width at auto.
        if (!width.isNullOrBlank()) {
            val modelValue = DisplayScale.parseValue(width)
            when (modelValue.unit) {
                MagicUnit.PIXEL -> {
                    adapter?.node?.setWidth(
                        modelValue.intValue().toFloat()
                    )
                    view.layoutParams.width = modelValue.intValue()
                }
                MagicUnit.PERCENT -> {
                    adapter?.node?.setWidthPercent(modelValue.value)
                    view.layoutParams?.width = ViewGroup.LayoutParams.MATCH_PARENT
                }
                else -> {
                    // Unknown unit, ignore
                }
            }
        }

        // The ratio is resolved first and then filtered the same way: blank or non-numeric results
        // are skipped.
        val aspectRatio = template.resolve(model.aspectRatio).asString()
        aspectRatio?.takeIf { it.isNotBlank() }
            ?.let { ratioStr ->
                val ratio = ratioStr.toFloatOrNull()
                ratio?.let { adapter?.node?.setAspectRatio(it) }
            }

        // A resolved bound is applied only when it is non-null. Nothing is reset, so an omitted
        // bound keeps its earlier value.
        val maxWidth = template.resolve(model.maxWidth).asString()
        maxWidth?.let { mw ->
            val modelValue = DisplayScale.parseValue(mw)
            when (modelValue.unit) {
                MagicUnit.PIXEL -> {
                    adapter?.node?.setMaxWidth(modelValue.floatValue())
                }
                MagicUnit.PERCENT -> {
                    adapter?.node?.setMaxWidthPercent(modelValue.value)
                }
                else -> {
                    // Unknown unit, ignore
                }
            }
        }

        val minWidth = template.resolve(model.minWidth).asString()
        minWidth?.let { mw ->
            val modelValue = DisplayScale.parseValue(mw)
            when (modelValue.unit) {
                MagicUnit.PIXEL -> {
                    adapter?.node?.setMinWidth(modelValue.floatValue())
                }
                MagicUnit.PERCENT -> {
                    adapter?.node?.setMinWidthPercent(modelValue.value)
                }
                else -> {
                    // Unknown unit, ignore
                }
            }
        }

        adapter?.node?.setHeightAuto()

        // The resolved height follows the width rules: auto reset, then pixels to both node and
        // params, or a percentage to the node with MATCH_PARENT params.
        val height = template.resolve(model.height).asString()
        if (!height.isNullOrBlank()) {
            val modelValue = DisplayScale.parseValue(height)
            when (modelValue.unit) {
                MagicUnit.PIXEL -> {
                    adapter?.node?.setHeight(
                        modelValue.intValue().toFloat()
                    )
                    view.layoutParams.height = modelValue.intValue()
                }
                MagicUnit.PERCENT -> {
                    adapter?.node?.setHeightPercent(modelValue.value)
                    view.layoutParams?.height = ViewGroup.LayoutParams.MATCH_PARENT
                }
                else -> {
                    // Unknown unit, ignore
                }
            }
        }

        val maxHeight = template.resolve(model.maxHeight).asString()
        maxHeight?.let { mh ->
            val modelValue = DisplayScale.parseValue(mh)
            when (modelValue.unit) {
                MagicUnit.PIXEL -> {
                    adapter?.node?.setMaxHeight(modelValue.floatValue())
                }
                MagicUnit.PERCENT -> {
                    adapter?.node?.setMaxHeightPercent(modelValue.value)
                }
                else -> {
                    // Unknown unit, ignore
                }
            }
        }

        val minHeight = template.resolve(model.minHeight).asString()
        minHeight?.let { mh ->
            val modelValue = DisplayScale.parseValue(mh)
            when (modelValue.unit) {
                MagicUnit.PIXEL -> {
                    adapter?.node?.setMinHeight(modelValue.floatValue())
                }
                MagicUnit.PERCENT -> {
                    adapter?.node?.setMinHeightPercent(modelValue.value)
                }
                else -> {
                    // Unknown unit, ignore
                }
            }
        }
    }

    // --- Private Helpers: applyPaddingProperties ---

    private fun applyPaddingProperties(
        view: View,
        model: LayoutViewModel,
        adapter: NodeAdapter?,
        template: ViewTemplate
    ) {
        // All six padding inputs are resolved up front. The horizontal and vertical shorthands are
        // applied after the per-edge values, so they take precedence.
        val paddingLeft = template.resolve(model.paddingLeft).asString()
        val paddingRight = template.resolve(model.paddingRight).asString()
        val paddingTop = template.resolve(model.paddingTop).asString()
        val paddingBottom = template.resolve(model.paddingBottom).asString()
        val horizontal = template.resolve(model.paddingHorizontal).asString()
        val vertical = template.resolve(model.paddingVertical).asString()

        // Each edge starts from its own value, or 0f when absent.
        var left = paddingLeft?.let { DisplayScale.parseValue(it).floatValue() } ?: 0f
        var right = paddingRight?.let { DisplayScale.parseValue(it).floatValue() } ?: 0f
        var top = paddingTop?.let { DisplayScale.parseValue(it).floatValue() } ?: 0f
        var bottom = paddingBottom?.let { DisplayScale.parseValue(it).floatValue() } ?: 0f

        // A shorthand overrides both of its edges even when they were set explicitly; paddingLeft
        // "4" with paddingHorizontal "8" gives left 8 and right 8.
        if (horizontal != null) {
            left = DisplayScale.parseValue(horizontal).floatValue()
            right = DisplayScale.parseValue(horizontal).floatValue()
        }
        // Vertical touches only top and bottom, so it never interacts with the horizontal
        // override.
        if (vertical != null) {
            top = DisplayScale.parseValue(vertical).floatValue()
            bottom = DisplayScale.parseValue(vertical).floatValue()
        }

        // A view that is itself a YogaLayout gets padding on its node. Any other view gets
        // ordinary Android padding, converted to whole pixels by MagicValue.toInt. All four edges
        // are written each time, so an edge left out becomes 0.
        if (view is YogaLayout) {
            adapter?.node?.setPadding(YogaEdge.LEFT, left)
            adapter?.node?.setPadding(YogaEdge.TOP, top)
            adapter?.node?.setPadding(YogaEdge.RIGHT, right)
            adapter?.node?.setPadding(YogaEdge.BOTTOM, bottom)
        } else {
            view.setPadding(
                MagicValue.toInt(left),
                MagicValue.toInt(top),
                MagicValue.toInt(right),
                MagicValue.toInt(bottom)
            )
        }
    }

    // --- Private Helpers: applyPositionProperties ---

    private fun applyPositionProperties(
        model: LayoutViewModel,
        adapter: NodeAdapter?
    ) {
        // Each edge is independent and written only when present. Both pixel and percent offsets
        // pass floatValue(), whereas the size and flex-basis percent branches pass the value
        // field.
        model.left?.let {
            val modelValue = DisplayScale.parseValue(it)
            when (modelValue.unit) {
                MagicUnit.PIXEL -> {
                    adapter?.node?.setPosition(
                        YogaEdge.LEFT,
                        modelValue.floatValue()
                    )
                }
                MagicUnit.PERCENT -> {
                    adapter?.node?.setPositionPercent(
                        YogaEdge.LEFT,
                        modelValue.floatValue()
                    )
                }
                else -> {
                    // Unknown unit, ignore
                }
            }
        }

        model.top?.let {
            val modelValue = DisplayScale.parseValue(it)
            when (modelValue.unit) {
                MagicUnit.PIXEL -> {
                    adapter?.node?.setPosition(YogaEdge.TOP, modelValue.floatValue())
                }
                MagicUnit.PERCENT -> {
                    adapter?.node?.setPositionPercent(
                        YogaEdge.TOP,
                        modelValue.floatValue()
                    )
                }
                else -> {
                    // Unknown unit, ignore
                }
            }
        }

        model.right?.let {
            val modelValue = DisplayScale.parseValue(it)
            when (modelValue.unit) {
                MagicUnit.PIXEL -> {
                    adapter?.node?.setPosition(
                        YogaEdge.RIGHT,
                        modelValue.floatValue()
                    )
                }
                MagicUnit.PERCENT -> {
                    adapter?.node?.setPositionPercent(
                        YogaEdge.RIGHT,
                        modelValue.floatValue()
                    )
                }
                else -> {
                    // Unknown unit, ignore
                }
            }
        }

        model.bottom?.let {
            val modelValue = DisplayScale.parseValue(it)
            when (modelValue.unit) {
                MagicUnit.PIXEL -> {
                    adapter?.node?.setPosition(
                        YogaEdge.BOTTOM,
                        modelValue.floatValue()
                    )
                }
                MagicUnit.PERCENT -> {
                    adapter?.node?.setPositionPercent(
                        YogaEdge.BOTTOM,
                        modelValue.floatValue()
                    )
                }
                else -> {
                    // Unknown unit, ignore
                }
            }
        }
    }

    // --- Private Helpers: applyPositionWithTemplate ---

    private fun applyPositionWithTemplate(
        model: LayoutViewModel,
        adapter: NodeAdapter?,
        template: ViewTemplate
    ) {
        // All four offsets are resolved first. Any that resolves to null is skipped, and its
        // earlier offset stays on the node.
        val left = template.resolve(model.left).asString()
        val top = template.resolve(model.top).asString()
        val right = template.resolve(model.right).asString()
        val bottom = template.resolve(model.bottom).asString()

        // Pixel and percent offsets both pass floatValue(), as in applyPositionProperties.
        if (left != null) {
            val modelValue = DisplayScale.parseValue(left)
            when (modelValue.unit) {
                MagicUnit.PIXEL -> {
                    adapter?.node?.setPosition(
                        YogaEdge.LEFT,
                        modelValue.floatValue()
                    )
                }
                MagicUnit.PERCENT -> {
                    adapter?.node?.setPositionPercent(
                        YogaEdge.LEFT,
                        modelValue.floatValue()
                    )
                }
                else -> {
                    // Unknown unit, ignore
                }
            }
        }

        if (top != null) {
            val modelValue = DisplayScale.parseValue(top)
            when (modelValue.unit) {
                MagicUnit.PIXEL -> {
                    adapter?.node?.setPosition(
                        YogaEdge.TOP,
                        modelValue.floatValue()
                    )
                }
                MagicUnit.PERCENT -> {
                    adapter?.node?.setPositionPercent(
                        YogaEdge.TOP,
                        modelValue.floatValue()
                    )
                }
                else -> {
                    // Unknown unit, ignore
                }
            }
        }

        if (right != null) {
            val modelValue = DisplayScale.parseValue(right)
            when (modelValue.unit) {
                MagicUnit.PIXEL -> {
                    adapter?.node?.setPosition(
                        YogaEdge.RIGHT,
                        modelValue.floatValue()
                    )
                }
                MagicUnit.PERCENT -> {
                    adapter?.node?.setPositionPercent(
                        YogaEdge.RIGHT,
                        modelValue.floatValue()
                    )
                }
                else -> {
                    // Unknown unit, ignore
                }
            }
        }

        if (bottom != null) {
            val modelValue = DisplayScale.parseValue(bottom)
            when (modelValue.unit) {
                MagicUnit.PIXEL -> {
                    adapter?.node?.setPosition(
                        YogaEdge.BOTTOM,
                        modelValue.floatValue()
                    )
                }
                MagicUnit.PERCENT -> {
                    adapter?.node?.setPositionPercent(
                        YogaEdge.BOTTOM,
                        modelValue.floatValue()
                    )
                }
                else -> {
                    // Unknown unit, ignore
                }
            }
        }
    }

    // --- Private Helpers: applyPaddingValues ---

    private fun applyPaddingValues(
        view: View,
        model: LayoutViewModel,
        adapter: NodeAdapter?
    ) {
        // Non-template counterpart of applyPaddingProperties with the same precedence: per-edge
        // values or 0f first, then horizontal and vertical overriding their pair.
        var left = model.paddingLeft?.let {
            DisplayScale.parseValue(it).floatValue()
        } ?: 0f

        var right = model.paddingRight?.let {
            DisplayScale.parseValue(it).floatValue()
        } ?: 0f

        var top = model.paddingTop?.let {
            DisplayScale.parseValue(it).floatValue()
        } ?: 0f

        var bottom = model.paddingBottom?.let {
            DisplayScale.parseValue(it).floatValue()
        } ?: 0f

        if (model.paddingHorizontal != null) {
            left = DisplayScale.parseValue(model.paddingHorizontal!!).floatValue()
            right = DisplayScale.parseValue(model.paddingHorizontal!!).floatValue()
        }

        if (model.paddingVertical != null) {
            top = DisplayScale.parseValue(model.paddingVertical!!).floatValue()
            bottom = DisplayScale.parseValue(model.paddingVertical!!).floatValue()
        }

        // Same split as the template path: node padding for a YogaLayout view, whole-pixel View
        // padding otherwise.
        if (view is YogaLayout) {
            adapter?.node?.setPadding(YogaEdge.LEFT, left)
            adapter?.node?.setPadding(YogaEdge.TOP, top)
            adapter?.node?.setPadding(YogaEdge.RIGHT, right)
            adapter?.node?.setPadding(YogaEdge.BOTTOM, bottom)
        } else {
            view.setPadding(
                MagicValue.toInt(left),
                MagicValue.toInt(top),
                MagicValue.toInt(right),
                MagicValue.toInt(bottom)
            )
        }
    }

    // --- Private Helpers: applyAlignmentProperties ---

    private fun applyAlignmentProperties(
        model: LayoutViewModel,
        adapter: NodeAdapter?
    ) {
        // Each setter looks up the model's key in a YogaEnumMaps table. It substitutes a fixed key
        // when the model field is null, and a fixed enum constant when the key is not in the
        // table. All six are written on every call, so an omitted field resets the node to that
        // default instead of leaving it as it was.
        adapter?.node?.setAlignSelf(
            YogaEnumMaps.alignSelfs()[model.alignSelf ?: -1]
                ?: YogaAlign.AUTO
        )
        // A null flexDirection uses key 0, and a key missing from the table falls back to ROW;
        // wrap and justifyContent use the same key 0 with NO_WRAP and FLEX_START as fallbacks.
        adapter?.node?.setFlexDirection(
            YogaEnumMaps.flexDirections()[model.flexDirection ?: 0]
                ?: YogaFlexDirection.ROW
        )
        adapter?.node?.setWrap(
            YogaEnumMaps.flexWraps()[model.flexWrap ?: 0]
                ?: YogaWrap.NO_WRAP
        )
        adapter?.node?.setJustifyContent(
            YogaEnumMaps.justifyContents()[model.justifyContent ?: 0]
                ?: YogaJustify.FLEX_START
        )
        // alignItems and alignContent use the keys 4 and 5 when null, and STRETCH when the key is
        // missing from the table.
        adapter?.node?.setAlignItems(
            YogaEnumMaps.alignItems()[model.alignItems ?: 4]
                ?: YogaAlign.STRETCH
        )
        adapter?.node?.setAlignContent(
            YogaEnumMaps.alignContents()[model.alignContent ?: 5]
                ?: YogaAlign.STRETCH
        )
    }

    // --- Private Helpers: applyFlexWithTemplate ---

    private fun applyFlexWithTemplate(
        model: LayoutViewModel,
        adapter: NodeAdapter?,
        template: ViewTemplate
    ) {
        // Same override order as applyFlexProperties: the resolved flex sets grow and shrink
        // together, then a non-null resolved flexGrow or flexShrink replaces its own half.
        val flex = SafeUtils.parseFloatOrElse(template.resolve(model.flex).asString(), 1f, 0f)
        adapter?.node?.apply {
            flexGrow = flex
            flexShrink = flex
        }

        val flexGrow = template.resolve(model.flexGrow).asString()
        if (flexGrow != null) {
            adapter?.node?.flexGrow = SafeUtils.parseFloatOr(flexGrow, 0f)
        }

        val flexShrink = template.resolve(model.flexShrink).asString()
        if (flexShrink != null) {
            adapter?.node?.flexShrink = SafeUtils.parseFloatOr(
                flexShrink, 0f
            )
        }

        // A null or blank resolved basis leaves the node's basis unchanged; other units are
        // ignored as in the non-template path.
        val flexBasisFramework = template.resolve(model.flexBasis).asString()
        if (!flexBasisFramework.isNullOrBlank()) {
            val flexBasisModelValue = DisplayScale.parseValue(flexBasisFramework)
            when (flexBasisModelValue.unit) {
                MagicUnit.PIXEL -> {
                    adapter?.node?.setFlexBasis(flexBasisModelValue.floatValue())
                }

                MagicUnit.PERCENT -> {
                    adapter?.node?.setFlexBasisPercent(flexBasisModelValue.value)
                }
                else -> {
                    // Unknown unit, ignore
                }
            }
        }
    }

    // --- Private Helpers: applyMarginWithTemplate ---

    private fun applyMarginWithTemplate(
        model: LayoutViewModel,
        adapter: NodeAdapter?,
        template: ViewTemplate
    ) {
        // Margins follow the padding precedence: per-edge values or 0f first, then horizontal and
        // vertical overriding their pair.
        val marginLeft = template.resolve(model.marginLeft).asString()
        val marginRight = template.resolve(model.marginRight).asString()
        val marginTop = template.resolve(model.marginTop).asString()
        val marginBottom = template.resolve(model.marginBottom).asString()
        val horizontal = template.resolve(model.marginHorizontal).asString()
        val vertical = template.resolve(model.marginVertical).asString()

        var left = marginLeft?.let {
            DisplayScale.parseValue(it).floatValue()
        } ?: 0f
        var right = marginRight?.let {
            DisplayScale.parseValue(it).floatValue()
        } ?: 0f
        var top = marginTop?.let {
            DisplayScale.parseValue(it).floatValue()
        } ?: 0f
        var bottom = marginBottom?.let {
            DisplayScale.parseValue(it).floatValue()
        } ?: 0f

        if (horizontal != null) {
            left = DisplayScale.parseValue(horizontal).floatValue()
            right = DisplayScale.parseValue(horizontal).floatValue()
        }

        if (vertical != null) {
            top = DisplayScale.parseValue(vertical).floatValue()
            bottom = DisplayScale.parseValue(vertical).floatValue()
        }

        // Margins always go to the node, whatever the view type. All four edges are written, so an
        // edge absent from the model is reset to 0 rather than kept.
        adapter?.node?.setMargin(YogaEdge.LEFT, left)
        adapter?.node?.setMargin(YogaEdge.TOP, top)
        adapter?.node?.setMargin(YogaEdge.RIGHT, right)
        adapter?.node?.setMargin(YogaEdge.BOTTOM, bottom)
    }

    // --- Private Helpers: applyMarginProperties ---

    private fun applyMarginProperties(
        model: LayoutViewModel,
        adapter: NodeAdapter?
    ) {
        // Non-template counterpart of applyMarginWithTemplate; marginVertical "6" with marginTop
        // "2" ends as top 6 and bottom 6.
        var left = model.marginLeft?.let {
            DisplayScale.parseValue(it).floatValue()
        } ?: 0f
        var right = model.marginRight?.let {
            DisplayScale.parseValue(it).floatValue()
        } ?: 0f
        var top = model.marginTop?.let {
            DisplayScale.parseValue(it).floatValue()
        } ?: 0f
        var bottom = model.marginBottom?.let {
            DisplayScale.parseValue(it).floatValue()
        } ?: 0f

        if (model.marginHorizontal != null) {
            left = DisplayScale.parseValue(model.marginHorizontal!!).floatValue()
            right = DisplayScale.parseValue(model.marginHorizontal!!).floatValue()
        }

        if (model.marginVertical != null) {
            top = DisplayScale.parseValue(model.marginVertical!!).floatValue()
            bottom = DisplayScale.parseValue(model.marginVertical!!).floatValue()
        }

        adapter?.node?.setMargin(YogaEdge.LEFT, left)
        adapter?.node?.setMargin(YogaEdge.TOP, top)
        adapter?.node?.setMargin(YogaEdge.RIGHT, right)
        adapter?.node?.setMargin(YogaEdge.BOTTOM, bottom)
    }

    /**
     * Image views built by this engine are BorderImageView instances.
     */
    override fun createImageView(context: Context): ImageView = BorderImageView(context)

    /**
     * Appends at the end; this is the fallback for addYogaChild when no node can be attached.
     */
    override fun appendChild(parent: ViewGroup, child: View) {
        parent.addView(child)
    }

    /**
     * Append counterpart of addYogaChildAtIndex, with the same requirement of a MagicYogaLayout
     * parent and a non-null node.
     */
    override fun addYogaChild(parent: ViewGroup, child: View, adapter: NodeAdapter?) {
        val ref = adapter?.node
        if (parent is MagicYogaLayout && ref != null) {
            parent.addYogaView(child, ref)
        } else {
            appendChild(parent, child)
        }
    }

    /**
     * Delegates to ViewGroup.indexOfChild, which returns -1 when the child is not in the parent.
     */
    override fun indexOfChild(parent: ViewGroup, child: View): Int {
        return parent.indexOfChild(child)
    }

    /**
     * Text views built by this engine are BorderTextView instances.
     */
    override fun createTextView(context: Context): TextView = BorderTextView(context)
}
