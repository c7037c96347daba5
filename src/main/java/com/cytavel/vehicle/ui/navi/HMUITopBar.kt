/*
 * Builds a top navigation bar by inflating a fixed layout into a RelativeLayout and exposing
 * setters for its title, right-side text, two right-side images, bottom divider and close button.
 * Every constructor funnels into init, which inflates the children and wires their clicks, then
 * applies XML attributes through the same public setters callers use later. Clicks on each child
 * go to a private dispatch method that forwards to an optional listener field, so a click with no
 * listener set does nothing. The right text and the right images share the right slot: showing one
 * hides the other.
 */
package com.cytavel.vehicle.ui.navi

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.hellobikeatlas.R
import com.cytavel.rentcar.R as RentCarR
import com.cytavel.vehicle.ui.iconfont.IconFontTextView
import com.cytavel.bundlelibrary.business.view.NoDoubleClickListener

class HMUITopBar : RelativeLayout {

    constructor(context: Context) : super(context) {
        init(context, null)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init(context, attrs)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    /**
     * initView has to run before any attribute is applied, because the setters look up children by
     * id and those children only exist after inflation. When attrs is null, as from the
     * one-argument constructor, no theme style is applied and the layout's own look stays.
     */
    private fun init(context: Context, attrs: AttributeSet?) {
        initView()
        if (attrs != null) {
            // All reads below must finish before recycle at the end, since a recycled TypedArray
            // cannot be read.
            val array = context.obtainStyledAttributes(attrs, R.styleable.HMUITopBar) ?: return
            // Raw attribute indices within R.styleable.HMUITopBar
            initViewThemeStyle(array.getInt(11, DEFAULT_THEME_STYLE_TYPE), array.getResourceId(12, -1))
            setTitleText(array.getString(13))
            // Order matters: right text is applied before the right images. If XML gives both a
            // text such as "Done" and an image resource, setRightText first shows the text and
            // setRightImage then hides it, leaving only the image.
            setRightText(array.getString(7))
            setBottomSplit(array.getBoolean(0, false))
            setRightImage(array.getResourceId(4, -1))
            setRightOtherImage(array.getResourceId(5, -1))
            array.recycle()
        }
    }

    /**
     * Five of the six children route clicks through NoDoubleClickListener subclasses, while the
     * close button uses a plain lambda. Each handler only calls a private dispatch method, so
     * listeners can be set or replaced at any time after construction.
     */
    private fun initView() {
        View.inflate(context, R.layout.hmui_vehicle_top_bar, this)
        findViewById<ImageView>(RentCarR.id.leftIv)
                .setOnClickListener(object : NoDoubleClickListener() {
                    public override fun onNoDoubleClick(v: View) {
                        onLeftBackArrowClick()
                    }
                })
        findViewById<IconFontTextView>(RentCarR.id.leftCloseTv).setOnClickListener { onLeftCloseClick() }
        findViewById<TextView>(RentCarR.id.rightTextTv)
                .setOnClickListener(object : NoDoubleClickListener() {
                    public override fun onNoDoubleClick(v: View) {
                        onRightTextClick()
                    }
                })
        findViewById<TextView>(RentCarR.id.titleTv)
                .setOnClickListener(object : NoDoubleClickListener() {
                    public override fun onNoDoubleClick(v: View) {
                        onTitleClick()
                    }
                })
        findViewById<ImageView>(RentCarR.id.rightIv)
                .setOnClickListener(object : NoDoubleClickListener() {
                    public override fun onNoDoubleClick(v: View) {
                        onRightImgClick()
                    }
                })
        findViewById<ImageView>(RentCarR.id.rightOtherIv).setOnClickListener(object : NoDoubleClickListener() {
            public override fun onNoDoubleClick(v: View) {
                onRightOtherImgClick()
            }
        })
    }

    /**
     * Style 0 sets title and right text to ph_text_color_242729, the back icon to
     * top_bar_back_icon_black and the background to white, and ignores rid. Any other value sets
     * text, back icon and close icon to the white resources and uses rid as the background only
     * when it is not -1, so without a background attribute the layout's own background stays.
     */
    private fun initViewThemeStyle(themeStyle: Int, rid: Int) {
        if (themeStyle == DEFAULT_THEME_STYLE_TYPE) {
            findViewById<TextView>(RentCarR.id.titleTv).setTextColor(resources.getColor(RentCarR.color.ph_text_color_242729))
            findViewById<TextView>(RentCarR.id.rightTextTv).setTextColor(resources.getColor(RentCarR.color.ph_text_color_242729))
            findViewById<ImageView>(RentCarR.id.leftIv).setImageResource(RentCarR.drawable.top_bar_back_icon_black)
            setBackgroundResource(RentCarR.color.hmui_config_color_white)
        } else {
            findViewById<TextView>(RentCarR.id.titleTv).setTextColor(resources.getColor(RentCarR.color.hmui_config_color_white))
            findViewById<TextView>(RentCarR.id.rightTextTv).setTextColor(resources.getColor(RentCarR.color.hmui_config_color_white))
            findViewById<ImageView>(RentCarR.id.leftIv).setImageResource(RentCarR.drawable.top_bar_back_icon_white)
            findViewById<IconFontTextView>(RentCarR.id.leftCloseTv).setTextColor(resources.getColor(RentCarR.color.hmui_config_color_white))
            if (rid != -1) {
                setBackgroundResource(rid)
            }
        }
    }

    /**
     * Each listener starts null and stays null until its setter runs; the dispatch methods below
     * check for null before calling it.
     */
    private var onBackClickListener: OnLeftActionClickListener? = null
    private var onLeftCloseClickListener: OnLeftCloseClickListener? = null
    private var onRightImgClickListener: OnRightImgClickListener? = null
    private var onRightOtherImgClickListener: OnRightOtherImgClickListener? = null
    private var onRightTextClickListener: OnRightTextClickListener? = null
    private var onTitleClickListener: OnTitleClickListener? = null

    private fun onLeftBackArrowClick() {
        if (onBackClickListener != null) {
            onBackClickListener!!.onClick()
        }
    }

    private fun onLeftCloseClick() {
        if (onLeftCloseClickListener != null) {
            onLeftCloseClickListener?.onClick()
        }
    }

    private fun onRightImgClick() {
        if (onRightImgClickListener != null) {
            onRightImgClickListener!!.onClick()
        }
    }

    private fun onRightOtherImgClick() {
        if (onRightOtherImgClickListener != null) {
            onRightOtherImgClickListener!!.onClick()
        }
    }

    private fun onRightTextClick() {
        if (onRightTextClickListener != null) {
            onRightTextClickListener!!.onClick()
        }
    }

    private fun onTitleClick() {
        if (onTitleClickListener != null) {
            onTitleClickListener!!.onClick()
        }
    }

    /**
     * GONE rather than INVISIBLE, so a hidden divider also gives up its layout space.
     */
    fun setBottomSplit(isVisible: Boolean) {
        findViewById<View>(RentCarR.id.bottomSplit).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setLeftClose(isVisible: Boolean) {
        findViewById<IconFontTextView>(RentCarR.id.leftCloseTv).visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    fun setOnLeftClickListener(onBackClickListener: OnLeftActionClickListener?) {
        this.onBackClickListener = onBackClickListener
    }

    fun setOnLeftCloseClickListener(onLeftCloseClickListener: OnLeftCloseClickListener) {
        this.onLeftCloseClickListener = onLeftCloseClickListener
    }

    fun setOnRightImgClickListener(onRightImgClickListener: OnRightImgClickListener?) {
        this.onRightImgClickListener = onRightImgClickListener
    }

    fun setOnRightOtherImgClickListener(onRightOtherImgClickListener: OnRightOtherImgClickListener?) {
        this.onRightOtherImgClickListener = onRightOtherImgClickListener
    }

    fun setOnRightTextClickListener(onRightTextClickListener: OnRightTextClickListener?) {
        this.onRightTextClickListener = onRightTextClickListener
    }

    fun setOnTitleClickListener(onTitleClickListener: OnTitleClickListener?) {
        this.onTitleClickListener = onTitleClickListener
    }

    /**
     * -1 is the value init passes when no resource attribute is set, and it hides the image. A
     * real resource shows the image and hides the right text.
     */
    fun setRightImage(rid: Int) {
        if (rid != -1) {
            findViewById<ImageView>(RentCarR.id.rightIv).setImageResource(rid)
            findViewById<ImageView>(RentCarR.id.rightIv).visibility = View.VISIBLE
            findViewById<TextView>(RentCarR.id.rightTextTv).visibility = View.GONE
        } else {
            findViewById<ImageView>(RentCarR.id.rightIv).visibility = View.GONE
        }
    }

    /**
     * Works like setRightImage for the second image; both images can be visible at once.
     */
    fun setRightOtherImage(rid: Int) {
        if (rid != -1) {
            findViewById<ImageView>(RentCarR.id.rightOtherIv)!!.setImageResource(rid)
            findViewById<ImageView>(RentCarR.id.rightOtherIv)!!.visibility = View.VISIBLE
            findViewById<TextView>(RentCarR.id.rightTextTv)!!.visibility = View.GONE
        } else {
            findViewById<ImageView>(RentCarR.id.rightOtherIv)!!.visibility = View.GONE
        }
    }

    /**
     * Null or empty text hides only the text view and leaves the images as they are; non-empty
     * text shows it and hides both right images.
     */
    fun setRightText(action: String?) {
        if (TextUtils.isEmpty(action)) {
            findViewById<TextView>(RentCarR.id.rightTextTv).visibility = View.GONE
        } else {
            findViewById<TextView>(RentCarR.id.rightTextTv).visibility = View.VISIBLE
            findViewById<TextView>(RentCarR.id.rightTextTv).text = action
            findViewById<ImageView>(RentCarR.id.rightIv).visibility = View.GONE
            findViewById<ImageView>(RentCarR.id.rightOtherIv).visibility = View.GONE
        }
    }

    /**
     * A null or empty title hides the view without clearing the previous text.
     */
    fun setTitleText(title: String?) {
        if (!TextUtils.isEmpty(title)) {
            findViewById<TextView>(RentCarR.id.titleTv).text = title
            findViewById<TextView>(RentCarR.id.titleTv).visibility = View.VISIBLE
        } else {
            findViewById<TextView>(RentCarR.id.titleTv).visibility = View.GONE
        }
    }

    /**
     * Changes visibility only, keeping the image set before, and unlike setRightImage leaves the
     * right text alone.
     */
    fun showRightImgView(isVisible: Boolean) {
        findViewById<ImageView>(RentCarR.id.rightIv).visibility =
                if (isVisible) View.VISIBLE else View.GONE
    }

    fun showRightOtherImgView(isVisible: Boolean) {
        findViewById<ImageView>(RentCarR.id.rightOtherIv)!!.visibility =
                if (isVisible) View.VISIBLE else View.GONE
    }

    /**
     * All six callback interfaces have a single no-argument onClick, so a caller can tell which
     * child was tapped only by which setter it registered with.
     */
    interface OnLeftActionClickListener {
        fun onClick()
    }

    interface OnLeftCloseClickListener {
        fun onClick()
    }

    interface OnRightImgClickListener {
        fun onClick()
    }

    interface OnRightOtherImgClickListener {
        fun onClick()
    }

    interface OnRightTextClickListener {
        fun onClick()
    }

    interface OnTitleClickListener {
        fun onClick()
    }

    companion object {
        /**
         * Fallback for init when the XML sets no theme style, which selects the first branch of
         * initViewThemeStyle.
         */
        const val DEFAULT_THEME_STYLE_TYPE = 0
    }
}
