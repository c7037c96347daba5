/*
 * Shows a map anchor: it inflates a layout with a text bubble and an anchor image, and runs a
 * three-phase frame animation on that image while loading. startLoading plays the start sequence,
 * and its end callback swaps in the looping-phase "ing" sequence. stopLoading stops either of
 * those and plays the end sequence, whose callback puts the start drawable back as the idle
 * background. The loading flag makes repeated start or stop calls do nothing, and detaching from
 * the window calls stopLoading. showBubble fills the two texts and picks vertical margins by
 * measuring whether the main text is wider than its maximum width.
 */
package com.cytavel.vehiclemap.component.anchor

import android.content.Context
import android.content.res.Resources
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import com.cytavel.rentcar.R
import com.cytavel.vehiclemap.component.poi.VehiclePoi

public open class VehicleAnchor : FrameLayout, AnchorView {

    /**
     * Reads the same field as getBusinessType; it defaults to "1".
     */
    override fun getBizType(): String = businessType

    override fun setBizType(type: String) {
        businessType = type
    }

    /**
     * Converts dp to px; it comes from the system resources, not from this view's context.
     */
    private val density = Resources.getSystem().displayMetrics.density
    private var vehiclePoi: VehiclePoi? = null

    override fun getVehiclePoi(): VehiclePoi? = vehiclePoi

    override fun setVehiclePoi(poi: VehiclePoi?) {
        vehiclePoi = poi
    }

    /**
     * Every constructor inflates vehicle_anchor into this frame with attachToRoot true, so the ids
     * looked up below are children of this view.
     */
    public constructor(context: Context) : super(context) {
        LayoutInflater.from(getContext())
            .inflate(R.layout.vehicle_anchor, this, true);
    }

    public constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        LayoutInflater.from(getContext())
            .inflate(R.layout.vehicle_anchor, this, true);
    }

    public constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr) {
        LayoutInflater.from(getContext())
            .inflate(R.layout.vehicle_anchor, this, true);
    }

    /**
     * stopLoading returns at once unless loading is true; otherwise it switches the image to the
     * end sequence.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopLoading()
    }

    override fun showBubble(text: CharSequence, desc: CharSequence?) {
        findViewById<TextView>(R.id.tvBubble).setText(text)
        findViewById<TextView>(R.id.tvBubbleDesc).setText(desc)

        // A null or empty desc hides the description line.
        if (desc.isNullOrEmpty()) {
            findViewById<TextView>(R.id.tvBubbleDesc).isVisible = false
        } else {
            findViewById<TextView>(R.id.tvBubbleDesc).isVisible = true
        }

        // The single-line pixel width of the text is compared with the max width plus 1dp of
        // slack. For example, at density 3 and maxWidth 600, the threshold is 603, so a width of
        // 610 counts as two lines and gets 18px margins.
        var totalWidth = findViewById<TextView>(R.id.tvBubble).paint.measureText(text.toString());
        val maxWidth = (findViewById<TextView>(R.id.tvBubble).layoutParams as ConstraintLayout.LayoutParams).matchConstraintMaxWidth
        if (totalWidth > maxWidth + density) {//两行文字,上下padding设置为6dp
            val padding = 6 * density
            val padingInt = padding.toInt()
            (findViewById<TextView>(R.id.tvBubble).layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = padingInt
                // When a description follows, the main text gets no bottom margin and the
                // description carries it instead.
                bottomMargin = if (desc.isNullOrEmpty()) padingInt else 0
            }
            (findViewById<TextView>(R.id.tvBubbleDesc).layoutParams as ConstraintLayout.LayoutParams).apply {
                // This is set even when the description is hidden.
                bottomMargin = padingInt
            }
        } else {//单行文字,上下padding设置为气泡边距
            // getBubbleMargin() is in dp: the default 10 gives 30px at density 3.
            val padding = getBubbleMargin() * density
            val padingInt = padding.toInt()
            (findViewById<TextView>(R.id.tvBubble).layoutParams as ConstraintLayout.LayoutParams).apply {
                topMargin = padingInt
                bottomMargin = if (desc.isNullOrEmpty()) padingInt else 0
            }
            (findViewById<TextView>(R.id.tvBubbleDesc).layoutParams as ConstraintLayout.LayoutParams).apply {
                bottomMargin = padingInt
            }
        }
        // Shown with isVisible, but hideBubble uses isInvisible, so a hidden bubble still takes
        // its layout space.
        findViewById<ConstraintLayout>(R.id.clBubble).isVisible = true
    }

    override fun setArrowVisible(visible: Boolean) {
        findViewById<ImageView>(R.id.ivBubbleCorner).isVisible = visible
    }

    override fun showBubble(text: String, desc: String?) {
        // The String overload forwards to the CharSequence version.
        showBubble(text as CharSequence, desc)
    }

    override fun hideBubble() {
        findViewById<ConstraintLayout>(R.id.clBubble).isInvisible = true
    }

    /**
     * Value in dp, used by showBubble for single-line text; it is an override, so subclasses can
     * change it.
     */
    override fun getBubbleMargin(): Int {
        return 10
    }

    /**
     * Duration given to every frame; the 11-frame start sequence is 11 × 40 = 440 per pass.
     */
    private val frameDuration: Int = 40

    /**
     * Each drawable is built on first use, then reused across start and stop cycles.
     */
    private val startAnimDrawableX: FrameAnimDrawable by lazy { getStartAnimDrawable() }
    private val ingAnimDrawableX: FrameAnimDrawable by lazy { getIngAnimDrawable() }
    private val endAnimDrawableX: FrameAnimDrawable by lazy { getEndAnimDrawable() }

    private var loading = false

    private var businessType = "1"

    /**
     * Frames 00 to 10; it ends on frame 10, where the ing sequence begins.
     */
    private fun getStartAnimDrawable() = FrameAnimDrawable().apply {
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor00, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor01, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor02, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor03, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor04, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor05, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor06, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor07, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor08, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor09, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor10, context.theme), frameDuration)
    }

    /**
     * Frames 10 to 20; it ends on frame 20, where the end sequence begins.
     */
    private fun getIngAnimDrawable() = FrameAnimDrawable().apply {
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor10, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor11, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor12, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor13, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor14, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor15, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor16, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor17, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor18, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor19, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor20, context.theme), frameDuration)
    }

    /**
     * Frames 20 to 35, then frame 00, the first frame of the start drawable that the end callback
     * reinstalls.
     */
    private fun getEndAnimDrawable() = FrameAnimDrawable().apply {
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor20, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor21, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor22, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor23, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor24, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor25, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor26, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor27, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor28, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor29, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor30, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor31, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor32, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor33, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor34, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor35, context.theme), frameDuration)
        addFrame(resources.getDrawable(R.drawable.hitch_anim_anchor00, context.theme), frameDuration)
    }

    override fun startLoading() {
        // Guard: calling again while loading does nothing, so the start sequence is not restarted.
        if (loading) return
        loading = true

        // Registered before start() so that the handoff to the ing sequence happens when the start
        // sequence finishes.
        startAnimDrawableX.setOnAnimEnd {
            startAnimDrawableX.stop()
            findViewById<ImageView>(R.id.ivAnchor).background = ingAnimDrawableX
            ingAnimDrawableX.start()
        }

        // Stops whatever phase is still running, for example an end sequence begun by a recent
        // stopLoading.
        if (ingAnimDrawableX.isRunning) ingAnimDrawableX.stop()
        if (endAnimDrawableX.isRunning) endAnimDrawableX.stop()
        // Reassigns the background only when it differs from the start drawable, which is the idle
        // background after an end sequence.
        if (findViewById<ImageView>(R.id.ivAnchor).background != startAnimDrawableX)
            findViewById<ImageView>(R.id.ivAnchor).background = startAnimDrawableX
        startAnimDrawableX.start()

    }

    override fun stopLoading() {
        // Guard: the end sequence only plays after a matching startLoading.
        if (!loading) return
        loading = false

        if (startAnimDrawableX.isRunning) startAnimDrawableX.stop()
        if (ingAnimDrawableX.isRunning) ingAnimDrawableX.stop()

        // When the end sequence finishes, the start drawable is restored as the idle background,
        // and postInvalidate requests a redraw.
        endAnimDrawableX.setOnAnimEnd {
            endAnimDrawableX.stop()
            findViewById<ImageView>(R.id.ivAnchor).background = startAnimDrawableX
            findViewById<ImageView>(R.id.ivAnchor).postInvalidate()
        }
        // Replaces whichever drawable was showing.
        findViewById<ImageView>(R.id.ivAnchor).background = endAnimDrawableX
        endAnimDrawableX.start()
    }

    /**
     * The same container that showBubble shows and hideBubble hides.
     */
    override fun getBubbleContainer(): View {
        return findViewById<ConstraintLayout>(R.id.clBubble)
    }

    /**
     * The same field as getBizType and setBizType.
     */
    fun getBusinessType(): String {
        return businessType
    }

    fun setBusinessType(businessType: String) {
        this.businessType = businessType
    }

}
