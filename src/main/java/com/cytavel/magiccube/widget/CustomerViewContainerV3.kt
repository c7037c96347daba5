/*
 * A FrameLayout that hosts a CustomComponent and passes window attach and detach, plus changes in
 * whether the user can see it, on to that component. It also draws a BorderHelper border over its
 * children. hasVisible holds the last visibility sent, so each real change reaches the component
 * once, even though both onVisibilityAggregated and onVisibilityChanged feed it. After a detach,
 * or on becoming hidden, release runs when AppHelper reports the context is no longer alive.
 * Release removes the children and releases the component, and hasReleased lets its body run at
 * most once. setComponent must be called first for any callback to reach a component.
 */
package com.cytavel.magiccube.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.cytavel.magiccube.utils.AppHelper
import com.cytavel.magiccube.utils.BorderHelper
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.v2.bridge.CustomComponent

/**
 * 自定义组件 View 容器
 * 重点关注控件的回收逻辑
 */
internal class CustomerViewContainerV3 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), IBorder {

    /**
     * 标记是否对用户可见
     */
    private var hasVisible = false

    /**
     * Bound to this view; dispatchDraw asks it to paint, and every border setter below forwards to
     * it.
     */
    private val hbBorderHelper: BorderHelper = BorderHelper(context, this)

    /**
     * v3版本的自定义组件
     */
    private var component: CustomComponent<out View>? = null

    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        canvas?.let {
            hbBorderHelper.draw(canvas)
        }
    }

    /**
     * A container that is detached or hidden but whose context is still alive keeps its children
     * and component, so it can be shown again.
     */
    private fun checkRelease() {
        if (!AppHelper.isContextAlive(context)) {
            release()
        }
    }

    override fun onAttachedToWindow() {
        // The framework callback and the component callback go to separate runSafely calls, and
        // the component is told after the framework.
        SafeUtils.runSafely({
            super.onAttachedToWindow()
        })
        SafeUtils.runSafely({
            component?.onAttachedToWindow()
        })
    }

    override fun onDetachedFromWindow() {
        SafeUtils.runSafely({
            super.onDetachedFromWindow()
        })
        SafeUtils.runSafely({
            component?.onDetachedFromWindow()
        })
        // Checked only after the component has heard of the detach.
        checkRelease()
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        // Aggregated visibility also reflects ancestors. Comparing with hasVisible means two true
        // reports in a row notify the component only once.
        if (hasVisible != isVisible) {
            hasVisible = isVisible
            SafeUtils.runSafely({
                component?.onVisibilityChanged(hasVisible)
            })
            if (!hasVisible) {
                checkRelease()
            }
        }
    }

    /**
     * Created once and reused for every getLocalVisibleRect call.
     */
    private val rect by lazy { Rect() }

    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Counts as visible only when VISIBLE and part of the view is on screen. A VISIBLE view
        // that is fully clipped matches neither branch, so hasVisible stays as it was.
        if (visibility == View.VISIBLE && getLocalVisibleRect(rect)) {
            // 对用户可见
            if (!hasVisible) {
                hasVisible = true
                SafeUtils.runSafely({
                    component?.onVisibilityChanged(true)
                })
            }
        } else if (View.GONE == visibility || View.INVISIBLE == visibility) {
            // 对用户不可见
            if (hasVisible) {
                hasVisible = false
                SafeUtils.runSafely({
                    component?.onVisibilityChanged(false)
                })
                checkRelease()
            }
        }
    }

    /**
     * Once set, nothing resets it, so later release calls do nothing.
     */
    private var hasReleased = false
    internal fun release() {
        if (!hasReleased) {
            SafeUtils.runSafely({
                // Children are removed before the component is told to release.
                removeAllViews()
            })
            SafeUtils.runSafely({
                component?.release()
            })
            hasReleased = true
        }
    }

    override fun setRadius(radiusDp: Float) {
        hbBorderHelper.setRadius(radiusDp.toInt())
    }

    override fun setStrokeColor(color: Int) {
        hbBorderHelper.setBorderColor(color)
    }

    override fun setStrokeWidth(width: Float) {
        hbBorderHelper.setBorderWidth(width)
    }

    fun setStrokeWidthColor(width: Float, radius: Float, color: Int) {
        hbBorderHelper.setBorderColor(color)
        hbBorderHelper.setBorderWidth(width)
        // Goes through setRadius, so the radius is cut to an Int the same way.
        setRadius(radius)
    }

    fun setComponent(component: CustomComponent<out View>) {
        this.component = component
    }

    /**
     * Corner radii in order: left-top, right-top, right-bottom, left-bottom.
     */
    override fun setRadii(lt: Float, rt: Float, rb: Float, lb: Float) {
        hbBorderHelper.setRadii(lt, rt, rb, lb)
    }

    override fun setShadow(
        shadowColor: Int,
        shadowOffsetX: Float,
        shadowOffsetY: Float,
        shadowBlurRadius: Float
    ) {
        // 不处理
    }

    override fun setDash(isDash: Boolean, lineLength: Float, spaceLength: Float) {
        hbBorderHelper.setDash(isDash, lineLength, spaceLength)
    }

    override fun setPressedStateChangedListener(listener: IPressedStateChangedListener?) {
        // 不处理
    }

    override fun requestLayout() {
        super.requestLayout()

        // Same rule as the vertical container: only a container with a child marks an IParent
        // parent dirty.
        if (this.getChildAt(0) != null) {
            (parent as? IParent)?.markDirty(this)
        }
    }
}
