/*
 * A settings row view that inflates a layout holding a title, a divider line and a switch image,
 * and keeps an on/off flag shown by that image. XML attributes set the starting title, state and
 * divider visibility. Tapping the image flips the flag, swaps between the open and close drawables
 * and passes the new state to the listener given to setOnNavigationChangeListener. setOpen changes
 * the state without calling that listener. setDisable greys the title, shows the disabled drawable
 * and marks the image not clickable until it is enabled again.
 */
package com.cytavel.vehiclemap.business.setting.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.cytavel.recommend.util.ViewTreeUtils
import com.cytavel.rentcar.R
import com.cytavel.hellobikeatlas.R.styleable

class NavigationSwitchView : FrameLayout {

    // 判断开关状态
    private var isOpen: Boolean = false

    // 判断横线是否显示
    private var isShowLine: Boolean = false

    // 左边文字名称
    private var leftTitle: String? = null

    // 切换回调函数
    private var listener: ((isOpen: Boolean) -> Unit)? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    @SuppressLint("CustomViewStyleable")
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        init(context, attrs)
    }

    /**
     * 根据属性初始化控件
     * @param context   context
     * @param attr      attrs
     */
    @SuppressLint("CustomViewStyleable")
    private fun init(context: Context, attr: AttributeSet?) {
        // Attaching the layout to this view comes first, because every findViewById call in this
        // class looks up children added here.
        LayoutInflater.from(context).inflate(R.layout.map_navi_item_navigation_setting_switch_single, this)
        // 获取属性
        attr?.let {
            // 根据属性设置各标签的属性值
            val typedArray = context.obtainStyledAttributes(it, styleable.NavigationSwitchView)
            // 初始化文字
            leftTitle = typedArray.getString(1)
            // 初始化开关状态
            isOpen = typedArray.getBoolean(0, false)
            // 初始化横线是否显示
            isShowLine = typedArray.getBoolean(2, false)
            val view = findViewById<View>(R.id.line)
            ViewTreeUtils.setVisible(view, isShowLine)
            findViewById<TextView>(R.id.tvTitle).text = leftTitle
            // 初始化开关图标
            if (isOpen) {
                findViewById<ImageView>(R.id.imgSwitch).setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.navi_setting_switch_open)
                )
            } else {
                findViewById<ImageView>(R.id.imgSwitch).setImageDrawable(
                    ContextCompat.getDrawable(context, R.drawable.navi_setting_switch_close)
                )
            }
            // 资源回收
            typedArray.recycle()
        }
        // This runs even when attrs is null, as in the one-argument constructor; then isOpen stays
        // false and the title, divider and image keep what the layout gives them.
        initListener()
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.imgSwitch).setOnClickListener {
            // The flag flips before the drawable is chosen and the listener is called, so both see
            // the new value; a closed switch, for example, becomes open and reports true.
            isOpen = !isOpen
            if (isOpen) {
                findViewById<ImageView>(R.id.imgSwitch).setImageDrawable(
                    ContextCompat.getDrawable(context,
                        R.drawable.navi_setting_switch_open)
                )
            } else {
                findViewById<ImageView>(R.id.imgSwitch).setImageDrawable(
                    ContextCompat.getDrawable(context,
                        R.drawable.navi_setting_switch_close)
                )
            }
            // The listener runs only for taps handled here and is skipped while none is set.
            listener?.invoke(isOpen)
        }
    }

    /**
     * 获取开关状态
     */
    fun isOpen(): Boolean {
        return isOpen
    }

    /**
     * 设置开关是否可用
     */
    fun setDisable(disable: Boolean) {
        // Disabling leaves isOpen untouched, so re-enabling can restore the open or close drawable
        // from it.
        findViewById<ImageView>(R.id.imgSwitch).isClickable = !disable
        if (disable) {
            findViewById<TextView>(R.id.tvTitle)
                .setTextColor(ContextCompat.getColor(context, R.color.navi_color_bcc4cc))
            setDrawable(
                ContextCompat.getDrawable(context, R.drawable.navi_setting_switch_disable)
            )
        } else {
            findViewById<TextView>(R.id.tvTitle)
                .setTextColor(ContextCompat.getColor(context, R.color.navi_color_242629))
            if (isOpen) {
                setDrawable(
                    ContextCompat.getDrawable(context,
                        R.drawable.navi_setting_switch_open)
                )
            } else {
                setDrawable(
                    ContextCompat.getDrawable(context,
                        R.drawable.navi_setting_switch_close)
                )
            }
        }
    }

    /**
     * 设置图标
     */
    fun setDrawable(drawable: Drawable?) {
        // This changes only the image; isOpen keeps its value, and the next tap or setOpen call
        // redraws the image from the flag.
        findViewById<ImageView>(R.id.imgSwitch).setImageDrawable(drawable)
    }

    /**
     * Only the visible text changes; the leftTitle field keeps the value read from the XML.
     */
    fun setLeftTitle(title: String) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

    /**
     * 设置开关切换的回调
     */
    fun setOnNavigationChangeListener(listener: (isOpen: Boolean) -> Unit) {
        this.listener = listener
    }

    /**
     * The listener is not called here, so code that syncs the switch from stored settings does not
     * receive its own change back.
     */
    fun setOpen(isOpen: Boolean) {
        this.isOpen = isOpen
        if (isOpen) {
            findViewById<ImageView>(R.id.imgSwitch).setImageDrawable(
                ContextCompat.getDrawable(context,
                    R.drawable.navi_setting_switch_open)
            )
        } else {
            findViewById<ImageView>(R.id.imgSwitch).setImageDrawable(
                ContextCompat.getDrawable(context,
                    R.drawable.navi_setting_switch_close)
            )
        }
    }
}
