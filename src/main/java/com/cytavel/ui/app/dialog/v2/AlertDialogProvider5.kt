/*
 * Lays out a dialog body with a scrollable message and a protocol line below it, and keeps the
 * whole dialog within 70% of the screen height. createContentView stacks a fading-edge scroll
 * view, holding the content text, above an HMUIPartClickView. That view gets the protocol text,
 * link text and listener from ProtocolConfig. onLayout runs after the base layout and measures the
 * root against the screen size. When the root is too tall, it gives the content container a fixed
 * height, so the scroll view takes up the overflow. The body is built only when a title is set,
 * but the title text itself is not added here.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.cytavel.rentcar.R
import com.cytavel.ui.util.setTextLineSpacing
import com.cytavel.ui.widget.HMUIPartClickView

/**
 * </title>
 * </content-text>
 * </content-protocol-text>
 * </protocol-link-text>
 * </content-protocol-click-listener>
 */
class AlertDialogProvider5 : AlertDialogProvider1_2_4_X() {

    /**
     * Extends the base Builder directly, so params here is a ProtocolConfig and none of the
     * TextConfig setters apply.
     */
    open class Builder(context: Context) : BaseTopicAndButtonAlertDialogProviderV2.Builder(context) {
        init {
            setOrientation(LinearLayout.VERTICAL)
        }

        override fun createParams(): AlertParams {
            return ProtocolConfig()
        }
    }

    /**
     * Holds the values that createContentView reads through casts of alertParams.
     */
    class ProtocolConfig : AlertParams() {
        val contentText: CharSequence? = ""
        val protocolText: CharSequence = ""
        val protocolLinkText: CharSequence = ""

        val protocolClickListener: View.OnClickListener? = null
    }

    override fun createContentView(context: Context): View? {
        // A null or empty title returns no content view, even when content and protocol text are
        // set.
        if (alertParams.title.isNullOrEmpty()) {
            return null
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL

            //content body
            addView(ScrollContentView(
                ContextThemeWrapper(
                    context,
                    R.style.hmui_scrollview_vertical_scrollbar
                )
            ).apply {
                //add body in scroll view
                isVerticalFadingEdgeEnabled = true
                setPadding(
                    0,
                    resources.getDimensionPixelSize(com.cytavel.hellobikeatlas.R.dimen.hmui_size_16dp),
                    0,
                    0
                )
                setFadingEdgeLength(
                    resources.getDimensionPixelSize(com.cytavel.hellobikeatlas.R.dimen.hmui_size_52dp)
                )
                addView(TextView(context).apply {
                    setViewTag("tag_content_text_view")
                    text = (alertParams as ProtocolConfig).contentText
                    setTextLineSpacing(this, 1.4f)
                    setTextColor(Color.parseColor("#5A6066"))
                    setTextSize(
                        TypedValue.COMPLEX_UNIT_PX,
                        resources.getDimensionPixelSize(com.cytavel.hellobikeatlas.R.dimen.hmui_size_14sp).toFloat()
                    )
                    setPadding(
                        resources.getDimensionPixelSize(com.cytavel.hellobikeatlas.R.dimen.hmui_size_24dp),
                        0,
                        resources.getDimensionPixelSize(com.cytavel.hellobikeatlas.R.dimen.hmui_size_24dp),
                        0
                    )
                })
            }, LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Once this LinearLayout's height is bounded, weight 1 lets the scroll view grow
                // or shrink to the space the protocol view leaves, while the protocol view keeps
                // its wrapped height.
                weight = 1f
                rightMargin = context.resources.getDimensionPixelSize(com.cytavel.hellobikeatlas.R.dimen.hmui_size_4dp)
                leftMargin = context.resources.getDimensionPixelSize(com.cytavel.hellobikeatlas.R.dimen.hmui_size_4dp)
            })
            //content protocol text
            addView(HMUIPartClickView(context).apply {
                setViewTag("tag_content_protocol_view")
                setPadding(
                    resources.getDimensionPixelSize(com.cytavel.hellobikeatlas.R.dimen.hmui_size_24dp),
                    resources.getDimensionPixelSize(com.cytavel.hellobikeatlas.R.dimen.hmui_size_16dp),
                    resources.getDimensionPixelSize(com.cytavel.hellobikeatlas.R.dimen.hmui_size_24dp),
                    resources.getDimensionPixelSize(com.cytavel.hellobikeatlas.R.dimen.hmui_size_20dp)
                )
                setText(
                    (alertParams as ProtocolConfig).protocolText,
                    (alertParams as ProtocolConfig).protocolLinkText
                )
                setLastTextOnClickListener(
                    (alertParams as ProtocolConfig).protocolClickListener
                )
            }, LinearLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT
            ))
        }
    }

    override fun onLayout(
        context: Context, rootView: RelativeLayout, topView: View?, contentView: View?,
        bottomView: View?, closeView: View?
    ) {
        // super runs first, so the measure pass below sees the hierarchy that the base layout
        // built.
        super.onLayout(context, rootView, topView, contentView, bottomView, closeView)
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        wm.defaultDisplay.apply {
            val pos = Point()
            getSize(pos)
            // AT_MOST with the display size lets the root wrap its content without going beyond
            // the screen. This pass also sets the measured heights of the root's descendants,
            // which are read below.
            rootView.measure(
                View.MeasureSpec.makeMeasureSpec(pos.x, View.MeasureSpec.AT_MOST),
                View.MeasureSpec
                    .makeMeasureSpec(pos.y, View.MeasureSpec.AT_MOST)
            )
            val measuredHeight = rootView.measuredHeight
            // limit the dialog to 70% of the screen height
            val maxHeight = (pos.y * 0.7).toInt()
            // Example: on a display 2000px tall, maxHeight is 1400. If the root measures 1600 with
            // a 300px top container and a 200px bottom container, the content container is fixed
            // at 900px and the root at 1400px. When the root fits, no layout params change.
            if (measuredHeight > maxHeight) {
                contentContainer.apply {
                    layoutParams.apply {
                        height =
                            maxHeight - topContainer.measuredHeight - bottomContainer.measuredHeight

                        // Reassigning layoutParams after editing its height requests a new layout.
                        // Changing the field alone would not.
                        layoutParams = this
                    }
                }

                // The root gets new ViewGroup.LayoutParams capped at maxHeight, which replace
                // whatever params it had.
                rootView.layoutParams = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    maxHeight
                )
            }
        }
    }
}
