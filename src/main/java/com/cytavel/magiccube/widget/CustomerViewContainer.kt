/*
 * A vertical LinearLayout that has a MagicCubeCustomerFactoryTemplate build or refresh one child
 * view from the two data maps, then adds that child. After the children are drawn, a BorderHelper
 * paints a border over them, and the border setters pass their values straight to that helper.
 * Whenever layout is requested while a child exists, a parent that implements IParent is marked
 * dirty.
 */
package com.cytavel.magiccube.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.view.View
import android.widget.LinearLayout
import com.cytavel.magiccube.utils.BorderHelper

/**
 * @description: 自定义组件 View 容器
 */
@SuppressLint("ViewConstructor")
class CustomerViewContainer(context: Context, val template: MagicCubeCustomerFactoryTemplate) :
    LinearLayout(context) {

    init {
        this.orientation = LinearLayout.VERTICAL
    }

    private val hbBorderHelper = BorderHelper(context, this)


    fun createViewV2(
        typeName: String,
        scopeData: HashMap<String, Any>,
        allData: HashMap<String, Any>
    ) {
        // The template receives allData before scopeData, the reverse of this method's parameter
        // order. The built view gets MATCH_PARENT in both directions, so it fills the container.
        val view =
            template.createView(context, typeName, allData, scopeData)
                .let {
                    it.layoutParams = LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.MATCH_PARENT
                    )
                    it
                }
        addView(view)
    }

    override fun dispatchDraw(canvas: Canvas?) {
        // Children are drawn first, so the border painted by the helper sits on top of them.
        super.dispatchDraw(canvas)
        canvas?.let {
            hbBorderHelper.draw(canvas)
        }
    }

    fun updateViewV2(
        view: View,
        scopeData: HashMap<String, Any>,
        allData: HashMap<String, Any>
    ) {
        // Same argument swap as createViewV2; the refreshed view is then added as a child of this
        // container.
        template.updateView(view, allData, scopeData)
        addView(view)
    }

    /**
     * The dp value is cut to an Int, so 4.7 becomes 4.
     */
    fun setRadius(radiusDp: Float) {
        hbBorderHelper.setRadius(radiusDp.toInt())
    }

    fun setStrokeColor(color: Int) {
        hbBorderHelper.setBorderColor(color)
    }

    fun setStrokeWidth(width: Float) {
        hbBorderHelper.setBorderWidth(width)
    }

    fun setStrokeWidthColor(width: Float, radius: Float, color: Int) {
        hbBorderHelper.setBorderColor(color)
        hbBorderHelper.setBorderWidth(width)
        setRadius(radius)
    }

    fun setDash(isDash: Boolean) {
    }

    override fun requestLayout() {
        super.requestLayout()

        // Skipped while the container is empty, so only a container holding content marks its
        // IParent parent dirty.
        if (this.getChildAt(0) != null) {
            (parent as? IParent)?.markDirty(this)
        }
    }
}
