/*
 * Shows an empty-state panel inside this FrameLayout: an image, a main line, an optional second
 * line and a row of buttons, all inflated from one layout. The constructor reads the XML
 * attributes into fields. initViews then applies the chosen style's sizes and margins and pushes
 * the stored text and image into the child views. The fields keep the current content, so setStyle
 * can rerun initViews without losing it, and each public setter writes both its field and its
 * view. Buttons are built only when setButtons is called, using the size the style last set.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.cytavel.hellobikeatlas.R
import com.cytavel.rentcar.R as Rt

class HMUIEmptyView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * -1 means no resource image is set, and initViews skips the image when it sees it.
     */
    private var imgResId = -1
    private var contentText = ""
    private var subContentText = ""
    private var style = 0

    /**
     * These defaults match STYLE_GLOBAL; initViews overwrites them for the style actually chosen.
     * The content sizes are in sp because they go through TextView's float textSize setter.
     */
    private var contentTextSize = 16f
    private var contentTextTopMargin =
        context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
    private var subContentTextSize = 14f
    private var subContentTextTopMargin =
        context.resources.getDimensionPixelSize(R.dimen.hmui_size_8dp)
    private var buttonTextSize = 16f
    private var buttonTopMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
    private var buttonHeight = context.resources.getDimensionPixelSize(R.dimen.hmui_size_40dp)

    init {
        // Inflation must come first because initViews looks the children up by id.
        LayoutInflater.from(context).inflate(R.layout.layout_hmui_empty_view, this)
        initAttrs(attrs)
        initViews(context)
    }

    private fun initAttrs(attrs: AttributeSet?) {
        // Without attributes the fields keep their defaults, so the view starts in STYLE_GLOBAL
        // with no image and empty text.
        attrs ?: return
        val typedArray = context?.obtainStyledAttributes(attrs, R.styleable.HMUIEmptyView)
        // Styleable entries are read by position: 0 is the content text, 1 the image, 2 the style
        // and 3 the sub-content.
        style = typedArray?.getInt(2, STYLE_GLOBAL) ?: STYLE_GLOBAL
        imgResId = typedArray?.getResourceId(1, -1) ?: -1
        contentText = typedArray?.getString(0) ?: ""
        subContentText = typedArray?.getString(3) ?: ""
        typedArray?.recycle()
    }

    private fun initViews(ctx: Context) {
        val style = this.style
        // A style other than the two constants matches no branch and leaves the previous sizes and
        // margins in place.
        when (style) {
            STYLE_GLOBAL -> {
                contentTextSize = 16f
                subContentTextSize = 14f
                buttonTextSize = 16f
                contentTextTopMargin =
                    ctx.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
                subContentTextTopMargin =
                    ctx.resources.getDimensionPixelSize(R.dimen.hmui_size_8dp)
                buttonTopMargin =
                    ctx.resources.getDimensionPixelSize(R.dimen.hmui_size_20dp)
                buttonHeight =
                    ctx.resources.getDimensionPixelSize(R.dimen.hmui_size_40dp)
            }
            STYLE_PART -> {
                contentTextSize = 14f
                subContentTextSize = 12f
                buttonTextSize = 14f
                contentTextTopMargin =
                    ctx.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp)
                subContentTextTopMargin =
                    ctx.resources.getDimensionPixelSize(R.dimen.hmui_size_6dp)
                buttonTopMargin =
                    ctx.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
                buttonHeight =
                    ctx.resources.getDimensionPixelSize(R.dimen.hmui_size_32dp)
            }
        }
        // An image set with setImg keeps imgResId at -1, so rerunning this after setStyle leaves
        // that bitmap or drawable alone.
        imgResId.takeIf { it != -1 }?.let { setImgResource(it) }
        findViewById<TextView>(Rt.id.tvContent)?.let {
            // Goes through the setter so the view text matches the field; for the sub-content line
            // the setter also sets its visibility.
            setContentText(contentText)
            it.textSize = contentTextSize
            (it.layoutParams as? LinearLayout.LayoutParams)?.let { lp ->
                lp.topMargin = contentTextTopMargin
                it.layoutParams = lp
            }
        }
        findViewById<TextView>(Rt.id.tvSubContent)?.let {
            setSubContent(subContentText)
            it.textSize = subContentTextSize
            (it.layoutParams as? LinearLayout.LayoutParams)?.let { lp ->
                lp.topMargin = subContentTextTopMargin
                it.layoutParams = lp
            }
        }
        // Only the container margin changes here; buttons already in the row keep their old height
        // and text size until setButtons runs again.
        findViewById<LinearLayout>(Rt.id.llButton)?.let {
            (it.layoutParams as? LinearLayout.LayoutParams)?.let { lp ->
                lp.topMargin = buttonTopMargin
                it.layoutParams = lp
            }
        }
    }

    /**
     * Reapplies the sizes, margins, text and resource image for the new style.
     */
    fun setStyle(style: Int) {
        this.style = style
        context?.let {
            initViews(it)
        }
    }

    fun setImgResource(resId: Int) {
        imgResId = resId
        findViewById<ImageView>(Rt.id.ivImg)?.setImageResource(imgResId)
    }

    fun setContentText(text: String) {
        contentText = text
        findViewById<TextView>(Rt.id.tvContent)?.let {
            it.text = text
        }
    }

    fun setSubContent(text: String) {
        subContentText = text
        findViewById<TextView>(Rt.id.tvSubContent)?.let {
            it.text = subContentText
            // An empty string hides the line with GONE, so neither it nor its top margin takes
            // space.
            it.visibility = if (subContentText.isNotEmpty()) View.VISIBLE else View.GONE
        }
    }

    fun setImg(bitmap: Bitmap) {
        // Clearing the resource id stops a later initViews from replacing this image with the old
        // resource.
        imgResId = -1
        findViewById<ImageView>(Rt.id.ivImg)?.setImageBitmap(bitmap)
    }

    fun setImg(drawable: Drawable) {
        imgResId = -1
        findViewById<ImageView>(Rt.id.ivImg)?.setImageDrawable(drawable)
    }

    /**
     * Replaces every button in the row with count new ones; a count of 0 or less gives an empty
     * list and leaves the row empty. The callback gets the list before the buttons are added, so
     * it can set their text or listeners.
     */
    fun setButtons(count: Int, callback: ((List<HMUIButton2>) -> Unit)? = null) {
        context?.let { ctx ->
            val buttons = mutableListOf<HMUIButton2>()
            for (i in 1..count) {
                val button = HMUIButton2(ctx)
                buttons.add(button)
            }
            callback?.invoke(buttons)
            findViewById<LinearLayout>(Rt.id.llButton)?.let { linearLayout ->
                linearLayout.removeAllViews()
                buttons.forEach { btn ->
                    btn.textSize = buttonTextSize
                    linearLayout.addView(
                        btn,
                        LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            buttonHeight
                        )
                    )
                }
            }
        }
    }

    companion object {
        const val STYLE_GLOBAL = 0
        const val STYLE_PART = 1
    }
}
