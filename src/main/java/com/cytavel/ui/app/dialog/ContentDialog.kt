/*
 * Hosts an AlertDialog whose top, content and bottom areas and an optional close button all come
 * from an IDialogContentProvider. Each constructor inflates a fixed layout and binds its three
 * FrameLayout slots. It then passes them to the provider, asks the provider for each view and runs
 * the provider's layout hook, all before the dialog is shown. show() installs the inflated layout
 * as the window content, then sizes and styles the window by provider type and orientation.
 */
package com.cytavel.ui.app.dialog

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.RelativeLayout
import com.cytavel.hellobikeatlas.R
import com.cytavel.ui.app.dialog.v2.BaseTopicAndButtonAlertDialogProviderV2

class ContentDialog : AlertDialog {

    private val provider: IDialogContentProvider
    private lateinit var rootView: View
    private lateinit var topContainer: FrameLayout
    private lateinit var contentContainer: FrameLayout
    private lateinit var bottomContainer: FrameLayout

    constructor(context: Context, provider: IDialogContentProvider) : super(context) {
        this.provider = provider
        init()
    }

    constructor(context: Context,
                cancelable: Boolean,
                cancelListener: DialogInterface.OnCancelListener,
                provider: IDialogContentProvider)
        : super(context, cancelable, cancelListener) {
        this.provider = provider
        init()
    }

    constructor(context: Context, themeResId: Int, provider: IDialogContentProvider)
        : super(context, themeResId) {
        this.provider = provider
        init()
    }

    private fun init() {
        rootView = LayoutInflater.from(context).inflate(R.layout.hmui_alert_dialog_layout, null)
        bindViews(rootView)
        // The provider sees the containers before any create method runs, so it can keep
        // references such as the dialog. The root is cast to RelativeLayout, so the layout's root
        // must be one.
        provider.onDialogCreated(context, this, rootView as RelativeLayout, topContainer, contentContainer, bottomContainer)
        populateContent(rootView as RelativeLayout, topContainer, contentContainer, bottomContainer)
        setCanceledOnTouchOutside(false)
    }

    private fun bindViews(view: View) {
        topContainer = view.findViewById(com.cytavel.rentcar.R.id.topContainer)
        contentContainer = view.findViewById(com.cytavel.rentcar.R.id.contentContainer)
        bottomContainer = view.findViewById(com.cytavel.rentcar.R.id.bottomContainer)
    }

    private fun populateContent(rootView: RelativeLayout,
                                topContainer: FrameLayout,
                                contentContainer: FrameLayout,
                                bottomContainer: FrameLayout) {
        var topView = provider.createTopView(context)
        topView?.apply {
            when {
                // A view without layout params fills the slot's width and wraps its height. A view
                // with its own params keeps them, as AlertDialogProvider10's image with its bottom
                // margin does.
                layoutParams == null -> topContainer.addView(this, MATCH_PARENT, WRAP_CONTENT)
                else -> topContainer.addView(this)
            }
        }

        var contentView = provider.createContentView(context)
        contentView?.apply {
            when {
                layoutParams == null -> contentContainer.addView(this, MATCH_PARENT, WRAP_CONTENT)
                else -> contentContainer.addView(this)
            }
        }

        var bottomView = provider.createBottomView(context)
        bottomView?.apply {
            when {
                layoutParams == null -> bottomContainer.addView(this, MATCH_PARENT, WRAP_CONTENT)
                else -> bottomContainer.addView(this)
            }
        }

        var closeButton = provider.createCloseButton(context)
        closeButton?.apply {
            // Added to the RelativeLayout root after the containers, so it draws above them; its
            // placement must come from its own params or from onLayout.
            rootView.addView(this)
            setOnClickListener {
                dismiss()
            }
        }

        // Runs after attachment and receives all four views, any of which may be null.
        provider.onLayout(context, rootView, topView, contentView, bottomView, closeButton)
    }

    override fun show() {
        super.show()
        // Must follow super.show(), which creates the AlertDialog and installs its own content on
        // first show; content set earlier would be replaced.
        setContentView(rootView)
        applyWindowParams()
    }

    private fun applyWindowParams() {
        window?.apply {
            val param = attributes.apply {
                this.dimAmount = 0.5f
                this.horizontalMargin = 0f
            }

            val windowManager = windowManager
            val display = windowManager.defaultDisplay
            val size = Point()
            display.getSize(size)

            if (provider is BaseTopicAndButtonAlertDialogProviderV2) {
                // V2 providers get the fixed hmui_size_320dp width and their own window animation
                // in either orientation.
                var newWidth = context.resources.getDimensionPixelSize(R.dimen.hmui_size_320dp)
                param.width = newWidth
                setWindowAnimations(com.cytavel.rentcar.R.style.dialogWindowAnim2022)
            } else {
                param.width = when {
                    // In portrait the width is the display width less twice hmui_size_38dp: if
                    // that is 114px on a 1080px display, the width is 852px.
                    isPortrait() -> size.x - context.resources.getDimensionPixelSize(R.dimen.hmui_size_38dp) * 2
                    else -> context.resources.getDimensionPixelSize(R.dimen.hmui_size_320dp)
                }
            }
            attributes = param
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            // Clearing this flag lets the soft keyboard reach editable views in the provider's
            // content, such as AlertDialogProvider11's EditText.
            clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            setBackgroundDrawable(ColorDrawable(0))
        }
    }

    private fun isPortrait(): Boolean {
        return context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
    }

    fun <T : View> findViewByTag(tag: String): T? {
        // Returns the first view in the inflated tree whose tag equals tag, or null; the cast to T
        // is unchecked, so a wrong type fails only where the result is used.
        return rootView.findViewWithTag(tag)
    }
}
