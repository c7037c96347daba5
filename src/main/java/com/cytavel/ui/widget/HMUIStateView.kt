/*
 * Renders a status block made of an image, a title, a description and up to two buttons, all from
 * a layout inflated into this vertical LinearLayout. initAttributes reads the XML attributes,
 * inflates the layout, and then applies theme sizing, texts, the image and the button width
 * through the same public setters that callers can use later. Blank texts hide their views. The
 * two buttons forward taps to listener fields that are read at click time.
 */
package com.cytavel.ui.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.cytavel.rentcar.R

class HMUIStateView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : LinearLayout(context, attrs, defStyleAttr) {
    private var strokeBtnClickListener: OnStrokeBtnClickListener? = null
    private var fillBtnClickListener: OnFillBtnClickListener? = null

    /**
     * A theme value of 0 selects the roomier sizes in fixSizeBytheTheme; every other value gets
     * the compact ones.
     */
    private var GLOBAL_THEME_STYLE_TYPR = 0
    private val PART_THEME_STYLE_TYPR = 1

    init {
        orientation = VERTICAL
        initAttributes(context, attrs)
    }

    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // Raw indices: 5 theme, 6 title, 2 description, 3 fillBtn text, 4 strokeBtn text, 0 image
        // resource, 1 button width (default 100dp).
        val typedArray = context.obtainStyledAttributes(attrs, com.cytavel.hellobikeatlas.R.styleable.HMUIStateViewStyle)
        val themeStyle = typedArray.getInt(5, GLOBAL_THEME_STYLE_TYPR) //主题样式，不同主题布局间距不同
        // Missing strings become empty, which setViewText treats as blank and hides.
        val title = typedArray.getString(6) ?: ""
        val desc = typedArray.getString(2) ?: ""
        val fillBtn = typedArray.getString(3) ?: ""
        val strokeBtn = typedArray.getString(4) ?: ""
        val stateDrawable = typedArray.getResourceId(0, 0) //状态图片
        val btnWidth = typedArray.getDimensionPixelSize(1, context.resources.getDimensionPixelSize(com.cytavel.hellobikeatlas.R.dimen.hmui_size_100dp)) //按钮宽度
        typedArray.recycle()
        // Inflation must come first, because every findViewById after this looks up views from
        // this layout.
        LayoutInflater.from(context).inflate(com.cytavel.hellobikeatlas.R.layout.layout_hmui_state_view, this)
        fixSizeBytheTheme(context, themeStyle) //适配不同主题下的view的间距（因为不同主题布局疏密不同）
        setTitleText(title) //标题
        setDescText(desc) //描述
        setFillBtnText(fillBtn) //实心按钮
        setStrokeText(strokeBtn) //空心按钮
        // The button row is hidden only when both buttons ended up GONE. This check runs once
        // here, so later setFillBtnText or setStrokeText calls do not change the container's
        // visibility.
        findViewById<LinearLayout>(R.id.btnLl).visibility = if (findViewById<Button>(R.id.fillBtn).visibility == View.GONE && findViewById<Button>(R.id.strokeBtn).visibility == View.GONE) View.GONE else View.VISIBLE
        // A resource id of 0, the default when the attribute is absent, leaves the layout's own
        // image in place.
        setImageResource(stateDrawable) //状态图
        setBtnWidth(btnWidth)

        // The listeners are looked up at tap time, so they can be set after construction; a null
        // listener makes the tap do nothing.
        findViewById<Button>(R.id.strokeBtn).setOnClickListener { strokeBtnClickListener?.onClick() }
        findViewById<Button>(R.id.fillBtn).setOnClickListener { fillBtnClickListener?.onClick() }
    }

    private fun setViewText(teVataxt: TextView, text: String) {
        // Blank covers both empty and whitespace-only text; the old text stays in the view while
        // it is hidden.
        if (text.isBlank()) {
            teVataxt.visibility = View.GONE
        } else {
            teVataxt.visibility = View.VISIBLE
            teVataxt.text = text
        }
    }

    private fun fixSizeBytheTheme(context: Context, themeStyle: Int) {
        // These casts assume titleTv, descTv and btnLl sit inside LinearLayouts in the inflated
        // layout; otherwise they throw.
        val titleTvLayoutParams = findViewById<TextView>(R.id.titleTv).layoutParams as LinearLayout.LayoutParams
        // Each choice takes the first size for theme 0 and the second for any other value. For
        // example, the title gets a 12dp versus 4dp top margin and 16sp versus 14sp text, and the
        // buttons get 40dp versus 32dp height.
        titleTvLayoutParams.topMargin = context.resources.getDimensionPixelSize(if (themeStyle == GLOBAL_THEME_STYLE_TYPR) com.cytavel.hellobikeatlas.R.dimen.hmui_size_12dp else com.cytavel.hellobikeatlas.R.dimen.hmui_size_4dp)
        findViewById<TextView>(R.id.titleTv).layoutParams = titleTvLayoutParams
        // The sp dimensions are resolved to pixels and set with COMPLEX_UNIT_PX, so they are not
        // scaled twice.
        findViewById<TextView>(R.id.titleTv).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(if (themeStyle == GLOBAL_THEME_STYLE_TYPR) com.cytavel.hellobikeatlas.R.dimen.hmui_size_16sp else com.cytavel.hellobikeatlas.R.dimen.hmui_size_14sp).toFloat())

        val descTvLayoutParams = findViewById<TextView>(R.id.descTv).layoutParams as LinearLayout.LayoutParams
        descTvLayoutParams.topMargin = context.resources.getDimensionPixelSize(if (themeStyle == GLOBAL_THEME_STYLE_TYPR) com.cytavel.hellobikeatlas.R.dimen.hmui_size_8dp else com.cytavel.hellobikeatlas.R.dimen.hmui_size_6dp)
        findViewById<TextView>(R.id.descTv).layoutParams = descTvLayoutParams
        findViewById<TextView>(R.id.descTv).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(if (themeStyle == GLOBAL_THEME_STYLE_TYPR) com.cytavel.hellobikeatlas.R.dimen.hmui_size_14sp else com.cytavel.hellobikeatlas.R.dimen.hmui_size_12sp).toFloat())

        val btnLlLayoutParams = findViewById<LinearLayout>(R.id.btnLl).layoutParams as LinearLayout.LayoutParams
        btnLlLayoutParams.topMargin = context.resources.getDimensionPixelSize(if (themeStyle == GLOBAL_THEME_STYLE_TYPR) com.cytavel.hellobikeatlas.R.dimen.hmui_size_20dp else com.cytavel.hellobikeatlas.R.dimen.hmui_size_12dp)
        findViewById<LinearLayout>(R.id.btnLl).layoutParams = btnLlLayoutParams
        findViewById<Button>(R.id.strokeBtn).layoutParams.height = context.resources.getDimensionPixelSize(if (themeStyle == GLOBAL_THEME_STYLE_TYPR) com.cytavel.hellobikeatlas.R.dimen.hmui_size_40dp else com.cytavel.hellobikeatlas.R.dimen.hmui_size_32dp)
        findViewById<Button>(R.id.strokeBtn).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(if (themeStyle == GLOBAL_THEME_STYLE_TYPR) com.cytavel.hellobikeatlas.R.dimen.hmui_size_16sp else com.cytavel.hellobikeatlas.R.dimen.hmui_size_14sp).toFloat())
        findViewById<Button>(R.id.fillBtn).layoutParams.height = context.resources.getDimensionPixelSize(if (themeStyle == GLOBAL_THEME_STYLE_TYPR) com.cytavel.hellobikeatlas.R.dimen.hmui_size_40dp else com.cytavel.hellobikeatlas.R.dimen.hmui_size_32dp)
        findViewById<Button>(R.id.fillBtn).setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimensionPixelSize(if (themeStyle == GLOBAL_THEME_STYLE_TYPR) com.cytavel.hellobikeatlas.R.dimen.hmui_size_16sp else com.cytavel.hellobikeatlas.R.dimen.hmui_size_14sp).toFloat())

    }

    fun setTitleText(text: String) {
        setViewText(findViewById(R.id.titleTv), text)
    }

    fun setDescText(text: String) {
        setViewText(findViewById(R.id.descTv), text)
    }

    fun setFillBtnText(text: String) {
        setViewText(findViewById(R.id.fillBtn), text)
    }

    fun setStrokeText(text: String) {
        setViewText(findViewById(R.id.strokeBtn), text)
    }

    /*
     *  给两个按钮指定固定宽度
     */
    fun setBtnWidth(btnWidth: Int) {
        // The width is written into the existing layoutParams without a requestLayout call, which
        // takes effect when it runs during init, before the first layout.
        findViewById<Button>(R.id.strokeBtn).layoutParams.width = btnWidth
        findViewById<Button>(R.id.fillBtn).layoutParams.width = btnWidth
    }

    fun setImageResource(resId: Int) {
        if (resId != 0) findViewById<ImageView>(R.id.imgIv).setImageResource(resId)
    }

    fun setImageDrawable(drawable: Drawable?) {
        // A null drawable is ignored, so this method cannot clear the image.
        if (drawable != null) findViewById<ImageView>(R.id.imgIv).setImageDrawable(drawable)
    }

    fun setOnStrokeBtnClickListener(listener: OnStrokeBtnClickListener) {
        this.strokeBtnClickListener = listener
    }

    fun setOnFillBtnClickListener(listener: OnFillBtnClickListener) {
        this.fillBtnClickListener = listener
    }

    interface OnStrokeBtnClickListener {
        fun onClick()
    }

    interface OnFillBtnClickListener {
        fun onClick()
    }
}
