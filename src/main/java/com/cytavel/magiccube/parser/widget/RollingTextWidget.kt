/*
 * Drives a WKRollingTextView from a rolling-text model and its template. initView builds the view
 * with a 750 ms accelerate-decelerate animation and the digits as a character order. render
 * resolves direction, delay, typeface, size, color and text through the template. Size, color and
 * text are pushed only when propertiesObserver reports a change. The first text on a blank view is
 * set at once; later text is posted after the delay through one reused SetTextRunnable. render
 * registers this widget as the view's layout-request handler, so onRequestLayout can forward to
 * markDirty.
 */
package com.cytavel.magiccube.parser.widget

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.animation.AccelerateDecelerateInterpolator
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.RollingTextModel
import com.cytavel.magiccube.parser.ParserErrors
import com.cytavel.magiccube.parser.engine.ColorParser
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.v2.template.RollingTextTemplate
import com.cytavel.magiccube.v2.template.ViewTemplate
import com.cytavel.magiccube.widget.rollingtext.IWKTickerRequestLayoutHandler
import com.cytavel.magiccube.widget.rollingtext.WKRollingTextView
import com.cytavel.magiccube.widget.rollingtext.strategy.Direction
import com.cytavel.magiccube.widget.rollingtext.strategy.PayNormalAnimationStrategy
import com.cytavel.magiccube.widget.rollingtext.strategy.Strategy
import java.lang.ref.WeakReference

class RollingTextWidget(context: Context) : BaseWidget<WKRollingTextView>(context),
    IWKTickerRequestLayoutHandler {


    /**
     * Created lazily and then reused, so removeCallbacks with the same instance cancels any text
     * update still pending.
     */
    private var setTextRunnable:SetTextRunnable? = null

    override fun initView(): WKRollingTextView {
        val result = WKRollingTextView(context)
        result.setAnimationDuration(750L)
        result.setAnimationInterpolator(AccelerateDecelerateInterpolator())
        result.addCharOrder("0123456789")
        return result
    }

    override fun render(baseViewModel: BaseViewModel, temple: ViewTemplate) {
        super.render(baseViewModel, temple)
        // If the model or template is not the rolling type, render stops after the base render and
        // none of the rolling setup below is applied.
        val baseModel = baseViewModel as? RollingTextModel ?: return
        val temple = temple as? RollingTextTemplate ?: return
        view.setITickerRequestLayoutHandler(this)
        // Vertical centering is always kept, combined with the model's horizontal alignment, which
        // defaults to LEFT.
        view.setGravity(Gravity.CENTER_VERTICAL or (baseModel.layout?.textAlign ?: Gravity.LEFT))
        view.setTextStyle(baseModel.text?.fontWeight ?: "")
        val rollingDirection = temple.rollingText(baseModel.rollingDirection).stringValue()
        // Any other value, including null, scrolls down.
        val strategy = if (rollingDirection == "up") {
            PayNormalAnimationStrategy(Direction.SCROLL_UP)
        } else {
            PayNormalAnimationStrategy(Direction.SCROLL_DOWN)
        }
        view.setCharStrategy(Strategy.NonZeroFirstAnimation(strategy))
        val rollingAnimDelay = temple.rollingText(baseModel.rollingAnimDelay).longValue() ?: 0L
        // Negative delays are clamped, so -200 becomes 0 and the update is simply posted without
        // delay.
        val rollingDelayTimeMs = rollingAnimDelay.coerceAtLeast(0L)
        baseModel.text?.findTypeface(context)?.let {
            view.typeface = it
        }
        // When the changed size resolves to null, the size falls back to parsing "16rpx".
        propertiesObserver.inject(
            "RollingTextWidget_textSize",
            temple.rollingText(baseModel.text?.fontSize)
        ).takeIf { it.changed }?.let { result ->
            view.setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                result.newStringValue()?.let { ParserErrors.DisplayScale.parse(it) }
                    ?: ParserErrors.DisplayScale.parse("16rpx")
            )
        }

        propertiesObserver.inject(
            "RollingTextWidget_textColor",
            temple.rollingText(baseModel.text?.color)
        ).takeIf { it.changed }?.let {
            // A null color falls back to "#000000".
            view.setTextColor(ColorParser.parse(it.newStringValue() ?: "#000000"))
        }
        propertiesObserver.inject(
            "RollingTextWidget_content_source",
            temple.rollingText(baseModel.text?.content)
        ).takeIf { it.changed }?.let { it.newStringValue() ?: "" }?.let {
            // Any earlier pending update is removed before reposting. If a second change arrives
            // within the delay window, only the second text is shown.
            if(view.text.isBlank()) {
                view.text = it
            } else {
                if (setTextRunnable == null) {
                    setTextRunnable = SetTextRunnable(view)
                }
            setTextRunnable?.text = it
            view.removeCallbacks(setTextRunnable)
            view.postDelayed(setTextRunnable, rollingDelayTimeMs)
            }
        }
        // Target content takes the same path and shares the runnable. If content and target both
        // change in one render, the target's text overwrites the runnable's text and is the one
        // shown.
        propertiesObserver.inject(
            "RollingTextWidget_content_target",
            temple.rollingText(baseModel.targetContent)
        ).takeIf { it.changed }?.let { it.newStringValue() ?: "" }?.let {
            if(view.text.isBlank()) {
                view.text = it
            } else{
                if (setTextRunnable == null) {
                    setTextRunnable = SetTextRunnable(view)
                }
                setTextRunnable?.text = it
                view.removeCallbacks(setTextRunnable)
                view.postDelayed(setTextRunnable, rollingDelayTimeMs)
            }
        }
    }

    override fun onRequestLayout() {
        markDirty()
    }

    /**
     * Holds the view only weakly, so a pending post does not keep it alive. If the view has been
     * collected, the update is dropped, and null text is shown as empty.
     */
    private class SetTextRunnable(view: WKRollingTextView) : Runnable {
        private val weakView = WeakReference(view)
        var text: String? = null

        override fun run() {
            val view = weakView.get() ?: return
            val text = text ?: ""
            SafeUtils.runSafely {
                view.text = text
            }
        }
    }
}
