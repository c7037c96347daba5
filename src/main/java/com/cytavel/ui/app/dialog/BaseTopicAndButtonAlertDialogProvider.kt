/*
 * Base for dialogs with an optional title on top, a content view from subclasses, an optional
 * close button, and a row or column of buttons. The Builder stores its settings in one
 * AlertParams, created lazily through the overridable createParams; a subclass build passes them
 * to a provider as alertParams. onDialogCreated must run before any view that calls setViewTag,
 * because that method and the button clicks read the dialog field it sets. Each created view is
 * tagged with a string and with its dialog.
 */
package com.cytavel.ui.app.dialog

import android.content.Context
import android.graphics.Color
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
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.util.setRoundRectPaddingWidth
import com.cytavel.ui.view.HMUINoDoubleOnClickListenerWrapper
import com.cytavel.ui.widget.HMUIButton
import com.cytavel.ui.widget.HMUIFillButton
import com.cytavel.ui.widget.HMUIStrokeButton

/**
 * 顶部带title，中间的自定义view，底部带按钮的提示框
 */
abstract class BaseTopicAndButtonAlertDialogProvider() : IDialogContentProvider {

    /**
     * If title is null or empty there is no top view, and if buttons is empty there is no bottom
     * view. padding* applies to the button row and titlePadding* to the title text. titleSize is
     * in pixels.
     */
    open class AlertParams {
        var title: CharSequence? = null
        var titleSize: Int = 0
        var cancelable = true
        var autoDismiss = false
        val buttons = arrayListOf<IDialogContentProvider.DialogConfig>()
        var orientation = LinearLayout.VERTICAL
        var paddingLeft = 0
        var paddingRight = 0
        var paddingTop = 0
        var paddingBottom = 0
        var titlePaddingLeft = 0
        var titlePaddingRight = 0
        var titlePaddingTop = 0
        var titlePaddingBottom = 0
        var showCloseButton = false//显示关闭按钮
        var enabled = true
    }

    /**
     * The JvmName annotations rename the property getters so they don't clash on the JVM with
     * getContext() and getParams() declared below.
     */
    abstract class Builder(@get:JvmName("builderContext") protected val context: Context) {
        /**
         * Created on first access, so a subclass's createParams override decides the type. The
         * base init block calls getParams(), so an override runs before the subclass's own
         * initializers and can't rely on its fields.
         */
        private var _params: AlertParams? = null
        @get:JvmName("builderParams")
        protected val params: AlertParams
            get() = getParams()

        init {
            // Defaults: title size 18sp in pixels, title padding 24dp on the left, top and right
            // with 0 at the bottom, and button row padding 16dp at the sides, 0 at the top and
            // 24dp at the bottom.
            getParams().titleSize = context.resources.getDimensionPixelSize(R.dimen.hmui_size_18sp)
            setTitlePadding(context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                0)
            setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                0,
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_16dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp))
        }

        open fun setTitle(charSequence: CharSequence): Builder {
            getParams().title = charSequence
            return this
        }

        /**
         * Buttons keep insertion order, and the index decides each button's tag and margins.
         */
        open fun addButton(hmuiButton: IDialogContentProvider.DialogConfig): Builder {
            getParams().buttons.add(hmuiButton)
            return this
        }

        open fun setCancelable(cancelable: Boolean): Builder {
            getParams().cancelable = cancelable
            return this
        }

        /** Whether a touch outside the dialog closes it. */
        open fun setAutoDismiss(autoDismiss: Boolean): Builder {
            getParams().autoDismiss = autoDismiss
            return this
        }

        open fun setOrientation(orientation: Int): Builder {
            getParams().orientation = orientation
            return this
        }

        open fun setShowCloseButton(b: Boolean): Builder {
            getParams().showCloseButton = b
            return this
        }

        /**
         * Unlike the other setters, this and setTitlePadding return nothing, so they can't be
         * chained.
         */
        fun setPadding(left: Int, top: Int, right: Int, bottom: Int) {
            getParams().paddingLeft = left
            getParams().paddingTop = top
            getParams().paddingRight = right
            getParams().paddingBottom = bottom
        }

        fun setTitlePadding(left: Int, top: Int, right: Int, bottom: Int) {
            getParams().titlePaddingLeft = left
            getParams().titlePaddingTop = top
            getParams().titlePaddingRight = right
            getParams().titlePaddingBottom = bottom
        }

        protected fun getParams(): AlertParams {
            if (_params == null)
                _params = createParams()
            return _params!!
        }

        abstract fun build(): ContentDialog

        open fun createParams(): AlertParams {
            return AlertParams()
        }

        fun getContext(): Context {
            return context
        }
    }

    /**
     * alertParams is set by a builder before the dialog uses the provider, and the others are set
     * in onDialogCreated; reading any of them earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var alertParams: AlertParams
    protected lateinit var topContainer: ViewGroup
    protected lateinit var contentContainer: ViewGroup
    protected lateinit var bottomContainer: ViewGroup
    protected lateinit var rootView: ViewGroup

    protected lateinit var dialog: ContentDialog

    override fun createContentView(context: Context): View? {
        return null
    }

    /**
     * Only when there is a button row does the title get 24dp padding on the left, top and right,
     * replacing the titlePadding values applied in createTopView.
     */
    override fun onLayout(context: Context, rootView: RelativeLayout, topView: View?, closeButton: View?, contentView: View?, bottomView: View?) {
        bottomView?.run {
            topView?.setPadding(
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                context.resources.getDimensionPixelSize(R.dimen.hmui_size_24dp),
                0)
            bottomView.setRoundRectPaddingWidth(20)
        }
    }

    override fun onDialogCreated(context: Context, dialog: ContentDialog, rootView: RelativeLayout, topContainer: FrameLayout, contentContainer: FrameLayout, bottomContainer: FrameLayout) {
        this.dialog = dialog
        this.rootView = rootView
        // This covers back-press cancellation.
        dialog.setCancelable(alertParams.cancelable)
        // ContentDialog turns touches outside off after this call; the setting is applied on show.
        dialog.setOnShowListener { dialog.setCanceledOnTouchOutside(alertParams.cancelable && alertParams.autoDismiss) }
        // The containers are looked up by ID inside rootView.
        this.topContainer = rootView.findViewById(com.cytavel.rentcar.R.id.topContainer)
        this.contentContainer = rootView.findViewById(com.cytavel.rentcar.R.id.contentContainer)
        this.bottomContainer = rootView.findViewById(com.cytavel.rentcar.R.id.bottomContainer)
    }

    /**
     * Sets two tags: a plain string for finding the view, and a keyed tag holding the dialog, so a
     * view leads back to its dialog.
     */
    protected fun setViewTag(view: View, tag: String) {
        view.run {
            this.tag = tag
            setTag(com.cytavel.rentcar.R.id.hmui_tag_dialog, dialog)
        }

    }

    /**
     * Any buttonType other than 0 or 1 throws IllegalArgumentException while the bottom view is
     * being built.
     */
    private fun createButton(context: Context, config: IDialogContentProvider.DialogConfig): HMUIButton {
        // 0: filled button, 1: stroked button
        val btn = when (config.buttonType) {
            0 -> HMUIFillButton(context)
            1 -> HMUIStrokeButton(context)
            else -> {
                throw IllegalArgumentException("unknown button type -> ${config.buttonType}")
            }
        }
        btn.text = config.title
        // The caller's listener is handed to the wrapper and runs through super.onClick; dismissal
        // comes after it, only when isDismissOnClick is set.
        btn.setOnClickListener(object : HMUINoDoubleOnClickListenerWrapper(config.clickListener) {
            override fun onClick(view: View) {
                super.onClick(view)
                if (config.isDismissOnClick) {
                    dialog.dismiss()
                }
            }
        })
        return btn
    }

    override fun createCloseButton(context: Context): View? {
        if (alertParams.showCloseButton) {
            val imageView = ImageView(context).apply {
                setImageResource(com.cytavel.rentcar.R.drawable.hmui_dialog_pop_icon_close)
                setViewTag(this, "tag_button_close")
                layoutParams = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                    // ALIGN_PARENT_END exists from API 17, so older versions use
                    // ALIGN_PARENT_RIGHT. The margin stays rightMargin either way.
                    addRule(if (Build.VERSION.SDK_INT < 17) RelativeLayout.ALIGN_PARENT_RIGHT else RelativeLayout.ALIGN_PARENT_END)
                    addRule(RelativeLayout.ALIGN_PARENT_TOP)
                    rightMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
                    topMargin = context.resources.getDimensionPixelSize(R.dimen.hmui_size_12dp)
                }
            }
            return imageView
        }
        return null
    }

    override fun createBottomView(context: Context): View? {
        // With no buttons there is no bottom view, and onLayout then leaves the title padding as
        // created.
        if (alertParams.buttons.isEmpty()) return null
        return LinearLayout(context).apply {
            setPadding(alertParams.paddingLeft, alertParams.paddingTop, alertParams.paddingRight, alertParams.paddingBottom)
            orientation = alertParams.orientation
            // Horizontal rows give half the spacing to each facing side. With three buttons, the
            // first gets a right margin of 4dp, the middle 4dp on both sides and the last a left
            // margin of 4dp, so each gap is 8dp. Vertical stacks give every button except the
            // first an 8dp top margin.
            val spaceWidth = resources.getDimensionPixelSize(R.dimen.hmui_size_8dp)
            val horizontalSpaceWidth = spaceWidth / 2
            val count = alertParams.buttons.size
            val lastIndex = alertParams.buttons.lastIndex
            alertParams.buttons.forEachIndexed { index, hmuiButton ->
                val button = createButton(context, hmuiButton)
                // Tags are numbered from 1: "tag_button_1", "tag_button_2" and so on.
                setViewTag(button, "tag_button_${index + 1}")
                // Each button is 48dp tall with weight 1, so buttons in a horizontal row split its
                // width.
                val params = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, context.resources.getDimensionPixelSize(R.dimen.hmui_size_48dp)).apply {
                    weight = 1f
                    // LayoutParams has no orientation, so this reads the LinearLayout's
                    // orientation set above; any other value gets no margins.
                    when (orientation) {
                        LinearLayout.HORIZONTAL -> {
                            applyHorizontalMargins(this, index, 0, lastIndex, count, horizontalSpaceWidth)
                        }
                        LinearLayout.VERTICAL -> {
                            applyTopMargin(this, spaceWidth, index, 0)
                        }
                    }
                }
                addView(button, params)
            }
        }
    }

    private fun applyHorizontalMargins(params: LinearLayout.LayoutParams, index: Int, firstIndex: Int,
                                       lastIndex: Int, count: Int, margin: Int) {
        // A lone button gets no margins.
        if (count == 1) {
        } else {
            // Since count is at least 2 here, firstIndex (0) and lastIndex differ, so the first
            // two branches never overlap.
            when (index) {
                firstIndex -> {
                    params.rightMargin = margin
                }
                lastIndex -> {
                    params.leftMargin = margin
                }
                else -> {
                    params.leftMargin = margin
                    params.rightMargin = margin
                }
            }
        }
    }

    private fun applyTopMargin(params: LinearLayout.LayoutParams, topMargin: Int,
                               index: Int, firstIndex: Int) {
        if (index != firstIndex) {
            params.topMargin = topMargin
        }
    }

    open override fun createTopView(context: Context): View? {
        // A null or empty title gives no top view.
        if (alertParams.title.isNullOrEmpty()) return null
        return TextView(context).apply {
            setViewTag(this, "tag_title_text_view")
            setPadding(alertParams.titlePaddingLeft, alertParams.titlePaddingTop,
                alertParams.titlePaddingRight, alertParams.titlePaddingBottom)
            text = alertParams.title
            // titleSize already holds pixels, so COMPLEX_UNIT_PX keeps it from being scaled again.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, alertParams.titleSize.toFloat())
            setTextColor(Color.parseColor("#242729"))
            gravity = Gravity.CENTER
        }
    }
}
