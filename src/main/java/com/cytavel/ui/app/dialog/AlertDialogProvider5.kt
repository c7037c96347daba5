/*
 * Builds a dialog body of scrollable black text above a protocol row whose last part is clickable,
 * and then limits the whole dialog to 60% of the screen height. createContentView reads every
 * value from alertParams, so alertParams must already hold a TextAndLinkParams before it runs.
 * Builder makes sure of this: createParams supplies that type and build assigns it before creating
 * the ContentDialog. After the base layout is done, onLayout measures the root view. If the dialog
 * is too tall, onLayout shrinks contentContainer so the top and bottom containers keep their full
 * height.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.util.setTextLineSpacing
import com.cytavel.ui.widget.HMUIPartClickView

/**
 * 内容区域主要是文本和协议，SDK1.2.4.X版本使用的Dialog布局样式
 */
class AlertDialogProvider5 : AlertDialogProvider1_2_4_X() {


    private fun getConfig() {
    }


    override fun createContentView(context: Context): View? {
        // A null or empty title gives no content view at all, even when text and protocol text are
        // set.
        if (alertParams.title.isNullOrEmpty()) {
            return null
        }

        val container = LinearLayout(context)
        container.orientation = LinearLayout.VERTICAL

        // content text，用ScrollView进行承载
        val scrollView = object : ScrollView(
            ContextThemeWrapper(
                context,
                com.cytavel.rentcar.R.style.hmui_scrollview_vertical_scrollbar
            )
        ) {}
        // The 40dp fading edge set below only shows at an edge where more text can scroll into
        // view.
        scrollView.isVerticalFadingEdgeEnabled = true
        scrollView.setPadding(
            0,
            scrollView.resources.getDimensionPixelSize(R.dimen.hmui_size_8dp),
            0,
            0
        )
        scrollView.setFadingEdgeLength(scrollView.resources.getDimensionPixelSize(R.dimen.hmui_size_40dp))
        // 内容区域
        val contentText = TextView(context).apply {
            setViewTag(this, "tag_content_text_view")
            // Fails with ClassCastException if alertParams is any AlertParams other than
            // TextAndLinkParams.
            text = (alertParams as TextAndLinkParams).text
            setTextLineSpacing(this, 1.4f)
            setTextColor(Color.BLACK)
            // The unit is pixels because getDimensionPixelSize has already converted the sp value;
            // the default sp unit would scale the size a second time.
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.hmui_size_14sp)
                    .toFloat()
            )
            setPadding(
                resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                0,
                resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                0
            )
        }
        scrollView.addView(contentText)
        container.addView(scrollView, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ).apply {
            // The weight lets the scroll view give up height when the vertical container is
            // bounded, so the text scrolls while the protocol row below keeps its wrapped height.
            weight = 1f
            rightMargin = scrollView.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp)
            leftMargin = scrollView.resources.getDimensionPixelSize(R.dimen.hmui_size_4dp)
        })

        // 协议区域
        val info = HMUIPartClickView(context).apply {
            setViewTag(this, "tag_content_protocol_view")
            setPadding(
                resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                resources.getDimensionPixelSize(R.dimen.hmui_size_10dp),
                resources.getDimensionPixelSize(R.dimen.hmui_size_20dp),
                resources.getDimensionPixelSize(R.dimen.hmui_size_15dp)
            )
            // Protocol text and last text are passed as separate parts; only the last part gets
            // the listener set on the next line.
            setText((alertParams as TextAndLinkParams).protocolText, (alertParams as TextAndLinkParams).lastText)
            // A null listener is passed through unchanged.
            setLastTextOnClickListener((alertParams as TextAndLinkParams).lastTextClickListener)
        }
        container.addView(info, LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ))

        container.viewTreeObserver.addOnGlobalLayoutListener {
            getConfig()
        }

        return container
    }

    override fun onLayout(
        context: Context,
        rootView: RelativeLayout,
        closeButton: View?,
        topView: View?,
        contentView: View?,
        bottomView: View?
    ) {
        // The base layout runs first, so the containers read below are already placed in rootView.
        super.onLayout(context, rootView, closeButton, topView, contentView, bottomView)

        val display =
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val size = Point()
        display.getSize(size)
        // AT_MOST with the screen size gives the dialog's natural height, capped at the screen.
        rootView.measure(
            View.MeasureSpec.makeMeasureSpec(
                size.x,
                View.MeasureSpec.AT_MOST
            ),
            View.MeasureSpec.makeMeasureSpec(
                size.y,
                View.MeasureSpec.AT_MOST
            )
        )
        val rootViewMeasuredHeight = rootView.measuredHeight
        // For example, a 2000 px tall screen gives a maxHeight of 1200. A root measured at 1500 is
        // then cut down, and with a 200 px top and a 150 px bottom the content gets 1200 - 200 -
        // 150 = 850 px.
        val maxHeight = (size.y * .6).toInt()
        if (rootViewMeasuredHeight > maxHeight) {
            val contentViewLayoutParams = contentContainer.layoutParams
            // This uses the heights from the measure pass above.
            contentViewLayoutParams.height = maxHeight - topContainer.measuredHeight - bottomContainer.measuredHeight
            contentContainer.layoutParams = contentViewLayoutParams

            rootView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, maxHeight)
        }
    }


    /**
     * All text fields default to empty strings, so an unset part shows as empty rather than
     * failing.
     */
    class TextAndLinkParams : BaseTopicAndButtonAlertDialogProvider.AlertParams() {
        var text: CharSequence = ""
        var protocolText: CharSequence = ""
        var lastText: CharSequence = ""
        var lastTextClickListener: View.OnClickListener? = null
    }

    /**
     * Builder for AlertDialog
     */
    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProvider.Builder(context) {

        /**
         * Returning this type is what lets the casts in createContentView succeed.
         */
        override fun createParams(): BaseTopicAndButtonAlertDialogProvider.AlertParams {
            return TextAndLinkParams()
        }

        init {
            setOrientation(LinearLayout.VERTICAL)
        }

        override fun build(): ContentDialog {
            // The params are assigned to the new provider before ContentDialog receives it.
            return ContentDialog(context, AlertDialogProvider5().apply { alertParams = params })
        }
    }
}
