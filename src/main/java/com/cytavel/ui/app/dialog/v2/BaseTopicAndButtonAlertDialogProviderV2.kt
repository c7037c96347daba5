/*
 * Provides the shared parts of these alert dialogs, all driven by one AlertParams object: a
 * centred bold title, an optional close icon in the top corner, and a row or column of buttons. A
 * Builder subclass fills in the params and creates its own params type through createParams, while
 * subclasses override createContentView for the middle area. These methods implement
 * IDialogContentProvider. onDialogCreated stores the dialog and containers, and because setViewTag
 * reads the stored dialog, views that call it can only be built after that. alertParams must be
 * assigned before any of these methods reads it.
 */
package com.cytavel.ui.app.dialog.v2

import android.content.Context
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.app.dialog.ContentDialog
import com.cytavel.ui.app.dialog.IDialogContentProvider
import com.cytavel.ui.app.dialog.IDialogContentProvider.DialogConfig
import com.cytavel.ui.app.dialog.v2.widget.HMUIFillButtonV2
import com.cytavel.ui.app.dialog.v2.widget.HMUIStrokeButtonV2
import com.cytavel.ui.util.DialogDefaults
import com.cytavel.ui.util.expandTouchArea
import com.cytavel.ui.view.HMUINoDoubleOnClickListenerWrapper
import com.cytavel.ui.widget.HMUIButton

import org.jetbrains.anko.dip
import org.jetbrains.anko.sp

/**
 *    通用提示框内容布局
 */
abstract class BaseTopicAndButtonAlertDialogProviderV2 : IDialogContentProvider {

    /**
     * Plain holder of every option the base views read; sizes and paddings are in pixels, and the
     * Builder's init replaces the zero title size and paddings with dimension values.
     */
    open class AlertParams {
        var title: CharSequence? = null
        /**
         * Title text size in pixels, applied with COMPLEX_UNIT_PX in createTopView.
         */
        var titleSize: Int = 0
        var cancelable = true
        val buttons = ArrayList<DialogConfig>()
        /**
         * Direction of the button layout; it also selects the margin rule in createBottomView.
         */
        var orientation = LinearLayout.VERTICAL
        var paddingLeft: Int = 0
        var paddingRight: Int = 0
        var paddingTop: Int = 0
        var paddingBottom: Int = 0
        var titlePaddingLeft: Int = 0
        var titlePaddingRight: Int = 0
        var titlePaddingTop: Int = 0
        var titlePaddingBottom: Int = 0
        var showCloseButton = false

        /**
         *             点击内容布局是否需要关闭弹窗
         */
        var dismissOnTouch = true

        /**
         * content背景
         */
        var dialogBackground = DialogDefaults.dialogBackground

    }

    /**
     * Each setter writes into params; most return the builder for chaining, but setTitlePadding
     * and setPadding return nothing.
     */
    abstract class Builder(val context: Context) {
        private var _params: AlertParams? = null

        /**
         * Creates the params lazily on first access through the overridable createParams, so a
         * subclass's params type is used even though the first access happens in this class's
         * init, before subclass initializers have run; an override must therefore not depend on
         * subclass fields.
         */
        protected val params: AlertParams
            get() {
                if (_params == null) {
                    _params = createParams()
                }
                return _params!!
            }

        /**
         * Defaults: title size 18sp; title padding 28dp on the left, top and right with none
         * below; button-area padding 16dp on the left and right with 24dp below; all converted to
         * pixels.
         */
        init {
            params.titleSize = context.resources.getDimensionPixelSize(R.dimen.hmui_size_18sp)
            setTitlePadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_28dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_28dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_28dp), 0
            )

            setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp), 0,
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp)
            )
        }

        open fun setDialogBackground(background: Int): Builder {
            params.dialogBackground = background
            return this
        }

        open fun setTitle(charSequence: CharSequence): Builder {
            params.title = charSequence
            return this
        }

        open fun setShowCloseButton(showCloseButton: Boolean): Builder {
            params.showCloseButton = showCloseButton
            return this
        }

        open fun setOrientation(orientation: Int): Builder {
            params.orientation = orientation
            return this
        }

        open fun setCancelable(cancelable: Boolean): Builder {
            params.cancelable = cancelable
            return this
        }

        open fun createParams(): AlertParams {
            return AlertParams()
        }

        /**
         * Arguments are in left, top, right, bottom order, matching View.setPadding.
         */
        fun setTitlePadding(
            paddingLeft: Int,
            paddingTop: Int,
            paddingRight: Int,
            paddingBottom: Int
        ) {
            params.titlePaddingLeft = paddingLeft
            params.titlePaddingTop = paddingTop
            params.titlePaddingRight = paddingRight
            params.titlePaddingBottom = paddingBottom
        }

        fun setPadding(paddingLeft: Int, paddingTop: Int, paddingRight: Int, paddingBottom: Int) {
            params.paddingLeft = paddingLeft
            params.paddingTop = paddingTop
            params.paddingRight = paddingRight
            params.paddingBottom = paddingBottom
        }

        open fun addButton(
            hmuiButton: DialogConfig
        ): Builder {
            params.buttons.add(hmuiButton)
            return this
        }
    }

    /**
     * Runs the superclass click handling for the wrapped listener first, then dismisses the dialog
     * when the button's config asks for it; this needs dialog to have been set in onDialogCreated.
     */
    class ButtonClickListener(
        private val buttonParams: DialogConfig,
        private val dialogProvider: BaseTopicAndButtonAlertDialogProviderV2,
        listener: View.OnClickListener?
    ) : HMUINoDoubleOnClickListenerWrapper(listener) {

        override fun onClick(v: View) {
            super.onClick(v)
            if (buttonParams.isDismissOnClick) {
                dialogProvider.dialog.dismiss()
            }
        }
    }

    /**
     * Reading either property before it is assigned throws UninitializedPropertyAccessException;
     * dialog is assigned in onDialogCreated.
     */
    protected lateinit var alertParams: AlertParams
    protected lateinit var dialog: ContentDialog

    /**
     * No middle content by default; subclasses return their own view.
     */
    override fun createContentView(context: Context): View? {
        return null
    }

    /**
     * Builds one button from its config. Only buttonType 0 and 1 are accepted, and any other value
     * throws IllegalArgumentException.
     */
    protected fun createButton(context: Context, buttonParams: DialogConfig): HMUIButton {
        // 0: 填充按钮, 1: 描边按钮
        val buttonView: HMUIButton = when (buttonParams.buttonType) {
            0 ->
                HMUIFillButtonV2(context)
            1 ->
                HMUIStrokeButtonV2(context)
            else -> throw IllegalArgumentException("unknown button type -> ${buttonParams.buttonType}")
        }

        buttonView.setText(buttonParams.title)
        buttonView.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            buttonView.context.sp(buttonParams.horizontalPadding).toFloat()
        )
        buttonView.height = buttonParams.buttonHeight

        // Only fill buttons take their background drawable and text colour from the config; stroke
        // buttons keep their own styling.
        if (buttonParams.buttonType == 0) {
            buttonView.setBackgroundResource(buttonParams.titleColor)
            buttonView.setTextColor(ContextCompat.getColor(context, buttonParams.buttonColor))
        }

        // Bold weight is chosen by the config's isCancelable flag; all other buttons use normal
        // weight.
        if (buttonParams.isCancelable)
            buttonView.setTypeface(null, Typeface.BOLD)
        else
            buttonView.setTypeface(null, Typeface.NORMAL)

        // Each button gets its own ButtonClickListener wrapping the config's listener, which may
        // be null.
        buttonView.setOnClickListener(ButtonClickListener(buttonParams, this, buttonParams.clickListener))

        return buttonView
    }

    /**
     * Acts only when a close button exists: the title gets 28dp padding on the left, top and right
     * with none below, and the close button is passed to expandTouchArea with 20.
     */
    override fun onLayout(
        context: Context,
        rootView: RelativeLayout,
        topView: View?,
        contentView: View?,
        bottomView: View?,
        closeButton: View?
    ) {
        closeButton?.let {
            topView?.setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_28dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_28dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_28dp), 0
            )

            closeButton.expandTouchArea(20)
        }
    }

    protected lateinit var topContainer: ViewGroup
    protected lateinit var contentContainer: ViewGroup
    protected lateinit var bottomContainer: ViewGroup
    protected lateinit var rootView: ViewGroup
    /**
     * Ignores the container arguments and looks the three containers up by id in rootView instead.
     * It stores the dialog for setViewTag and ButtonClickListener, then applies the background
     * resource and cancelable flag from the params.
     */
    override fun onDialogCreated(
        context: Context,
        dialog: ContentDialog,
        rootView: RelativeLayout,
        topContainer: FrameLayout,
        contentContainer: FrameLayout,
        bottomContainer: FrameLayout
    ) {
        this.dialog = dialog
        this.rootView = rootView
        this.topContainer = rootView.findViewById(com.cytavel.rentcar.R.id.topContainer)
        this.contentContainer = rootView.findViewById(com.cytavel.rentcar.R.id.contentContainer)
        this.bottomContainer = rootView.findViewById(com.cytavel.rentcar.R.id.bottomContainer)

        rootView.setBackgroundResource(alertParams.dialogBackground)
        dialog.setCancelable(alertParams.cancelable)
    }
    
    /**
     * Sets a string tag for lookup and also stores the owning dialog under a keyed tag; calling it
     * before onDialogCreated throws because dialog is still uninitialised.
     */
    protected fun View.setViewTag(tag : String){
        setTag(tag)
        setTag(com.cytavel.rentcar.R.id.hmui_tag_dialog , dialog)
    }

    /**
     * Returns null unless showCloseButton is set.
     */
    override fun createCloseButton(context: Context): View? {
        return if (alertParams.showCloseButton) {
            ImageView(context).apply {
                setImageResource(com.cytavel.rentcar.R.drawable.hmui_dialog_pop_icon_close)
                setViewTag("tag_button_close")
                layoutParams = when {
                    // ALIGN_PARENT_END is used from API 17, which added it, and older versions
                    // fall back to ALIGN_PARENT_RIGHT; both branches place the icon 12dp from the
                    // top and right edges.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 -> {
                        RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            addRule(RelativeLayout.ALIGN_PARENT_END)
                            addRule(RelativeLayout.ALIGN_PARENT_TOP)

                            rightMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
                            topMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
                        }
                    }
                    else -> {
                        RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                            @Suppress("DEPRECATION")
                            addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                            addRule(RelativeLayout.ALIGN_PARENT_TOP)

                            rightMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
                            topMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
                        }
                    }
                }
            }
        } else {
            null
        }
    }

    /**
     * An empty button list gives no bottom view.
     */
    override fun createBottomView(context: Context): View? {
        if (alertParams.buttons.isNullOrEmpty()) {
            return null
        }

        return LinearLayout(context).apply {
            setPadding(
                alertParams.paddingLeft,
                alertParams.paddingTop,
                alertParams.paddingRight,
                alertParams.paddingBottom
            )
            orientation = alertParams.orientation
            // Neighbouring buttons end up margin apart. In a row, each side of a gap adds
            // subMargin: with an 8dp margin and three buttons, the first gets 4dp on the right,
            // the middle one 4dp on each side and the last 4dp on the left, which makes 8dp gaps.
            val margin = resources.getDimensionPixelSize(R.dimen.hmui_size_8dp)
            val subMargin = margin / 2

            //layout
            val size = alertParams.buttons.size
            val firstIndex = 0
            val lastIndex = alertParams.buttons.lastIndex
            alertParams.buttons.forEachIndexed { index, buttonParams ->
                this.addView(
                    createButton(context, buttonParams).apply {
                        // Tags are numbered from 1, so the first button is tag_button_1.
                        setViewTag("tag_button_${index + 1}")
                    },

                    LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        context.dip(buttonParams.buttonHeight)
                    ).apply {
                        weight = 1f

                        // This orientation is the enclosing LinearLayout's value, copied from the
                        // params above.
                        when (orientation) {
                            LinearLayout.HORIZONTAL -> {
                                // A lone button in a row gets no margins; without this return it
                                // would match firstIndex and receive a right margin.
                                if (size == 1) {
                                    return@apply
                                }

                                when (index) {
                                    firstIndex -> rightMargin = subMargin
                                    lastIndex -> leftMargin = subMargin
                                    else -> {
                                        leftMargin = subMargin
                                        rightMargin = subMargin
                                    }
                                }
                            }
                            LinearLayout.VERTICAL -> {
                                // In a column, every button except the first gets the full margin
                                // above it; for example, three buttons give two 8dp gaps.
                                if (index == firstIndex) {
                                    return@apply
                                }

                                topMargin = margin
                            }
                        }
                    }
                )
            }
        }
    }

    override fun createTopView(context: Context): View? {
        val title = alertParams.title
        // A null or empty title gives no top view, so the title padding is not applied either.
        return if (title.isNullOrEmpty()) {
            null
        } else {
            TextView(context).apply {
                setViewTag("tag_title_text_view")
                setPadding(
                    alertParams.titlePaddingLeft,
                    alertParams.titlePaddingTop,
                    alertParams.titlePaddingRight,
                    alertParams.titlePaddingBottom
                )
                text = alertParams.title
                setTextSize(TypedValue.COMPLEX_UNIT_PX, alertParams.titleSize.toFloat())
                setTextColor(ContextCompat.getColor(context, com.cytavel.rentcar.R.color.hmui_color_gray_1))
                gravity = Gravity.CENTER
                // Bold is faked on the paint rather than set through the typeface.
                paint.isFakeBoldText = true
            }
        }
    }
}
