/*
 * Shows a Lottie animation described by a LottieViewModel. render evaluates the source and, when
 * it is non-blank, pushes progress bounds, speed, repeat mode, listener parameters, sizing and
 * scale type onto the view. A new composition is loaded only when the source differs from the last
 * one that loaded. Progress bounds and speed pass through the properties observer, so the view is
 * updated only for results marked changed. The nested listener forwards animation start and end to
 * the model's script hooks through the widget.
 */
package com.cytavel.magiccube.parser.widget

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.view.View
import android.widget.ImageView
import com.cytavel.magiccube.model.contractmodel.BaseViewModel
import com.cytavel.magiccube.model.contractmodel.LottieViewModel
import com.cytavel.magiccube.utils.AspectRatioApplier
import com.cytavel.magiccube.utils.LottieHelper
import com.cytavel.magiccube.utils.SafeUtils
import com.cytavel.magiccube.v2.template.ViewTemplate
import com.cytavel.magiccube.widget.SafeLottieAnimationView
import java.lang.ref.WeakReference

internal class LottieWidget(context: Context) : BaseWidget<SafeLottieAnimationView>(context) {

    /**
     * Source of the composition last applied. It is set only inside a load callback that got a
     * non-null composition, so a null load leaves it unchanged and the next render tries again.
     */
    private var curSrc: String? = null
    private val lottieAnimatorListener: LottieAnimatorListener by lazy { LottieAnimatorListener() }

    override fun initView(): SafeLottieAnimationView {
        val view = SafeLottieAnimationView(context)
        view.repeatCount = ValueAnimator.INFINITE
        return view
    }

    override fun render(baseViewModel: BaseViewModel, template: ViewTemplate) {
        super.render(baseViewModel, template)
        val model = baseViewModel as? LottieViewModel ?: return
        val src = template.evaluate(model.src).asString()

        if (src.isNullOrBlank()) {
            // INVISIBLE rather than GONE keeps the view's space in the layout while nothing is
            // shown.
            view.visibility = View.INVISIBLE
            return
        }
        view.visibility = View.VISIBLE

        val minResult = propertiesObserver.inject("initMinProgress",
            template.evaluate(model.initMinProgress))
        val minChanged = minResult.changed
        // A missing min or max falls back to 0f, and both bounds are reapplied together when
        // either one changed.
        val minProgress = minResult.newFloatValue() ?: 0f
        val maxResult = propertiesObserver.inject("initMaxProgress",
            template.evaluate(model.initMaxProgress))
        val maxChanged = maxResult.changed
        val maxProgress = maxResult.newFloatValue() ?: 0f

        if (minChanged || maxChanged) {
            view.setMinAndMaxProgress(minProgress, maxProgress)
        }

        val animResult = propertiesObserver.inject("lottieAnimationSpeed",
            template.evaluate(model.animationSpeed))

        if (animResult.changed) {
            view.speed = animResult.newFloatValue() ?: 1f
        }

        // repeat 1 means play once (repeatCount 0); any other value loops forever.
        val repeat = if (model.repeat == 1) {
            0
        } else {
            ValueAnimator.INFINITE
        }
        view.repeatCount = repeat

        // The single lazy listener is re-pointed at the current model and template on every render
        // before it is added to the view.
        lottieAnimatorListener.initParams(this, model, template)
        view.addAnimatorListener(lottieAnimatorListener)
        val adjust = template.evaluate(model.adjust).asBoolean() ?: false
        if (adjust) {
            view.adjustViewBounds = true
            view.scaleType = ImageView.ScaleType.FIT_XY
        } else {
            // Without adjust, the yoga node is passed to AspectRatioApplier together with the
            // source and the model's layout, instead of the view stretching with FIT_XY.
            AspectRatioApplier
                .applyAspectRatio(nodeAdapter?.yogaNode(), src, model.layout)
        }

        if (src.isNotBlank() && curSrc != src) {
            if (adjust) {
                LottieHelper.loadLottieComposition(context, src) { lcr ->
                    if (lcr == null) return@loadLottieComposition
                    curSrc = src
                    view.setComposition(lcr)
                    view.playAnimation()
                    // Only the adjust path calls markDirty, once the new composition is set and
                    // playing.
                    markDirty()
                }
            } else {
                LottieHelper.loadLottieComposition(context, src) { lcr ->
                    if (lcr == null) return@loadLottieComposition
                    curSrc = src
                    view.setComposition(lcr)
                    view.playAnimation()
                }
            }
        }

        val fit = template.evaluate(model.fit).asString()
        // A blank or unknown fit falls back to FIT_CENTER, except that a blank fit keeps FIT_XY under adjust.
        val scaleType = if (fit.isNullOrBlank()) {
            ImageView.ScaleType.FIT_CENTER
        } else {
            when (fit) {
                "contain" -> {
                    ImageView.ScaleType.CENTER_INSIDE
                }
                "cover" -> {
                    ImageView.ScaleType.CENTER_CROP
                }
                "fill" -> {
                    ImageView.ScaleType.FIT_XY
                }
                else -> {
                    ImageView.ScaleType.FIT_CENTER
                }
            }
        }
        if (!adjust || !fit.isNullOrBlank()) {
            view.scaleType = scaleType
        }
    }

    internal fun playWithProgress(min: Float, max: Float) {
        SafeUtils.runSafely {
            // Both ends are clamped to 0..1 before use; e.g. min -0.2 and max 1.5 become 0 and 1,
            // while 0.3 stays 0.3.
            val minP = if (min < 0) 0f else if (min > 1) 1f else min
            val maxP = if (max < 0) 0f else if (max > 1) 1f else max
            view.setMinAndMaxProgress(minP, maxP)
            view.playAnimation()
        }

    }

    /**
     * Widget and template are held through weak references and the model is held strongly. Each
     * callback returns silently once either weak reference has been cleared, and repeat and cancel
     * do nothing.
     */
    internal class LottieAnimatorListener : Animator.AnimatorListener {
        override fun onAnimationRepeat(animation: Animator) {}

        private var weakWidget: WeakReference<LottieWidget>? = null
        private var vm: LottieViewModel? = null
        private var weakTemplate: WeakReference<ViewTemplate>? = null

        fun initParams(lottieWidget: LottieWidget, vm: LottieViewModel, template: ViewTemplate) {
            this.weakWidget = WeakReference(lottieWidget)
            this.vm = vm
            this.weakTemplate = WeakReference(template)
        }

        override fun onAnimationEnd(animation: Animator) {
            val widget = weakWidget?.get() ?: return
            val template = weakTemplate?.get() ?: return
            val vm = vm ?: return
            // Runs the model's onLottieAnimationEnd script against the template captured at the
            // latest render.
            widget.handleJSLogicScript(vm.onLottieAnimationEnd, template)

        }

        override fun onAnimationCancel(animation: Animator) {
        }

        override fun onAnimationStart(animation: Animator) {
            val widget = weakWidget?.get() ?: return
            val template = weakTemplate?.get() ?: return
            val vm = vm ?: return
            widget.handleJSLogicScript(vm.onLottieAnimationStart, template)
        }
    }
}
