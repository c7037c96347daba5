/*
 * Draws one route option tile. It inflates a title-and-icon layout, fills it from XML attributes,
 * and lets the owning layout change the icon and the selected styling. The owner sets the icon and
 * the highlight in separate calls, so the two only match when both are called.
 */
package com.cytavel.vehiclemap.business.setting.widget

import android.content.Context
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.cytavel.rentcar.R

class NavigationRoutePreferenceView : FrameLayout {
    private var title: String? = null
    private var icon: Drawable? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init(context, attrs)
    }

    private fun init(context: Context, attrs: AttributeSet?) {
        LayoutInflater.from(context).inflate(R.layout.map_navi_item_navigation_item_route_preference, this)
        // When the view is built in code there are no attributes, so the title and icon stay empty
        // until the setters are called.
        if (attrs != null) {
            context.obtainStyledAttributes(
                attrs,
                com.cytavel.hellobikeatlas.R.styleable.NavigationRoutePreferenceView
            ).apply {
                // TypedArray returns null for an attribute that is not set, which leaves the title
                // text or the image empty.
                title = getString(com.cytavel.hellobikeatlas.R.styleable.NavigationRoutePreferenceView_title)
                icon = getDrawable(com.cytavel.hellobikeatlas.R.styleable.NavigationRoutePreferenceView_icon)
                setTitle(title)
                setIcon(icon)
                // The TypedArray must be recycled once the reads are done; the values already read
                // stay in the fields.
                recycle()
            }
        }
    }

    fun setIcon(icon: Drawable?) {
        findViewById<ImageView>(R.id.iconImg).setImageDrawable(icon)
    }

    /**
     * Selected uses the navi_color_0083ff text color, a bold title and its matching background;
     * unselected uses navi_color_5a6066, normal weight and the other background. The icon is left
     * untouched.
     */
    fun setSelect(select: Boolean) {
        if (select) {
            setTextColor(ContextCompat.getColor(context, R.color.navi_color_0083ff))
            findViewById<TextView>(R.id.tvTitle).setTypeface(null, Typeface.BOLD);
            findViewById<ConstraintLayout>(R.id.containerLayout).background =
                ContextCompat.getDrawable(context, R.drawable.bg_navi_setting_color_0083fff_radius_8)
        } else {
            setTextColor(ContextCompat.getColor(context, R.color.navi_color_5a6066))
            findViewById<TextView>(R.id.tvTitle).setTypeface(null, Typeface.NORMAL);
            findViewById<ConstraintLayout>(R.id.containerLayout).background =
                ContextCompat.getDrawable(context, R.drawable.bg_navi_setting_color_e5e9ed_radius_8)
        }
    }

    fun setTextColor(color: Int) {
        findViewById<TextView>(R.id.tvTitle).setTextColor(color)
    }

    fun setTitle(title: String?) {
        findViewById<TextView>(R.id.tvTitle).text = title
    }

}
